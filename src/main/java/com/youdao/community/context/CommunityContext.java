/*
 * Process-wide singleton that the app fills through attach(). After that, most calls pass to the
 * attached adapter; before it, they throw NullPointerException on the null adapter. It launches
 * the community page, post editor and share screens by intent, putting in the extras those
 * activities read. It keeps the last source given to startCommunity or startPost as shared mutable
 * state, and lazily builds one OkHttp client whose requests pick up the adapter's cookie header.
 */
package com.youdao.community.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.youdao.community.R;
import com.youdao.community.activity.CommunityActivity;
import com.youdao.community.activity.CommunityLogUtil;
import com.youdao.community.activity.CommunityShareActivity;
import com.youdao.community.activity.PostEditorActivity;
import com.youdao.community.tools.Stats;
import com.youdao.community.ydk.CommunityYDKManager;
import com.youdao.jssdk.jsbridge.entity.Message;
import com.youdao.jssdk.model.ImageInfo;
import com.youdao.jssdk.model.ShareInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The community's entry point. App-specific work goes to the adapter the app attaches.
 */
public class CommunityContext {
    /** Extra of the post editor's result: the new post's id. */
    public static final String POST_ID = "postId";
    /** Extra of the share screen's result: the chosen platform. */
    public static final String SHARE_TYPE = "type";

    /**
     * Optional: CommunityLogUtil.startUse and endUse report to this listener and skip the call
     * while it is null.
     */
    public interface LifeCycleListener {
        void onResume();

        void onPause();
    }

    private static final CommunityContext sInstance = new CommunityContext();

    private CommunityBaseAdapter mAdapter;
    private Context mContext;
    private LifeCycleListener mLifeCycleListener;
    private String mSource;
    /**
     * Created once and never replaced, so a reference to it stays current as update() changes its
     * fields.
     */
    private final DiscoveryData mDiscoveryData = new DiscoveryData();
    private OkHttpClient mOkHttpClient;

    private CommunityContext() {
    }

    public static CommunityContext getInstance() {
        return sInstance;
    }

    /**
     * The Application is kept as the context that AudioRecordManager passes to YSDK.init. A later
     * attach replaces both the adapter and the context.
     */
    public void attach(CommunityBaseAdapter adapter, Application app) {
        mAdapter = adapter;
        mContext = app;
    }

    public Context getContext() {
        return mContext;
    }

    public void setLifeCycleListener(LifeCycleListener listener) {
        mLifeCycleListener = listener;
    }

    public LifeCycleListener getLifeCycleListener() {
        return mLifeCycleListener;
    }

    public void startCommunity(Context context, String source, String url) {
        startCommunity(context, source, url, null);
    }

    public void startCommunity(Context context, String source, String url, String goBackUrl) {
        // Overwrites the shared source for every later reader, not only for this page.
        setSource(source);
        Intent intent = new Intent(context, CommunityActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("goBackUrl", goBackUrl);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the Application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The editor answers through the caller's onActivityResult with requestCode; on success, the
     * post id is under POST_ID.
     */
    public void startPost(Activity activity, String source, String url, String channel, int requestCode) {
        setSource(source);
        Intent intent = new Intent(activity, PostEditorActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("channel", channel);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The share screen calls showShareSheet from its onCreate, so the adapter's sheet opens over
     * it. Its result carries SHARE_TYPE on success.
     */
    public void share(Activity activity, int requestCode, ShareInfo info) {
        Intent intent = new Intent(activity, CommunityShareActivity.class);
        intent.putExtra("shareInfo", info);
        activity.startActivityForResult(intent, requestCode);
    }

    public void showShareSheet(CommunityShareActivity activity, ShareInfo info) {
        mAdapter.share(activity, info);
    }

    public void onShareResult(Intent data, CommunityYDKManager manager, Message msg, String pageUrl, String postId,
                              String source) {
        // data must be the non-null result of a successful share screen. type is null if the extra
        // is missing, and is passed on unchanged.
        String type = data.getStringExtra(SHARE_TYPE);
        manager.responseShare(msg, type);
        Stats.doCommunityShareStatistics(CommunityLogUtil.getLogStringByUrl(pageUrl), "comm_post_share", postId, type,
                source);
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public boolean isDebug() {
        return mAdapter.isDebug();
    }

    public String getVersionName() {
        return mAdapter.getVersionName();
    }

    public CommonInfo getCommonInfo() {
        return mAdapter.getCommonInfo();
    }

    /** keyfrom, model, mid, imei, vendor, screen and (when set) abtest. */
    public Map<String, String> getCommonInfoMap() {
        CommonInfo info = getCommonInfo();
        if (info == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("keyfrom", info.getKeyfrom());
        map.put("model", info.getModel());
        map.put("mid", info.getMid());
        map.put("imei", info.getIMEI());
        map.put("vendor", info.getVendor());
        map.put("screen", info.getScreen());
        if (info.getAbtest() != null && info.getAbtest().length() > 0) {
            map.put("abtest", info.getAbtest());
        }
        return map;
    }

    public UserInfo getUserInfo() {
        return mAdapter.getUserInfo();
    }

    public boolean isLogin() {
        return mAdapter.isLogin();
    }

    public Map<String, String> getCookieHeader() {
        return mAdapter.getCookieHeader();
    }

    public void login(Activity activity, int requestCode, String tips) {
        mAdapter.login(activity, requestCode, tips);
    }

    public void synCookies(WebView webView, String url) {
        mAdapter.synCookies(webView, url);
    }

    public DiscoveryData getDiscoveryData() {
        return mDiscoveryData;
    }

    public int getReplyViewResource() {
        return R.layout.publish_reply_view;
    }

    /** One client for all community calls; each request carries the login cookie. */
    public synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
            mOkHttpClient.interceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder();
                    // The header map is fetched on each request, not when the client is built, so
                    // a login or logout after that is picked up. header() replaces any value the
                    // request already had under the same name.
                    for (Map.Entry<String, String> header : getCookieHeader().entrySet()) {
                        builder.header(header.getKey(), header.getValue());
                    }
                    return chain.proceed(builder.build());
                }
            });
        }
        return mOkHttpClient;
    }

    /**
     * Returns the same shared client, cookie interceptor included.
     */
    public OkHttpClient getOKHttpDownloader() {
        return getOkHttpClient();
    }

    /**
     * With version name 1.2 this gives community/1.2.
     */
    public String getExtraUA() {
        return "community/" + getVersionName();
    }

    public void previewImage(Activity activity, ImageInfo info) {
        mAdapter.previewImage(activity, info);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url, String source) {
        return mAdapter.shouldOverrideUrlLoading(view, url, source);
    }
}
