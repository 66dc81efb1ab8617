package com.youdao.postgrad.common.constant;

/**
 * 服务器接口。GET 接口的调用方会在后面追加 Env.agent().getCommonInfo()（以 & 开头），所以都已带 ?
 */
public class HttpConsts {
    private static final String HOST = "http://api.postgrad.example";

    // start, len, recommend
    public static final String HOME_INFO_URL = HOST + "/postgrad/home?start=%d&len=%d&recommend=%b";
    // start, len, tag (URL-encoded)
    public static final String INFO_LINE_URL = HOST + "/postgrad/infoline?start=%d&len=%d&tag=%s";
    public static final String URL_RECOMMEND_AND_MINE_COURSE = HOST + "/postgrad/course/list";

    // start, limit, recommend, level, tagId, mine
    public static final String PRACTICE_INFO_URL = HOST
            + "/practice/list?start=%d&limit=%d&recommend=%b&level=%s&tagId=%s&mine=%b";
    // start, limit, practice id
    public static final String PRACTICE_CHECK_IN_URL = HOST + "/practice/detail?start=%d&limit=%d&id=%d";
    public static final String PRACTICE_JOIN_URL = HOST + "/practice/join?id=%d";
    // practice id, grasp, finished words, word count, time, total time
    public static final String PRACTICE_CHECK_IN_ACTION_URL = HOST
            + "/practice/checkin?id=%d&grasp=%d&finished=%d&count=%d&time=%d&totalTime=%d";
    // practice id, score
    public static final String PRACTICE_COMMENT_URL = HOST + "/practice/comment?id=%d&score=%d";
    // sign, grasp, time; POST with the form field share
    public static final String PRACTICE_SHARE_ADD_ALL_URL = HOST + "/practice/share/add?sign=%d&grasp=%d&time=%d";
    // share page id
    public static final String PRACTICE_SHARE_PAGE_URL = HOST + "/practice/share/page?id=%d";
    public static final String PRACTICE_U_PRACTICE_URL = HOST + "/practice/mine?";

    // the word is appended, then the common info
    public static final String SOUND_UK = "http://dict.voice.example/sound?type=uk&word=";
    public static final String SOUND_US_A = "http://dict.voice.example/sound?type=us_a&word=";
    public static final String SOUND_US_B = "http://dict.voice.example/sound?type=us_b&word=";
}
