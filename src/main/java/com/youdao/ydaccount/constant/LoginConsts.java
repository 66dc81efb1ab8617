package com.youdao.ydaccount.constant;

/**
 * Account server URLs, rebuilt from the configured server by YDAccountShareConfig.config().
 */
public class LoginConsts {
    // tp (account type), access_token, openid
    public static String SSO_HTTP_LOGIN_URL;
    // cookie query; the pc goes in the DICT-PC header
    public static String CQ_URL;
    // tp, al: trades a mail login's al for pc and pci
    public static String RP_URL;
    // username, password
    public static String MAIL_LOGIN_URL;
    public static String REGISTER_URL;
    public static String FORGET_PWD_URL;
    public static String LOGOUT_URL;

    public static void setAccountServer(String server) {
        // The test server is given with a trailing "/", the production one without.
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        SSO_HTTP_LOGIN_URL = base + "/sso?tp=%s&access_token=%s&openid=%s";
        CQ_URL = base + "/cq";
        RP_URL = base + "/rp?tp=%s&al=%s";
        MAIL_LOGIN_URL = base + "/mail/login?username=%s&password=%s";
        REGISTER_URL = base + "/register";
        FORGET_PWD_URL = base + "/forget";
        LOGOUT_URL = base + "/logout";
    }
}
