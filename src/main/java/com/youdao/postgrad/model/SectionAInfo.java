/*
 * Serializable holder for one section: an audio span given by start and end values, a list of
 * conversation items and a description. Gson fills the fields from JSON, mapping the keys
 * audio_start and audio_end onto the camel-case fields while the other two keys match their field
 * names. The getters and setters store and return values as given, with no checks.
 */
package com.youdao.postgrad.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SectionAInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable after compatible edits to
     * the class.
     */
    private static final long serialVersionUID = -9080300377148781482L;

    @SerializedName("audio_end")
    private float audioEnd;
    @SerializedName("audio_start")
    private float audioStart;
    /**
     * Null until set or parsed; the getter returns the stored list itself.
     */
    private ArrayList<ConversationItem> conversation;
    private String description;

    public float getAudioEnd() {
        return audioEnd;
    }

    public void setAudioEnd(float audioEnd) {
        this.audioEnd = audioEnd;
    }

    public float getAudioStart() {
        return audioStart;
    }

    public void setAudioStart(float audioStart) {
        this.audioStart = audioStart;
    }

    public ArrayList<ConversationItem> getConversation() {
        return conversation;
    }

    public void setConversation(ArrayList<ConversationItem> conversation) {
        this.conversation = conversation;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
