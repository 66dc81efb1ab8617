package com.youdao.community.context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last "forum" object of the message count answer: unread count and the new-channel hint.
 */
public class DiscoveryData {
    private volatile int count;
    private volatile String text;
    private volatile String textId;

    public void update(String forumJson) throws JSONException {
        JSONObject o = new JSONObject(forumJson);
        count = o.optInt("count");
        text = o.optString("text", null);
        textId = o.optString("text_msgId", null);
    }

    public int getCount() {
        return count;
    }

    public String getText() {
        return text;
    }

    public String getTextId() {
        return textId;
    }
}
