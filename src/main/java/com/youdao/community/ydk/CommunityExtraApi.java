/*
 * Exposes extra community methods to the web page through the JS bridge. Each method marked
 * @JsBridgeInterface returns a new handler that reads named fields from the incoming message with
 * defaults, forwards them to an ICommunityHandler, and replies with an ok object. When that
 * handler has been garbage-collected, the reply is an error instead. There are two exceptions.
 * postEditor hands the message itself to the handler and sends no ok reply, leaving the reply to
 * the handler. doCommunityStatistics does not use the handler and sends a statistics event
 * instead.
 */
package com.youdao.community.ydk;

import com.youdao.community.context.CommunityContext;
import com.youdao.community.tools.Stats;
import com.youdao.jssdk.common.util.JsonUtils;
import com.youdao.jssdk.common.util.YDKMsgUtils;
import com.youdao.jssdk.jsbridge.JsBridgeInterface;
import com.youdao.jssdk.jsbridge.entity.Message;
import com.youdao.jssdk.jsbridge.handler.BaseJsHandler;

import java.lang.ref.WeakReference;

public class CommunityExtraApi {
    /**
     * Held weakly so the bridge does not keep the host alive after it is gone.
     */
    WeakReference<ICommunityHandler> mRef;

    /**
     * Returns null once the handler is collected. Each handle call reads it anew, so the check
     * reflects the state at the time of the call.
     */
    private ICommunityHandler getRef() {
        return mRef.get();
    }

    public CommunityExtraApi(ICommunityHandler communityHandler) {
        mRef = new WeakReference<>(communityHandler);
    }

    /**
     * Missing url or channel fields default to empty strings. On success the message is passed
     * along, and the handler is expected to reply to it.
     */
    @JsBridgeInterface
    public BaseJsHandler postEditor() {
        return new BaseJsHandler() {
            @Override
            public void handle(Message message) {
                String url = YDKMsgUtils.optString(message, "url", "");
                String channel = YDKMsgUtils.optString(message, "channel", "");
                ICommunityHandler communityHandler = getRef();
                if (communityHandler != null) {
                    communityHandler.postEditor(message, url, channel);
                } else {
                    mYdkManager.response(message, JsonUtils.makeErrorJsonObject());
                }
            }
        };
    }

    /**
     * replyCount defaults to 0 when the page omits it.
     */
    @JsBridgeInterface
    public BaseJsHandler postReplyInfo() {
        return new BaseJsHandler() {
            @Override
            public void handle(Message message) {
                int replyCount = YDKMsgUtils.optInt(message,"replyCount", 0);
                ICommunityHandler communityHandler = getRef();
                if (communityHandler != null) {
                    communityHandler.showReplyInfo(replyCount);
                    mYdkManager.response(message, JsonUtils.makeOkJsonObject());
                } else {
                    mYdkManager.response(message, JsonUtils.makeErrorJsonObject());
                }
            }
        };
    }

    /**
     * Takes no parameters; replies ok right after showUC returns.
     */
    @JsBridgeInterface
    public BaseJsHandler showUC() {
        return new BaseJsHandler() {
            @Override
            public void handle(Message message) {
                ICommunityHandler communityHandler = getRef();
                if (communityHandler != null) {
                    communityHandler.showUC();
                    mYdkManager.response(message, JsonUtils.makeOkJsonObject());
                } else {
                    mYdkManager.response(message, JsonUtils.makeErrorJsonObject());
                }
            }
        };
    }

    /**
     * silence defaults to false and the string fields default to empty. The arguments are passed
     * in the order silence, postId, replyTo, url, which differs from the order they are read.
     */
    @JsBridgeInterface
    public BaseJsHandler showReplyEditor() {
        return new BaseJsHandler() {
            @Override
            public void handle(Message message) {
                String postId = YDKMsgUtils.optString(message, "postId", "");
                String replyTo = YDKMsgUtils.optString(message, "replyTo", "");
                boolean silence = YDKMsgUtils.optBoolean(message, "silence", false);
                String url = YDKMsgUtils.optString(message, "url", "");
                ICommunityHandler communityHandler = getRef();
                if (communityHandler != null) {
                    communityHandler.showReplyEditor(silence, postId, replyTo, url);
                    mYdkManager.response(message, JsonUtils.makeOkJsonObject());
                } else {
                    mYdkManager.response(message, JsonUtils.makeErrorJsonObject());
                }
            }
        };
    }

    /**
     * An absent postId is forwarded as an empty string.
     */
    @JsBridgeInterface
    public BaseJsHandler showPostDelete() {
        return new BaseJsHandler() {
            @Override
            public void handle(Message message) {
                String postId = YDKMsgUtils.optString(message, "postId", "");
                ICommunityHandler communityHandler = getRef();
                if (communityHandler != null) {
                    communityHandler.showPostDelete(postId);
                    mYdkManager.response(message, JsonUtils.makeOkJsonObject());
                } else {
                    mYdkManager.response(message, JsonUtils.makeErrorJsonObject());
                }
            }
        };
    }

    /**
     * When the page sends no title, a fixed default title is used.
     */
    @JsBridgeInterface
    public BaseJsHandler setTitle() {
        return new BaseJsHandler() {
            @Override
            public void handle(Message message) {
                String title = YDKMsgUtils.optString(message, "title", "圈子");
                ICommunityHandler communityHandler = getRef();
                if (communityHandler != null) {
                    communityHandler.setTitle(title);
                    mYdkManager.response(message, JsonUtils.makeOkJsonObject());
                } else {
                    mYdkManager.response(message, JsonUtils.makeErrorJsonObject());
                }
            }
        };
    }

    /**
     * Does not go through the weak reference, so it still works after the handler is collected.
     * sound_length is read as a string defaulting to "0", and the context's source is appended to
     * the event.
     */
    @JsBridgeInterface
    public BaseJsHandler doCommunityStatistics() {
        return new BaseJsHandler() {
            @Override
            public void handle(Message message) {
                String activity = YDKMsgUtils.optString(message, "activity", "");
                String action = YDKMsgUtils.optString(message, "action", "");
                String style = YDKMsgUtils.optString(message, "style", "");
                String id = YDKMsgUtils.optString(message, "id", "");
                String soundLength = YDKMsgUtils.optString(message, "sound_length", "0");
                if (activity != null) {
                    Stats.doCommunityStatistics(activity, action, style, id, soundLength, CommunityContext.getInstance().getSource());
                    mYdkManager.response(message, JsonUtils.makeOkJsonObject());
                } else {
                    mYdkManager.response(message, JsonUtils.makeErrorJsonObject());
                }
            }
        };
    }

    /**
     * Takes no parameters; replies ok after showChannel returns.
     */
    @JsBridgeInterface
    public BaseJsHandler showChannel() {
        return new BaseJsHandler() {
            @Override
            public void handle(Message message) {
                ICommunityHandler communityHandler = getRef();
                if (communityHandler != null) {
                    communityHandler.showChannel();
                    mYdkManager.response(message, JsonUtils.makeOkJsonObject());
                } else {
                    mYdkManager.response(message, JsonUtils.makeErrorJsonObject());
                }
            }
        };
    }

    /**
     * The optional msg, default empty, is forwarded to close, and the reply is sent after close
     * returns.
     */
    @JsBridgeInterface
    public BaseJsHandler close() {
        return new BaseJsHandler() {
            @Override
            public void handle(Message message) {
                String msg = YDKMsgUtils.optString(message, "msg", "");
                ICommunityHandler communityHandler = getRef();
                if (communityHandler != null) {
                    communityHandler.close(msg);
                    mYdkManager.response(message, JsonUtils.makeOkJsonObject());
                } else {
                    mYdkManager.response(message, JsonUtils.makeErrorJsonObject());
                }
            }
        };
    }
}
