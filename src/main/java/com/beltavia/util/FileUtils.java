package com.beltavia.util;

import android.graphics.Bitmap;

import com.beltavia.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Saves the bitmap as a JPEG named after name in the plugin's folder and returns its path, or
     * "" when it can't be written.
     */
    public static String saveImageToGallery(String name, Bitmap bitmap) {
        File dir = new File(FileHelper.getBasicFilePath());
        // If the folder can't be made, opening the stream throws and "" comes back.
        dir.mkdirs();
        // The time suffix keeps saves under the same name apart, unless two fall in the same
        // millisecond.
        File file = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100. Try-with-resources closes the stream either way.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return file.getAbsolutePath();
    }
}
