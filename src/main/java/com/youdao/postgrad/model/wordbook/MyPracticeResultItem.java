/*
 * Pairs a user's check-in totals (a CheckInItem) with a list of comments and has no status fields
 * of its own, so any err and msg travel inside the CheckInItem.
 */
package com.youdao.postgrad.model.wordbook;

import com.youdao.postgrad.model.practice.CheckInItem;
import com.youdao.postgrad.model.practice.PracticeCommentItem;

import java.util.List;

/**
 * 我的打卡答卷数据结构
 */
public class MyPracticeResultItem {

    private CheckInItem uPractice;
    private List<PracticeCommentItem> comment;

    public MyPracticeResultItem(){

    }

    /**
     * Keeps the list reference as given, so later changes to the caller's list show through
     * getComment.
     */
    public MyPracticeResultItem(CheckInItem uPractice, List<PracticeCommentItem> commentList) {
        this.uPractice = uPractice;
        this.comment = commentList;
    }

    public CheckInItem getuPractice() {
        return uPractice;
    }

    public void setuPractice(CheckInItem uPractice) {
        this.uPractice = uPractice;
    }

    public List<PracticeCommentItem> getComment() {
        return comment;
    }

    public void setComment(List<PracticeCommentItem> comment) {
        this.comment = comment;
    }
}
