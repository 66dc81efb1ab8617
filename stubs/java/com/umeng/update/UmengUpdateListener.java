// Stand-in for the Umeng update SDK's result callback.
package com.umeng.update;

public interface UmengUpdateListener {
    /** updateStatus: 0 update, 1 none, 2 not on Wi-Fi, 3 network failure. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
