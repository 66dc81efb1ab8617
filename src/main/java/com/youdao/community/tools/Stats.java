/*
 * Turns community events into flat string maps and sends them to the log tracker. Each public
 * method passes alternating key and value strings to log, which drops every pair whose value is
 * null. As a result, one event name can carry different key sets depending on what the caller
 * knows. rlog instead copies every field of a JSON object under its own event name.
 */
package com.youdao.community.tools;

import com.youdao.logstats.manager.YDLogTracker;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Community events for the log tracker. Null values are left out.
 */
public class Stats {
    private static final String EVENT = "community";

    /**
     * Example: ("home", "click", null) logs the community event with only activity and action.
     */
    public static void doCommunityStatistics(String activity, String action, String source) {
        log(EVENT, "activity", activity, "action", action, "source", source);
    }

    public static void doCommunityStatistics(String activity, String action, String style, String id,
                                             String soundLength, String source) {
        log(EVENT, "activity", activity, "action", action, "style", style, "id", id, "sound_length", soundLength,
                "source", source);
    }

    public static void doCommunityStatistics(String activity, String action, String style, String id,
                                             String soundLength, String source, String extra, String postId) {
        log(EVENT, "activity", activity, "action", action, "style", style, "id", id, "sound_length", soundLength,
                "source", source, "extra", extra, "postId", postId);
    }

    public static void doCommunityShareStatistics(String activity, String action, String postId, String extra,
                                                  String source) {
        log(EVENT, "activity", activity, "action", action, "postId", postId, "extra", extra, "source", source);
    }

    /**
     * The duration is sent as its decimal string, so 1500 becomes "1500", under a separate timing
     * event name.
     */
    public static void doTimingCommunityStatistics(String activity, long time, String style, String id,
                                                   String contentUrl, String soundLength, String extra,
                                                   String source) {
        log("community_timing", "activity", activity, "time", String.valueOf(time), "style", style, "id", id,
                "contentUrl", contentUrl, "sound_length", soundLength, "extra", extra, "source", source);
    }

    /** A page's own log line; each field goes as it is. */
    public static void rlog(JSONObject json) {
        if (json != null) {
            Map<String, String> map = new HashMap<String, String>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString returns numbers and booleans in their text form, so every value fits
                // the string map.
                map.put(key, json.optString(key));
            }
            YDLogTracker.logEvent("community_rlog", map);
        }
    }

    private static void log(String event, String... pairs) {
        Map<String, String> map = new HashMap<String, String>();
        // Keys sit at even indexes and each value at the following odd index, so callers pass an
        // even count of strings. In the HashMap a repeated key keeps its last non-null value, and
        // the map has no defined order.
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                map.put(pairs[i], pairs[i + 1]);
            }
        }
        YDLogTracker.logEvent(event, map);
    }
}
