/*
 * Provides two view helpers: a loading dialog built from the dialog_loading layout, and reflective
 * injection of @ViewId fields. Injection walks up the class chain, so fields declared in app base
 * classes are filled as well as the subclass's own.
 */
package com.youdao.postgrad.common.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.youdao.postgrad.R;
import com.youdao.postgrad.annotation.ViewId;

import java.lang.reflect.Field;

public class ViewUtils {

    /**
     * A modal spinner with the message; not shown yet.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set first, or findViewById on the next line returns null and setText
        // fails.
        dialog.setContentView(R.layout.dialog_loading);
        ((TextView) dialog.findViewById(R.id.loading_message)).setText(msg);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Sets every @ViewId field of target's app classes to root.findViewById(id).
     */
    public static void injectViews(Object target, View root) {
        // Stops at the first class outside the app package, which excludes framework superclasses.
        // If target's own class is outside that package, nothing is injected.
        for (Class<?> c = target.getClass(); c.getName().startsWith("com.youdao.postgrad."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewId viewId = field.getAnnotation(ViewId.class);
                if (viewId != null) {
                    // Lets private fields be written.
                    field.setAccessible(true);
                    try {
                        // An id missing under root sets the field to null instead of failing.
                        field.set(target, root.findViewById(viewId.value()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
