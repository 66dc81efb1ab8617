package com.youdao.postgrad.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

/**
 * Mail address suggestions. The screen rebuilds the list on each edit, so the filter passes it
 * through unchanged.
 */
public class LoginMailFilterAdapter extends ArrayAdapter<String> {

    private final Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // runs on the main thread after the screen's own watcher has rebuilt the list
            results.count = getCount();
            notifyDataSetChanged();
        }
    };

    public LoginMailFilterAdapter(Context context) {
        super(context, android.R.layout.simple_dropdown_item_1line);
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }
}
