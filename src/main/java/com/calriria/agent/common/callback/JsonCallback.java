/*
 * Turns an OkGo response into T by reading the body into a string and handing it to Gson with the
 * Type given at construction. That Type can carry generics, such as a list of beans.
 */
package com.calriria.agent.common.callback;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calriria.agent.common.exception.HttpParseException;
import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkGo callback that parses the JSON body of the response into the given type with Gson. A body
 * that does not parse ends in onError with an HttpParseException.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private final Type type;

    public JsonCallback(Type type) {
        this.type = type;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            // A missing body yields a null result, not an error.
            return null;
        }
        String json = body.string();
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            // Only Gson parse failures are wrapped; an IOException from reading the body passes
            // through unchanged.
            throw new HttpParseException(e.getMessage(), e);
        }
    }
}
