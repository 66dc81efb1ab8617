/*
 * ListAdapter that also supplies a header id and a header view per position.
 */
package com.youdao.postgrad.view.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    public long getHeaderId(int position);

    public View getHeaderView(int position, View convertView, ViewGroup parent);

}
