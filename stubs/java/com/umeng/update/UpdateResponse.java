// Stand-in for the Umeng update SDK's answer: what the update server said.
package com.umeng.update;

public class UpdateResponse {
    public final boolean hasUpdate;
    public final String version;
    public final String updateLog;
    public final String url;

    UpdateResponse(boolean hasUpdate, String version, String updateLog, String url) {
        this.hasUpdate = hasUpdate;
        this.version = version;
        this.updateLog = updateLog;
        this.url = url;
    }
}
