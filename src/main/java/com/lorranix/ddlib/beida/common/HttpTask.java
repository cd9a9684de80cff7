/*
 * Runs one HTTP request on a worker thread and reports its progress to a Handler. request stores
 * the method, URL and parameters, then queues the task on TaskScheduler, whose thread calls run.
 * run sends what 0 before connecting, then either what 2 carrying the body text or a decoded
 * Bitmap, or what 1 carrying the exception, and finally frees its scheduler slot. The codes match
 * those handled by BaseHandler and LoadingHandler.
 */
package com.lorranix.ddlib.beida.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class HttpTask implements Runnable{
    // 以GET方式下载图片
    static final int GET = 4;
    /**
     * Method codes below GET have their body read as text after the status check; a code of 0
     * passed to request issues a plain GET that is read the same way.
     */
    static final int POST = 1;
    static final int PUT = 2;
    static final int DELETE = 3;
    private int method;
    private DefaultHttpClient httpClient;
    private String url;
    private Handler handler;
    private List params;
    public HttpTask() {
        // new Handler() binds to the calling thread's Looper, so this constructor must be called
        // on a thread that has one.
        this(new Handler());
    }
    public HttpTask(Handler h) {
        handler = h;
    }

    private void readResponseText(HttpEntity resEntity) throws IOException {
        String line;
        // Lines are joined with no separator, so the body's line breaks are dropped.
        BufferedReader reader = new BufferedReader(new InputStreamReader(resEntity.getContent(),"UTF-8"));
        StringBuffer response = new StringBuffer();
        line = reader.readLine();
        while (line != null) {
            response.append(line);
            line = reader.readLine();
        }
        Message m = Message.obtain(handler, 2, response.toString());
        handler.sendMessage(m);
    }
    
    private void readResponseBitmap(HttpEntity resEntity) throws IOException {
        // The entity is buffered fully in memory before decoding; if the data is not an image,
        // decodeStream yields null, and that null is still sent as a success.
        HttpEntity bufHttpEntity = new BufferedHttpEntity(resEntity);
        Bitmap bitmap = BitmapFactory.decodeStream(bufHttpEntity.getContent());
        Message m = Message.obtain(handler, 2, bitmap);
        handler.sendMessage(m);
	}

    public void request(int m, String url, List params) {
        method = m;
        // Only non-GET requests are tagged with from=android. When a list is given, the tag is
        // added to the caller's own list as a form field; otherwise it is appended to the query,
        // so "a?x=1" becomes "a?x=1&from=android" and "a" becomes "a?from=android", and the new
        // empty list yields an empty form body.
        if(m != GET){
            if(params != null){
            	params.add(new BasicNameValuePair("from", "android"));
            } else {
                params = new ArrayList();
                if(url.indexOf("?") > 0){
                	url = url + "&from=" + "android";
                } else {
                	url = url + "?from=" + "android";
                }
            }
        }
        this.url = url;
        this.params = params;
        TaskScheduler.getInstance().execute(this);
    }
    public void get(String url) {
        request(GET, url, null);
    }
    public void post(String url, List params) {
        request(POST, url, params);
    }

    @Override
    public void run() {
        // Sent before any connection is made, so the handler can show its loading state first.
        Message loadingMsg = Message.obtain(handler, 0);
        handler.sendMessage(loadingMsg);
        HttpResponse response = null;

        httpClient = new DefaultHttpClient();
        CustomRedirectHandler rh = new CustomRedirectHandler();
        httpClient.setRedirectHandler(rh);
        // Both timeouts are in milliseconds, 60 seconds each.
        httpClient.getParams().setParameter("http.connection.timeout", 60000);  // 连接超时
        httpClient.getParams().setParameter("http.socket.timeout", 60000);  // 读取超时 
        try {
            switch(method){
                case 0:
                    response = httpClient.execute(new HttpGet(url));
                    break;
                case POST:
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    
                    response = httpClient.execute(httpPost);
                    break;
                case PUT:
                    HttpPut httpPut = new HttpPut(url);
                    httpPut.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                    response = httpClient.execute(httpPut);
                    break;
                case DELETE:
                    response = httpClient.execute(new HttpDelete(url));
                    break;
                case GET:
                    response = httpClient.execute(new HttpGet(url));
                    // Only a 200 body is decoded; any other status is sent below as the error.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        readResponseBitmap(response.getEntity());
                    }
                    break;
            }
            // Throwing here routes a non-200 status to the same error message as a network
            // failure, and for text methods it keeps the body from being read.
            StatusLine statusLine = response.getStatusLine();
            if(statusLine.getStatusCode() != HttpStatus.SC_OK){
                throw new RuntimeException("请求失败");
            }
            
            if (method < GET) {
            	readResponseText(response.getEntity());
            }
        } catch (Exception e) {
        	e.printStackTrace();
            Message errorMsg = Message.obtain(handler, 1, e);
            handler.sendMessage(errorMsg);
        }

        // Reached after success and after any caught failure alike, so the connection is closed
        // and the next queued task can start.
        httpClient.getConnectionManager().shutdown();
        TaskScheduler.getInstance().taskFinished(this);
    }
}
