/*
 * Groups four private user profile strings with no constructors or accessors.
 */
package com.youdao.postgrad.model.wordbook;

public class WordbookUser {
    private String userid;
    private String nickname;
    private String avatar;
    private String gender;
}
