package com.youdao.postgrad.model;

/**
 * Answer carrying a single value.
 */
public class BaseErrValueModel extends BaseMobileRequestModel {
    private String value;

    public String getValue() {
        return value;
    }
}
