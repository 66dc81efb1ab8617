/*
 * Wraps a single forum message summary, which stays null until set.
 */
package com.youdao.postgrad.model.community;

public class MessageData {
    private MessageForum forum;

    public MessageForum getForum() {
        return forum;
    }

    public void setForum(MessageForum forum) {
        this.forum = forum;
    }
}
