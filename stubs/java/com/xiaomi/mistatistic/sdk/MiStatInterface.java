/*
 * Stand-in for Xiaomi's MiStat analytics SDK: each call is written to the log (tag "MiStat")
 * instead of being uploaded.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.util.Log;

public class MiStatInterface {

    private static final String TAG = "MiStat";

    public static void initialize(Context context, String appId, String appKey, String channel) {
        Log.i(TAG, "initialize " + appId + " " + channel);
    }

    public static void setUploadPolicy(int policy, long interval) {
        Log.i(TAG, "setUploadPolicy " + policy + " " + interval);
    }

    public static void recordPageStart(Context context, String page) {
        Log.i(TAG, "recordPageStart " + page);
    }

    public static void recordCountEvent(String category, String key) {
        Log.i(TAG, "recordCountEvent " + category + " " + key);
    }
}
