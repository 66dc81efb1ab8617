// Stand-in for the maker's JS-bridge library: the user as the page sees it (Gson field names are the JSON keys).
package com.youdao.jssdk.model;

public class UserInfo {
    private boolean login;
    private String userName;
    private String userAvatar;
    private String userId;
    private String birthday;
    private String intro;
    private String profession;
    private String school;
    private Integer sex;
    private Integer education;
    private String type;

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public void setType(String type) {
        this.type = type;
    }
}
