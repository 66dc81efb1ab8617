/*
 * Shows a count as text and hides itself when the count is zero or negative.
 */
package com.youdao.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A count badge: hidden at 0, "N+" above the limit.
 */
public class BadgeView extends TextView {
    private int mCount;
    private int mLimit = Integer.MAX_VALUE;

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBadgeCount(0);
    }

    public void setBadgeCount(int count) {
        mCount = count;
        // Example: a count of 120 with a limit of 99 shows "99+"; with the default limit every
        // count shows in full.
        setText(count > mLimit ? mLimit + "+" : String.valueOf(count));
        setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public int getBadgeCount() {
        return mCount;
    }

    public void setCountLimit(int limit) {
        mLimit = limit;
        // Redraws the stored count so that a new limit takes effect at once.
        setBadgeCount(mCount);
    }
}
