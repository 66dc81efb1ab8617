// Stand-in for the push SDK's event: the outcome of a push service call.
package com.netease.pushservice.event;

public class Event {
    private final boolean mSuccess;

    public Event(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
