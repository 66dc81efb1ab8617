// Stand-in for the Umeng analytics SDK: keeps each application's events in memory, sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

public class MobclickAgent {
    // Keyed by the Application, so a new Application starts with an empty list.
    private static final Map<Context, List<String>> EVENTS = new WeakHashMap<Context, List<String>>();

    public static void onEvent(Context context, String eventId) {
        record(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record(context, eventId + ":" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        record(context, eventId + new TreeMap<String, String>(params));
    }

    /** Events in order: "id", "id:label" or "id{key=value, ...}" (keys sorted). */
    public static synchronized List<String> getEvents(Context context) {
        List<String> list = EVENTS.get(context.getApplicationContext());
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    private static synchronized void record(Context context, String event) {
        Context app = context.getApplicationContext();
        List<String> list = EVENTS.get(app);
        if (list == null) {
            list = new ArrayList<String>();
            EVENTS.put(app, list);
        }
        list.add(event);
    }
}
