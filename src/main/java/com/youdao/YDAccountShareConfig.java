/*
 * Holds one process-wide set of account and share settings as a Builder, and the getters read
 * straight from whichever Builder is current. Before config() runs they see a fresh Builder. So
 * getAccountServer(), getWeiboAcc(), getQqAcc() and getWxAppId() return null, while the three wx
 * defaults already apply.
 */
package com.youdao;

import com.youdao.ydaccount.constant.LoginConsts;

/**
 * Account and share settings, set once by the application. config() also rebuilds the account
 * server URLs in LoginConsts.
 */
public class YDAccountShareConfig {
    /**
     * Created eagerly when the class loads, so getInstance() needs no locking and always returns
     * the same object.
     */
    private static final YDAccountShareConfig INSTANCE = new YDAccountShareConfig();
    private Builder mConfig = new Builder();

    public static YDAccountShareConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The builder itself is kept, not copied, so setters called on it afterwards change what the
     * getters return. LoginConsts.setAccountServer runs only here, so a later setAccountServer on
     * that builder never reaches LoginConsts. A null accountServer is passed on as is.
     */
    public void config(Builder builder) {
        mConfig = builder;
        LoginConsts.setAccountServer(builder.accountServer);
    }

    public String getAccountServer() {
        return mConfig.accountServer;
    }

    public String getWeiboAcc() {
        return mConfig.weiboAcc;
    }

    public String getQqAcc() {
        return mConfig.qqAcc;
    }

    public String getWxAppId() {
        return mConfig.wxAppId;
    }

    // The app sets no WeChat secret, scope or account type, so these keep their defaults.
    public String getWxAppSecret() {
        return mConfig.wxAppSecret;
    }

    public String getWxAppScope() {
        return mConfig.wxAppScope;
    }

    public String getWxAcc() {
        return mConfig.wxAcc;
    }

    public static class Builder {
        private String accountServer, weiboAppKey, weiboRedirectUrl, weiboScope, weiboAcc, qqAppId, qqAcc,
                wxAppId, yxAppId;
        private String wxAppSecret = "";
        private String wxAppScope = "snsapi_userinfo";
        private String wxAcc = "weixin";

        /**
         * Each setter returns this so that calls chain, e.g. new
         * Builder().setAccountServer(s).setWxAppId(id) before config().
         */
        public Builder setAccountServer(String accountServer) {
            this.accountServer = accountServer;
            return this;
        }

        public Builder setWeiboAppKey(String weiboAppKey) {
            this.weiboAppKey = weiboAppKey;
            return this;
        }

        public Builder setWeiboRedirectUrl(String weiboRedirectUrl) {
            this.weiboRedirectUrl = weiboRedirectUrl;
            return this;
        }

        public Builder setWeiboScope(String weiboScope) {
            this.weiboScope = weiboScope;
            return this;
        }

        public Builder setWeiboAcc(String weiboAcc) {
            this.weiboAcc = weiboAcc;
            return this;
        }

        public Builder setQqAppId(String qqAppId) {
            this.qqAppId = qqAppId;
            return this;
        }

        public Builder setQqAcc(String qqAcc) {
            this.qqAcc = qqAcc;
            return this;
        }

        public Builder setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder setYxAppId(String yxAppId) {
            this.yxAppId = yxAppId;
            return this;
        }
    }
}
