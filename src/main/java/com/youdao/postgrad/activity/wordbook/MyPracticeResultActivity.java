/*
 * Shows the user's overall practice results and lets them share a summary page. On creation it
 * fetches a summary from the server, sending the login cookie, and combines it with the practices
 * stored locally. It then hands the comments, the practices and the check-in summary to one list
 * adapter. The share menu item stays hidden until that summary (checkInItem) has arrived, and the
 * menu may be built before or after the response, so both paths set its visibility. Sharing takes
 * two requests in turn: post the stats of every local practice to get a share id, then open the
 * share sheet with a page URL built from that id.
 */
package com.youdao.postgrad.activity.wordbook;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseBindingActivity;
import com.youdao.postgrad.adapter.MyPracticeResultAdapter;
import com.youdao.postgrad.common.constant.HttpConsts;
import com.youdao.postgrad.common.util.ShareSDKManager;
import com.youdao.postgrad.databinding.ActivityMyPracticeResultBinding;
import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.env.Env;
import com.youdao.postgrad.model.ShareWapPageModel;
import com.youdao.postgrad.model.practice.CheckInItem;
import com.youdao.postgrad.model.practice.PracticeCommentItem;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.postgrad.model.wordbook.MyPracticeResultItem;
import com.youdao.tools.Toaster;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydinternet.BaseRequest;
import com.youdao.ydinternet.VolleyManager;
import com.youdao.yjson.YJson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPracticeResultActivity extends BaseBindingActivity {

    /**
     * A single adapter feeds the vertical list with all three data sets passed in setData.
     */
    private MyPracticeResultAdapter adapter;
    private List<PracticeCommentItem> commentItems;

    private ActivityMyPracticeResultBinding mBinding;
    private Context mContext;
    private List<PracticeItem> practiceItems;

    private MenuItem shareMenu;

    /**
     * -1 means no share page has been created yet; it is set only from a successful share
     * response, and shareWapPage does nothing while it is -1.
     */
    private long sharedId = -1;
    /**
     * Null until updateData succeeds; genShareWapPage and shareWapPage read it without a check,
     * which is why the share menu stays hidden while it is null.
     */
    private CheckInItem checkInItem;
    private MyPracticeResultItem item;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_practice_result;
    }

    @Override
    protected void readIntent() {
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        mContext = this;
        // The base class inflates getLayoutId into binding, so it can be cast to the binding type
        // for this layout.
        mBinding = (ActivityMyPracticeResultBinding) binding;

        adapter = new MyPracticeResultAdapter();
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mBinding.recyclerView.setAdapter(adapter);
        mBinding.recyclerView.setHasFixedSize(true);

        // The results are requested once per creation, right after the list is ready to receive
        // them.
        updateData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_practice_result, menu);
        shareMenu = menu.findItem(R.id.menu_share);
        // The answer may arrive before the menu exists.
        shareMenu.setVisible(checkInItem != null);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            MobclickAgent.onEvent(this, "MyDataShareClick");
            share();
        }

        // The share item falls through to super as well, so the base class still sees every
        // selection.
        return super.onOptionsItemSelected(item);
    }

    private void share() {
        genShareWapPage();
    }

    private void genShareWapPage() {
        // Overall totals from the check-in summary go into the URL, while per-practice details go
        // into the POST body built below.
        final String url = String.format(HttpConsts.PRACTICE_SHARE_ADD_ALL_URL, checkInItem.getSign(),
                checkInItem.getGrasp(), checkInItem.getTime());
        final JSONArray shareArray = new JSONArray();
          // With no local practices the body carries an empty JSON array and the request is still
          // sent.
          if (practiceItems != null && practiceItems.size() > 0) {
              for (PracticeItem practiceItem : practiceItems) {
                  // Each practice becomes one JSON object of five string fields; numbers are
                  // turned into strings by concatenation with "".
                  Map<String, String> params = new HashMap<String, String>();
                  params.put("pName", practiceItem.getName());
                  params.put("pSign", "" + practiceItem.getSign());
                  params.put("pGrasp", "" + practiceItem.getFinishWordsNum());
                  params.put("pCount", "" + practiceItem.getWordsNum());
                  params.put("pTime", "" + practiceItem.getTotalTime());
                  shareArray.put(new JSONObject(params));
              }
          }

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
                return YDUserManager.getInstance(MyPracticeResultActivity.this).getCookieHeader();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The whole array is sent as one form field named "share".
                params.put("share", shareArray.toString());
                return params;
            }
        }, new VolleyManager.Listener<String>() {
            @Override
            public void onSuccess(String s) {
                ShareWapPageModel shareMessage = YJson.getObj(s, ShareWapPageModel.class);
                // Only err 0 stores the id and opens the share sheet; any other err is dropped
                // without a message.
                if (shareMessage.getErr() == 0) {
                    sharedId = shareMessage.getId();
                    shareWapPage();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Toaster.showMsg(MyPracticeResultActivity.this, getString(R.string.network_error));
            }
        });
    }

    public void shareWapPage() {
        if (sharedId != -1) {
            String shareUrl = String.format(HttpConsts.PRACTICE_SHARE_PAGE_URL, sharedId);
            // The share text puts the overall check-in count into the practice_share_all template.
            String shareContent = String.format(getString(R.string.practice_share_all), checkInItem.getSign());
            ShareSDKManager.getInstance(this).shareWebPage(getResources().getString(R.string.app_name), shareContent,
                    "http://images.example/image?id=-7987459291559503430&product=xue", shareUrl);
        }
    }

    @Override
    protected void setListeners() {
    }


    private void updateData() {
        VolleyManager.getInstance().doStringRequest(new BaseRequest() {
            @Override
            public String getURL() {
                // Common client info from Env is appended to the base URL.
                return HttpConsts.PRACTICE_U_PRACTICE_URL
                        + Env.agent().getCommonInfo();
            }

            @Override
            public Map<String, String> getHeaders() {
                return YDUserManager.getInstance(MyPracticeResultActivity.this)
                        .getCookieHeader();
            }
        }, new VolleyManager.Listener<String>() {
            @Override
            public void onSuccess(String s) {
                item = YJson.getObj(s, MyPracticeResultItem.class);
                // The practice list is read from the local database when the response arrives, not
                // taken from the response.
                practiceItems = DBPracticeUtils.getParticipatePracticeItems(mContext);
                commentItems = item.getComment();
                checkInItem = item.getuPractice();
                // The new summary is persisted to preferences before the list is refreshed.
                checkInItem.saveToPreferences();

                // shareMenu is null if the menu has not been built yet; onCreateOptionsMenu then
                // shows the item itself because checkInItem is already set.
                if (shareMenu != null) {
                    shareMenu.setVisible(true);
                }

                // Each success replaces the adapter's data, and the whole list is redrawn.
                adapter.setData(commentItems, practiceItems, checkInItem);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError volleyError) {
                Toaster.showMsg(mContext, getString(R.string.network_error));
            }
        });
    }


}
