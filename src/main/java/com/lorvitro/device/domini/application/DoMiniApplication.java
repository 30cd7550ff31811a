package com.lorvitro.device.domini.application;

import android.app.Application;
import android.content.Context;

/**
 * The application object named in the manifest. It keeps the running instance so that code
 * without an activity at hand, such as DialogFragmentSmart's list adapter, reaches the
 * application context.
 */
public class DoMiniApplication extends Application {

    private static DoMiniApplication instance;

    public static DoMiniApplication sharedInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public Context getContext() {
        return getApplicationContext();
    }
}
