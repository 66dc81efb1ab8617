package com.youdao.postgrad.model.main;

/**
 * A tag of the home feed ("tags").
 */
public class TagItem {
    private String name;

    public String getName() {
        return name;
    }
}
