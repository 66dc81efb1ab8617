// Stand-in for the maker's tools library (com.youdao.tools): short toasts.
package com.youdao.tools;

import android.content.Context;
import android.widget.Toast;

public class Toaster {
    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
