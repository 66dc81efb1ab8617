/*
 * setRecyclerView must be called before the strip does anything. It stores the list and turns each
 * scroll into a proportion from 0 to 1, offset divided by (range minus extent), which places the
 * handle. Touches work the other way round: the finger's y becomes a proportion, the list jumps to
 * the matching adapter position, and the strip redraws. Drawing and touch handling are both
 * skipped while the list has no adapter or its content fits without scrolling. The touch path
 * casts the layout manager to LinearLayoutManager.
 */
package com.youdao.postgrad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.youdao.postgrad.R;

/**
 * A strip beside a RecyclerView (LinearLayoutManager) with a handle that follows the list's
 * scroll position; dragging along the strip scrolls the list proportionally.
 */
public class FastScroller extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mHandleHeight;
    private RecyclerView mRecyclerView;
    private float mProportion;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.text_grey));
        mHandleHeight = (int) (48 * getResources().getDisplayMetrics().density);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                // A zero range gives 0 instead of dividing by zero. For example, offset 300 over a
                // range of 1200 gives 0.25.
                mProportion = range > 0 ? (float) rv.computeVerticalScrollOffset() / range : 0;
                invalidate();
            }
        });
    }

    private boolean canScroll() {
        return mRecyclerView != null && mRecyclerView.getAdapter() != null
                && mRecyclerView.computeVerticalScrollRange() > mRecyclerView.computeVerticalScrollExtent();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canScroll()) {
            // The handle travels over the height minus its own height, so proportion 1 puts its
            // bottom edge at the strip's bottom.
            float top = mProportion * (getHeight() - mHandleHeight);
            canvas.drawRect(getWidth() / 4f, top, getWidth() * 3 / 4f, top + mHandleHeight, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScroll()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // keep the drag from the ViewPager around the list
            getParent().requestDisallowInterceptTouchEvent(true);
            // Centres the handle on the finger and clamps the result to 0..1. For example, height
            // 600, handle 96 and y 300 give (300-48)/504 = 0.5.
            mProportion = Math.max(0, Math.min(1, (event.getY() - mHandleHeight / 2f) / (getHeight() - mHandleHeight)));
            // The position is the proportion times the item count, capped at the last index, so
            // proportion 1 with 50 items goes to 49, not 50.
            int count = mRecyclerView.getAdapter().getItemCount();
            ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                    .scrollToPositionWithOffset(Math.min(count - 1, (int) (mProportion * count)), 0);
            invalidate();
        }
        // Returns true so the rest of the gesture keeps coming here, including UP and CANCEL,
        // which change nothing.
        return true;
    }
}
