/*
 * Hosts the bottom tab bar: the checked button of a RadioGroup drives a FragmentTabHost with five
 * fragments, and tab index i shows fragments[i]. curTabIndex tracks the tab to show and
 * preTabIndex the tab to fall back to. The questions and forum tabs need a login, so picking one
 * while logged out starts the login activity; onActivityResult then either restores the earlier
 * radio button or, through the handler, shows the tab that asked for login. Startup also runs the
 * community resource update behind a progress dialog, a check for unread forum messages and an app
 * update check; the last two can switch the Mine tab icon to its notification drawable.
 */
package com.youdao.postgrad.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.youdao.dict.resourcemanager.core.ResourceHandleCallback;
import com.youdao.dict.resourcemanager.core.ResourceManager;
import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseFragmentActivity;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.env.Env;
import com.youdao.postgrad.fragment.ForumFragment;
import com.youdao.postgrad.fragment.MainFragment;
import com.youdao.postgrad.fragment.MineFragment;
import com.youdao.postgrad.fragment.PracticeFragment;
import com.youdao.postgrad.fragment.QuestionsFragment;
import com.youdao.postgrad.model.UserInfo;
import com.youdao.postgrad.model.community.MessageData;
import com.youdao.postgrad.view.FragmentTabHost;
import com.youdao.tools.PreferenceUtil;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydinternet.BaseRequest;
import com.youdao.ydinternet.VolleyManager;
import com.youdao.yjson.YJson;

import java.util.Hashtable;
import java.util.Map;

/**
 * 客户端主界面，包括5个TabFragment
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Tab indices used by setTabChecked and onNewIntent; index 4, the Mine tab, has no constant.
     */
    public static final int INDEX_TAB_NUM = 0;
    public static final int PRACTICE_TAB_NUM = 1;
    public static final int QUESTION_TAB_NUM = 2;
    public static final int FORUM_TAB_NUM = 3;

    /**
     * Request code of the login activity started from the questions and forum tabs;
     * onActivityResult uses it to tell login results apart from the forum page's results.
     */
    private static final int MAIN_ACTIVITY_REQUEST_CODE = 0x0501;

    @ViewId(R.id.tab_rg_menu) private RadioGroup tabGroup;
    @ViewId(R.id.tab_index) private RadioButton indexTab;
    @ViewId(R.id.tab_course) private RadioButton courseTab;
    @ViewId(R.id.tab_questions) private RadioButton questionsTab;
    @ViewId(R.id.tab_forum) private RadioButton forumTab;
    @ViewId(R.id.tab_mine) private RadioButton mineTab;
    @ViewId(android.R.id.tabhost) private FragmentTabHost mTabHost;

    /**
     * The two Mine tab icons: the normal selector and the notification variant shown for an update
     * or for unread forum messages.
     */
    private Drawable mMineDefaultDrawable;
    private Drawable mMineNotificationDrawable;

    private int curTabIndex = 0;
    /**
     * Saved before every attempt at the questions or forum tab, and restored when the login is
     * cancelled or fails.
     */
    private int preTabIndex = 0;
    /**
     * Array order fixes the tab indices: 0 main, 1 practice, 2 questions, 3 forum, 4 mine.
     */
    private final Class<?> fragments[] = {
            MainFragment.class, PracticeFragment.class, QuestionsFragment.class, ForumFragment.class,
            MineFragment.class
    };
    private String mMessageUrl;

    /**
     * After a successful login, message -1 switches to the tab that asked for it (curTabIndex).
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                mTabHost.setCurrentTab(curTabIndex);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        mMineDefaultDrawable = getResources().getDrawable(R.drawable.tab_mine_selector);
        // Bounds are needed because setCompoundDrawables, unlike
        // setCompoundDrawablesWithIntrinsicBounds, draws nothing for a drawable that has no
        // bounds.
        mMineDefaultDrawable.setBounds(0, 0, mMineDefaultDrawable.getIntrinsicWidth(),
                mMineDefaultDrawable.getIntrinsicHeight());
        mMineNotificationDrawable = getResources().getDrawable(R.drawable.tab_mine_notification);
        mMineNotificationDrawable.setBounds(0, 0, mMineNotificationDrawable.getIntrinsicWidth(),
                mMineNotificationDrawable.getIntrinsicHeight());

        mTabHost.setup(this, getSupportFragmentManager(), R.id.lv_tab_content);
        for (int i = 0, count = fragments.length; i < count; i++) {
            // Each tab's tag and indicator are its index as text, "0" to "4".
            final TabHost.TabSpec tabSpec = mTabHost.newTabSpec("" + i).setIndicator("" + i);
            mTabHost.addTab(tabSpec, fragments[i], null);
        }
        // The message check runs here once, and again on every tab change except a change to Mine.
        initResource();
        checkCommunityMessage();
        checkUpdate();
    }

    @Override
    protected void setListeners() {
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        Map<String, String> params = new Hashtable<String, String>();
        switch (id) {
            case R.id.tab_index: {
                // Only the home tab skips the switch when it is already shown; every other case
                // calls setCurrentTab each time.
                if (mTabHost.getCurrentTab() != 0) {
                    mTabHost.setCurrentTab(0);
                    curTabIndex = 0;
                    MobclickAgent.onEvent(MainActivity.this, "HomeTabClick", params);
                }
                break;
            }
            case R.id.tab_course: {
                mTabHost.setCurrentTab(1);
                curTabIndex = 1;
                MobclickAgent.onEvent(MainActivity.this, "CourseTabClick", params);
                break;
            }
            case R.id.tab_questions: {
                // When logged out, the radio button is already checked but the shown tab stays the
                // same until the login succeeds.
                if (YDLoginManager.getInstance(MainActivity.this).isLogin()) {
                    mTabHost.setCurrentTab(2);
                    preTabIndex = curTabIndex;
                    curTabIndex = 2;
                } else {
                    preTabIndex = curTabIndex;
                    IntentManager.startLoginActivityForResult(MainActivity.this, MAIN_ACTIVITY_REQUEST_CODE);
                }
                break;
            }
            case R.id.tab_forum: {
                if (YDLoginManager.getInstance(MainActivity.this).isLogin()) {
                    mTabHost.setCurrentTab(3);
                    preTabIndex = curTabIndex;
                    curTabIndex = 3;
                } else {
                    preTabIndex = curTabIndex;
                    IntentManager.startLoginActivityForResult(MainActivity.this, MAIN_ACTIVITY_REQUEST_CODE);
                }
                // The forum event is logged whether or not the user is logged in.
                MobclickAgent.onEvent(MainActivity.this, "CommunityTabClick", params);
                break;
            }
            case R.id.tab_mine: {
                mTabHost.setCurrentTab(4);
                curTabIndex = 4;
                MobclickAgent.onEvent(MainActivity.this, "PersonalTabClick", params);
                break;
            }
            default:
                break;
        }
        // Opening Mine clears the badge and asks VolleyManager to cancel pending requests for the
        // message URL; any other tab runs the message check again.
        if (id == R.id.tab_mine) {
            mineTab.setCompoundDrawables(null, mMineDefaultDrawable, null, null);
            if (!TextUtils.isEmpty(mMessageUrl)) {
                VolleyManager.getInstance().cancelAll(mMessageUrl);
            }
        } else {
            checkCommunityMessage();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity unless the questions tab is shown and its fragment handles the
        // press itself. Example: on tab 2 with backPressed returning true, nothing more happens;
        // on tab 0, super runs at once.
        if (mTabHost.getCurrentTab() != QUESTION_TAB_NUM || null == mTabHost.getTab(QUESTION_TAB_NUM)
                || !((QuestionsFragment) mTabHost.getTab(QUESTION_TAB_NUM)).backPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Defaults to 0, so an intent without the extra selects the home tab.
        int tabNum = intent.getIntExtra("main_activity_go_practice_tab", 0);//提供外部接口，跳转到指定Tab
        // Checking a radio button that was not already checked fires onCheckedChanged, which does
        // the real tab switch and the login check.
        setTabChecked(tabNum);
    }

    public void setTabChecked(int tabNum) {
        // Values outside 0 to 4 are ignored.
        switch (tabNum) {
            case INDEX_TAB_NUM:
                indexTab.setChecked(true);
                break;
            case PRACTICE_TAB_NUM:
                courseTab.setChecked(true);
                break;
            case QUESTION_TAB_NUM:
                questionsTab.setChecked(true);
                break;
            case FORUM_TAB_NUM:
                forumTab.setChecked(true);
                break;
            case 4:
                mineTab.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * 社区资源初始化或更新
     */
    private void initResource() {
        final ProgressDialog dialog = new ProgressDialog(this);
        // Not cancelable, so the user waits until the resource manager reports that it has
        // finished.
        dialog.setCancelable(false);
        dialog.setTitle("正在初始化资源");
        ResourceManager.getInstance().initOrUpdateResource(new ResourceHandleCallback() {

            @Override
            public void onRMHandlerStart(State state) {
                dialog.show();
            }

            @Override
            public void onRMHandlerFinish(State state) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != MAIN_ACTIVITY_REQUEST_CODE && mTabHost.getTab(FORUM_TAB_NUM) != null) {
            // The Forum tab's community page starts its requests on this activity.
            mTabHost.getTab(FORUM_TAB_NUM).onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == MAIN_ACTIVITY_REQUEST_CODE) {
            // On cancel or failure, the radio selection goes back to the tab before login. On
            // success, the checked tab (questions or forum) is selected through the handler.
            if (resultCode != RESULT_OK) {
                // The shown tab never changed during the attempt, so this only restores the radio
                // selection; for home, the listener finds tab 0 already current and does nothing.
                setTabChecked(preTabIndex);
            } else {
                curTabIndex = forumTab.isChecked() ? FORUM_TAB_NUM : QUESTION_TAB_NUM;
                handle.sendEmptyMessage(-1);

            }
        }
    }

    private void checkUpdate() {
        // Checks on any network and without the library's own popup; the listener only updates the
        // Mine icon and a preference.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                onDismissLoadingDialog();
                switch (updateStatus) {
                    // Only status 0 changes anything: the badge is shown and version_update is
                    // stored as true, and nothing in this activity resets that preference.
                    case 0: // has update
                        mineTab.setCompoundDrawables(null, mMineNotificationDrawable, null, null);
                        PreferenceUtil.putBoolean("version_update", true);
                        break;
                    default:
                        break;
                }
            }
        });
        UmengUpdateAgent.update(this);
    }

    private void checkCommunityMessage() {
        // Skipped when logged out or when the Mine icon already shows the notification drawable,
        // so a "no messages" reply cannot remove an update badge. Index 1 is the top compound
        // drawable.
        if (YDLoginManager.getInstance(this).isLogin() && !mineTab.getCompoundDrawables()[1].equals
                (mMineNotificationDrawable)) {
            // The URL is built on every check, for the user who is logged in now.
            mMessageUrl = String.format("https://message-server.example/message/faxian?app=forum&userid=%s",
                    UserInfo.getInstance().getId()) + Env.agent().getCommonInfo();
            VolleyManager.getInstance().doStringRequest(new BaseRequest() {
                @Override
                public String getURL() {
                    return mMessageUrl;
                }

                @Override
                public Map<String, String> getHeaders() {
                    return YDUserManager.getInstance(MainActivity.this).getCookieHeader();
                }
            }, new VolleyManager.Listener<String>() {
                @Override
                public void onSuccess(String response) {
                    // The null check covers a reply that arrives without a tab. A non-empty body
                    // that does not parse, or whose forum count is not above zero, resets the
                    // badge and stores 0.
                    if (!TextUtils.isEmpty(response) && mineTab != null) {
                        final MessageData messageData = YJson.getObj(response, MessageData.class);
                        if (messageData != null && messageData.getForum() != null && messageData.getForum()
                                .getCount() > 0) {
                            // E.g. a forum count of 3 stores 3 and shows the badge; a count of 0
                            // goes to the else branch and stores 0.
                            PreferenceUtil.putInt("community_message_count", messageData.getForum().getCount
                                    ());
                            mineTab.setCompoundDrawables(null, mMineNotificationDrawable, null, null);
                        } else {
                            PreferenceUtil.putInt("community_message_count", 0);
                            mineTab.setCompoundDrawables(null, mMineDefaultDrawable, null, null);
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // A failed request hides the badge but leaves the stored count unchanged.
                    if (mineTab != null) {
                        mineTab.setCompoundDrawables(null, mMineDefaultDrawable, null, null);
                    }
                }
            });
        }
    }
}
