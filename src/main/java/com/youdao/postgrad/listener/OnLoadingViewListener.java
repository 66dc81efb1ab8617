/*
 * Callbacks for showing a loading dialog, with or without text, and dismissing it.
 */
package com.youdao.postgrad.listener;

public interface OnLoadingViewListener {

    void onShowLoadingDialog();

    void onShowLoadingDialog(String text);

    void onDismissLoadingDialog();
}
