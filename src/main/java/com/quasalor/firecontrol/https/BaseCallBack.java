/*
 * Declares the stages that a request reports back to, from before sending through to a parsed
 * success or an error, and captures the type the answer is parsed into.
 */
package com.quasalor.firecontrol.https;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttpUtil's callback. mType is the type argument of the concrete subclass, for example
 * LocationBean in new SpotsCallBack&lt;LocationBean&gt;(..) {..}; Gson parses the answer into it,
 * and String.class hands the raw text on.
 */
public abstract class BaseCallBack<T> {
    public Type mType;

    public BaseCallBack() {
        // Reads the runtime class's direct superclass, so the object must come from a subclass
        // that states the type argument, such as an anonymous one; a raw subclass fails this cast.
        mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public abstract void onRequsetBefore(Request request);

    public abstract void onFailure(Call call, IOException e);

    public abstract void onRespone(Response response);

    public abstract void onSuccess(Call call, Response response, T t);

    public abstract void onError(Call call, Response response, int code, Exception e);
}
