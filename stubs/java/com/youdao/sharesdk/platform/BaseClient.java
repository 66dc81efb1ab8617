// Stand-in for the maker's share library: base of the clients of apps this device lacks.
package com.youdao.sharesdk.platform;

import android.app.Activity;
import android.widget.Toast;

public abstract class BaseClient {
    protected final Activity mActivity;
    private final String mAppName;

    protected BaseClient(Activity activity, String appName) {
        mActivity = activity;
        mAppName = appName;
    }

    /** The app is missing, so nothing is shared; the user is told. */
    protected void notInstalled() {
        Toast.makeText(mActivity, "未安装" + mAppName, Toast.LENGTH_SHORT).show();
    }
}
