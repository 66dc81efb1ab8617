// Stand-in for the maker's statistics library (com.youdao.logstats): YDLogTracker's settings.
package com.youdao.logstats.manager;

import android.content.Context;

import com.youdao.logstats.model.Server;

public class LogConfig {
    final Context context;
    Server server;
    String dbName = "logstats";
    int dailyRetryTimes = 10;
    long wifiIntervalMillis = 10 * 60 * 1000;
    long gprsIntervalMillis = 20 * 60 * 1000;
    int timeoutMillis = 10 * 1000;
    boolean debug;

    private LogConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static class Builder {
        private final LogConfig mConfig;

        public Builder(Context context) {
            mConfig = new LogConfig(context);
        }

        public Builder setDefaultServer(Server server) {
            mConfig.server = server;
            return this;
        }

        /** Name of the SQLite database that keeps events until they are uploaded. */
        public Builder setLogDBName(String name) {
            mConfig.dbName = name;
            return this;
        }

        /** Failed uploads allowed per day before the timer waits for the next day. */
        public Builder setDailyRetryTimes(int times) {
            mConfig.dailyRetryTimes = times;
            return this;
        }

        public Builder setUploadIntervalWIFIMillis(long millis) {
            mConfig.wifiIntervalMillis = millis;
            return this;
        }

        public Builder setUploadIntervalGPRSMillis(long millis) {
            mConfig.gprsIntervalMillis = millis;
            return this;
        }

        public Builder setUploadTimeoutMillis(int millis) {
            mConfig.timeoutMillis = millis;
            return this;
        }

        /** Also writes each event to logcat. */
        public Builder setDebugMode(boolean debug) {
            mConfig.debug = debug;
            return this;
        }

        // Page sessions are not tracked: nothing in the app reports page visits to the tracker.
        public Builder setPageSessionContinueMillis(int millis) {
            return this;
        }

        public LogConfig build() {
            return mConfig;
        }
    }
}
