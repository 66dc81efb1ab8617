// Stand-in for the Weibo and QQ sign-in SDKs (no such apps here), shared by WeiboLogin and QQLogin.
package com.youdao.ydaccount.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.youdao.ydaccount.internet.LoginException;
import com.youdao.ydaccount.internet.LoginLoader;
import com.youdao.ydaccount.utils.StringUtil;

class SignInStandIn {

    /**
     * The plain sign-in of the SDK stand-ins: the user confirms the account id the platform would
     * authorise; the account server then gets the token "<acc>-token-<id>" with openid <id>.
     */
    static void login(Activity activity, String title, final String acc, String defaultId) {
        final Context context = activity.getApplicationContext();
        final EditText input = new EditText(activity);
        input.setText(defaultId);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton("授权登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String id = input.getText().toString().trim();
                        final YDLoginManager manager = YDLoginManager.getInstance(context);
                        manager.deliverSSOComplete();
                        // Unlike the platforms' own sign-in SDKs, which get the access token and
                        // openid from the platform once the user authorises there, this stub
                        // builds both from the id typed into the dialog, and no platform checks
                        // them.
                        LoginLoader.getSSOLoginInfo(context, acc, StringUtil.URLEncodeUTF8(acc + "-token-" + id),
                                StringUtil.URLEncodeUTF8(id), new YDLoginManager.NetworkListener<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        manager.deliverSuccess(result);
                                    }

                                    @Override
                                    public void onError(LoginException e) {
                                        manager.deliverError(e);
                                    }
                                });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YDLoginManager.getInstance(context).deliverError(
                                new LoginException(LoginException.ERROR_CODE.SSO_CANCEL));
                    }
                })
                .show();
    }
}
