// Stand-in for Firebase Analytics: logs events to android.util.Log on the machine; sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void logEvent(String name, Bundle params) {
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
    }

    public static class Param {
        public static final String CREATIVE_NAME = "creative_name";
    }

    public static class Event {
        public static final String APP_OPEN = "app_open";
    }
}
