package com.youdao.postgrad;

import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.youdao.community.activity.CommunityActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import localserver.Json;

import static org.junit.Assert.*;

public class StatsTest extends CommunityTestBase {

    /** The page's statistics, its own log line and the visit reach the log server on the tracker's next upload. */
    @Test
    public void communityStatsReachTheLogServer() throws Exception {
        sampleData();
        ActivityController<CommunityActivity> c = postPage("1001");
        CommunityActivity a = c.get();
        WebView w = web(a);
        answer(send(w, "doCommunityStatistics", "{\"activity\":\"post_detail\",\"action\":\"comm_post_view\",\"id\":\"1001\"}"));
        answer(send(w, "rlog", "{\"msg\":\"{\\\"action\\\":\\\"read_all\\\"}\"}"));
        a.onBackPressed();
        c.pause().stop().destroy();
        advance(20 * 60 * 1000);
        assertTrue(idleUntil(() -> server.data.read("logs.json") != null, 10000));
        JsonArray logs = Json.parse(Json.str(server.data.array("logs.json").get(0).getAsJsonObject().getAsJsonObject("params"), "logs")).getAsJsonArray();
        String all = logs.toString();
        assertTrue(all, all.contains("\"event\":\"community\"") && all.contains("\"action\":\"comm_post_view\"") && all.contains("\"id\":\"1001\""));
        assertTrue(all, all.contains("\"event\":\"community_rlog\"") && all.contains("\"action\":\"read_all\""));
        assertTrue(all, all.contains("\"action\":\"community_exsit\"") && all.contains("\"event\":\"community_timing\""));
        assertTrue(all, all.contains("\"source\":\"from_infoline\"") && all.contains("\"activity\":\"post_detail\""));
    }
}
