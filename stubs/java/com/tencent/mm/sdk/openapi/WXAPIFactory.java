// Stand-in for the WeChat SDK's factory: asks the PackageManager whether the WeChat app (com.tencent.mm) is installed,
// and when it is, hands a request to it by ACTION_SEND.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    private static final String WECHAT = "com.tencent.mm";

    /**
     * The appId argument is not used in this stub, unlike the WeChat SDK, which keeps the app id
     * for registering and sending requests.
     */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String appId) {
                return isWXAppInstalled();
            }

            /** A sign-in request goes as extras: _wxapi_sendauth_req_scope, _wxapi_sendauth_req_state. */
            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT).setType("text/plain")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (req instanceof SendAuth.Req) {
                    intent.putExtra("_wxapi_sendauth_req_scope", ((SendAuth.Req) req).scope);
                    intent.putExtra("_wxapi_sendauth_req_state", ((SendAuth.Req) req).state);
                }
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            /** A sign-in answer comes as extras: _wxapi_baseresp_errcode, _wxapi_sendauth_resp_token (code), _wxapi_sendauth_resp_state. */
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
                    return false;
                }
                // Every answer is built as a SendAuth.Resp here, whatever its kind, unlike the
                // WeChat SDK, which picks the response class from the intent.
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                resp.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                resp.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
