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
    private Context a;          //上下文对象
    private String c;               //请求地址
    private String d;           //提交内容
    private List<String> e;  //图片列表
    private File f;                //文件对象
    private ProgressDialog g;  //提示弹框
    private Handler b_3;
    private boolean h;
    private String i;
    private String j_2;

    public r(Context context, String mail, String url, String content, List<String> imagePaths, File file, Handler handler, String moreParams)
    {
        this.a = context;
        this.c = url;
        this.d = content;
        this.e = imagePaths;
        this.f = file;
        this.b_3 = handler;
        this.h = true;
        this.i = mail;
        this.j_2 = moreParams;
        if(context!=null)
            com.pgyersdk.c.a_2.c(context);
    }

    public void a(boolean showProgress)
    {
        this.h = showProgress;
    }

    @Override
    protected void onPreExecute()
    {
        String loadingDesc = com.pgyersdk.c.b.a(1061);
        if ((null == g || !g.isShowing()) && h)
        {
            g = ProgressDialog.show(a, "", loadingDesc, true, false);
        }
    }

    @Override
    protected HashMap<String, String> doInBackground(Void... params)
    {

        return a();
    }

    @Override
    protected void onPostExecute(HashMap<String, String> result)
    {
        if (null != g)
        {
            try
            {
                g.dismiss();
                g = null;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        //关闭当前的提交界面
        if (a instanceof FeedbackActivity)
        {
            Activity activity = (Activity) this.a;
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

            b_3.sendMessage(msg);
        } catch (Exception e)
        {
            Message msg = new Message();
            msg.what = 20002;
            b_3.sendMessage(msg);
        }
    }


    /**
     * 提交数据并返回服务器响应信息
     * @return 包含状态码（status）和服务器响应内容（response）的映射
     */
    private HashMap<String, String> a()
    {
        HttpURLConnection urlConnection = null;
        HashMap<String, String> result = new HashMap<String, String>();
        try
        {
            Map<String, String> params = com.pgyersdk.a.a_2.b();
            params.put("content", d);
            params.put("mail", i);
            params.put("moreParams", j_2);

            List<Uri> uris = new ArrayList<Uri>();
            for (String imagePath : e)
            {
                uris.add(Uri.fromFile(new File(imagePath)));
            }
            // 发送Post请求
            com.pgyersdk.f.d request = new com.pgyersdk.f.d(c);
            urlConnection = request.a("POST").a(params, a, f, uris).a();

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
