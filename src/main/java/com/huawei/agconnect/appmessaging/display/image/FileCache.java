/*
 * Maps an image url to a file in the app cache's appmessaging folder. The file name is the url's
 * String.hashCode in hex; for example, "a" hashes to 97 and gives the name 61.
 */
package com.huawei.agconnect.appmessaging.display.image;

import com.huawei.agconnect.AGConnectInstance;

import java.io.File;

/**
 * 消息图片的缓存位置：ImageDownloader 写入的文件夹和文件名
 */
public class FileCache {
    private static final FileCache INSTANCE = new FileCache();

    private FileCache() {
    }

    public static FileCache getInstance() {
        return INSTANCE;
    }

    public File getCacheDir() {
        // The folder is created on each call; mkdirs just returns false when it already exists.
        File dir = new File(AGConnectInstance.getInstance().getContext().getCacheDir(), "appmessaging");
        dir.mkdirs();
        return dir;
    }

    public String getFileName(String url) {
        return Integer.toHexString(url.hashCode());
    }

    public File getCachedFile(String url) {
        return new File(getCacheDir(), getFileName(url));
    }
}
