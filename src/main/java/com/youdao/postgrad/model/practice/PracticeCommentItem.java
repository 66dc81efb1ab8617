package com.youdao.postgrad.model.practice;

/**
 * A user's rating of a practice; time in epoch ms, score 1..5, name is the practice's name.
 */
public class PracticeCommentItem {
    private String nickName;
    private String avatar;
    private long time;
    private int score;
    private String name;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getTime() {
        return time;
    }

    public int getScore() {
        return score;
    }

    public String getName() {
        return name;
    }
}
