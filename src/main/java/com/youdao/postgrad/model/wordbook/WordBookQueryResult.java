package com.youdao.postgrad.model.wordbook;

import java.util.List;

/**
 * Word book download: code 0 is success, info the book, data its words.
 */
public class WordBookQueryResult {
    private int code;
    private WordBookInfoItem info;
    private List<WordBookItem> data;

    public int getCode() {
        return code;
    }

    public WordBookInfoItem getInfo() {
        return info;
    }

    public List<WordBookItem> getData() {
        return data;
    }
}
