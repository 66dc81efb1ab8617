/*
 * Carries a user's check-in totals (days, words grasped, study time) plus a response code and
 * message, and persists itself as one serialized string in preferences. saveToPreferences writes
 * under the key "check_in_total_counts" and getCheckInItemFromPreference reads the same key, so a
 * read gives null until a save has stored a non-empty string.
 */
package com.youdao.postgrad.model.practice;

import com.youdao.tools.PreferenceUtil;
import com.youdao.tools.StringUtils;
import com.youdao.yjson.YJson;

/**
 * 打卡的信息
 */
public class CheckInItem {

    /**
     * err and msg are serialized along with the totals, so a saved copy also keeps whatever status
     * the item held.
     */
    private int err;
    private String msg;

    /*用户打卡的信息*/
    private long sign;//打卡天数
    private long grasp;//本打卡项掌握的词汇数
    private long time;//总学习时长

    public CheckInItem(){

    }

    public CheckInItem(int err, String msg, int sign, int grasp, long time) {
        this.err = err;
        this.msg = msg;
        this.sign = sign;
        this.grasp = grasp;
        this.time = time;
    }

    public int getErr() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public long getGrasp() {
        return grasp;
    }

    public void setGrasp(int grasp) {
        this.grasp = grasp;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Serialization errors are caught and printed, and an empty result is not written, so a failed
     * save leaves the previously stored value in place.
     */
    public void saveToPreferences() {
        try {
            String checkInStr = YJson.getString(this, CheckInItem.class);
            if (!StringUtils.isEmpty(checkInStr)) {
                PreferenceUtil.putString("check_in_total_counts", checkInStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored, when the stored string is empty, or when parsing
     * throws; callers must check for null.
     */
    public static CheckInItem getCheckInItemFromPreference() {
        CheckInItem checkInItem = null;
        try {
            String str = PreferenceUtil.getString("check_in_total_counts", "");
            if (!StringUtils.isEmpty(str)) {
                checkInItem = YJson.getObj(str, CheckInItem.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkInItem;
    }
}
