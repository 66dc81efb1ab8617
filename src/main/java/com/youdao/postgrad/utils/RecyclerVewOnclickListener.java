package com.youdao.postgrad.utils;

import android.content.Context;

/**
 * Click on a list row; position is the index into the adapter's data list.
 */
public interface RecyclerVewOnclickListener {
    void onClick(Context ctx, int position);
}
