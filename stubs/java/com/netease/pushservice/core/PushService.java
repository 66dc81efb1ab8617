// Stand-in for the push SDK's service: keeps the device registration and the bound account on the
// device (there is no push server here) and answers through the handler on the main thread.
package com.netease.pushservice.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventHandler;

public class PushService {

    public static void register(Context context, EventHandler handler) {
        prefs(context).edit().putBoolean("registered", true).apply();
        answer(handler, true);
    }

    /** Fails when the device is not registered. */
    public static void bindAccount(Context context, String account, EventHandler handler) {
        boolean ok = prefs(context).getBoolean("registered", false);
        if (ok) {
            prefs(context).edit().putString("account", account).apply();
        }
        answer(handler, ok);
    }

    /** Fails when that account is not the bound one. */
    public static void unbindAccount(Context context, String account, EventHandler handler) {
        boolean ok = TextUtils.equals(account, prefs(context).getString("account", null));
        if (ok) {
            prefs(context).edit().remove("account").apply();
        }
        answer(handler, ok);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
    }

    private static void answer(final EventHandler handler, final boolean success) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.processEvent(new Event(success));
            }
        });
    }
}
