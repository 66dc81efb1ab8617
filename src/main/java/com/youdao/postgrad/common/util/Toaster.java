package com.youdao.postgrad.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast of a string resource.
 */
public class Toaster {
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
