/*
 * Records a check-in after a practice session and lets the user rate it. It reads the practice id
 * and a finished flag from the intent, then loads the practice and its pending session log from
 * the local database. It uploads the session figures straight away to check in. On success it
 * shows the share controls, saves the result, increments the stored check-in count and deletes the
 * used log. The user can then pick one of five stars and publish that score, go on to the practice
 * detail screen, or share. Sharing uses checkInItem from the check-in response and posts this
 * practice's stats to get a share id before opening the share sheet.
 */
package com.youdao.postgrad.activity.wordbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseBindingActivity;
import com.youdao.postgrad.common.constant.HttpConsts;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.common.util.Logcat;
import com.youdao.postgrad.common.util.ShareSDKManager;
import com.youdao.postgrad.databinding.ActivityPracticeCheckBinding;
import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.env.Env;
import com.youdao.postgrad.model.BaseMobileRequestModel;
import com.youdao.postgrad.model.ShareWapPageModel;
import com.youdao.postgrad.model.UserInfo;
import com.youdao.postgrad.model.practice.CheckInItem;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.postgrad.model.wordbook.WordBookCheckLogModel;
import com.youdao.tools.StringUtils;
import com.youdao.tools.Toaster;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydinternet.BaseRequest;
import com.youdao.ydinternet.VolleyManager;
import com.youdao.yjson.YJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.Duration;
import org.json.JSONArray;
import org.json.JSONObject;

public class PracticeCheckInActivity extends BaseBindingActivity {

    private long practiceId;

    /**
     * 0 until a star is clicked, then 1 to 5; it is sent as the rating in doComment.
     */
    private int score;
    /**
     * The five star views in order, so index i stands for score i + 1.
     */
    private List<View> checkStarts = new ArrayList<View>();
    private ActivityPracticeCheckBinding mBinding;

    private Context mContext;
    private long sharedId = -1;
    private PracticeItem practiceItem;
    /**
     * Null until uploadDetails succeeds; genShareWapPage reads it without a check.
     */
    private CheckInItem checkInItem;
    private boolean mFinished;
    /**
     * Local log of the session being checked in; initControls replaces a missing log with a
     * zero-filled one, so it is not null once loading has passed that step.
     */
    private WordBookCheckLogModel wordBookCheckLogModel;

    private boolean checkSent = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_practice_check;
    }

    @Override
    protected void readIntent() {
        Intent intent = getIntent();
        // If the extra is missing, this fixed id is used instead.
        practiceId = intent.getLongExtra("practice_check_in_practice_id",
                1207L);
        mFinished = intent.getBooleanExtra("practice_check_in_is_finished",
                false);
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        mContext = this;
        mBinding = (ActivityPracticeCheckBinding) binding;

        // A null result ends the screen below, before any star, log or upload work is done.
        practiceItem = DBPracticeUtils.getSinglePracticeItem(mContext, practiceId);
        if (practiceItem != null) {
            mBinding.setPractice(practiceItem);

            // getStandardMinutes drops the remainder, so 150000 ms shows as "2分钟".
            Duration duration = Duration.millis(practiceItem.getTotalTime());
            mBinding.tvTimeTotal.setText(String.valueOf(duration.getStandardMinutes()) + "分钟");
            // The finish_cons template gets the nickname and the total check-in count and is
            // rendered as HTML, so any markup in it is styled rather than shown as text.
            mBinding.tvCons.setText(Html.fromHtml(String.format(getString(R.string.finish_cons),
                            UserInfo.getInstance().getNickname(),
                            practiceItem.getTotalSign()))
            );
        } else {
            // nothing stored to check in (e.g. the fallback id)
            Toaster.show(mContext, R.string.check_in_action_fail);
            finish();
            // Returning here keeps the rest of the setup and the check-in upload from running
            // without a practice.
            return;
        }

        checkStarts.add(mBinding.cbStart1);
        checkStarts.add(mBinding.cbStart2);
        checkStarts.add(mBinding.cbStart3);
        checkStarts.add(mBinding.cbStart4);
        checkStarts.add(mBinding.cbStart5);

        wordBookCheckLogModel = DBPracticeUtils.getLogItemByPracticeID(mContext, practiceId);
        if (wordBookCheckLogModel == null) {
            // A zero-filled log keeps uploadDetails able to build its URL when no session was
            // logged.
            wordBookCheckLogModel = new WordBookCheckLogModel(practiceId, "", 0L, 0, 0, 0);
        }

        mBinding.ivAvatar.setImageUrl(UserInfo.getInstance().getAvatar(),
                VolleyManager.getInstance().getImageLoader());
        // Only the label depends on the finished flag; the button opens the detail screen either
        // way.
        if (mFinished) {
            mBinding.btnContinue.setText(R.string.review);
        } else {
            mBinding.btnContinue.setText(R.string.continue_practice);
        }

        // The check-in is uploaded on every creation of this screen, without waiting for user
        // input.
        uploadDetails();
    }

    @Override
    protected void setListeners() {
        mBinding.btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event needs the practice name, so it is skipped without a
                // practice, but the rating is still published.
                if (practiceItem != null) {
                    Map<String, String> eventInfo = new HashMap<String, String>();
                    eventInfo.put("name", practiceItem.getName());
                    MobclickAgent.onEvent(mContext, "DoneReleaseClick", eventInfo);
                }

                doComment();
            }
        });

        mBinding.btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "DoneCountinueClick");

                IntentManager.startPracticeDetailActivity(mContext, practiceId);
                // Finishing here stops this screen from staying behind the detail screen on the
                // back stack.
                finish();
            }
        });

        for (int i = 0; i < checkStarts.size(); i++) {
            View cb = checkStarts.get(i);
            // A final copy of the loop index is needed so each listener keeps its own star
            // position.
            final int starIndex = i;
            cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking any star enables the publish button and sets its background to
                    // white.
                    mBinding.btnPublish.setEnabled(true);
                    mBinding.btnPublish.setBackgroundColor(getResources().getColor(R.color.white));
                    // star ratings run from 1 to 5
                    score = starIndex + 1;
                    updateStartSelection(starIndex);
                }
            });
        }

        mBinding.ibShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event records how many tests the session log holds before the
                // share requests start.
                if (wordBookCheckLogModel != null) {
                    Map<String, String> eventInfo = new HashMap<String, String>();
                    eventInfo.put("times", String.valueOf(wordBookCheckLogModel.getTestTimes()));
                    MobclickAgent.onEvent(PracticeCheckInActivity.this, "DonePracticeData", eventInfo);
                }

                share();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a practice (the screen is finishing) the resume event is not logged.
        if (practiceItem == null) {
            return;
        }

        Map<String, String> eventInfo = new HashMap<String, String>();
        eventInfo.put("name", practiceItem.getName());
        // This event is sent on every resume, not just the first one.
        MobclickAgent.onEvent(this, "DoneShareClick", eventInfo);
    }

    private void share() {
        genShareWapPage();
    }

    private void genShareWapPage() {
        // As on the results screen, overall totals from the check-in go into the URL and practice
        // details into the body.
        final String url = String.format(HttpConsts.PRACTICE_SHARE_ADD_ALL_URL, checkInItem.getSign(),
                checkInItem.getGrasp(), checkInItem.getTime());
         Map<String, String> params = new HashMap<String, String>();
        final JSONArray shareArray = new JSONArray();

        // Unlike the overall results screen, the array holds only this one practice.
        params.put("pName", practiceItem.getName());
        params.put("pSign", "" + practiceItem.getSign());
        params.put("pGrasp", "" + practiceItem.getFinishWordsNum());
        params.put("pCount", "" + practiceItem.getWordsNum());
        params.put("pTime", "" + practiceItem.getTotalTime());
        shareArray.put(new JSONObject(params));

        VolleyManager.getInstance().doStringRequest(new BaseRequest() {

            @Override
            public String getURL() {
                return url;
            }

            @Override
            public int getMethod() {
                return Request.Method.POST;
            }

            @Override
            public Map<String, String> getHeaders() {
                return YDUserManager.getInstance(PracticeCheckInActivity.this).getCookieHeader();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("share", shareArray.toString());
                return params;
            }
        }, new VolleyManager.Listener<String>() {
            @Override
            public void onSuccess(String s) {
                ShareWapPageModel shareMessage = YJson.getObj(s, ShareWapPageModel.class);
                // Only err 0 stores the id and opens the share sheet; other values are dropped
                // silently.
                if (shareMessage.getErr() == 0) {
                    sharedId = shareMessage.getId();
                    shareWapPage();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Toaster.showMsg(PracticeCheckInActivity.this, getString(R.string.network_error));
            }
        });
    }

    public void shareWapPage() {
        if (sharedId != -1) {
            String shareUrl = String.format(HttpConsts.PRACTICE_SHARE_PAGE_URL, sharedId);
            // The share text uses this practice's name and total check-in count, and the image
            // comes from the practice itself.
            String shareContent = String.format(getString(R.string.practice_share_single),
                    practiceItem.getName(), practiceItem.getTotalSign());
            ShareSDKManager.getInstance(this).shareWebPage(getResources().getString(R.string.app_name), shareContent,
                    practiceItem.getShareImg(), shareUrl);
        }
    }

    private void updateStartSelection(int position) {
        // The bounds check keeps the index inside the five-entry feeling array; an index outside
        // it leaves the text unchanged and every star unselected.
        if (position <= 4 && position >= 0) {
            mBinding.tvFeeling.setText(mContext.getResources().getStringArray(R.array.check_in_emo_array)[position]);
        }
        // Single selection: clicking the third star (index 2) selects only that view, clears the
        // other four and sets the score to 3.
        for (int i = 0; i < checkStarts.size(); i++) {
            if (i == position) {
                checkStarts.get(i).setSelected(true);
            } else {
                checkStarts.get(i).setSelected(false);
            }
        }
    }

    private void uploadDetails() {
        VolleyManager.getInstance().doStringRequest(new BaseRequest() {
            @Override
            public String getURL() {
                // The URL takes six values in this order: practice id, the logged grasp count, the
                // practice's finished word count, the logged word count, the logged time and the
                // practice's total time.
                return String.format(HttpConsts.PRACTICE_CHECK_IN_ACTION_URL,
                        practiceId,  wordBookCheckLogModel.getGrasp(),
                        practiceItem.getFinishWordsNum()  ,
                        wordBookCheckLogModel.getWordCount(),
                        wordBookCheckLogModel.getLogTotalTime(),
                        practiceItem.getTotalTime())
                        + Env.agent().getCommonInfo();
            }

            @Override
            public Map<String, String> getHeaders() {
                return YDUserManager.getInstance(PracticeCheckInActivity.this)
                        .getCookieHeader();
            }
        }, new VolleyManager.Listener<String>() {
            @Override
            public void onSuccess(String s) {
                Logcat.d(toString(), s);
                checkInItem = YJson.getObj(s, CheckInItem.class);
                // err 0 marks a successful check-in; any other value shows the server message if
                // there is one.
                if (checkInItem.getErr() == 0) {
                    Toaster.showMsg(mContext, "打卡成功。");
                    mBinding.shareGroup.setVisibility(View.VISIBLE);
                    checkInItem.saveToPreferences();

                    // The count is bumped and saved locally, and the log is deleted, so a later
                    // check-in for this practice starts from the zero-filled log unless a new
                    // session is logged.
                    practiceItem.setTotalSign(practiceItem.getTotalSign() + 1);
                    DBPracticeUtils.updatePracticeItemStates(mContext, practiceItem);
                    DBPracticeUtils.deleteLogItemByPracticeID(mContext, practiceId);
                } else {
                    if (StringUtils.isEmpty(checkInItem.getMsg())) {
                        Toaster.showMsg(mContext, getString(R.string.check_in_action_fail));
                    } else {
                        Toaster.showMsg(mContext, getString(R.string.check_in_action_fail_msg) + checkInItem.getMsg());
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Toaster.showMsg(mContext, getString(R.string.check_in_action_fail));
            }
        });
    }

    private void doComment() {

        VolleyManager.getInstance().doStringRequest(new BaseRequest() {
            @Override
            public String getURL() {
                // The rating request sends the practice id and the chosen score as URL values.
                return String.format(HttpConsts.PRACTICE_COMMENT_URL,
                        practiceId, score)
                        + Env.agent().getCommonInfo();
            }

            @Override
            public Map<String, String> getHeaders() {
                return YDUserManager.getInstance(PracticeCheckInActivity.this)
                        .getCookieHeader();
            }
        }, new VolleyManager.Listener<String>() {
            @Override
            public void onSuccess(String s) {
                BaseMobileRequestModel requestModel = YJson.getObj(s, BaseMobileRequestModel.class);

                // The screen closes only after a successful rating; on failure it stays open so
                // the user can publish again.
                if (requestModel.requestSucc()) {
                    Toaster.showMsg(mContext, "评分成功。");
                    finish();
                } else {
                    Toaster.showMsg(mContext, getString(R.string.check_in_action_fail));
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Toaster.showMsg(mContext, getString(R.string.check_in_action_fail));
            }
        });
    }

}
