// Stand-in for the push SDK's event callback (called on the main thread).
package com.netease.pushservice.event;

public interface EventHandler {
    void processEvent(Event event);
}
