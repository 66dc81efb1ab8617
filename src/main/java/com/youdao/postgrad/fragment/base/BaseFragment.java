/*
 * Inflation goes through the overridable inflateView, so a subclass can change how the root is
 * built while keeping the rest of the setup order. Setup runs only on the first onCreateView. On
 * later calls the cached view is returned as is, and the savedInstanceState given to those calls
 * never reaches initControls. The three loading-dialog calls are passed to the host activity when
 * it implements OnLoadingViewListener, and are silently dropped otherwise.
 */
package com.youdao.postgrad.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youdao.postgrad.common.util.ViewUtils;
import com.youdao.postgrad.listener.OnLoadingViewListener;

/**
 * Fragment skeleton: inflates getLayoutId(), injects @ViewId fields, then readIntent,
 * initControls and setListeners, once per instance (the root view is kept for later
 * onCreateView calls). The loading dialog is the host activity's.
 */
public abstract class BaseFragment extends Fragment implements OnLoadingViewListener {

    private View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the framework asks for the view again, this branch is skipped, so controls and
        // listeners set up earlier keep their state instead of being rebuilt.
        if (mRootView == null) {
            mRootView = inflateView(inflater, container);
            // Injection comes before readIntent and initControls so the injected view fields are
            // already set when those hooks run.
            ViewUtils.injectViews(this, mRootView);
            readIntent();
            initControls(savedInstanceState);
            setListeners();
        }
        return mRootView;
    }

    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        // Passing false leaves the view unattached, since the framework itself adds the returned
        // view to the container.
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();

    protected abstract void readIntent();

    protected abstract void initControls(Bundle savedInstanceState);

    protected abstract void setListeners();

    @Override
    public void onShowLoadingDialog() {
        // getActivity() is null while the fragment is detached, and instanceof is false for null,
        // so the call then does nothing.
        if (getActivity() instanceof OnLoadingViewListener) {
            ((OnLoadingViewListener) getActivity()).onShowLoadingDialog();
        }
    }

    @Override
    public void onShowLoadingDialog(String text) {
        if (getActivity() instanceof OnLoadingViewListener) {
            ((OnLoadingViewListener) getActivity()).onShowLoadingDialog(text);
        }
    }

    @Override
    public void onDismissLoadingDialog() {
        if (getActivity() instanceof OnLoadingViewListener) {
            ((OnLoadingViewListener) getActivity()).onDismissLoadingDialog();
        }
    }
}
