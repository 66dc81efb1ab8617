// Stand-in for the Umeng feedback SDK's reply record.
package com.umeng.fb.model;

public class Reply {
    static final String TYPE_DEV_REPLY = "dev_reply";
    static final String TYPE_USER_REPLY = "user_reply";

    public String type;
    public String content;
    /** Epoch milliseconds. */
    public long created_at;
    boolean sent;

    Reply(String type, String content, long createdAt) {
        this.type = type;
        this.content = content;
        this.created_at = createdAt;
    }
}
