/*
 * Gives each screen a fixed start-up order and a shared loading dialog. onCreate sets the layout
 * through initContentView, wires the toolbar as the action bar with an up arrow and fills the
 * @ViewId fields. Only after that does it call readIntent, initControls and setListeners, so
 * subclasses can use their injected views and intent values in those hooks. The up arrow finishes
 * the screen, and the loading dialog lives in one field so that showing, dismissing and destroying
 * all act on the same instance.
 */
package com.youdao.postgrad.activity.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.youdao.postgrad.R;
import com.youdao.postgrad.common.util.ViewUtils;
import com.youdao.postgrad.listener.OnLoadingViewListener;

/**
 * Screen skeleton: content view (none when getLayoutId() is -1), R.id.toolbar as the support
 * action bar, @ViewId injection, then readIntent, initControls and setListeners.
 */
public abstract class BaseActivity extends AppCompatActivity implements OnLoadingViewListener {

    protected Toolbar toolbar;

    private Dialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of zero or below skips the content view, the toolbar and injection, but the
        // three hooks still run.
        if (getLayoutId() > 0) {
            initContentView();
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            ViewUtils.injectViews(this, findViewById(android.R.id.content));
        }
        readIntent();
        initControls(savedInstanceState);
        setListeners();
    }

    /**
     * Subclasses may override this to inflate the layout another way, as long as the content view
     * ends up set.
     */
    protected void initContentView() {
        setContentView(getLayoutId());
    }

    protected abstract int getLayoutId();

    protected abstract void readIntent();

    protected abstract void initControls(Bundle savedInstanceState);

    protected abstract void setListeners();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShowLoadingDialog() {
        onShowLoadingDialog(getString(R.string.waiting_hint));
    }

    @Override
    public void onShowLoadingDialog(String text) {
        // Any dialog already showing is dismissed first, so at most one is on screen and the field
        // never loses track of a showing one.
        onDismissLoadingDialog();
        mLoadingDialog = ViewUtils.createLoadingDialog(this, text);
        mLoadingDialog.show();
    }

    @Override
    public void onDismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window.
        onDismissLoadingDialog();
        super.onDestroy();
    }
}
