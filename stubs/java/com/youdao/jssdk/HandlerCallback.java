// Stand-in for the maker's JS-bridge library: the app side of the built-in page handlers (see YDKManager for the answer rules).
package com.youdao.jssdk;

import com.youdao.jssdk.jsbridge.entity.Message;
import com.youdao.jssdk.model.AjaxInfo;
import com.youdao.jssdk.model.ImageInfo;
import com.youdao.jssdk.model.ProductInfo;
import com.youdao.jssdk.model.ShareInfo;
import com.youdao.jssdk.model.UserInfo;

public interface HandlerCallback {
    UserInfo getUserInfo();

    ProductInfo getProductInfo();

    /** Answers later through YDKManager.response. */
    void login(Message msg);

    /** Answers later through YDKManager.response. */
    void share(Message msg, ShareInfo shareInfo);

    /** Answers later through YDKManager.response. */
    void chooseImage(Message msg);

    /** Answers itself, also when it returns false. */
    boolean uploadImage(Message msg, String path);

    /** Answers itself. */
    void downloadImage(Message msg, String url, int showProgressTips);

    boolean previewImage(ImageInfo info);

    boolean startRecord();

    boolean stopRecord();

    boolean playVoice(String url);

    boolean stopVoice();

    /** Answers itself. */
    void handleAjaxRequest(Message msg, AjaxInfo ajaxInfo);

    boolean toast(String text, String pos, int duration);

    boolean rLog(String json);
}
