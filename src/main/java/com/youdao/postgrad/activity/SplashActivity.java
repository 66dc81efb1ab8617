/*
 * Startup screen that waits 1.5 seconds, opens either the guide or the main activity, and then
 * finishes. While the timer runs it starts a login cookie refresh and registers for push. The
 * handler reads first_login only when the timer fires, and the default of true sends a fresh
 * install to the guide.
 */
package com.youdao.postgrad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.youdao.postgrad.PostgradApplication;
import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseActivity;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.model.UserInfo;
import com.youdao.postgrad.push.PushManager;
import com.youdao.tools.PreferenceUtil;
import com.youdao.ydaccount.login.YDLoginManager;

/**
 * 开机画面
 */
public class SplashActivity extends BaseActivity {

    /**
     * Read by the handler when the delayed message arrives.
     */
    private Context mContext;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (PreferenceUtil.getBoolean("first_login", true)) {
                IntentManager.startGuideActivity(mContext);
            } else {
                IntentManager.startMainActivity(mContext);
            }
            finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        handler.sendEmptyMessageDelayed(0, 1500);
        // The delayed message runs on the main thread only after initControls returns, so mContext
        // is set by then even though it is assigned after the message is posted.
        mContext = this;
        refreshCookie();
        // Push registration gets the application context rather than this activity, which finishes
        // when the timer fires.
        PushManager.registerPush(PostgradApplication.getInstance().getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void refreshCookie() {
        // Navigation happens on the 1.5 second timer whatever the refresh outcome. A refused
        // session clears the stored user, as a logout does.
        YDLoginManager.getInstance(this).refreshCookie(null, new YDLoginManager.CookieListener() {
            @Override
            public void onSuccess() {

            }

            // A failure while still logged in keeps the stored user, as a success does.
            @Override
            public void onFailureAndLoggedIn() {

            }

            @Override
            public void onFailure() {
                UserInfo.getInstance().clear();
            }
        });
    }
}
