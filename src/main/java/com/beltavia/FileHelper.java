package com.beltavia;

/**
 * Where the plugin keeps its files: the app's files folder on external storage.
 */
public class FileHelper {

    public static String getBasicFilePath() {
        // Reads the context saved in AppApplication.onCreate, so it must not be called before that
        // has run.
        return AppApplication.getContext().getExternalFilesDir(null).getAbsolutePath();
    }
}
