/*
 * Wraps a native OCR engine behind one shared static instance. A constructor first checks
 * read-storage permission, then loads the model files that FileUtils lists for an asset name and
 * initializes the engine; if any step fails, ocrEngine stays null. getInstance creates or replaces
 * the shared instance. ocr runs the engine on a Bitmap and collects each result's label along with
 * the time taken, and it still returns a Result with no words when the engine never started.
 */
package com.beltavia.ocr.engine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ant.phone.xmedia.algorithm.OCR;
import com.beltavia.ocr.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class AntImageOCREngine {
    /**
     * words holds the label of each entry in result, in the same order, and costTime is the number
     * of milliseconds spent in the engine run.
     */
    public static class Result {
        public List<String> words;
        public List<OCR.Result> result;
        public long costTime;

        public Result() {
        }

        public Result(List<String> words, List<OCR.Result> result, long costTime) {
            this.words = words;
            this.result = result;
            this.costTime = costTime;
        }
    }

    private static final String TAG = "AntImageOCREngine";

    private static AntImageOCREngine instance;

    private OCR ocrEngine = null;

    /**
     * Stays null for instances built by the one-argument constructor; TextUtils.equals treats two
     * nulls as equal, so getInstance(context, null) reuses such an instance.
     */
    private String dir = null;

    public AntImageOCREngine(Context context) {
        // Returning early leaves ocrEngine null, so isReady reports false and ocr finds no words.
        if (!checkStoragePermission(context)) {
            Log.e(TAG, "无读写权限");
            return;
        }
        ocrEngine = new OCR();
        String[] filePaths = FileUtils.getFilePaths(context, "pda_phone_num");
        OCR.Options opts = new OCR.Options();
        opts.xnnConfig = "common:cpunum=4,common:xnnnextgen=1|xNNSec:enginenames=xInt8$";
        boolean initRet = ocrEngine.init("cainiao", "", filePaths, opts);
        // A failed init releases the native object before the reference is dropped, so its
        // resources are not held by an unusable engine.
        if (!initRet) {
            ocrEngine.release();
            ocrEngine = null;
            Log.e(TAG, "AntOCREngine init fail");
        } else {
            Log.e(TAG, "AntImageOCREngine Init Success");
        }
    }

    public AntImageOCREngine(Context context, String dir) {
        // dir is stored before the permission check, so a later getInstance with the same dir
        // reuses this instance even when its engine stayed null.
        this.dir = dir;
        if (!checkStoragePermission(context)) {
            Log.e(TAG, "无读写权限");
            return;
        }
        ocrEngine = new OCR();
        String[] filePaths = FileUtils.getFilePaths(context, dir);
        OCR.Options opts = new OCR.Options();
        opts.xnnConfig = "common:cpunum=2,common:xnnnextgen=1|xNNSec:enginenames=xInt8$";
        boolean initRet = ocrEngine.init("cainiao", "", filePaths, opts);
        if (!initRet) {
            ocrEngine.release();
            ocrEngine = null;
            Log.e(TAG, "AntOCREngine init fail");
        }
    }

    private boolean checkStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the existing instance whatever dir it was built with; only the two-argument form
     * replaces it.
     */
    public static AntImageOCREngine getInstance(Context context) {
        if (instance == null) {
            instance = new AntImageOCREngine(context);
        }
        return instance;
    }

    public static AntImageOCREngine getInstance(Context context, String dir) {
        // Switching directories releases the previous engine and replaces the shared instance.
        if (instance == null || !TextUtils.equals(instance.dir, dir)) {
            if (instance != null && instance.ocrEngine != null) {
                instance.ocrEngine.release();
            }
            instance = new AntImageOCREngine(context, dir);
        }
        return instance;
    }

    /**
     * Calling getInstance may build the default engine as a side effect, and the check applies to
     * whichever instance is currently shared.
     */
    public static boolean isReady(Context context) {
        return getInstance(context) != null && getInstance(context).ocrEngine != null;
    }


    public Result ocr(Bitmap bitmap) {
        long startTime = System.currentTimeMillis();
        List<String> words = new ArrayList<>();
        List<OCR.Result> ret = new ArrayList<>();
        // stays 0 when the engine is not available
        long costTime = 0L;
        if (ocrEngine != null) {
            // When run returns null, the Result carries a null result list with an empty words
            // list.
            ret = ocrEngine.run(bitmap, null, 0, null);
            costTime = System.currentTimeMillis() - startTime;
            if (ret != null) {
                for (OCR.Result r : ret) {
                    words.add(r.label);
                }
            }
        }
        return new Result(words, ret, costTime);
    }
}
