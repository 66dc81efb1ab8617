/*
 * Daily task entry with click URL, template, post id, image URL, creation time, title, content and
 * UI style. Only the click URL, the template and the post id have accessors. The template starts
 * as an empty string rather than null.
 */
package com.youdao.postgrad.model.main;

public class TaskInfo{
    private String clickUrl;
    private String template="";
    private String postId;
    private String imgUrl;
    private long createTime;
    private String title;
    private String content;
    private String uiStyle;

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
