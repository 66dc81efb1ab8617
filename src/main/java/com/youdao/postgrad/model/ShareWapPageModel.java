package com.youdao.postgrad.model;

/**
 * Answer to creating a share page: the page's id.
 */
public class ShareWapPageModel extends BaseMobileRequestModel {
    private long id;

    public long getId() {
        return id;
    }
}
