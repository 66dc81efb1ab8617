/*
 * Starts the gallery picker, the camera and the cropper, each with a request code whose result
 * comes back to the given activity. It also supplies the folders and random names of the files
 * these steps use. Cropping is passed on to PublishContext's shared instance in either form, a
 * file path or a content Uri. A caller typically builds a camera target under getExternalTempPath,
 * then crops into getSavePath using a random name.
 */
package com.youdao.ydpublish.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.youdao.ydpublish.context.PublishContext;

import java.io.File;
import java.util.UUID;

/**
 * Camera, gallery and crop requests (all answered to the activity) and the files they use.
 */
public class PublishUtils {

    public static void selectImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void takePhoto(Activity activity, Uri output, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full photo to output, so the caller must keep
        // that Uri to read the picture when the result arrives.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean isExternalStorageWriteable() {
        // Only a mounted state counts, so read-only or absent storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void cropImage(Activity activity, String input, String output, int requestCode) {
        PublishContext.getInstance().cropImage(activity, input, output, requestCode);
    }

    public static void cropImage(Activity activity, Uri input, String output, int requestCode) {
        PublishContext.getInstance().cropImage(activity, input, output, requestCode);
    }

    /** Where the camera writes (outside the app, so the camera app can reach it). */
    public static File getExternalTempPath(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead.
        return dir != null ? dir : context.getCacheDir();
    }

    /** Where crops are kept until they are sent. */
    public static File getSavePath(Context context) {
        File dir = new File(context.getFilesDir(), "publish");
        // mkdirs does nothing when the folder already exists, so every call returns the same
        // folder under the app's private files.
        dir.mkdirs();
        return dir;
    }

    public static String getRandomFileName() {
        // A random UUID keeps names from colliding between files kept in the same folder.
        return UUID.randomUUID() + ".jpg";
    }

    /**
     * Flags 0 hide the keyboard however it was shown, using the window of the given view.
     */
    public static void hideSoftInputMethod(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
