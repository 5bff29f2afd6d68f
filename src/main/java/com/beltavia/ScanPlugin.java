/*
 * Connects a Flutter app to Android barcode hardware, camera scanning, OCR, file upload and sound
 * cues. Calls on the "scan_method" channel run through onMethodCall and mostly set flags or start
 * asynchronous work. Listening on the "scan_event" channel registers one broadcast receiver per
 * scanner action, and each receiver turns a decode into a map for the event sink. On the matched
 * handheld models, ScanTool caches the latest camera frame, and XdlScanReceiver can start an
 * OcrTask. That task rebroadcasts its output under SCAN_ACTION_BARCODE for BarcodeScanReceiver to
 * forward. lastNo, the cached frame and the OCR flags are shared by all of these paths, so their
 * order matters.
 */
package com.beltavia;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.location.AMapLocation;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.newland.pdalibrary.CodeCoordinate;
import com.newland.pdalibrary.ScanTool;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;
import com.beltavia.draw.YUV420spRotateUtils;
import com.beltavia.ocr.engine.OCREngineType;
import com.beltavia.util.FileUtils;
import com.beltavia.util.OcrModel;
import com.beltavia.util.OcrUtils;
import com.zlxx365.scan.R;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

/**
 * A single instance is built in registerWith and acts as the method handler, the event stream
 * handler and the activity-result listener, so all three roles share the fields below.
 */
public class ScanPlugin implements MethodChannel.MethodCallHandler, EventChannel.StreamHandler,PluginRegistry.ActivityResultListener {

    private final PluginRegistry.Registrar registrar;
    private final Activity activity;
    private final Context context;
    /**
     * Holds the Result of a pending "showScan" call until onActivityResult answers it. It is
     * cleared after the one reply.
     */
    private MethodChannel.Result lastResult;
    /**
     * Root of the tree that "clearCache" deletes completely.
     */
    private final File externalFilesDirectory;

    /**
     * Each action below is the IntentFilter for one receiver registered in onListen.
     * SCAN_ACTION_BARCODE is also what OcrTask and the upload callback broadcast back into this
     * plugin.
     */
    private final static String SCAN_ACTION_IDATA = "android.intent.action.SCANRESULT";
    private final static String SCAN_ACTION_UROVA = "urovo.rcv.message";
    private final static String PUSH_DATA_ACTION = "ali.intent.action.push.message";
    private final static String SCAN_ACTION_BARCODE = "com.zlxx356.barcode";
    private final static String SCAN_ACTION_ZKC = "com.zkc.scancode";
    private final static String SBT_DATA_ACTION = "com.se4500.onDecodeComplete";
    private final static String XSQ_DATA_ACTION = "com.android.server.scannerservice.broadcast";
    private final static String XDL_DATA_ACTION = "nlscan.action.SCANNER_RESULT";
    private final static String ZDJ_DATA_ACTION = "techain.intent.action.DISPLAY_SCAN_RESULT";
    /**
     * Matches the HMS scan activity result to the request made in "showScan".
     */
    private static final int REQUEST_CODE_SCAN_ONE = 10;
    /**
     * OcrTask calls getOcrByCn when this equals YI_LOING and getOcrPhone for any other value. It
     * is changed through "changeOcrEngine".
     */
    private int ocrEngine = OCREngineType.YI_LOING;

    /**
     * 华为扫码结果回调
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three conditions must hold. A cancelled scan or another request code leaves
        // lastResult pending.
        if (resultCode == Activity.RESULT_OK && null != data && requestCode == REQUEST_CODE_SCAN_ONE) {
            HmsScan obj = data.getParcelableExtra("SCAN_RESULT");
            if (obj != null) {
                // Nulling after the reply matters because Flutter accepts only one reply per
                // Result, so a second result must not reach the same object.
                if (lastResult != null) {//扫码完成后，返回结果到flutter
                    lastResult.success(obj.getShowResult());
                    lastResult = null;
                }
            }
        }
        // Returning false lets other registered listeners see the same activity result.
        return false;
    }

    /**
     * Zdj自组广播数据获取
     */
    private BroadcastReceiver ZdjScanReceiver(EventChannel.EventSink events) {

        // Each factory builds a new receiver bound to the sink passed to onListen, so events go to
        // whichever listener subscribed last.
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The decoded text is read from the "decode_data" extra and wrapped by
                // buildScanObj without an image.
                String result = intent.getStringExtra("decode_data");
                //此处可以调用设备声音，震动。
                events.success(buildScanObj(result,null));
            }

        };
    }

    /**
     * Xdl自组广播数据获取，支持时执行OCR
     */
    private BroadcastReceiver XdlScanReceiver(EventChannel.EventSink events) {

        // Three outcomes: emit a shelf scan directly, start OCR for a waybill scan, or emit
        // plainly when OCR cannot run.
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String result = intent.getStringExtra("SCAN_BARCODE1");
                // Intents without the "SCAN_BARCODE1" extra produce no event.
                if(result==null) return;
                // A pending shelf code, for example lastNo = "JH-12" (length 5, prefix "JH-"),
                // makes this scan go out plainly. lastNo is then reset to "", so the next scan can
                // take the OCR path.
                if (lastNo.length()>= 3 && lastNo.startsWith("JH-")) {
                    intent.putExtra("value", lastNo);
                    intent.setAction(SCAN_ACTION_BARCODE);
                    Log.i("pda后开始返回识别到的货架1", lastNo);
                    events.success(buildScanObj(result,null));
                    // 将lastno 清空
                    lastNo = "";
                } else {
                    // The OCR path needs a frame already delivered by the ScanTool listener and
                    // isEnableOcr set. Otherwise the scan is emitted as a plain map.
                    if(mData!=null&&isEnableOcr){
                        // isOcrProcess keeps OCR to one task at a time. A scan arriving while a
                        // task runs is dropped, not queued, and produces no event.
                        if (isOcrProcess){
                            Log.e("OCR","等待上一个任务完成");
                            return;
                        }
                        // The flag is set before the task starts and cleared at the end of
                        // OcrTask.doInBackground. lastNo carries the barcode because OcrTask takes
                        // no parameters.
                        isOcrProcess = true;
                        lastNo = result;
                        // The result reaches Flutter later, through the SCAN_ACTION_BARCODE
                        // broadcast that BarcodeScanReceiver handles, not through this receiver.
                        new OcrTask().execute();
                    }else {
                        Log.i("pda后准备返回识别到的内容1", lastNo);
                        events.success(buildScanObj(result,null));
                    }
                }


            }
        };
    }

    /**
     * Xsq自组广播数据获取
     */
    private BroadcastReceiver XsqScanReceiver(EventChannel.EventSink events) {

        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The text comes from the "scannerdata" extra and is sent with no image.
                String result = intent.getStringExtra("scannerdata");
                //此处可以调用设备声音，震动。
                events.success(buildScanObj(result,null));
            }

        };
    }

    /**
     * SBT自组广播数据获取
     */
    private BroadcastReceiver SbtScanReceiver(EventChannel.EventSink events) {

        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The text comes from the "se4500" extra and is sent with no image.
                String result = intent.getStringExtra("se4500");
                //此处可以调用设备声音，震动。
                events.success(buildScanObj(result,null));
            }
        };
    }

    /**
     * 自组广播数据获取
     */
    private BroadcastReceiver BarcodeScanReceiver(EventChannel.EventSink events) {

        // Handles the richer broadcasts sent by OcrTask and by the upload success path. It
        // forwards every extra they may carry.
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String result = intent.getStringExtra("value");
                Log.i("pda后准备返回识别到的内容2", String.valueOf(result));
                if(result!=null){
                    // Only space characters are removed, so "YT 123 456" becomes "YT123456". Other
                    // whitespace is kept.
                    result = result.replace(" ","");
                }
                String img = intent.getStringExtra("img");
                String ocrImg = intent.getStringExtra("ocrImg");
                String company = intent.getStringExtra("company");
                String engine = intent.getStringExtra("engine");
                String phone = intent.getStringExtra("phone");
                String name = intent.getStringExtra("name");
                //此处可以调用设备声音，震动。
                HashMap map = new HashMap<String, String>();
                map.put("text", result);
                map.put("img", img);
                map.put("ocrImg", ocrImg);
                map.put("company", company);
                map.put("phone", phone);
                map.put("name", name);
                map.put("engine", engine);


                // The "scanYype" key is added only when present, so Dart can test whether the key
                // exists.
                if(intent.getStringExtra("scanYype")!=null){
                    map.put("scanYype",intent.getStringExtra("scanYype"));
                }

                // The value "1" is set by the upload success path to mark an uploaded-photo notice
                // for that waybill.
                if(intent.getStringExtra("oss_upload")!=null){
                    map.put("oss_upload",intent.getStringExtra("oss_upload"));
                }
                events.success(map);
            }
        };
    }

    /**
     * Idata自组广播数据获取
     */
    private BroadcastReceiver IDataScanReceiver(EventChannel.EventSink events) {

        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String result = intent.getStringExtra("value");
                Log.i("pda后准备返回识别到的内容3", String.valueOf(result));
                //此处可以调用设备声音，震动。
                events.success(buildScanObj(result,null));
            }

        };
    }

    /**
     * Urova自组广播数据获取
     */
    private BroadcastReceiver UrovaScanReceiver(EventChannel.EventSink events) {

        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The byte array and its length arrive as separate extras. The string is built
                // from the first "length" bytes with the platform default charset, and a missing
                // length gives 0 and an empty string.
                byte[] barocode = intent.getByteArrayExtra("barocode");

                int barocodelen = intent.getIntExtra("length", 0);
                String result = new String(barocode, 0, barocodelen);
                //此处可以调用设备声音，震动。
                events.success(buildScanObj(result,null));
            }

        };
    }

    /**
     * Zkc自组广播数据获取
     */
    private BroadcastReceiver ZkcScanReceiver(EventChannel.EventSink events) {

        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The text is read from the extras bundle under "code".
                String code = intent.getExtras().getString("code");
                events.success(buildScanObj(code,null));
            }

        };
    }

    /**
     * Builds the three-key map used by the plain receivers. The company is derived from the text
     * by ScanUtils.getCompany, and every caller here passes null for img.
     */
    private HashMap buildScanObj(String text, String img) {
        HashMap map = new HashMap<String, String>();
        String company = ScanUtils.getCompany(text);
        map.put("text", text);
        map.put("img", img);
        map.put("company", company);
        return map;
    }

    /**
     * OSS变量
     */
    private OSS oss;

    /**
     * Needs a non-null activity, and its application context must be an AppApplication, or the
     * cast throws. registerWith returns early when there is no activity.
     */
    private ScanPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
        this.context = registrar.context();
        this.activity = registrar.activity();
        appApplication = (AppApplication) activity.getApplicationContext();
        /**OSS鉴权*/
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                // 以下是用本地算法进行的签名
                return OSSUtils.sign("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET", content);
            }
        };
        // Allows 60-second connect and socket timeouts, at most 5 requests in flight, and up to 10
        // retries per failed request.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(60 * 1000); // 连接超时
        conf.setSocketTimeout(60 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(10); // 失败后最大重试次数
        // A failure is only printed and oss remains unassigned.
        try {
            oss = new OSSClient(registrar.context(), "http://oss-cn-shanghai.aliyuncs.com", credentialProvider, conf);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 外置存储下面的文件目录，清理缓存时使用
        externalFilesDirectory = new File(FileHelper.getBasicFilePath());
        // Reads the product name through the hidden SystemProperties API. An unreadable property
        // yields "", so no model matches.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // 判断是否支持OCR
        String productName = getSystemProp("ro.product.name", "");
        Log.i("pda后开始执行OCR识别:名称=", productName);
        // Only these three product names enable OCR, the scanner setup broadcasts and the frame
        // listener. On every other device scanTool stays null and mData is never set, so
        // XdlScanReceiver never starts OCR.
        if (productName.equals("N5S") || productName.equals("NLS-NTF10") || productName.equals("NLS-NFT10")) {
            supportOcr = true;
            if(productName.equals("N5S")){
                // N5S frames are rotated 270 degrees in OcrTask before they are encoded.
                needRotate = true;
            }
            initNls();
            initScanTools();
        }
        // Runs on every device, whatever its model.
        initDfty();
    }

    /**
     * The constructor dereferences the activity, so the plugin is not registered at all without
     * one. The channel names must match those used on the Dart side.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        if (registrar.activity() == null) {
            return;
        }
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "scan_method");
        final EventChannel eventChannel = new EventChannel(registrar.messenger(), "scan_event");
        ScanPlugin instance = new ScanPlugin(registrar);
        eventChannel.setStreamHandler(instance);
        channel.setMethodCallHandler(instance);
        registrar.addActivityResultListener(instance);
        // 注册华为原生视图
        registrar.platformViewRegistry().registerViewFactory("com.zlxx365.scan/hwFullScanview", new ScanViewFactory(registrar.activity(),registrar.messenger()));

    }

    /**
     * 设置系统扫码广播输出
     */
    private void initDfty(){
        // Asks the system settings service to broadcast scans as android.intent.action.SCANRESULT
        // with the text in the "value" extra. That is exactly what SCAN_ACTION_IDATA and
        // IDataScanReceiver expect.
        Intent intent = new Intent("com.android.service_settings");
        //向系统设置添加一个ACTION_BARCODE_BROADCAST 属性
        intent.putExtra("action_barcode_broadcast", "android.intent.action.SCANRESULT");
        intent.putExtra("key_barcode_broadcast", "value");
        activity.sendBroadcast(intent);
    }

    /**
     * Uses reflection because SystemProperties is hidden from the public SDK. Any reflective
     * failure leaves defaultValue as the result.
     */
    protected String getSystemProp(String property, String defaultValue) {
        String value = defaultValue;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            value = (String) get.invoke(null, property, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * NLS设备
     */
    private void initNls(){
        // Both configuration intents are sent without expecting a reply, so nothing here confirms
        // that the scanner applied them.
        Intent mIntent = new Intent("ACTION_BAR_SCANCFG");//设置广播
        mIntent.putExtra("EXTRA_SCAN_MODE", 3);//把模式设置为3，开启广播模式
        mIntent.putExtra("SCAN_ENCODE", 0);//把选择的广播输出格式传递过去
        activity.sendBroadcast(mIntent);

        Intent intent = new Intent("ACTION_BARCODE_CFG");
        // Sets the CODE_ID extra to "CODE128".
        intent.putExtra("CODE_ID", "CODE128");
        activity.sendBroadcast(intent);
    }

    // OCR
    private Handler mOcrHandler;
    /**
     * The image listener stores the raw frame, its size and the code coordinates it receives. Each
     * new frame overwrites the previous one, and OcrTask reads whatever is current.
     */
    private void initScanTools(){
        try {
            scanTool = new ScanTool(context);
            scanTool.SetOnImageListener((data, w, h, f,codeCoordinate) -> {
                mData = data;
                mWidth = w;
                mHeight = h;
                mCodeCoordinate = codeCoordinate;
            });
            mOcrHandler = new Handler((msg) -> {
                return false;
            });
            scanTool.setHandler(mOcrHandler);

            // Connects with the 800x400 defaults, because the listener has not reported a size
            // yet. Exceptions are printed and leave scanTool possibly unconnected, which
            // "startOcr" retries.
            scanTool.Connect(mWidth,mHeight);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private byte[] mData;
    /**
     * These defaults are used for Connect and for frame conversion until the listener reports the
     * real size.
     */
    private int mWidth = 800, mHeight = 400;
    private CodeCoordinate mCodeCoordinate;

    /**
     * Null on devices that are not matched for OCR. "startOcr" checks for null before touching it.
     */
    ScanTool scanTool;
    // OCR

    private String lastNo = "";


    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // This local shadows the field with the registrar's current activity.
        Activity activity = registrar.activity();
        switch (call.method) {
            case "ping":
                String url = call.argument("url");
                // Blocks the calling thread until the ping process exits. The -w 1 deadline keeps
                // that to about one second.
                String pingR = ping(url);
                result.success(pingR);
                break;
            // 获取GPS信息，返回到flutter
            case "getLocation":
                AMapLocation amapLocation = appApplication.getLocation();
                // Every key starts as "" so Dart always receives all six. With a fix, latitude and
                // longitude become numbers instead of strings.
                HashMap map = new HashMap<String, Object>();
                map.put("latitude", "");
                map.put("longitude", "");
                map.put("province", "");
                map.put("city", "");
                map.put("district", "");
                map.put("address", "");

                if(amapLocation!=null){
                    map.put("latitude", amapLocation.getLatitude());
                    map.put("longitude", amapLocation.getLongitude());

                    map.put("province", amapLocation.getProvince());
                    map.put("city", amapLocation.getCity());
                    map.put("district", amapLocation.getDistrict());

                    map.put("address", amapLocation.getAddress());
                }

                //输出详细信息
                result.success(map);
                break;
            // 执行上传OSS操作
            case "upload":
                String filePath = call.argument("path");
                String waybillNo = call.argument("waybillNo");
                String key = call.argument("name");
                // "delete" must be supplied; a missing value throws when it is unboxed to boolean.
                boolean delete = call.argument("delete");
                Log.i("OSS**", "begin");
                // 构造上传请求
                PutObjectRequest put = new PutObjectRequest("zqgp-img", key, filePath);
                // The upload runs asynchronously. On success with delete set, the local file is
                // removed. Otherwise a SCAN_ACTION_BARCODE broadcast with oss_upload "1" and the
                // waybill reaches BarcodeScanReceiver and then Flutter. A failure is only logged.
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Log.i("OSS**", "UploadSuccess");
                        if(delete){
                            Log.i("OSS**", "UploadSuccess-删除文件");
                            try {
                                File file = new File(filePath);
                                file.delete();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            Intent intent = new Intent();
                            intent.putExtra("oss_upload", "1");
                            intent.putExtra("value", waybillNo);
                            intent.setAction(SCAN_ACTION_BARCODE);
                            context.sendBroadcast(intent);//传输
                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        Log.i("OSS**", "上传图片失败");
                    }
                });
                break;
            case "isPda":
                // 区分是不是运营的App
                boolean isPda = "com.beltavia.station".equals(activity.getApplicationInfo().processName);
                Log.d(TAG, activity.getApplicationInfo().processName);
                result.success(!isPda);
                break;
            case "isSupportOcr":
                result.success(supportOcr);
                break;
                case "startOcr":
                    // Reconnects only when a ScanTool exists and has dropped its connection, using
                    // the last frame size reported by the listener.
                    if(scanTool!=null&&!scanTool.IsConnect()){
                        scanTool.Connect(mWidth,mHeight);
                    }
                    // isOcr only controls the recognition step inside OcrTask. Frame conversion
                    // and the rebroadcast still happen when it is false.
                    isOcr = true;

                break;
            case "stopOcr":
                isOcr = false;
                break;
            case "enableOcr":
                // isEnableOcr decides whether XdlScanReceiver starts OcrTask at all. It defaults
                // to true.
                isEnableOcr = true;
                break;
            case "disableOcr":
                isEnableOcr = false;
                break;
            case "showScan":
                // The camera scan is limited to CODE128. This Result is answered later in
                // onActivityResult, not here.
                HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                        .setHmsScanTypes(HmsScan.CODE128_SCAN_TYPE)
                        .create();
                lastResult = result;
                ScanUtil.startScan(registrar.activity(), REQUEST_CODE_SCAN_ONE, options);
                break;
            case "showPhoto":
                // When set, OcrTask saves the frame to the gallery and the returned path becomes
                // the "img" extra.
                isSavePhoto = true;
                break;
            case "hidePhoto":
                isSavePhoto = false;
                break;
            case "changeOcrEngine":
                // The "engine" argument must be an int matching an OCREngineType value; see
                // ocrEngine.
                ocrEngine = call.argument("engine");
                break;
            // 执行媒体和声音提示操作
            case "mediaVibrate":
                // The "code" value selects a raw sound, and i starts as the success clip so any
                // unmatched code plays it. Failure and warning codes vibrate first, so 603
                // vibrates and then plays the duplicate-scan clip.
                int state = call.argument("code");
                String company = call.argument("name");
                int i = R.raw.new_success;
                if (state == SUCCESS_OK) {
                    i = R.raw.new_success;
                } else if (state == ERROR_FAILURE) {
                    VibratorUtil.Vibrate(activity);//震动
                    i = R.raw.operatefailure;
                } else if (state == ERROR_NOT_READ) {
                    VibratorUtil.Vibrate(activity);//震动
                    i = R.raw.warning;
                } else if (state == ERROR_REPEAT) {
                    VibratorUtil.Vibrate(activity);//震动
                    i = R.raw.cfsm;
                } else if (state == ERROR_NOT_NO) {
                    VibratorUtil.Vibrate(activity);//震动
                    i = R.raw.warning;
                } else if (state == READ_COMPANY) {
                    // A non-null name is mapped to that company's clip, and a name not listed
                    // keeps the default success clip. A null name vibrates and plays the failure
                    // clip.
                    if(company!=null){
                        switch (company){
                            case "TTKDEX":
                                i = R.raw.ttkdex;
                                break;
                            case "HTKY":
                                i = R.raw.htky;
                                break;
                            case "YTO":
                                i = R.raw.yto;
                                break;
                            case "SNWL":
                                i = R.raw.snwl;
                                break;
                            case "SF":
                                i = R.raw.sf;
                                break;
                            case "ZTO":
                                i = R.raw.zto;
                                break;
                            case "POST":
                                i = R.raw.postb;
                                break;
                            case "EMS":
                                i = R.raw.ems;
                                break;
                            case "JD":
                                i = R.raw.jd;
                                break;
                            case "YUNDA":
                                i = R.raw.yunda;
                                break;
                            case "JT":
                                i = R.raw.jt;
                                break;
                            case "TM":
                                i = R.raw.tm;
                                break;
                            case "STO":
                                i = R.raw.sto;
                                break;
                            case "UNKNOW":
                                i = R.raw.unknow;
                                break;
                            }
                    }else{
                        VibratorUtil.Vibrate(activity);//震动
                        i = R.raw.operatefailure;
                    }
                } else if (state == CHOOSE_COMPANY) {
                    i = R.raw.choosecompany;
                } else if (state == CHOOSE_OCR_TYPE) {
                    i = R.raw.ocrtype;
                } else if (state == CHOOSE_OCR_OK) {
                    i = R.raw.qhcg;
                }else if (state == DFJ) {
                    i = R.raw.df;
                }else if (state == COD) {
                    i = R.raw.cod;
                }else if (state == FRESH) {
                    i = R.raw.fresh;
                }else if (state == VIP) {
                    i = R.raw.vip;
                }else if (state == XKH) {
                    i = R.raw.xkh;
                }else if (state == SCAN_SHELF) {
                    i = R.raw.smhjh;
                }else if (state == RK_OK) {
                    i = R.raw.rkok;
                }else if (state == CK_OK) {
                    i = R.raw.ckok;
                }else if (state == PD_OK) {
                    i = R.raw.pdok;
                }else if (state == OUTBOUND_1) {
                    i = R.raw.outbound1;
                }else if (state == OUTBOUND_2) {
                    i = R.raw.outbound2;
                }else if (state == OUTBOUND_3) {
                    i = R.raw.outbound3;
                }else if (state == OUTBOUND_4) {
                    i = R.raw.outbound4;
                }else if (state == OUTBOUND_5) {
                    i = R.raw.outbound5;
                }else if (state == OUTBOUND_6) {
                    i = R.raw.outbound6;
                }else if (state == OUTBOUND_7) {
                    i = R.raw.outbound7;
                }else if (state == OUTBOUND_8) {
                    i = R.raw.outbound8;
                }else if (state == OUTBOUND_9) {
                    i = R.raw.outbound9;
                }else if (state == OUTBOUND_10) {
                    i = R.raw.outbound10;
                }else if (state == OUTBOUND_MORE) {
                    i = R.raw.outboundmany;
                }else if (state == TH_OK) {
                    i = R.raw.thok;
                }else if (state == KJ_YRK) {
                    i = R.raw.yrk;
                }
                else if (state == SECRET_TRUE) {
                    i = R.raw.ysmd;
                }else if (state == GET_PHOTO) {
                    i = R.raw.photo;
                }
                else if (state == PICKUP) {
                    i = R.raw.pickup;
                }
                else if (state == SCAN_SHEET) {
                    i = R.raw.smmdtm;
                }
                else if (state == SCAN_PHONE) {
                    i = R.raw.smsjh;
                }
                else if (state == SELECT_PRE_SHELF) {
                    i = R.raw.preshelf;
                }
                // The chosen raw resource id is handed to MediaPlayerUtil for playback.
                MediaPlayerUtil.addresource(i);

                break;
            case "clearCache":
                // Removes the whole tree, including the root directory.
                RecursionDeleteFile(externalFilesDirectory);
                break;
            case "getIMEI":
                // Replies "" when the device id cannot be read.
                result.success(getIMEI(context));
                break;
            case "getPlatformVersion":
                result.success("Android " + android.os.Build.VERSION.RELEASE);
                break;
            case "checkUpdate":
                checkUpdate(result);
                break;
            case "getYunDaDeviceId":
                // Replies with the decoded contents of a local file, or "" if it is missing.
                result.success(getDevsnFromLocal());
                break;
            case "gussCompany":
                String no = call.argument("no");
                // Uses the same company detection that the scan maps use.
                String companyType = ScanUtils.getCompany(no);
                result.success(companyType);
                break;
            case "startSaveImageModel":
                // Seeds lastNo with the waybill, so a following OCR pass or shelf check sees it.
                lastNo  = call.argument("waybillNo");
                isSaveImageModel = true;
                break;
            case "stopSaveImageModel":
                isSaveImageModel = false;
                // Clearing lastNo here also ends any pending shelf branch in XdlScanReceiver.
                lastNo = "";
                break;
            case "enableBluetooth":
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                // BluetoothAdapter.enable returns before the radio is on, so "success" only means
                // the request was made.
                defaultAdapter.enable();
                result.success("success");
                break;
            default:
                // Any method name not listed above gets Flutter's not-implemented reply.
                result.notImplemented();
                break;
        }
    }

    /**
     * Sends one packet with a one-second deadline and returns standard output, one line per "\n".
     * The exit status is ignored, and on an exception whatever was read so far is returned,
     * possibly "". A null host is passed as the text "null".
     */
    private static String ping(String host) {
        StringBuilder output = new StringBuilder();
        try {
            Process process = new ProcessBuilder("/system/bin/ping", "-c", "1", "-w", "1", String.valueOf(host)).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append("\n");
            }
            reader.close();
            process.waitFor();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        return output.toString();
    }

    /**
     * Returns "" when the telephony service is absent or the call throws. For example, getDeviceId
     * throws a SecurityException without the phone-state permission.
     */
    private String getIMEI(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                return telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. A path that is
     * neither a file nor a directory, such as a missing one, is left alone. The results of delete
     * calls are not checked.
     */
    private static void RecursionDeleteFile(File file){

        try{

            if(file.isFile()){

                file.delete();

                return;

            }

            if(file.isDirectory()){
                File[] childFile = file.listFiles();
                if(childFile==null || childFile.length==0){
                    file.delete();
                    return;
                }

                for(File f : childFile){
                    RecursionDeleteFile(f);
                }
                file.delete();

            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Decodes standard Base64 and builds the string with the platform default charset.
     */
    private static String doBase64Decrypt(String strBase64) {
        return new String(Base64.decode(strBase64.getBytes(), Base64.DEFAULT));
    }

    //从本地读取
    private static String getDevsnFromLocal(){
        String devsn = "";
        FileInputStream inputStream = null;
        try {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() +  "/yundabmapp/devsn_new.txt";
            File file = new File(filePath);
            if (file.exists()) {
                inputStream = new FileInputStream(file);
                int length = inputStream.available();
                byte[] buffer = new byte[length];
                inputStream.read(buffer);
                String content = EncodingUtils.getString(buffer, "UTF-8");
                inputStream.close();

                devsn = doBase64Decrypt(doBase64Decrypt(doBase64Decrypt(content)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return devsn;
    }

    //检查更新
    private void checkUpdate(MethodChannel.Result result){
        // The update is forced and retryable, and older downloaded APKs are removed first. Each
        // listener callback replies to the Flutter Result once.
        try {
            new PgyUpdateManager.Builder()
                    .setForced(true)                //设置是否强制更新
                    .setUserCanRetry(true)         //失败后是否提示重新下载
                    .setDeleteHistroyApk(true)     // 检查更新前是否删除本地历史 Apk
                    .setUpdateManagerListener(new UpdateManagerListener() {
                        @Override
                        public void onNoUpdateAvailable() {
                            //没有更新时执行此方法
                            Log.d("pgyer", "there is no new version");
                            if(result!=null){
                                result.success("已是最新版本");
                            }

                        }

                        @Override
                        public void onUpdateAvailable(AppBean appBean) {
                            //有更新时执行此方法
                            Log.d("pgyer", "there is new version can update"
                                    + "new versionCode is " + appBean.getVersionCode());
                            // Starts the download and replies at once, without waiting for the
                            // download to finish.
                            PgyUpdateManager.downLoadApk(appBean.getDownloadURL());

                            if(result!=null){
                                result.success("正在后台更新版本");
                            }
                        }

                        //检查更新失败时调用此方法
                        @Override
                        public void checkUpdateFailed(Exception e) {
                            Log.e("pgyer", "check update failed ", e);
                            if(result!=null){
                                result.error("checkUpdateFailed", e.getMessage(), null);
                            }
                        }
                    }).register();


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // 以下处理listener

    private final AppApplication appApplication;

    /**
     * Creates fresh receivers bound to this sink and registers all nine. Scans reach Flutter only
     * between this call and onCancel.
     */
    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        this.iDataScanReceiver = this.IDataScanReceiver(eventSink);
        registrar.context().registerReceiver(this.iDataScanReceiver, new IntentFilter(SCAN_ACTION_IDATA));
        this.urovaScanReceiver = this.UrovaScanReceiver(eventSink);
        registrar.context().registerReceiver(this.urovaScanReceiver, new IntentFilter(SCAN_ACTION_UROVA));
        this.zkcScanReceiver = this.ZkcScanReceiver(eventSink);
        registrar.context().registerReceiver(this.zkcScanReceiver, new IntentFilter(SCAN_ACTION_ZKC));
        this.barcodeScanReceiver = this.BarcodeScanReceiver(eventSink);
        registrar.context().registerReceiver(this.barcodeScanReceiver, new IntentFilter(SCAN_ACTION_BARCODE));
        this.pushReceiver = this.PushReceiver(eventSink);
        registrar.context().registerReceiver(this.pushReceiver, new IntentFilter(PUSH_DATA_ACTION));
        this.sbtScanReceiver = this.SbtScanReceiver(eventSink);
        registrar.context().registerReceiver(this.sbtScanReceiver, new IntentFilter(SBT_DATA_ACTION));
        this.xsqScanReceiver = this.XsqScanReceiver(eventSink);
        registrar.context().registerReceiver(this.xsqScanReceiver, new IntentFilter(XSQ_DATA_ACTION));
        this.xdlScanReceiver = this.XdlScanReceiver(eventSink);
        registrar.context().registerReceiver(this.xdlScanReceiver, new IntentFilter(XDL_DATA_ACTION));
        this.zdjScanReceiver = this.ZdjScanReceiver(eventSink);
        registrar.context().registerReceiver(this.zdjScanReceiver, new IntentFilter(ZDJ_DATA_ACTION));
    }

    @Override
    public void onCancel(Object o) {
        registrar.context().unregisterReceiver(this.iDataScanReceiver);
        registrar.context().unregisterReceiver(this.urovaScanReceiver);
        registrar.context().unregisterReceiver(this.zkcScanReceiver);
        registrar.context().unregisterReceiver(this.barcodeScanReceiver);
        registrar.context().unregisterReceiver(this.sbtScanReceiver);
        registrar.context().unregisterReceiver(this.xsqScanReceiver);
        registrar.context().unregisterReceiver(this.xdlScanReceiver);
        registrar.context().unregisterReceiver(this.zdjScanReceiver);
        registrar.context().unregisterReceiver(this.pushReceiver);

        // Dropping the references stops the plugin from holding receivers that capture the
        // cancelled sink.
        iDataScanReceiver = null;
        urovaScanReceiver = null;
        zkcScanReceiver = null;
        barcodeScanReceiver = null;
        sbtScanReceiver = null;
        xsqScanReceiver = null;
        xdlScanReceiver = null;
        zdjScanReceiver = null;
        pushReceiver = null;
    }

    /**
     * The "type" value "push" lets Dart tell these events apart from scan maps, which have no such
     * key.
     */
    private BroadcastReceiver PushReceiver(EventChannel.EventSink events) {

        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String title = intent.getStringExtra("title");
                String content = intent.getStringExtra("content");
                //此处可以调用设备声音，震动。
                HashMap map = new HashMap<String, String>();
                map.put("title", title);
                map.put("content", content);
                map.put("type", "push");
                events.success(map);
            }

        };
    }

    /**
     * Each of these is set in onListen and reset to null in onCancel.
     */
    private BroadcastReceiver iDataScanReceiver = null;
    private BroadcastReceiver urovaScanReceiver = null;
    private BroadcastReceiver pushReceiver = null;
    private BroadcastReceiver zkcScanReceiver = null;
    private BroadcastReceiver barcodeScanReceiver = null;
    private BroadcastReceiver sbtScanReceiver = null;
    private BroadcastReceiver xsqScanReceiver = null;
    private BroadcastReceiver zdjScanReceiver = null;
    private BroadcastReceiver xdlScanReceiver = null;


    // 以下为参数
    private final static int SUCCESS_OK = 200;//匹配到运单号且符合公司

    private final static int ERROR_FAILURE = 602;//操作失败

    private final static int ERROR_NOT_READ = 601;//未识别扫码内容

    private final static int ERROR_REPEAT = 603;//重复扫码

    private final static int ERROR_NOT_NO = 604;//匹配不到有效运单

    private final static int DFJ = 605;//低峰集

    private final static int COD = 606;//货到付款

    private final static int FRESH = 607;//生鲜

    private final static int VIP = 608;//VIP

    private final static int XKH = 609;//需开户

    private final static int SCAN_SHELF = 610;//扫描货架号

    private final static int SCAN_SHEET = 611;//扫描面单条码

    private final static int SCAN_PHONE = 612;//扫描手机号

    private final static int SELECT_PRE_SHELF = 613;

    private final static int READ_COMPANY = 202;//成功识别出公司

    private final static int CHOOSE_COMPANY = 201;//请选择公司

    private final static int CHOOSE_OCR_TYPE = 208;//选择OCR引擎

    private final static int CHOOSE_OCR_OK = 209;//引擎切换成功

    private final static int PD_OK = 210;//盘点成功

    private final static int OUTBOUND_1 = 801;//快件出库

    private final static int OUTBOUND_2 = 802;//包裹出库

    private final static int OUTBOUND_3 = 803;//零担件出库

    private final static int OUTBOUND_4 = 804;//文件件出库

    private final static int OUTBOUND_5 = 805;//冷链件出库

    private final static int OUTBOUND_6 = 806;//暂存件出库

    private final static int OUTBOUND_7 = 807;//非COD货件出库

    private final static int OUTBOUND_8 = 808;//锁定件不允许出库

    private final static int OUTBOUND_9 = 809;//票件不一致

    private final static int OUTBOUND_10= 810;//包裹提货件只能按件出库

    private final static int OUTBOUND_MORE= 811;

    private final static int RK_OK= 203;//入库成功

    private final static int CK_OK= 204;//出库成功

    private final static int TH_OK= 205;//退货转货成功

    private final static int KJ_YRK= 206;//扣件成功 转移入库

    private final static int PICKUP= 207;//提货出库成功

    private final static int SECRET_TRUE= 301;
    private final static int GET_PHOTO= 401;

    private static String TAG = "ScanPlugin";

    // OCR 以下为参数
    /**
     * 识别所需鉴权信息
     */
    private final String NLS_APP_KEY = "YOUR_NLS_APP_KEY";
    private final String NLS_ACCESS_KEY = "YOUR_NLS_ACCESS_KEY";
    private final String NLS_ACCESS_SECRET = "YOUR_NLS_ACCESS_SECRET";



    /**
     * Reported by "isSupportOcr". It is true only for the product names matched in the
     * constructor.
     */
    private boolean supportOcr = false;
    private boolean isOcr = false;

    /**
     * Takes its inputs from shared state (lastNo, mData, mWidth, mHeight and the OCR flags) rather
     * than from parameters. It always ends by broadcasting SCAN_ACTION_BARCODE, even if conversion
     * or OCR throws, so the scan still reaches Flutter.
     */
    class OcrTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            Intent intent = new Intent();
            String company = ScanUtils.getCompany(lastNo);

            intent.putExtra("value", lastNo);
            String baseImg = "";
            intent.putExtra("ocrImg", "");
            intent.putExtra("company", company);
            intent.putExtra("name", "");
            intent.putExtra("engine", "");
            // The "*" default remains when OCR is off, fails, or finds an empty phone number.
            intent.putExtra("phone", "*");
            intent.setAction(SCAN_ACTION_BARCODE);
            // doInBackground 执行在工作线程，不在UI线程
            Bitmap mBitmap = null;
            try {
                if(needRotate){
                    Log.i("pda后开始执行OCR识别:needRotate=", "true");
                    // Rotating 270 degrees swaps the dimensions, so an 800x400 frame becomes 400
                    // wide and 800 tall. That is why the rect and YuvImage take mHeight before
                    // mWidth. JPEG quality is 50.
                    byte[] rotateData = YUV420spRotateUtils.rotateYUVDegree270(mData,mWidth,mHeight);
                    Rect rect = new Rect(0, 0, mHeight, mWidth);
                    YuvImage yuv = new YuvImage(rotateData, ImageFormat.NV21, mHeight, mWidth, null);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    yuv.compressToJpeg(rect, 50, out);//quality是0-100，0质量最低，100质量最高
                    mBitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.toByteArray().length);
                }else {
                    Log.i("pda后开始执行OCR识别:needRotate=", "false");
                    // The frame is converted from YV12 to NV21 because YuvImage cannot read YV12,
                    // then encoded at the unrotated size.
                    byte[] data = YUV420spRotateUtils.yv12Tonv21(mData,mWidth,mHeight);
                    Rect rect = new Rect(0, 0, mWidth, mHeight);
                    YuvImage yuv = new YuvImage(data, ImageFormat.NV21, mWidth, mHeight, null);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    yuv.compressToJpeg(rect, 50, out);//quality是0-100，0质量最低，100质量最高
                    mBitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.toByteArray().length);
                }
                if (isOcr) {
                    Log.i("pda后开始执行OCR识别:isOcr=", "true");
                    OcrModel ocrModel;
                    // A zero-length phone leaves the "*" defaults in place, while a non-empty one
                    // also fills the name and OCR image extras.
                    if(ocrEngine==OCREngineType.YI_LOING){
                        Log.e("pda后开始执行OCR识别:开始手机号识别=","1");
                        ocrModel = OcrUtils.getInstance().getOcrByCn(mBitmap);
                    }
                    else{
                        Log.e("pda后开始执行OCR识别:开始手机号识别=","2");
                        ocrModel = OcrUtils.getInstance().getOcrPhone(mBitmap);
                    }
                    if (!ocrModel.getPhone().isEmpty()) {
                        intent.putExtra("phone", ocrModel.getPhone());
                        intent.putExtra("name", ocrModel.getName());
                        intent.putExtra("ocrImg", ocrModel.getOcrImg());
                    }
                    Log.e("pda后开始执行OCR识别:返回识别结果=",ocrModel.getPhone());

                }
                // baseImg stays "" unless saving is on and every earlier step succeeded. The image
                // is saved under lastNo.
                if (isSavePhoto) {
                    baseImg = FileUtils.saveImageToGallery(lastNo, mBitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("img", baseImg);
            // Registered receivers run on the main thread, so BarcodeScanReceiver emits to the
            // sink there even though this call runs on a worker thread.
            context.sendBroadcast(intent);//传输
            // Reopens XdlScanReceiver to the next OCR request.
            isOcrProcess = false;

            return true;
        }
    }

    private boolean isEnableOcr = true;

    boolean isSaveImageModel = false;
    /**
     * True only on N5S; chooses the rotated conversion branch in OcrTask.
     */
    private boolean needRotate = false;

    private AudioManager audioManager;

    private boolean isSavePhoto = false;

    /**
     * Set by XdlScanReceiver before starting OcrTask and cleared at the end of doInBackground.
     */
    private boolean isOcrProcess = false;
}
