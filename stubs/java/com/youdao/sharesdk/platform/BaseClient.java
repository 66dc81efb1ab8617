// Stand-in for the maker's share library: base of the platform clients; asks the PackageManager whether the
// platform's app is installed and, when it is, hands the share to it by ACTION_SEND.
package com.youdao.sharesdk.platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BaseClient {
    protected final Activity mActivity;
    private final String mAppName;
    private final String[] mPackages;

    /** packages: the platform's apps, the first installed one takes the share. */
    protected BaseClient(Activity activity, String appName, String... packages) {
        mActivity = activity;
        mAppName = appName;
        mPackages = packages;
    }

    /**
     * Hands title, text, url and (when given) the picture to the platform's app. When the app is
     * missing, nothing is shared and the user is told.
     */
    protected void send(String title, String text, String url, Bitmap picture) {
        String pkg = installedPackage();
        if (pkg == null) {
            notInstalled();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(pkg).setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? text : TextUtils.isEmpty(text) ? url : text + " " + url);
        Uri file = picture == null ? null : save(picture);
        if (file != null) {
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, file);
        }
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            notInstalled();
        }
    }

    private String installedPackage() {
        for (String pkg : mPackages) {
            try {
                mActivity.getPackageManager().getPackageInfo(pkg, 0);
                return pkg;
            } catch (PackageManager.NameNotFoundException e) {
                // next one
            }
        }
        return null;
    }

    /** A file:// Uri of the picture in the external cache, readable by the other app; null when it can't be written. */
    private Uri save(Bitmap picture) {
        File dir = mActivity.getExternalCacheDir();
        if (dir == null) {
            return null;
        }
        File file = new File(dir, "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            return picture.compress(Bitmap.CompressFormat.PNG, 100, out) ? Uri.fromFile(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The app is missing, so nothing is shared; the user is told. */
    private void notInstalled() {
        Toast.makeText(mActivity, "未安装" + mAppName, Toast.LENGTH_SHORT).show();
    }
}
