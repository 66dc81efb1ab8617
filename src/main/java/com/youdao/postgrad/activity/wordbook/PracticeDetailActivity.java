/*
 * Shows one practice, found by the id read from the launching intent, by merging a locally stored
 * practice record with server pages of practice data and check-in comments. From this screen the
 * user can join the practice, open or test its word list, share progress, or delete it. onResume
 * calls getDataFromInternet whenever needRefresh is set. The success callback replaces
 * practiceItem with the server copy but keeps the stored progress counters, saves the merged
 * record, and refreshes the adapter, buttons and menu. Database and download work started here
 * reports back through mUiHandler, which resumes the navigation recorded in lastEntryRequest or
 * reacts to progress clearing.
 */
package com.youdao.postgrad.activity.wordbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseBindingActivity;
import com.youdao.postgrad.adapter.PracticeDetailAdapter;
import com.youdao.postgrad.common.constant.HttpConsts;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.common.util.ShareSDKManager;
import com.youdao.postgrad.common.util.WordBookUtils;
import com.youdao.postgrad.databinding.ActivityPracticeDetailBinding;
import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.env.Env;
import com.youdao.postgrad.fragment.MainFragment;
import com.youdao.postgrad.model.BaseMobileRequestModel;
import com.youdao.postgrad.model.ShareWapPageModel;
import com.youdao.postgrad.model.practice.CheckInItem;
import com.youdao.postgrad.model.practice.PracticeCommentItem;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.postgrad.model.practice.PracticeStartPageItem;
import com.youdao.postgrad.view.loadmoreRecyclerView.OnLoadMoreListener;
import com.youdao.tools.NetWorkUtils;
import com.youdao.tools.StringUtils;
import com.youdao.tools.Toaster;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydinternet.BaseRequest;
import com.youdao.ydinternet.VolleyManager;
import com.youdao.yjson.YJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PracticeDetailActivity extends BaseBindingActivity {
    /**
     * Values stored in lastEntryRequest. They record which screen to open once a missing
     * vocabulary download finishes.
     */
    private static final int TYPE_GO_LIST = 0x0;
    private static final int TYPE_GO_TEST = 0x1;
    /**
     * Request code for the login screen. onActivityResult sends the join request only when this
     * code comes back with RESULT_OK.
     */
    private static final int PRACTICE_DETAIL_ACTIVITY_REQUEST_CODE = 0x1001;
    /**
     * Number of check-in comments asked for per request. A returned page shorter than this turns
     * off load-more.
     */
    private static final int PAGE_SIZE = 10;

    private ActivityPracticeDetailBinding mBinding;
    private Context mContext;
    /**
     * Stays -1 when the intent carries no id, and onResume then skips loading.
     */
    private long practiceId = -1;
    private PracticeDetailAdapter adapter;
    /**
     * Comments accumulated across pages. The list is cleared only when a response for offset 0
     * arrives.
     */
    private List<PracticeCommentItem> comment = new ArrayList<>();
    private MenuItem deleteMenu;
    private MenuItem shareMenu;
    /**
     * Set before leaving for the login, list or test screens, so that onResume reloads from offset
     * 0 on return.
     */
    private boolean needRefresh = false;
    /**
     * Offset of the next comment page. onListLoad sets it to the number of comments held after
     * each successful response.
     */
    private int start = 0;
    /**
     * True when every word is finished. The test button then leads to the clear-progress dialog
     * instead of starting a test.
     */
    private boolean reviewFlag = false;
    private PracticeItem practiceItem;
    private ProgressDialog clearProgressPD;
    /**
     * -1 means no navigation is waiting on a vocabulary download.
     */
    private int lastEntryRequest = -1;
    /**
     * Stays -1 until the server returns the id of a generated share page.
     */
    private long sharedId = -1L;

    private PracticeStartPageItem practiceStartPageItem;
    private CheckInItem checkInItem;

    /**
     * Created during construction on the main thread, so its messages run there and it can touch
     * views and dialogs directly.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            // DATA_ADD_SUCC: vocabulary download finished, DATA_ADD_FAIL: vocabulary download failed
            if (what == WordBookUtils.DATA_ADD_SUCC) {
                // Continues whichever navigation triggered the download, as chosen in
                // showNoDataDialog.
                if (lastEntryRequest == TYPE_GO_LIST) {
                    goWordBookListActivity();
                } else if (lastEntryRequest == TYPE_GO_TEST) {
                    goWordRemTestActivity();
                }

                // Reset so that a later download result cannot navigate on a stale request.
                lastEntryRequest = -1;
            } else if (what == WordBookUtils.DATA_ADD_FAIL) {
                lastEntryRequest = -1;
            } else if (what == DBPracticeUtils.PROGRESS_REMOVED_SUCC) {
                if (clearProgressPD != null) {
                    clearProgressPD.dismiss();
                }
                // reviewFlag was cleared in the confirm dialog before clearing began, so this call
                // now starts the test instead of reopening that dialog.
                goWordRemTestActivity();
            } else if (what == DBPracticeUtils.PROGRESS_REMOVED_FAIL) {
                if (clearProgressPD != null) {
                    clearProgressPD.dismiss();
                }
                Snackbar.make(toolbar, "清理进度失败，请稍后重试", Snackbar.LENGTH_LONG).show();
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_practice_detail;
    }

    @Override
    protected void readIntent() {
        practiceId = getIntent().getLongExtra("practice_detail_id", -1);
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        mContext = this;
        // Sets the shared static flag each time this screen is opened.
        MainFragment.isNeedRefresh = true;
        mBinding = (ActivityPracticeDetailBinding) binding;
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PracticeDetailAdapter(mBinding.recyclerView);
        mBinding.recyclerView.setAdapter(adapter);
        // Makes the first onResume load the first page.
        needRefresh = true;
        checkInItem = CheckInItem.getCheckInItemFromPreference();

        // From here on checkInItem is non-null. genShareWapPage reads its sign, grasp and time
        // values.
        if (null == checkInItem) {
            checkInItem = new CheckInItem();
        }
    }

    @Override
    protected void setListeners() {
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Fetches the next page at the current offset. The adapter is told via setLoaded
                // when the request ends.
                getDataFromInternet();
            }
        });

        mBinding.tvAddPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user joins immediately. Otherwise the login screen opens for a
                // result, and the join continues in onActivityResult once login succeeds.
                if (YDLoginManager.getInstance(mContext).isLogin()) {
                    sendJoinRequest();
                } else {
                    needRefresh = true;
                    IntentManager.startLoginActivityForResult(
                            (Activity) mContext, PRACTICE_DETAIL_ACTIVITY_REQUEST_CODE);
                }
            }
        });

        mBinding.tvGoPracticeList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("name", practiceItem.getName());
                MobclickAgent.onEvent(mContext, "PracticeViewClick", map);

                // The word list opens only if this bill's vocabulary is already in the database.
                // Otherwise the user is asked to download it, and the chosen target is remembered.
                if (DBPracticeUtils.hasWordBookItemSaved(mContext, practiceItem.getBillId())) {
                    goWordBookListActivity();
                } else {
                    showNoDataDialog(TYPE_GO_LIST);
                }
            }
        });

        mBinding.tvGoTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("name", practiceItem.getName());
                MobclickAgent.onEvent(mContext, "PracticeTestClick", map);

                if (DBPracticeUtils.hasWordBookItemSaved(mContext, practiceItem.getBillId())) {
                    goWordRemTestActivity();
                } else {
                    showNoDataDialog(TYPE_GO_TEST);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from offset 0. needRefresh is cleared only when a valid id exists, so an id of
        // -1 never triggers a load.
        if (needRefresh) {
            if (practiceId != -1) {
                start = 0;
                getDataFromInternet();
                needRefresh = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void goWordRemTestActivity() {
        // In review mode the practice is marked finished and saved, and the user is asked whether
        // to clear progress. Otherwise the test starts, with needRefresh set so that the returned
        // progress is reloaded.
        if (reviewFlag) {
            practiceItem.setIsFinish(true);
            DBPracticeUtils.updatePracticeItemStates(mContext, practiceItem);
            showClearProgressDialog();
        } else {
            needRefresh = true;
            IntentManager.startWordsRemTestActivity(this, practiceId, practiceItem.getBillId(), practiceItem.isNeedTTS());
        }
    }

    private void showClearProgressDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.if_clear_data)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cleared first so that PROGRESS_REMOVED_SUCC, through
                        // goWordRemTestActivity, starts the test.
                        reviewFlag = false;
                        showClearProgressPD();
                        // The outcome returns on mUiHandler as PROGRESS_REMOVED_SUCC or
                        // PROGRESS_REMOVED_FAIL. Both of those branches dismiss the progress
                        // dialog opened above.
                        DBPracticeUtils.clearProgressByPracticeId(mContext, practiceId, mUiHandler);
                    }
                }).setNegativeButton(R.string.cancel, null)
                .setCancelable(false).create();
        alertDialog.show();
    }

    private void showClearProgressPD() {
        clearProgressPD = new ProgressDialog(this);
        // Not cancelable, so it stays up until the handler reports the clearing result.
        clearProgressPD.setCancelable(false);
        clearProgressPD.setTitle("正在清除进度");
        clearProgressPD.show();
    }

    private void goWordBookListActivity() {
        needRefresh = true;
        IntentManager.startWordbookListActivity(mContext, practiceItem.getBillId(), practiceItem.isNeedTTS());
    }

    private void updateParticipationStatus() {
        if (practiceItem.isParticipated()) {
            mBinding.tvAddPractice.setVisibility(View.GONE);
            mBinding.tvGoTest.setVisibility(View.VISIBLE);
            mBinding.tvGoPracticeList.setVisibility(View.VISIBLE);
            mBinding.btnApartView.setVisibility(View.VISIBLE);

            // Chooses the label and mode from the progress. For example, 120 of 200 words finished
            // shows go_rem with reviewFlag false, while 200 of 200 shows go_review with reviewFlag
            // true.
            if (practiceItem.getFinishWordsNum() < practiceItem.getWordsNum()) {
                mBinding.tvGoTest.setText(R.string.go_rem);
                reviewFlag = false;
            } else {
                mBinding.tvGoTest.setText(R.string.go_review);
                reviewFlag = true;
            }

        } else {
            mBinding.tvAddPractice.setVisibility(View.VISIBLE);
            mBinding.tvGoTest.setVisibility(View.GONE);
            mBinding.tvGoPracticeList.setVisibility(View.GONE);
            mBinding.btnApartView.setVisibility(View.GONE);
            // A practice the user has not joined can never be in review mode.
            reviewFlag = false;
        }
    }

    private void showNoDataDialog(int type) {
        // Stored before the dialog shows. mUiHandler reads it when DATA_ADD_SUCC arrives.
        lastEntryRequest = type;

        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.data_not_download)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download starts only when a network is available. Otherwise a toast
                        // appears and the request stays recorded in lastEntryRequest.
                        if (NetWorkUtils.isNetworkAvailable(mContext)) {
                            // Results come back on mUiHandler as DATA_ADD_SUCC or DATA_ADD_FAIL.
                            WordBookUtils.saveVocabIntoDataBase(mContext, practiceItem.getBillId(), mUiHandler);
                        } else {
                            Toaster.show(mContext, R.string.network_unavailable);
                        }
                    }
                }).setNegativeButton(R.string.cancel, null)
                .setCancelable(false).create();
        alertDialog.show();
    }

    private void getDataFromInternet() {
        // The stored copy is read first. It serves as the offline fallback and supplies the
        // participated flag kept in onSuccess.
        practiceItem = DBPracticeUtils.getSinglePracticeItem(mContext, practiceId);

        if (NetWorkUtils.isNetworkAvailable(mContext)) {
            VolleyManager.getInstance().doStringRequest(
                    new BaseRequest() {
                        @Override
                        public String getURL() {
                            // Pages are requested as start, PAGE_SIZE, then practiceId. For
                            // example, start 0 asks for the first 10 check-ins.
                            return String.format(HttpConsts.PRACTICE_CHECK_IN_URL,
                                    start, PAGE_SIZE, practiceId) + Env.agent().getCommonInfo();
                        }

                        @Override
                        public Map<String, String> getHeaders() {
                            return YDUserManager.getInstance(PracticeDetailActivity.this).getCookieHeader();
                        }
                    },
                    new VolleyManager.Listener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // A response for offset 0 replaces the list, and later pages append to
                            // it.
                            if (start == 0) {
                                comment.clear();
                            }

                            practiceStartPageItem = YJson.getObj(s, PracticeStartPageItem.class);
                            if (practiceStartPageItem.getErr() == 0) {
                                setTitle(practiceStartPageItem.getPractice().getName());
                                // A participated flag from the stored copy carries over to the
                                // server copy even when the server copy does not set it.
                                if (practiceItem != null && practiceItem.isParticipated()) {
                                    practiceStartPageItem.getPractice().setParticipated(true);
                                }

                                practiceItem = practiceStartPageItem.getPractice();

                                // Progress counters for finished words, total sign and total time
                                // come from the database, overriding the server values, before the
                                // merged record is saved.
                                PracticeItem storedPracticeItem = DBPracticeUtils.getSinglePracticeItem(mContext, practiceId);
                                if (storedPracticeItem != null) {
                                    practiceItem.setFinishWordsNum(storedPracticeItem.getFinishWordsNum());
                                    practiceItem.setTotalSign(storedPracticeItem.getTotalSign());
                                    practiceItem.setTotalTime(storedPracticeItem.getTotalTime());
                                }

                                DBPracticeUtils.updatePracticeItemStates(mContext, practiceItem);

                                comment.addAll(practiceStartPageItem.getComment());

                                adapter.setData(practiceItem.isParticipated(), practiceItem, comment);
                                adapter.notifyDataSetChanged();
                                updateParticipationStatus();
                            } else {
                                Toaster.showMsg(mContext, practiceStartPageItem.getMsg());
                            }

                            // Runs for error responses too, so load-more is recomputed from
                            // whatever page the response carried.
                            onListLoad();
                            adapter.setLoaded();
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            Toaster.showMsg(PracticeDetailActivity.this, getString(R.string.network_error));
                            // start and comment are left unchanged, so the next load-more asks for
                            // the same page again.
                            adapter.setLoaded();
                        }
                    }
            );
        } else if (practiceItem == null) {
            Toaster.show(this, R.string.network_unavailable);
            finish();
        } else {
            adapter.setData(practiceItem.isParticipated(), practiceItem, null);
            adapter.notifyDataSetChanged();
            updateParticipationStatus();
        }
    }

    private void onListLoad() {
        // The next offset equals the comments held. For example, after two full pages start
        // becomes 20.
        start = comment.size();
        List<PracticeCommentItem> page = practiceStartPageItem.getComment();
        // A short page, such as 7 comments when PAGE_SIZE is 10, or a missing page, means the end
        // has been reached.
        adapter.setStopLoadMore(page == null || page.size() < PAGE_SIZE);
    }

    private void sendJoinRequest() {
        VolleyManager.getInstance().doStringRequest(new BaseRequest() {
            @Override
            public String getURL() {
                return String.format(HttpConsts.PRACTICE_JOIN_URL, practiceId) + Env.agent().getCommonInfo();
            }

            @Override
            public Map<String, String> getHeaders() {
                return YDUserManager.getInstance(PracticeDetailActivity.this).getCookieHeader();
            }
        }, new VolleyManager.Listener<String>() {
            @Override
            public void onSuccess(String s) {
                BaseMobileRequestModel model = YJson.getObj(s, BaseMobileRequestModel.class);
                if (model.requestSucc()) {
                    // practiceItem is null only if no load has set it. In that case the practice
                    // from the last server page is used.
                    if (practiceItem == null) {
                        practiceItem = practiceStartPageItem.getPractice();
                    }

                    // On success, participation is recorded locally and saved, then the buttons,
                    // menu and adapter switch to the joined state.
                    practiceItem.setParticipated(true);
                    DBPracticeUtils.updatePracticeItemStates(mContext, practiceItem);
                    updateParticipationStatus();
                    updateMenuItems();
                    adapter.setSigned(true);
                    adapter.notifyDataSetChanged();
                    Toaster.showMsg(mContext, getString(R.string.join_succ));
                } else {
                    // A failure message is shown only when the server provided one.
                    if (!StringUtils.isEmpty(model.getMsg())) {
                        Toaster.showMsg(PracticeDetailActivity.this, model.getMsg());
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Toaster.showMsg(PracticeDetailActivity.this, getString(R.string.network_error));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_practice_detail, menu);
        // Menu references are kept so that later joins and deletions can toggle visibility through
        // updateMenuItems.
        deleteMenu = menu.findItem(R.id.menu_delete);
        shareMenu = menu.findItem(R.id.menu_share);
        updateMenuItems();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_delete) {
            Map<String, String> map = new HashMap<>();
            map.put("name", practiceItem.getName());
            MobclickAgent.onEvent(mContext, "PracticeDeteleClick", map);

            showAskDialog();
        } else if (id == R.id.menu_share) {
            Map<String, String> map = new HashMap<>();
            map.put("name", practiceItem.getName());
            MobclickAgent.onEvent(mContext, "PracticeShareClick", map);

            share();
        }

        // Every selection, handled or not, is still passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void updateMenuItems() {
        // Delete and share appear only for a joined practice. Share additionally requires
        // checkInItem, which initControls always sets.
        if (practiceItem != null && practiceItem.isParticipated()) {
            deleteMenu.setVisible(true);
            if (null != checkInItem) {
                shareMenu.setVisible(true);
            }
        } else {
            deleteMenu.setVisible(false);
            shareMenu.setVisible(false);
        }
    }

    private void share() {
        genShareWapPage();
    }

    private void genShareWapPage() {
        // Overall check-in stats fill the URL template. This practice's stats are posted as a
        // one-element JSON array under the "share" parameter.
        final String url = String.format(HttpConsts.PRACTICE_SHARE_ADD_ALL_URL, checkInItem.getSign(), checkInItem.getGrasp(), checkInItem.getTime());
        Map<String, String> params = new HashMap<>();
        final JSONArray shareArray = new JSONArray();
        params.put("pName", practiceItem.getName());
        params.put("pSign", "" + practiceItem.getSign());
        params.put("pGrasp", "" + practiceItem.getFinishWordsNum());
        params.put("pCount", "" + practiceItem.getWordsNum());
        params.put("pTime", "" + practiceItem.getTotalTime());

        // The org.json JSONObject map constructor turns the parameter map into the single array
        // entry.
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
                return YDUserManager.getInstance(PracticeDetailActivity.this).getCookieHeader();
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
                // Only err 0 stores the page id and opens sharing. Any other err value does
                // nothing.
                if (shareMessage.getErr() == 0) {
                    sharedId = shareMessage.getId();
                    shareWapPage();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Toaster.showMsg(PracticeDetailActivity.this, getString(R.string.network_error));
            }
        });
    }

    public void shareWapPage() {
        // Sharing is skipped until genShareWapPage has stored a page id. The page URL is built
        // from that id, and the text from the practice name and total sign.
        if (sharedId != -1) {
            String shareUrl = String.format(HttpConsts.PRACTICE_SHARE_PAGE_URL, sharedId);
            String shareContent = String.format(getString(R.string.practice_share_single), practiceItem.getName(), practiceItem.getTotalSign());
            ShareSDKManager.getInstance(this).shareWebPage(getResources().getString(R.string.app_name),
                    shareContent, practiceItem.getShareImg(), shareUrl);
        }
    }

    private void showAskDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setMessage(getString(R.string.practice_delete_ask))
                .setPositiveButton(R.string.cache_clear_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Participation and progress counters are reset in memory before the
                        // stored record is deleted. The screen switches to the not-joined state
                        // whether or not the deletion succeeds, and only a successful deletion
                        // shows a toast.
                        practiceItem.setParticipated(false);
                        practiceItem.setTotalTime(0L);
                        practiceItem.setFinishWordsNum(0L);
                        practiceItem.setTotalSign(0L);
                        if (DBPracticeUtils.deleteSinglePracticeItem(mContext, practiceItem)) {
                            Toaster.showMsg(mContext, getString(R.string.delete_succ));
                        }

                        updateParticipationStatus();
                        updateMenuItems();
                        adapter.setSigned(false);
                        adapter.notifyDataSetChanged();

                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cache_clear_no, null).create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the login started for joining triggers the join.
        // needRefresh, set before login, also makes onResume reload.
        if (requestCode == PRACTICE_DETAIL_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            sendJoinRequest();
        }
    }
}
