/*
 * Forwards debug messages unchanged to android.util.Log.d.
 */
package com.youdao.postgrad.common.util;

import android.util.Log;

/**
 * Debug logging.
 */
public class Logcat {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
