package com.example.flower.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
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

    public static synchronized OkHttpHelp getInstance() {
        if (instance == null) {
            instance = new OkHttpHelp();
        }
        return instance;
    }

    public <T> void get(String url, final BaseCallBack<T> callBack) {
        final Request request = new Request.Builder().url(url).build();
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
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        error = new IOException("HTTP " + response.code());
                    } else if (callBack.mType == String.class) {
                        result = body;
                    } else {
                        result = gson.fromJson(body, callBack.mType);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } catch (Exception e) {
                    error = e;
                }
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
