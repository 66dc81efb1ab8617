/*
 * Supplies an icon resource id and a count for indexed pages.
 */
package com.youdao.postgrad.view.indicator;

public interface IconPagerAdapter {
    int getIconResId(int index);
    int getCount();

}
