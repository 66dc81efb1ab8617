/*
 * Forum message summary: a count with the message id tied to it, a text with its own message id,
 * and a URL. Gson maps the keys last_count_msgId and text_msgId onto the camel-case fields. The
 * other keys match their field names. The count defaults to 0 when the key is absent. Every
 * accessor stores or returns values unchecked.
 */
package com.youdao.postgrad.model.community;

import com.google.gson.annotations.SerializedName;

public class MessageForum {
    private int count;
    @SerializedName("last_count_msgId")
    private String lastCountMsgId;
    private String text;
    @SerializedName("text_msgId")
    private String textMsgId;
    private String url;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLastCountMsgId() {
        return lastCountMsgId;
    }

    public void setLastCountMsgId(String lastCountMsgId) {
        this.lastCountMsgId = lastCountMsgId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextMsgId() {
        return textMsgId;
    }

    public void setTextMsgId(String textMsgId) {
        this.textMsgId = textMsgId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
