package com.youdao.postgrad.adapter;

import android.app.Activity;
import android.net.Uri;

import com.youdao.ydpublish.context.PublishAdapter;

/**
 * The app has no cropper of its own: every crop goes to the publish library's built-in one.
 */
public class DictPublishAdapter extends PublishAdapter {

    @Override
    public boolean cropImage(Activity activity, Uri input, String output, int requestCode) {
        return false;
    }

    @Override
    public boolean cropImage(Activity activity, String input, String output, int requestCode) {
        return false;
    }
}
