package com.baidu.ai.edge.core.base;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Baidu edge SDK's online model base (not served): fetches an OAuth 2.0 access
 * token with the client credentials from the token endpoint on the model URL's host, keeps it, and
 * hands out the model URL carrying it.
 */
public class OnlineModelBase {
    private final String apiKey;
    private final String secretKey;
    private final String url;
    private String accessToken;

    public OnlineModelBase(String apiKey, String secretKey, String url) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        this.url = url;
    }

    /**
     * Returns the model URL with the access token, or null when the service gave no token; an
     * IOException when the service can't be reached.
     */
    public String getAccessToken(Context context) throws IOException {
        if (accessToken == null) {
            HttpURLConnection conn = (HttpURLConnection) new URL(new URL(url), "/oauth/token").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String form = "grant_type=client_credentials&client_id=" + URLEncoder.encode(apiKey, "UTF-8")
                    + "&client_secret=" + URLEncoder.encode(secretKey, "UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try {
                JSONObject json = new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                accessToken = json.optString("access_token", null);
            } catch (JSONException e) {
                return null;
            }
            if (accessToken == null) {
                return null;
            }
        }
        return url + (url.contains("?") ? "&" : "?") + "access_token=" + URLEncoder.encode(accessToken, "UTF-8");
    }
}
