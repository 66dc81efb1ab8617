/*
 * Holds the logged-in user's profile as one lazily created instance, persisted as a JSON string in
 * preferences under KEY_USER_INFO. getInstance() builds it on the first call and fills it from any
 * stored JSON. update() parses a JSON string into the fields and then stores that same string.
 * save() writes the current fields through YJson. clear() nulls every field and removes the stored
 * entry, so the next process start finds nothing to restore.
 */
package com.youdao.postgrad.model;

import android.text.TextUtils;

import com.youdao.tools.PreferenceUtil;
import com.youdao.yjson.YJson;

import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo {

    private static final String KEY_USER_INFO = "login_user_info";

    private String id;//用户ID
    private String nickname;//用户名
    private String mobile;
    private String qq;
    private String avatar;//用户头像地址

    private String birthday;

    private static UserInfo mUserInfo;

    private UserInfo() {
    }

    /**
     * Changes memory only; call save() to persist the new name.
     */
    public void setNickname(String name) {
        nickname = name;
    }

    public static synchronized UserInfo getInstance() {
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
            String userInfoJson = PreferenceUtil.getString(KEY_USER_INFO, null);
            // A missing or empty stored string leaves every field null.
            if (!TextUtils.isEmpty(userInfoJson)) {
                mUserInfo.update(userInfoJson);
            }
        }
        return mUserInfo;
    }

    public void update(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString gives "" for absent keys, so parsed fields end up empty strings rather
            // than null.
            id = jsonObject.optString("id");
            nickname = jsonObject.optString("nickname");
            mobile = jsonObject.optString("mobile");
            qq = jsonObject.optString("qq");
            avatar = jsonObject.optString("avatar");
            birthday=jsonObject.optString("birthday");
            // Reached only when parsing succeeds; invalid JSON throws earlier, leaving the fields
            // and the stored string unchanged.
            PreferenceUtil.putString(KEY_USER_INFO, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save() {
        String userInfoJson = YJson.getString(this, UserInfo.class);
        PreferenceUtil.putString(KEY_USER_INFO, userInfoJson);
    }

    public void clear() {
        id = null;
        nickname = null;
        mobile = null;
        qq = null;
        avatar = null;
        birthday = null;
        PreferenceUtil.remove(KEY_USER_INFO);
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getQQ() {
        return qq;
    }

    /**
     * 获取用户头像
     *
     * @param width  头像宽度
     * @param height 头像高度
     * @return 头像URL
     */
    public String getAvatar(int width, int height) {
        // Avatars containing the checked host string get size parameters appended, e.g. width 100
        // and height 80 add "&w=100&h=80". Null, empty and other avatars come back unchanged.
        if (!TextUtils.isEmpty(avatar) && avatar.contains("ydstatic.com")) {
            return avatar + "&w=" + width + "&h=" + height;
        } else {
            return avatar;
        }
    }

    /**
     * 获取用户头像，返回原地址
     *
     * @return 原头像url
     */
    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
