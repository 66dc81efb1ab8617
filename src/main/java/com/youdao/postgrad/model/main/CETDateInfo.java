package com.youdao.postgrad.model.main;

/**
 * Exam date of the home feed ("examRemain"): days left and the date itself.
 */
public class CETDateInfo {
    private int remain;
    private int year;
    private int month;
    private int day;

    public int getRemain() {
        return remain;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
