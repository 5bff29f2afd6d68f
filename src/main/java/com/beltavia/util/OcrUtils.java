/*
 * Finds a phone number and a surname in camera bitmaps using two on-device OCR engines, and
 * returns them with the matching text box and a saved crop. getOcrPhone runs the InferManager
 * engine; initBaiduOcr creates it when the singleton is built and again on demand while it is
 * null. getOcrByCn runs AntImageOCREngine, whose box points come as fractions of the image size.
 * Both pass each recognised line to getPhoneNum, take the first line that yields a number, build a
 * bounding Rect from that line's points and save the cropped region through FileUtils. The static
 * helpers crop, scale and JPEG-encode bitmaps without touching either engine.
 */
package com.beltavia.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.baidu.ai.edge.core.base.BaseException;
import com.baidu.ai.edge.core.infer.InferConfig;
import com.baidu.ai.edge.core.infer.InferManager;
import com.baidu.ai.edge.core.ocr.OcrInterface;
import com.baidu.ai.edge.core.ocr.OcrResultModel;
import com.baidu.ai.edge.core.util.Util;
import com.beltavia.AppApplication;
import com.beltavia.ocr.engine.AntImageOCREngine;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OcrUtils {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile OcrUtils ocrUtils;

    /**
     * Null when engine creation failed; getOcrPhone calls initBaiduOcr again before using it in
     * that case.
     */
    private OcrInterface mOcrManager;

    private OcrUtils() {
        initBaiduOcr();
    }

    public static OcrUtils getInstance() {
        if (ocrUtils == null) {
            synchronized (OcrUtils.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an engine.
                if (ocrUtils == null) {
                    ocrUtils = new OcrUtils();
                }
            }
        }
        return ocrUtils;
    }


    private void initCNOcr() {

    }


    /**
     * 初始化baidu度OCR
     */
    public void initBaiduOcr() {
        try {
            // Model files are read from the "infer" asset directory, and the thread count comes
            // from the library's core-count helper.
            InferConfig config = new InferConfig(AppApplication.getContext().getResources().getAssets(), "infer");
            config.setThread(Util.getInferCores());
            mOcrManager = new InferManager(AppApplication.getContext(), config, "");
            Log.e("OCR","初始化白龙OCR成功");

        } catch (BaseException e) {
            e.printStackTrace();
            // On failure the manager stays null and the singleton reference is cleared, so the
            // engine can still be null when getOcrPhone calls it.
            mOcrManager = null;
            ocrUtils = null;
            Log.e("OCR","初始化白龙OCR失败");
        }
    }

    /**
     * With istop the crop spans 1/5 to 7/10 of each side, e.g. 1000x500 gives left 200, right 700,
     * top 100, bottom 350, a 500x250 region. Otherwise it keeps the middle half of the width and
     * runs from a quarter down to the bottom, e.g. 250..750 by 125..500, a 500x375 region.
     */
    public static Bitmap localRectBitmap(Bitmap bitmap,boolean istop) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        Rect rectBox;
        if (istop){
            final int top = height / 5;
            final int bottom = height * 7 / 10;
            final int left = width / 5;
            final int right = width * 7 / 10;
            rectBox = new Rect(left,top,right,bottom);

        }else {
            final int top = height / 4;
            final int bottom = height;
            final int left = width / 4;
            final int right = width * 3 / 4;
            rectBox = new Rect(left,top,right,bottom);
        }

        return Bitmap.createBitmap(bitmap, rectBox.left, rectBox.top,
                rectBox.width(), rectBox.height());
    }
    // 将图片缩小比例
    public static Bitmap small(Bitmap bitmap, float scale) {
        // Both axes use the same factor, e.g. 0.5 turns 800x600 into about 400x300; the true flag
        // asks for filtered sampling when scaling.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    public OcrModel getOcrByCn(final Bitmap bitmap) {

        //识别的框,值保存识别的图片
        Rect rectBox = null;
        String ocrImg = "";
        //识别出的手机号
        String phone = "";
        // Starts with empty fields, so a caller gets empty strings and a null rectBox when no line
        // contains a number.
        OcrModel model = new OcrModel("", "", "", rectBox);
        AntImageOCREngine engine = AntImageOCREngine.getInstance(AppApplication.getContext(),"pda_phone_num");
        AntImageOCREngine.Result result =  engine.ocr(bitmap);

        List<String> textList = result.words;
        if(textList!=null&&!textList.isEmpty()){
            for (int i = 0; i < textList.size(); i++) {
                // Once a number is found every later line is skipped, so only the first number in
                // the image is reported.
                if (phone.isEmpty()){
                    String text = textList.get(i);
                    Log.e("OCR3识别的文字_getOcrByCn:",text);
                    phone = getPhoneNum(text);
                    if (!phone.isEmpty()){
                        PointF [] boxPoints = result.result.get(i).points;
                        List<OcrResultModel> list = new ArrayList<OcrResultModel>();
                        OcrResultModel ocrResultModel = new OcrResultModel();

                        //计算rectBox
                        int left = Integer.MAX_VALUE;
                        int top = Integer.MAX_VALUE;
                        int right = Integer.MIN_VALUE;
                        int bottom = Integer.MIN_VALUE;
                        for (int j = 0; j < boxPoints.length; j++) {
                            PointF point = boxPoints[j];
                            // Points are fractions of the image, e.g. x 0.25 on an 800-pixel-wide
                            // bitmap becomes pixel 200, and the min/max over all points gives the
                            // box.
                            int x = (int)(point.x * bitmap.getWidth());
                            int y = (int)(point.y * bitmap.getHeight());
                            left = Math.min(left,x);
                            top = Math.min(top,y);
                            right = Math.max(right,x);
                            bottom = Math.max(bottom,y);
                            ocrResultModel.addPoints(x,y);
                        }
                        rectBox = new Rect(left,top,right,bottom);
                        // 裁剪区域限制在图片范围内,rectBox本身保持不变
                        int cropTop = rectBox.top;
                        if (cropTop<0)cropTop=0;
                        int rectWidth = rectBox.width();
                        int rectHeight = rectBox.height();
                        if(cropTop+rectHeight>bitmap.getHeight())
                            rectHeight = bitmap.getHeight()-cropTop;
                        int cropLeft = rectBox.left;
                        if(cropLeft<0) cropLeft=0;
                        if(cropLeft+rectWidth>bitmap.getWidth())
                            rectWidth = bitmap.getWidth()-cropLeft;
                        //切割图片
                        ocrImg = FileUtils.saveImageToGallery("OCR", Bitmap.createBitmap(bitmap, cropLeft, cropTop,
                                rectWidth, rectHeight));

                        // Only the phone line's pixel points are returned in the list, not the
                        // other recognised lines.
                        list.add(ocrResultModel);
                        model.setList(list);

                    }
                }
                }
            }
        model.setOcrImg(ocrImg);
        model.setPhone(phone);
        model.setRectBox(rectBox);
        return model;
    }

    /**
     * 识别手机号
     * @param bitmap
     * @return
     */
    public OcrModel getOcrPhone(final Bitmap bitmap) {
        String ocrImg = "";
        if (mOcrManager == null) {
            initBaiduOcr();
        }
        Log.e("OCR识别","开始");
        String phone = "";
        String name = "";
        OcrModel model = new OcrModel(phone, name, "", null);
        try {

            Rect rectBox = null;
            // Each returned model carries a recognised line's text label and its box points in
            // pixel coordinates.
            List<OcrResultModel> list = mOcrManager.ocr(bitmap, 0.3f);
            for (int i = 0; i < list.size(); i++) {
                OcrResultModel resultModel = list.get(i);
                String label = resultModel.getLabel();
                Log.e("OCR3识别的文字_getOcrPhone:",label);
                // 将易误识别的"日"和"B"替换为"8"
                String regex = "[日B]";
                String fixedLabel = label.replaceAll(regex, "8");
                Log.e("OCR3预处理文字:",fixedLabel);

                // Name matching uses the raw label, so the digit replacement above never changes a
                // name candidate.
                if (name.isEmpty()) {
                    name = getName(resultModel.getLabel());
                }
                if (phone.isEmpty()) {
                    phone = getPhoneNum(fixedLabel);
                    if (!phone.isEmpty()){
                        List<Point> boxPoints = resultModel.getPoints();
                        //计算rectBox
                        int left = Integer.MAX_VALUE;
                        int top = Integer.MAX_VALUE;
                        int right = Integer.MIN_VALUE;
                        int bottom = Integer.MIN_VALUE;
                        for (int j = 0; j < boxPoints.size(); j++) {
                            Point point = boxPoints.get(j);
                            int x = point.x;
                            int y = point.y;

                            left = Math.min(left,x);
                            top = Math.min(top,y);
                            right = Math.max(right,x);
                            bottom = Math.max(bottom,y);
                        }
                        rectBox = new Rect(left,top,right,bottom);
                        int rectWidth = rectBox.width();
                        int rectHeight = rectBox.height();
                        // The height is cut so the crop ends at the bitmap's bottom edge, e.g. top
                        // 900 with box height 200 on a 1000-pixel-tall image gives 100.
                        if(rectBox.top+rectBox.height()>bitmap.getHeight())
                            rectHeight = bitmap.getHeight()-rectBox.top;

                        //切割图片
                        ocrImg = FileUtils.saveImageToGallery("OCR", Bitmap.createBitmap(bitmap, rectBox.left, rectBox.top,
                                rectWidth, rectHeight));
                    }
                }
            }
            model.setPhone(phone);
            model.setName(name);
            model.setOcrImg(ocrImg);
            // The whole recognition list is returned, unlike getOcrByCn, which returns only the
            // phone line.
            model.setList(list);
            model.setRectBox(rectBox);
            Log.e("手机号:", phone);
            Log.e("姓名:",name);
        } catch (Exception e) {
            // Any failure, including calling a still-null engine after a failed re-init, lands
            // here, and the caller gets the model with whatever fields were set before the throw.
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 获取姓名
     *
     * @param content
     * @return
     */
    public static String getName(String content) {
        content = content.trim();
        // One of the listed leading characters must be followed by one or two CJK characters and
        // end the string, so "收件人王小明" yields "王小明", while a longer trailing run does not match.
        String nameRegex = "([王李张刘陈杨黄赵吴周徐孙马朱胡郭何高林罗郑梁谢宋唐许韩冯邓曹彭曾肖田董袁潘于蒋蔡余杜叶程苏魏吕丁任沈姚卢姜崔钟谭陆汪范金石廖贾夏韦付方白邹孟熊秦邱江尹薛闫段雷侯龙史陶黎贺顾毛郝龚邵万钱严覃武戴莫孔向汤])" +
                "[\\u4E00-\\u9FA5]{1,2}$";
        String name = "";
        Pattern pattern = Pattern.compile(nameRegex);
        Matcher matcher = pattern.matcher(content);
        // The $ anchor allows at most one match, so the loop returns it or the empty string when
        // there is none.
        while (matcher.find()) {
            name = matcher.group();
        }

        return name;
    }


    public static String getPhoneNum(String content) {
        content =  content.trim();
        String phone = "";
        content = content.replaceAll("[\\t\\n\\r]", "");
        // Only an exact 11-character line after trimming and removing tabs and line breaks is
        // considered; anything longer or shorter returns "" at once.
        if (content.length() != 11) return phone;
        // Accepts a number starting with 1 and a digit from 3 to 9, with the middle four possibly
        // masked, such as "13812345678" or "138****5678", or seven asterisks followed by four
        // digits.
        String regex = "(?<!\\d)([*]{7}\\d{4})|(1[3-9]\\d[0-9*]{4}\\d{4})(?!\\d)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(content);

        while (matcher.find()) {
            phone = matcher.group();
        }
        Log.e("OCR3识别的文字_getOcrByCn——手机号过滤:",phone);
        return phone;
    }


    /**
     * 通过Bitmap获取byte[]
     *
     * @param bm
     * @return
     */
    public static byte[] mobileBitmap2Bytes(Bitmap bm,Rect rect) {
        // Stays an empty array if compression throws; the image is always encoded as JPEG at
        // quality 90.
        byte[] data = new byte[0];
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            data = baos.toByteArray();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

}
