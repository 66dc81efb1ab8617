// Stand-in for the Umeng feedback SDK's entry point: hands out the device's conversation.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public Conversation getDefaultConversation() {
        return new Conversation(mContext);
    }
}
