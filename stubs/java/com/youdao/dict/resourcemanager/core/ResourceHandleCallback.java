// Stand-in for the maker's resource-package library (com.youdao.dict.resourcemanager): progress of ResourceManager.initOrUpdateResource.
package com.youdao.dict.resourcemanager.core;

public interface ResourceHandleCallback {
    enum State { STARTED, UPDATED, UNCHANGED, FAILED }

    /** Main thread, before any work. */
    void onRMHandlerStart(State state);

    /** Main thread, once the package is in place (or the work failed). */
    void onRMHandlerFinish(State state);
}
