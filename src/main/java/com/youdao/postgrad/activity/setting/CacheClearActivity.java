/*
 * Lists the practice items stored locally and lets the user delete the ones they pick. Items come
 * from DBPracticeUtils.getParticipatePracticeItems into mListenCacheItems, which backs the
 * adapter. Row taps and the select-all box keep each item's checked flag and mChoseItems in step,
 * and the clear button appears only while that selection is non-empty. Pressing it asks for
 * confirmation, then ClearCacheTask runs DBPracticeUtils.clearDB on the selection in the
 * background behind a progress dialog. When the task finishes, initCacheInfo reloads the list from
 * the database and resets the selection.
 */
package com.youdao.postgrad.activity.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseActivity;
import com.youdao.postgrad.adapter.CacheDataAdapter;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.fragment.MainFragment;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.tools.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：缓存管理
 */
public class CacheClearActivity extends BaseActivity{
    private static final String TAG = CacheClearActivity.class.getSimpleName();

    @ViewId(R.id.lv_listen_cache_data)
    private ListView mListenCacheListView;

    @ViewId(R.id.btn_clear)
    private Button mClearBtn;

    @ViewId(R.id.cb_select_all)
    private CheckBox mSelectAllCB;

    private Context mContext;

    private CacheDataAdapter mListenCacheAdapter;

    /**
     * initCacheInfo clears and refills this same list instead of assigning a new one, so the list
     * object handed to the adapter in initControls stays the one that gets reloaded.
     */
    private List<PracticeItem> mListenCacheItems = new ArrayList<>();

    /**
     * Holds the items the user has picked from mListenCacheItems. Its size decides whether the
     * clear button is visible and whether the select-all box is checked, and the list itself is
     * what clearDB receives.
     */
    private List<PracticeItem> mChoseItems = new ArrayList<>();

    private ProgressDialog progressDialog;

    private boolean afterClean = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_cache_clear;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        mContext = this;
        // Sets MainFragment's static isNeedRefresh flag as soon as this screen opens, before any
        // deletion happens.
        MainFragment.isNeedRefresh = true;

        mListenCacheAdapter = new CacheDataAdapter(this, mListenCacheItems);
        mListenCacheListView.setAdapter(mListenCacheAdapter);
        // This must come after the adapter is created, because initCacheInfo calls
        // notifyDataSetChanged on it.
        initCacheInfo();
    }

    @Override
    protected void setListeners() {
        mSelectAllCB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is rebuilt from scratch so that select-all never adds duplicates.
                // For example, with 3 items and 1 already chosen, checking the box gives a
                // selection of 3, not 4. Unchecking the box leaves the selection empty.
                mChoseItems.clear();

                for (PracticeItem practiceItem : mListenCacheItems) {
                    if (mSelectAllCB.isChecked()) {
                        practiceItem.setChecked(true);
                        mChoseItems.add(practiceItem);
                    } else {
                        practiceItem.setChecked(false);
                    }
                }

                updateClearBtn();
                mListenCacheAdapter.notifyDataSetChanged();
            }
        });

        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "ManageDeleteClick");
                showAskDialog();
            }
        });

        mListenCacheListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The state before the tap decides whether the row is added to or removed from the
                // selection. The select-all box is then set by comparing sizes, and only after
                // that is the item's own flag flipped. For example, with 2 items and 1 chosen,
                // tapping the other row makes the sizes 2 and 2, so the box becomes checked.
                boolean preChecked = mListenCacheItems.get(position).isChecked();

                if (preChecked) {
                    mChoseItems.remove(mListenCacheItems.get(position));
                } else {
                    mChoseItems.add(mListenCacheItems.get(position));
                }

                updateClearBtn();

                mSelectAllCB.setChecked(mChoseItems.size() == mListenCacheItems.size());
                mListenCacheItems.get(position).setChecked(!preChecked);
                mListenCacheAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Runs when the screen opens and again after a clear. It drops the selection, reloads the rows
     * from the database, unchecks select-all and hides the clear button, because nothing is
     * selected anymore.
     */
    private void initCacheInfo() {
        mChoseItems.clear();
        mListenCacheItems.clear();

        mListenCacheItems.addAll(DBPracticeUtils.getParticipatePracticeItems(this));

        mListenCacheAdapter.notifyDataSetChanged();
        mSelectAllCB.setChecked(false);
        mClearBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * The button is visible only while at least one item is chosen.
     */
    private void updateClearBtn() {
        if (mChoseItems.size() > 0) {
            mClearBtn.setVisibility(View.VISIBLE);
        } else {
            mClearBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, so the user cannot change the selection while the
        // database delete is running.
        progressDialog.setCancelable(false);
        progressDialog.setTitle("清理中。。。。");
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * AsyncTask runs doInBackground off the main thread and runs onPreExecute and onPostExecute on
     * it. That is why the dialogs and the list reload are done in those two callbacks.
     */
    private class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            afterClean = false;
            DBPracticeUtils.clearDB(mContext, mChoseItems);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            dismissProgressDialog();
            afterClean = true;
            Toaster.showMsg(mContext, getString(R.string.delete_succ));

            // Reloading from the database drops the deleted rows from the list and clears the
            // selection that was just deleted.
            initCacheInfo();
        }
    }

    private void showAskDialog() {
        AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage(getString(R.string.cache_clear_ask)).
                setPositiveButton(R.string.cache_clear_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The task starts only from the confirm button. The cancel button just
                        // closes the dialog.
                        new ClearCacheTask().execute();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cache_clear_no, null)
                .create();
        dialog.show();
    }
}
