/*
 * Process-wide holder that builds the Agent and passes its device and app facts to the login
 * manager; call init first, or agent() and context() return null.
 */
package com.youdao.postgrad.env;

import android.content.Context;

import com.youdao.ydaccount.login.YDLoginManager;

public class Env {
    private static Agent AGENT;
    private static Context CONTEXT;
    public static void init(Context context) {
        CONTEXT = context;
        AGENT = new Agent(CONTEXT);

        //初始化登录
        YDLoginManager.getInstance(context).setCommonInfo(
                AGENT.version(),
                AGENT.keyFrom(),
                AGENT.model(),
                AGENT.mid(),
                AGENT.imei(),
                AGENT.vendor(),
                AGENT.screen(),
                AGENT.abtest());
    }
    /**
     * Returns the Agent built by the latest init.
     */
    public static Agent agent() {
        return AGENT;
    }

    public static Context context() {
        return CONTEXT;
    }
}
