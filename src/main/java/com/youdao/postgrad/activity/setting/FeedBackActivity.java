/*
 * Shows a feedback conversation with the developers, using the Umeng FeedbackAgent's default
 * conversation. ReplyAdapter reads the conversation's reply list directly, drawing developer
 * replies with a left-side layout and user replies with a right-side one. Sending text adds a user
 * reply and then syncs, and pull-to-refresh also syncs. Each sync redraws the list right away and
 * again when developer replies arrive, scrolling to the newest reply each time.
 */
package com.youdao.postgrad.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.youdao.postgrad.R;
import com.youdao.postgrad.activity.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 问题反馈
 */
public class FeedBackActivity extends BaseActivity {

    /**
     * This is the adapter's only data source. Each adapter method reads getReplyList() at call
     * time, so the list shows whatever the conversation holds when it is redrawn.
     */
    private Conversation mConversation;
    private ReplyAdapter mAdapter;
    private Context mContext;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private EditText mInputET;
    private Button mSendBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        mContext = this;
        // The views are looked up by hand here, not through @ViewId, so this must run before
        // mListView gets the adapter.
        initView();

        mConversation = new FeedbackAgent(this).getDefaultConversation();
        mAdapter = new ReplyAdapter();
        mListView.setAdapter(mAdapter);
        sync();
    }

    @Override
    protected void setListeners() {
        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mInputET.getText().toString();
                // The input field is cleared whether or not anything is sent. TextUtils.isEmpty
                // only rejects null or zero-length text, so whitespace-only input such as "  " is
                // still sent.
                mInputET.getEditableText().clear();
                if (!TextUtils.isEmpty(content)) {
                    mConversation.addUserReply(content);
                    sync();
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sync();
            }
        });
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.umeng_fb_reply_list);
        mSendBtn = (Button) findViewById(R.id.umeng_fb_send);
        mInputET = (EditText) findViewById(R.id.umeng_fb_reply_content);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.umeng_fb_reply_refresh);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.refresh_1),
                getResources().getColor(R.color.refresh_2),
                getResources().getColor(R.color.refresh_3),
                getResources().getColor(R.color.refresh_4));
    }

    private void sync() {
        // Nothing is done when user replies are sent. When developer replies arrive, the
        // pull-to-refresh spinner is stopped and the list is redrawn.
        mConversation.sync(new SyncListener() {
            @Override
            public void onSendUserReply(List<Reply> replyList) {

            }

            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
                mSwipeRefreshLayout.setRefreshing(false);
                refreshListView();
            }
        });
        // Redraws immediately, without waiting for the sync callback, so a reply the user just
        // added appears at once.
        refreshListView();
    }

    private void refreshListView() {
        mAdapter.notifyDataSetChanged();
        // Scrolls to the last reply. With 5 replies, that is position 4.
        mListView.setSelection(mConversation.getReplyList().size() - 1);
    }

    class ReplyAdapter extends BaseAdapter {

        /**
         * There are two view types, so the list only recycles a row into a row of the same bubble
         * layout. getItemViewType and getView must choose between them with the same "dev_reply"
         * test.
         */
        private final int VIEW_TYPE_COUNT = 2;
        private final int VIEW_TYPE_USER = 0;
        private final int VIEW_TYPE_DEV = 1;
        private Date date;
        /**
         * Formats reply times as, for example, 2000-01-31 13:05:09, using a 24-hour clock.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        @Override
        public int getCount() {
            return mConversation.getReplyList().size();
        }

        @Override
        public Object getItem(int position) {
            return mConversation.getReplyList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            // This must match the layout choice in getView. If it did not, a recycled left-side
            // row could be reused for a user reply.
            return "dev_reply".equals(mConversation.getReplyList().get(position).type) ?
                    VIEW_TYPE_DEV : VIEW_TYPE_USER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Reply reply = mConversation.getReplyList().get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                if ("dev_reply".equals(reply.type)) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.umeng_fb_list_left, null);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.umeng_fb_list_right, null);
                }
                holder = new ViewHolder();
                holder.replyContent = (TextView) convertView.findViewById(R.id.umeng_fb_list_content);
                holder.replyDate = (TextView) convertView.findViewById(R.id.umeng_fb_list_date);
                convertView.setTag(holder);
            } else {
                // A recycled row already carries the holder set when it was inflated, so
                // findViewById is not repeated.
                holder = (ViewHolder) convertView.getTag();
            }
            holder.replyContent.setText(reply.content);
            // Date(long) treats created_at as milliseconds since the epoch.
            date = new Date(reply.created_at);
            holder.replyDate.setText(sdf.format(date));
            return convertView;
        }

        class ViewHolder {
            TextView replyContent;
            TextView replyDate;
        }
    }
}
