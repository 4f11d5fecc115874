/*
 * Builds and sends one HTTP request with OkHttp and hands the result to a Callback. A caller
 * starts with builder(), chains setters for headers, params, path segments, timeouts and extra
 * return values, then calls get, post, put, delete or upload. Each of these builds req and passes
 * it to request, which enqueues the call with this object as OkHttp's callback. The body is read
 * on OkHttp's thread, and success or an HTTP error status is posted to the main thread with the
 * return values appended. A shared Runnable lets the listener resend the same request.
 */
package ir.welvotia.ae.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper implements okhttp3.Callback {



    /**
     * restartMethod resends the last built request; object carries the body string followed by any
     * returnValue items, or on failure the body or null.
     */
    public static interface CallbackInterface {
         public void onResponse(Runnable restartMethod, Object... object);

         public void onFailure(int code, Exception ex, Runnable restartMethod, Object... object);

         public void onEnd();
    }


    /**
     * No-op implementations, so a caller overrides only the callbacks it needs; listener is typed
     * to this class, not the interface.
     */
    public static class Callback implements RequestHelper.CallbackInterface {



        public void onResponse(Runnable restartMethod, Object... object) {

        }

        public void onFailure(int code, Exception ex, Runnable restartMethod, Object... object) {

        }

        @Override
        public void onEnd() {

        }
    }

    public static final String TAG = "RequestHelper";
    public static final String BASE64 = "application/base64; charset=utf-8";

    private MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
    private Headers headers=null;
    private String url = null;
    private Context context = null;
    /**
     * Holds the builder from the last get, post, put, delete or upload; runnable rebuilds from it.
     */
    private Request.Builder req;

    private Callback listener = null;
    private Object[] object;
    private JSONObject params = null;
    private ArrayList<String> paths = null;
    private int connectionTimeout = 30;
    private int writeTimeout = 30;
    private int readTimeout = 30;
    private static RequestHelper instance;
    Call call;



    public RequestHelper header(Headers headers) {
        this.headers = headers;
        return this;
    }

    /**
     * These values come after the response body, so returnValue("a", 2) yields {body, "a", 2} in
     * onResponse.
     */
    public RequestHelper returnValue(Object... object) {
        this.object = object;
        return this;
    }

    /**
     * A JSONException from put is printed and that key is skipped; the helper is still returned.
     */
    public RequestHelper addParam(String key, Object value) {
        if (params == null) {
            params = new JSONObject();
        }
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Segments are added in call order after the URL's existing path and are percent-encoded by
     * HttpUrl.
     */
    public RequestHelper addPath(String s) {
        if (paths == null) {
            paths = new ArrayList<>();
        }
        paths.add(s);
        return this;
    }

    public RequestHelper listener(Callback callback) {
        this.listener = callback;
        return this;
    }

    public RequestHelper setMediaType(String mediaType) {
        this.mediaType = MediaType.parse(mediaType);
        return this;
    }

    public RequestHelper readTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public RequestHelper connectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
        return this;
    }

    public RequestHelper writeTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    /**
     * Each call replaces the static instance; getUrl reads the URL of the helper it is called on.
     */
    public static RequestHelper builder(Context context, String url) {
        instance = new RequestHelper();
        instance.url = url;
        instance.context = context;
        return instance;
    }

    /**
     * With addToUrl each param becomes a query parameter in string form; params {id: 5} with path
     * "users" turn the base URL into base/users?id=5.
     */
    private String getUrl(boolean addToUrl) {
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();

        if (params != null && addToUrl) {
            Iterator<String> iter = params.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    builder.addQueryParameter(key, params.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        if (paths != null) {
            for (String path : paths) builder.addPathSegment(path);
        }
        return builder.build().toString();
    }


    public void get() {
        if ((url = getUrl(true))==null)    return;
        req = new Request.Builder().url(url);
        request(false);
    }



    /**
     * The file goes in one multipart form part under key, with its own file name; params are not
     * sent in either the body or the query.
     */
    public void upload(String key ,File file) {
        if ((url = getUrl(false))==null)    return;
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart(key , file.getName() ,RequestBody.create(MediaType.parse("png/jpeg"), file)).build();
        req = new Request.Builder().url(url).post(requestBody);
        request(false);
    }


    private String addPaths(String url){
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();

        if (params != null ) {
            Iterator<String> iter = params.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    builder.addQueryParameter(key, params.getString(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        if (paths != null) {
            for (String path : paths) builder.addPathSegment(path);
        }
        return builder.build().toString();
    }

    public void post() {
        if ((url = getUrl(false))==null)    return;

        // With no params the body is the empty JSON object "{}".
        if (params == null) params = new JSONObject();
        log(params.toString());
        RequestBody body = RequestBody.create(mediaType, params.toString());
        req = new Request.Builder().url(url).post(body);
        request(false);
    }

    public void put() {
        if ((url = getUrl(false))==null)    return;
        if (params == null) params = new JSONObject();
        RequestBody body = RequestBody.create(mediaType, params.toString());
        req = new Request.Builder().url(url).put(body);
        request(false);
    }

    public void delete() {
        if ((url = getUrl(false))==null)    return;
        if (params == null) params = new JSONObject();
        RequestBody body = RequestBody.create(mediaType, params.toString());
        req = new Request.Builder().url(url).delete(body);
        request(false);
    }

    /**
     * Handed to every callback as restartMethod; running it rebuilds from req and enqueues a new
     * call.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            request(true);
        }
    };



    private void request(boolean reUseHeader) {
        // Only the headers field is cleared; req already took the headers through headers() on the
        // first send, so the resent request keeps them.
        if (reUseHeader) this.headers=null;
        Request request;
        if (headers!=null) {
            request = req.headers(headers).build();
        }else{
            request = req.build();
        }

        log("request url : "+request.url().toString());
        log("request params : "+params);
        // only header names are logged so that tokens don't reach the log
        log("request headers : "+(headers != null ? headers.names() : null));
        log("request method : "+request.method());


        try {
            // A new client is built for each request, bypassing any system proxy, with the three
            // timeouts in seconds.
            OkHttpClient.Builder builder = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY);


            builder.connectTimeout(connectionTimeout, TimeUnit.SECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS);


            OkHttpClient client = builder.build();
            call = client.newCall(request);
            // enqueue returns at once; OkHttp later calls onFailure or onResponse on its own
            // thread.
            call.enqueue(this);

        } catch (Exception ex) {
            // Errors while building or enqueueing reach the listener as code 100 with no body.
            requestFailed(100, null, ex);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        this.call = call;
        log("request failed :  The requested URL can't be Reached The service took too long to respond.");
        Callback l = this.listener;
        if (l != null) {
            l.onEnd();
           requestFailed(408, null, e);
        }
    }

    @Override
    public void onResponse(Call call, final Response response) {
        this.call = call;
        Callback l = this.listener;
        // Without a listener the response is just closed, which frees its connection.
        if (l != null) {
            l.onEnd();
            try {
                // Read here, off the main thread, because string() does network IO and the body
                // can be read only once.
                final String res = response.body().string();
                log("request result : "+res);
                // Only delivery moves to the main looper; non-2xx statuses go to onFailure with
                // their code and the body text.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            requestSuccess(res);
                        } else {
                            requestFailed(response.code(), res, new Exception("request unsuccessfully"));
                        }
                    }
                });
            } catch (IOException e) {
                // A body read error is reported on the OkHttp thread, with the HTTP status code.
                requestFailed(response.code(), null, e);
            }
        } else response.close();
    }



    private void log(String text){
        Log.d(TAG,"====> "+text);
    }

    private void requestSuccess(Object string){
        Object[] objects = new Object[1];
        if (object!=null) {
            // The body takes index 0 and the returnValue items shift up by one.
            objects=new Object[object.length+1];
            objects[0] = string;
            for (int i = 0 ; i < object.length ; i++)   objects[i+1] = object[i];
        }
        objects[0] = string;
        listener.onResponse(runnable, objects);
    }

    private void requestFailed(int code, Object string, Exception exception){
        Callback l = this.listener;
        if (l != null) {
            // The body or null is passed as the single vararg element.
            l.onFailure(code, exception, runnable, string);
        }
    }

}
