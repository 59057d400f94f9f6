/*
 * Sends form POST requests with an async HTTP client and passes the outcome to a caller's Handler
 * as a Message. A success gives what = 1, a failure gives what = -1, and in both cases obj holds
 * the response body as a String, or "" when there is none. The response callbacks run on the main
 * looper. Each call builds a new client and stores it in the shared static field.
 */
package com.ralrotia.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * HTTP请求客户端
 */
public class AppClient
{
    private static AsyncHttpClient client;

    //用于POST全URL请求
    public static void postAbsoluteUrl(String url, RequestParams params, final Handler handler)
    {
        // A fresh client per call replaces the one from the previous call.
        client = new AsyncHttpClient();
        // Up to 3 retries with 5000 ms between them, on top of a 15 s connect timeout.
        client.setMaxRetriesAndTimeout(3, 5000);
        //请求连接超时时间
        client.setConnectTimeout(15 * 1000);
        // Results are handled on the main looper, so the handler receives them on the main thread.
        client.post(url,params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error)
            {
                if (error != null) 
                {
                    error.printStackTrace();
                }
                Message msg = new Message();
                msg.what = -1;//请求失败
                String s = "";
                if (responseBody != null) 
                {
                    //错误信息不为空
                    s = new String(responseBody);
                    System.err.println("SQ requestError:" + s);
                }
                msg.obj = s;//需要返回的字符串
                // With a null handler the result is dropped after logging.
                if (handler != null)
                    handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                byte[] response) 
            {
                Message msg = new Message();
                msg.what = 1;//网络请求，返回成功
                String s = "";
                if(response!=null)
                {	
                	s=new String(response);   
                }
                msg.obj = s;//需要返回的字符串
                if (handler != null) 
                {
                	handler.sendMessage(msg);
                }
            }
        });
    }
    
}
