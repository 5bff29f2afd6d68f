/*
 * Gives the image tests a throwaway HTTP server on a free loopback port that answers every request
 * with the same bytes and counts the requests. It also holds helpers that build solid-colour PNGs
 * and that pump Robolectric's main looper until a condition holds.
 */
package com.huawei.agconnect.appmessaging.display;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Serves one image on 127.0.0.1 and counts the requests; helpers for solid PNGs and Picasso's looper. */
final class TestImageServer {
    final AtomicInteger hits = new AtomicInteger();
    final String url;
    private final HttpServer server;

    TestImageServer(byte[] body) throws IOException {
        // Port 0 lets the system choose a free port, which is read back to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so the /image.png in url is never checked.
        server.createContext("/", exchange -> {
            // Counted before answering, so a request counts even if writing the response fails.
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/image.png";
    }

    void stop() {
        server.stop(0);
    }

    static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality of 100 here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds, each moving the main looper 100 ms ahead and sleeping 20 ms of real
        // time so background threads can progress. When the rounds run out it returns quietly and
        // leaves failure to the caller's asserts.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
