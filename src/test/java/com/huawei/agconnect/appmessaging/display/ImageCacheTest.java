/*
 * Checks under Robolectric that the image loader and the downloader both use the file that
 * FileCache maps a URL to. Each test starts a TestImageServer, and tearDown stops it. The loader
 * test writes a red PNG at the cached path while the server serves a blue one. A red pixel in the
 * view and zero server hits then show the file was used. The downloader test fetches a 2500×1200
 * green PNG and expects a 1250×600 file at the cached path, the only entry in the cache directory.
 */
package com.huawei.agconnect.appmessaging.display;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.appmessaging.display.image.FileCache;
import com.huawei.agconnect.appmessaging.display.image.ImageDownloader;
import com.huawei.agconnect.appmessaging.display.image.ImageLoader;
import com.huawei.agconnect.appmessaging.model.MessageType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    /**
     * One shared instance gives both the path the tests write or read and the directory they list.
     */
    private final FileCache cache = FileCache.getInstance();
    private TestImageServer server;

    @Before
    public void setUp() {
        AGConnectInstance.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loaderTakesTheCachedFileBeforeTheNetwork() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = new TestImageServer(TestImageServer.png(8, 8, Color.BLUE));
        // Written before the load and in a different colour from the served image, so the pixel
        // checked later tells which source the loader read.
        Files.write(cache.getCachedFile(server.url).toPath(), TestImageServer.png(8, 8, Color.RED));
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // A one-element array, because the anonymous callback can only change state through a
        // final local, and the idleUntil lambda reads it.
        boolean[] loaded = new boolean[1];
        ImageLoader.load(MessageType.PICTURE, false, server.url, view, this, new Callback() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            // An error leaves the flag false, so idleUntil gives up after its rounds and the
            // asserts below fail.
            @Override
            public void onError(Exception e) {
            }
        });
        // Picasso delivers its result on the main looper, which Robolectric only runs when the
        // test advances it.
        TestImageServer.idleUntil(() -> loaded[0]);
        // Pixel (4, 4) is inside the 8×8 image; red means the cached file was shown, blue would
        // mean the network copy.
        assertEquals(Color.RED, ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(4, 4));
        assertEquals(0, server.hits.get());
    }

    @Test
    public void downloaderWritesTheScaledImageWhereFileCacheFindsIt() throws Exception {
        // Neither the empty nor the malformed URL may throw, and the final assert shows they leave
        // no file in the cache directory.
        ImageDownloader.download("", "empty", cache.getCacheDir());
        ImageDownloader.download("not a url", "bad", cache.getCacheDir());
        server = new TestImageServer(TestImageServer.png(2500, 1200, Color.GREEN));
        // The name comes from getFileName, yet the test looks for the file through getCachedFile,
        // so the two must agree.
        ImageDownloader.download(server.url, cache.getFileName(server.url), cache.getCacheDir());
        File file = cache.getCachedFile(server.url);
        // Waits up to 100 × 50 ms = 5 s, because the file may appear only after download returns;
        // if it never does, readAllBytes throws.
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(50);
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Expects exactly half of 2500×1200 in each dimension, keeping the 25:12 aspect ratio.
        assertEquals(1250, bitmap.getWidth());
        assertEquals(600, bitmap.getHeight());
        assertEquals(Color.GREEN, bitmap.getPixel(0, 0));
        assertArrayEquals(new String[] {file.getName()}, cache.getCacheDir().list());
    }
}
