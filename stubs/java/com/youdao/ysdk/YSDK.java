// Stand-in for the maker's media/network toolkit: keeps the application context its parts use.
package com.youdao.ysdk;

import android.content.Context;

public class YSDK {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
