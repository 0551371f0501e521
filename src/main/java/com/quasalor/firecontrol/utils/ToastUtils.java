/*
 * Shows short toasts through one static Toast, so a new message replaces the one on screen instead
 * of queueing behind it.
 */
package com.quasalor.firecontrol.utils;

import android.content.Context;
import android.widget.Toast;

import com.quasalor.firecontrol.application.MyApplication;

/**
 * 描述:Toast统一管理类
 */
public class ToastUtils {
    private static Toast toast = null;

    public static void show(CharSequence msg) {
        // Uses the application instance from MyApplication as context, so callers need no
        // Activity.
        show(MyApplication.getInstance(), msg);
    }

    public static void show(Context context, CharSequence msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }
}
