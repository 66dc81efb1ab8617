/*
 * Native side of the community page's JavaScript bridge, built on YDKManager: each method either
 * pushes an event into the page with callHandler or answers a pending page request with response.
 * Each payload is either a model object (PostInfo, ImageInfo, ShareInfo, UserInfo) turned into a
 * JSON object through gson(), or a plain ok object from JsonUtils. The constructor also appends
 * the community's extra user-agent text to the WebView's user agent.
 */
package com.youdao.community.ydk;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.youdao.community.context.CommunityContext;
import com.youdao.jssdk.YDKManager;
import com.youdao.jssdk.common.util.JsonUtils;
import com.youdao.jssdk.common.util.YDKUtils;
import com.youdao.jssdk.jsbridge.entity.Message;
import com.youdao.jssdk.model.ImageInfo;
import com.youdao.jssdk.model.PostInfo;
import com.youdao.jssdk.model.ShareInfo;
import com.youdao.jssdk.model.UserInfo;

import java.util.ArrayList;

/**
 * 前端的大管家，提供操作JS方法
 */
public class CommunityYDKManager extends YDKManager {
    /**
     * Handler names given to callHandler; the page side has to register its handlers under these
     * exact strings.
     */
    public static final String ON_REPLY = "onReply";
    public static final String ON_UC_ACTION = "showUCAction";
    public static final String GOTO_HOT_REPLIES = "goToHotReplies";
    public CommunityYDKManager(Context context, Object object, WebView webView) {
        super(context, object, webView);
        // A null WebView is accepted; only the user-agent step is then skipped.
        setupUserAgent(webView);
    }
    
    private void setupUserAgent(WebView webview){
        if(webview != null){
            WebSettings webSettings = webview.getSettings();
            // Joins the current string, one space and the trimmed extra text, e.g. "UA" and " x/1
            // " give "UA x/1".
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + CommunityContext.getInstance().getExtraUA().trim());
        }
    }

    /**
     * 跳转到回复框
     */
    public void onReply(String postId) {
        PostInfo postInfo = new PostInfo();
        postInfo.setPostId(postId);
        // Wraps the id in a PostInfo, so the page gets it in the same JSON shape that responsePost
        // uses.
        callHandler(ON_REPLY, gson().toJsonTree(postInfo).getAsJsonObject(), null);
    }
    
    /**
     * 用户中心操作
     */
    public void onUCAction(){
        callHandler(ON_UC_ACTION, JsonUtils.makeOkJsonObject(), null);
    }
    
    /**
     * 热门回复
     */
    public void gotoHotReplies(){
        callHandler(GOTO_HOT_REPLIES, JsonUtils.makeOkJsonObject(), null);
    }
    
    /**
     * 频道操作
     */
    public void onChannelAction() {
        callHandler("showChannelAction", JsonUtils.makeOkJsonObject(), null);
    }

    /** 选择图片响应 */
    public void responseChooseImage(Message respMsg, ArrayList<String> imagePath) {
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.addLocalIds(imagePath);
        // respMsg is the page's pending request; passing it to response is what ties this reply to
        // that call.
        response(respMsg, gson().toJsonTree(imageInfo).getAsJsonObject());
    }

    /** 图片上传响应 */
    public void responseUploadImage(Message respMsg, String imageResId) {
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setServerId(imageResId);
        response(respMsg, gson().toJsonTree(imageInfo).getAsJsonObject());
    }

    /** 图片下载响应 */
    public void responseDownloadImage(Message respMsg, String imageResId) {
        ImageInfo imageInfo = new ImageInfo();
        // A null or empty id counts as a failed download: code 1002, a failure message and no
        // local id. Otherwise the code is 1000 and the local id is derived from the path by
        // YDKUtils.
        if (TextUtils.isEmpty(imageResId)) {
            imageInfo.setCode(1002);
            imageInfo.setErrMsg("Download fail...");
        } else {
            imageInfo.setCode(1000);
            imageInfo.setErrMsg("Download success...");
            imageInfo.setLocalId(YDKUtils.getLocalIdByPath(imageResId));
        }
        response(respMsg, gson().toJsonTree(imageInfo).getAsJsonObject());
    }
    
    /** 分享成功响应*/
    public void responseShare(Message respMsg, String type){
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setType(type);
        response(respMsg, gson().toJsonTree(shareInfo).getAsJsonObject());
    }
    
    /** 点击登录返回*/
    public void responseLogin(Message respMsg, UserInfo userInfo){
        // The caller's UserInfo is serialized as it is; no field is added or checked here.
        response(respMsg, gson().toJsonTree(userInfo).getAsJsonObject());
    }
    
    /** 发帖/回复响应 */
    public void responsePost(Message respMsg, String postId) {
        PostInfo postInfo = new PostInfo();
        postInfo.setPostId(postId);
        response(respMsg, gson().toJsonTree(postInfo).getAsJsonObject());
    }

}
