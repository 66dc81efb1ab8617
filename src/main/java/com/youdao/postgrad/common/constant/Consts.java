package com.youdao.postgrad.common.constant;

/**
 * 全局开关
 */
public class Consts {
    // true: the test account server is used (pref connect_test_server, toggled in AboutActivity)
    public static boolean ON_TEST_MODE = false;
}
