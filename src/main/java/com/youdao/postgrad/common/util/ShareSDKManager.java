/*
 * Lets the user share an image or a web page to a chosen platform, using one shared instance whose
 * Activity is replaced on every getInstance call. Each public share method opens the ShareAlert
 * chooser, and the chosen platform code decides the route. Codes 5 and 6 go to QQClient and
 * QZoneClient with image URLs. Any other code first downloads the image in an AsyncTask behind a
 * loading dialog, then switches on the code to call the matching client with a Bitmap. Each Bitmap
 * is recycled once that dispatch call returns.
 */
package com.youdao.postgrad.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import com.youdao.postgrad.R;
import com.youdao.sharesdk.listener.OnSharePlatformListener;
import com.youdao.sharesdk.platform.other.SystemShareClient;
import com.youdao.sharesdk.platform.qq.QQClient;
import com.youdao.sharesdk.platform.qq.QZoneClient;
import com.youdao.sharesdk.platform.weibo.WeiBoClient;
import com.youdao.sharesdk.platform.weixin.WeiXinClient;
import com.youdao.sharesdk.platform.yixin.YiXinClient;
import com.youdao.sharesdk.view.ShareAlert;
import com.youdao.tools.StringUtils;
import com.youdao.tools.Toaster;

import java.util.ArrayList;

public class ShareSDKManager {
    /**
     * Used by every client call, dialog and resource lookup; it is overwritten by getInstance, so
     * it always points to the most recent caller's Activity.
     */
    private Activity context = null;
    private static final int THUMB_SIZE = 100;
    /**
     * These three strings are read only once, in the constructor, from the first Activity's
     * resources; later getInstance calls do not reload them.
     */
    private String appName = null;
    private String defaultShareContent = null;
    private String website = null;
    /**
     * Set by showRefreshView and cleared by hideRefreshView; it holds only the most recently shown
     * dialog.
     */
    private Dialog loadingDialog = null;

    private static ShareSDKManager shareSDKManager = null;

    private ShareSDKManager(Activity context) {

        this.context = context;
        this.appName = context.getResources().getString(R.string.app_name);
        this.defaultShareContent = context.getResources().getString(R.string.default_share_string);
        this.website = context.getResources().getString(R.string.default_share_url);
    }

    /**
     * Creates the instance on the first call, then rebinds the Activity on every call, including
     * the first.
     */
    public static ShareSDKManager getInstance(Activity context) {
        if (shareSDKManager == null) {
            shareSDKManager = new ShareSDKManager(context);

        }
        shareSDKManager.setContext(context);

        return shareSDKManager;
    }

    private void setContext(Activity context) {
        this.context = context;
    }


    public void shareImage(final String imageUrl) {
        ShareAlert.getInstance().showAlert(context, new OnSharePlatformListener() {
            @Override
            public void onSharePlatformClick(final int platform) {
                // Code 5 receives the image URL directly, with the app name as the title and the
                // default text and website from resources.
                if (platform == 5) {
                    QQClient.getInstance(context).shareToQQByDefault(
                            appName,
                            defaultShareContent, website, imageUrl, appName);
                } else if (platform == 6) {
                    // QZoneClient takes a list of URLs, so the single image is wrapped in a
                    // one-element list.
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    imageUrls.add(imageUrl);
                    QZoneClient.getInstance(context).shareToQZone(appName, defaultShareContent, website, imageUrls, null);
                } else {
                    //其他平台先下载图片，再以bitmap分享
                    new AsyncTask<Void, Void, Bitmap>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            showRefreshView(context);
                        }

                        @Override
                        protected Bitmap doInBackground(Void... params) {
                            return PicUtils.getBitmapByUrl(imageUrl);
                        }

                        @Override
                        protected void onPostExecute(Bitmap shareBmp) {
                            super.onPostExecute(shareBmp);
                            hideRefreshView(context);
                            // A null download skips sharing with no message; the Bitmap is
                            // recycled right after sharePlatformImage returns.
                            if (shareBmp != null) {
                                sharePlatformImage(platform, shareBmp);
                                shareBmp.recycle();
                            }
                        }
                    }.execute();
                }
            }
        });
    }


    /**
     * Binds the four values into the chooser callback and hands the chosen platform code to
     * shareMessage.
     */
    public void shareWebPage(final String title, final String shareText, final String imageUrl, final String pageUrl) {

        ShareAlert.getInstance().showAlert(context, new OnSharePlatformListener() {
            @Override
            public void onSharePlatformClick(int platform) {
                shareMessage(platform, title, shareText, imageUrl, pageUrl);
            }
        });
    }

    /**
     * Here the caller's listener receives the platform code and must do the sharing itself.
     */
    public void shareWebPage(OnSharePlatformListener platformListener) {
        ShareAlert.getInstance().showAlert(context, platformListener);
    }


    /**
     * Public, so it can be called with a known platform code without showing the chooser.
     */
    public void shareMessage(final int platform, final String title, final String shareText, final String imageUrl, final String pageUrl) {


        if (platform == 5) {
            QQClient.getInstance(context).shareToQQByDefault(title, shareText, pageUrl, imageUrl, appName);
        } else if (platform == 6) {
            ArrayList<String> imageUrls = new ArrayList<String>();
            // A null or empty imageUrl leaves the list empty instead of adding a blank entry.
            if (!StringUtils.isEmpty(imageUrl)) {
                imageUrls.add(imageUrl);
            }
            QZoneClient.getInstance(context).shareToQZone(title, shareText, pageUrl, imageUrls, null);
        } else {
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showRefreshView(context);
                }

                @Override
                protected Bitmap doInBackground(Void... params) {
                    return PicUtils.getBitmapByUrl(imageUrl);
                }

                @Override
                protected void onPostExecute(Bitmap shareBitmap) {
                    super.onPostExecute(shareBitmap);
                    hideRefreshView(context);
                    // Unlike shareImage, a failed download falls back to the launcher icon, so the
                    // web page share always goes ahead.
                    if (shareBitmap == null) {
                        shareBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                    }

                    sharePlatformWebPage(platform, title, shareText, pageUrl, shareBitmap);
                    shareBitmap.recycle();
                }
            }.execute();
        }


    }


    /**
     * Handles codes 0 to 4 and 7; any other code, including 5 and 6, does nothing. Each pair 0/1
     * and 2/3 uses the same client and differs only in the boolean flag, and codes 2 and 3 first
     * check that the WeiXin app is installed.
     */
    private void sharePlatformImage(final int platform, final Bitmap shareBmp) {
        switch (platform) {
            case 0:
                YiXinClient.getInstance(context).shareImageByBitmap(false, shareBmp);
                break;
            case 1:
                YiXinClient.getInstance(context).shareImageByBitmap(true, shareBmp);
                break;
            case 2:
                if (checkWXInstalled()) {
                    WeiXinClient.getInstance(context).shareImageByBitmap(false, shareBmp);
                }
                break;
            case 3:
                if (checkWXInstalled()) {
                    WeiXinClient.getInstance(context).shareImageByBitmap(true, shareBmp);
                }
                break;
            case 4:
                WeiBoClient.getInstance(context).shareImageByBitmap(defaultShareContent, shareBmp);
                break;
            case 7:
                sharePublic(appName, defaultShareContent, shareBmp);
                break;
            default:
                break;
        }
    }

    private void sharePlatformWebPage(final int platform, final String title, final String shareText, final String pageUrl, final Bitmap shareBitmap) {
        // The thumbnail is always 100x100 whatever the source shape, so a 400x200 image is
        // squashed to a square; it is recycled after the switch, while the caller recycles
        // shareBitmap.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBitmap, THUMB_SIZE, THUMB_SIZE, true);
        switch (platform) {
            case 0:
                YiXinClient.getInstance(context).shareWebPage(title, shareText, false, pageUrl, thumbBmp);
                break;
            case 1:
                YiXinClient.getInstance(context).shareWebPage(title, shareText, true, pageUrl, thumbBmp);
                break;
            case 2:
                if (checkWXInstalled()) {
                    WeiXinClient.getInstance(context).shareWebPage(title, shareText, false, pageUrl, thumbBmp);
                }
                break;
            case 3:
                if (checkWXInstalled()) {
                    WeiXinClient.getInstance(context).shareWebPage(title, shareText, true, pageUrl, thumbBmp);
                }
                break;
            case 4:
                // WeiBoClient gets both the full Bitmap and the thumbnail, plus the app name and
                // default text from resources.
                WeiBoClient.getInstance(context).shareWebPage(shareText, shareBitmap, appName, defaultShareContent, thumbBmp, pageUrl);
                break;
            case 7:
                sharePublic(title, shareText, shareBitmap);
                break;
            default:
                break;
        }
        thumbBmp.recycle();
    }

    private void sharePublic(String title, String description, Bitmap shareBitmap) {
        //根据bitmap生成静态图片
        PicUtils.savePngAtTemp(shareBitmap, context.getResources().getString(R.string.app_name));
        SystemShareClient.getInstance().sharePublic(context, title, description, Uri.parse("file://" + FileUtils.toSDCardPath("BBEnglish/temp/share_temp.png")));
    }


    private boolean checkWXInstalled() {
        // When the app is missing, a toast tells the user and the caller skips the share.
        if (!WeiXinClient.getInstance(context).isWXAppInstalled()) {
            Toaster.show(context, R.string.weixin_not_install);
            return false;
        }
        return true;
    }


    private void showRefreshView(Context context) {
        loadingDialog = ViewUtils.createLoadingDialog(context, context.getString(R.string.waiting_hint));
        loadingDialog.show();
    }

    private void hideRefreshView(Context context) {

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * The context must be an Activity, or the cast throws. The view is added last to the decor
     * view, so it is drawn above the window content.
     */
    public void addViewInWindowTop(Context context, View view) {
        View decorView = ((Activity) context).getWindow().getDecorView();
        if (decorView instanceof ViewGroup) {
            ((ViewGroup) decorView).addView(view);
        }
    }

}
