/*
 * Holds the avatar size and the profile endpoint URLs; the %s placeholders are String.format
 * arguments.
 */
package com.youdao.postgrad.common.constant;

/**
 * 用户资料接口
 */
public class LoginConsts {
    /**
     * The width and height are equal, so the avatar is square.
     */
    public static final int AVATAR_WIDTH = 120;
    public static final int AVATAR_HEIGHT = 120;

    /**
     * Base of all three profile endpoints below, so changing it moves every one of them.
     */
    public static final String HTTP_USER_PROFILE_PREFIX = "http://api.postgrad.example/profile";
    // nickname (URL-encoded)
    public static final String HTTP_USER_SET_NICK_NAME = HTTP_USER_PROFILE_PREFIX + "/nickname/set?nickname=%s";
    public static final String HTTP_DEFAULT_IMAGE_URL = "http://shared.ydstatic.com/dict/luna_comments/images/avatar.png";
    // image url (URL-encoded)
    public static final String HTTP_USER_SET_IMAGE_URL = HTTP_USER_PROFILE_PREFIX + "/image/set?imageurl=%s";
    // user id
    public static final String HTTP_USER_GET_IMAGE_URL = HTTP_USER_PROFILE_PREFIX + "/image/get?userid=%s";
}
