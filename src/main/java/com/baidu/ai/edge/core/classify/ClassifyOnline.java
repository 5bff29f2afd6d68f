/*
 * Classifies a bitmap through a remote HTTP service and reports the outcome through a listener.
 * The listener overload runs on a new background thread: it obtains an access token from the
 * inherited base using the stored context, posts the bitmap with HttpUtil, parses the JSON
 * "results" array into name/score models, and calls onResult or onError.
 */
package com.baidu.ai.edge.core.classify;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.ai.edge.core.base.BaseException;
import com.baidu.ai.edge.core.base.OnlineModelBase;
import com.baidu.ai.edge.core.base.StatisticsResultModel;
import com.baidu.ai.edge.core.util.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyOnline extends OnlineModelBase implements ClassifyInterface {
    /**
     * Kept for the object's lifetime and passed to getAccessToken on every asynchronous call.
     */
    private Context context;

    public ClassifyOnline(String apiKey, String secretKey, String url, Context context) {
        super(apiKey, secretKey, url);
        this.context = context;
    }

    @Override
    public List<ClassificationResultModel> classify(Bitmap bitmap) throws BaseException {
        return null;
    }

    @Override
    public List<ClassificationResultModel> classify(Bitmap bitmap, float threshold) throws BaseException {
        return null;
    }

    @Override
    public void classify(final Bitmap bitmap, final OnResultListener listener) {
        // The caller returns at once, and both listener callbacks run on this worker thread rather
        // than the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Declared outside the try block so the 5002 error message can quote the raw
                // response body.
                String result = "";
                try {
                    String accessToken = getAccessToken(context);
                    // A null token ends the run with code 5000 before any request is sent.
                    if (accessToken == null) {
                        listener.onError(new BaseException(5000,
                                "get accessToken error"));
                        return;
                    }
                    result = HttpUtil.post(getAccessToken(context), bitmap, null);
                    List<ClassificationResultModel> resultModels = new ArrayList<ClassificationResultModel>();
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject resultObject = jsonArray.getJSONObject(i);
                        // A missing "name" or "score" key throws JSONException, so a malformed
                        // entry yields error 5002 and no partial list is delivered.
                        ClassificationResultModel resultModel = new ClassificationResultModel(resultObject.getString(
                                "name"), (float) resultObject.getDouble("score"));
                        resultModels.add(resultModel);
                    }

                    listener.onResult(resultModels);

                } catch (IOException e) {
                    // Any IOException raised inside the try block maps to code 5001.
                    listener.onError(new BaseException(5001, "network error", e));
                } catch (JSONException e) {
                    listener.onError(new BaseException(5002, "response error: "
                            + result, e));
                }
            }
        }).start();
    }

    @Override
    public StatisticsResultModel classifyPro(Bitmap bitmap) throws BaseException {
        return null;
    }

    @Override
    public void destroy() throws BaseException {
    }
}
