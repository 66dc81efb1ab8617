/*
 * Represents one word entry in a word list as an ORMLite row in table "wordbookitem": the word,
 * its definition, source dictionary, list key, edit time, flags and right and wrong counts. The
 * database generates the id, and each word and key pair is unique, so a word appears at most once
 * per list key. showDescription starts true unless it is set otherwise.
 */
package com.youdao.postgrad.model.wordbook;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 词单list的item
 */
@DatabaseTable(tableName = "wordbookitem")
public class WordBookItem implements Serializable{

    public WordBookItem(){

    }

    /**
     * wrongTimes and rightTimes are adjacent int parameters, so swapping them still compiles.
     */
    public WordBookItem(Integer id, String word, String definition, String dictname, long edittime, boolean valid, String key, boolean isCollect, int wrongTimes, int rightTimes, boolean showDescription) {
        this.id = id;
        this.word = word;
        this.definition = definition;
        this.dictname = dictname;
        this.edittime = edittime;
        this.valid = valid;
        this.key = key;
        this.isCollect = isCollect;
        this.wrongTimes = wrongTimes;
        this.rightTimes = rightTimes;
        this.showDescription = showDescription;
    }

    /**
     * Defaults to true for the no-argument constructor, and the full constructor overwrites it
     * with its argument.
     */
    @DatabaseField
    private boolean showDescription = true;//表示是否打开词条的definition控制显示的bool位

    /**
     * generatedId means the database assigns this value on insert; it is an Integer, so a new item
     * can hold null before that.
     */
    @DatabaseField(generatedId = true)
    private Integer id;


    /**
     * uniqueCombo here and on key makes the pair (word, key) unique. ("apple", "A") and ("apple",
     * "B") can both exist, but a second ("apple", "A") is rejected. The index speeds up lookups by
     * word.
     */
    @DatabaseField(index = true, uniqueCombo = true)
    private String word;    //表示单词

    @DatabaseField
    private String definition;  //表示单词对应的解释

    @DatabaseField
    private String dictname;    //表示单词所属的词库名称

    @DatabaseField
    private long edittime;  //表示单词的添加收藏的时间戳

    @DatabaseField
    private boolean valid;  //该单词是否被删除

    @DatabaseField(uniqueCombo = true)
    private String key;//词单id⌚日期,例如(J.CET4)

    @DatabaseField
    private boolean isCollect;

    /**
     * Both counters are plain ints with no bounds, and only the constructor or the setters change
     * them.
     */
    @DatabaseField
    private int wrongTimes;//背错次数

    @DatabaseField
    private int rightTimes;//背对次数

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getDictname() {
        return dictname;
    }

    public void setDictname(String dictname) {
        this.dictname = dictname;
    }

    public long getEdittime() {
        return edittime;
    }

    public void setEdittime(long edittime) {
        this.edittime = edittime;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getWrongTimes() {
        return wrongTimes;
    }

    public void setWrongTimes(int wrongTimes) {
        this.wrongTimes = wrongTimes;
    }

    public int getRightTimes() {
        return rightTimes;
    }

    public void setRightTimes(int rightTimes) {
        this.rightTimes = rightTimes;
    }

    public boolean getShowDescription() {
        return showDescription;
    }

    public void setShowDescription(boolean showDescription) {
        this.showDescription = showDescription;
    }
}
