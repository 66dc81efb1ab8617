/*
 * One item in the main screen info flow, carrying display fields plus two string codes. The
 * template string decides the action type and the uiStyle string decides the view type. The static
 * parse methods turn each string into an int constant, and the instance versions apply them to the
 * item's own fields. The VIEW_ constants are the view types, and TYPE_ACTION_COUNT and
 * TYPE_UI_COUNT serve as the results for unrecognised strings.
 */
package com.youdao.postgrad.model.main;

/**
 * 主界面信息流
 *
 */
public class MainInfoItem {
    public static final int TYPE_ACTION_POST = 0;//内部帖子
    public static final int TYPE_ACTION_OUT_LINK = 1;//外跳链接

    /**
     * Returned by parseActionType for any template other than "post" or "outLink".
     */
    public static final int TYPE_ACTION_COUNT = 2;

    public static final int TYPE_UI_COMMON = 0;//左图右文
    public static final int TYPE_UI_IMAGE_BANNER = 1;//多图宽图
    public static final int TYPE_UI_HEADER = 3;//文字标题

    /**
     * Returned by parseUIType for any style other than "common" or "image_banner".
     */
    public static final int TYPE_UI_COUNT = 2;

    public static final int VIEW_TITLE = 1;
    public static final int VIEW_AD = 4;
    public static final int VIEW_NORMAL = 6;
    public static final int VIEW_NORMAL_IMAGE = 7;
    public static final int VIEW_ALL = 5;


    public static final int VIEW_PRACTICE_RECOMMEND = 2;
    public static final int VIEW_PRACTICE_MINE = 3;

    public static final int VIEW_PROG =8;

    private String id;
    /**
     * Starts as "" so parseActionType() on a fresh item reaches the default branch instead of
     * switching on null.
     */
    private String template="";
    private String imgUrl;
    private String clickUrl;
    private String postId;
    private String title;

    private String content;
    /**
     * Starts as "" for the same reason with respect to parseUIType().
     */
    private String uiStyle="";//ui样式
    private long createTime;
    /**
     * Default aspect value; getScale() also falls back to 0.25 for stored values that are too
     * small.
     */
    private double scale = 0.25;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplate() {
        return template;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUiStyle() {
        return uiStyle;
    }

    public void setUiStyle(String uiStyle) {
        this.uiStyle = uiStyle;
    }

    public double getScale() {
        // Values below 0.001, such as 0 or any negative number, read as 0.25; 0.5 reads as 0.5.
        return scale < 0.001 ? 0.25 : scale ;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }



    public int parseUIType() {
        return parseUIType(this.getUiStyle());
    }



    public static int parseUIType(String type){
        // The match is case-sensitive. "common" gives VIEW_NORMAL (6) and "image_banner" gives
        // VIEW_NORMAL_IMAGE (7). "Common" or "" give TYPE_UI_COUNT (2). A null argument throws
        // NullPointerException.
        switch (type){
            case "common":
                return VIEW_NORMAL;
            case "image_banner":
                return VIEW_NORMAL_IMAGE;
            default:
                return  TYPE_UI_COUNT;
        }
    }

    public int parseActionType(){
        return parseActionType(this.getTemplate());
    }

    public static int parseActionType(String type){
        // The match is case-sensitive. "post" gives 0, "outLink" gives 1, and anything else,
        // including "outlink", gives 2. A null argument throws NullPointerException.
        switch (type){
            case "post":
                return TYPE_ACTION_POST;
            case "outLink":
                return TYPE_ACTION_OUT_LINK;
            default:
                return TYPE_ACTION_COUNT;
        }
    }
}
