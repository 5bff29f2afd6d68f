/*
 * Keeps, in static fields, the latest recognition result: the image as JPEG bytes, its key mailNO,
 * and a map from recognized words to their rectangles. keep replaces all of it; the getters answer
 * only when the caller's mailNO equals the stored one. cropReceiverImage cuts out the union of the
 * rectangles for the receivers' source words, decoding the JPEG once and caching it in
 * imageBitmap. The state is shared by every caller in the process.
 */
package com.beltavia.ocr.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;

import com.beltavia.ocr.model.OCRReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OCRImageAndWordPositionKeeper {

    private static String mailNO;
    private static byte[] imageJpeg;
    private static Bitmap imageBitmap;
    /**
     * keep copies entries into this map, so later changes to the caller's map do not reach it.
     */
    private static Map<String, Rect> wordRect = new HashMap<>();

    public static Bitmap cropReceiverImage(List<OCRReceiver> receivers) {
        try {
            List<String> sourceWords = retrieveWordFromReceiver(receivers);
            if (sourceWords == null || sourceWords.isEmpty()) {
                return null;
            }
            Rect outRect = unionWordRect(sourceWords);
            // The union starts from an empty Rect, which the first union replaces; if no source
            // word has a rectangle it stays empty and null is returned.
            if (outRect == null || outRect.isEmpty()) {
                return null;
            }
            if (imageBitmap == null && imageJpeg != null) {
                imageBitmap = BitmapFactory.decodeByteArray(imageJpeg, 0, imageJpeg.length);
            }
            // A crop is made only when the union lies inside the image; e.g. in a 100x50 image a
            // rectangle with right 120 gives null.
            if (imageBitmap == null || !new Rect(0, 0, imageBitmap.getWidth(), imageBitmap.getHeight()).contains(outRect)) {
                return null;
            }
            return Bitmap.createBitmap(imageBitmap, outRect.left, outRect.top, outRect.width(), outRect.height());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap getOCRImage(String mailNO) {
        Bitmap bitmap = null;
        // TextUtils.equals counts two nulls as equal, so a null key matches before anything is
        // kept.
        if (TextUtils.equals(mailNO, OCRImageAndWordPositionKeeper.mailNO)) {
            if (imageBitmap == null) {
                if (imageJpeg != null) {
                    // The decoded bitmap is not cached here, so each call decodes the JPEG again.
                    bitmap = BitmapFactory.decodeByteArray(imageJpeg, 0, imageJpeg.length);
                }
            } else {
                bitmap = imageBitmap;
            }
        }
        return bitmap;
    }

    public static Rect getWordRect(String mailNO, String word) {
        if (TextUtils.equals(mailNO, OCRImageAndWordPositionKeeper.mailNO) && wordRect.containsKey(word)) {
            return wordRect.get(word);
        }
        return null;
    }

    public static void keep(String mailNO, byte[] imageJpeg, Map<String, Rect> wordRect) {
        // Clearing first keeps words and the cached bitmap of the earlier image from mixing with
        // the new ones.
        reset();
        OCRImageAndWordPositionKeeper.mailNO = mailNO;
        OCRImageAndWordPositionKeeper.imageJpeg = imageJpeg;
        OCRImageAndWordPositionKeeper.wordRect.putAll(wordRect);
    }

    private static void reset() {
        mailNO = null;
        imageJpeg = null;
        imageBitmap = null;
        wordRect.clear();
    }

    private static List<String> retrieveWordFromReceiver(List<OCRReceiver> receivers) {
        if (receivers == null || receivers.isEmpty()) {
            return null;
        }
        List<String> sourceWords = new ArrayList<>();
        for (OCRReceiver receiver : receivers) {
            String sourceWord = receiver.getSourceWord();
            // Receivers with a null or empty source word are skipped.
            if (!TextUtils.isEmpty(sourceWord)) {
                sourceWords.add(sourceWord);
            }
        }
        return sourceWords;
    }

    private static Rect unionWordRect(List<String> sourceWords) {
        if (sourceWords == null || sourceWords.isEmpty()) {
            return null;
        }
        Rect rect = new Rect();
        for (String sourceWord : sourceWords) {
            if (wordRect.containsKey(sourceWord)) {
                rect.union(wordRect.get(sourceWord));
            }
        }
        return rect;
    }
}
