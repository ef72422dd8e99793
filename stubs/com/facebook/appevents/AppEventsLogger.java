package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

// Stand-in for Facebook's app events (an ad service): the activation is only logged.
public class AppEventsLogger {

    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "activateApp " + context.getPackageName());
    }
}
