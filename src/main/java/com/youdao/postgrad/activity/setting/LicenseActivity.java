/*
 * Shows the licence screen straight from its layout; the up arrow inherited from BaseActivity
 * closes it, so every hook stays empty.
 */
package com.youdao.postgrad.activity.setting;

import android.os.Bundle;

import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseActivity;

/**
 * The licence and privacy statement (static text of the layout).
 */
public class LicenseActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_license;
    }

    @Override
    protected void readIntent() {
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
    }

    @Override
    protected void setListeners() {
    }
}
