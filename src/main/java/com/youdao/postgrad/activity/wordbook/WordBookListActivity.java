/*
 * Lists the words of one word book on two swipeable tabs, all words and marked words, and lets the
 * user mark or unmark words, show or hide every definition at once, and re-sort both lists.
 * readIntent stores the book key and TTS flag, refreshData loads the book header and words from
 * the database for that key, and initFragments gives each tab its own fragment and adapter over
 * those lists. The marked list holds the same item objects as the full list, so flags changed on
 * one tab also show on the other once it is redrawn. Each user action also logs an analytics
 * event, and onStop writes the full list back to the database.
 */
package com.youdao.postgrad.activity.wordbook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseBindingActivity;
import com.youdao.postgrad.adapter.WordBookAdapter;
import com.youdao.postgrad.annotation.ViewId;
import com.youdao.postgrad.databinding.ActivityWordBookListBinding;
import com.youdao.postgrad.db.DBPracticeUtils;
import com.youdao.postgrad.fragment.wordbook.WordBookListFragment;
import com.youdao.postgrad.model.wordbook.WordBookInfoItem;
import com.youdao.postgrad.model.wordbook.WordBookItem;
import com.youdao.postgrad.utils.RecyclerVewOnclickListener;
import com.youdao.tools.Toaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordBookListActivity extends BaseBindingActivity implements View.OnClickListener {
    /**
     * Indexes into word_book_sort_array; the sort dialog's which value is matched against these,
     * so their order must follow the array's order.
     */
    public static final int SORT_BY_DEFAULT = 0;
    public static final int SORT_BY_ALPHABET = 1;
    public static final int SORT_BY_RIGHT = 2;
    public static final int SORT_BY_WRONG = 3;

    public static final String testKey = "learner@mail.example@1452846732962";

    private Context mContext;
    private ActivityWordBookListBinding mBinding;
    @ViewId(R.id.sliding_tabs)
    private TabLayout tabLayout;
    @ViewId(R.id.view_pager)
    private ViewPager viewPager;
    @ViewId(R.id.btn_show_explain)
    private TextView showExplainBtn;
    @ViewId(R.id.btn_sort)
    private TextView sortBtn;

    private WordbookListFragmentPagerAdapter fragmentAdapter;
    private WordBookListFragment mainFragment;
    private WordBookListFragment markFragment;
    private WordBookAdapter mainAdapter;
    private WordBookAdapter markAdapter;

    /**
     * Every word of the book; each marked word is also in markedItems as the same object, so a
     * flag set through either list is seen by both.
     */
    private List<WordBookItem> mainItems;
    private List<WordBookItem> markedItems = new ArrayList<>();
    private WordBookInfoItem wordBookInfoItem;
    private boolean needTTS;

    /**
     * Kept index-aligned: position 0 is the all-words page and title, position 1 the marked-words
     * page and title.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();
    /**
     * Static, so it is shared by every instance of this screen and replaced each time readIntent
     * runs.
     */
    private static String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initFragments builds both pages anew; pages the fragment manager restored after a
        // recreation would have no data, so none are restored.
        super.onCreate(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_book_list;
    }

    @Override
    protected void readIntent() {
        Intent intent = getIntent();
        key = intent.getStringExtra("word_book_key");
        needTTS = intent.getBooleanExtra("word_book_need_tts", false);
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        this.mContext = this;
        this.mBinding = (ActivityWordBookListBinding) this.binding;

        // The title shows once, in toolbar_title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mBinding.toolbarTitle.setText(getTitle());

        // refreshData must come first, because initFragments hands the lists it fills to the
        // fragments.
        refreshData();
        initFragments();
    }

    @Override
    protected void setListeners() {
        this.showExplainBtn.setOnClickListener(this);
        this.sortBtn.setOnClickListener(this);
    }

    /**
     * Loads the header and the words for key, turns each <br> in a definition into a newline for
     * plain-text display, and appends each collected word to markedItems.
     */
    private void refreshData() {
        this.wordBookInfoItem = DBPracticeUtils.getWordBookInfoItem(mContext, key);
        this.mainItems = DBPracticeUtils.getWordBookList(mContext, key);
        for (WordBookItem wordBookItem : this.mainItems) {
            wordBookItem.setDefinition(wordBookItem.getDefinition().replaceAll("<br>", "\n"));
            if (wordBookItem.isCollect()) {
                this.markedItems.add(wordBookItem);
            }
        }
        this.mBinding.headLayout.setWordheader(this.wordBookInfoItem);
    }

    /**
     * Each tab gets its own fragment and adapter. Listeners on the main adapter edit mainItems,
     * listeners on the marked adapter edit markedItems, and each listener redraws both adapters.
     */
    private void initFragments() {
        this.mainFragment = new WordBookListFragment();
        this.markFragment = new WordBookListFragment();

        mainAdapter = new WordBookAdapter();
        markAdapter = new WordBookAdapter();
        mainAdapter.setOnMainClickListener(mainOnGroupClickLisener);
        markAdapter.setOnMainClickListener(markOnGroupClickLisener);
        mainAdapter.setOnCollectClickListener(mainOnclickListener);
        markAdapter.setOnCollectClickListener(markOnclickListener);

        this.mainFragment.setData(this.needTTS, mainAdapter, this.mainItems);
        this.markFragment.setData(this.needTTS, markAdapter, this.markedItems);

        fragments.add(this.mainFragment);
        fragments.add(this.markFragment);

        // set titles
        titles.add(getString(R.string.all));
        titles.add(getString(R.string.marked));

        fragmentAdapter = new WordbookListFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        // With two pages a limit of 2 keeps both pages attached while the user swipes, so neither
        // is rebuilt.
        this.viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Sent on every page change, whichever tab is selected.
                MobclickAgent.onEvent(mContext, "ViewMarkTabClick");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Reads the outer fragments and titles lists on each call, so they must be filled before this
     * adapter is set on the pager.
     */
    public class WordbookListFragmentPagerAdapter extends FragmentPagerAdapter {
        public WordbookListFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Toggles the collect flag of the word at this position in mainItems. Marking appends the word
     * to the end of markedItems whatever sort order is active; unmarking takes it out with
     * remove(Object).
     */
    private RecyclerVewOnclickListener mainOnclickListener = new RecyclerVewOnclickListener() {
        @Override
        public void onClick(Context ctx, int position) {
            Map<String, String> map = new HashMap<>();
            map.put("word", mainItems.get(position).getWord());
            MobclickAgent.onEvent(mContext, "ViewMarkClick", map);
            if (mainItems.get(position).isCollect()) {
                mainItems.get(position).setIsCollect(false);
                markedItems.remove(mainItems.get(position));
                Toaster.showMsg(mContext, getString(R.string.toast_mark_cancel));
            } else {
                mainItems.get(position).setIsCollect(true);
                markedItems.add(mainItems.get(position));
                Toaster.showMsg(mContext, getString(R.string.toast_marked));
            }
            // Only this main row changed, but the marked list may have gained or lost a row, so
            // the marked tab is redrawn in full.
            mainAdapter.notifyItemChanged(position);
            markAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Here every row is already marked, so a click can only unmark. The flag is cleared and the
     * word dropped from markedItems by index while position still points at it; the object stays
     * in mainItems, so the main tab is redrawn to show it unmarked.
     */
    private RecyclerVewOnclickListener markOnclickListener = new RecyclerVewOnclickListener() {
        @Override
        public void onClick(Context ctx, int position) {
            Map<String, String> map = new HashMap<>();
            map.put("word", markedItems.get(position).getWord());
            MobclickAgent.onEvent(mContext, "ViewMarkClick", map);
            markedItems.get(position).setIsCollect(false);
            Toaster.showMsg(mContext, getString(R.string.toast_mark_cancel));

            markedItems.remove(position);
            markAdapter.notifyDataSetChanged();
            mainAdapter.notifyDataSetChanged();
        }
    };

    /**
     * A row's state lives in its item, which the marked tab may share, so both tabs are redrawn.
     */
    private RecyclerVewOnclickListener mainOnGroupClickLisener = new RecyclerVewOnclickListener() {
        @Override
        public void onClick(Context ctx, int position) {
            mainAdapter.notifyItemChanged(position);
            markAdapter.notifyDataSetChanged();
        }
    };

    private RecyclerVewOnclickListener markOnGroupClickLisener = new RecyclerVewOnclickListener() {
        @Override
        public void onClick(Context ctx, int position) {
            markAdapter.notifyItemChanged(position);
            mainAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Case-insensitive order by word; any pair holding a null compares equal.
     */
    private Comparator<WordBookItem> alphabetComparator = new Comparator<WordBookItem>() {
        @Override
        public int compare(WordBookItem lhs, WordBookItem rhs) {
            if (null != lhs && null != rhs) {
                return lhs.getWord().toLowerCase().compareTo(rhs.getWord().toLowerCase());
            }
            return 0;
        }
    };

    /**
     * Ascending by id, which the default sort choice uses.
     */
    private Comparator<WordBookItem> idComparator = new Comparator<WordBookItem>() {
        @Override
        public int compare(WordBookItem lhs, WordBookItem rhs) {
            if (null != lhs && null != rhs) {
                return lhs.getId().compareTo(rhs.getId());
            }
            return 0;
        }
    };

    /**
     * Descending by wrong count: counts 2, 5, 0 sort as 5, 2, 0. Ties compare equal, and
     * Collections.sort is stable, so tied words keep their present order.
     */
    private Comparator<WordBookItem> wrongComparator = new Comparator<WordBookItem>() {
        @Override
        public int compare(WordBookItem lhs, WordBookItem rhs) {
            if (null != lhs && null != rhs) {
                return lhs.getWrongTimes() > rhs.getWrongTimes() ? -1 : (lhs.getWrongTimes() < rhs.getWrongTimes() ? 1 : 0);
            }
            return 0;
        }
    };

    /**
     * Descending by right count, built the same way as wrongComparator.
     */
    private Comparator<WordBookItem> rightComparator = new Comparator<WordBookItem>() {
        @Override
        public int compare(WordBookItem lhs, WordBookItem rhs) {
            if (null != lhs && null != rhs) {
                return lhs.getRightTimes() > rhs.getRightTimes() ? -1 : (lhs.getRightTimes() < rhs.getRightTimes() ? 1 : 0);
            }
            return 0;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_show_explain:
                Map<String, String> map = new HashMap<>();
                // If every main item already shows its definition, the button hides all of them;
                // any other count shows all of them. Counted from the items, since a row toggled
                // on the marked tab changes only that tab's count.
                int shown = 0;
                for (WordBookItem item : mainItems) {
                    shown += item.getShowDescription() ? 1 : 0;
                }
                // With 10 words and 10 shown, every definition is hidden; with 9 shown, all are
                // shown. An empty list gives 0 == 0 and takes the hide branch.
                if (shown == mainItems.size()) {
                    map.put("status", "hide");
                    hideAllDescriptions();
                } else {
                    map.put("status", "show");
                    showAllDescriptions();
                }
                MobclickAgent.onEvent(mContext, "ViewExplainClick", map);
                // Flags were changed on the shared items, so both tabs redraw.
                mainFragment.notifyDataSetChanged();
                markFragment.notifyDataSetChanged();
                break;

            case R.id.btn_sort:
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setItems(R.array.word_book_sort_array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> sortMap = new HashMap<>();
                        switch (which) {
                            case SORT_BY_DEFAULT:
                                sortMap.put("choice", "default");
                                // Each choice sorts markedItems with the same comparator as
                                // mainItems, so both tabs list words in the same order.
                                if (null != mainItems) {
                                    Collections.sort(mainItems, idComparator);
                                    Collections.sort(markedItems, idComparator);
                                    mainFragment.notifyDataSetChanged();
                                    markFragment.notifyDataSetChanged();
                                }
                                break;
                            case SORT_BY_ALPHABET:
                                sortMap.put("choice", "alphabet");
                                if (null != mainItems) {
                                    Collections.sort(mainItems, alphabetComparator);
                                    Collections.sort(markedItems, alphabetComparator);
                                    mainFragment.notifyDataSetChanged();
                                    markFragment.notifyDataSetChanged();
                                }
                                break;
                            case SORT_BY_RIGHT:
                                sortMap.put("choice", "right");
                                if (null != mainItems) {
                                    Collections.sort(mainItems, rightComparator);
                                    Collections.sort(markedItems, rightComparator);
                                    mainFragment.notifyDataSetChanged();
                                    markFragment.notifyDataSetChanged();
                                }
                                break;
                            case SORT_BY_WRONG:
                                sortMap.put("choice", "wrong");
                                if (null != mainItems) {
                                    Collections.sort(mainItems, wrongComparator);
                                    Collections.sort(markedItems, wrongComparator);
                                    mainFragment.notifyDataSetChanged();
                                    markFragment.notifyDataSetChanged();
                                }
                                break;
                        }
                        MobclickAgent.onEvent(mContext, "ViewRankClick", sortMap);
                        // which indexes the same array the dialog listed, so the button shows the
                        // label of the chosen order.
                        sortBtn.setText(getResources().getStringArray(R.array.word_book_sort_array)[which]);
                        mainAdapter.setSortType(which);
                        markAdapter.setSortType(which);
                    }
                });
                builder.create().show();
                break;
        }
    }

    @Override
    protected void onStop() {
        // mainItems holds every word, each marked one included, so saving it alone covers both
        // tabs; this runs each time the screen stops.
        DBPracticeUtils.updateWordList(mContext, mainItems);
        super.onStop();
    }

    /**
     * Looping mainItems alone also reaches every marked word, since those are the same objects.
     * Each fragment's shown count is then set to the size of its own list.
     */
    public void showAllDescriptions() {
        for (WordBookItem item : mainItems) {
            item.setShowDescription(true);
        }
        this.mainFragment.setShownCount(this.mainItems.size());
        this.markFragment.setShownCount(this.markedItems.size());
    }

    /**
     * Clears the flag on every word, marked ones included through the shared objects, and sets
     * both shown counts to 0.
     */
    public void hideAllDescriptions() {
        for (WordBookItem wordBookItem : mainItems) {
            wordBookItem.setShowDescription(false);
        }
        this.mainFragment.setShownCount(0);
        this.markFragment.setShownCount(0);
    }
}
