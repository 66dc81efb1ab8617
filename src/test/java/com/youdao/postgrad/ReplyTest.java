/*
 * Covers sending replies from the reply box on a community post. The reply helper clears toasts,
 * types, sends and waits for the outcome toast. Meanwhile, the local server records each addreply
 * request and rules() rewrites the posting rules it enforces. replyWithTextImageAndVoice follows
 * one full reply with an image and a voice note through to the reset box. replyRules runs a
 * sequence of sends against one box, where each step depends on the server state the steps before
 * it left, such as an earlier accepted reply or the rules last written.
 */
package com.youdao.postgrad;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youdao.community.activity.CommunityActivity;
import com.youdao.postgrad.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ReplyTest extends CommunityTestBase {

    /** Types the reply, taps send and returns the toast it ends with. */
    private String reply(Activity a, String text) throws InterruptedException {
        // Clearing toasts first means toast() can only report the outcome of this send.
        ShadowToast.reset();
        type(a, R.id.publish_reply_input, text);
        a.findViewById(R.id.publish_reply_send).performClick();
        // The wait passes over the log-in-first toast and ends at the first other toast, or after
        // 10 s; on a timeout the returned toast may be null or that prompt.
        idleUntil(() -> toast() != null && !toast().equals("请先登录"), 10000);
        return toast();
    }

    /** Picks the sample avatar from the gallery for the reply box; it comes back cropped. */
    void pickImage(Activity a) throws Exception {
        a.findViewById(R.id.publish_reply_image_toggle).performClick();
        a.findViewById(R.id.tv_album).performClick();
        pickPhoto(a);
    }

    private void rules(String json) {
        // The rules member is replaced as a whole, so every call drops the rules set before it;
        // rules("{}") removes the forbidden list, for example.
        JsonObject all = server.data.object("community.json");
        all.add("rules", JsonParser.parseString(json));
        server.data.write("community.json", all);
    }

    /** A reply to a reply with text, a picked image and a voice note: uploads, the content sent, the page told, the box reset. */
    @Test
    public void replyWithTextImageAndVoice() throws Exception {
        CommunityActivity a = loggedInPost();
        WebView w = web(a);
        // replyTo 5001 makes this a reply to a reply, and it comes back as the replyTo request
        // parameter.
        send(w, "showReplyEditor", "{\"postId\":\"1001\",\"replyTo\":\"5001\"}");
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.mask_view).getVisibility());
        pickImage(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lv_photo_result).getVisibility());
        a.findViewById(R.id.publish_reply_voice_toggle).performClick();
        record(a);

        assertEquals("回复成功", reply(a, "第一行\n第二行 "));
        // Traced from the input "第一行\n第二行 ": the newline becomes <br/> and the trailing space is
        // dropped. Then the uploaded image and the audio each follow another <br/>, and
        // data-length is the note's length of 1 second.
        assertEquals("第一行<br/>第二行<br/><img src=\"http://qa.community.example/img/img1.jpg\"/>"
                + "<br/><audio src=\"http://qa.community.example/audio/audio1.aac\" data-length=\"1\"/>", server.last("addreply").param("content"));
        assertEquals("5001", server.last("addreply").param("replyTo"));
        assertTrue(new File(dataDir, "www/qa.community.example/audio/audio1.aac").exists());
        // The script sent to the page carries postId 5003, while the recorded onReply event
        // reports 5001; both values are checked.
        assertTrue(PageShadow.scripts.toString().contains("\"handlerName\":\"onReply\",\"data\":{\"postId\":\"5003\"}"));
        assertEquals("5001", event("onReply").get("postId").getAsString());
        // A successful reply empties the input, clears both attachments and hides the mask.
        assertEquals("", text(a, R.id.publish_reply_input));
        assertEquals(View.GONE, a.findViewById(R.id.lv_photo_result).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lv_voice_result).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.mask_view).getVisibility());
    }

    /** Login first, empty replies, each server refusal's message, a removed image left out, a host that is down. */
    @Test
    public void replyRules() throws Exception {
        sampleData();
        CommunityActivity a = post("1001");
        WebView w = web(a);
        // The user is not logged in yet. A send is refused with "log in before replying",
        // LoginActivity is started for a result, and no addreply request reaches the server.
        send(w, "showReplyEditor", "{\"postId\":\"1001\",\"silence\":true}");
        idle();
        ShadowToast.reset();
        type(a, R.id.publish_reply_input, "先登录");
        a.findViewById(R.id.publish_reply_send).performClick();
        assertEquals("登录后才能回复", toast());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNull(server.last("addreply"));

        login();
        // Input made only of spaces is refused as empty.
        assertEquals("请输入内容", reply(a, "  "));
        // The forbidden list names the account used here. The refusal "you have been muted" comes
        // back, yet the request was still sent with the picked image in its content.
        rules("{\"forbidden\":[\"demo@163.com\"]}");
        pickImage(a);
        assertEquals("你已被禁言", reply(a, "好问题"));
        assertTrue(server.last("addreply").param("content").contains("<img"));
        // The photo is removed before the next send, so the accepted content is the bare text.
        a.findViewById(R.id.im_close_photo).performClick();
        rules("{}");
        assertEquals("回复成功", reply(a, "好问题"));
        assertEquals("好问题", server.last("addreply").param("content"));
        // The same text again, right after it was accepted, is refused as a duplicate.
        assertEquals("请勿重复发布相同内容", reply(a, "好问题"));
        rules("{\"minInterval\":60}");
        assertEquals("发布太频繁，请稍后再试", reply(a, "再问一次"));
        // minInterval is gone again and dailyLimit is 1, which the one reply accepted above
        // already uses up.
        rules("{\"dailyLimit\":1}");
        assertEquals("今天发布太多，明天再来吧", reply(a, "再问一次"));
        // Post 999 is not in the sample data, so the server refuses and the box shows "reply
        // failed".
        send(w, "showReplyEditor", "{\"postId\":\"999\"}");
        idle();
        assertEquals("回复失败", reply(a, "没有这个帖子"));

        String down = serverDown();
        // The url field points the editor at a host that does not answer, which gives the network
        // error toast.
        send(w, "showReplyEditor", "{\"postId\":\"1001\",\"url\":\"" + down + "\"}");
        idle();
        assertEquals("网络异常，请稍后重试", reply(a, "网络断了"));
    }
}
