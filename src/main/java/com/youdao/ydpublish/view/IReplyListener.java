package com.youdao.ydpublish.view;

public interface IReplyListener {
    /** The send button was pressed. */
    void doReply();

    /** 1 = collapsed or hidden, any other value = expanded. */
    void onDisplayStatusChanged(int status);
}
