package com.baidu.autoupdatesdk;

/**
 * Stand-in for Baidu auto-update's UICheckUpdateCallback
 * (com.baidu.autoupdatesdk.UICheckUpdateCallback): called when the update check has finished.
 */
public interface UICheckUpdateCallback {

    void onCheckComplete();
}
