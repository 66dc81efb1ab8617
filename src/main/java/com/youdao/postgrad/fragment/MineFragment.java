/*
 * Shows the account page: avatar and nickname, menu rows for messages, feedback, satisfaction,
 * settings, cache clearing and practice results, and the exam date. initControls sets icons,
 * login-dependent rows and badges from preferences. onResume redraws the login part only when
 * need_refresh_login is set, and setLoginView clears that flag. The exam date comes from the home
 * feed response cached under home_info_line. Clicks go through onClick, which logs an analytics
 * event for every row except cache clearing and opens the matching screen.
 */
package com.youdao.postgrad.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.youdao.postgrad.R;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.common.constant.LoginConsts;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.databinding.FragmentMineBinding;
import com.youdao.postgrad.fragment.base.BaseBindingFragment;
import com.youdao.postgrad.model.UserInfo;
import com.youdao.postgrad.model.main.CETDateInfo;
import com.youdao.postgrad.model.main.MainInfo;
import com.youdao.postgrad.view.setting.PreferenceNormalView;
import com.youdao.tools.PreferenceUtil;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydimage.YDNetworkImageView;
import com.youdao.ydinternet.VolleyManager;
import com.youdao.yjson.YJson;

public class MineFragment extends BaseBindingFragment
        implements View.OnClickListener {
    private static final String TAG = MineFragment.class.getSimpleName();
    public static final String BIND_PHONE_RESULT_KEY = "bind_phone_result_key";
    /**
     * The account screen and the login screen are both started with this code, so the code alone
     * cannot tell which one returned.
     */
    private static final int LOGIN_VIEW_REQUEST_CODE = 22;
    public static final int BIND_PHONE_REQUEST_CODE = 33;


    private FragmentMineBinding mBinding;
    private Context mContex;

    @ViewId(R.id.mine_avatar)
    private YDNetworkImageView mImageAvatar;

    @ViewId(R.id.mine_nick_name)
    private TextView mTextNickName;

    @ViewId(R.id.mine_view_message)
    private PreferenceNormalView mViewMessage;

    @ViewId(R.id.mine_view_advice)
    private PreferenceNormalView mViewAdvice;

    @ViewId(R.id.mine_view_satisfaction)
    private PreferenceNormalView mViewSatisfaction;

    @ViewId(R.id.mine_view_setting)
    private PreferenceNormalView mViewSetting;

    @ViewId(R.id.mine_view_cache_clear)
    private PreferenceNormalView mViewCacheClear;

    @ViewId(R.id.tv_exam_app_time)
    private TextView examAppTimeTv;

    /**
     * Exam entry parsed from the cached home response in setLoginView.
     */
    private CETDateInfo cetDateInfo;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void readIntent() {
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        mContex = getContext();
        // The base class supplies the generic binding; it is cast to this layout's binding type
        // for the practice row.
        mBinding = (FragmentMineBinding) binding;
        initView();
        setLoginView();
        checkCommunityMessage();
        checkUpdate();

    }

    @Override
    protected void setListeners() {
        mImageAvatar.setOnClickListener(this);
        mTextNickName.setOnClickListener(this);
        mViewMessage.setOnClickListener(this);
        mViewAdvice.setOnClickListener(this);
        mViewSatisfaction.setOnClickListener(this);
        mViewSetting.setOnClickListener(this);
        mViewCacheClear.setOnClickListener(this);
        mBinding.mineViewPractice.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // setLoginView resets the flag to false, so the redraw happens once each time the flag is
        // set.
        if (PreferenceUtil.getBoolean("need_refresh_login", false)) {
            setLoginView();
        }
    }

    /**
     * Android calls this only when a transaction shows or hides the fragment, not on resume, so
     * the message badge is also checked here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // check community messages again whenever the page is shown
            checkCommunityMessage();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_view_practice:
                MobclickAgent.onEvent(getActivity(), "MyDataClick");
                IntentManager.startMyPracticeResultActivty(getContext());
                break;
            case R.id.mine_view_cache_clear:
                IntentManager.startCacheClearActivity(getContext());
                break;
            case R.id.mine_view_message:
                MobclickAgent.onEvent(getActivity(), "PersonalNews");
                // Only the badge is hidden; the stored message count is unchanged, so
                // checkCommunityMessage shows the badge again if that count is still positive.
                mViewMessage.setShowNew(false);
                IntentManager.startMessageCenterActivity(getActivity());
                break;
            case R.id.mine_view_advice:
                MobclickAgent.onEvent(getActivity(), "PersonalFeedback");
                IntentManager.startFeedbackActivity(getActivity());
                break;
            case R.id.mine_view_satisfaction:
                MobclickAgent.onEvent(getActivity(), "PersonalNPS");
                IntentManager.startNPSActivity(getActivity());
                break;
            case R.id.mine_view_setting:
                // The version_update preference is left set, so checkUpdate and setLoginView turn
                // the badge on again later.
                mViewSetting.setShowUpdate(false);
                MobclickAgent.onEvent(getActivity(), "PersonalSet");
                IntentManager.startSettingActivity(getActivity());
                break;
            case R.id.mine_avatar:
            case R.id.mine_nick_name:
                MobclickAgent.onEvent(getActivity(), "PersonalHead");
                // A logged-in user gets the account screen and anyone else the login screen, both
                // started for a result with the same request code.
                if (YDLoginManager.getInstance(getActivity()).isLogin()) {
                    // start accountActivity
                    IntentManager.startAccountActivityForResult(this,
                            LOGIN_VIEW_REQUEST_CODE);
                } else {
                    IntentManager.startLoginActivityForResult(this,
                            LOGIN_VIEW_REQUEST_CODE);
                }
                break;
        }
    }


    private void initView() {
        mViewMessage.setImage(R.drawable.icon_information);
        mViewAdvice.setImage(R.drawable.icon_feedback);
        mViewSatisfaction.setImage(R.drawable.icon_favorite);
        mViewSetting.setImage(R.drawable.icon_set);
        mViewCacheClear.setImage(R.drawable.icon_download);
        mBinding.mineViewPractice.setImage(R.drawable.icon_my_practice);
    }

    /**
     * Clears the refresh flag first, then loads the avatar at the LoginConsts size with the
     * default image shown while loading and on error. It hides the message, practice and cache
     * rows for a logged-out user.
     */
    private void setLoginView() {
        PreferenceUtil.putBoolean("need_refresh_login", false);
        String imageUrl = UserInfo.getInstance()
                .getAvatar(
                        LoginConsts.AVATAR_WIDTH,
                        LoginConsts.AVATAR_HEIGHT);
        mImageAvatar.setDefaultImageResId(R.drawable.ic_avatar_default);
        mImageAvatar.setErrorImageResId(R.drawable.ic_avatar_default);
        mImageAvatar.setImageUrl(imageUrl, VolleyManager.getInstance()
                .getImageLoader());

        if (!YDLoginManager.getInstance(getActivity()).isLogin()) {
            mTextNickName.setText(R.string.not_logged_in);
            mViewMessage.setVisibility(View.GONE);
            mBinding.mineViewPractice.setVisibility(View.GONE);
            mViewCacheClear.setVisibility(View.GONE);
        } else {
            mViewMessage.setVisibility(View.VISIBLE);
            mBinding.mineViewPractice.setVisibility(View.VISIBLE);
            mViewCacheClear.setVisibility(View.VISIBLE);
            mTextNickName.setText(UserInfo.getInstance().getNickname());
        }
        // This only turns the update badge on; a false preference leaves it as it is.
        if (PreferenceUtil.getBoolean("version_update", false)) {
            mViewSetting.setShowUpdate(true);
        }
        // Reads the exam date from the home tab's cached response and shows the year, month and
        // day joined with dots between the fixed label and the exam word; nothing changes when no
        // response is cached or it has no exam entry.
        String homeInfo = PreferenceUtil.getString("home_info_line", null);
        if (homeInfo != null) {
            cetDateInfo = YJson.getObj(homeInfo, MainInfo.class).getExamRemain();
            if (cetDateInfo != null) {
                String examDate = "报考信息: " +
                        cetDateInfo.getYear() + "." + cetDateInfo.getMonth() + "." +
                        cetDateInfo.getDay() + " 考试";
                examAppTimeTv.setText(examDate);
            }
        }

    }

    /**
     * A positive stored count shows the message badge; a zero or missing count hides it.
     */
    private void checkCommunityMessage() {
        int messageCount = PreferenceUtil.getInt("community_message_count", 0);
        if (messageCount > 0) {
            mViewMessage.setShowNew(true);
        } else {
            mViewMessage.setShowNew(false);
        }
    }

    /**
     * Same update-badge rule as in setLoginView; it only turns the badge on.
     */
    private void checkUpdate() {
        if (PreferenceUtil.getBoolean("version_update", false)) {
            mViewSetting.setShowUpdate(true);
        }
    }
}
