/*
 * Stand-in for the Pgyer SDK's HTTP request builder (not served): a request to one URL with a
 * method and a multipart form body of text fields, one file and images.
 */
package com.pgyersdk.f;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class d {
    private static final String BOUNDARY = "----PgyFormBoundary" + System.currentTimeMillis();

    private final String url;
    private String method = "GET";
    private ByteArrayOutputStream body;

    public d(String url) {
        this.url = url;
    }

    public d a(String method) {
        this.method = method;
        return this;
    }

    public d a(Map<String, String> params, Context context, File file, List<Uri> imageUris) throws IOException {
        body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                part(param.getKey(), null);
                body.write(param.getValue().getBytes("UTF-8"));
                body.write("\r\n".getBytes("UTF-8"));
            }
        }
        if (file != null) {
            part("file", file.getName());
            copy(new FileInputStream(file));
        }
        for (int i = 0; i < imageUris.size(); i++) {
            Uri uri = imageUris.get(i);
            part("image" + i, uri.getLastPathSegment());
            copy(context.getContentResolver().openInputStream(uri));
        }
        body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return this;
    }

    public HttpURLConnection a() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            connection.setFixedLengthStreamingMode(body.size());
            OutputStream out = connection.getOutputStream();
            body.writeTo(out);
            out.close();
        }
        return connection;
    }

    private void part(String name, String fileName) throws IOException {
        String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"";
        if (fileName != null) {
            head += "; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream";
        }
        body.write((head + "\r\n\r\n").getBytes("UTF-8"));
    }

    private void copy(InputStream in) throws IOException {
        try {
            a(in, body);
        } finally {
            in.close();
        }
        body.write("\r\n".getBytes("UTF-8"));
    }

    static void a(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
