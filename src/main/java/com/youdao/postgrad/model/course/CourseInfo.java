package com.youdao.postgrad.model.course;

import java.util.List;

/**
 * Course list answer: status 1 is success; data holds the recommended courses, myCourse the
 * user's.
 */
public class CourseInfo {
    private int status;
    private CourseData data;
    private List<CourseItem> myCourse;

    public int getStatus() {
        return status;
    }

    public CourseData getData() {
        return data;
    }

    public List<CourseItem> getMyCourse() {
        return myCourse;
    }
}
