/*
 * Single callback used to ask for the next batch of items.
 */
package com.youdao.postgrad.view.loadmoreRecyclerView;

public interface OnLoadMoreListener {

    public void onLoadMore();

}
