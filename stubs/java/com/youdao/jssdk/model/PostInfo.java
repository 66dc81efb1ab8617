// Stand-in for the maker's JS-bridge library: a post id sent to the page.
package com.youdao.jssdk.model;

public class PostInfo {
    private String postId;

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
