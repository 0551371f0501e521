/*
 * Sends requests with OkHttp and routes the outcome to a BaseCallBack. get and post put Cost.HOST
 * in front of the path, and buildRequest makes either a GET or a POST with a JSON body. doRequest
 * calls onRequsetBefore on the caller's thread and then enqueues the call. On OkHttp's thread it
 * calls onFailure, or calls onRespone followed by onError or a parsed onSuccess. Only onSuccess is
 * moved to the main thread, through mHandler.
 */
package com.quasalor.firecontrol.https;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpUtil {
    private Gson gson;
    private Handler mHandler;
    private static OkHttpClient okHttpClient;

    enum HttpType {
        GET,
        POST
    }

    private OkHttpUtil() {
        okHttpClient = new OkHttpClient();
        gson = new Gson();
        // Bound to the main looper, so callbackSuccess runs onSuccess on the UI thread whatever
        // thread the response arrives on.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtil getInstance() {
        return new OkHttpUtil();
    }

    public void get(String url, BaseCallBack baseCallBack) {

        // url is a path with any query string, such as Cost.GET_SEARCH_LIST plus "?openid=…"; no
        // parameters are sent for a GET.
        Request request = buildRequest(Cost.HOST + url,null,HttpType.GET);
        doRequest(request, baseCallBack);
    }

    public void post(String url,Map<String, Object> params, BaseCallBack baseCallBack) {

        // The params are sent as a JSON body built in buildRequest.
        Request request = buildRequest(Cost.HOST + url,params,HttpType.POST);
        doRequest(request, baseCallBack);
    }

    public void doRequest(Request request, final BaseCallBack baseCallBack) {
        // Runs on the calling thread before the call is queued; SpotsCallBack shows its dialog
        // here.
        baseCallBack.onRequsetBefore(request);

        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                baseCallBack.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Called for every response, successful or not, before the body is read;
                // SpotsCallBack closes its dialog here.
                baseCallBack.onRespone(response);
                if (response.isSuccessful()) {
                    // A body can be read only once, so it is kept as a string that is both logged
                    // and parsed.
                    String resultStr = response.body().string();
                    Log.e("xiaojie", "网络访问返回值:" + resultStr);
                    // A callback whose mType is String gets the raw body; any other type is parsed
                    // with Gson.
                    if (baseCallBack.mType == String.class) {
                        callbackSuccess(baseCallBack, call, response, resultStr);
                    } else {
                        try {
                            Log.e("xiaojie", "gson==" + gson);
                            // Parses into the callback's mType; a malformed body goes to onError
                            // with the HTTP code and the parse exception, still on the network
                            // thread.
                            Object o = gson.fromJson(resultStr, baseCallBack.mType);
                            callbackSuccess(baseCallBack, call, response, o);
                        } catch (JsonSyntaxException e) {
                            baseCallBack.onError(call, response, response.code(), e);
                        }

                    }

                } else {
                    // Responses that are not successful reach onError with a null exception, so
                    // handlers must not assume e is set.
                    baseCallBack.onError(call, response, response.code(), null);
                    response.close();
                }

            }
        });
    }

    private Request buildRequest(String url, Map<String, Object> params, HttpType httpType) {
        Request.Builder builder = new Request.Builder();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        builder.url(url);
        if (httpType == HttpType.GET) {
            builder.get();
        } else if (httpType == HttpType.POST) {
            // The params map becomes one JSON object sent as application/json in UTF-8; for
            // example, a map with key "openid" and value "x" is sent as {"openid":"x"}.
            RequestBody body = RequestBody.create(JSON, String.valueOf(new JSONObject(params)));
            builder.post(body);
        }
        return builder.build();
    }

    private RequestBody buildRequestBody(Map<String, Object> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    if (entry.getValue() instanceof List) {
                        List paths = (List) entry.getValue();
                        String key = entry.getKey();
                        Log.e("xiaojie", "key" + key);
                        for (Iterator iterator = paths.iterator(); iterator.hasNext(); ) {
                            File pathsVo = (File) iterator.next();
                             builder.addFormDataPart(key, pathsVo.getName(),
                                            RequestBody.create(MediaType.parse("image/*"), pathsVo));
                            }
                    } else {
                        builder.addFormDataPart(entry.getKey(), entry.getValue().toString());
                    }
                }

            }
        }
        return builder.build();
    }


    /**
     * Posts onSuccess to the main thread, so callers can update views inside it directly.
     */
    private void callbackSuccess(final BaseCallBack baseCallBack, final Call call, final Response response, final Object o) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                baseCallBack.onSuccess(call, response, o);
            }
        });
    }
}
