/*
 * Describes one check-in activity both as an ORMLite row in table "practice" and as a Serializable
 * object, combining catalogue data with the user's progress on it. Fields from id through sign
 * describe the activity. addDateTime, finishWordsNum, totalTime, totalSign and isFinish track
 * progress and start at zero or false. The natural ordering sorts items by addDateTime, so lists
 * can be ordered by when each item was added.
 */
package com.youdao.postgrad.model.practice;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 打卡项目
 */
@DatabaseTable(tableName = "practice")
public class PracticeItem implements Serializable, Comparable<PracticeItem> {

    /**
     * ORMLite builds rows through this no-argument constructor, which leaves the progress fields
     * at their zero or false defaults.
     */
    public PracticeItem() {

    }

    /**
     * Takes twenty values in field order, but not participated, which stays false, nor the
     * unstored checked flag, which also stays false. Long parameters such as join and sign sit
     * side by side, so swapping them still compiles.
     */
    public PracticeItem(long id, String name, String contributor, String homeTag, String tag1, String tag2, long wordsNum,
                        String wordsName, String des, String headImg, String shareImg,
                        String billId, boolean needTTS, long join, long sign,
                        long addDateTime, long finishWordsNum, long totalTime, long totalSign, boolean isFinish) {
        this.id = id;
        this.name = name;
        this.contributor = contributor;
        this.homeTag = homeTag;
        this.tag1 = tag1;
        this.tag2 = tag2;
        this.wordsNum = wordsNum;
        this.wordsName = wordsName;
        this.des = des;
        this.headImg = headImg;
        this.shareImg = shareImg;
        this.billId = billId;
        this.needTTS = needTTS;
        this.join = join;
        this.sign = sign;
        this.addDateTime = addDateTime;
        this.finishWordsNum = finishWordsNum;
        this.totalTime = totalTime;
        this.totalSign = totalSign;
        this.isFinish = isFinish;
    }

    /**
     * id = true makes this caller-supplied value the primary key, so rows are found and updated by
     * it rather than by a generated number.
     */
    @DatabaseField(id = true, index = true)
    private long id;                    //列表id

    @DatabaseField
    private String name;                //活动名称

    @DatabaseField
    private String contributor;         //贡献者

    @DatabaseField
    private String homeTag;             //首页展示的tag

    @DatabaseField
    private String tag1;                //分类tag1

    @DatabaseField
    private String tag2;                //分类tag2

    @DatabaseField
    private long wordsNum;                //内容词库词条数量

    @DatabaseField
    private String wordsName;           //内容词库名称

    @DatabaseField
    private String des;                 //活动描述

    @DatabaseField
    private String headImg;             //首页大图

    @DatabaseField
    private String shareImg;            //分享图片

    @DatabaseField
    private String billId;              //词单字段

    @DatabaseField
    private boolean needTTS;            //是否需要TTS(true为需要，false为不需要)

    @DatabaseField
    private long join;                    //参与人数

    @DatabaseField
    private long sign;                    //打卡人数

    /**
     * Zero means no add time was recorded, and such items sort ahead of any item with a positive
     * time.
     */
    @DatabaseField
    private long addDateTime = 0;           //加入的时间

    @DatabaseField
    private long finishWordsNum = 0;        //以及完成的单词数目

    @DatabaseField
    private long totalTime = 0;           //总共的学习时间

    @DatabaseField
    private long totalSign = 0;             //累计打卡天数

    @DatabaseField
    private boolean isFinish = false;                   //是否已经完成

    /**
     * Stored as a column, but the full constructor does not set it, so it must be assigned through
     * setParticipated.
     */
    @DatabaseField
    private boolean participated;

    /**
     * Not a column, so it is lost when the row is reloaded from the database, though Java
     * serialization still carries it.
     */
    private boolean checked;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContributor() {
        return contributor;
    }

    public void setContributor(String contributor) {
        this.contributor = contributor;
    }

    public String getHomeTag() {
        return homeTag;
    }

    public void setHomeTag(String homeTag) {
        this.homeTag = homeTag;
    }

    public String getTag1() {
        return tag1;
    }

    public void setTag1(String tag1) {
        this.tag1 = tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public void setTag2(String tag2) {
        this.tag2 = tag2;
    }

    public long getWordsNum() {
        return wordsNum;
    }

    public void setWordsNum(long wordsNum) {
        this.wordsNum = wordsNum;
    }

    public String getWordsName() {
        return wordsName;
    }

    public void setWordsName(String wordsName) {
        this.wordsName = wordsName;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public boolean isNeedTTS() {
        return needTTS;
    }

    public void setNeedTTS(boolean needTTS) {
        this.needTTS = needTTS;
    }

    public long getJoin() {
        return join;
    }

    public void setJoin(long join) {
        this.join = join;
    }

    public long getSign() {
        return sign;
    }

    public void setSign(long sign) {
        this.sign = sign;
    }

    public long getFinishWordsNum() {
        return finishWordsNum;
    }

    public void setFinishWordsNum(long finishWordsNum) {
        this.finishWordsNum = finishWordsNum;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getTotalSign() {
        return totalSign;
    }

    public void setTotalSign(long totalSign) {
        this.totalSign = totalSign;
    }

    public long getAddDateTime() {
        return addDateTime;
    }

    public void setAddDateTime(long addDateTime) {
        this.addDateTime = addDateTime;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public boolean isParticipated() {
        return participated;
    }

    public void setParticipated(boolean participated) {
        this.participated = participated;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Orders by addDateTime only. An item added at 100 sorts before one added at 250 because
     * Long.compare(100, 250) is negative, and two items with the same time compare as 0 even when
     * their ids differ. Long.compare also avoids the overflow that subtracting and casting to int
     * could hit.
     */
    @Override
    public int compareTo(PracticeItem practiceItem) {
        //升序排列
        return Long.compare(addDateTime, practiceItem.addDateTime);
    }
}
