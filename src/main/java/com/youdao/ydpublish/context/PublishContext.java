/*
 * Singleton that handles image-crop requests. Each request is first offered to an adapter attached
 * by the host app. If no adapter is attached, or the adapter returns false, a built-in cropper
 * activity is launched with a 1:1 aspect and 600x600 output, and its result comes back under the
 * given request code.
 */
package com.youdao.ydpublish.context;

import android.app.Activity;
import android.net.Uri;

import com.youdao.ydcropper.YDCropperActivity;

public class PublishContext extends PublishAdapter {
    private static PublishContext sInstance = new PublishContext();
    private PublishAdapter mAdapter;//Attached by app

    private PublishContext() {
    }

    public static PublishContext getInstance() {
        return sInstance;
    }

    /**
     * Replaces any previously attached adapter. Passing null sends every later request to the
     * built-in cropper.
     */
    public void attach(PublishAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean cropImage(Activity activity, Uri input, String output, int requestCode) {
        // Both overloads return true to the caller, whether the adapter or the built-in cropper
        // handled the request.
        if (mAdapter == null || !mAdapter.cropImage(activity, input, output, requestCode)) {
            YDCropperActivity.Builder builder = new YDCropperActivity.Builder(1, 1);
            builder.setOutputPixel(600, 600);
            builder.setCropImageInput(input);
            builder.setCropImageOutput(output);
            builder.startCrop(activity, requestCode);
        }
        return true;
    }

    @Override
    public boolean cropImage(Activity activity, String input, String output, int requestCode) {
        if (mAdapter == null || !mAdapter.cropImage(activity, input, output, requestCode)) {
            YDCropperActivity.Builder builder = new YDCropperActivity.Builder(1, 1);
            builder.setOutputPixel(600, 600);
            builder.setCropImageInput(input);
            builder.setCropImageOutput(output);
            builder.startCrop(activity, requestCode);
        }
        return true;
    }
}
