package com.youdao.postgrad.wxapi;

import com.youdao.ydaccountshare.wxapi.BaseWXEntryActivity;

/**
 * WeChat answers only to <app package>.wxapi.WXEntryActivity; the library's base class does the work.
 */
public class WXEntryActivity extends BaseWXEntryActivity {
}
