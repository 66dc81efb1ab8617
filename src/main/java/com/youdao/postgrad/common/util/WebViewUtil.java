/*
 * Null-tolerant helpers for a WebView's lifecycle. Resume and pause call the view's onResume or
 * onPause by reflection and ignore any error. Destroy first detaches the view from its parent,
 * then destroys it.
 */
package com.youdao.postgrad.common.util;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class WebViewUtil {

    public static void onResume(WebView webView) {
        if (webView != null) {
            try {
                // getMethod also finds the public method a subclass inherits. If the lookup or the
                // call fails, the error is swallowed and nothing happens.
                Method method = webView.getClass().getMethod("onResume");
                method.setAccessible(true);
                method.invoke(webView);
            } catch (Throwable ignored) {
            }
        }
    }

    public static void onPause(WebView webView) {
        if (webView != null) {
            try {
                Method method = webView.getClass().getMethod("onPause");
                method.setAccessible(true);
                method.invoke(webView);
            } catch (Throwable ignored) {
            }
        }
    }

    public static void destroy(WebView webView) {
        if (webView != null) {
            try {
                ViewParent parent = webView.getParent();
                // Any error while detaching is ignored, so webView.destroy() still runs
                // afterwards.
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(webView);
                }
            } catch (Throwable ignored) {
            }
            webView.destroy();
        }
    }

    public static void loadBlank(WebView webView) {
        if (webView != null) {
            // Loading the blank page replaces whatever content the view was showing.
            webView.loadUrl("about:blank");
        }
    }
}
