/*
 * Downloads one image through a Volley request queue and saves it as a PNG in an imagesCache
 * folder on external storage, then reports the result to a Completion callback. doInBackground
 * blocks on a RequestFuture for up to 30 seconds, writes the bitmap and returns the file path, or
 * null on failure. Any caught failure is kept in a field, so onPostExecute, which runs on the UI
 * thread, can choose between onError and onSuccess.
 */
package com.youdao.community.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.youdao.ysdk.util.MD5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CommunityBitmapDownloadTask extends AsyncTask<Void, Void, String> {

    /**
     * 30*1000 ms is 30 seconds, the longest doInBackground waits for the image before giving up
     * with a TimeoutException.
     */
    private static final int TIME_OUT = 30*1000;

    private static final String IMAGE_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/imagesCache";

    public interface Completion {
        void onSuccess(String originUrl, String localPath);
        void onError(Exception exception);
    }

    private RequestQueue requestQueue;
    private String url;
    private Completion callback;
    private Exception exception;

    public CommunityBitmapDownloadTask(RequestQueue requestQueue, String url, Completion callback) {
        this.requestQueue = requestQueue;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public String doInBackground(Void... voids) {
        RequestFuture<Bitmap> requestFuture = RequestFuture.newFuture();
        // The future serves as both the success and the error listener, so get() either returns
        // the bitmap or throws ExecutionException. A maximum width and height of 0 keep the
        // decoded size, and RGB_565 stores 2 bytes per pixel.
        ImageRequest imageRequest = new ImageRequest(url, requestFuture,0, 0, Bitmap.Config.RGB_565, requestFuture);
        requestQueue.add(imageRequest);
        FileOutputStream fos = null;
        Bitmap bitmap = null;
        File file = new File(getImageFilePath(url));
        try {
            bitmap = requestFuture.get(TIME_OUT, TimeUnit.MILLISECONDS);
            // Creates the cache folder on first use; without it, opening the FileOutputStream
            // fails with FileNotFoundException.
            file.getParentFile().mkdirs();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            return file.getPath();
        }catch (InterruptedException e) {
            exception = e;
        }catch (ExecutionException e) {
            exception = e;
        }catch(FileNotFoundException e) {
            exception  = e;
        }catch(IOException e) {
            exception  = e;
        }catch(TimeoutException e) {
            exception  = e;
        }finally {
            if(fos != null)
                try {
                    fos.close();
                } catch (IOException e) {}
            // The bitmap is recycled once it has been written, because only the file path is
            // handed back.
            if(bitmap != null)
                bitmap.recycle();
        }
        return null;
    }

    @Override
    public void onPostExecute(String localPath) {
        // The exception is checked first, then a null or empty path is reported as a generic
        // error, and only otherwise does onSuccess get the original URL with its local file.
        if(callback != null) {
            if(exception != null)
                callback.onError(exception);
            else if(TextUtils.isEmpty(localPath))
                callback.onError(new Exception("LoacalPath is empty"));
            else
                callback.onSuccess(url, localPath);
        }
    }

    /**
     * The file name is the MD5 of the URL, so the same URL always maps to the same file, and
     * downloading it again overwrites that file.
     */
    private String getImageFilePath(String url) {
        return IMAGE_CACHE_PATH + "/" + MD5Utils.getMD5ForString(url) + ".png";
    }

}
