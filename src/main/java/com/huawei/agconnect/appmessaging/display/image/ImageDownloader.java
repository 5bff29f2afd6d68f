/*
 * Fetches an image over HTTP on OkHttp's background thread, downsamples it, and saves it as a PNG
 * under the given name in the cache directory. The URL is checked synchronously. Decoding and file
 * writing then happen inside the enqueued callback, so the method returns before the file exists.
 * Failures at any step are only logged, and the caller gets no result or signal.
 */
package com.huawei.agconnect.appmessaging.display.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.agconnect.common.api.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片下载工具
 */
public class ImageDownloader {
    private static final String TAG = "c";

    /**
     * Returns at once for an empty or unparseable URL. A new OkHttpClient is built on every call.
     */
    public static void download(String url, final String filename, final File cacheDir) {
        OkHttpClient client = new OkHttpClient();
        if (TextUtils.isEmpty(url)) {
            Logger.e(TAG, "download image error, url is empty");
            return;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            Logger.e(TAG, "download image error, url is: " + url);
            return;
        }
        Request request = new Request.Builder().get().url(httpUrl).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, "download image error:" + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() != null) {
                    try {
                        byte[] imgByte = response.body().bytes();

                        // 压缩图片
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first decode only fills outWidth and outHeight without allocating
                        // pixels, so the bitmap it returns is not used.
                        options.inJustDecodeBounds = true;
                        Bitmap myBitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, options);
                        int width = options.outWidth;
                        int height = options.outHeight;

                        int maxResolution = Math.max(width, height);
                        // Integer division sets the sample size. A 2500x1200 image has a longer
                        // side of 2500, which gives 2500 / 1000 = 2. A longer side of up to 1999
                        // px gives 1, so the image is decoded at full size.
                        options.inSampleSize = maxResolution > 1000 ? (maxResolution / 1000) : 1;
                        options.inJustDecodeBounds = false;
                        myBitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, options);

                        // A null bitmap means the bytes could not be decoded, and then nothing is
                        // written.
                        if (myBitmap != null) {
                            // 先写入带时间戳的临时文件
                            File tmpFile = new File(cacheDir, System.currentTimeMillis() + filename);
                            try (FileOutputStream fileOutputStream = new FileOutputStream(tmpFile)) {
                                myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                fileOutputStream.flush();
                            }

                            // 重命名为目标文件名
                            if (!tmpFile.renameTo(new File(cacheDir, filename))) {
                                Logger.e(TAG, "download image fail");
                            }
                        }
                    } catch (IOException e) {
                        Logger.e(TAG, "download image fail: " + e);
                    }
                }
            }
        });
    }
}
