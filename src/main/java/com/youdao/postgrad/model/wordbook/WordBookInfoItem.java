/*
 * Holds one word list's metadata (creator, description, languages, word count, collect and view
 * counts, visibility) both as an ORMLite row in table "wordbookinfoitem" and as a Serializable
 * object. name is the primary key, so each list name maps to at most one row. All values come in
 * through the constructor or plain setters with no checks.
 */
package com.youdao.postgrad.model.wordbook;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 词单的信息，用于个人中心的我的词单，收藏词单
 */
@DatabaseTable(tableName = "wordbookinfoitem")
public class WordBookInfoItem implements Serializable{

    public WordBookInfoItem(){

    }

    /**
     * Takes thirteen values with name first, unlike the field order where collect comes first, and
     * covers every annotated field. Adjacent String arguments such as creator and description, or
     * title and trans_lang, can be swapped without a compile error.
     */
    public WordBookInfoItem(String name, int collect, String creator, String description, long edittime, String lang, int num, long timestamp, String title, String trans_lang, boolean hasCollect, long viewer, String visibility) {
        this.name = name;
        this.collect = collect;
        this.creator = creator;
        this.description = description;
        this.edittime = edittime;
        this.lang = lang;
        this.num = num;
        this.timestamp = timestamp;
        this.title = title;
        this.trans_lang = trans_lang;
        this.hasCollect = hasCollect;
        this.viewer = viewer;
        this.visibility = visibility;
    }

    @DatabaseField
    private int collect;

    @DatabaseField
    private String creator;

    @DatabaseField
    private String description;

    @DatabaseField
    private long edittime;

    @DatabaseField
    private String lang;

    /**
     * A caller-supplied String key: it must be set before the row is stored, and two lists with
     * the same name share one row.
     */
    @DatabaseField(id = true, index = true)
    private String name;

    @DatabaseField
    private int num;

    @DatabaseField
    private long timestamp;

    @DatabaseField
    private String title;

    @DatabaseField
    private String trans_lang;

    /**
     * A separate flag from the int collect count, so setting one never updates the other.
     */
    @DatabaseField
    private boolean hasCollect;

    /**
     * viewer is a long while collect and num are int, so the counts have different ranges.
     */
    @DatabaseField
    private long viewer;

    @DatabaseField
    private String visibility;

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getEdittime() {
        return edittime;
    }

    public void setEdittime(long edittime) {
        this.edittime = edittime;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTrans_lang() {
        return trans_lang;
    }

    public void setTrans_lang(String trans_lang) {
        this.trans_lang = trans_lang;
    }

    public boolean isHasCollect() {
        return hasCollect;
    }

    public void setHasCollect(boolean hasCollect) {
        this.hasCollect = hasCollect;
    }

    public long getViewer() {
        return viewer;
    }

    public void setViewer(long viewer) {
        this.viewer = viewer;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }
}
