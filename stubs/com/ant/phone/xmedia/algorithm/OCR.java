package com.ant.phone.xmedia.algorithm;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.beltavia.ocr.params.ExtraData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tesseract.Tesseract;

/**
 * Stand-in for Ant xMedia's OCR engine (not served): reads text with Debian's tesseract. Its model
 * files are the settings file that names tesseract's language and page segmentation mode; cpunum
 * in the xNN config limits tesseract's threads.
 */
public class OCR {

    public static class Options {
        public String xnnConfig;
    }

    public static class Result {
        public String label;
        /** Box corners as fractions of the bitmap's width and height. */
        public PointF[] points;
    }

    private Properties settings;
    private int threads;

    /** False when the model files are missing. */
    public boolean init(String biz, String config, String[] modelFiles, Options options) {
        if (modelFiles == null) {
            return false;
        }
        for (String path : modelFiles) {
            File file = new File(path);
            if (file.getName().equals(Tesseract.SETTINGS) && file.isFile()) {
                Properties loaded = new Properties();
                try (InputStream in = new FileInputStream(file)) {
                    loaded.load(in);
                } catch (IOException e) {
                    return false;
                }
                Matcher cpunum = Pattern.compile("cpunum=(\\d+)")
                        .matcher(options == null || options.xnnConfig == null ? "" : options.xnnConfig);
                threads = cpunum.find() ? Integer.parseInt(cpunum.group(1)) : 0;
                settings = loaded;
                return true;
            }
        }
        return false;
    }

    /** Reads the whole bitmap (the caller passes no region, rotation or extra); null on failure. */
    public List<Result> run(Bitmap bitmap, Rect region, int rotation, ExtraData extra) {
        if (settings == null) {
            return null;
        }
        try {
            List<Result> results = new ArrayList<>();
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            for (Tesseract.Line line : Tesseract.read(bitmap, settings, threads)) {
                Result result = new Result();
                result.label = line.text;
                Rect b = line.box;
                result.points = new PointF[]{
                        new PointF(b.left / width, b.top / height), new PointF(b.right / width, b.top / height),
                        new PointF(b.right / width, b.bottom / height), new PointF(b.left / width, b.bottom / height)};
                results.add(result);
            }
            return results;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void release() {
        settings = null;
    }
}
