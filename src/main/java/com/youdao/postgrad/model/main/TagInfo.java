/*
 * Two-level tag grouping, with a list of first-level tags and a list of second-level tags. Both
 * stay null until set and are returned without copying.
 */
package com.youdao.postgrad.model.main;

import com.youdao.postgrad.model.practice.Tag1;
import com.youdao.postgrad.model.practice.Tag2;

import java.util.List;

public class TagInfo {
    private List<Tag1> level1;
    private List<Tag2> level2;

    public List<Tag1> getLevel1() {
        return level1;
    }

    public void setLevel1(List<Tag1> level1) {
        this.level1 = level1;
    }

    public List<Tag2> getLevel2() {
        return level2;
    }

    public void setLevel2(List<Tag2> level2) {
        this.level2 = level2;
    }
}
