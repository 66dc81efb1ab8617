/*
 * Shows practice items read from the local database in a vertical RecyclerView: the items for one
 * tag, or the finished items when the tag id is negative. The tag arrives through newInstance and
 * is read again from the arguments in onCreateView. The list is read there and again on each
 * refreshData call.
 */
package com.youdao.postgrad.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youdao.postgrad.R;
import com.youdao.postgrad.adapter.MinePracticeAdapter;
import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.postgrad.model.practice.Tag2;

import java.util.List;

public class FragmentMinePracticeList extends Fragment {


    private RecyclerView rvPractice;
    private MinePracticeAdapter mAdapter;
    private List<PracticeItem> data;
    /**
     * Its id is parsed as an integer, so it must hold a numeric string.
     */
    private Tag2 tag;

    private Context mContext;

    /**
     * The tag is also kept in the arguments, which a fragment recreated by the system gets back in
     * onCreateView. Create this fragment through this method so both are set before onCreateView.
     */
    public static FragmentMinePracticeList newInstance(Context context, Tag2 tag) {
        FragmentMinePracticeList fragmentPractice = new FragmentMinePracticeList();
        fragmentPractice.mContext = context;
        fragmentPractice.tag = tag;
        Bundle args = new Bundle();
        args.putSerializable("tag", tag);
        fragmentPractice.setArguments(args);
        return fragmentPractice;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read back on every view creation, so the tag survives the fragment being recreated from
        // its saved arguments.
        tag = (Tag2) getArguments().getSerializable("tag");
        // Inflated with a null parent, so no container applies layout parameters to the layout's
        // root view.
        View view = inflater.inflate(R.layout.fragment_practice_mine_list, null);
        rvPractice = (RecyclerView) view.findViewById(R.id.rv_practice);

        getLocalData();

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvPractice.setLayoutManager(layoutManager);

        mAdapter = new MinePracticeAdapter();
        mAdapter.setDatas(data);

        rvPractice.setAdapter(mAdapter);

        return view;
    }

    public void getLocalData() {
        // A tag id of 0 or more selects that tag's items; any negative id, for example "-1",
        // selects finished items instead.
        if (Integer.valueOf(tag.getId()) >= 0)
            data = DBPracticeUtils.getTagPracticeItems(mContext, tag);
        else
            data = DBPracticeUtils.getFinishPracticeItems(mContext);

    }

    public void refreshData() {
        getLocalData();
        // If this runs before onCreateView, only the data field is read; onCreateView reads the
        // data again when it builds the adapter.
        if (mAdapter != null) {
            mAdapter.setDatas(data);
            mAdapter.notifyDataSetChanged();
        }
    }


}
