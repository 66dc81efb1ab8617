/*
 * Shows two settings: a push-notification switch and an About entry. The switch state is stored in
 * the "push_switch" preference, which defaults to true. The About entry shows an update badge when
 * the "version_update" preference is true. Tapping About hides the badge and opens the About
 * screen.
 */
package com.youdao.postgrad.activity.setting;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseActivity;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.view.setting.PreferenceCheckView;
import com.youdao.postgrad.view.setting.PreferenceNormalView;
import com.youdao.tools.PreferenceUtil;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.setting_push_switch)
    private PreferenceCheckView mPushCheckView;
    @ViewId(R.id.setting_about)
    private PreferenceNormalView mViewAbout;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        // checkUpdate only ever turns the badge on, so the badge starts hidden unless the
        // "version_update" preference is set.
        checkUpdate();
        mPushCheckView.setChecked(PreferenceUtil.getBoolean("push_switch", true));
        mViewAbout.setShowNew(false);
    }

    @Override
    protected void setListeners() {
        mPushCheckView.setOnClickListener(this);
        mViewAbout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_push_switch:
                // The new state is the opposite of the one shown. The analytics event is logged
                // only when push is being turned off.
                boolean curSwitch = !mPushCheckView.isChecked();
                if (!curSwitch) {
                    MobclickAgent.onEvent(this, "PersonalPushOff");
                }
                mPushCheckView.setChecked(curSwitch);
                // Saving the state here lets initControls show it the next time the screen opens.
                PreferenceUtil.putBoolean("push_switch", curSwitch);
                break;
            case R.id.setting_about:
                MobclickAgent.onEvent(this, "PersonalAbout");
                // Only the view's badge is hidden; the "version_update" preference is left
                // unchanged. If that flag is still true, checkUpdate shows the badge again the
                // next time this screen opens.
                mViewAbout.setShowUpdate(false);
                IntentManager.startAboutActivity(this);
                break;
        }
    }

    private void checkUpdate() {
        if (PreferenceUtil.getBoolean("version_update", false)) {
            mViewAbout.setShowUpdate(true);
        }
    }

}
