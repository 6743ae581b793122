/*
 * Response callback for OkHttpHelp that captures its type argument T for parsing.
 */
package com.example.flower.http;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseCallBack<T> {
    Type mType;

    public BaseCallBack() {
        // Needs a subclass naming T concretely: new BaseCallBack<User>(){...} yields User.class,
        // and a raw subclass fails this cast.
        mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public abstract void onRequestBefore(Request request);

    public abstract void onFailure(Request request, IOException e);

    public abstract void onSuccess(Response response, T t);

    public abstract void onError(Response response, int errorCode, Exception e);
}
