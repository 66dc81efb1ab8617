/*
 * Lists one practice as a header row followed by its comments in a RecyclerView, and asks for more
 * comments when the user scrolls near the end. Position 0 is always the header, and its layout
 * depends on the signed flag; every later position shows the comment at index position - 1. The
 * scroll listener set up in the constructor calls the load-more listener and then sets loading, so
 * the caller must call setLoaded once the new page is in to allow the next request, and
 * setStopLoadMore(true) to end paging. setData and setSigned only store values, so the caller must
 * notify the adapter afterwards.
 */
package com.youdao.postgrad.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youdao.postgrad.R;
import com.youdao.postgrad.databinding.HeaderPracticeCheckNotSignBinding;
import com.youdao.postgrad.databinding.HeaderPracticeCheckSignedBinding;
import com.youdao.postgrad.databinding.ItemPracticeCheckCommentBinding;
import com.youdao.postgrad.model.practice.PracticeCommentItem;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.postgrad.view.loadmoreRecyclerView.OnLoadMoreListener;
import com.youdao.ydinternet.VolleyManager;

import java.util.List;

import org.joda.time.Duration;

public class PracticeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER_NOT_SIGNED = 0; // 打卡前的头布局
    private static final int TYPE_HEADER_SIGNED = 1; // 打卡后的头布局
    private static final int TYPE_COMMENT = 2; // 评论

    /**
     * Chooses which header layout position 0 uses. It is set through setData or setSigned.
     */
    private boolean signed = false;
    private PracticeItem practiceItem;
    private List<PracticeCommentItem> practiceCommentItems;
    private Context mContext;

    private OnLoadMoreListener onLoadMoreListener;

    /**
     * These two are refreshed on every scroll event and are read only by the load-more check.
     */
    private int totalItemCount;
    private int lastVisibleItem;
    private int visibleThreshold = 5;
    private boolean loading;
    private boolean stopLoadMore = false;

    /**
     * The scroll listener is added only if the RecyclerView already has a LinearLayoutManager when
     * the adapter is built; otherwise load-more never fires.
     */
    public PracticeDetailAdapter(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // Fires when the last visible row is within visibleThreshold of the
                            // end, e.g. 20 items with row 15 visible gives 20 <= 15 + 5, so more
                            // are requested.
                            if (!loading
                                    && !stopLoadMore
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                // Set even when no listener is registered, so no further request
                                // fires until setLoaded is called.
                                loading = true;
                            }
                        }
                    });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept so that onBindViewHolder can read string arrays from resources; it is only set once
        // a holder has been created.
        mContext = parent.getContext();
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER_NOT_SIGNED) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_practice_check_not_sign, parent, false);
            holder = new PracticeHeaderNotSignedHolder((v));
        } else if (viewType == TYPE_HEADER_SIGNED) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_practice_check_signed, parent, false);
            holder = new PracticeHeaderSignedHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_practice_check_comment, parent, false);
            holder = new PracticeCommentHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type, not the position, picks the branch, so it matches whatever
        // getItemViewType returned.
        if (holder instanceof PracticeHeaderNotSignedHolder) {
            PracticeHeaderNotSignedHolder headerHolder = (PracticeHeaderNotSignedHolder) holder;
            headerHolder.binding.setPracticeItem(practiceItem);
        } else if (holder instanceof PracticeHeaderSignedHolder) {
            PracticeHeaderSignedHolder headerSignedHolder = (PracticeHeaderSignedHolder) holder;
            headerSignedHolder.binding.setPracticeItem(practiceItem);
            // Shows the word total after a slash, e.g. 120 words gives "/120".
            headerSignedHolder.binding.tvGraspedTotal.setText("/" + String.valueOf(practiceItem.getWordsNum()));
            // Joda's Duration reads the total as milliseconds, and getStandardMinutes drops any
            // remainder, e.g. 150000 ms shows as 2.
            Duration duration = new Duration(practiceItem.getTotalTime());
            headerSignedHolder.binding.tvTotalTimeContent.setText(duration.getStandardMinutes() + "分钟");
        } else {
            // Shifted by one because the header takes position 0.
            PracticeCommentItem data = practiceCommentItems.get(position - 1);
            PracticeCommentHolder practiceCommentHolder = (PracticeCommentHolder) holder;
            practiceCommentHolder.binding.setComment(data);
            // Formats the comment time as a span relative to now, such as "5 minutes ago", in the
            // device locale.
            practiceCommentHolder.binding.tvLastTime.setText(DateUtils.getRelativeTimeSpanString(data.getTime()));
            if (data.getAvatar() != null) {
                practiceCommentHolder.binding.ivCommentAvatar.setImageUrl(data.getAvatar(), VolleyManager.getInstance().getImageLoader());
            }
            practiceCommentHolder.binding.tvPracticeTitle.setText("完成一次练习!");
            // Scores 1 to 5 pick array entries 0 to 4, e.g. score 3 gives entry 2; any score
            // outside that range falls back to entry 0.
            if ((data.getScore() > 5) || (data.getScore() < 1)) {
                practiceCommentHolder.binding.tvFeeling.setText(Html.fromHtml(mContext.getResources().getStringArray(R.array.check_in_emo_full_array)[0]));
            } else {
                practiceCommentHolder.binding.tvFeeling.setText(Html.fromHtml(mContext.getResources().getStringArray(R.array.check_in_emo_full_array)[data.getScore() - 1]));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A non-null comment list gives its size plus one header row; with no list but a practice
        // item, only the header is shown; with neither, the list is empty.
        return practiceCommentItems != null ? practiceCommentItems.size() + 1 :
                practiceItem != null ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? (signed ? TYPE_HEADER_SIGNED : TYPE_HEADER_NOT_SIGNED) : TYPE_COMMENT;
    }

    /**
     * Only replaces the references; the caller must notify the adapter for the change to appear.
     */
    public void setData(boolean isSigned, PracticeItem practiceItem, List<PracticeCommentItem> practiceCommentItems) {
        this.signed = isSigned;
        this.practiceItem = practiceItem;
        this.practiceCommentItems = practiceCommentItems;
    }

    /**
     * Clears the in-progress flag so the scroll listener may request the next page.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setStopLoadMore(boolean stopLoadMore) {
        this.stopLoadMore = stopLoadMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Changes the header layout on the next bind of position 0.
     */
    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public static class PracticeHeaderNotSignedHolder extends RecyclerView.ViewHolder {
        public HeaderPracticeCheckNotSignBinding binding;

        public PracticeHeaderNotSignedHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    public static class PracticeHeaderSignedHolder extends RecyclerView.ViewHolder {
        public HeaderPracticeCheckSignedBinding binding;

        public PracticeHeaderSignedHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    public static class PracticeCommentHolder extends RecyclerView.ViewHolder {
        public ItemPracticeCheckCommentBinding binding;

        public PracticeCommentHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
