/*
 * Shows a message image in an ImageView through Picasso, using a locally cached file when one
 * exists and otherwise the network URL. The message type picks the image transformation. The tag
 * passed to load lets cancel drop requests that are still pending.
 */
package com.huawei.agconnect.appmessaging.display.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.huawei.agconnect.appmessaging.display.layout.BannerTransformation;
import com.huawei.agconnect.appmessaging.display.layout.CardTransformation;
import com.huawei.agconnect.appmessaging.model.MessageType;
import com.huawei.agconnect.common.api.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;

/**
 * 图片加载
 */
public class ImageLoader {
    private static final String TAG = "a";

    /**
     * The callback must be non-null because it is notified on every path: at once with success for
     * an empty URL, or otherwise when Picasso finishes.
     */
    public static void load(MessageType type, boolean isLandscape, final String url, final ImageView target, final Object tag,
        final Callback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onSuccess();
            return;
        }

        // CARD messages get a transformation bound to the target view, and every other type gets
        // the banner transformation with the orientation flag.
        Transformation transformation = type == MessageType.CARD ?
            new CardTransformation(target) :
            new BannerTransformation(isLandscape);

        File file = FileCache.getInstance().getCachedFile(url);
        if (file != null && file.exists()) {
            Picasso.get().load(file).tag(tag).transform(transformation).into(target, new Callback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onError(Exception e) {
                    // When the cached file fails to load, the URL is tried with the same tag and
                    // transformation, and the outer callback receives that result.
                    Picasso.get().load(url).tag(tag).transform(transformation).into(target, callback);
                }
            });
        } else {
            Logger.i(TAG, "image file not exist,download from network");
            Picasso.get().load(url).tag(tag).transform(transformation).into(target, callback);
        }
    }

    public static void cancel(Object tag) {
        // A null tag is ignored.
        if (tag != null) {
            Picasso.get().cancelTag(tag);
        }
    }
}
