/*
 * Data for one entry in a course list: id, cover image, title, duration text, original and sale
 * prices, buyer count, its index among the total courses, the next live session's start time and a
 * live flag. Every setter stores its value unchecked. Only isLive() interprets a field rather than
 * returning it.
 */
package com.youdao.postgrad.model.course;

/**
 * 课程列表item数据
 *
 */
public class CourseItem {

    private String courseId;//课程ID
    private String courseAppImage;//课程封面图片
    private String courseTitle;//课程标题
    private String courseTime;//课程时长
    /**
     * Both prices start at 0, so an entry never given a price reads as 0.
     */
    private double courseOriginalPrice = 0;//课程原价
    private double courseSalePrice = 0;//课程优惠价

    /**
     * Starts at 0 when no buyer count is set.
     */
    private int userNum = 0;//购买人数

    /**
     * Nothing here keeps index within totalCourses.
     */
    private int index;//课程索引
    private int totalCourses;//总课程数
    private long nextLiveTime;//下一堂直播课开始时间

    /**
     * Kept as the raw int code; isLive() turns it into a boolean.
     */
    private int live;

    public String getCourseId() {
        return courseId;
    }

    public String getCourseAppImage() {
        return courseAppImage;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getCourseTime() {
        return courseTime;
    }

    public double getCourseOriginalPrice() {
        return courseOriginalPrice;
    }

    public double getCourseSalePrice() {
        return courseSalePrice;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseAppImage(String courseAppImage) {
        this.courseAppImage = courseAppImage;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setCourseTime(String courseTime) {
        this.courseTime = courseTime;
    }

    public void setCourseOriginalPrice(double courseOriginalPrice) {
        this.courseOriginalPrice = courseOriginalPrice;
    }

    public void setCourseSalePrice(double courseSalePrice) {
        this.courseSalePrice = courseSalePrice;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTotalCourses() {
        return totalCourses;
    }

    public void setTotalCourses(int totalCourses) {
        this.totalCourses = totalCourses;
    }

    public long getNextLiveTime() {
        return nextLiveTime;
    }

    public void setNextLiveTime(long nextLiveTime) {
        this.nextLiveTime = nextLiveTime;
    }

    /**
     * True only for exactly 1; 0, 2 or -1 all give false.
     */
    public boolean isLive() {
        return live == 1;
    }

    public void setLive(int live) {
        this.live = live;
    }
}
