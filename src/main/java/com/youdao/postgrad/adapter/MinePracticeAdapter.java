/*
 * Turns a list of PracticeItem records into RecyclerView rows, each showing a title, finished and
 * total word counts, a percent bar, time spent in minutes and a sign count. The caller supplies
 * the list through setDatas, which only swaps the reference and does not notify the view.
 * getItemCount treats a null list as empty. onCreateViewHolder stores the parent's Context in
 * mContext, and onBindViewHolder uses it for string lookups and click handlers, so binding depends
 * on a holder having been created first. Both the start button and the whole row open the detail
 * screen for that row's id.
 */
package com.youdao.postgrad.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youdao.postgrad.R;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.model.practice.PracticeItem;

import java.util.List;

import org.joda.time.Duration;

public class MinePracticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held by reference and getDatas hands back the same object, so changes made
     * outside show up at the next bind.
     */
    private List<PracticeItem> datas;
    /**
     * Stays null until the first onCreateViewHolder call.
     */
    private Context mContext;

    public List<PracticeItem> getDatas() {
        return datas;
    }

    public void setDatas(List<PracticeItem> datas) {
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_practice_mine_item, parent, false);
        return new PracticeMineItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions beyond the list size are skipped, and such a holder keeps whatever it showed
        // before.
        if (position < getItemCount()) {
            final PracticeItem data = datas.get(position);

            PracticeMineItemViewHolder practiceMineItemViewHolder = (PracticeMineItemViewHolder) holder;
            practiceMineItemViewHolder.tvPracticeTitle.setText(data.getName());
            long finishNum = data.getFinishWordsNum();
            // A positive total time marks the practice as begun, and that picks "continue" over
            // "start" for the button label below.
            boolean started = (data.getTotalTime() > 0);
            // A finished count at or above the total hides the button, so 30/30 hides it and 10/30
            // shows it; a total of 0 always hides it.
            if (data.getFinishWordsNum() >= data.getWordsNum()) {
                practiceMineItemViewHolder.btnStart.setVisibility(View.GONE);
            } else {
                practiceMineItemViewHolder.btnStart.setVisibility(View.VISIBLE);
                if (started) {
                    practiceMineItemViewHolder.btnStart.setText(mContext.getText(R.string.practice_continue));
                } else {
                    practiceMineItemViewHolder.btnStart.setText(mContext.getText(R.string.practice_start));
                }
            }
            practiceMineItemViewHolder.tvNumber.setText(finishNum + "/" + data.getWordsNum());
            int percent = 0;
            // The zero check avoids dividing by zero and leaves percent at 0; otherwise integer
            // division truncates, so 7 of 30 gives 700 / 30 = 23.
            if (data.getWordsNum() != 0) {
                percent = (int) (finishNum * 100 / data.getWordsNum());
            }
            practiceMineItemViewHolder.progressBarPercent.setProgress(percent);
            practiceMineItemViewHolder.tvPercent.setText(percent + "%");
            // Joda Duration reads the total time as milliseconds, and getStandardMinutes
            // truncates, so 150000 ms shows as 2 minutes.
            Duration duration = new Duration(data.getTotalTime());
            practiceMineItemViewHolder.tvHour.setText(duration.getStandardMinutes() + "分钟");
            // Concatenating with an empty string turns the count into text before it is passed to
            // setText.
            practiceMineItemViewHolder.tvCard.setText("" + data.getTotalSign());
            // Listeners are set again on every bind so that a recycled holder opens the id of the
            // item it now shows, through the captured final data.
            practiceMineItemViewHolder.btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentManager.startPracticeDetailActivity(mContext, data.getId());
                }
            });
            practiceMineItemViewHolder.rlPracticeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentManager.startPracticeDetailActivity(mContext, data.getId());
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    /**
     * Looks up the row's child views once per inflated layout so binding does not search the view
     * tree again.
     */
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

}
