/*
 * A BaseCallBack whose request hooks do nothing, for requests that run without a progress dialog;
 * subclasses still supply onSuccess and onError.
 */
package com.quasalor.firecontrol.https;

import android.content.Context;

import com.quasalor.firecontrol.utils.ProgressDialogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class NoSpotsCallBack<T> extends BaseCallBack<T> {

    private ProgressDialogUtil dialog;

    /**
     * The context is not kept and no dialog is created, so dissmissDialog finds dialog null and
     * does nothing.
     */
    public NoSpotsCallBack(Context context){
    }
    public void showDialog(){
    };
    public void dissmissDialog(){
        if (dialog!=null){
            dialog.dismiss();
        }
    };

    @Override
    public void onRequsetBefore(Request request) {

    }

    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onRespone(Response response) {

    }
}
