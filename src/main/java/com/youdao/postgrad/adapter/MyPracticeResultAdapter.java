/*
 * Lays out a single list made of one header for a check-in record, then practice rows, then
 * comment rows. With P as the practice count (0 when null), position 0 is the header, positions
 * 1..P map to practiceItems[position - 1], and later positions map to commentItems[position - P -
 * 1]. getItemCount returns 0 whenever checkInItem is null, so nothing shows until setData supplies
 * one. onCreateViewHolder stores the parent Context that binding needs. setData only replaces the
 * references, and it does not notify the view.
 */
package com.youdao.postgrad.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youdao.postgrad.R;
import com.youdao.postgrad.databinding.ItemMyPracticeResultBinding;
import com.youdao.postgrad.databinding.ItemPracticeCheckCommentBinding;
import com.youdao.postgrad.model.UserInfo;
import com.youdao.postgrad.model.practice.CheckInItem;
import com.youdao.postgrad.model.practice.PracticeCommentItem;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydinternet.VolleyManager;

import java.util.List;

import org.joda.time.Duration;

public class MyPracticeResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Practice rows shown between the header and the comments; null counts as empty.
     */
    private List<PracticeItem> practiceItems;
    /**
     * Comment rows shown after all practice rows; null counts as empty.
     */
    private List<PracticeCommentItem> commentItems;
    /**
     * Header data; while it is null, the whole list reports zero items.
     */
    private CheckInItem checkInItem;
    private Context mContext;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int HEADER = 0;
    private static final int PRACTICE = 1;
    private static final int COMMENT = 2;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        mContext = parent.getContext();
        if (viewType == HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_practice_result, parent, false);
            holder = new MyPracticeHeaderHolder(v);
        } else if (viewType == COMMENT) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_practice_check_comment, parent, false);
            holder = new PracticeCommentHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_practice_mine_item, parent, false);
            holder = new PracticeMineItemViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding branches on the holder's class instead of the view type; each holder class
        // belongs to exactly one type, so the two match.
        if (holder instanceof MyPracticeHeaderHolder) {
            MyPracticeHeaderHolder myPracticeHeaderHolder = (MyPracticeHeaderHolder) holder;
            myPracticeHeaderHolder.binding.setCheck(checkInItem);
            // The check-in time is read as milliseconds and the minutes are truncated, so 90000 ms
            // shows as 1 minute.
            Duration duration = Duration.millis(checkInItem.getTime());
            myPracticeHeaderHolder.binding.tvTimeTotal.setText(String.valueOf(duration.getStandardMinutes()) + "分钟");
        } else if (holder instanceof PracticeCommentHolder) {
            PracticeCommentHolder practiceCommentHolder;
            // The index skips the header and every practice row, so with 3 practice items,
            // position 5 maps to 5 - 3 - 1 = 1, the second comment.
            PracticeCommentItem data = commentItems.get(position - (practiceItems == null ? 0 : practiceItems.size()) - 1);
            practiceCommentHolder = (PracticeCommentHolder) holder;
            practiceCommentHolder.binding.setComment(data);
            // Writes the logged-in user's nickname into the comment object held in the list, after
            // setComment has run. The avatar below also always comes from the current user, not
            // from the comment.
            data.setNickName(YDUserManager.getInstance(mContext).getNickname());
            practiceCommentHolder.binding.ivCommentAvatar.setImageUrl(UserInfo.getInstance().getAvatar(), VolleyManager.getInstance().getImageLoader());
            // The comment time is read as epoch milliseconds and shown as a span relative to now.
            practiceCommentHolder.binding.tvLastTime.setText(DateUtils.getRelativeTimeSpanString(data.getTime()));
            String name = data.getName();
            // Names longer than 12 characters are cut to their first 12 plus an ellipsis, so a
            // 15-character name shows 12 characters and "…".
            if (name.length() > 12) {
                name = name.substring(0, 12) + "…";
            }
            practiceCommentHolder.binding.tvPracticeTitle.setText("完成一次 " + name + " 练习");
            // Scores 1 to 5 index the emotion string array at 0 to 4; for any other score this
            // bind leaves the feeling text as it was.
            if (data.getScore() <= 5 && data.getScore() >= 1) {
                practiceCommentHolder.binding.tvFeeling.setText(Html.fromHtml(mContext.getResources().
                        getStringArray(R.array.check_in_emo_full_array)[data.getScore() - 1]));
            }
        } else {
            PracticeMineItemViewHolder practiceMineItemViewHolder;
            // Subtracting 1 skips the header row.
            PracticeItem data = practiceItems.get(position - 1);
            practiceMineItemViewHolder = (PracticeMineItemViewHolder) holder;
            practiceMineItemViewHolder.tvPracticeTitle.setText(data.getName());
            // The start button is always hidden in this list, though its label is still chosen
            // below.
            practiceMineItemViewHolder.btnStart.setVisibility(View.GONE);
            long finishNum = data.getFinishWordsNum();
            // Unlike MinePracticeAdapter, the continue/start choice here depends on the finished
            // word count and not on the time spent.
            if (finishNum > 0) {
                practiceMineItemViewHolder.btnStart.setText(mContext.getText(R.string.practice_continue));
            } else {
                practiceMineItemViewHolder.btnStart.setText(mContext.getText(R.string.practice_start));
            }
            practiceMineItemViewHolder.tvNumber.setText(finishNum + "/" + data.getWordsNum());
            int percent = 0;
            if (data.getWordsNum() != 0) {
                // Same percentage rule as the practice row elsewhere: 0 when the total is 0, else
                // truncated, so 7 of 30 gives 23.
                percent = (int) (finishNum * 100 / data.getWordsNum());
            }
            practiceMineItemViewHolder.progressBarPercent.setProgress(percent);
            practiceMineItemViewHolder.tvPercent.setText(percent + "%");
            Duration duration = new Duration(data.getTotalTime());
            practiceMineItemViewHolder.tvHour.setText(duration.getStandardMinutes() + "分钟");
            practiceMineItemViewHolder.tvCard.setText("" + data.getTotalSign());
        }
    }

    @Override
    public int getItemCount() {
        // The header counts only when a check-in record exists, so a check-in with 2 practices and
        // 4 comments gives 1 + 2 + 4 = 7 rows.
        return checkInItem == null ? 0 : 1 + (practiceItems == null ? 0 : practiceItems.size())
                + (commentItems == null ? 0 : commentItems.size());
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 practice items, position 0 is HEADER, 1 and 2 are PRACTICE, and 3 onward is
        // COMMENT.
        return position == 0 ? HEADER : (position > 0 && position <= (practiceItems == null ? 0 : practiceItems.size()) ? PRACTICE : COMMENT);
    }

    /**
     * The arguments come in the order comments, practices, check-in; the fields take them by
     * reference.
     */
    public void setData(List<PracticeCommentItem> commentItems, List<PracticeItem> practiceItems, CheckInItem checkInItem) {
        this.checkInItem = checkInItem;
        this.practiceItems = practiceItems;
        this.commentItems = commentItems;
    }

    public static class PracticeMineItemViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlPracticeContainer;
        private TextView tvPracticeTitle;
        private Button btnStart;
        private TextView tvPercent;
        private TextView tvNumber;
        private TextView tvHour;
        private TextView tvCard;
        private ProgressBar progressBarPercent;


        public PracticeMineItemViewHolder(View itemView) {
            super(itemView);
            rlPracticeContainer = (RelativeLayout) itemView.findViewById(R.id.rl_practice_mine_container);
            tvPracticeTitle = (TextView) itemView.findViewById(R.id.tv_practice_mine_title);
            btnStart = (Button) itemView.findViewById(R.id.btn_start);
            tvPercent = (TextView) itemView.findViewById(R.id.tv_percent);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            tvHour = (TextView) itemView.findViewById(R.id.tv_hour_cost);
            tvCard = (TextView) itemView.findViewById(R.id.tv_card);
            progressBarPercent = (ProgressBar) itemView.findViewById(R.id.progress_percent);
        }
    }

    /**
     * Header row bound through generated data binding; setCheck feeds the layout's expressions.
     */
    public static class MyPracticeHeaderHolder extends RecyclerView.ViewHolder {
        public ItemMyPracticeResultBinding binding;

        public MyPracticeHeaderHolder(View itemView) {
            super(itemView);
            // Attaches the generated binding to the already inflated item view.
            binding = DataBindingUtil.bind(itemView);
        }
    }

    /**
     * Comment row whose text comes from the bound PracticeCommentItem plus the fields set by hand
     * during binding.
     */
    public static class PracticeCommentHolder extends RecyclerView.ViewHolder {
        public ItemPracticeCheckCommentBinding binding;

        public PracticeCommentHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }
    }
}
