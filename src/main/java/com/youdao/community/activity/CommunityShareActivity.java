package com.youdao.community.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.youdao.community.context.CommunityContext;
import com.youdao.jssdk.model.ShareInfo;

/**
 * Shows the app's share sheet for the intent's ShareInfo and returns the chosen platform
 * (RESULT_OK, extra CommunityContext.SHARE_TYPE). Back returns RESULT_CANCELED.
 */
public class CommunityShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommunityContext.getInstance().showShareSheet(this, (ShareInfo) getIntent().getSerializableExtra("shareInfo"));
    }

    /** The sheet covers this screen until it closes; closed without a choice, there is nothing left to show. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            finish();
        }
    }

    /** Called by the adapter once a platform is chosen. */
    public void onShared(String type) {
        setResult(RESULT_OK, new Intent().putExtra(CommunityContext.SHARE_TYPE, type));
        finish();
    }
}
