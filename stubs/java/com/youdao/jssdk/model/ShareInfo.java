// Stand-in for the maker's JS-bridge library: what the page asks to share, and the platform in the answer.
package com.youdao.jssdk.model;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    private String title;
    private String desc;
    private String link;
    private String imgUrl;
    private boolean silence;
    private String type;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isSilence() {
        return silence;
    }

    public void setType(String type) {
        this.type = type;
    }
}
