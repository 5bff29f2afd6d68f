/*
 * Turns camera preview frames into scan results that are broadcast inside the app. processData
 * handles at most one frame at a time while spotting is on. It rotates each NV21 frame 90 degrees
 * and then does one of three things: saves the frame as a photo, runs phone OCR on the scan-box
 * crop, or decodes a barcode with the engine chosen by barcodeEngine. Decoded text goes through
 * onScanResult: "JH-" codes are broadcast directly, and tracking-number-shaped codes go to
 * OcrTask, whose startOcrPhone may read a phone and name before sendScanResult broadcasts them.
 * The volatile isHandling flag, plus lastNo for repeats, keeps frames from overlapping or
 * duplicating, and resultHandler draws and later clears result boxes.
 */
package com.beltavia.draw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.baidu.ai.edge.core.ocr.OcrResultModel;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.beltavia.ScanUtils;
import com.beltavia.ocr.engine.BarcodeEngineType;
import com.beltavia.ocr.engine.OCREngineType;
import com.beltavia.util.FileUtils;
import com.beltavia.util.OcrModel;
import com.beltavia.util.OcrUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class HwScanView extends QRCodeView {

    /**
     * Action of every broadcast sent here; each intent is also limited to the app's own package
     * with setPackage.
     */
    private static final String SCAN_ACTION_BARCODE = "com.zlxx356.barcode";

    HmsScanAnalyzer barcodeDetector;
    /**
     * Built once in the constructor with its hints; decodeBarcode resets it after each decode so
     * no state carries into the next frame.
     */
    private MultiFormatReader multiFormatReader;
    // 1=华为 2=Google 3=zxing 4=zbar
    private int ocrEngine = OCREngineType.YI_LOING;
    /**
     * Selects the branch in decodeBarcode; an unknown value only frees isHandling, so frames keep
     * arriving with no result.
     */
    private int barcodeEngine = BarcodeEngineType.BA_WANG_ZXING;
    //防抖动
    volatile boolean isHandling = false;
    private Handler resultHandler;
    //当前的图片
    Bitmap lastBitmap;
    /**
     * Same frame cropped to the scan box; OcrTask reads it when it starts running.
     */
    Bitmap lastOcrBitmap;
    /**
     * True in phone OCR mode: processData then runs OCR instead of barcode decoding, and
     * sendScanResult accepts a repeat of lastNo.
     */
    boolean isOpenScanPhone = false;
    boolean isSavePhoto = false;
    boolean isEnableOcr = false;
    boolean isSaveImageModel = false;
    boolean isFullScan = false;
    /**
     * Last number broadcast, used to drop repeats; in phone OCR mode and save-image mode it is
     * also the number the OCR result or saved photo belongs to.
     */
    String lastNo = "";
    String lastCompany = "";
    /**
     * Reset by clearNo and set by sendScanResult; startOcrPhone forwards it as the engine extra of
     * the next broadcast.
     */
    String lastEngine = "";
    Context context;
    Activity activity;

    static {
        // The native iconv library is loaded once per class; any failure is only printed, so the
        // view can still be built.
        try {
            System.loadLibrary("iconv");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public HwScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 全屏扫码
     */
    public void setFullScan(boolean val) {
        isFullScan = val;
        mScanBoxView.setFull(val);
    }

    /**
     * 是否启用OCR
     */
    public void setEnableOcr(boolean val) {
        isEnableOcr = val;
    }

    /**
     * 保存图片模式
     */
    public void setSaveImageModel(boolean val, String no) {
        isSaveImageModel = val;
        // Entering the mode stores the number for the saved file and frees isHandling, so the next
        // frame is captured even if a decode was still marked in flight.
        if (val) {
            lastNo = no;
            isHandling = false;
        }
    }

    /**
     * 设置扫码提示
     */
    public void setScanText(String val) {
        mScanBoxView.setTipText(val);
    }

    /**
     * 修改扫码引擎
     */
    public void changeBarcodeEngine(int engine) {
        barcodeEngine = engine;
    }

    /**
     * 修改OCR引擎
     */
    public void changeOcrEngine(int engine) {
        ocrEngine = engine;
    }

    /**
     * 设置扫码框顶部偏移
     */
    public void setScanTopOffset(int y) {
        // Converts the dp offset to pixels with the context set in the Activity constructor.
        mScanBoxView.setTopOffset(dip2px(context, y));
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest before the cast truncates: 16 dp at density 2.75 is 44.0 +
        // 0.5 = 44.5, giving 44; 15 dp at density 1.5 is 22.5 + 0.5, giving 23.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * This constructor, which the layout constructor goes through too, sets up the readers, the
     * handler and the context. A view built with a style attribute alone leaves them null and
     * will fail in processData, dip2px or setScanTopOffset.
     */
    public HwScanView(Activity activity, Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.activity = activity;
        this.context = context;

        multiFormatReader = new MultiFormatReader();

        try {
            // Limits zxing to CODE_128 and CODE_39, reads text as UTF-8 and asks for the slower,
            // more thorough search; if this throws, the reader keeps no hints.
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            Collection<BarcodeFormat> types = new ArrayList<>();
            types.add(BarcodeFormat.CODE_128);
            types.add(BarcodeFormat.CODE_39);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, types);

            multiFormatReader.setHints(hints);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("zww", e.getMessage());
        }

        // The no-argument Handler binds to the Looper of the thread running this constructor, so
        // box drawing happens there even when OcrTask or ML Kit callbacks send. Message 0 draws
        // OCR boxes and clears them 200 ms later via 1; message 2 draws the barcode box and clears
        // it 500 ms later via 3.
        resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each message first drops a pending clear and wipes the box, so a new result
                // replaces the old drawing instead of being erased by an earlier timer.
                removeMessages(1);
                mScanBoxView.clear();
                if (msg.what == 3) {
                    removeMessages(3);
                    mScanBoxView.clearHmsScan();
                }
                // OCR 结果框
                if (msg.what == 0) {
                    List<OcrResultModel> list = (List<OcrResultModel>) msg.obj;
                    // Only the first three OCR entries are drawn, indexes 0 and 1 in red and 2 in
                    // green; a list of five still draws three boxes.
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0) {
                            mScanBoxView.add(new ScanBoxView.OcrScanGraphic(mScanBoxView, list.get(i), Color.RED));
                        } else if (i == 1) {
                            mScanBoxView.add(new ScanBoxView.OcrScanGraphic(mScanBoxView, list.get(i), Color.RED));
                        } else if (i == 2) {
                            mScanBoxView.add(new ScanBoxView.OcrScanGraphic(mScanBoxView, list.get(i), Color.GREEN));
                        }
                    }
                    mScanBoxView.invalidate();
                    sendEmptyMessageDelayed(1, 200);
                }
                // 华为条码结果框
                if (msg.what == 2) {
                    HmsScan[] scanResults = (HmsScan[]) msg.obj;
                    // Only scanResults[0] is drawn, in blue.
                    for (int i = 0; i < scanResults.length; i++) {
                        if (i == 0) {
                            mScanBoxView.add(new ScanBoxView.HmsScanGraphic(mScanBoxView, scanResults[i], Color.BLUE));
                        }
                    }
                    mScanBoxView.invalidate();
                    sendEmptyMessageDelayed(3, 500);
                }
            }
        };
        initHwBarcodeReader();
        initGoogleReader();
        // The zbar scanner uses a stride of 1 in both directions for CODE128; errors from the
        // native setConfig are printed and scanning keeps its defaults.
        mImageScanner = new ImageScanner();
        try {
            mImageScanner.setConfig(Symbol.CODE128, Config.X_DENSITY, 1);
            mImageScanner.setConfig(Symbol.CODE128, Config.Y_DENSITY, 1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public HwScanView(Context context, AttributeSet attrs) {
        // An Activity context also serves as the activity handed to ScanUtil in the KYLIN branch;
        // any other context leaves activity null.
        this(context instanceof Activity ? (Activity) context : null, context, attrs);
    }

    BarcodeScanner scanner;

    public void initGoogleReader() {
        try {
            // ML Kit client limited to CODE_128, used in the BA_WANG_LONG branch and closed in
            // onDestroy.
            BarcodeScannerOptions options =
                    new BarcodeScannerOptions.Builder()
                            .setBarcodeFormats(com.google.mlkit.vision.barcode.common.Barcode.FORMAT_CODE_128)
                            .build();
            scanner = com.google.mlkit.vision.barcode.BarcodeScanning.getClient(options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实例化华为扫码器
     */
    HmsScanAnalyzerOptions hmsScanAnalyzerOptions;

    public void initHwBarcodeReader() {
        try {
            // Huawei options for CODE128 with photo mode off, used by ScanUtil.decodeWithBitmap in
            // the KYLIN branch; if creation throws they stay null.
            hmsScanAnalyzerOptions = new HmsScanAnalyzerOptions.Creator()
                    .setHmsScanTypes(HmsScan.CODE128_SCAN_TYPE)
                    .setPhotoMode(false)
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Superclass cleanup runs first, then each detector is released if it exists; an
        // IOException from either is printed.
        super.onDestroy();
        try {
            if (barcodeDetector != null) {
                barcodeDetector.destory();
            }
            if (scanner != null) {
                scanner.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendScanResult(String no, String engine, OcrModel ocrModel) {
        // Removes every character outside letters, digits, hyphen, square brackets and
        // parentheses, which sit inside the character class: "AB 12-3\n" becomes "AB12-3".
        no = no.replaceAll("[^(\\[\\]\\-a-zA-Z0-9)]", "");
        // In barcode mode a number equal to lastNo is dropped; in phone OCR mode repeats pass, but
        // with OCR enabled a model without a phone is dropped.
        if ((no.equals(lastNo) && !isOpenScanPhone) || (isOpenScanPhone && isEnableOcr && ocrModel.getPhone().isEmpty())) {
            return;
        }
        // Scanning stops before the broadcast, so one accepted number yields one event until
        // startSpot or startOcrModel runs again.
        stopSpot();
        String showResult = ScanUtils.getCompany(no);
        lastCompany = showResult;
        lastEngine = "APP_LOCAL";
        Log.e("HwScanView****本地规则识别快递公司", lastCompany);
        lastNo = no;
        String savePath = "";
        if (isSavePhoto && lastBitmap != null) {
            // The full frame is saved with the number only after showPhoto turned saving on and a
            // frame exists; otherwise img carries the initial savePath.
            savePath = FileUtils.saveImageToGallery(no, lastBitmap);
        }
        //发送扫码事件的广播
        Intent intent = new Intent();
        intent.putExtra("value", no);
        intent.putExtra("img", savePath);
        intent.putExtra("ocrImg", ocrModel.getOcrImg());
        intent.putExtra("company", lastCompany);
        intent.putExtra("phone", ocrModel.getPhone());
        intent.putExtra("name", ocrModel.getName());
        intent.putExtra("engine", engine);
        intent.setAction(SCAN_ACTION_BARCODE);
        intent.setPackage(getContext().getPackageName());
        getContext().sendBroadcast(intent);
        Log.e("HwScanView", "发送事件");
    }

    private void sendScanFrameResult(String org_no) {
        // Same filtering as sendScanResult; only a repeat of lastNo is dropped, scanning is not
        // stopped and no OCR, company or image extras are sent.
        org_no = org_no.replaceAll("[^(\\[\\]\\-a-zA-Z0-9)]", "");
        if (org_no.equals(lastNo)) {
            return;
        }
        lastNo = org_no;
        //发送扫码事件的广播
        Intent intent = new Intent();
        intent.putExtra("value", org_no);
        intent.setAction(SCAN_ACTION_BARCODE);
        intent.setPackage(getContext().getPackageName());
        getContext().sendBroadcast(intent);
        Log.e("HwScanView", "发送事件");
    }

    /***
     * 开启OCR
     */
    public void startOcrModel() {
        Log.e("HwScanView", "开启OCR模式");
        isOpenScanPhone = true;
        // Calls the superclass directly, skipping this class's clearNo, so lastNo survives and OCR
        // frames attach their phone to the barcode scanned before.
        super.startSpot();
    }

    /***
     * 关闭OCR
     */
    public void stopOcrModel() {
        Log.e("HwScanView", "关闭OCR");
        isOpenScanPhone = false;
        super.stopSpot();
    }

    /**
     * 显示照片
     */
    public void showPhoto() {
        isSavePhoto = true;
    }

    /**
     * 隐藏照片
     */
    public void hidePhoto() {
        isSavePhoto = false;
    }

    /**
     * 开启扫码
     */
    @Override
    public void startSpot() {
        // Leaves phone mode and forgets lastNo and both bitmaps, so a number scanned before the
        // restart is accepted again.
        isOpenScanPhone = false;
        clearNo();
        super.startSpot();
    }

    public void clearNo() {
        lastNo = "";
        lastCompany = "";
        lastEngine = "";
        lastBitmap = null;
        lastOcrBitmap = null;
    }

    /**
     * 识别手机号码
     */
    public void startOcrPhone(String no, Bitmap bitmap, boolean force) {
        OcrModel ocrModel = new OcrModel("", "", "", null);
        Log.e("HwScanView****OCR识别*", "开始&ocrEngine=&=" + ocrEngine);
        if (isEnableOcr) {
            switch (ocrEngine) {
                case OCREngineType.BAI_LONG:
                    ocrModel = OcrUtils.getInstance().getOcrPhone(bitmap);
                    if (ocrModel.getList() != null) {
                        // Boxes go to resultHandler as message 0 because this method runs on the
                        // OcrTask background thread.
                        Message message = new Message();
                        message.what = 0;
                        message.obj = ocrModel.getList();
                        resultHandler.sendMessage(message);
                    }
                    break;
                case OCREngineType.YI_LOING:
                    ocrModel = OcrUtils.getInstance().getOcrByCn(bitmap);
                    if (ocrModel.getList() != null) {
                        Message message = new Message();
                        message.what = 0;
                        message.obj = ocrModel.getList();
                        resultHandler.sendMessage(message);
                    }
                    break;
            }
            Log.e("HwScanView****手机号:", ocrModel.getPhone());
            Log.e("HwScanView****姓名:", ocrModel.getName());
        }

        // force true, from onScanResult, sends even without a phone; force false, from phone OCR
        // mode or KYLIN, needs one.
        if (!ocrModel.getPhone().isEmpty() || force) {
            sendScanResult(no, lastEngine, ocrModel);
        }
    }

    private void onScanResult(Bitmap bitmap, String result) {
        //自定义二维码
        if (result.length() >= 3 && result.startsWith("JH-")) {
            isHandling = false;
            sendScanFrameResult(result);
            return;
        }
        if ((result.length() >= 10 && result.length() <= 25) || (result.startsWith("[") && result.endsWith("]"))) {
            //不允许带小写
            if (ScanUtils.test("^[A-Z0-9\\-]{10,24}$", result)) {
                Log.e("HwScanView**** 开始准备识别手机号:", result + "&isEnableOcr=" + isEnableOcr);
                new OcrTask(result, true).execute();
            } else {
                Log.e("HwScanView**** 识别的单号不符合规则:", result);
                isHandling = false;
            }
        } else {
            isHandling = false;
        }
    }

    /**
     * zbar 扫码器
     */
    ImageScanner mImageScanner;

    private void decodeBarcode(byte[] data, int height, int width) {
        // processData passes the frame width as height and its height as width, so this rotation
        // matches processData's and the Rect spans the rotated frame; a 1920x1080 frame becomes a
        // 1080-wide, 1920-high bitmap.
        byte[] rotatedData = YUV420spRotateUtils.rotateYUVDegree90(data, height, width);
        Rect rect = new Rect(0, 0, width, height);
        YuvImage yuvImage = new YuvImage(rotatedData, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(rect, 100, baos);
        // A quality-100 JPEG round trip gives a Bitmap of the rotated frame for ML Kit, Huawei and
        // the OCR crop.
        Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
        //计算扫描区域
        Rect dRect = mScanBoxView.getScanBoxAreaRect(height);
        // The scan-box crop feeds OCR, while the full frame is kept for saving.
        Bitmap dbitmap = Bitmap.createBitmap(bitmap, dRect.left, dRect.top, dRect.width(), dRect.height());
        //保存bitmap
        lastBitmap = bitmap;
        lastOcrBitmap = dbitmap;
        //条码识别
        if (barcodeEngine == BarcodeEngineType.BA_WANG_ZBAR) {
            Log.e("HwScanView****条码识别——zbar:", "开始");
            // zbar reads the rotated luminance as a Y800 greyscale image the size of the decoded
            // bitmap.
            Image barcode = new Image(bitmap.getWidth(), bitmap.getHeight(), "Y800");
            barcode.setData(rotatedData);
            int result = mImageScanner.scanImage(barcode);
            String resultStr = "";
            if (result != 0) {
                SymbolSet syms = mImageScanner.getResults();
                // With several symbols, only the last one's data is kept.
                for (Symbol sym : syms) {
                    resultStr = sym.getData();
                    Log.e("HwScanView****条码识别——zbar:", "识别内容:" + resultStr);
                }
            }

            if (resultStr.length() >= 3 && resultStr.startsWith("JH-")) {
                onScanResult(dbitmap, resultStr);
                return;
            }

            // An empty or non-matching string frees isHandling, so only "JH-" codes or 10 to 24
            // uppercase letters, digits or hyphens reach onScanResult.
            if (!ScanUtils.test("^[A-Z0-9\\-]{10,24}$", resultStr)) {
                isHandling = false;
            } else {
                onScanResult(dbitmap, resultStr);
            }
        } else if (barcodeEngine == BarcodeEngineType.BA_WANG_LONG) {
            InputImage image = InputImage.fromBitmap(bitmap, 0);
            // ML Kit decodes asynchronously, so this method returns with isHandling still true;
            // one of the listeners below frees it or hands the text to onScanResult.
            scanner.process(image)
                    .addOnSuccessListener(barcodes -> {
                        if (barcodes.size() > 0) {
                            // Only the first barcode is used.
                            String result = barcodes.get(0).getRawValue();
                            if (result.length() >= 3 && result.startsWith("JH-")) {
                                onScanResult(dbitmap, result);
                                return;
                            }
                            if (!ScanUtils.test("^[A-Z0-9\\-]{10,24}$", result)) {
                                isHandling = false;
                            } else {
                                onScanResult(dbitmap, result);
                            }
                        } else {
                            isHandling = false;
                        }
                    })
                    .addOnFailureListener(e -> {
                        Log.e("HwScanView", "霸王龙识别出错:" + e.getMessage());
                        isHandling = false;
                    });
        } else if (barcodeEngine == BarcodeEngineType.BA_WANG_ZXING) {
            Log.e("HwScanView****条码识别——zxing:", "开始");
            Result rawResult = null;
            byte[] rawData = new byte[data.length];
            //旋转
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < height; x++) {
                    rawData[x * width + width - y - 1] = data[x + y * height];
                }
            }
            //识别
            PlanarYUVLuminanceSource source = buildLuminanceSource(rawData, width, height, new Rect(0, 0, width, height));

            if (source != null) {
                BinaryBitmap rawbitmap = new BinaryBitmap(new HybridBinarizer(source));
                try {
                    // A ReaderException means no code was found and leaves rawResult null; reset
                    // in finally runs either way.
                    rawResult = multiFormatReader.decodeWithState(rawbitmap);
                } catch (ReaderException re) {

                } finally {
                    multiFormatReader.reset();
                }
            }

            if (rawResult != null) {
                String result = rawResult.getText();
                Log.e("HwScanView****条码识别——zxing:", result);
                if (result.length() >= 3 && result.startsWith("JH-")) {
                    onScanResult(dbitmap, result);
                    return;
                }

                if (!ScanUtils.test("^[A-Z0-9\\-]{10,24}$", result)) {
                    Log.e("HwScanView**** 识别的单号不符合规则:", result);
                    isHandling = false;
                } else {
                    Log.e("HwScanView**** 开始准备识别手机号:", result + "&isEnableOcr=" + isEnableOcr);
                    onScanResult(dbitmap, result);
                }
            } else {
                isHandling = false;
            }
        } else if (barcodeEngine == BarcodeEngineType.KYLIN) {
            // The Huawei decode runs synchronously on the full bitmap, with the activity set by
            // the constructor.
            HmsScan[] barcode = ScanUtil.decodeWithBitmap(activity, bitmap, hmsScanAnalyzerOptions);
            if (barcode != null && barcode.length > 0) {
                if (!TextUtils.isEmpty(barcode[0].getShowResult())) {
                    // The text is upper-cased here, and this branch skips the regex used by the
                    // other engines.
                    String result = barcode[0].getShowResult().toUpperCase();
                    Log.e("HwScanView****条码识别——华为:", result);
                    //识别手机号
                    if (isOpenScanPhone) {
                        Log.e("HwScanView****识别进一步获取手机号:", result + "&isOpenScanPhone=true");
                        new OcrTask(result, false).execute();
                    } else {
                        Log.e("HwScanView****识别进一步获取手机号:", result + "&isOpenScanPhone=false");
                        Message message = new Message();
                        message.what = 2;
                        message.obj = barcode;
                        resultHandler.sendMessage(message);
                        onScanResult(dbitmap, result);
                    }
                } else {
                    isHandling = false;
                }
            } else {
                isHandling = false;
            }
        } else {
            isHandling = false;
        }
    }

    /**
     * 停止扫码
     */
    @Override
    public void stopSpot() {
        super.stopSpot();
        Log.e("HwScanView****识别", "停止");
    }

    /**
     * 处理数据
     */
    @Override
    protected void processData(byte[] data, int width, int height, boolean isRetry) {
        // mSpotAble from the superclass gates scanning; once isHandling is set, later frames are
        // dropped until this one finishes.
        if (this.mSpotAble && !isHandling) {
            isHandling = true;
            // The rotated frame is height wide and width high, hence Rect(0, 0, height, width): a
            // 1920x1080 preview gives a 1080x1920 image.
            byte[] rotatedData = YUV420spRotateUtils.rotateYUVDegree90(data, width, height);
            Rect rect = new Rect(0, 0, height, width);

            //保存照片
            if (isSaveImageModel) {
                YuvImage yuvImage = new YuvImage(rotatedData, ImageFormat.NV21, height, width, null);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                yuvImage.compressToJpeg(rect, 100, baos);
                Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
                Rect dRect = mScanBoxView.getScanBoxAreaRect(width);
                Bitmap dbitmap = Bitmap.createBitmap(bitmap, dRect.left, dRect.top, dRect.width(), dRect.height());
                lastBitmap = bitmap;
                lastOcrBitmap = dbitmap;
                if (bitmap != null) {
                    // Scanning stops and the mode turns off, so each setSaveImageModel(true, ...)
                    // call saves one frame; the broadcast carries only img and scanYype.
                    stopSpot();
                    isSaveImageModel = false;
                    String result = FileUtils.saveImageToGallery(lastNo, lastBitmap);
                    Intent intent = new Intent();
                    intent.putExtra("img", result);
                    intent.putExtra("scanYype", "isSaveImageModel");
                    intent.setAction(SCAN_ACTION_BARCODE);
                    intent.setPackage(getContext().getPackageName());
                    getContext().sendBroadcast(intent);
                    isHandling = false;
                    Log.e("HwScanView", "发送事件");
                }
                return;
            }
            Log.e("", "开始&isOpenScanPhone=" + isOpenScanPhone + "&isEnableOcr=" + isEnableOcr);
            if (isEnableOcr) {
                if (isOpenScanPhone) {
                    YuvImage yuvImage = new YuvImage(rotatedData, ImageFormat.NV21, height, width, null);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    yuvImage.compressToJpeg(rect, 100, baos);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
                    Rect dRect = mScanBoxView.getScanBoxAreaRect(width);
                    Bitmap dbitmap = Bitmap.createBitmap(bitmap, dRect.left, dRect.top, dRect.width(), dRect.height());
                    lastBitmap = bitmap;
                    lastOcrBitmap = dbitmap;
                    Log.e("HwScanView****识别", "识别手机号 &lastNo=" + lastNo);
                    // OCR uses lastNo, the number from the preceding scan, with force false, so a
                    // broadcast follows only once a phone is read.
                    new OcrTask(lastNo, false).execute();
                } else {
                    Log.e("HwScanView****识别", "识别条码 & isEnableOcr=true");
                    decodeBarcode(data, width, height);
                }
            } else {
                Log.e("HwScanView****识别", "仅识别条码 & isEnableOcr=false");
                decodeBarcode(data, width, height);
            }
        }
    }

    /**
     * 裁剪图片
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height, Rect rect) {
        // A null rect yields null, which decodeBarcode treats as no result.
        if (rect == null) {
            return null;
        }

        // The final false means the crop is not mirrored horizontally.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    /**
     * Left empty because the readers are built in the constructor.
     */
    @Override
    protected void setupReader() {

    }

    /**
     * Runs startOcrPhone off the main thread for one number, with force deciding whether a
     * broadcast needs a phone.
     */
    class OcrTask extends AsyncTask<Void, Integer, Boolean> {
        private String no;
        private Boolean force;

        public OcrTask(String no, Boolean force) {
            this.no = no;
            this.force = force;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // This runs on a background thread. lastOcrBitmap is read now, not when the task was
            // created, so a newer frame may have replaced it in the meantime. The result-box
            // messages go through resultHandler back to the thread that created it.
            startOcrPhone(no, lastOcrBitmap, force);
            // Freed only after startOcrPhone returns, so no new frame is processed while OCR runs.
            isHandling = false;
            return true;
        }
    }
}
