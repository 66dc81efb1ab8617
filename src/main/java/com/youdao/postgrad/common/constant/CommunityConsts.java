/*
 * Builds file URLs for the community's HTML pages kept in the resource directory, with one enum
 * constant per page.
 */
package com.youdao.postgrad.common.constant;

import com.youdao.dict.resourcemanager.core.ResourceManager;

/**
 * 社区本地页面（资源包中的 wenda 目录）
 */
public class CommunityConsts {
    public enum LocalUrl {
        CHANNEL("wenda/channel_list.html"),
        MESSAGE("wenda/message.html");

        private final String page;

        LocalUrl(String page) {
            this.page = page;
        }

        /**
         * Asks ResourceManager for the directory on every call rather than caching it.
         */
        public String get() {
            return "file://" + ResourceManager.getInstance().getResourceDir() + "/" + page;
        }
    }
}
