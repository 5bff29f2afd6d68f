package com.baidu.ai.edge.core.util;

import android.graphics.Bitmap;
import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu edge SDK's HTTP helper (not served): posts an image to an online model.
 */
public class HttpUtil {

    /**
     * Posts the bitmap (PNG, base64, under "image") with the params as one JSON object and returns
     * the response body; IOException when the service can't be reached or fails.
     */
    public static String post(String url, Bitmap bitmap, Map<String, Float> params) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Map<String, Object> body = new HashMap<>();
        if (params != null) {
            body.putAll(params);
        }
        body.put("image", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
