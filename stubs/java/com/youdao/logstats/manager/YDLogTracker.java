// Stand-in for the maker's statistics library (com.youdao.logstats): keeps events in SQLite and uploads them to the log server.
package com.youdao.logstats.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.youdao.ydinternet.VolleyManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Events are rows of table "events" (name, time, params as JSON). upload() POSTs them as a form:
 * the server's default params plus "logs" = JSON array of {"event", "timestamp", params...};
 * a 2xx answer deletes the sent rows. A main-looper timer uploads at the Wi-Fi or mobile interval.
 */
public class YDLogTracker {
    private static final String TAG = "YDLogTracker";
    private static final Object UPLOAD_LOCK = new Object();
    private static LogConfig sConfig;
    private static SQLiteDatabase sDb;
    private static Handler sHandler;
    private static int sFailures;
    private static long sFailureDay;

    private static final Runnable TICK = new Runnable() {
        @Override
        public void run() {
            long today = System.currentTimeMillis() / (24 * 3600 * 1000);
            if (today != sFailureDay) {
                sFailureDay = today;
                sFailures = 0;
            }
            if (sFailures < sConfig.dailyRetryTimes) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        upload();
                    }
                }).start();
            }
            schedule();
        }
    };

    /** (Re)starts the tracker with config; a previous one is stopped. */
    public static synchronized void init(LogConfig config) {
        if (sHandler != null) {
            sHandler.removeCallbacks(TICK);
            sDb.close();
        }
        sConfig = config;
        sFailures = 0;
        sDb = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
        sDb.execSQL("CREATE TABLE IF NOT EXISTS events (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, time INTEGER, params TEXT)");
        sHandler = new Handler(Looper.getMainLooper());
        schedule();
    }

    private static void schedule() {
        ConnectivityManager cm = (ConnectivityManager) sConfig.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean wifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        sHandler.postDelayed(TICK, wifi ? sConfig.wifiIntervalMillis : sConfig.gprsIntervalMillis);
    }

    /** Records one event; ignored before init. */
    public static synchronized void logEvent(String name, Map<String, String> params) {
        if (sDb == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("time", System.currentTimeMillis());
        values.put("params", new JSONObject(params == null ? new HashMap<String, String>() : params).toString());
        sDb.insert("events", null, values);
        if (sConfig.debug) {
            Log.d(TAG, name + " " + params);
        }
    }

    /** Sends the stored events now, on the calling thread; true when nothing is left unsent. */
    public static boolean upload() {
        synchronized (UPLOAD_LOCK) {
            LogConfig config = sConfig;
            SQLiteDatabase db = sDb;
            if (config == null || config.server == null) {
                return false;
            }
            try {
                JSONArray logs = new JSONArray();
                long lastId = -1;
                Cursor c = db.rawQuery("SELECT id, name, time, params FROM events ORDER BY id LIMIT 500", null);
                try {
                    while (c.moveToNext()) {
                        JSONObject event = new JSONObject(c.getString(3));
                        event.put("event", c.getString(1));
                        event.put("timestamp", c.getLong(2));
                        logs.put(event);
                        lastId = c.getLong(0);
                    }
                } finally {
                    c.close();
                }
                if (lastId < 0) {
                    return true;
                }
                Map<String, String> form = new HashMap<String, String>(config.server.getParams());
                form.put("logs", logs.toString());
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> e : form.entrySet()) {
                    body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
                HttpURLConnection conn = VolleyManager.openConnection(config.server.getUrl());
                conn.setConnectTimeout(config.timeoutMillis);
                conn.setReadTimeout(config.timeoutMillis);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                for (Map.Entry<String, String> h : config.server.getHeaders().entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
                int code = conn.getResponseCode();
                conn.disconnect();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code);
                }
                db.delete("events", "id <= ?", new String[]{String.valueOf(lastId)});
                return true;
            } catch (Exception e) {
                sFailures++;
                Log.w(TAG, "upload failed: " + e);
                return false;
            }
        }
    }
}
