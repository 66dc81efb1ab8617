/*
 * Feeds a RecyclerView home screen with a header row, an optional block of practice cards, an
 * optional "see all" row, a second header, and then the info stream, which is paged in by a scroll
 * listener. getItemCount recomputes the shared layout fields (hasPractice, titleNumber,
 * showAllMinePractice). getItemViewType and onBindViewHolder then turn an adapter position into a
 * row kind and a list index using those fields, so they depend on getItemCount having run after
 * the lists last changed. Callers feed pages through setMainInfo or the setters and reopen paging
 * with setLoaded once a page arrives.
 */
package com.youdao.postgrad.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.youdao.device.YDDevice;
import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.MainActivity;
import com.youdao.postgrad.common.util.IntentManager;
import com.youdao.postgrad.model.main.MainInfo;
import com.youdao.postgrad.model.main.MainInfoItem;
import com.youdao.postgrad.model.practice.PracticeItem;
import com.youdao.postgrad.utils.RecyclerVewOnclickListener;
import com.youdao.postgrad.view.loadmoreRecyclerView.OnLoadMoreListener;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydimage.YDNetworkImageView;
import com.youdao.ydinternet.VolleyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.joda.time.Duration;

public class MainInfoRcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cap on practice rows only when they are the user's own; a recommended list is shown in full,
     * and an own list longer than this gains one "see all" row.
     */
    private final static int PRACTICE_SHOW_NUMBER = 3;
    private List<MainInfoItem> mList = null;
    private List<PracticeItem> mPracticesList = null;
    /**
     * Chooses the own-practice card and header layout over the recommended one, and enables the
     * cap above.
     */
    private boolean hasMinePractice = false;
    /**
     * Recomputed in every getItemCount call: true only when the practice list is non-null and
     * non-empty.
     */
    private boolean hasPractice = false;
    /**
     * Taken from the parent in onCreateViewHolder; bind code and click handlers read it, which
     * works because a holder is always created before it is bound.
     */
    private Context mContext;
    /**
     * Either 0 or 1; getItemCount sets it to 1 only for an own-practice list longer than
     * PRACTICE_SHOW_NUMBER.
     */
    private int showAllMinePractice = 0;
    /**
     * Number of header rows: getItemCount sets it to 1, or to 2 when practices exist, because a
     * second header then sits above the info stream.
     */
    private int titleNumber = 0;

    /**
     * Besides storing the lists, wires load-more paging into the given RecyclerView; the lists are
     * kept by reference, not copied here.
     */
    public MainInfoRcAdapter(List<MainInfoItem> list, List<PracticeItem> practices, boolean hasMinePractice, RecyclerView loadMoreRecyclerView) {
        this.mList = list;
        this.mPracticesList = practices;
        this.hasMinePractice = hasMinePractice;
        // Paging is attached only for a LinearLayoutManager present at construction; with any
        // other manager, or one set later, onLoadMore is never called.
        if (loadMoreRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) loadMoreRecyclerView.getLayoutManager();
            loadMoreRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 20 rows and the last visible at position 15, 20 <= 15 + 5
                    // holds and a load starts; at position 14 it does not.
                    if (!loading && !stopLoadMore && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so further loads stay blocked
                        // until setLoaded is called.
                        loading = true;
                    }
                }
            });
        }
    }

    /**
     * Set only by the info-only constructor; when null, info rows get no position-based click
     * handler, though ItemViewHolder still handles its own clicks.
     */
    private RecyclerVewOnclickListener itemClickListener;

    /**
     * Info items only; a row click goes to listener with the index into list.
     */
    public MainInfoRcAdapter(List<MainInfoItem> list, RecyclerVewOnclickListener listener, RecyclerView loadMoreRecyclerView) {
        this(list, null, false, loadMoreRecyclerView);
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Cached for onBindViewHolder, which has no parent view of its own.
        mContext = viewGroup.getContext();
        // 8: progress, 1: title, 5: see all, 2: recommended practice, 3: own practice, 6: info item, else image item
        if (viewType == MainInfoItem.VIEW_PROG) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progressbar_layout, viewGroup, false);
            viewHolder = new ProgressViewHolder(view);
        } else if (viewType == MainInfoItem.VIEW_TITLE) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_practice_title_item, viewGroup, false);
            viewHolder = new TitleItemViewHolder(view);
        } else if (viewType == MainInfoItem.VIEW_ALL) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_practice_see_all_item, viewGroup, false);
            viewHolder = new AllItemViewHolder(view);
        } else if (viewType == MainInfoItem.VIEW_PRACTICE_RECOMMEND) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_practice_recommend_item, viewGroup, false);
            viewHolder = new PracticeRecommendItemViewHolder(view);
        } else if (viewType == MainInfoItem.VIEW_PRACTICE_MINE) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_practice_mine_item, viewGroup, false);
            viewHolder = new PracticeMineItemViewHolder(view);
        } else if (viewType == MainInfoItem.VIEW_NORMAL) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_main_info_item, viewGroup, false);
            viewHolder = new ItemViewHolder(view, mContext);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_main_image_item, viewGroup, false);
            viewHolder = new ItemViewHolder(view, mContext);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Header rows are position 0 and, when practices exist, the header just before the info
        // stream; position 0 gets the first texts in each branch.
        if (viewHolder instanceof TitleItemViewHolder) {
            TitleItemViewHolder titleHolder = (TitleItemViewHolder) viewHolder;
            // Checked before hasPractice, so with own practices enabled but an empty list the sole
            // header still shows the own-practice texts and buttons. When neither flag holds, no
            // text or listener is set here.
            if (hasMinePractice) {
                if (position == 0) {
                    titleHolder.tvPracticeType.setText(mContext.getText(R.string.practice_mine));
                    titleHolder.tvAdd.setText(mContext.getText(R.string.practice_add));
                    titleHolder.tvManageAll.setText(mContext.getText(R.string.practice_manage));
                    titleHolder.tvAdd.setVisibility(View.VISIBLE);
                    titleHolder.tvManageAll.setVisibility(View.VISIBLE);
                } else {
                    titleHolder.tvPracticeType.setText(mContext.getText(R.string.practice_hot_recommend));
                    titleHolder.tvAdd.setVisibility(View.INVISIBLE);
                    titleHolder.tvManageAll.setVisibility(View.INVISIBLE);
                }
                titleHolder.tvAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mContext, "HomeAddBtnClick");
                        IntentManager.mainActivityGoTab(mContext, MainActivity.PRACTICE_TAB_NUM);
                    }
                });
                titleHolder.tvManageAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mContext, "HomeManageBtnClick");
                        IntentManager.startMinePracticeActivity(mContext);
                    }
                });
            } else if (hasPractice) {
                if (position == 0) {
                    titleHolder.tvPracticeType.setText(mContext.getText(R.string.practice_recommend));
                    titleHolder.tvManageAll.setText(mContext.getText(R.string.practice_all));
                    titleHolder.tvAdd.setVisibility(View.INVISIBLE);
                    titleHolder.tvManageAll.setVisibility(View.VISIBLE);
                } else {
                    titleHolder.tvPracticeType.setText(mContext.getText(R.string.practice_hot_recommend));
                    titleHolder.tvAdd.setVisibility(View.INVISIBLE);
                    titleHolder.tvManageAll.setVisibility(View.INVISIBLE);
                }
                titleHolder.tvManageAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mContext, "HomeAllBtnClick");
                        IntentManager.mainActivityGoTab(mContext, MainActivity.PRACTICE_TAB_NUM);
                    }
                });
            }
        } else if (viewHolder instanceof AllItemViewHolder) {
            // nothing to bind: the "see all" row has no per-item data
        } else if (viewHolder instanceof PracticeRecommendItemViewHolder) {
            PracticeRecommendItemViewHolder ivh = (PracticeRecommendItemViewHolder) viewHolder;
            // Practice rows start at position 1, right after the first header, so position 1 maps
            // to index 0.
            final PracticeItem data = mPracticesList.get(position - 1);

            // Title
            ivh.tvTitle.setText(data.getName());
            // SubTitle
            ivh.tvSubTitle.setText(data.getHomeTag());
            // 参与人数
            ivh.tvNumber.setText(String.format(mContext.getText(R.string.practice_participate).toString(), (int) data.getJoin()));
            // The "added" badge is always hidden on home-screen recommended cards.
            ivh.tvAdded.setVisibility(View.INVISIBLE);

            // 图片
            ivh.ivBackground.setErrorImageResId(R.drawable.bg_practice_default);
            ivh.ivBackground.setImageUrl(data.getHeadImg(), VolleyManager.getInstance().getImageLoader());

            // 点击事件
            ivh.rlPracticeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    // Login state is logged as the string "true" or "false" alongside the practice
                    // name.
                    map.put("status", String.valueOf(YDLoginManager.getInstance(mContext).isLogin()));
                    map.put("name", data.getName());
                    MobclickAgent.onEvent(mContext, "HomePracticeCardClick", map);
                    IntentManager.startPracticeDetailActivity(mContext, data.getId());
                }
            });

        } else if (viewHolder instanceof PracticeMineItemViewHolder) {
            PracticeMineItemViewHolder pmv = (PracticeMineItemViewHolder) viewHolder;
            // Same offset as recommended cards: position 1 is index 0.
            final PracticeItem data = mPracticesList.get(position - 1);


            pmv.tvPracticeTitle.setText(data.getName());
            pmv.btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentManager.startPracticeDetailActivity(mContext, data.getId());
                }
            });
            pmv.rlPracticeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentManager.startPracticeDetailActivity(mContext, data.getId());

                }
            });

            // A practice counts as started once any time has been recorded on it, which switches
            // the button from start to continue.
            boolean joined;
            long finishNum = data.getFinishWordsNum();
            if (data.getTotalTime() > 0) {
                joined = true;
            } else {
                joined = false;
            }

            if (joined) {
                pmv.btnStart.setText(mContext.getText(R.string.practice_continue));
            } else {
                pmv.btnStart.setText(mContext.getText(R.string.practice_start));
            }
            pmv.tvNumber.setText(finishNum + "/" + data.getWordsNum());
            // Integer percent, rounded down: 37 of 120 words gives 3700 / 120 = 30, shown as
            // "30%"; a zero word count shows 0 instead of dividing.
            int percent = 0;
            if (data.getWordsNum() != 0) {
                percent = (int) (100 * finishNum / data.getWordsNum());
            }
            pmv.progressBarPercent.setProgress(percent);
            pmv.tvPercent.setText(percent + "%");
            // Joda's Duration takes milliseconds, so totalTime is read as ms: 125000 ms gives 2
            // whole minutes.
            Duration duration = new Duration(data.getTotalTime());
            pmv.tvHour.setText(duration.getStandardMinutes() + "分钟");
            pmv.tvCard.setText(data.getTotalSign() + "");
        } else if (viewHolder instanceof ItemViewHolder) {
            // Info rows, both the text layout and the image layout; the info index is the position
            // minus every row above the stream.
            int curType;
            ItemViewHolder ivh = (ItemViewHolder) viewHolder;
            curType = getItemViewType(position);
            int practiceSize = 0;
            if (mPracticesList != null) {
                // Same shown-practice count as getItemCount: own lists are capped at
                // PRACTICE_SHOW_NUMBER, recommended ones are not.
                practiceSize = (mPracticesList.size() > PRACTICE_SHOW_NUMBER && hasMinePractice) ? PRACTICE_SHOW_NUMBER : mPracticesList.size();
            }
            // Example: 5 own practices give 3 cards, 2 headers and 1 see-all row, so position 6
            // reads mList index 6 - 2 - 3 - 1 = 0.
            final MainInfoItem data = mList.get(position - titleNumber - practiceSize - showAllMinePractice);
            // Hands the item to the holder so its click handler, set in the holder's constructor,
            // acts on the row now bound.
            ivh.setData(data);
            if (itemClickListener != null) {
                // Captured as a final copy so the click reports the index bound now, not one read
                // later.
                final int index = position - titleNumber - practiceSize - showAllMinePractice;
                ivh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onClick(mContext, index);
                    }
                });
            }
            if (curType == MainInfoItem.VIEW_NORMAL) {
                ivh.imageView.setImageUrl(data.getImgUrl(), VolleyManager.getInstance().getImageLoader());
                ivh.tvTitle.setText(data.getTitle());
                ivh.tvContent.setText(data.getContent());
                // createTime is taken as epoch milliseconds and shown as a year.month.day date in
                // the device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                Date date = new Date(data.getCreateTime());
                ivh.tvDate.setText(sdf.format(date));
            } else {
                ivh.imageView.setImageUrl(data.getImgUrl(), VolleyManager.getInstance().getImageLoader());
                // The image keeps the item's aspect ratio across the full screen width: 1080 px
                // wide with scale 0.5 gives a 540 px tall image.
                int width = YDDevice.getDefaultDisplayMetrics(mContext).widthPixels;
                double scale = data.getScale();
                int height = (int) (width * scale);
                ViewGroup.LayoutParams lp = ivh.imageView.getLayoutParams();
                lp.height = height;
                ivh.imageView.setLayoutParams(lp);
            }
        } else if (viewHolder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Card for one of the user's own practices: title, start or continue button, word progress,
     * minutes spent and sign-in count.
     */
    public static class PracticeMineItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPracticeTitle;
        private Button btnStart;
        private TextView tvPercent;
        private TextView tvNumber;
        private TextView tvHour;
        private TextView tvCard;
        private ProgressBar progressBarPercent;
        private RelativeLayout rlPracticeContainer;

        public PracticeMineItemViewHolder(View v) {
            super(v);
            rlPracticeContainer = (RelativeLayout) v.findViewById(R.id.rl_practice_mine_container);
            tvPracticeTitle = (TextView) v.findViewById(R.id.tv_practice_mine_title);
            btnStart = (Button) v.findViewById(R.id.btn_start);
            tvPercent = (TextView) v.findViewById(R.id.tv_percent);
            tvNumber = (TextView) v.findViewById(R.id.tv_number);
            tvHour = (TextView) v.findViewById(R.id.tv_hour_cost);
            tvCard = (TextView) v.findViewById(R.id.tv_card);
            progressBarPercent = (ProgressBar) v.findViewById(R.id.progress_percent);
        }
    }

    /**
     * Card for a recommended practice: network background image, title, tag line and join count.
     */
    public static class PracticeRecommendItemViewHolder extends RecyclerView.ViewHolder {
        private YDNetworkImageView ivBackground;
        private TextView tvTitle;
        private TextView tvSubTitle;
        private TextView tvAdded;
        private TextView tvNumber;
        private View rlPracticeContainer;

        public PracticeRecommendItemViewHolder(View v) {
            super(v);
            rlPracticeContainer = v.findViewById(R.id.rl_practice_recommend_item);
            ivBackground = (YDNetworkImageView) v.findViewById(R.id.bg_image);
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            tvAdded = (TextView) v.findViewById(R.id.tv_added);
            tvSubTitle = (TextView) v.findViewById(R.id.tv_sub_title);
            tvNumber = (TextView) v.findViewById(R.id.tv_number);

        }
    }

    /**
     * Header row; the same three views serve both the top header and the one above the info
     * stream.
     */
    public static class TitleItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPracticeType;
        private TextView tvManageAll;
        private TextView tvAdd;

        public TitleItemViewHolder(View v) {
            super(v);
            tvPracticeType = (TextView) v.findViewById(R.id.tv_practice_type);
            tvManageAll = (TextView) v.findViewById(R.id.tv_manage_all);
            tvAdd = (TextView) v.findViewById(R.id.tv_add);
        }

    }

    /**
     * "See all" row; its click handler is fixed at creation because the row carries no per-item
     * data, and it opens the user's practice list.
     */
    public static class AllItemViewHolder extends RecyclerView.ViewHolder {
        public AllItemViewHolder(View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(v.getContext(), "HomeViewAllClick");
                    IntentManager.startMinePracticeActivity(v.getContext());
                }
            });
        }

    }

    /**
     * Footer row shown while a page loads; binding sets it to indeterminate mode.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Shared by the text and image info layouts; on the image layout, views that layout lacks come
     * back null from findViewById.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final YDNetworkImageView imageView;
        private final TextView tvTitle;
        private final TextView tvContent;
        private final TextView tvDate;
        private Context mContext;
        private MainInfoItem data;

        /**
         * Must run before a click reaches this holder; onBindViewHolder calls it on every bind, so
         * the click always acts on the current item.
         */
        public void setData(MainInfoItem data) {
            this.data = data;
        }

        public ItemViewHolder(View itemView, Context context) {
            super(itemView);
            mContext = context;
            imageView = (YDNetworkImageView) itemView.findViewById(R.id.item_image);
            tvTitle = (TextView) itemView.findViewById(R.id.item_title);
            tvContent = (TextView) itemView.findViewById(R.id.item_content);
            tvDate = (TextView) itemView.findViewById(R.id.item_date);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hashtable rejects null values, so the click URL or post id logged below must
                    // not be null.
                    Map<String, String> params = new Hashtable<>();
                    // Only outbound links and community posts react; any other action type is a
                    // no-op.
                    switch (data.parseActionType()) {
                        // open web page
                        case MainInfoItem.TYPE_ACTION_OUT_LINK:
                            params.put("url", data.getClickUrl());
                            MobclickAgent.onEvent(mContext, "HomeStreamClick", params);
                            IntentManager.startWebviewActivity(mContext, data.getTitle(), data.getClickUrl());
                            break;
                        // open community post
                        case MainInfoItem.TYPE_ACTION_POST:
                            // The post id is logged under the same "url" key that links use, so
                            // both actions share one event shape.
                            params.put("url", data.getPostId());
                            MobclickAgent.onEvent(mContext, "HomeStreamClick", params);
                            IntentManager.startCommunityActivity(mContext, data.getPostId());
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        public YDNetworkImageView getImageView() {
            return imageView;
        }

        public TextView getTvTitle() {
            return tvTitle;
        }

        public TextView getTvContent() {
            return tvContent;
        }

        public TextView getTvDate() {
            return tvDate;
        }
    }

    /**
     * Example layout with 5 own practices and 10 info items: 0 header, 1 to 3 practice cards, 4
     * see-all, 5 header, 6 to 15 info items. Reads the fields set by getItemCount, so it is
     * correct only after that call.
     */
    @Override
    public int getItemViewType(int position) {
        // 1: title, 2: recommended practice, 3: own practice, 5: see all, else the info item's own type
        if (position == 0) {
            return MainInfoItem.VIEW_TITLE;
        } else {
            if (hasPractice) {
                // Positions 1 up to the shown-practice count are practice cards; the layout
                // depends only on hasMinePractice.
                if (position <= mPracticesList.size() && (position <= (mPracticesList.size() > PRACTICE_SHOW_NUMBER && hasMinePractice ? PRACTICE_SHOW_NUMBER : mPracticesList.size()))) {
                    return hasMinePractice ? MainInfoItem.VIEW_PRACTICE_MINE : MainInfoItem.VIEW_PRACTICE_RECOMMEND;
                } else if (showAllMinePractice > 0 && position <= ((mPracticesList.size() > PRACTICE_SHOW_NUMBER && hasMinePractice ? PRACTICE_SHOW_NUMBER : mPracticesList.size()) + showAllMinePractice)) {
                    return MainInfoItem.VIEW_ALL;
                } else if (position <= ((mPracticesList.size() > PRACTICE_SHOW_NUMBER && hasMinePractice ? PRACTICE_SHOW_NUMBER : mPracticesList.size()) + showAllMinePractice + 1)) {
                    return MainInfoItem.VIEW_TITLE;
                } else {
                    // Everything later is an info item, whose own UI type picks the text or image
                    // layout.
                    return mList.get(position - (mPracticesList.size() > PRACTICE_SHOW_NUMBER && hasMinePractice ? PRACTICE_SHOW_NUMBER : mPracticesList.size()) - titleNumber - showAllMinePractice).parseUIType();
                }
            } else {
                // Without practices, only one header precedes the stream, so position 1 is mList
                // index 0.
                return mList.get(position - titleNumber).parseUIType();
            }
        }
    }

    /**
     * Also recomputes hasPractice, titleNumber and showAllMinePractice from the current lists, so
     * list changes take effect only once this runs again.
     */
    @Override
    public int getItemCount() {
        titleNumber = 1;
        showAllMinePractice = 0;
        // A null or empty practice list leaves one header plus the info items, e.g. 10 items give
        // 11 rows.
        if (mPracticesList == null || mPracticesList.size() == 0) {
            hasPractice = false;
            return mList.size() + titleNumber;
        } else {
            hasPractice = true;
            if (mPracticesList.size() > 0) {
                titleNumber++;
                // A see-all row is added only for own practices beyond the cap, e.g. 5 own
                // practices show 3 cards plus this row.
                if (hasMinePractice && mPracticesList.size() > PRACTICE_SHOW_NUMBER) {
                    showAllMinePractice = 1;
                }
            }
            // Example: 10 items, 5 own practices: 10 + 3 + 2 headers + 1 see-all gives 16 rows; 5
            // recommended ones give 10 + 5 + 2 = 17.
            return mList.size() + (mPracticesList.size() > PRACTICE_SHOW_NUMBER && hasMinePractice ? PRACTICE_SHOW_NUMBER : mPracticesList.size()) + titleNumber + showAllMinePractice;
        }
    }

    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Reopens paging after a page has arrived; until then the scroll listener triggers no further
     * loads.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * While true, scrolling never triggers onLoadMore, whatever the loading state.
     */
    public void setStopLoadMore(boolean stopLoadMore) {
        this.stopLoadMore = stopLoadMore;
    }

    private boolean stopLoadMore = false;

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    private boolean loading;
    /**
     * Load-more starts once the last visible row is within this many rows of the end.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    private MainInfo mainInfo;

    public MainInfo getMainInfo() {
        return mainInfo;
    }

    /**
     * A null mainInfo leaves both lists unchanged, and an info line absent from it leaves mList
     * unchanged.
     */
    public void setMainInfo(MainInfo mainInfo) {
        this.mainInfo = mainInfo;
        if (this.mainInfo != null && this.mainInfo.getInfoLine() != null) {
            this.mList = this.mainInfo.getInfoLine().getList();
        }
        // Recommended practices replace the list only in recommended mode, so a list of the user's
        // own practices is kept.
        if (!hasMinePractice && mainInfo != null) {
            this.mPracticesList = this.mainInfo.getRecommendPractice();
        }
    }

    public List<MainInfoItem> getmList() {
        return mList;
    }

    /**
     * Replaces the reference; the layout fields follow only after the next getItemCount.
     */
    public void setmList(List<MainInfoItem> mList) {
        this.mList = mList;
    }

    public List<PracticeItem> getmPracticesList() {
        return mPracticesList;
    }

    /**
     * A null or empty list hides the practice block and its second header on the next
     * getItemCount.
     */
    public void setmPracticesList(List<PracticeItem> mPracticesList) {
        this.mPracticesList = mPracticesList;
    }

    /**
     * Also switches header texts, card layout and the cap; getItemCount must run again before
     * positions are valid.
     */
    public void setHasMinePractice(boolean hasMinePractice) {
        this.hasMinePractice = hasMinePractice;
    }
}
