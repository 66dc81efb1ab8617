/*
 * Completes a third-party login once the login library reports success. It shows a loading dialog,
 * fetches the user status with the session cookie header and stores the result in UserInfo. A user
 * with both an id and a nickname counts as logged in. The listener then sets RESULT_OK, flags a
 * refresh and checks the server nickname through updateNickName and assignNickName. Finally
 * getUserImage stores the avatar, starts the optional next intent and finishes the activity.
 * Missing fields or a network error log the user out again.
 */
package com.youdao.postgrad.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.youdao.postgrad.R;
import com.youdao.postgrad.common.constant.LoginConsts;
import com.youdao.postgrad.common.util.Logcat;
import com.youdao.postgrad.common.util.ViewUtils;
import com.youdao.postgrad.db.PracticeDatabaseHelper;
import com.youdao.postgrad.env.Env;
import com.youdao.postgrad.fragment.MainFragment;
import com.youdao.postgrad.model.BaseErrValueModel;
import com.youdao.postgrad.model.UserInfo;
import com.youdao.tools.PreferenceUtil;
import com.youdao.tools.StringUtils;
import com.youdao.tools.Toaster;
import com.youdao.ydaccount.internet.LoginException;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydinternet.BaseRequest;
import com.youdao.ydinternet.VolleyManager;
import com.youdao.yjson.YJson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 第三方登录回调
 */
public class LoginListener implements YDLoginManager.LoginListener<String> {

	private static final String TAG = LoginListener.class.getSimpleName();
	private Activity mActivity;
	/**
	 * May be null when passed in; showLoading creates it, and the status callbacks rely on that
	 * before they call dismiss.
	 */
	private Dialog mLoadingDialog;

	/**
	 * Started by getUserImage just before the activity finishes; when it is null, the activity
	 * only closes.
	 */
	private Intent intent = null;
	
	public LoginListener(Activity activity, Dialog dialog) {
        this(activity, dialog, null);	    
	}

	public LoginListener(Activity activity, Dialog dialog, Intent nextIntent) {
		this.mActivity = activity;
		mLoadingDialog = dialog;
        this.intent = nextIntent;
    }

    @Override
	public void onSuccess(String response) {
	    // Shown before the request so that the inner callbacks can dismiss it without a null
	    // check.
	    showLoading();
        VolleyManager.getInstance().doStringRequest(new BaseRequest() {
            
            @Override
            public String getURL() {
                return "http://xue.youdao.com/api/user_status.jsonp?"
                        + Env.agent().getCommonInfo();
            }
            
            @Override
            public Map<String, String> getHeaders() {
                return YDUserManager.getInstance(mActivity).getCookieHeader();
            }
        }, new VolleyManager.Listener<String>() {
            
            @Override
            public void onSuccess(String content) {
                mLoadingDialog.dismiss();
                Logcat.d(TAG, content);
                
                UserInfo.getInstance().update(content);
                // Both fields must be non-empty after the update; otherwise logout drops the
                // library session so the app and the library agree that the user is signed out.
                if (!TextUtils.isEmpty(UserInfo.getInstance().getId())
                        && !TextUtils.isEmpty(UserInfo.getInstance().getNickname())) {
                    // Reaches a caller that started this activity for a result once getUserImage
                    // finishes it.
                    mActivity.setResult(Activity.RESULT_OK);
                    Toaster.show(mActivity, R.string.login_success);
                    PreferenceUtil.putBoolean("need_refresh_login", true);
                    updateNickName();
                    getUserImage(mActivity, intent);
                } else {
                    Toaster.show(mActivity, R.string.login_failed);
                    YDLoginManager.getInstance(mActivity).logout();
                }
                // These two steps run after both outcomes of the status check.
                PracticeDatabaseHelper.initDatabaseHelper(mActivity);

                MainFragment.isNeedRefresh = true;
            }
            
            @Override
            public void onError(VolleyError volleyError) {
                YDLoginManager.getInstance(mActivity).logout();
                mLoadingDialog.dismiss();
                Toaster.show(mActivity, R.string.network_connect_timeout);
            }
        });
	}

	private void showLoading() {
		// The dialog is created lazily and never shown twice, although onSSOComplete and onSuccess
		// can both call this for one login.
		if (mLoadingDialog == null) {
            mLoadingDialog = ViewUtils.createLoadingDialog(mActivity,
                    mActivity.getString(R.string.waiting_hint));
        }
        if (!mLoadingDialog.isShowing()) mLoadingDialog.show();
	}

	@Override
	public void onError(LoginException e) {
		// The dialog can still be null here if showLoading never ran.
		if (mLoadingDialog != null)
			mLoadingDialog.dismiss();
		Logcat.d(TAG, e.getErrorMessage() + e.getLoginErrorCode());
		Toaster.showMsg(mActivity, e.getErrorMessage());
	}

	@Override
	public void onSSOComplete() {
	    showLoading();
    }
    
    private void updateNickName() {
        VolleyManager.getInstance().doStringRequest(new BaseRequest() {

            @Override
            public String getURL() {
                return LoginConsts.HTTP_USER_PROFILE_PREFIX + "/nickname/my";
            }

            @Override
            public Map<String, String> getHeaders() {
                return YDUserManager.getInstance(mActivity).getCookieHeader();
            }}, new VolleyManager.Listener<String>() {

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Only a response without a nickname key starts assignNickName, which
                        // begins with the local nickname, no suffix and count 0; parse errors and
                        // network errors are ignored.
                        if (!json.has("nickname")) {
                            assignNickName(UserInfo.getInstance().getNickname(), "", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(VolleyError error) {
                }
            });
    }

    // 昵称被占用时追加随机数字重试，最多重试5次
    private void assignNickName(final String nickname, String suffix, final int count) {
        // Count 0 is the first try, and each refused try calls again with count + 1, so count 6
        // stops here and at most six requests are sent.
        if (count > 5) {
            return;
        }
        String assignedName = nickname + suffix;
        try {
            // If encoding fails, the raw name goes into the URL unchanged.
            assignedName = URLEncoder.encode(assignedName, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String url = String.format(LoginConsts.HTTP_USER_SET_NICK_NAME, assignedName);
        VolleyManager.getInstance().doStringRequest(new BaseRequest() {

            @Override
            public String getURL() {
                return url;
            }

            @Override
            public Map<String, String> getHeaders() {
                return YDUserManager.getInstance(mActivity).getCookieHeader();
            }}, new VolleyManager.Listener<String>() {

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // A non-zero error means the name was refused, while a missing field reads
                        // as 0 and ends the retries. Each retry keeps the original nickname and
                        // only swaps in a new random suffix taken modulo 100, so suffixes never
                        // pile up.
                        if (json.optInt("error") != 0) {
                            assignNickName(nickname, String.valueOf((Math.abs(new Random()
                                    .nextInt())) % 100), count + 1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                }
            });
    }
    
    public static void updateUserImageUrl(final Activity mActivity) {
        // Falls back to the default image URL when UserInfo has no avatar; the value is
        // URL-encoded and the response is ignored.
        String imageUrl = UserInfo.getInstance().getAvatar(LoginConsts.AVATAR_WIDTH, LoginConsts.AVATAR_HEIGHT);
        if (imageUrl == null) {
            imageUrl = LoginConsts.HTTP_DEFAULT_IMAGE_URL;
        }
        try {
            final String url = String.format(LoginConsts.HTTP_USER_SET_IMAGE_URL,
                    URLEncoder.encode(imageUrl, "UTF-8"));
            VolleyManager.getInstance().doStringRequest(new BaseRequest() {

                @Override
                public String getURL() {
                    return url;
                }

                @Override
                public Map<String, String> getHeaders() {
                    return YDUserManager.getInstance(mActivity).getCookieHeader();
                }

            }, new VolleyManager.Listener<String>() {

                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onError(VolleyError error) {
                }
            });
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }
    
    public static void getUserImage(final Activity mActivity, final Intent intent) {
        // Without a user id no request is sent, so neither the next intent nor finish runs from
        // here.
        if (null != UserInfo.getInstance() && !StringUtils.isEmpty(UserInfo.getInstance().getId())) {
            final String url = String.format(LoginConsts.HTTP_USER_GET_IMAGE_URL, UserInfo.getInstance()
                    .getId());
            VolleyManager.getInstance().doStringRequest(new BaseRequest() {

                @Override
                public String getURL() {
                    return url;
                }

                @Override
                public Map<String, String> getHeaders() {
                    return YDUserManager.getInstance(mActivity).getCookieHeader();
                }
            }, new VolleyManager.Listener<String>() {

                @Override
                public void onSuccess(String result) {
                    BaseErrValueModel avatarModel = YJson.getObj(result, BaseErrValueModel.class);
                    // 忽略默认头像
                    if (!StringUtils.isEmpty(avatarModel.getValue())
                            && !LoginConsts.HTTP_DEFAULT_IMAGE_URL
                                    .equals(avatarModel.getValue())) {
                        // Only here is the avatar replaced and persisted; otherwise the stored one
                        // stays.
                        UserInfo.getInstance().setAvatar(avatarModel.getValue());
                        UserInfo.getInstance().save();
                    }
                    // Success and error both end the same way, so a failed avatar fetch still
                    // starts the next intent and closes the activity.
                    if (null != intent) {
                        mActivity.startActivity(intent);
                    }
                    mActivity.finish();
                }

                @Override
                public void onError(VolleyError error) {
                    if (null != intent) {
                        mActivity.startActivity(intent);
                    }
                    mActivity.finish();
                }
            });
        }
    }
	
}
