/*
 * A course list block: its courses, flags for display on Android and iOS, and a type string.
 * Accessors do no checks. The course list stays null and both flags stay false until set.
 */
package com.youdao.postgrad.model.course;

import java.util.List;

public class CourseData {
	private List<CourseItem> course;
	private boolean displayAndroid;
	private boolean displayIOS;
	private String type;

	public List<CourseItem> getCourse() {
		return course;
	}

	public void setCourse(List<CourseItem> course) {
		this.course = course;
	}

	public boolean isDisplayAndroid() {
		return displayAndroid;
	}

	public void setDisplayAndroid(boolean displayAndroid) {
		this.displayAndroid = displayAndroid;
	}

	public boolean isDisplayIOS() {
		return displayIOS;
	}

	public void setDisplayIOS(boolean displayIOS) {
		this.displayIOS = displayIOS;
	}

	public String getType(){
		return type;
	}

	public void setType(String type){
		this.type=type;
	}
}
