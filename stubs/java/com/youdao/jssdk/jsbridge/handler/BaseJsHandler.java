// Stand-in for the maker's JS-bridge library: a custom page handler; the manager sets mYdkManager before handle().
package com.youdao.jssdk.jsbridge.handler;

import com.youdao.jssdk.YDKManager;
import com.youdao.jssdk.jsbridge.entity.Message;

public abstract class BaseJsHandler {
    protected YDKManager mYdkManager;

    public void setYdkManager(YDKManager manager) {
        mYdkManager = manager;
    }

    public abstract void handle(Message message);
}
