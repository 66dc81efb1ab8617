/*
 * Shows the signed-in user's avatar, user id and nickname, and handles logout. Logout runs in a
 * fixed order: push unbinding, push mask removal, account logout, RESULT_OK, clearing cached user
 * data, flagging the main screen for refresh, re-initialising the practice database helper, and
 * finishing. The push unbinding callback only logs its outcome, so the steps after it do not wait
 * for it.
 */
package com.youdao.postgrad.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.pushservice.event.Event;
import com.netease.pushservice.event.EventHandler;
import com.umeng.analytics.MobclickAgent;
import com.youdao.postgrad.PostgradApplication;
import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseActivity;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.common.constant.LoginConsts;
import com.youdao.postgrad.common.util.Logcat;
import com.youdao.postgrad.db.PracticeDatabaseHelper;
import com.youdao.postgrad.fragment.MainFragment;
import com.youdao.postgrad.model.UserInfo;
import com.youdao.postgrad.push.PushManager;
import com.youdao.tools.PreferenceUtil;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydimage.YDNetworkImageView;
import com.youdao.ydinternet.VolleyManager;

/**
 * 账户详情
 */

public class AccountActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.toolbar) private Toolbar toolbar;
    @ViewId(R.id.account_view_nick_name) private View mViewAccountNickName;
    @ViewId(R.id.account_nick_name) private TextView mTextNickName;
    @ViewId(R.id.account_view_avatar) private View mViewAvatar;
    @ViewId(R.id.account_avatar) private YDNetworkImageView mImageAvatar;
    @ViewId(R.id.account_name) private TextView mTextName;
    @ViewId(R.id.account_logout) private Button mBtnLogout;

    private Context mContext;

    @Override
    protected int getLayoutId() {


        return R.layout.activity_account;
    }

    @Override
    protected void readIntent() {


    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

        // Kept for the push callback, which uses it as the log tag.
        mContext = this;
        setSupportActionBar(toolbar);

        // The avatar is requested at the size fixed in LoginConsts; a failed load shows the
        // default avatar.
        String url = UserInfo.getInstance().getAvatar(LoginConsts.AVATAR_WIDTH,LoginConsts.AVATAR_HEIGHT);
        mImageAvatar.setErrorImageResId(R.drawable.ic_avatar_default);
        mImageAvatar.setImageUrl(url, VolleyManager.getInstance().getImageLoader());
        mTextName.setText(YDUserManager.getInstance(this).getUserId());
        mTextNickName.setText(UserInfo.getInstance().getNickname());

    }

    @Override
    protected void setListeners() {

        mBtnLogout.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // The home button records an analytics event and finishes, then still falls through to the
        // superclass.
        if (itemId == android.R.id.home) {
            MobclickAgent.onEvent(this, "PersonalBackClick");
            finish();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // 退出登录
            case R.id.account_logout:
                // Analytics are recorded before any account state is torn down.
                MobclickAgent.onEvent(this, "PersonalQuitBtn");

                // 解绑push账号
                PushManager.unBindAccount(PostgradApplication.getInstance().getApplicationContext(), new EventHandler() {
                    @Override
                    public void processEvent(Event event) {
                        if (event.isSuccess()) {
                            Logcat.d(mContext.toString(), "unbind\u6210\u529f");
                        } else {
                            Logcat.d(mContext.toString(), "unbind\u5931\u8d25");
                        }
                    }
                });
                // The stored push mask is dropped along with the push binding.
                PreferenceUtil.remove("push_mask");


                YDLoginManager.getInstance(this).logout();

                // 返回result
                setResult(RESULT_OK);
                // Cached user data is wiped after logout, and a login refresh is flagged for
                // elsewhere.
                clear();
                // 标记首页需要刷新
                MainFragment.isNeedRefresh = true;
                // Called after logout and clear(), so the helper is set up again once the user's
                // data is gone.
                PracticeDatabaseHelper.initDatabaseHelper(this);
                finish();
                break;
        }
    }
    // 清空缓存
    private void clear() {

        // Sets "need_refresh_login" before the in-memory UserInfo is emptied.
        PreferenceUtil.putBoolean("need_refresh_login",
                true);
        UserInfo.getInstance().clear();
    }
}
