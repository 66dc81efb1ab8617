/*
 * Host side of the JS bridge callback: it fills product and user info from the shared community
 * context, starts and stops voice recording, previews and downloads images, shows toasts, sends
 * remote logs, and proxies async ajax GET and POST calls over the shared OkHttp client. Every ajax
 * call is tagged with a number from a static counter, and each instance remembers its own tags so
 * cancelRequests or onDestroy can cancel its calls in flight. Replies to the page go through the
 * manager's response, as an ok object or as an error object with a numeric code. The host is held
 * weakly and resolved to an Activity only when a UI action needs one.
 */
package com.youdao.community.ydk;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.youdao.community.context.CommonInfo;
import com.youdao.community.context.CommunityContext;
import com.youdao.community.tools.AudioRecordManager;
import com.youdao.community.tools.Stats;
import com.youdao.community.tools.UrlUtils;
import com.youdao.jssdk.HandlerCallback;
import com.youdao.jssdk.YDKManager;
import com.youdao.jssdk.common.util.JsonUtils;
import com.youdao.jssdk.common.util.YDKUtils;
import com.youdao.jssdk.jsbridge.entity.Message;
import com.youdao.jssdk.model.AjaxInfo;
import com.youdao.jssdk.model.ImageInfo;
import com.youdao.jssdk.model.ProductInfo;
import com.youdao.jssdk.model.UserInfo;
import com.youdao.ysdk.network.FetchImage;
import com.youdao.ysdk.network.FetchImageImpl;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

abstract class CommunityBaseHandlerCallback implements HandlerCallback {
    private static final String TAG = "Community";

    /**
     * Weak, so this callback does not keep the host alive; once the host is collected, getActivity
     * returns null and UI actions are skipped.
     */
    private WeakReference<?> mAttach;
    private YDKManager mYdkManager;
    /**
     * Static and shared by all instances, so tags stay unique across every callback using the
     * shared client; the first tag is 0.
     */
    private static AtomicInteger sSequence = new AtomicInteger();
    /**
     * Tags of the requests this instance has started. They are not removed when a call finishes,
     * only cleared by cancelRequests.
     */
    private LinkedList<Integer> mRequestTags = new LinkedList<Integer>();
    private FetchImage mFetchImage = new FetchImageImpl(CommunityContext.getInstance().getOKHttpDownloader());

    public CommunityBaseHandlerCallback(Object attach, YDKManager manager) {
        mAttach = new WeakReference<Object>(attach);
        mYdkManager = manager;
    }

    /**
     * Debug and version are always set. The device and channel fields are copied only when common
     * info exists, and otherwise keep ProductInfo's defaults. The last-version flag is fixed to
     * false and the download URL to an empty string.
     */
    @Override
    public ProductInfo getProductInfo() {

        ProductInfo pinfo = new ProductInfo();
        pinfo.setDebug(CommunityContext.getInstance().isDebug());
        pinfo.setVersion(CommunityContext.getInstance().getVersionName());

        CommonInfo info = CommunityContext.getInstance().getCommonInfo();
        if (info != null) {
            pinfo.setVendor(info.getVendor());
            pinfo.setScreen(info.getScreen());
            pinfo.setAbtest(info.getAbtest());
            pinfo.setMid(info.getMid());
            pinfo.setModel(info.getModel());
            pinfo.setKeyfrom(info.getKeyfrom());
            pinfo.setImei(info.getIMEI());
            pinfo.setProductName(info.getProductName());
        }

        pinfo.setLastVersion(false);
        pinfo.setDownloadUrl("");
        return pinfo;
    }

    /**
     * Returns false only if starting throws. The recorded file path reaches the manager later,
     * when the recorder reports that it has finished.
     */
    @Override
    public boolean startRecord() {
        boolean success = true;
        try {
            AudioRecordManager.getInstance().start(new AudioRecordManager.RecorderListener() {
                @Override
                public void onRecordFinish(String recordFilePath) {
                    mYdkManager.onVoiceRecordEnd(recordFilePath);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "startRecord", e);
            success = false;
        }
        return success;
    }

    /**
     * A failure to stop is only logged; the method reports true regardless.
     */
    @Override
    public boolean stopRecord() {
        try {
            AudioRecordManager.getInstance().stop();
        } catch (Exception e) {
            Log.e(TAG, "stopRecord",e);
        }

        return true;
    }

    /**
     * Needs both a current image and a URL list plus a live Activity; otherwise nothing is shown,
     * yet true is returned either way.
     */
    @Override
    public boolean previewImage(ImageInfo info) {
        if (info.getCurrent() != null && info.getUrls() != null) {
            Activity activity = getActivity();
            if (activity != null) {
                CommunityContext.getInstance().previewImage(activity, info);
            }
        }
        return true;
    }

    /**
     * The message is passed to the fetcher as opaque data and comes back in the callback, so each
     * reply goes to the message that asked for it. Success replies carry a localId derived from
     * the saved path, and error replies carry no detail.
     */
    @Override
    public void downloadImage(Message msg, String url, int showProgressTips) {
        if (url == null || msg == null) {
            return;
        }
        mFetchImage.fetchImage(url, msg, new FetchImage.Callback() {
            @Override
            public void onSuccess(String localPath, Object data) {
                JsonObject rep = JsonUtils.makeOkJsonObject();
                rep.addProperty("localId", YDKUtils.getLocalIdByPath(localPath));
                mYdkManager.response((Message)data, rep);
            }

            @Override
            public void onError(Exception ex, Object data) {
                JsonObject rep = JsonUtils.makeErrorJsonObject();
                mYdkManager.response((Message)data, rep);
            }
        });
    }

    /**
     * Sex and education are copied only when non-null, so UserInfo keeps its own defaults for
     * missing values.
     */
    @Override
    public UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();

        com.youdao.community.context.UserInfo cuserInfo = CommunityContext.getInstance().getUserInfo();
        userInfo.setLogin(cuserInfo.isLogin());
        userInfo.setUserName(cuserInfo.getNickName());
        userInfo.setUserAvatar(cuserInfo.getUserImageUrl());
        userInfo.setUserId(cuserInfo.getUserId());
        userInfo.setBirthday(cuserInfo.getBirthday());
        userInfo.setIntro(cuserInfo.getIntroduction());
        userInfo.setProfession(cuserInfo.getProfession());
        userInfo.setSchool(cuserInfo.getSchool());
        Integer sex = cuserInfo.getSex();
        if (sex != null) {
            userInfo.setSex(sex);
        }
        Integer education = cuserInfo.getEducation();
        if (education != null) {
            userInfo.setEducation(education);
        }

        userInfo.setType(cuserInfo.getLoginType());
        return userInfo;
    }

    /**
     * Only async requests whose type is GET or POST, compared ignoring case, are handled; anything
     * else gets no reply at all.
     */
    @Override
    public void handleAjaxRequest(Message message, AjaxInfo ajaxInfo) {
        if (ajaxInfo != null && ajaxInfo.isAsync()) {
            if ("GET".equalsIgnoreCase(ajaxInfo.getType())) {
                handleAjaxGet(message, ajaxInfo.getUrl(), ajaxInfo.getData());
            } else if ("POST".equalsIgnoreCase(ajaxInfo.getType())) {
                handleAjaxPost(message, ajaxInfo.getUrl(), ajaxInfo.getData());
            }
        }
    }

    @Override
    public boolean toast(String issue, String pos, int duration) {
        Activity activity = getActivity();
        if (activity != null) {
            // pos is ignored; the toast uses the default placement
            Toast.makeText(activity, issue, duration).show();
        }
        return true;
    }

    /**
     * If msg is not valid JSON, jo stays null and Stats.rlog is still called with null. The source
     * is added only when it is non-empty.
     */
    @Override
    public boolean rLog(String msg) {
        if (msg != null) {
            JSONObject jo = null;
            try {
                jo = new JSONObject(msg);
                String source = CommunityContext.getInstance().getSource();
                if (!TextUtils.isEmpty(source)) {
                    try {
                        jo.put("source", source);
                    } catch (JSONException e) {}
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Stats.rlog(jo);
        }
        return true;
    }

    public void onDestroy() {
        cancelRequests();
    }

    /**
     * Cancels by tag on the shared client, so only this instance's calls are affected, then
     * forgets the tags.
     */
    public void cancelRequests() {
        for (int tag : mRequestTags) {
            CommunityContext.getInstance().getOkHttpClient().cancel(tag);
        }
        mRequestTags.clear();
    }

    /**
     * Common parameters are put first and the page's data second, so page keys win. Example:
     * common {keyfrom:a} plus data {keyfrom:b, q:x} gives {keyfrom:b, q:x}. A null data object
     * yields just the common parameters.
     */
    private Map<String, String> buildAjaxParam(JsonObject data) {
        Map<String, String> common = CommunityContext.getInstance().getCommonInfoMap();
        Map<String, String> web = null;
        if (data != null) {
            web = mYdkManager.gson().fromJson(data, new TypeToken<Map<String, String>>() {}.getType());
        }

        Map<String, String> all = new HashMap<String, String>();
        if (common != null) {
            all.putAll(common);
        }

        if (web != null) {
            all.putAll(web);
        }

        return all;
    }

    /**
     * GET sends the merged parameters in the URL built by UrlUtils.
     */
    private void handleAjaxGet(Message message, String url, JsonObject data) {
        Map<String, String> all = buildAjaxParam(data);

        String urlWithParams = UrlUtils.getUrl(url, all);
        Request.Builder requestBuilder = new Request.Builder().url(urlWithParams);
        handleResponse(message, requestBuilder);
    }

    /**
     * POST keeps the URL as given and sends the merged parameters as a form-encoded body.
     */
    private void handleAjaxPost(Message message, String url, JsonObject data) {
        Request.Builder requestBuilder = new Request.Builder().url(url);

        FormEncodingBuilder builder = new FormEncodingBuilder();
        Map<String, String> all = buildAjaxParam(data);
        for (Map.Entry<String, String> entry : all.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        requestBuilder.post(builder.build());
        handleResponse(message, requestBuilder);
    }

    private static int generateSequence() {
        return sSequence.getAndIncrement();
    }

    /**
     * The tag is recorded and set before the call is enqueued, so cancelRequests can reach it
     * while it is running. OkHttp runs these callbacks off the main thread. A successful body is
     * returned whole as the "data" string. A failing body is closed before the error reply so the
     * connection is released.
     */
    private void handleResponse(final Message message, Request.Builder requestBuilder) {
        int sequence = generateSequence();
        mRequestTags.add(sequence);
        requestBuilder.tag(sequence);
        OkHttpClient client = CommunityContext.getInstance().getOkHttpClient();
        client.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                handleError(message, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    JsonObject rep = JsonUtils.makeOkJsonObject();
                    rep.addProperty("data", response.body().string());
                    mYdkManager.response(message, rep);
                } else {
                    response.body().close();
                    handleError(message, response);
                }
            }
        });
    }

    /**
     * Status 401 or 403 maps to code 43006, and any other non-success status to 43004. The message
     * embeds the response's string form.
     */
    private void handleError(Message message, Response response) {
        int statusCode = response.code();
        if (statusCode == 401
                || statusCode == 403) {
            JsonObject rep = new JsonObject();
            rep.addProperty("code", 43006);
            rep.addProperty("errMsg", "Unexpected code " + response);
            mYdkManager.response(message, rep);
        } else {
            JsonObject rep = new JsonObject();
            rep.addProperty("code", 43004);
            rep.addProperty("errMsg", "Unexpected code " + response);
            mYdkManager.response(message, rep);
        }
    }

    /**
     * UnknownHostException maps to 43007, socket or connect timeouts to 43009, and everything else
     * to 43010. Prefixing "" turns a null message into the text "null" rather than leaving the
     * property null.
     */
    private void handleError(Message message, IOException e) {
        JsonObject rep = new JsonObject();
        if (e instanceof UnknownHostException) {
            rep.addProperty("code", 43007);
            rep.addProperty("errMsg", "" + e.getMessage());
        } else if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
            rep.addProperty("code", 43009);
            rep.addProperty("errMsg", "" + e.getMessage());
        } else {
            rep.addProperty("code", 43010);
            rep.addProperty("errMsg", "" + e.getMessage());
        }

        mYdkManager.response(message, rep);
    }

    /**
     * Resolves a support Fragment, an Activity or a framework Fragment to its Activity. It returns
     * null when the host is gone, is of another type, or is a fragment that is not attached.
     */
    @Nullable
    private Activity getActivity() {
        Object object = mAttach.get();

        Activity activity = null;
        if (object instanceof Fragment) {
            activity = ((Fragment)object).getActivity();
        } else if (object instanceof Activity) {
            activity = (Activity) object;
        } else if (object instanceof android.app.Fragment) {
            activity = ((android.app.Fragment)object).getActivity();
        }

        return activity;
    }
}
