// Stand-in for the maker's JS-bridge library: the WebView <-> native bridge (JavaScript interface in, evaluateJavascript out).
package com.youdao.jssdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.youdao.jssdk.common.util.JsonUtils;
import com.youdao.jssdk.common.util.YDKMsgUtils;
import com.youdao.jssdk.common.util.YDKUtils;
import com.youdao.jssdk.jsbridge.JsBridgeInterface;
import com.youdao.jssdk.jsbridge.entity.Message;
import com.youdao.jssdk.jsbridge.handler.BaseJsHandler;
import com.youdao.jssdk.model.AjaxInfo;
import com.youdao.jssdk.model.ImageInfo;
import com.youdao.jssdk.model.ShareInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Wire protocol (the page side is plain JS in the page):
 * <pre>
 * page -> native: window.YDKBridge.send(JSON.stringify({handlerName: "login", callbackId: "cb_1", data: {...}}))
 *   No callbackId: nothing is answered. Handled on the main thread by a custom handler (each
 *   {@literal @}JsBridgeInterface method of the api object, named after the method) or else a built-in one:
 *   getUserInfo, getProductInfo, login, share{title,desc,link,imgUrl,silence}, chooseImage, uploadImage{localId},
 *   downloadImage{url,isShowProgressTips}, previewImage{current,urls}, startRecord, stopRecord, playVoice{url},
 *   stopVoice, ajax{url,type:"GET"|"POST",data:{k:"v"},async}, toast{issue,pos,duration}, rlog{msg}.
 *   Plain answers: {"code":1000,"errMsg":"ok"} / {"code":1001,"errMsg":"error"} (also for an unknown name).
 * native -> page, through WebView.evaluateJavascript:
 *   answer: window.ydk&&ydk._dispatch({"responseId":"cb_1","responseData":{...}})
 *   event:  window.ydk&&ydk._dispatch({"handlerName":"onReply","data":{...}})
 *   events sent here: onVoiceRecordEnd{localId}, onVoicePlayEnd{localId}, onVoicePlayProgress{localId,duration,current}
 *   (ms), onOrientationChange. localId = "file://" + absolute path.
 * Minimal page shim:
 *   var ydk = {n: 0, cbs: {}, on: {},
 *     call: function (h, d, cb) { var id = 'cb_' + (++ydk.n); ydk.cbs[id] = cb;
 *       YDKBridge.send(JSON.stringify({handlerName: h, callbackId: id, data: d || {}})); },
 *     _dispatch: function (m) { if (m.responseId) { var cb = ydk.cbs[m.responseId]; delete ydk.cbs[m.responseId];
 *       if (cb) cb(m.responseData); } else if (ydk.on[m.handlerName]) ydk.on[m.handlerName](m.data); } };
 * Tests play the page: ((YDKManager.Bridge) shadowOf(webView).getJavascriptInterface(YDKManager.JS_NAME)).send(json),
 * then read shadowOf(webView).getLastEvaluatedJavascript() (called on the main thread, it all runs at once).
 * </pre>
 */
public class YDKManager {
    public static final String JS_NAME = "YDKBridge";
    private static final String TAG = "YDKManager";

    private final Gson mGson = new Gson();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BaseJsHandler> mHandlers = new HashMap<String, BaseJsHandler>();
    private WebView mWebView;
    private HandlerCallback mCallback;

    public YDKManager(Context context, Object api, WebView webView) {
        if (api != null) {
            for (Method m : api.getClass().getMethods()) {
                if (m.isAnnotationPresent(JsBridgeInterface.class) && m.getParameterTypes().length == 0) {
                    try {
                        BaseJsHandler handler = (BaseJsHandler) m.invoke(api);
                        handler.setYdkManager(this);
                        mHandlers.put(m.getName(), handler);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(m.getName(), e);
                    }
                }
            }
        }
        mWebView = webView;
        webView.addJavascriptInterface(new Bridge(), JS_NAME);
    }

    /** The object the page calls as window.YDKBridge. */
    public class Bridge {
        @JavascriptInterface
        public void send(String json) {
            final Message msg;
            try {
                msg = mGson.fromJson(json, Message.class);
            } catch (RuntimeException e) {
                Log.w(TAG, "bad message " + json, e);
                return;
            }
            if (msg != null && msg.getHandlerName() != null) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(msg);
                    }
                });
            }
        }
    }

    public Gson gson() {
        return mGson;
    }

    public void setHandlerCallback(HandlerCallback callback) {
        mCallback = callback;
    }

    /** Answers a page message; any thread. */
    public void response(Message msg, JsonObject data) {
        if (msg != null && msg.getCallbackId() != null) {
            JsonObject o = new JsonObject();
            o.addProperty("responseId", msg.getCallbackId());
            o.add("responseData", data);
            send(o, null);
        }
    }

    /** Sends an event to the page; any thread. The callback gets the script's result. */
    public void callHandler(String handlerName, JsonObject data, ValueCallback<String> callback) {
        JsonObject o = new JsonObject();
        o.addProperty("handlerName", handlerName);
        o.add("data", data);
        send(o, callback);
    }

    public void onVoiceRecordEnd(String path) {
        callHandler("onVoiceRecordEnd", localId(YDKUtils.getLocalIdByPath(path)), null);
    }

    public void onVoicePlayEnd(String id) {
        callHandler("onVoicePlayEnd", localId(id), null);
    }

    public void onVoicePlayProgress(String id, float duration, float current) {
        JsonObject o = localId(id);
        o.addProperty("duration", duration);
        o.addProperty("current", current);
        callHandler("onVoicePlayProgress", o, null);
    }

    public void onOrientationChange() {
        callHandler("onOrientationChange", JsonUtils.makeOkJsonObject(), null);
    }

    /** Removes the interface and drops all later answers; may be called more than once. */
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(JS_NAME);
            mWebView = null;
        }
    }

    private JsonObject localId(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("localId", id);
        return o;
    }

    private void send(JsonObject o, final ValueCallback<String> callback) {
        final String js = "window.ydk&&ydk._dispatch(" + mGson.toJson(o) + ")";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.evaluateJavascript(js, callback);
                }
            }
        });
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mMainHandler.post(r);
        }
    }

    private void answer(Message msg, boolean ok) {
        response(msg, ok ? JsonUtils.makeOkJsonObject() : JsonUtils.makeErrorJsonObject());
    }

    private void dispatch(Message msg) {
        if (mWebView == null) {
            return;
        }
        BaseJsHandler custom = mHandlers.get(msg.getHandlerName());
        if (custom != null) {
            custom.handle(msg);
            return;
        }
        HandlerCallback cb = mCallback;
        JsonObject data = msg.getData() != null ? msg.getData() : new JsonObject();
        switch (cb == null ? "" : msg.getHandlerName()) {
            case "getUserInfo":
                response(msg, mGson.toJsonTree(cb.getUserInfo()).getAsJsonObject());
                break;
            case "getProductInfo":
                response(msg, mGson.toJsonTree(cb.getProductInfo()).getAsJsonObject());
                break;
            case "login":
                cb.login(msg);
                break;
            case "share":
                cb.share(msg, mGson.fromJson(data, ShareInfo.class));
                break;
            case "chooseImage":
                cb.chooseImage(msg);
                break;
            case "uploadImage":
                cb.uploadImage(msg, YDKUtils.getPathByLocalId(YDKMsgUtils.optString(msg, "localId", null)));
                break;
            case "downloadImage":
                cb.downloadImage(msg, YDKMsgUtils.optString(msg, "url", null), YDKMsgUtils.optInt(msg, "isShowProgressTips", 0));
                break;
            case "previewImage":
                answer(msg, cb.previewImage(mGson.fromJson(data, ImageInfo.class)));
                break;
            case "startRecord":
                answer(msg, cb.startRecord());
                break;
            case "stopRecord":
                answer(msg, cb.stopRecord());
                break;
            case "playVoice":
                answer(msg, cb.playVoice(YDKMsgUtils.optString(msg, "url", null)));
                break;
            case "stopVoice":
                answer(msg, cb.stopVoice());
                break;
            case "ajax":
                cb.handleAjaxRequest(msg, mGson.fromJson(data, AjaxInfo.class));
                break;
            case "toast":
                answer(msg, cb.toast(YDKMsgUtils.optString(msg, "issue", ""), YDKMsgUtils.optString(msg, "pos", null),
                        YDKMsgUtils.optInt(msg, "duration", 0)));
                break;
            case "rlog":
                answer(msg, cb.rLog(YDKMsgUtils.optString(msg, "msg", null)));
                break;
            default:
                answer(msg, false);
        }
    }
}
