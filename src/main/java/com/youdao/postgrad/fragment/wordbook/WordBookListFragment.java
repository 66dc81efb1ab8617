/*
 * Shows word book entries in a vertical RecyclerView with a fast-scroll bar, and the adapter and
 * data come from outside through setData. setData must run before the fragment builds its views,
 * because initControls attaches whatever adapter is set at that time. The other methods pass
 * change notices and the shown count straight through to that adapter.
 */
package com.youdao.postgrad.fragment.wordbook;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.youdao.postgrad.R;
import com.youdao.postgrad.adapter.WordBookAdapter;
import com.youdao.postgrad.databinding.FragmentWordBookListBinding;
import com.youdao.postgrad.fragment.base.BaseBindingFragment;
import com.youdao.postgrad.model.wordbook.WordBookItem;

import java.util.List;

public class WordBookListFragment extends BaseBindingFragment {

    private FragmentWordBookListBinding mBinding;

    private WordBookAdapter adapter;

    private List<WordBookItem> wordBookItems;

    private boolean needTTS;

    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_word_book_list;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        mBinding = (FragmentWordBookListBinding) binding;
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mBinding.recyclerView.setLayoutManager(layoutManager);
        // adapter is null here unless setData was called earlier.
        mBinding.recyclerView.setAdapter(adapter);
        mBinding.fastscroll.setRecyclerView(mBinding.recyclerView);
    }

    @Override
    protected void setListeners() {

    }

    /**
     * Hands the flag and the list to the adapter at once; notifyDataSetChanged, getShownCount and
     * setShownCount all need this call to have happened first.
     */
    public void setData(boolean needTTS, WordBookAdapter adapter, List<WordBookItem> result) {
        this.adapter = adapter;
        this.wordBookItems = result;
        this.needTTS = needTTS;
        this.adapter.setData(this.needTTS, this.wordBookItems);
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public int getShownCount() {
        return adapter.getShownCount();
    }

    public void setShownCount(int shownCount) {
        adapter.setShownCount(shownCount);
    }

}
