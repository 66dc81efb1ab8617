package com.youdao.postgrad.model;

/**
 * Common answer of the app server: err 0 is success, msg says why not.
 */
public class BaseMobileRequestModel {
    private int err;
    private String msg;

    public boolean requestSucc() {
        return err == 0;
    }

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }
}
