// Stand-in for the maker's device library (com.youdao.device): device id and display metrics.
package com.youdao.device;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class YDDevice {
    /** The telephony device id, else ANDROID_ID, else "" (never null). */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (RuntimeException e) {
            // no permission or no telephony
        }
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static DisplayMetrics getDefaultDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
