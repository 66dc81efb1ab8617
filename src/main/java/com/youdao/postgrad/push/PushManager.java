/*
 * registerPush does nothing when the push_switch preference is false. Otherwise it registers with
 * the push service and, once registration reports success, binds the signed-in user's id.
 * push_mask is written only after a bind succeeds, so a later registration skips binding when the
 * same account is already bound. unBindAccount unbinds the current user id and leaves push_mask
 * unchanged.
 */
package com.youdao.postgrad.push;

import android.content.Context;

import com.netease.pushservice.core.PushService;
import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventHandler;
import com.youdao.tools.PreferenceUtil;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;

/**
 * Registers the device with the push service and binds the signed-in account. Pref
 * "push_switch" (SettingActivity, default on) turns it off; "push_mask" keeps the bound account.
 */
public class PushManager {

    public static void registerPush(final Context context) {
        if (!PreferenceUtil.getBoolean("push_switch", true)) {
            return;
        }
        PushService.register(context, new EventHandler() {
            @Override
            public void processEvent(Event event) {
                // The id is read inside the callback, so it is the account signed in when
                // registration completes.
                final String account = YDUserManager.getInstance(context).getUserId();
                // Binding needs success, a login and a new account; e.g. push_mask "42" with user
                // "42" skips the bind.
                if (event.isSuccess() && YDLoginManager.getInstance(context).isLogin() && account != null
                        && !account.equals(PreferenceUtil.getString("push_mask", null))) {
                    PushService.bindAccount(context, account, new EventHandler() {
                        @Override
                        public void processEvent(Event event) {
                            if (event.isSuccess()) {
                                PreferenceUtil.putString("push_mask", account);
                            }
                        }
                    });
                }
            }
        });
    }

    public static void unBindAccount(Context context, EventHandler handler) {
        PushService.unbindAccount(context, YDUserManager.getInstance(context).getUserId(), handler);
    }
}
