/*
 * Shows recommended practices as cards and drives paging for them. The constructor attaches a
 * scroll listener that calls the OnLoadMoreListener once the last visible row comes within
 * visibleThreshold rows of the end. The loading flag then blocks further requests until the caller
 * calls setLoaded, and setStopLoadMore(true) turns paging off. For a logged-in user, each card
 * shows an "added" mark when the local database holds a participated record for its id. Tapping a
 * card logs an analytics event and then opens the detail screen.
 */
package com.youdao.postgrad.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.youdao.postgrad.R;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.postgrad.view.loadmoreRecyclerView.OnLoadMoreListener;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydimage.YDNetworkImageView;
import com.youdao.ydinternet.VolleyManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PracticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set to true when a page is requested; only setLoaded clears it, so requests cannot overlap.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * How many rows before the end the next page is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private List<PracticeItem> datas;
    private Context mContext;
    private boolean stopLoadMore = false;

    public void setLoaded() {
        loading = false;
    }

    public void setStopLoadMore(boolean stopLoadMore) {
        this.stopLoadMore = stopLoadMore;
    }

    public PracticeAdapter(RecyclerView recyclerView) {
        // The layout manager must already be set when this constructor runs; if it is not a
        // LinearLayoutManager or a subclass of one, no paging listener is added.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // With 20 items, a last visible position of 15 triggers a request
                            // because 20 <= 15 + 5, while 14 does not because 20 > 19.
                            if (!loading && !stopLoadMore
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                // Near the end of the list: request more
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                // Set even when no listener is registered, so paging stays blocked
                                // until setLoaded is called.
                                loading = true;
                            }
                        }
                    });
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public List<PracticeItem> getDatas() {
        return datas;
    }

    public void setDatas(List<PracticeItem> datas) {
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_practice_recommend_item, parent, false);
        return new PracticeRecommendItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getItemCount()) {
            final PracticeItem data = datas.get(position);

            PracticeRecommendItemViewHolder practiceRecommendItemViewHolder = (PracticeRecommendItemViewHolder) holder;
            practiceRecommendItemViewHolder.tvTitle.setText(data.getName());
            practiceRecommendItemViewHolder.tvSubTitle.setText(data.getHomeTag());
            // The join count is cast to int before it is formatted into the participation string
            // resource.
            practiceRecommendItemViewHolder.tvNumber.setText(String.format(mContext.getText(R.string.practice_participate).toString(), (int) data.getJoin()));
            // The fallback image is set before the URL, so a failed load shows the default
            // background.
            practiceRecommendItemViewHolder.ivBackground.setErrorImageResId(R.drawable.bg_practice_default);
            practiceRecommendItemViewHolder.ivBackground.setImageUrl(data.getHeadImg(), VolleyManager.getInstance().getImageLoader());
            if (isPracticeAdded(data.getId())) {
                practiceRecommendItemViewHolder.tvAdded.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the mark's space in the layout, so the card does not reflow
                // between added and not-added states.
                practiceRecommendItemViewHolder.tvAdded.setVisibility(View.INVISIBLE);
            }
            practiceRecommendItemViewHolder.rlPracticeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Event attributes are the first tag, the name and the participation flag as
                    // "true" or "false".
                    Map<String, String> map = new HashMap<>();
                    map.put("label", data.getTag1());
                    map.put("name", data.getName());
                    map.put("status", String.valueOf(data.isParticipated()));
                    MobclickAgent.onEvent(mContext, "TabPracticeCardClick", map);
                    IntentManager.startPracticeDetailActivity(mContext, data.getId());
                }
            });
        }
    }

    /**
     * Returns true only for a logged-in user whose local database holds a record for this id
     * marked as participated. It runs a database lookup on every bind and needs mContext, which is
     * set once a holder has been created.
     */
    public boolean isPracticeAdded(long id) {
        if (YDLoginManager.getInstance(mContext).isLogin()) {
            PracticeItem item = DBPracticeUtils.getSinglePracticeItem(mContext, id);
            if (item != null && item.isParticipated()) {
                return true;
            }
        }
        return false;
    }


    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    /**
     * Caches the card's child views; the container is kept as a plain View because only its click
     * listener is used.
     */
    public static class PracticeRecommendItemViewHolder extends RecyclerView.ViewHolder {
        private View rlPracticeContainer;
        private YDNetworkImageView ivBackground;
        private TextView tvTitle;
        private TextView tvAdded;
        private TextView tvSubTitle;
        private TextView tvNumber;


        public PracticeRecommendItemViewHolder(View itemView) {
            super(itemView);

            rlPracticeContainer = itemView.findViewById(R.id.rl_practice_recommend_item);
            ivBackground = (YDNetworkImageView) itemView.findViewById(R.id.bg_image);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvAdded = (TextView) itemView.findViewById(R.id.tv_added);
            tvSubTitle = (TextView) itemView.findViewById(R.id.tv_sub_title);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
        }
    }

}
