/*
 * Sends GET or form POST requests through one shared OkHttpClient and delivers each result to a
 * BaseCallBack on the main thread. enqueue calls onRequestBefore, runs the call asynchronously,
 * reads and parses the body on OkHttp's worker thread, then posts one of onFailure, onError or
 * onSuccess to a main-looper Handler.
 */
package com.example.flower.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpHelp {
    private static OkHttpHelp instance;
    private OkHttpClient client = new OkHttpClient();
    private Gson gson = new Gson();
    private Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpHelp() {
    }

    /**
     * Synchronized, so concurrent first calls still create one instance and share its client, Gson
     * and Handler.
     */
    public static synchronized OkHttpHelp getInstance() {
        if (instance == null) {
            instance = new OkHttpHelp();
        }
        return instance;
    }

    public <T> void get(String url, final BaseCallBack<T> callBack) {
        enqueue(new Request.Builder().url(url).build(), callBack);
    }

    /** POSTs the fields as a form body, so that values such as a password stay out of the URL. */
    public <T> void post(String url, Map<String, String> fields, final BaseCallBack<T> callBack) {
        FormBody.Builder form = new FormBody.Builder();
        // An empty map still sends a POST, with an empty form body.
        for (Map.Entry<String, String> field : fields.entrySet()) {
            form.add(field.getKey(), field.getValue());
        }
        enqueue(new Request.Builder().url(url).post(form.build()).build(), callBack);
    }

    private <T> void enqueue(final Request request, final BaseCallBack<T> callBack) {
        // Runs synchronously on the thread that called get or post, before the call is queued.
        callBack.onRequestBefore(request);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                Object result = null;
                Exception error = null;
                try {
                    // string() reads the whole body and closes it. The body is read even for a
                    // non-2xx status, and an IOException here is treated like a network failure.
                    String body = response.body().string();
                    // Example: a 404 reply becomes IOException "HTTP 404" and reaches onError with
                    // errorCode 404.
                    if (!response.isSuccessful()) {
                        error = new IOException("HTTP " + response.code());
                    } else if (callBack.mType == String.class) {
                        result = body;
                    } else {
                        // Any other T, including a ParameterizedType such as List<X>, goes through
                        // Gson. A malformed body throws a runtime exception, which is caught below
                        // and sent to onError.
                        result = gson.fromJson(body, callBack.mType);
                    }
                } catch (IOException e) {
                    // Calls this anonymous Callback's own onFailure, which posts
                    // callBack.onFailure to the main thread.
                    onFailure(call, e);
                    return;
                } catch (Exception e) {
                    error = e;
                }
                // Final copies, so the Runnable can capture values that the try block assigns.
                final Object t = result;
                final Exception e = error;
                handler.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (e != null) {
                            callBack.onError(response, response.code(), e);
                        } else {
                            callBack.onSuccess(response, (T) t);
                        }
                    }
                });
            }
        });
    }
}
