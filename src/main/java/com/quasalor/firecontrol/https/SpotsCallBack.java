/*
 * A BaseCallBack that shows a ProgressDialogUtil while a request runs. OkHttpUtil shows it through
 * onRequsetBefore and closes it through onFailure or onRespone, before onSuccess or onError reach
 * the subclass.
 */
package com.quasalor.firecontrol.https;

import android.content.Context;

import com.quasalor.firecontrol.utils.ProgressDialogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class SpotsCallBack<T> extends BaseCallBack<T> {

    private ProgressDialogUtil dialog;

    public SpotsCallBack(Context context){
        // The dialog is built once per callback from the given context, which is the calling
        // Activity in PoiSeacherActivity.
        this.dialog= new ProgressDialogUtil(context);
    }

    public void showDialog(){
        dialog.show();
    };
    public void dissmissDialog(){
        if (dialog!=null){
            dialog.dismiss();
        }
    };

    @Override
    public void onRequsetBefore(Request request) {
        showDialog();
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A network failure only closes the dialog; the subclass's onError is not called for it.
        dissmissDialog();
    }

    @Override
    public void onRespone(Response response) {
        dissmissDialog();
    }
}
