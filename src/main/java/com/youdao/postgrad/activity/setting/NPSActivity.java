/*
 * Collects a 0-to-10 recommendation score. The scores are shown as a single-choice list running
 * from 10 down to 0. Choosing the submit menu item calls submit, which requires a checked row and
 * an available network. It then turns the row into a score and sends it in a Volley string request
 * while a loading dialog is shown. On success the screen closes; on error it stays open so the
 * user can try again.
 */
package com.youdao.postgrad.activity.setting;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseActivity;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.env.Env;
import com.youdao.tools.NetWorkUtils;
import com.youdao.tools.Toaster;
import com.youdao.ydinternet.BaseRequest;
import com.youdao.ydinternet.VolleyManager;

public class NPSActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The rows run from the highest score to the lowest, so row i stands for the score 10 - i.
     */
    private String[] mNPSData = {"10分（非常愿意）", "9分", "8分", "7分", "6分", "5分（也许会）", "4分", "3分", "2分", "1分", "0分（绝对不会）"};

    @ViewId(R.id.toolbar)
    private Toolbar toolbar;

    @ViewId(R.id.nps_list)
    private ListView mListNPS;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nps;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        setSupportActionBar(toolbar);

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.view_nps_item, mNPSData);
        mListNPS.setAdapter(adapter);
        // Single-choice mode is what lets getCheckedItemPosition in submit report the one chosen
        // row.
        mListNPS.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    @Override
    protected void setListeners() {
        mListNPS.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mListNPS.setItemChecked(position, true);
    }

    private void submit() {
        final int checkedPos = mListNPS.getCheckedItemPosition();
        // A negative position means no row has been checked yet.
        if (checkedPos < 0) {
            Toaster.show(this, R.string.nps_check_msg);

        } else if (!NetWorkUtils.isNetworkAvailable(this)) {
            Toaster.show(this, R.string.network_connect_unavailable);

        } else {
            onShowLoadingDialog();
            // Converts the row index back to a score. Row 0 gives 11 - 1 - 0 = 10, row 3 gives 7,
            // and row 10 gives 0.
            final int score = mNPSData.length - 1 - checkedPos;
            VolleyManager.getInstance().doStringRequest(new BaseRequest() {
                @Override
                public String getURL() {
                    // The query carries the A/B test tag, the score, the keyFrom value from
                    // Env.agent(), and a fixed version string.
                    return String.format("http://survey.example/nps/add?app=postgrad&abtest=%s&score=%s&keyfrom=%s&version=%s",
                            Env.agent().abtest(), score, Env.agent().keyFrom(), "2.0.1");
                }
            }, new VolleyManager.Listener<String>() {
                @Override
                public void onSuccess(String s) {
                    onDismissLoadingDialog();
                    Toaster.show(NPSActivity.this, R.string.nps_succeed);
                    // The screen closes only after a successful response.
                    finish();
                }

                @Override
                public void onError(VolleyError volleyError) {
                    onDismissLoadingDialog();
                    Toaster.show(NPSActivity.this, R.string.nps_error);
                }
            });

            // The analytics event is sent as soon as the request is queued, whatever the server's
            // reply turns out to be.
            MobclickAgent.onEvent(this, "NPSSend", String.valueOf(score));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.submit_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.submit) {
            submit();
        }
        // The result from the superclass is returned even after handling submit, so the base class
        // still sees every menu item.
        return super.onOptionsItemSelected(item);
    }
}
