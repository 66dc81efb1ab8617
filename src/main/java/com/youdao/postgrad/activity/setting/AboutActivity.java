/*
 * Shows the app version, a privacy link and an update check backed by UmengUpdateAgent, plus a
 * hidden debug group. Tapping the about content six times toggles the debug group. Its visibility
 * is stored in the "show_debug_group" preference and restored in initControls. A counter field
 * shared by onClick and a delayed Handler message limits how spread out the taps can be. The debug
 * buttons flip the static server flag in Consts and persist it, or open the practice check-in
 * screen.
 */
package com.youdao.postgrad.activity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseActivity;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.common.constant.Consts;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.env.Env;
import com.youdao.postgrad.view.setting.PreferenceNormalView;
import com.youdao.tools.NetWorkUtils;
import com.youdao.tools.PreferenceUtil;

/**
 * 关于及版本更新
 */

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.about_version) private TextView mTextVersion;
    @ViewId(R.id.update) private PreferenceNormalView mViewUpdate;
    @ViewId(R.id.tv_privacy_declaration) private TextView mPrivacyDeclaration;
    @ViewId(R.id.new_update) private View mNewView;
    @ViewId(R.id.test_wordbook) private Button testWordBookBtn;
    @ViewId(R.id.switch_server_debug_btn) private Button btnSwitchServer;
    @ViewId(R.id.debug_group) private View debugGroup;
    @ViewId(R.id.about_content) private View aboutContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_about;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {

        // The installed app's version name.
        mTextVersion.setText(Env.agent().version());

        // The debug group stays as the layout defines it unless a previous toggle turned it on.
        if(PreferenceUtil.getBoolean("show_debug_group",false)){
            debugGroup.setVisibility(View.VISIBLE);
        }

        // A stored "version_update" flag marks the update row; opening this screen never sets that
        // flag.
        if (PreferenceUtil.getBoolean("version_update", false)) {

            mViewUpdate.setShowUpdate(true);
        }
        mViewUpdate.setShowNew(false);
    }

    /**
     * Counts taps on the about content; onClick raises it and mainHandler resets it to zero.
     */
    private int count = 0;
    @Override
    protected void setListeners() {

        mViewUpdate.setOnClickListener(this);
        mPrivacyDeclaration.setOnClickListener(this);
        aboutContent.setOnClickListener(this);
        btnSwitchServer.setOnClickListener(this);
        testWordBookBtn.setOnClickListener(this);
    }

    /**
     * Created while the activity is constructed, so its messages run on that thread's looper.
     * Every message, whatever its contents, just clears the tap count.
     */
    @SuppressLint("HandlerLeak")
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            count = 0;
        }
    };

    // 页面点击监听
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.tv_privacy_declaration:
                IntentManager.startLicenseActivity(this);
                break;
            case R.id.update:
                // Both markers are cleared before the check starts, even when there is no network.
                mViewUpdate.setShowUpdate(false);
                mNewView.setVisibility(View.GONE);
                if (!NetWorkUtils.isNetworkAvailable(this)) {
                    Snackbar.make(toolbar, R.string.network_unavailable, Snackbar.LENGTH_LONG)
                            .setAction("Action", null)
                            .show();
                } else {
                    checkUpdate(true);
                }
                break;
            case R.id.about_content:

                // Each tap queues its own reset one second later, and earlier resets are not
                // removed. So six taps must land within a second of the oldest pending reset.
                // Both switching on and off start the count again.
                count += 1;//if count goes above 5, open / close debug group
                if (count > 5) {
                    // The stored flag decides the direction, so each sixth tap flips the group and
                    // persists the new state.
                    if (PreferenceUtil.getBoolean("show_debug_group", false)) {
                        debugGroup.setVisibility(View.GONE);
                        Snackbar.make(toolbar, "\u6d4b\u8bd5\u6a21\u5757\u5df2\u5173\u95ed\u3002", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        PreferenceUtil.putBoolean("show_debug_group", false);
                        count = 0;
                    }else {
                        PreferenceUtil.putBoolean("show_debug_group", true);
                        debugGroup.setVisibility(View.VISIBLE);
                        count = 0;
                        Snackbar.make(toolbar, "\u6d4b\u8bd5\u6a21\u5757\u5df2\u542f\u52a8\u3002", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                }
                //reset #count to 0 after 1s
                mainHandler.sendEmptyMessageDelayed(0, 1000);
                break;
            case R.id.test_wordbook:
                // Opens the practice check-in screen with fixed arguments.
                IntentManager.startPracticeCheckInActivity(this, 2400L, false);

                break;
            case R.id.switch_server_debug_btn:
                // The in-memory flag and the "connect_test_server" preference are kept equal after
                // each press.
                Consts.ON_TEST_MODE = !Consts.ON_TEST_MODE;
                PreferenceUtil.putBoolean("connect_test_server",Consts.ON_TEST_MODE);
               if(Consts.ON_TEST_MODE){
                   Snackbar.make(toolbar,"\u5df2\u5207\u6362\u5230\u6d4b\u8bd5\u670d\uff0c \u8bf7\u91cd\u65b0\u542f\u52a8\u5e94\u7528.",Snackbar.LENGTH_LONG).setAction("Action",null).show();
               }else {
                   Snackbar.make(toolbar,"\u5df2\u5207\u6362\u5230\u6b63\u5f0f\u670d\uff0c \u8bf7\u91cd\u65b0\u542f\u52a8\u5e94\u7528\u3002",Snackbar.LENGTH_LONG).setAction("Action",null).show();
               }
                break;
        }
    }

    // 检查更新
    private void checkUpdate(final boolean isAlert) {

        // When isAlert is true, a loading dialog is shown and Umeng is allowed to pop up its own
        // prompt. When false, only the new-version marker reports an update. Updates are offered
        // on any network, not just Wi-Fi.
        if (isAlert) {
            onShowLoadingDialog();
        }
        // 是否仅wifi条件提示更新
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        // 是否自动弹出
        UmengUpdateAgent.setUpdateAutoPopup(isAlert);

        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // The loading dialog is dismissed on every result, before the status is looked at.
                onDismissLoadingDialog();
                switch (updateStatus)
                {
                    // Only statuses 0 and 1 are handled; any other status only dismisses the
                    // dialog. Finding an update also clears the stored "version_update" flag.
                    case 0: // has update
                        if (!isAlert) {
                            mNewView.setVisibility(View.VISIBLE);
                        }
                        PreferenceUtil.putBoolean("version_update", false);
                        break;
                    case 1: // has no update
                        if (isAlert) {
                            Snackbar.make(toolbar, R.string.about_version_update, Snackbar.LENGTH_LONG)
                                    .setAction("Action", null)
                                    .show();
                        }
                        break;
                }
            }
        });

        // Starts the check; the listener set above receives the result.
        UmengUpdateAgent.update(this);

    }
}
