/*
 * Lays out two course sections in one list, each preceded by a header row. Positions are computed
 * from myRows, which counts the header plus the owned courses only when they are shown and
 * present. getItem maps a position to a course, or to null for a header, and the view type,
 * enabled state and drawing all follow from that null. Owned courses show progress and live
 * status; recommended ones show the price, a struck-through original price and the enrolment
 * count.
 */
package com.youdao.postgrad.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youdao.postgrad.R;
import com.youdao.postgrad.model.course.CourseItem;
import com.youdao.ydimage.YDNetworkImageView;
import com.youdao.ydinternet.VolleyManager;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Course list: a "my courses" section (when shown and not empty) and a "recommended" section,
 * each under a header row. The two lists are the fragment's own, refilled in place.
 */
public class CourseAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<CourseItem> mMyCourses;
    private final List<CourseItem> mRecommendCourses;
    /**
     * This starts false, so the owned section stays hidden until setShowMyCourse(true). The caller
     * must call notifyDataSetChanged for the change to appear.
     */
    private boolean mShowMyCourse;

    public CourseAdapter(Context context, List<CourseItem> myCourses, List<CourseItem> recommendCourses) {
        mContext = context;
        mMyCourses = myCourses;
        mRecommendCourses = recommendCourses;
    }

    public void setShowMyCourse(boolean show) {
        mShowMyCourse = show;
    }

    private int myRows() {
        return mShowMyCourse && !mMyCourses.isEmpty() ? mMyCourses.size() + 1 : 0;
    }

    @Override
    public int getCount() {
        // Example: 2 owned courses shown and 3 recommended give 3 + 4 = 7 rows; an empty section
        // adds no header.
        return myRows() + (mRecommendCourses.isEmpty() ? 0 : mRecommendCourses.size() + 1);
    }

    /**
     * The course at position, null for a header row.
     */
    @Override
    public CourseItem getItem(int position) {
        int my = myRows();
        if (position < my) {
            return position == 0 ? null : mMyCourses.get(position - 1);
        }
        // Continuing the example, position 3 is the second header, and position 4 maps to
        // recommended index 4 - 3 - 1 = 0.
        return position == my ? null : mRecommendCourses.get(position - my - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Headers and course rows use different layouts, and separate view types make sure each
        // gets a recycled convertView of its own kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) == null ? 0 : 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Header rows are not clickable or selectable; isEnabled marks only course rows.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position) != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseItem item = getItem(position);
        // Uses the same boundary as getItem, so a header inside the first block is the owned
        // section's header.
        boolean mine = position < myRows();
        if (item == null) {
            TextView header = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(mContext).inflate(R.layout.item_course_header, parent, false));
            header.setText(mine ? R.string.course_mine : R.string.course_recommend);
            return header;
        }
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_course, parent, false);
        YDNetworkImageView image = (YDNetworkImageView) row.findViewById(R.id.iv_course_image);
        image.setDefaultImageResId(R.drawable.bg_course_default);
        image.setErrorImageResId(R.drawable.bg_course_default);
        image.setImageUrl(item.getCourseAppImage(), VolleyManager.getInstance().getImageLoader());
        ((TextView) row.findViewById(R.id.tv_course_title)).setText(item.getCourseTitle());
        ((TextView) row.findViewById(R.id.tv_course_time)).setText(item.getCourseTime());
        TextView salePrice = (TextView) row.findViewById(R.id.tv_course_sale_price);
        TextView originalPrice = (TextView) row.findViewById(R.id.tv_course_original_price);
        TextView userNum = (TextView) row.findViewById(R.id.tv_course_user_num);
        TextView progress = (TextView) row.findViewById(R.id.tv_course_progress);
        TextView live = (TextView) row.findViewById(R.id.tv_course_live);
        // Every field's visibility is set on each call because recycled rows keep the previous
        // course's state.
        salePrice.setVisibility(mine ? View.GONE : View.VISIBLE);
        userNum.setVisibility(mine ? View.GONE : View.VISIBLE);
        progress.setVisibility(mine ? View.VISIBLE : View.GONE);
        originalPrice.setVisibility(View.GONE);
        live.setVisibility(View.GONE);
        if (mine) {
            progress.setText(mContext.getString(R.string.course_progress, item.getIndex(), item.getTotalCourses()));
            if (item.isLive()) {
                live.setText(R.string.course_living);
                live.setVisibility(View.VISIBLE);
            } else if (item.getNextLiveTime() > System.currentTimeMillis()) {
                live.setText(mContext.getString(R.string.course_next_live,
                        DateFormat.format("MM-dd HH:mm", item.getNextLiveTime())));
                live.setVisibility(View.VISIBLE);
            }
        } else {
            // A sale price of zero or below shows the free label instead of a number.
            salePrice.setText(item.getCourseSalePrice() > 0 ? "¥" + formatPrice(item.getCourseSalePrice())
                    : mContext.getString(R.string.course_free));
            // The original price shows, struck through, only when it is higher than the sale
            // price.
            if (item.getCourseOriginalPrice() > item.getCourseSalePrice()) {
                originalPrice.setText("¥" + formatPrice(item.getCourseOriginalPrice()));
                originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                originalPrice.setVisibility(View.VISIBLE);
            }
            userNum.setText(mContext.getString(R.string.course_user_num, item.getUserNum()));
        }
        return row;
    }

    private static String formatPrice(double price) {
        // Formats with up to two decimals and no trailing zeros: 30.0 gives "30" and 12.5 gives
        // "12.5".
        return new DecimalFormat("0.##").format(price);
    }
}
