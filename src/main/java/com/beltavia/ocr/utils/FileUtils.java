/*
 * Mirrors app assets into a directory "zmcore" under external storage so they can be opened by
 * file path. getFilePath copies one asset on first request and afterwards returns the existing
 * copy. getFilePaths lists the cache directory and copies every asset of the folder only when that
 * directory is empty. Failures are printed and give an empty string or empty array instead of
 * exceptions.
 */
package com.beltavia.ocr.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private static String getCacheDir(String child) {
        // The path is returned whether or not creating the directory succeeded.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "zmcore" + File.separator + child);
        if (!dir.exists() || !dir.isDirectory()) {
            mkDir(dir);
            return dir.getAbsolutePath();
        }
        return dir.getAbsolutePath();
    }

    // Copies the asset into the cache directory if it is not there yet
    public static String getFilePath(Context context, String dirRelPath, String name) {
        // An existing file of this name is returned as is, without comparing it to the asset.
        String filePath = getCacheDir(dirRelPath) + File.separator + name;
        File file = new File(filePath);
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            try {
                InputStream in = context.getAssets().open(dirRelPath + File.separator + name);
                // The whole asset is read into one buffer sized by available() and written out in
                // a single call.
                int size = in.available();
                byte[] buffer = new byte[size];
                in.read(buffer);
                in.close();
                FileOutputStream out = new FileOutputStream(file);
                out.write(buffer);
                out.close();
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached only after a failed copy, so callers must treat an empty string as failure.
        return "";
    }

    public static String[] getFilePaths(Context context, String dirRelPath) {
        String dirAbsPath = getCacheDir(dirRelPath);
        File[] list = new File(dirAbsPath).listFiles();
        // If the directory holds any file, that listing is returned as is; e.g. one file cached
        // out of three assets yields one path.
        if (list == null || list.length == 0) {
            String[] fileArray = new String[0];
            try {
                String[] fileNameArray = context.getAssets().list(dirRelPath);
                if (fileNameArray != null) {
                    fileArray = new String[fileNameArray.length];
                    // Each asset is copied through getFilePath, so a failed copy leaves an empty
                    // string in its slot.
                    for (int i = 0; i < fileNameArray.length; i++)
                        fileArray[i] = getFilePath(context, dirRelPath, fileNameArray[i]);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return fileArray;
        } else {
            String[] fileArray = new String[list.length];
            for (int i = 0; i < list.length; i++)
                fileArray[i] = list[i].getAbsolutePath();
            return fileArray;
        }
    }

    /**
     * Creates missing parent directories first by recursion, then this one.
     */
    public static boolean mkDir(final File dir) {
        if (!dir.getParentFile().exists()) {
            boolean returnValue;
            do {
                returnValue = mkDir(dir.getParentFile());
                dir.mkdir();
            } while (!(!returnValue || !dir.exists() || !dir.isDirectory()));
        } else {
            dir.mkdir();
        }
        return false;
    }
}
