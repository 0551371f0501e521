/*
 * Keeps process-wide statics that are set once in onCreate: the application instance, its
 * application Context and a Handler. Each static getter returns null if it is called before
 * onCreate has run.
 */
package com.quasalor.firecontrol.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

public class MyApplication extends Application {
    public static Context mContext;
    private static Handler mMainThreadHandler;
    public static MyApplication sInstance;
    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mContext = getApplicationContext();
        // onCreate runs on the main thread, so this Handler posts to the main looper.
        mMainThreadHandler = new Handler();
    }

    public static Context getContext() {
        return mContext;
    }

    public static Handler getAppMainThreadHandler() {
        return mMainThreadHandler;
    }

    public static MyApplication getInstance() {
        System.out.println("getins"+sInstance);
        return sInstance;
    }


}
