/*
 * Shows a list of word book items, one row each, by inflating item_wordbook_result and passing the
 * item at that position to the row's data binding. setData only swaps the list reference, so the
 * caller must notify the adapter, and a null list shows no rows.
 */
package com.youdao.postgrad.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youdao.postgrad.R;
import com.youdao.postgrad.databinding.ItemWordbookResultBinding;
import com.youdao.postgrad.model.wordbook.WordBookItem;

import java.util.List;

public class PracticeResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<WordBookItem> wordBookItems;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wordbook_result, parent, false);
        return new PracticeResultViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PracticeResultViewHolder viewHolder = (PracticeResultViewHolder) holder;
        // Every row uses the same single view type, so the cast to PracticeResultViewHolder always
        // holds.
        viewHolder.mBinding.setWord(wordBookItems.get(position));
    }

    @Override
    public int getItemCount() {
        return wordBookItems == null ? 0 : wordBookItems.size();
    }

    public void setData(List<WordBookItem> wordBookItems) {
        this.wordBookItems = wordBookItems;
    }

    public static class PracticeResultViewHolder extends RecyclerView.ViewHolder {
        ItemWordbookResultBinding mBinding;

        public PracticeResultViewHolder(View itemView) {
            super(itemView);
            mBinding = DataBindingUtil.bind(itemView);
        }
    }
}
