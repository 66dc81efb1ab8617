/*
 * Offers three login buttons, which are enabled only while the login_check box is ticked, and can
 * open a follow-up page afterwards. readIntent reads the has_next_comm extra to decide whether a
 * follow-up page is wanted, and initControls builds that intent and passes it to one shared
 * LoginListener. The login_netease button starts a separate activity whose OK result is handled in
 * onActivityResult. The other two buttons call YDLoginManager.login with the listener, which
 * finishes this activity itself.
 */
package com.youdao.postgrad.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseActivity;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.ydaccount.login.Params;
import com.youdao.ydaccount.login.YDLoginManager;

/**
 * 登录注册Activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed when starting the login_netease activity and matched again in onActivityResult.
     */
    private static final int NETEASE_REQUEST_CODE = 11;

    @ViewId(R.id.login_netease)
    private View mBtnNetEase;
    @ViewId(R.id.login_weibo)
    private View mBtnWeiBo;
    @ViewId(R.id.login_qq)
    private View mBtnQQ;
    @ViewId(R.id.login_check)
    private CheckBox mCheckLogin;
    @ViewId(R.id.license)
    private TextView mTextLicense;
    
    private LoginListener mThirdLoginListener;
    
    /**
     * nextUrl and nextSource are read only when has_next_comm is true; otherwise they stay null,
     * and so does nextIntent.
     */
    private boolean goCommAfter = false;
    private String nextUrl = null;
    private String nextSource = null;
    private Intent intent = null;
    
    private Intent nextIntent = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void readIntent() {
        intent = getIntent();
        goCommAfter = intent.getBooleanExtra("has_next_comm", false);
        if (goCommAfter) {
            nextUrl = intent.getStringExtra("next_comm_url");
            nextSource = intent.getStringExtra("next_comm_source");
        }
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        if(goCommAfter){
            nextIntent = IntentManager.getCommUrlIntent(this, nextUrl, nextSource);
        }

        // The dialog is null here, and LoginListener creates one on first use; nextIntent is null
        // unless a follow-up page was requested.
        mThirdLoginListener = new LoginListener(this, null,nextIntent);
    }


    @Override
    protected void setListeners() {
        mBtnNetEase.setOnClickListener(LoginActivity.this);
        mBtnWeiBo.setOnClickListener(LoginActivity.this);
        mBtnQQ.setOnClickListener(LoginActivity.this);
        mCheckLogin.setOnCheckedChangeListener(mCheckListener);
        mTextLicense.setOnClickListener(this);
    }

    private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The buttons follow every change of the box; before the first change their state is
            // whatever the layout sets.
            mBtnQQ.setEnabled(isChecked);
            mBtnWeiBo.setEnabled(isChecked);
            mBtnNetEase.setEnabled(isChecked);
        }
    };

    @Override
    public void onClick(View v) {
        // Each branch first logs an analytics event named for the button, then starts that login
        // path or the license screen.
        switch (v.getId()) {
            case R.id.login_netease:
                MobclickAgent.onEvent(this, "EntryNeteaseBtn");
                IntentManager.startLoginNetEaseActivityForResult(this, NETEASE_REQUEST_CODE);
                break;
            case R.id.login_weibo:
                MobclickAgent.onEvent(this, "EntryWeiboBtn");
                YDLoginManager.getInstance(LoginActivity.this).login(
                        LoginActivity.this,
                        new Params() {
                            public YDLoginManager.LoginType getLoginType() {
                                return YDLoginManager.LoginType.WEIBO;
                            }                        
                        }, 
                        mThirdLoginListener
                        );
                break;
            case R.id.login_qq:
                MobclickAgent.onEvent(this, "EntryQQBtn");
                YDLoginManager.getInstance(LoginActivity.this).login(
                        LoginActivity.this,
                        new Params() {
                            public YDLoginManager.LoginType getLoginType() {
                                return YDLoginManager.LoginType.QQ;
                            }                        
                        }, 
                        mThirdLoginListener
                        );
                break;
            case R.id.license:
                MobclickAgent.onEvent(this, "EntryPrivacyBtn");
                IntentManager.startLicenseActivity(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On OK for NETEASE_REQUEST_CODE, either the follow-up intent starts or RESULT_OK goes
        // back to the caller, and then this activity closes; other codes and results skip this.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case NETEASE_REQUEST_CODE:
                    if (goCommAfter) {
                        startActivity(nextIntent);
                    } else {
                        setResult(Activity.RESULT_OK);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
        
        //针对第三方登录的扩展处理
        YDLoginManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

}
