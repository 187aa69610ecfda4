package com.q3.sdtalkingwebandroid.application;

import android.app.Application;
import android.content.Context;

/**
 * This is the Singleton application class extends from Application class This has the static context which can provide the 
 * context of applications throughout the application
 */
public class TalkingWebApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is stored rather than an Activity, so it outlives screens.
        // getAppContext returns null until this has run.
        TalkingWebApplication.setAppContext(getApplicationContext());
    }

    private static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
