/*
 * Shows the result of one practice group as a vertical list of the words passed in the launching
 * intent, with buttons below that lead to the next screen. readIntent takes the word list, the
 * practice id and a last-group flag out of the intent. initControls then uses those fields to
 * choose which bottom buttons appear and to fill the list adapter. setListeners wires each button
 * to start its next screen with the same practice id and then finish this one.
 */
package com.youdao.postgrad.activity.wordbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseBindingActivity;
import com.youdao.postgrad.adapter.PracticeResultAdapter;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.databinding.ActivityPracticeResultBinding;
import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.postgrad.model.wordbook.WordBookItem;

import java.util.List;

public class PracticeResultActivity extends BaseBindingActivity {
    private Context mContext;

    private ActivityPracticeResultBinding mBinding;

    private PracticeResultAdapter adapter;
    private List<WordBookItem> wordBookItemList;
    /**
     * Defaults to 0 when the intent has no id; all three buttons pass this same value on.
     */
    private long practiceId;
    /**
     * True when this result ends the final group of the practice; updateBottomGroup uses it to
     * pick which buttons show.
     */
    private boolean lastGroup = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_practice_result;
    }

    @Override
    protected void readIntent() {
        Intent intent = getIntent();
        // Unchecked cast of the serialized extra; the field stays null when the intent has no such
        // extra.
        this.wordBookItemList = (List<WordBookItem>) intent.getSerializableExtra("practice_result_list");
        this.practiceId = intent.getLongExtra("practice_result_practice_id", 0);
        this.lastGroup = intent.getBooleanExtra("practice_result_last_group", false);
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        this.mContext = this;
        this.mBinding = (ActivityPracticeResultBinding) this.binding;
        // Needs mBinding from the line above and lastGroup from readIntent, so readIntent must
        // already have run.
        updateBottomGroup();

        this.adapter = new PracticeResultAdapter();
        this.adapter.setData(this.wordBookItemList);
        this.mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.mBinding.recyclerView.setAdapter(this.adapter);
        this.mBinding.recyclerView.setHasFixedSize(true);
    }

    /**
     * Two exclusive layouts: the final group shows only tvFinish, and any earlier group shows
     * tvAgain, tvOver and btnApartView instead.
     */
    private void updateBottomGroup() {
        if (lastGroup) {
            this.mBinding.tvFinish.setVisibility(View.VISIBLE);
            this.mBinding.tvAgain.setVisibility(View.GONE);
            this.mBinding.tvOver.setVisibility(View.GONE);
            this.mBinding.btnApartView.setVisibility(View.GONE);

        } else {
            this.mBinding.tvFinish.setVisibility(View.GONE);
            this.mBinding.tvAgain.setVisibility(View.VISIBLE);
            this.mBinding.tvOver.setVisibility(View.VISIBLE);
            this.mBinding.btnApartView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListeners() {
        this.mBinding.tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The true flag marks a call from the final group; tvOver opens the same check-in
                // screen with false.
                IntentManager.startPracticeCheckInActivity(PracticeResultActivity.this, practiceId, true);
                PracticeResultActivity.this.finish();
            }
        });

        this.mBinding.tvOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentManager.startPracticeCheckInActivity(PracticeResultActivity.this, practiceId, false);
                PracticeResultActivity.this.finish();
            }
        });
        this.mBinding.tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the practice from the database by id to get its bill id and TTS setting,
                // then restarts the word test for that same practice.
                PracticeItem practiceItem = DBPracticeUtils.getSinglePracticeItem(mContext, practiceId);
                IntentManager.startWordsRemTestActivity(mContext, practiceId, practiceItem.getBillId(), practiceItem.isNeedTTS());
                PracticeResultActivity.this.finish();
            }
        });
    }
}
