/*
 * Answers come from fixed colour rules rather than a trained model, so red, green and blue are the
 * only labels, and the count of model requests is a test hook with no counterpart in the real
 * service.
 */
package com.baidu.ai.edge.online;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Baidu online model service (a server that can't be had), on 127.0.0.1 at a free
 * port. POST /oauth/token (client_credentials) gives an access token for the credentials it was
 * started with. POST /classify and /detect with ?access_token= take {"image": base64 PNG/JPEG,
 * "threshold"} and answer {"results": [...]} worked out from the image: classify scores the red,
 * green and blue shares of the image; detect boxes the pixels where one channel dominates, scored
 * by how much of the box they fill, keeping those at or over the threshold. Other paths or tokens
 * get a body with error_msg and no results.
 */
public class OnlineModelServer {
    private static final String[] COLOURS = {"red", "green", "blue"};

    private final String clientId;
    private final String clientSecret;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final AtomicInteger modelRequests = new AtomicInteger();
    private HttpServer server;

    public OnlineModelServer(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/oauth/token", this::token);
        server.createContext("/", this::model);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The URL of a model on this server: "classify" or "detect". */
    public String url(String model) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + model;
    }

    /** How many model requests (images) have been posted. */
    public int modelRequests() {
        return modelRequests.get();
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if ("client_credentials".equals(form.get("grant_type")) && clientId.equals(form.get("client_id"))
                && clientSecret.equals(form.get("client_secret"))) {
            String token = UUID.randomUUID().toString();
            // Tokens stay valid until the server stops, whatever expires_in reports, while the
            // real service's tokens lapse.
            tokens.add(token);
            answer(exchange, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":86400}");
        } else {
            answer(exchange, 401, "{\"error\":\"invalid_client\"}");
        }
    }

    private void model(HttpExchange exchange) throws IOException {
        modelRequests.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        try {
            String token = parse(exchange.getRequestURI().getRawQuery()).get("access_token");
            if (token == null || !tokens.contains(token)) {
                answer = "{\"error_msg\":\"invalid access token\"}";
            } else if (!path.equals("/classify") && !path.equals("/detect")) {
                answer = "{\"error_msg\":\"no such model: " + path + "\"}";
            } else {
                JSONObject request = new JSONObject(body);
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(
                        Base64.getDecoder().decode(request.getString("image"))));
                if (image == null) {
                    throw new IllegalArgumentException("not an image");
                }
                JSONArray results = path.equals("/classify") ? classify(image)
                        : detect(image, request.optDouble("threshold", 0));
                answer = new JSONObject().put("results", results).toString();
            }
        } catch (JSONException | IllegalArgumentException e) {
            answer = "{\"error_msg\":\"bad request\"}";
        }
        answer(exchange, 200, answer);
    }

    private static JSONArray classify(BufferedImage image) throws JSONException {
        long[] sums = new long[3];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                for (int c = 0; c < 3; c++) {
                    sums[c] += (rgb >> (16 - 8 * c)) & 0xff;
                }
            }
        }
        long total = Math.max(1, sums[0] + sums[1] + sums[2]);
        List<JSONObject> results = new ArrayList<>();
        for (int c = 0; c < 3; c++) {
            results.add(new JSONObject().put("name", COLOURS[c]).put("score", (double) sums[c] / total));
        }
        results.sort((a, b) -> Double.compare(b.optDouble("score"), a.optDouble("score")));
        return new JSONArray(results);
    }

    private static JSONArray detect(BufferedImage image, double threshold) throws JSONException {
        JSONArray results = new JSONArray();
        // Gives at most one box per colour, because every pixel where that channel dominates joins
        // one bounding box, where a real detector can report several objects with one label: 10x10
        // red squares at x 0..9 and 20..29 (y 0..9) come back as one 30x10 red box scored 200/300,
        // about 0.67.
        for (int c = 0; c < 3; c++) {
            int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = -1, bottom = -1, count = 0;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = image.getRGB(x, y);
                    boolean dominant = true;
                    for (int o = 0; o < 3; o++) {
                        int value = (rgb >> (16 - 8 * o)) & 0xff;
                        dominant &= o == c ? value >= 128 : value < 128;
                    }
                    if (dominant) {
                        left = Math.min(left, x);
                        top = Math.min(top, y);
                        right = Math.max(right, x);
                        bottom = Math.max(bottom, y);
                        count++;
                    }
                }
            }
            if (count == 0) {
                continue;
            }
            int width = right - left + 1;
            int height = bottom - top + 1;
            double score = (double) count / (width * height);
            if (score >= threshold) {
                results.put(new JSONObject().put("name", COLOURS[c]).put("score", score)
                        .put("location", new JSONObject().put("left", left).put("top", top)
                                .put("width", width).put("height", height)));
            }
        }
        return results;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> values = new HashMap<>();
        if (form != null) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
