// Stand-in for the maker's share library: the share sheet's choice callback.
package com.youdao.sharesdk.listener;

public interface OnSharePlatformListener {
    /** platform: 0 YiXin, 1 YiXin timeline, 2 WeChat, 3 WeChat moments, 4 Weibo, 5 QQ, 6 QZone, 7 system share. */
    void onSharePlatformClick(int platform);
}
