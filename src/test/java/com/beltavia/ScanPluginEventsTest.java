/*
 * Checks the scan_event stream of ScanPlugin registered on a FlutterHost. After listen(), each
 * broadcast from a hardware scanner action, the app's barcode action or the push action arrives in
 * host.events as one map. Once onCancel has run, none of them arrives. The upload method is
 * checked against a local OssServer: the file is stored under the given name, then either deleted,
 * or kept and announced by an event.
 */
package com.beltavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.EventChannel;
import oss.OssServer;

@RunWith(RobolectricTestRunner.class)
public class ScanPluginEventsTest {
    private final FlutterHost host = FlutterHost.withScanPlugin();

    /**
     * A HashMap is used because Map.of rejects null values, and the expected img is null for
     * hardware scanner broadcasts.
     */
    private static Map<String, Object> scan(String text, String company) {
        Map<String, Object> map = new HashMap<>(Map.of("text", text, "company", company));
        map.put("img", null);
        return map;
    }

    private List<Intent> scannerBroadcasts() {
        Bundle zkc = new Bundle();
        zkc.putString("code", "JT1234567890123");
        // One intent per scanner action, each with that action's own extra name. The urovo intent
        // carries 17 bytes with length 15, so only the first 15 characters are expected and the
        // trailing "xx" is dropped. The zkc intent carries its code inside a Bundle under "code".
        return Arrays.asList(
                new Intent("android.intent.action.SCANRESULT").putExtra("value", "YT1234567890123"),
                new Intent("urovo.rcv.message").putExtra("barocode", "773012345678901xx".getBytes()).putExtra("length", 15),
                new Intent("com.zkc.scancode").putExtras(zkc),
                new Intent("com.se4500.onDecodeComplete").putExtra("se4500", "sf1234567890"),
                new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", "882123456789"),
                new Intent("nlscan.action.SCANNER_RESULT").putExtra("SCAN_BARCODE1", "4312345678901"),
                new Intent("techain.intent.action.DISPLAY_SCAN_RESULT").putExtra("decode_data", "551234567890123"));
    }

    @Test
    public void eachScannerBroadcastGivesTextImgAndCompany() {
        host.listen();
        for (Intent intent : scannerBroadcasts()) {
            host.broadcast(intent);
        }
        // Events arrive in broadcast order, each with the company derived from the number, for
        // example YTO for the YT number.
        assertEquals(Arrays.asList(scan("YT1234567890123", "YTO"), scan("773012345678901", "STO"),
                scan("JT1234567890123", "JT"), scan("sf1234567890", "SF"), scan("882123456789", "ZTO"),
                scan("4312345678901", "YUNDA"), scan("551234567890123", "HTKY")), host.events);
    }

    @Test
    public void theAppsBarcodeBroadcastGivesItsWholeMap() {
        host.listen();
        Intent intent = new Intent("com.zlxx356.barcode").putExtra("value", "YT 1234");
        Map<String, Object> map = new HashMap<>();
        // The space in "YT 1234" is gone from text.
        map.put("text", "YT1234");
        // Each other extra passes through under its own name with its value unchanged.
        for (String name : new String[]{"img", "ocrImg", "company", "engine", "phone", "name", "scanYype", "oss_upload"}) {
            intent.putExtra(name, name + "!");
            map.put(name, name + "!");
        }
        host.broadcast(intent);
        assertEquals(Arrays.asList(map), host.events);
    }

    @Test
    public void aPushBroadcastGivesTitleContentAndType() {
        host.listen();
        host.broadcast(new Intent("ali.intent.action.push.message").putExtra("title", "New parcel").putExtra("content", "Shelf A3"));
        // A push event holds exactly title, content and type "push".
        assertEquals(Arrays.asList(Map.of("title", "New parcel", "content", "Shelf A3", "type", "push")), host.events);
    }

    @Test
    public void onCancelUnregistersEveryReceiver() {
        host.listen();
        ((EventChannel.StreamHandler) host.handlers.get("scan_event")).onCancel(null);
        for (Intent intent : scannerBroadcasts()) {
            host.broadcast(intent);
        }
        // Even the app's barcode and push actions produce nothing after onCancel, so the events
        // list stays empty.
        host.broadcast(new Intent("com.zlxx356.barcode").putExtra("value", "1"));
        host.broadcast(new Intent("ali.intent.action.push.message"));
        assertEquals(Arrays.asList(), host.events);
    }

    @Test
    public void uploadPutsTheFileThenDeletesItOrSendsAnEvent() throws Exception {
        OssServer server = new OssServer();
        server.start();
        try {
            host.listen();
            File photo = new File(FileHelper.getBasicFilePath(), "YT1.jpg");
            byte[] bytes = "jpeg".getBytes();
            Files.write(photo.toPath(), bytes);
            // With delete set to true, the loop waits up to 300 × 100 ms = 30 s for the plugin to
            // delete the file. The object is stored under "zqgp-img/" followed by the given name.
            host.method("upload", "path", photo.getPath(), "waybillNo", "YT1", "name", "img/YT1.jpg", "delete", true);
            for (int i = 0; i < 300 && photo.exists(); i++) {
                Thread.sleep(100);
            }
            assertArrayEquals(bytes, server.object("zqgp-img/img/YT1.jpg"));
            assertFalse(photo.exists());

            Files.write(photo.toPath(), bytes);
            // With delete set to false, the file stays and one event arrives. Reading it as
            // events.get(0) also shows the first upload sent no event.
            host.method("upload", "path", photo.getPath(), "waybillNo", "YT2", "name", "img/YT2.jpg", "delete", false);
            host.awaitEvents(1);
            assertTrue(photo.exists());
            assertArrayEquals(bytes, server.object("zqgp-img/img/YT2.jpg"));
            Map<?, ?> event = (Map<?, ?>) host.events.get(0);
            // The event carries oss_upload "1" and the waybillNo as text.
            assertEquals("1", event.get("oss_upload"));
            assertEquals("YT2", event.get("text"));
        } finally {
            server.stop();
        }
    }
}
