package com.youdao.postgrad.model.practice;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Practice tag; the id is a numeric string (negative ids are the screens' own pseudo tags).
 */
public class Tag implements Serializable {
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
