/*
 * Bundles one practice item with its comment list and a status code and message, shaped as a
 * start-page response.
 */
package com.youdao.postgrad.model.practice;

import java.util.List;

/**
 * 封装道和评论
 */
public class PracticeStartPageItem{

    private PracticeItem practice;

    /**
     * Stays null when the no-argument constructor is used and no setter is called.
     */
    private List<PracticeCommentItem> comment;

    private int err;//用于描述响应状态是否正确
    private String msg;//用于描述响应状态的描述答卷

    public PracticeStartPageItem(){

    }

    /**
     * Leaves err at 0 and msg null, and only the setters fill them.
     */
    public PracticeStartPageItem(PracticeItem practiceItem, List<PracticeCommentItem> commentList){
        this.practice = practiceItem;
        this.comment = commentList;
    }

    public PracticeItem getPractice() {
        return practice;
    }

    public void setPractice(PracticeItem practice) {
        this.practice = practice;
    }

    public List<PracticeCommentItem> getComment() {
        return comment;
    }

    public void setComment(List<PracticeCommentItem> comment) {
        this.comment = comment;
    }

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
