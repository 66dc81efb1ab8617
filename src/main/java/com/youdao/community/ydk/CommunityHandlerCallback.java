/*
 * Routes six bridge calls from the web page (login, share, choosing and uploading images, playing
 * and stopping voice) to the community handler passed in, and returns that handler's answers
 * unchanged. Every other call keeps the behaviour of CommunityBaseHandlerCallback, which receives
 * the attached object and the bridge manager.
 */
package com.youdao.community.ydk;

import com.youdao.jssdk.YDKManager;
import com.youdao.jssdk.jsbridge.entity.Message;
import com.youdao.jssdk.model.ShareInfo;

/**
 * The page's built-in handlers that need the page's screen go to the community handler.
 */
public class CommunityHandlerCallback extends CommunityBaseHandlerCallback {
    private final ICommunityHandler mHandler;

    public CommunityHandlerCallback(Object attach, YDKManager manager, ICommunityHandler handler) {
        super(attach, manager);
        // The handler is not checked here, so a null one fails on the first forwarded call.
        mHandler = handler;
    }

    @Override
    public void login(Message msg) {
        mHandler.login(msg);
    }

    @Override
    public void share(Message msg, ShareInfo shareInfo) {
        mHandler.share(msg, shareInfo);
    }

    @Override
    public void chooseImage(Message msg) {
        mHandler.chooseImage(msg);
    }

    @Override
    public boolean uploadImage(Message msg, String path) {
        return mHandler.uploadImage(msg, path);
    }

    @Override
    public boolean playVoice(String url) {
        return mHandler.playVoice(url);
    }

    @Override
    public boolean stopVoice() {
        return mHandler.stopVoice();
    }
}
