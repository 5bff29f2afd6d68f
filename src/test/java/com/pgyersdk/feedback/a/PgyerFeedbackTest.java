/*
 * Exercises r and n against a loopback HTTP server. post writes a log file and two image files
 * into a temp folder, runs r with them, waits up to 10 s and drains the main looper. It then
 * returns the last code the handler saw. The tests expect 20001 for a {"code":0} answer, and 20002
 * for code 1, an empty body or a stopped server. The drawing test renders n into 100×100 bitmaps,
 * checks pixels where bars are drawn, and checks that a negative count draws like zero.
 */
package com.pgyersdk.feedback.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pgyersdk.feedback.FeedbackActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PgyerFeedbackTest {
    /**
     * post removes only the last entry, so if a run sent more than one message, the earlier ones
     * would stay here.
     */
    private final List<Integer> results = new ArrayList<>();
    /**
     * Bound to the main looper, so codes land only when post idles it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            results.add(msg.what);
        }
    };
    /**
     * Set by each test before post; an empty string makes the server send no body.
     */
    private String answer;
    /**
     * Written on the server's thread and read after post returns.
     */
    private String received;

    private int post(Context context, String url, boolean dialog) throws Exception {
        File dir = Files.createTempDirectory("pgy").toFile();
        File file = write(dir, "log.txt", "FILEBODY");
        List<String> images = Arrays.asList(write(dir, "a.jpg", "IMAGEONE").getPath(),
                write(dir, "b.jpg", "IMAGETWO").getPath());
        // The text arguments and file contents are the strings the success test later looks for in
        // the request body.
        r task = new r(context, "me@example.com", url, "it crashed", images, file, handler, "extra=1");
        task.a(dialog);
        // get blocks until the background work ends, or throws TimeoutException after 10 s.
        task.execute().get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // Throws IndexOutOfBoundsException if the task posted nothing.
        return results.remove(results.size() - 1);
    }

    private static File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    private HttpServer server() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feedback", exchange -> {
            // The multipart body is read as text; this works because every file holds ASCII.
            received = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            byte[] out = answer.getBytes("UTF-8");
            // In HttpServer a length of -1 means no response body, and 0 would mean chunked, so an
            // empty answer really sends nothing.
            exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void postsTheFormAndReportsSuccessClosingTheFeedbackScreen() throws Exception {
        HttpServer server = server();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/feedback";
        // A started activity is the context, so the test can check afterwards that success
        // finishes it.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        answer = "{\"code\":0}";
        try {
            assertEquals(20001, post(activity, url, true));
        } finally {
            server.stop(0);
        }
        assertTrue(activity.isFinishing());
        // Checks the field names and the log's file name as well as every value, plus the app's
        // package name.
        for (String part : new String[] {"it crashed", "me@example.com", "extra=1", "FILEBODY",
                "IMAGEONE", "IMAGETWO", "name=\"content\"", "name=\"mail\"", "name=\"moreParams\"",
                "filename=\"log.txt\"", activity.getPackageName()}) {
            assertTrue(part, received.contains(part));
        }
    }

    @Test
    public void reportsFailureForAnotherCodeAnEmptyAnswerOrNoServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HttpServer server = server();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/feedback";
        // Three failure paths share code 20002. The last one, with the server stopped, must end in
        // a code rather than an exception escaping get.
        answer = "{\"code\":1}";
        assertEquals(20002, post(context, url, false));
        answer = "";
        assertEquals(20002, post(context, url, false));
        server.stop(0);
        assertEquals(20002, post(context, url, false));
    }

    /**
     * Sets the level and count, lays out a 100×100 view and draws it into a fresh bitmap.
     */
    private static Bitmap draw(n view, int level, int count) {
        view.a(level, count);
        view.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsLevelBarsOrTheCount() {
        n view = new n(RuntimeEnvironment.getApplication());
        Bitmap bars = draw(view, 3, 0);
        // bars start at x 40 and rise by 6 from y 53 (mdpi)
        for (int y : new int[] {53, 47, 41}) {
            // & 0xff keeps the blue channel of the ARGB pixel; above 200 counts as a drawn bar at
            // x 42.
            assertTrue("bar at " + y, (bars.getPixel(42, y) & 0xff) > 200);
        }
        // Level 3 gives three bars, so the spot where a fourth would rise, at y 35, stays dark.
        assertTrue((bars.getPixel(42, 35) & 0xff) < 50);

        // Level -1 with count 0 is the baseline: a count of 7 draws differently, while -4 draws
        // the same.
        Bitmap zero = draw(view, -1, 0);
        assertFalse(draw(view, -1, 7).sameAs(zero));
        assertTrue(draw(view, -1, -4).sameAs(zero));
        // Read right after the draw with -4, so the stored count has become 0.
        assertEquals(0, (int) ReflectionHelpers.getField(view, "count"));
    }
}
