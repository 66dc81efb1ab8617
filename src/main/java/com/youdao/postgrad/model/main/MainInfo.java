/*
 * Groups the main screen data: a banner ad item, exam countdown info, an info line, a daily task,
 * a tag list, a two-level practice tag set and recommended practice items. Every field starts null
 * and is filled only through the setters or by a reflective parser. The accessors neither copy nor
 * check anything.
 */
package com.youdao.postgrad.model.main;

import com.youdao.postgrad.model.practice.PracticeItem;

import java.util.ArrayList;
import java.util.List;

public class MainInfo {
    private MainInfoItem homeBannerAD;

    private CETDateInfo examRemain;
    private InfoLine infoLine;

    private TaskInfo dailyTask;
    private ArrayList<TagItem> tags;
    /**
     * Holds first-level and second-level tag lists.
     */
    private TagInfo practiceTag;
    private List<PracticeItem> recommendPractice;

    public MainInfoItem getHomeBannerAD() {
        return homeBannerAD;
    }

    public void setHomeBannerAD(MainInfoItem homeBannerAD) {
        this.homeBannerAD = homeBannerAD;
    }

    public CETDateInfo getExamRemain() {
        return examRemain;
    }

    public void setExamRemain(CETDateInfo examRemain) {
        this.examRemain = examRemain;
    }

    public InfoLine getInfoLine() {
        return infoLine;
    }

    /**
     * The parameter is spelled infoline but is stored in infoLine.
     */
    public void setInfoLine(InfoLine infoline) {
        this.infoLine = infoline;
    }

    public TaskInfo getDailyTask() {
        return dailyTask;
    }

    public void setDailyTask(TaskInfo dailyTask) {
        this.dailyTask = dailyTask;
    }

    public ArrayList<TagItem> getTags() {
        return tags;
    }

    public void setTags(ArrayList<TagItem> tags) {
        this.tags = tags;
    }

    public TagInfo getPracticeTag() {
        return practiceTag;
    }

    public void setPracticeTag(TagInfo practiceTag) {
        this.practiceTag = practiceTag;
    }

    public List<PracticeItem> getRecommendPractice() {
        return recommendPractice;
    }

    public void setRecommendPractice(List<PracticeItem> recommendPractice) {
        this.recommendPractice = recommendPractice;
    }
}
