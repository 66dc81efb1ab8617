/*
 * Decides once per gesture whether to let go: when horizontal movement passes the touch slop and
 * exceeds vertical movement, it stops intercepting for the rest of that gesture.
 */
package com.youdao.postgrad.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that leaves mostly horizontal drags to the ViewPager around it.
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mHorizontal;

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Each new gesture starts undecided. Without this reset, one sideways drag would
                // block every later pull.
                mHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // For example, with a slop of 16, dx 20 and dy 10 count as horizontal, while dx 20
                // and dy 30 go on to the normal refresh logic.
                if (mHorizontal || (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY))) {
                    mHorizontal = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
