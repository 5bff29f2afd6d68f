/*
 * Stand-in for the Pgyer SDK's response reader (not served): the answer body of a connection as
 * UTF-8 text (the error body for an error status, empty when there is none).
 */
package com.pgyersdk.f;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class j {
    public static String a(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            d.a(in, out);
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
