package com.youdao.postgrad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.youdao.postgrad.model.practice.PracticeItem;

import java.util.List;

/**
 * Cached practices with their selection mark; the list is the screen's own, refilled in place.
 */
public class CacheDataAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<PracticeItem> mItems;

    public CacheDataAdapter(Context context, List<PracticeItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public PracticeItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // a CheckedTextView is not clickable, so the list's item click still fires
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        row.setText(getItem(position).getName());
        row.setChecked(getItem(position).isChecked());
        return row;
    }
}
