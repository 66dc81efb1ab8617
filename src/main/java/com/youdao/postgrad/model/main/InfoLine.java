/*
 * A tag list paired with a list of main info items.
 */
package com.youdao.postgrad.model.main;

import java.util.ArrayList;

public class InfoLine {
    /**
     * Both lists start empty, so the no-arg constructor gives non-null lists. The two-argument
     * constructor and the setters store the given references, null included.
     */
    private ArrayList<String> tags = new ArrayList<String>();
    private ArrayList<MainInfoItem> list = new ArrayList<MainInfoItem>();

    public InfoLine(){}

    public InfoLine(ArrayList<String> tags, ArrayList<MainInfoItem> mainInfoItems) {
        this.tags = tags;
        this.list = mainInfoItems;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public ArrayList<MainInfoItem> getList() {
        return list;
    }

    public void setList(ArrayList<MainInfoItem> list) {
        this.list = list;
    }
}
