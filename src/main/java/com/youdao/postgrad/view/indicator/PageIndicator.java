/*
 * Contract for an indicator bound to a ViewPager: it receives page-change callbacks and also
 * accepts a separate listener.
 */
package com.youdao.postgrad.view.indicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    public void setViewPager(ViewPager view);
    public void setViewPager(ViewPager view, int initialPosition);
    public void notifyDataSetChanged();
    public void setCurrentItem(int item);
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
