package com.pgyersdk.update.javabean;

/**
 * Stand-in for the Pgyer SDK's build description (not served): a published build's version code
 * and download URL.
 */
public class AppBean {
    private final int versionCode;
    private final String downloadURL;

    public AppBean(int versionCode, String downloadURL) {
        this.versionCode = versionCode;
        this.downloadURL = downloadURL;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
