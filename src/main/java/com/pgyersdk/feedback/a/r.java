package com.pgyersdk.feedback.a;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.pgyersdk.feedback.FeedbackActivity;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于向服务器发起反馈信息（图片+文件）的异步线程
 */
public class r extends AsyncTask<Void, Void, HashMap<String, String>> {
    private Context context;          //上下文对象
    private String url;               //请求地址
    private String content;           //提交内容
    private List<String> imagePaths;  //图片列表
    private File file;                //文件对象
    private ProgressDialog progressDialog;  //提示弹框
    private Handler handler;
    private boolean showProgress;
    private String mail;
    private String moreParams;

    public r(Context context, String mail, String url, String content, List<String> imagePaths, File file, Handler handler, String moreParams)
    {
        this.context = context;
        this.url = url;
        this.content = content;
        this.imagePaths = imagePaths;
        this.file = file;
        this.handler = handler;
        this.showProgress = true;
        this.mail = mail;
        this.moreParams = moreParams;
        if(context!=null)
            com.pgyersdk.c.a_2.c(context);
    }

    public void a(boolean showProgress)
    {
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute()
    {
        String loadingDesc = com.pgyersdk.c.b.a(1061);
        if ((null == progressDialog || !progressDialog.isShowing()) && showProgress)
        {
            progressDialog = ProgressDialog.show(context, "", loadingDesc, true, false);
        }
    }

    @Override
    protected HashMap<String, String> doInBackground(Void... params)
    {

        return postFeedback();
    }

    @Override
    protected void onPostExecute(HashMap<String, String> result)
    {
        if (null != progressDialog)
        {
            try
            {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        //关闭当前的提交界面
        if (context instanceof FeedbackActivity)
        {
            Activity activity = (Activity) this.context;
            activity.finish();

        }

        try
        {
            String response = result.get("response");

            Message msg = new Message();
            if (com.pgyersdk.f.k.a(response))
            {
                msg.what = 20002;
            } else
            {
                JSONObject jsonObject = new JSONObject(response);
                int code = jsonObject.getInt("code");
                if (code == 0)
                {
                    msg.what = 20001;
                } else
                {
                    msg.what = 20002;
                }

            }

            handler.sendMessage(msg);
        } catch (Exception e)
        {
            Message msg = new Message();
            msg.what = 20002;
            handler.sendMessage(msg);
        }
    }


    /**
     * 提交数据并返回服务器响应信息
     * @return 包含状态码（status）和服务器响应内容（response）的映射
     */
    private HashMap<String, String> postFeedback()
    {
        HttpURLConnection urlConnection = null;
        HashMap<String, String> result = new HashMap<String, String>();
        try
        {
            Map<String, String> params = com.pgyersdk.a.a_2.b();
            params.put("content", content);
            params.put("mail", mail);
            params.put("moreParams", moreParams);

            List<Uri> uris = new ArrayList<Uri>();
            for (String imagePath : imagePaths)
            {
                uris.add(Uri.fromFile(new File(imagePath)));
            }
            // 发送Post请求
            com.pgyersdk.f.d request = new com.pgyersdk.f.d(url);
            urlConnection = request.a("POST").a(params, context, file, uris).a();

            // 连接
            urlConnection.connect();

            result.put("status", String.valueOf(urlConnection.getResponseCode()));
            result.put("response", com.pgyersdk.f.j.a(urlConnection));
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (null != urlConnection)
            {
                urlConnection.disconnect();
            }
        }

        return result;
    }
}
