/*
 * Shows word book entries, each with a description that can be expanded, an optional speech
 * button, a count column that depends on the sort type, and a collect toggle. shownCount tracks
 * how many entries have their description shown. setData adds the entries that arrive already
 * expanded, and each tap on a row adds or removes one as the flag flips. Taps on collect and on
 * the row body are passed to listeners set by the caller, together with the row position, so the
 * caller decides how to update the data and refresh the list.
 */
package com.youdao.postgrad.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.wordbook.WordBookListActivity;
import com.youdao.postgrad.common.util.TTSUtils;
import com.youdao.postgrad.databinding.ItemWordbookBinding;
import com.youdao.postgrad.databinding.ItemWordbookHeaderBinding;
import com.youdao.postgrad.model.wordbook.WordBookItem;
import com.youdao.postgrad.utils.RecyclerVewOnclickListener;
import com.youdao.tools.NetWorkUtils;
import com.youdao.tools.Toaster;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<WordBookItem> wordBookItems;
    /**
     * Running count of items whose description is shown. It is changed by setData, by row taps and
     * by setShownCount.
     */
    private int shownCount = 0;
    private boolean needTTS = false;
    /**
     * Compared against the WordBookListActivity sort constants to choose which count, if any, each
     * row shows.
     */
    private int sortType = 0;
    private Context mContext;

    private static final int TYPE_WORD_ITEM = 1;
    private RecyclerVewOnclickListener onCollectClickListener;
    private RecyclerVewOnclickListener onMainClickListener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept for resources, toasts and analytics inside the click handlers; it is only set once
        // a holder exists.
        mContext = parent.getContext();
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wordbook, parent, false);
        return new WordHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final WordHolder wordHolder = (WordHolder) holder;
        final WordBookItem wordBookItem = wordBookItems.get(position);
        wordHolder.binding.setWorditem(wordBookItem);
        if (wordBookItem.getShowDescription()) {
            wordHolder.binding.tvDescription.setVisibility(View.VISIBLE);
        } else {
            wordHolder.binding.tvDescription.setVisibility(View.GONE);
        }
        // Sorting by right answers shows the right count in green, sorting by wrong answers shows
        // the wrong count in red, and any other sort hides the column.
        if (sortType == WordBookListActivity.SORT_BY_RIGHT) {
            wordHolder.binding.tvCorrectness.setVisibility(View.VISIBLE);//显示答对次数
            wordHolder.binding.tvCorrectness.setText(String.valueOf(wordBookItem.getRightTimes()));
            wordHolder.binding.tvCorrectness.setTextColor(mContext.getResources().getColor(R.color.practice_right_green));
        } else if (sortType == WordBookListActivity.SORT_BY_WRONG) {
            wordHolder.binding.tvCorrectness.setVisibility(View.VISIBLE);//显示答错次数
            wordHolder.binding.tvCorrectness.setText(String.valueOf(wordBookItem.getWrongTimes()));
            wordHolder.binding.tvCorrectness.setTextColor(mContext.getResources().getColor(R.color.practice_wrong_red));
        } else {
            wordHolder.binding.tvCorrectness.setVisibility(View.GONE);
        }
        if (needTTS) {
            wordHolder.binding.ivPlayVoice.setVisibility(View.VISIBLE);
        } else {
            wordHolder.binding.ivPlayVoice.setVisibility(View.GONE);
        }
        // The handlers are set again on every bind because holders are reused, so each closure
        // refers to the item and position bound right now.
        wordHolder.binding.ivPlayVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection it shows a toast and returns before any speech is
                // requested.
                if (!NetWorkUtils.isNetworkAvailable(mContext)) {
                    Toaster.showMsg(mContext, mContext.getString(R.string.network_unavailable));
                    return;
                }
                TTSUtils.playTTsVoice(wordBookItem.getWord());
            }
        });
        wordHolder.binding.ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCollectClickListener != null) {
                    // Passes the position captured at bind time, not a position looked up at tap
                    // time.
                    onCollectClickListener.onClick(mContext, position);
                }
            }
        });
        wordHolder.binding.wordbookItemGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag on the model is flipped here; tvDescription follows it when the
                // row is bound again.
                wordBookItem.setShowDescription(!wordBookItem.getShowDescription());
                Map<String, String> map = new HashMap<>();
                map.put("word", wordBookItem.getWord());
                // Sends a Umeng analytics event that carries the tapped word.
                MobclickAgent.onEvent(mContext, "ViewDataClick", map);
                if (wordBookItem.getShowDescription()) {
                    // Keeps shownCount in step with the toggle, e.g. expanding a collapsed item
                    // moves the count from 2 to 3.
                    shownCount++;
                } else {
                    shownCount--;
                }
                if (onMainClickListener != null) {
                    onMainClickListener.onClick(mContext, position);
                }
            }
        });
        // The selected state drives the collected look of the icon and is set on every bind, so
        // reused holders never keep a stale state.
        if (wordBookItem.isCollect()) {
            wordHolder.binding.ivCollect.setSelected(true);
        } else {
            wordHolder.binding.ivCollect.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (wordBookItems != null) {
            itemCount += wordBookItems.size();
        }
        return itemCount;
    }

    /**
     * The list must be non-null because it is iterated. Expanded items are added to the current
     * shownCount rather than replacing it, e.g. a count of 2 and a list with 3 expanded items
     * gives 5.
     */
    public void setData(boolean needTTS, List<WordBookItem> wordBookItems) {
        this.wordBookItems = wordBookItems;
        this.needTTS = needTTS;
        for (WordBookItem item : wordBookItems) {
            if (item.getShowDescription()) {
                shownCount++;
            }
        }
    }

    public int getShownCount() {
        return shownCount;
    }

    /**
     * Lets the caller overwrite the running count directly, for example to zero it before new data
     * comes in.
     */
    public void setShownCount(int shownCount) {
        this.shownCount = shownCount;
    }

    public void setOnCollectClickListener(RecyclerVewOnclickListener onCollectClickListener) {
        this.onCollectClickListener = onCollectClickListener;
    }

    public void setOnMainClickListener(RecyclerVewOnclickListener onMainClickListener) {
        this.onMainClickListener = onMainClickListener;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public static class WordHeaderHolder extends RecyclerView.ViewHolder {
        public ItemWordbookHeaderBinding binding;

        public WordHeaderHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }

    public static class WordHolder extends RecyclerView.ViewHolder {
        public ItemWordbookBinding binding;

        public WordHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
