/*
 * Receives WeChat's callback intents and turns a successful authorization into an account login.
 * An accepted response code is first exchanged at WeChat's OAuth endpoint for an access token and
 * openid. Those two values are then passed to LoginLoader.getSSOLoginInfo. Each failure, and the
 * final success, is reported to YDLoginManager, and the activity then finishes. The IWXAPI handle
 * is the static one shared with WeiXinLogin.
 */
package com.youdao.ydaccountshare.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.youdao.YDAccountShareConfig;
import com.youdao.ydaccount.internet.LoginException;
import com.youdao.ydaccount.internet.LoginLoader;
import com.youdao.ydaccount.internet.LoginVolley;
import com.youdao.ydaccount.login.WeiXinLogin;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.utils.StringUtil;

import org.json.JSONObject;

public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private Context mContext;
    /**
     * The placeholders are filled in order with the app id, the app secret and the authorization
     * code.
     */
    private static final String URL_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // handleIntent parses the launch intent and calls back onReq or onResp on this activity.
        WeiXinLogin.getWXAPI(this).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return this callback, not the one
        // that launched the activity.
        setIntent(intent);
        WeiXinLogin.getWXAPI(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests from WeChat are not handled; the activity just closes without
        // reporting anything.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Denial and cancel map to their own error codes. Any other code except ERR_OK becomes
        // UNKNOWN.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                deliverError(new LoginException(LoginException.ERROR_CODE.WX_AUTH_DENIED));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                deliverError(new LoginException(LoginException.ERROR_CODE.WX_USER_CANCEL));
                break;
            case BaseResp.ErrCode.ERR_OK:
                // Success counts only for an auth response whose state matches WeiXinLogin.STATE
                // and whose code is non-empty. Anything else is reported as UNKNOWN.
                if ((baseResp instanceof SendAuth.Resp)
                        && WeiXinLogin.STATE.equals((((SendAuth.Resp) baseResp).state))
                        && !TextUtils.isEmpty(((SendAuth.Resp) baseResp).code)) {
                    getAccessToken(((SendAuth.Resp) baseResp).code);
                } else {
                    deliverError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
                }
                break;
            default:
                deliverError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
                break;
        }
    }

    private void getAccessToken(String code) {
        // This is reported before the token request is sent, so the manager hears it even if the
        // exchange later fails.
        YDLoginManager.getInstance(mContext).deliverSSOComplete();
        String url = String.format(URL_ACCESS_TOKEN, YDAccountShareConfig.getInstance().getWxAppId(), YDAccountShareConfig.getInstance().getWxAppSecret(), code);
        LoginVolley.doStringRequest(url, null, new YDLoginManager.NetworkListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply that contains errcode, or one that fails to parse, falls through to
                    // WX_AUTH_FAILED below.
                    if (!jsonObject.has("errcode")) {
                        String accessToken = jsonObject.optString("access_token");
                        // The openid is URL-encoded before use, while the access token is passed
                        // on unchanged.
                        String openId = StringUtil.URLEncodeUTF8(jsonObject.optString("openid"));
                        getSSOLoginInfo(accessToken, openId);
                        // Returning here skips the failure delivery after the try block.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                deliverError(new LoginException(LoginException.ERROR_CODE.WX_AUTH_FAILED));
            }

            @Override
            public void onError(LoginException error) {
                deliverError(error);
            }
        });
    }

    private void getSSOLoginInfo(String accessToken, String openId) {
        LoginLoader.getSSOLoginInfo(mContext, YDAccountShareConfig.getInstance().getWxAcc(), accessToken, openId, new YDLoginManager.NetworkListener<String>() {
            @Override
            public void onSuccess(String result) {
                YDLoginManager.getInstance(mContext).deliverSuccess(result);
                // The activity closes only after the login result has been handed to the manager.
                BaseWXEntryActivity.this.finish();
            }

            @Override
            public void onError(LoginException error) {
                deliverError(error);
            }
        });
    }

    /**
     * All error paths go through here, so each one both notifies the manager and closes the
     * activity.
     */
    private void deliverError(LoginException error) {
        YDLoginManager.getInstance(mContext).deliverError(error);
        finish();
    }
}
