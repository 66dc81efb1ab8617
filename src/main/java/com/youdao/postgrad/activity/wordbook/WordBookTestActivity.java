/*
 * Runs a flashcard self-test over one group of up to ten word-book words, loaded from the database
 * by bill id. Each word first shows without its definition. "Remember" removes the word from the
 * remaining list and advances on its own after a delay. "Don't remember" keeps the word in
 * rotation and waits for the Next button. Each move goes through a delayed handler message and two
 * chained roll animations, and onPlayingAnimation blocks taps until the roll-in ends. When the
 * last word is remembered, updateLogModel stores counts and time, and the next tap opens the
 * result screen.
 */
package com.youdao.postgrad.activity.wordbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.youdao.animation.YDAnimation;
import com.youdao.animation.nineoldandroids.animation.Animator;
import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseActivity;
import com.youdao.postgrad.view.anim.RollInLeftAnimator;
import com.youdao.postgrad.view.anim.RolloutRightAnimator;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.common.util.TTSUtils;
import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.postgrad.model.wordbook.WordBookCheckLogModel;
import com.youdao.postgrad.model.wordbook.WordBookItem;
import com.youdao.tools.DateUtils;
import com.youdao.tools.NetWorkUtils;
import com.youdao.tools.PreferenceUtil;
import com.youdao.tools.Toaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class WordBookTestActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = WordBookTestActivity.class.getSimpleName();
    private static final int NEXT_PAGE = 408;
    private static final int CHOSEN_RIGHT = 1;
    private static final int CHOSEN_WRONG = 0;
    /**
     * Length of each half of the page change, roll-out then roll-in, so a full change takes twice
     * this.
     */
    private static final long ANIMATION_DURATION = 300L;
    /**
     * Pause after a "remember" tap, so the revealed definition stays visible before the card rolls
     * away.
     */
    private static final long NEXT_DELAY_TIME = 600;
    private static final String CURRENT_INDEX = "currentIndex";
    @ViewId(R.id.word_group)
    private View wordGroupView;
    @ViewId(R.id.tv_words_test_word)
    private AutofitTextView wordTv;
    @ViewId(R.id.tv_words_description)
    private TextView wordDescriptionTv;
    @ViewId(R.id.tv_words_test_remember_tab)
    private TextView rememberTv;
    @ViewId(R.id.tv_words_test_no_remember_tab)
    private TextView noRememberTv;
    @ViewId(R.id.layout_words_test_tabs)
    private View tabsLayout;
    @ViewId(R.id.iv_words_phonetic)
    private ImageView phoneticIv;
    @ViewId(R.id.layout_next)
    private LinearLayout nextLayout;
    @ViewId(R.id.tv_words_test_next)
    private TextView nextTv;
    @ViewId(R.id.tv_show_hint)
    private TextView showHintTv;
    private long practiceId;
    /**
     * Words not yet remembered in this group; a word leaves this list only through
     * rememberTabClick.
     */
    private ArrayList<WordBookItem> wordsItems = new ArrayList<WordBookItem>();
    /**
     * Remembered words in the order they were answered; each word is added once because it is
     * removed from wordsItems at the same time.
     */
    private ArrayList<WordBookItem> queriedResult = new ArrayList<WordBookItem>();
    private WordBookItem wordCurrent;
    private Context mContext;
    private boolean needTTS;
    private int currentIndex = 0;
    /**
     * Set while a transition is pending or animating; the Next, remember and forget taps are
     * ignored while it is true.
     */
    private boolean onPlayingAnimation = false;
    private boolean autoAudio;
    /**
     * True when the query returned fewer than eleven words; updateLogModel may later clear it
     * before it is passed to the result screen.
     */
    private boolean lastGroup = false;
    private MenuItem autoAudioMenu;
    private WordBookCheckLogModel wordBookCheckLogModel;
    private String billID;
    /**
     * Time of the last onResume; together with logTimeSum it measures the time spent in the
     * foreground.
     */
    private long lastLogTime = 0L;
    private long logTimeSum = 0L;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_book_test;
    }

    @Override
    protected void readIntent() {
        Intent intent = getIntent();
        practiceId = intent.getLongExtra("practice_test_practice_id", -1);
        billID = intent.getStringExtra("practice_test_bill_id");
        needTTS = intent.getBooleanExtra("practice_test_need_tts", false);
        // One more row than a group is requested so the code can tell whether more words follow
        // this group.
        List<WordBookItem> result = DBPracticeUtils.getWordBookTestList(this, billID, 11);
        if (result == null || result.size() == 0) {
            Toaster.showMsg(this, "题目数据获取出错请稍后再试");
            finish();
            return;
        }
        // Eleven rows mean more words remain, so the extra row is dropped and ten are tested. For
        // example, seven rows keep all seven and mark this as the last group.
        if (result.size() == 11) {
            result.remove(result.size() - 1);
        } else {
            lastGroup = true;
        }
        wordsItems.addAll(result);
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        mContext = this;
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt(CURRENT_INDEX);
            // The list is rebuilt from the database on recreation, so a saved index can exceed its
            // size; it falls back to the first word.
            if (currentIndex >= wordsItems.size()) {
                currentIndex = 0;
            }
        }
        // Reuses the stored log row for this practice if one exists, otherwise starts a new one at
        // zero so the totals below can be added to it.
        wordBookCheckLogModel = DBPracticeUtils.getLogItemByPracticeID(this, practiceId);
        if (wordBookCheckLogModel == null) {
            wordBookCheckLogModel = new WordBookCheckLogModel(practiceId, billID, 0, 0, 0, 0);
        }
        if (!needTTS) {
            phoneticIv.setVisibility(View.GONE);
        } else {
            phoneticIv.setVisibility(View.VISIBLE);
        }
        autoAudio = PreferenceUtil.getBoolean("word_book_test_auto_voice", true);
        // Auto-play stays off when this test has no speech, whatever the stored preference says.
        autoAudio = autoAudio && needTTS;

        if (wordsItems.size() > 0) {
            wordCurrent = wordsItems.get(currentIndex);
            updateWordViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastLogTime = DateUtils.getNowTimestamp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the time since the last resume; updateLogModel adds the running span in the same
        // way when the group ends.
        if (lastLogTime != 0) {
            long now = DateUtils.getNowTimestamp();
            logTimeSum += now - lastLogTime;
        }
    }

    private void updateWordViews() {
        wordTv.setText(wordCurrent.getWord());
        // Definitions hold HTML line breaks, which become plain newlines for the TextView.
        wordDescriptionTv.setText(wordCurrent.getDefinition().replaceAll("<br>", "\n"));
        if (needTTS && autoAudio) {
            // Calling run() directly executes the check and playback on the calling (UI) thread;
            // the Thread object is never started.
            playerThread.run();
        }
    }

    @Override
    protected void setListeners() {
        rememberTv.setOnClickListener(this);
        noRememberTv.setOnClickListener(this);
        nextTv.setOnClickListener(this);
        phoneticIv.setOnClickListener(this);
        showHintTv.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_wordbook_test, menu);
        autoAudioMenu = menu.findItem(R.id.menu_auto_audio);
        // The auto-audio toggle is hidden, and its icon shows off, whenever this test has no
        // speech.
        if (!needTTS) {
            autoAudioMenu.setVisible(false);
        } else {
            autoAudioMenu.setVisible(true);
        }

        if (needTTS && autoAudio) {
            autoAudioMenu.setIcon(getResources().getDrawable(R.drawable.auto_on));
        } else {
            autoAudioMenu.setIcon(getResources().getDrawable(R.drawable.auto_off));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.menu_auto_audio && needTTS) {
            MobclickAgent.onEvent(mContext, "AutoPronClick");
            // Flips the flag and saves it, so the choice carries over to later tests; the icon is
            // updated to match.
            if (autoAudio) {
                autoAudio = false;
                PreferenceUtil.putBoolean("word_book_test_auto_voice", false);
                autoAudioMenu.setIcon(getResources().getDrawable(R.drawable.auto_off));
            } else {
                autoAudio = true;
                PreferenceUtil.putBoolean("word_book_test_auto_voice", true);
                autoAudioMenu.setIcon(getResources().getDrawable(R.drawable.auto_on));
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_words_test_next:
                // The flag is set here because next() does not set it itself; the roll-in end
                // callback clears it.
                if (!onPlayingAnimation) {
                    onPlayingAnimation = true;
                    next(CHOSEN_WRONG);
                }
                break;
            case R.id.tv_words_test_remember_tab:
                if (!onPlayingAnimation) {
                    rememberTabClick();
                }
                break;
            case R.id.tv_words_test_no_remember_tab:
                if (!onPlayingAnimation) {
                    noRememberTabClick();
                }
                break;
            case R.id.iv_words_phonetic:
                try {
                    MobclickAgent.onEvent(mContext, "WordsLearnPron");
                    // Playback errors are caught below and shown as a toast instead of ending the
                    // screen.
                    if (NetWorkUtils.isNetworkAvailable(mContext)) {
                        TTSUtils.playTTsVoice(wordCurrent.getWord());
                    } else {
                        Toaster.showMsg(mContext, getString(R.string.network_unavailable));
                    }
                } catch (Exception e) {
                    Toaster.showMsg(mContext, getString(R.string.cannot_find_audio_source));
                    e.printStackTrace();
                }
                break;
            case R.id.tv_show_hint:
                // Reveals the definition without answering, so the word's counts stay unchanged.
                MobclickAgent.onEvent(mContext,"ShowDataClick");
                showHintTv.setVisibility(View.GONE);
                wordDescriptionTv.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void rememberTabClick() {
        onPlayingAnimation = true;
        nextLayout.setVisibility(View.VISIBLE);
        tabsLayout.setVisibility(View.INVISIBLE);
        wordDescriptionTv.setVisibility(View.VISIBLE);
        showHintTv.setVisibility(View.GONE);
        // Counts stay on the item object, so a word forgotten and later remembered carries both
        // counts into queriedResult.
        wordCurrent.setRightTimes(wordCurrent.getRightTimes() + 1);
        Message message = new Message();
        message.what = NEXT_PAGE;
        message.arg1 = CHOSEN_RIGHT;
        queriedResult.add(wordCurrent);
        if (wordsItems.size() != 0) {
            // The remembered word leaves the rotation; currentIndex now points at the word that
            // followed it.
            wordsItems.remove(currentIndex);
            if (wordsItems.size() > 0) {
                // Wraps to the start when the last position was removed. For example, size 3 at
                // index 2 becomes size 2, and 2 % 2 gives index 0.
                currentIndex = currentIndex % wordsItems.size();
                handler.sendMessageDelayed(message, NEXT_DELAY_TIME);
            } else {
                nextTv.setText(R.string.words_close);
                closeFlag = true;
                onPlayingAnimation = false;
                updateLogModel();
            }
        }
        MobclickAgent.onEvent(mContext, "WordsLearnRemb");
    }

    private void noRememberTabClick() {
        tabsLayout.setVisibility(View.INVISIBLE);
        nextLayout.setVisibility(View.VISIBLE);
        wordDescriptionTv.setVisibility(View.VISIBLE);
        showHintTv.setVisibility(View.GONE);
        // The word stays in wordsItems, so it comes back after the others in the loop; the user
        // moves on with the Next button.
        wordCurrent.setWrongTimes(wordCurrent.getWrongTimes() + 1);
        if (wordsItems.size() != 0) {
            // Steps to the following word in a loop. For example, size 4 at index 3 moves to 0;
            // wordCurrent changes only when next() runs.
            currentIndex = (currentIndex + 1) % wordsItems.size();
        }
        MobclickAgent.onEvent(mContext, "WordsLearnForget");
    }

    /**
     * Puts the card back in its question state: definition and Next hidden, answer tabs and hint
     * shown, Next label restored.
     */
    private void reset() {
        nextLayout.setVisibility(View.GONE);
        wordDescriptionTv.setVisibility(View.GONE);
        tabsLayout.setVisibility(View.VISIBLE);
        showHintTv.setVisibility(View.VISIBLE);
        nextTv.setText(getString(R.string.words_next));
    }

    /**
     * Used only through a direct run() call, so it never runs on its own thread.
     */
    private Thread playerThread = new Thread() {
        @Override
        public void run() {
            if (NetWorkUtils.isNetworkAvailable(mContext)) {
                TTSUtils.playTTsVoice(wordCurrent.getWord());
            }
        }
    };

    /**
     * Carries the delayed page change from rememberTabClick, with the answer in arg1, to next() on
     * the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NEXT_PAGE:
                    next(msg.arg1);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Set once the last word is remembered, so the next call to next() ends the test instead of
     * moving the card.
     */
    private boolean closeFlag = false;

    private void next(int chosen) {
        // Drops any queued page change, so a manual Next during the delay cannot lead to a second
        // transition.
        handler.removeMessages(NEXT_PAGE);
        // Saves per-word counts again, then opens the result screen with the remembered words and
        // the final lastGroup value.
        if (closeFlag) {
            DBPracticeUtils.updateWordList(mContext, queriedResult);
            closeFlag = false;
            IntentManager.startPracticeResultActivity(mContext, practiceId, queriedResult, lastGroup);
            finish();
        } else {
            // Loads the new word before the roll-out starts, so the views update at the moment the
            // card is off screen.
            if (wordsItems != null && currentIndex < wordsItems.size()) {
                wordCurrent = wordsItems.get(currentIndex);
            }

            YDAnimation.builder(RolloutRightAnimator.class)
                    .addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The views change only after the roll-out ends, so the new word never
                            // shows on the card that is leaving.
                            reset();
                            if (wordsItems != null && currentIndex < wordsItems.size()) {
                                updateWordViews();
                            }

                            YDAnimation.builder(RollInLeftAnimator.class)
                                    .addAnimatorListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            // Taps are re-enabled only after the new card has
                                            // rolled fully in.
                                            onPlayingAnimation = false;
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }
                                    })
                                    .duration(ANIMATION_DURATION)
                                    .playOn(wordGroupView);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    })
                    .duration(ANIMATION_DURATION)
                    .playOn(wordGroupView);
        }

    }

    private void updateLogModel() {
        long now = DateUtils.getNowTimestamp();
        // Adds the foreground time since the last resume before the total is stored.
        if (lastLogTime != 0) {
            logTimeSum += now - lastLogTime;
        }
        int grasped = 0;
        for (WordBookItem wordBookItem : queriedResult) {
            // A word counts as grasped when its right count exceeds its wrong count by at least
            // three. For example, 4 right and 1 wrong gives 3, which counts.
            if (wordBookItem.getRightTimes() - wordBookItem.getWrongTimes() >= 3) {
                grasped++;
            }
        }

        PracticeItem practiceItem = DBPracticeUtils.getSinglePracticeItem(mContext, practiceId);
        if (practiceItem != null) {
            practiceItem.setFinishWordsNum(practiceItem.getFinishWordsNum() + grasped);
            practiceItem.setTotalTime(practiceItem.getTotalTime() + logTimeSum);
            // The practice is marked finished only on its last group, once the grasped total
            // reaches its word count. In every other case lastGroup becomes false for the result
            // screen.
            if (lastGroup && (practiceItem.getFinishWordsNum() >= practiceItem.getWordsNum())) {
                practiceItem.setIsFinish(true);
                lastGroup = true;
                DBPracticeUtils.updatePracticeItemStates(mContext, practiceItem);
            } else {
                lastGroup = false;
            }
            DBPracticeUtils.updatePracticeItemStates(mContext, practiceItem);
        }
        // Each finished group adds one test, its time, its grasped count and its number of
        // answered words to the running log totals.
        wordBookCheckLogModel.setLogTotalTime(wordBookCheckLogModel.getLogTotalTime() + logTimeSum);
        wordBookCheckLogModel.setGrasp(wordBookCheckLogModel.getGrasp() + grasped);
        wordBookCheckLogModel.setTestTimes(wordBookCheckLogModel.getTestTimes() + 1);
        wordBookCheckLogModel.setWordCount(wordBookCheckLogModel.getWordCount() + queriedResult.size());
        DBPracticeUtils.saveLogItem(mContext, wordBookCheckLogModel);
        // The words' counts are saved with the stats, so leaving with Back cannot count them twice.
        DBPracticeUtils.updateWordList(mContext, queriedResult);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the position so initControls can return to the same word after the activity is
        // recreated.
        outState.putInt(CURRENT_INDEX, currentIndex);
    }


    @Override
    public void onBackPressed() {
        HashMap<String,String> hashMap = new HashMap<String, String>();
        hashMap.put("page","Learn");
        // Records the quit event with its page tag before the default Back handling closes the
        // activity.
        MobclickAgent.onEvent(mContext, "WordsQuitClick",hashMap);
        super.onBackPressed();
    }
}
