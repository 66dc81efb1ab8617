package com.youdao.ydpublish.context;

import android.app.Activity;
import android.net.Uri;

/**
 * The app's hook for cropping. Returning false leaves the crop to the built-in cropper.
 */
public abstract class PublishAdapter {

    public abstract boolean cropImage(Activity activity, Uri input, String output, int requestCode);

    public abstract boolean cropImage(Activity activity, String input, String output, int requestCode);
}
