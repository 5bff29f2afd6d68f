/*
 * Tests the online classify and detect clients against a local OnlineModelServer that is started
 * before each test and stopped after it. Each client call reports through a listener, which pushes
 * either the result list or the BaseException onto a shared queue. The test then waits up to ten
 * seconds for that answer, so a missing callback shows up as null and fails the cast or assertion.
 * Each test draws its own picture on the same 100x100 bitmap before calling.
 */
package com.baidu.ai.edge.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.baidu.ai.edge.core.base.BaseException;
import com.baidu.ai.edge.core.classify.ClassificationResultModel;
import com.baidu.ai.edge.core.classify.ClassifyInterface;
import com.baidu.ai.edge.core.classify.ClassifyOnline;
import com.baidu.ai.edge.core.detect.DetectInterface;
import com.baidu.ai.edge.core.detect.DetectOnline;
import com.baidu.ai.edge.core.detect.DetectionResultModel;
import com.baidu.ai.edge.online.OnlineModelServer;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnlineModelsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The clients must present id "id" and secret "secret"; any other secret is refused with code
     * 5000.
     */
    private final OnlineModelServer server = new OnlineModelServer("id", "secret");
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private final Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

    @Before
    public void start() throws Exception {
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private Object classify(String secret, String url) throws InterruptedException {
        new ClassifyOnline("id", secret, url, app).classify(bitmap, new ClassifyInterface.OnResultListener() {
            public void onResult(List<ClassificationResultModel> results) {
                answers.add(results);
            }

            public void onError(BaseException e) {
                answers.add(e);
            }
        });
        // poll returns null on timeout rather than throwing.
        return answers.poll(10, TimeUnit.SECONDS);
    }

    private static int code(Object answer) {
        return ((BaseException) answer).getErrorCode();
    }

    @Test
    public void classifyParsesTheResults() throws Exception {
        bitmap.eraseColor(Color.rgb(200, 50, 0));
        // A solid bitmap of rgb(200, 50, 0) is expected to come back as red 0.8 first, then green
        // 0.2.
        List<ClassificationResultModel> results = (List<ClassificationResultModel>) classify("secret", server.url("classify"));
        assertEquals("red", results.get(0).getName());
        assertEquals(0.8f, results.get(0).getScore(), 0.001f);
        assertEquals("green", results.get(1).getName());
        assertEquals(0.2f, results.get(1).getScore(), 0.001f);
    }

    @Test
    public void classifyErrors() throws Exception {
        // A bad secret gives 5000, and the server counts no model request, so the check happens
        // before any model runs.
        assertEquals(5000, code(classify("wrong", server.url("classify"))));
        assertEquals(0, server.modelRequests());
        // An unknown model path gives 5002.
        assertEquals(5002, code(classify("secret", server.url("unknown"))));
        // Starting and then stopping a server leaves a url that nothing listens on, which the
        // client reports as 5001.
        OnlineModelServer down = new OnlineModelServer("id", "secret");
        down.start();
        down.stop();
        assertEquals(5001, code(classify("secret", down.url("classify"))));
    }

    @Test
    public void detectSendsTheThresholdAndMapsLocationsToRects() throws Exception {
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // The red rectangle fills its whole box, which is why the test expects confidence 1 and
        // bounds equal to the drawn rect.
        canvas.drawRect(10, 20, 40, 60, paint);
        paint.setColor(Color.GREEN);
        canvas.drawCircle(70, 70, 20, paint);
        // 0.9 is the threshold sent to the server; objects scoring below it are left out of the
        // results.
        new DetectOnline("id", "secret", server.url("detect"), app).detect(bitmap, 0.9f,
                new DetectInterface.OnResultListener() {
                    public void onResult(List<DetectionResultModel> results) {
                        answers.add(results);
                    }

                    public void onError(BaseException e) {
                        answers.add(e);
                    }
                });
        // the green circle fills less than 0.9 of its box
        List<DetectionResultModel> results = (List<DetectionResultModel>) answers.poll(10, TimeUnit.SECONDS);
        assertEquals(1, results.size());
        assertEquals("red", results.get(0).getLabel());
        assertEquals(1f, results.get(0).getConfidence(), 0);
        assertEquals(new Rect(10, 20, 40, 60), results.get(0).getBounds());
    }
}
