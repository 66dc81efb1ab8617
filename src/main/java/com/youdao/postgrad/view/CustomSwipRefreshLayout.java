/*
 * Behaves exactly as SwipeRefreshLayout and offers only the constructor used for XML inflation.
 */
package com.youdao.postgrad.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container of the tag feed.
 */
public class CustomSwipRefreshLayout extends SwipeRefreshLayout {
    public CustomSwipRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
