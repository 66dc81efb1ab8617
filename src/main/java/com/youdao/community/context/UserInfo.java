/*
 * Immutable snapshot of the user, built by the adapter. The login flag is stored on its own, so a
 * logged-out instance can still carry whatever ids or names the adapter chose to pass.
 */
package com.youdao.community.context;

/**
 * The community's view of the app user. Profile fields the app does not keep read as null.
 */
public class UserInfo {
    private final boolean login;
    private final String userId, nickName, userImageUrl, birthday;

    public UserInfo(boolean login, String userId, String nickName, String userImageUrl, String birthday) {
        this.login = login;
        this.userId = userId;
        this.nickName = nickName;
        this.userImageUrl = userImageUrl;
        this.birthday = birthday;
    }

    public boolean isLogin() {
        return login;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * From here on, each getter returns a constant null. The constructor has no parameter for
     * these fields, so they cannot be set.
     */
    public String getIntroduction() {
        return null;
    }

    public String getProfession() {
        return null;
    }

    public String getSchool() {
        return null;
    }

    public Integer getSex() {
        return null;
    }

    public Integer getEducation() {
        return null;
    }

    public String getLoginType() {
        return null;
    }
}
