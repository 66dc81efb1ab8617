package com.youdao.postgrad.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享的类型
 *
 */
public enum ShareType implements Serializable {
    /**
     * qq好友
     */
    QQ(5, "qq"),
    /**
     * 微博
     */
    WEIBO(4, "weibo"),
    /**
     * 微信好友
     */
    WECHAT(2, "wechat"),
    /**
     * 微信朋友圈
     */
    WECHAT_MOMENTS(3, "wechat_moments"),
    /**
     * 易信
     */
    YIXIN(0, "yixin"),
    /**
     * 易信朋友圈
     */
    YIXIN_QUAN(1, "yixinquan"),
    /**
     * qq空间
     */
    QQZONE(6, "QQzone"),
    /**
     * 其它
     */
    OTHER(7, "other"),
    /**
     * 空的类型
     */
    NULL(7, "");

    private final int mValue;
    private final String mName;

    ShareType(int value, String name){
        mValue = value;
        mName  = name;
    }

    /**
     * Values are not unique: OTHER and NULL both use 7, and YIXIN uses 0.
     */
    public int getValue(){
        return mValue;
    }

    public String getName(){
        return mName;
    }

    /**
     * Compares identity, not value, because OTHER shares NULL's value 7.
     */
    public boolean isNull(){
        return this == NULL;
    }

    /**
     * 得到choose in context收集器
     */
    public static Collector newCollector(){
        return new Collector();
    }

    /**
     * The collector of "choose in context".
     *
     */
    public static class Collector implements Serializable{
        /**
         * One bit per type, at the type's ordinal (values are not unique); starts with none set,
         * and empty() tests for exactly this.
         */
        int addition = 0;

        /**
         * Add choice.
         *
         * @param type value of {@link ShareType}
         */
        public void add(ShareType type){
            // Combines by bitwise OR, so adding the same type twice changes nothing more.
            addition |= (1 << type.ordinal());
        }

        /**
         * Remove choice.
         *
         * @param type value of {@link ShareType}
         */
        public void remove(ShareType type) {
            // Clears the type's bit only.
            addition &= (~(1 << type.ordinal()));
        }

        public List<ShareType> getShareTypes(){
            List<ShareType> result = new ArrayList<>();
            for (ShareType t : ShareType.values()){
                // A type is listed when its bit is set.
                if(((1 << t.ordinal()) & addition) != 0){
                    result.add(t);
                }
            }
            return result;
        }

        public List<String> getNames(){
            List<String> result = new ArrayList<>();
            for (ShareType t : ShareType.values()){
                if(((1 << t.ordinal()) & addition) != 0){
                    result.add(t.getName());
                }
            }
            return result;
        }

        public boolean empty(){
            return addition == 0;
        }
    }
}
