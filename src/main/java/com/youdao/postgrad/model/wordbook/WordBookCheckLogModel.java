/*
 * Stores per-practice study log totals as ORMLite rows in table "wordbookchecklogmodel", keyed by
 * practice id and linked to a bill id string. Each row holds total log time, test count, words
 * grasped and word count, all set through the constructor or plain setters with no checks.
 */
package com.youdao.postgrad.model.wordbook;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 收藏了的词单的thunderData信息存储
 */
@DatabaseTable(tableName = "wordbookchecklogmodel")
public class WordBookCheckLogModel implements Serializable {

    public WordBookCheckLogModel(){}

    /**
     * testTimes, grasp and wordCount are three adjacent int parameters, so a mix-up in argument
     * order still compiles.
     */
    public WordBookCheckLogModel(long practiceId, String billID, long logTotalTime, int testTimes, int grasp, int wordCount) {
        this.practiceId = practiceId;
        this.billID = billID;
        this.logTotalTime = logTotalTime;
        this.testTimes = testTimes;
        this.grasp = grasp;
        this.wordCount = wordCount;
    }

    /**
     * Because it is the id column, each practice id has at most one row, and storing again with
     * the same id refers to that existing row.
     */
    @DatabaseField(id = true, index = true)
    private long practiceId;

    @DatabaseField
    private String billID;

    @DatabaseField
    private long logTotalTime;

    @DatabaseField
    private int testTimes;

    @DatabaseField
    private int grasp;

    @DatabaseField
    private int wordCount;

    public long getPracticeId() {
        return practiceId;
    }

    public void setPracticeId(long practiceId) {
        this.practiceId = practiceId;
    }

    public String getBillID() {
        return billID;
    }

    public void setBillID(String billID) {
        this.billID = billID;
    }

    public long getLogTotalTime() {
        return logTotalTime;
    }

    public void setLogTotalTime(long logTotalTime) {
        this.logTotalTime = logTotalTime;
    }

    public int getTestTimes() {
        return testTimes;
    }

    public void setTestTimes(int testTimes) {
        this.testTimes = testTimes;
    }

    public int getGrasp() {
        return grasp;
    }

    public void setGrasp(int grasp) {
        this.grasp = grasp;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }
}
