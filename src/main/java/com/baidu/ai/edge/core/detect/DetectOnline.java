/*
 * Sends a bitmap and a score threshold to a remote detection service on a new thread, then turns
 * the JSON reply into DetectionResultModel objects for a listener. The access token comes from
 * BaseOnline using the stored Context. Failures are mapped to BaseException codes: 5000 when no
 * token is obtained, 5001 for network errors and 5002 for malformed responses.
 */
package com.baidu.ai.edge.core.detect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.baidu.ai.edge.core.base.BaseException;
import com.baidu.ai.edge.core.base.BaseOnline;
import com.baidu.ai.edge.core.base.IStatisticsResultModel;
import com.baidu.ai.edge.core.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetectOnline extends BaseOnline implements DetectInterface {

    /**
     * Kept so the background thread can fetch the access token.
     */
    private Context context;

    public DetectOnline(String clientId, String clientSecret, String model, Context context) {
        super(clientId, clientSecret, model);
        this.context = context;
    }

    @Override
    public List<DetectionResultModel> detect(Bitmap bitmap) throws BaseException {
        return null;
    }

    @Override
    public List<DetectionResultModel> detect(Bitmap bitmap, float threshold) throws BaseException {
        return null;
    }

    @Override
    public IStatisticsResultModel detectPro(Bitmap bitmap) throws BaseException {
        return null;
    }

    /**
     * Returns at once and calls the listener on the worker thread, not the caller's, so a listener
     * that touches views must hand that work to the main thread.
     */
    @Override
    public void detect(final Bitmap bitmap, final float threshold, final OnResultListener onResultListener) {
        // The online request runs on its own thread; the result goes to the listener.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String accessToken = getAccessToken(context);
                            // A null token ends the run before any HTTP request is made.
                            if (accessToken == null) {
                                onResultListener.onError(new BaseException(5000, "get accessToken error"));
                                return;
                            }
                            // The threshold is only sent with the request; no score filtering
                            // happens locally.
                            Map<String, Float> params = new HashMap<>();
                            params.put("threshold", threshold);
                            String response = HttpUtil.post(getAccessToken(context), bitmap, params);
                            List<DetectionResultModel> detectionResultModels = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply without a results array, or an entry missing its name, score
                            // or location fields, throws JSONException and yields code 5002 with
                            // no partial results.
                            JSONArray jsonArray = jsonObject.getJSONArray("results");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                DetectionResultModel resultModel = new DetectionResultModel();
                                resultModel.setLabel(object.getString("name"));
                                // The JSON score is a double narrowed to float.
                                resultModel.setConfidence((float) object.getDouble("score"));
                                Rect r = new Rect();
                                // For example, left 10, top 20, width 30 and height 40 give
                                // Rect(10, 20, 40, 60).
                                int left = object.getJSONObject("location").getInt("left");
                                int top = object.getJSONObject("location").getInt("top");
                                // location gives width and height; Rect needs right and bottom
                                r.set(left, top,
                                        left + object.getJSONObject("location").getInt("width"),
                                        top + object.getJSONObject("location").getInt("height"));
                                resultModel.setBounds(r);
                                detectionResultModels.add(resultModel);
                            }
                            // An empty results array still reports success, with an empty list.
                            onResultListener.onResult(detectionResultModels);
                        } catch (IOException e) {
                            // Only IOException and JSONException are caught; any other exception
                            // escapes run and ends the thread without calling the listener.
                            onResultListener.onError(new BaseException(5001, "network error", e));
                        } catch (JSONException e) {
                            onResultListener.onError(new BaseException(5002, "response error", e));
                        }
                    }
                }
        ).start();
    }

    @Override
    public void destroy() throws BaseException {

    }
}
