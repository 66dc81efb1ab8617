/*
 * Shows a scrollable row of icons, one per adapter page, and keeps the selected icon in step with
 * the ViewPager in both directions. setCurrentItem moves the pager and marks the icon, and the
 * pager's page selection calls back into setCurrentItem. The indicator registers itself as the
 * pager's page change listener. Any other listener is therefore given through
 * setOnPageChangeListener, which receives every event forwarded from here. The pager's adapter
 * must implement IconPagerAdapter, since notifyDataSetChanged casts to it to rebuild the icons.
 */
package com.youdao.postgrad.view.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One icon per page (IconPagerAdapter.getIconResId); the current page's icon is selected.
 */
public class IconPageIndicator extends HorizontalScrollView implements PageIndicator {
    private final LinearLayout mIconsLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedIndex;

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mIconsLayout = new LinearLayout(context);
        addView(mIconsLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Fails here because notifyDataSetChanged reads the adapter straight away.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        // This takes the pager's single listener slot, replacing whatever was set there before.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        mIconsLayout.removeAllViews();
        IconPagerAdapter adapter = (IconPagerAdapter) mViewPager.getAdapter();
        // The 4 dp side padding is converted to pixels for the current screen density.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(adapter.getIconResId(i));
            icon.setPadding(padding, 0, padding, 0);
            mIconsLayout.addView(icon);
        }
        // Keeps the earlier selection but clamps it to the last page, or to 0 for an empty
        // adapter. For example, index 5 with 3 pages becomes 2.
        setCurrentItem(Math.min(mSelectedIndex, Math.max(adapter.getCount() - 1, 0)));
    }

    @Override
    public void setCurrentItem(int item) {
        mSelectedIndex = item;
        // Moving the pager can trigger onPageSelected, which calls this method again with the same
        // item; that second pass only re-marks the icons.
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < mIconsLayout.getChildCount(); i++) {
            // Only the icon at the given index is marked selected, so out-of-range items leave
            // every icon unselected.
            mIconsLayout.getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The icons are updated before the outside listener is told of the new page.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
