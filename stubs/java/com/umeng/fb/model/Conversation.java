// Stand-in for the Umeng feedback SDK's conversation: kept on the device, synced with the feedback server.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.fb.SyncListener;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Conversation {
    private static final String SYNC_URL = "http://feedback.example/feedback/sync";
    private static final Type LIST_TYPE = new TypeToken<List<Reply>>() {}.getType();
    private final Context mContext;
    private final SharedPreferences mPrefs;
    private final Gson mGson = new Gson();
    private final List<Reply> mReplies;

    public Conversation(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE);
        mReplies = mGson.fromJson(mPrefs.getString("replies", "[]"), LIST_TYPE);
    }

    /** Live list, oldest first; changed only on the main thread. */
    public List<Reply> getReplyList() {
        return mReplies;
    }

    public void addUserReply(String content) {
        mReplies.add(new Reply(Reply.TYPE_USER_REPLY, content, System.currentTimeMillis()));
        save();
    }

    /**
     * POSTs {"uid", "replies": unsent user replies} and merges the developer replies of the
     * answer {"replies": [...]}. Both listener methods are called every time, with empty lists on
     * a failure.
     */
    public void sync(final SyncListener listener) {
        final List<Reply> sending = new ArrayList<Reply>();
        for (Reply reply : mReplies) {
            if (Reply.TYPE_USER_REPLY.equals(reply.type) && !reply.sent) {
                reply.sent = true; // so an overlapping sync does not send it again
                sending.add(reply);
            }
        }
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("uid", getUid());
        body.put("replies", sending);
        final RequestQueue queue = Volley.newRequestQueue(mContext);
        queue.add(new JsonObjectRequest(Request.Method.POST, SYNC_URL, mGson.toJson(body), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                queue.stop();
                List<Reply> received = new ArrayList<Reply>();
                List<Reply> answer = mGson.fromJson(String.valueOf(json.optJSONArray("replies")), LIST_TYPE);
                for (Reply reply : answer == null ? received : answer) {
                    if (Reply.TYPE_DEV_REPLY.equals(reply.type) && !contains(reply)) {
                        received.add(reply);
                    }
                }
                mReplies.addAll(received);
                Collections.sort(mReplies, new Comparator<Reply>() {
                    @Override
                    public int compare(Reply a, Reply b) {
                        return a.created_at < b.created_at ? -1 : (a.created_at == b.created_at ? 0 : 1);
                    }
                });
                save();
                listener.onSendUserReply(sending);
                listener.onReceiveDevReply(received);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                for (Reply reply : sending) {
                    reply.sent = false;
                }
                listener.onSendUserReply(new ArrayList<Reply>());
                listener.onReceiveDevReply(new ArrayList<Reply>());
            }
        }));
    }

    private boolean contains(Reply dev) {
        for (Reply reply : mReplies) {
            if (dev.created_at == reply.created_at && dev.type.equals(reply.type) && TextUtils.equals(dev.content, reply.content)) {
                return true;
            }
        }
        return false;
    }

    private String getUid() {
        String uid = mPrefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            mPrefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    private void save() {
        mPrefs.edit().putString("replies", mGson.toJson(mReplies)).apply();
    }
}
