/*
 * Hosts a community web page in a WebView and serves the native side of its JavaScript bridge.
 * CommunityYDKManager and CommunityHandlerCallback route page calls into the ICommunityHandler
 * methods here, and these answer back through the manager, often only after an activity result. A
 * native reply box (IReplyView) collects text, an image and audio; ReplyTask uploads the media and
 * then posts the reply as HTML. Calls that change views post codes to CommunityHandler, which
 * keeps the options menu in step through MenuStatus snapshots. Voice clips are downloaded on a
 * shared static Volley queue and played by AACPlayer under mPlayerLock, and pending bridge
 * messages, file paths and menu state survive recreation through the saved instance state.
 */
package com.youdao.community.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.youdao.community.R;
import com.youdao.community.activity.CommunityLogUtil;
import com.youdao.community.context.CommunityContext;
import com.youdao.community.context.DiscoveryData;
import com.youdao.community.request.FileNeedLoginRequest;
import com.youdao.community.request.StringNeedLoginRequest;
import com.youdao.community.tools.AudioRecordManager;
import com.youdao.community.tools.CommunityUploadUtils;
import com.youdao.community.tools.Stats;
import com.youdao.community.tools.UrlUtils;
import com.youdao.community.view.BadgeView;
import com.youdao.community.ydk.CommunityExtraApi;
import com.youdao.community.ydk.CommunityHandlerCallback;
import com.youdao.community.ydk.CommunityYDKManager;
import com.youdao.community.ydk.ICommunityHandler;
import com.youdao.jssdk.common.util.JsonUtils;
import com.youdao.jssdk.jsbridge.entity.Message;
import com.youdao.jssdk.model.ShareInfo;
import com.youdao.jssdk.model.UserInfo;
import com.youdao.tools.PreferenceUtil;
import com.youdao.ydpublish.common.PublishUtils;
import com.youdao.ydpublish.view.IAudioPlayerActionListener;
import com.youdao.ydpublish.view.IAudioRecorderActionListener;
import com.youdao.ydpublish.view.IImageSelectorActionListener;
import com.youdao.ydpublish.view.IReplyListener;
import com.youdao.ydpublish.view.base.IReplyView;
import com.youdao.ysdk.media.AACPlayer;
import com.youdao.ysdk.media.AACPlayerCallback;
import com.youdao.ysdk.media.AACPlayerConfig;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that implements the bridge handler, the reply-box listeners, the player callback and
 * the click listener, so every one of these events lands in this class.
 */
public class CommunityFragment extends Fragment implements AACPlayerCallback, IReplyListener, IImageSelectorActionListener,
        IAudioRecorderActionListener, IAudioPlayerActionListener, View.OnClickListener, ICommunityHandler {

    /**
     * Constant source labels for callers. This class reads the active source from
     * CommunityContext, and appendSource adds it to page URLs.
     */
    public static class Source {
        public static final String FROM_DISCOVERY = "from_explore";
        public static final String FROM_HOME_ENTRANCE = "from_HomeEntrance";
        public static final String FROM_PUSH = "from_push";
        public static final String FROM_MINE = "from_mine";
        public static final String FROM_INFOLINE = "from_infoline";
    }

    /**
     * Serializable snapshot of which action bar items are visible, plus the comment count text,
     * the badge count and the channel hint flag. refreshMenu takes one before each menu
     * invalidation, onPrepareOptionsMenu replays it, and it is also stored in the saved instance
     * state.
     */
    static class MenuStatus implements Serializable {
        private static final long serialVersionUID = 3339669201373780938L;

        public String commentNum;
        public int ucNum;
        public boolean commentMenuVisible;
        public boolean ucMenuVisible;
        public boolean shareNotAuthorMenuVisible;
        public boolean moreMenuVisible;
        public boolean shareAuthorMenuVisible;
        public boolean channelMenuVisible;
        public boolean channelHint;
    }

    private static final String TAG = "CommunityFragment";

    /**
     * Request codes for startActivityForResult flows; onActivityResult branches on them.
     */
    private static final int REQUEST_SHARE = 1; // 分享
    private static final int REQUEST_LOGIN = 2; // 登录
    private static final int REQUEST_POST = 3; // 发贴
    /**
     * Codes 4 to 6 serve the native reply box's image (mImageTemp and mImageSave), while 30 to 32
     * below serve the page's chooseImage call (the mWebImage files), so results from the two image
     * flows never mix.
     */
    protected static final int REQUEST_PUBLISH_CAMARA = 4; // 照相
    protected static final int REQUEST_PUBLISH_GALLERY = 5; // 相册
    protected static final int REQUEST_PUBLISH_CROP = 6; // 剪裁图像

    private static final int REQUEST_WEB_CROP = 30; // 剪切返回
    private static final int REQUEST_WEB_CAMMERA = 31; // 照相
    private static final int REQUEST_WEB_GALLERY = 32; // 相册

    /**
     * Codes handled by CommunityHandler; each names the UI change it applies on the handler's
     * thread.
     */
    private static final int MSG_START_VOICE_COUNT = 1;
    private static final int MSG_INCREATE_VOICE_COUNT = 2;
    private static final int MSG_STOP_VOICE_COUNT = 3;
    private static final int MSG_SHOW_REPLY = 4;
    private static final int MSG_UPDATE_REPLY_INFO = 5;
    private static final int MSG_SHOW_UC_MENU = 6;
    private static final int MSG_SHOW_SHARE_MENU = 7;
    private static final int MSG_SHOW_DELETE_MENU = 8;
    private static final int MSG_FINISH_ACTIVITY = 9;
    private static final int MSG_SHOW_REPLY_COMMENT = 10;
    private static final int MSG_SET_TITLE = 11;
    private static final int MSG_RESET_REPLY_VIEW = 12;
    private static final int MSG_SHOW_CHANNEL_MENU = 13;

    private static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    /**
     * Application context from onAttach, used for toasts, strings, files and the Volley queue.
     */
    private Context mContext;
    private IReplyView mReplyView;
    private WebView mWebView;
    private View mRootView;
    private View mMaskView;
    private String mUrl;
    /**
     * When set, tryGoBack opens this page before closing; it comes from the arguments or from
     * saved state.
     */
    private String mGoBackUrl; // 返回处理
    /**
     * Post id given by showPostDelete; the delete menu item passes it to deletePost.
     */
    private String mDeletePostId;

    private File mChooseImageFile;
    /**
     * Camera output and crop target for the reply box's image. initData creates them with random
     * names or restores the saved paths.
     */
    protected File mImageTemp;
    protected File mImageSave;
    /**
     * The same pair for images the page asks for. The parent folder of mWebImageSave also bounds
     * which files uploadImage will accept.
     */
    private File mWebImageTemp;
    private File mWebImageSave;

    private MenuItem mCommentMenu;
    private MenuItem mUCMenu;
    private MenuItem mShareNotAuthorMenu;
    private MenuItem mShareAuthorMenu;
    private MenuItem mMoreMenu;
    private MenuItem mChannelMenu;

    /**
     * Bridge messages held until an activity result or an async reply answers them through
     * mYdkmanager.
     */
    private Message mLoginResponseMsg;
    private Message mShareResponseMsg;
    private Message mSilenceShareResponseMsg;
    private Message mPostResponseMsg;
    private Message mChooseResponseMsg;

    /**
     * Reply target set by showReplyEditor: the post id, the id being replied to (empty means the
     * post itself and is sent as "0"), and an optional endpoint that overrides the default.
     */
    private String mReplyPostId;
    private String mReplyTo;
    private String mReplyUrl;
    private TextView mCommentNum;
    private BadgeView mUCNum;
    private View mChannelHint;

    /**
     * URLs of media that ReplyTask has already uploaded. They are kept so a retry after a failed
     * content post skips the uploads, and cleared when the media changes or the reply is reset.
     */
    private String mUploadedImageUrl;
    private String mUploadedAudioUrl;

    /**
     * Voice URL now playing, passed back to the page in progress and end notifications.
     */
    private String mVoiceLocalId;
    private ShareInfo mShareInfo;
    private MenuStatus mMenuState;

    /**
     * mVoiceStartTime is stamped when playback starts. mVoiceDuration is the length reported to
     * the page with each progress call and bounds the tick loop in CommunityHandler.
     */
    private long mVoiceStartTime = 0;
    private float mVoiceDuration = 1000000;

    private Dialog mWaitingDialog;
    private Dialog mCancelDialog;
    private AACPlayer mPlayer;
    /**
     * Guards creating and stopping mPlayer. playVoice and stopVoice use tryLock and skip the work
     * when the lock is taken; onStop waits up to 500 ms for it.
     */
    private Lock mPlayerLock = new ReentrantLock();

    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    protected CommunityYDKManager mYdkmanager;
    CommunityHandlerCallback mCallback;

    /**
     * Request tags. onDestroy cancels everything under mRequestTag, and playVoice cancels the
     * voice tag to drop an earlier clip download that is still pending.
     */
    private String mRequestTag = toString();
    private String mVoiceRequestTag = "community_voice_request_" + toString();

    /**
     * One queue shared by all instances, built lazily from the first caller's application context.
     */
    private static RequestQueue mRequestQueue;

    /**
     * Non-null while a reply upload runs; doReply refuses to start another until it clears.
     */
    ReplyTask mReplyTask = null;
    /**
     * True once the page has set a title through setTitle, so onPageFinished leaves the title
     * alone; it resets when mUrl itself reloads.
     */
    private boolean mHasSetTitle = false;
    /**
     * Set in onResume; onPause reports the time elapsed since then as time on the page.
     */
    private long mStartTime;

    /**
     * Applies UI changes on the thread of the looper it was built with. It holds the fragment
     * weakly, so queued messages neither keep it alive nor act once it has been collected.
     */
    private static class CommunityHandler extends Handler {

        private WeakReference<CommunityFragment> communityRef;

        public CommunityHandler(CommunityFragment fragment) {
            communityRef = new WeakReference<CommunityFragment>(fragment);
        }

        private CommunityFragment getRef() {
            return communityRef != null ? communityRef.get() : null;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            CommunityFragment ref = getRef();
            if (ref != null) {
                switch (msg.what) {
                    case MSG_START_VOICE_COUNT:
                        ref.mVoiceStartTime = System.currentTimeMillis();
                        // Drops any pending tick so a restart does not run two loops at once.
                        removeMessages(MSG_INCREATE_VOICE_COUNT);
                        // 开始后立即进入计时
                    case MSG_INCREATE_VOICE_COUNT:
                        // Worked example: with mVoiceDuration 5000 and a timeGap of 4300, 700 ms
                        // remain, so the middle branch schedules one last tick at 700 ms. On that
                        // tick nothing remains, and the page is told playback ended.
                        long timeGap = System.currentTimeMillis() - ref.mVoiceStartTime;
                        // With a full second or more left, tick again in 1000 ms.
                        if (ref.mVoiceDuration - timeGap >= 1000) {
                            sendEmptyMessageDelayed(MSG_INCREATE_VOICE_COUNT, 1000);
                            ref.notifyVoiceProgress(timeGap);
                        } else if (ref.mVoiceDuration - timeGap > 0) {
                            // With under a second left, the next tick is timed to land at the end.
                            sendEmptyMessageDelayed(MSG_INCREATE_VOICE_COUNT, (long) ref.mVoiceDuration - timeGap);
                            ref.notifyVoiceProgress(timeGap);
                        } else {
                            ref.mYdkmanager.onVoicePlayEnd(ref.mVoiceLocalId);
                        }
                        break;
                    case MSG_STOP_VOICE_COUNT:
                        removeMessages(MSG_INCREATE_VOICE_COUNT);
                        ref.mYdkmanager.onVoicePlayEnd(ref.mVoiceLocalId);
                        break;
                    case MSG_SHOW_REPLY:
                        ref.mReplyView.show();
                        break;
                    case MSG_UPDATE_REPLY_INFO:
                        // arg1 carries the comment count. After the item is shown, refreshMenu
                        // snapshots the state and redraws the menu.
                        ref.mCommentNum.setText(String.valueOf(msg.arg1));
                        ref.mCommentMenu.setVisible(true);
                        ref.refreshMenu();
                        break;
                    case MSG_SHOW_UC_MENU:
                        ref.mUCNum.setBadgeCount(msg.arg1);
                        ref.mUCMenu.setVisible(true);
                        ref.refreshMenu();
                        break;
                    case MSG_SHOW_SHARE_MENU:
                        // The more (delete) item is visible only for the author, so its state
                        // decides which share variant appears.
                        boolean isAuthor = ref.mMoreMenu.isVisible();
                        ref.mShareAuthorMenu.setVisible(isAuthor);
                        ref.mShareNotAuthorMenu.setVisible(!isAuthor);
                        ref.refreshMenu();
                        break;
                    case MSG_SHOW_DELETE_MENU:
                        // Author view: shows the more item and swaps an already visible non-author
                        // share item for the author one.
                        ref.mMoreMenu.setVisible(true);
                        if (ref.mShareNotAuthorMenu.isVisible()) {
                            ref.mShareNotAuthorMenu.setVisible(false);
                            ref.mShareAuthorMenu.setVisible(true);
                        }
                        ref.refreshMenu();
                        break;
                    case MSG_FINISH_ACTIVITY:
                        ref.finish();
                        break;
                    case MSG_SHOW_REPLY_COMMENT:
                        ref.mReplyView.show();
                        ref.mReplyView.showComment();
                        break;
                    case MSG_SET_TITLE:
                        if (msg.obj != null) {
                            // obj is the title string posted by setTitle.
                            String title = (String)msg.obj;
                            ref.setTitleCompat(title);
                        }
                        break;
                    case MSG_RESET_REPLY_VIEW:
                        ref.cleanReplyView();
                        break;
                    case MSG_SHOW_CHANNEL_MENU:
                        ref.mChannelMenu.setVisible(true);
                        // arg1 == 1, set by showChannel, shows the unread hint dot.
                        ref.mChannelHint.setVisibility(msg.arg1 == 1 ? View.VISIBLE : View.GONE);
                        ref.refreshMenu();
                        break;
                }
            }
        }
    }

    /**
     * Built at field initialization, so it binds to the looper of the thread that constructs the
     * fragment.
     */
    private CommunityHandler mHandler = new CommunityHandler(this);

    /**
     * Uploads a reply off the UI thread: the image, then the audio, then the HTML content. It
     * returns SUCCESS or a negative code that onPostExecute turns into a toast, and it reaches the
     * fragment only through a weak reference, writing uploaded URLs back into it.
     */
    static class ReplyTask extends AsyncTask<Void, Void, Integer> {
        /**
         * 0 means success; each negative code names the step or the server reason that failed.
         */
        private static final Integer SUCCESS = 0;

        private static final int AUDIO_UPLOAD_FAIL = -1;
        private static final int IMAGE_UPLOAD_FAIL = -2;
        private static final int CONTENT_UPLOAD_FAIL = -3;
        private static final int CONTENT_UPLOAD_TOO_FREQUENT = -4;
        private static final int CONTENT_UPLOAD_DUPLICATE = -5;
        private static final int CONTENT_UPLOAD_FORBIDDEN = -6;
        private static final int COMM_POST_TOO_MANY_ONE_DAY = -7;
        private static final int NETWORK_ERROR = -10;
        private WeakReference<CommunityFragment> fragmentReference;

        private String postId;
        private String replyTo;
        private File localImagePath;
        private File localAudioPath;
        private long audioLength;
        private String content;

        public ReplyTask(CommunityFragment fragment, String postId, String replyTo, File imagePath, File audioPath, String content) {
            this.postId = postId;
            this.replyTo = replyTo;
            this.localImagePath = imagePath;
            this.localAudioPath = audioPath;
            this.content = content;
            this.fragmentReference = new WeakReference<CommunityFragment>(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            CommunityFragment ref = fragmentReference.get();
            if (ref != null) {
                // The audio length is read here, on the UI thread, because it comes from the reply
                // view.
                this.audioLength = ref.mReplyView.getAudioLength();
            }
        }

        @Override
        public Integer doInBackground(Void... params) {
            CommunityFragment ref = fragmentReference.get();
            if (ref == null) {
                // A collected fragment yields null, which onPostExecute treats as a generic reply
                // failure.
                return null;
            }
            // Uploads only when no URL is cached from an earlier attempt.
            if (localImagePath != null && TextUtils.isEmpty(ref.mUploadedImageUrl)) {
                try {
                    String uploadedimageUrl = CommunityUploadUtils.uploadImage(CommunityContext.getInstance().getOkHttpClient(), localImagePath, ref.mRequestTag);
                    if (!TextUtils.isEmpty(uploadedimageUrl)) {
                        ref.mUploadedImageUrl = uploadedimageUrl;
                    } else {
                        return IMAGE_UPLOAD_FAIL;
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Upload audio fail..., msg = " + e.toString());
                    // A NetworkError or NoConnectionError cause is reported as NETWORK_ERROR; any
                    // other failure gets the step's own failure code.
                    Throwable cause = e.getCause();
                    if (cause instanceof NetworkError || cause instanceof NoConnectionError) {
                        return NETWORK_ERROR;
                    }
                    return IMAGE_UPLOAD_FAIL;
                }
            }

            if (localAudioPath != null && TextUtils.isEmpty(ref.mUploadedAudioUrl)) {
                try {
                    String uploadAudioUrl = CommunityUploadUtils.uploadAudio(ref.mContext, CommunityContext.getInstance().getOkHttpClient(), localAudioPath, ref.mRequestTag);
                    if (!TextUtils.isEmpty(uploadAudioUrl)) {
                        ref.mUploadedAudioUrl = uploadAudioUrl;
                    } else {
                        return AUDIO_UPLOAD_FAIL;
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Upload audio fail..., msg = " + e.toString());
                    Throwable cause = e.getCause();
                    if (cause instanceof NetworkError || cause instanceof NoConnectionError) {
                        return NETWORK_ERROR;
                    }
                    return AUDIO_UPLOAD_FAIL;
                }
            }

            // Builds the form from the cached URLs, which may have been stored by a previous task
            // rather than this one.
            Map<String, String> finalContent = buildContent(postId, replyTo, ref.mUploadedImageUrl,
                    ref.mUploadedAudioUrl, audioLength, content);
            try {
                String uploadUrl;
                // mReplyUrl from showReplyEditor overrides the default endpoint.
                if (!TextUtils.isEmpty(ref.mReplyUrl)) {
                    uploadUrl = ref.mReplyUrl;
                } else {
                    uploadUrl = "http://qa.community.example/wenda/action/addreply";
                }
                String response = CommunityUploadUtils.uploadContent(CommunityContext.getInstance().getOkHttpClient(), uploadUrl, finalContent, ref.mRequestTag);
                if (response != null) {
                    try {
                        JSONObject o = new JSONObject(response);
                        // Server codes map one to one: 0 success, 1 failure, 2 too frequent, 3
                        // duplicate, 4 forbidden, 5 daily limit. A missing field reads as -1, and
                        // any unlisted code ends as CONTENT_UPLOAD_FAIL.
                        int result = o.optInt("error", -1);
                        if (result == 0) {
                            ref.mYdkmanager.onReply(o.optString("id"));
                            // Local media files are deleted only after the server has accepted the
                            // reply.
                            if (localImagePath != null) {
                                localImagePath.delete();
                            }
                            if (localAudioPath != null) {
                                localAudioPath.delete();
                            }
                            return SUCCESS;
                        } else if (result == 1) {
                            return CONTENT_UPLOAD_FAIL;
                        } else if (result == 2) {
                            return CONTENT_UPLOAD_TOO_FREQUENT;
                        } else if (result == 3) {
                            return CONTENT_UPLOAD_DUPLICATE;
                        } else if (result == 4) {
                            return CONTENT_UPLOAD_FORBIDDEN;
                        } else if (result == 5) {
                            return COMM_POST_TOO_MANY_ONE_DAY;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return CONTENT_UPLOAD_FAIL;
            } catch (Exception e) {
                Log.w(TAG, "Upload audio fail..., msg = " + e.toString());
                Throwable cause = e.getCause();
                if (cause instanceof NetworkError || cause instanceof NoConnectionError) {
                    return NETWORK_ERROR;
                }
                return CONTENT_UPLOAD_FAIL;
            }
        }

        @Override
        public void onPostExecute(Integer result) {
            CommunityFragment ref = fragmentReference.get();
            if (ref != null) {
                if (result == null) {
                    Toast.makeText(ref.mContext, ref.getString(R.string.comm_reply_failure), Toast.LENGTH_SHORT).show();
                } else if (result == NETWORK_ERROR) {
                    Toast.makeText(ref.mContext, ref.getString(R.string.comm_network_error), Toast.LENGTH_SHORT).show();
                } else if (result == AUDIO_UPLOAD_FAIL) {
                    Toast.makeText(ref.mContext, ref.getString(R.string.comm_upload_audio_failure), Toast.LENGTH_SHORT).show();
                } else if (result == IMAGE_UPLOAD_FAIL) {
                    Toast.makeText(ref.mContext, ref.getString(R.string.comm_upload_img_failure), Toast.LENGTH_SHORT).show();
                } else if (result == CONTENT_UPLOAD_FAIL) {
                    Toast.makeText(ref.mContext, ref.getString(R.string.comm_reply_failure), Toast.LENGTH_SHORT).show();
                } else if (result == CONTENT_UPLOAD_TOO_FREQUENT) {
                    Toast.makeText(ref.mContext, ref.getString(R.string.comm_reply_frequent), Toast.LENGTH_SHORT).show();
                } else if (result == CONTENT_UPLOAD_DUPLICATE) {
                    Toast.makeText(ref.mContext, ref.getString(R.string.comm_duplicate), Toast.LENGTH_SHORT).show();
                } else if (result == CONTENT_UPLOAD_FORBIDDEN) {
                    Toast.makeText(ref.mContext, ref.getString(R.string.comm_forbidden), Toast.LENGTH_SHORT).show();
                } else if (result == COMM_POST_TOO_MANY_ONE_DAY) {
                    Toast.makeText(ref.mContext, ref.getString(R.string.comm_post_too_many_one_day), Toast.LENGTH_SHORT).show();
                } else {
                    replyTo = TextUtils.isEmpty(replyTo) ? "0" : replyTo;
                    ref.mYdkmanager.onReply(replyTo);
                    ref.resetReplyView();
                    Toast.makeText(ref.mContext, R.string.reply_success, Toast.LENGTH_SHORT).show();
                    Stats.doCommunityStatistics("new_post", "comm_post_reply", CommunityLogUtil.getPostStyle(localImagePath, localAudioPath, content), null, String.valueOf(audioLength), CommunityContext.getInstance().getSource(), null, postId);
                }
                // Clearing the slot lets doReply start again whatever the result was.
                ref.mReplyTask = null;
                ref.dismissWaitingDialog();
            }
        }

        @Override
        public void onCancelled() {
            if (fragmentReference.get() != null) {
                fragmentReference.get().mReplyTask = null;
                super.onCancelled();
            }
        }

        /**
         * Turns the reply into form fields. Newlines become <br/>, then an <img> tag and an
         * <audio> tag with data-length are added when their URLs exist. Example: content "hi\nall"
         * with image URL U and no audio gives hi<br/>all<br/><img src="U"/>. An empty replyTo is
         * sent as "0", and content must be non-null.
         */
        private HashMap<String, String> buildContent(String postId, String replyTo, String imageUrl, String audioUrl, long audioLength, String content) {
            StringBuilder builder = new StringBuilder();
            HashMap<String, String> result = new HashMap<>();
            builder.append(content.replace("\n", "<br/>"));

            if (!TextUtils.isEmpty(imageUrl)) {
                builder.append("<br/>");
                builder.append("<img src=\"");
                builder.append(imageUrl);
                builder.append("\"/>");
            }

            if (!TextUtils.isEmpty(audioUrl)) {
                builder.append("<br/>");
                builder.append("<audio src=\"");
                builder.append(audioUrl).append("\"");
                builder.append(" data-length=\"").append(audioLength);
                builder.append("\"/>");
            }

            result.put("content", builder.toString());
            result.put("postId", postId);
            if (!TextUtils.isEmpty(replyTo)) {
                result.put("replyTo", replyTo);
            } else {
                result.put("replyTo", "0");
            }

            return result;
        }
    }

    /**
     * Clears the draft and the cached media URLs but keeps mReplyTo and the box's display state;
     * used when the reply target changes.
     */
    private void cleanReplyView() {
        mUploadedAudioUrl = null;
        mUploadedImageUrl = null;
        mReplyView.clean();
    }

    /**
     * Finishes the host activity only while the fragment is still attached.
     */
    private void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Sets the title on the support action bar of an ActionBarActivity or AppCompatActivity. If
     * there is none, or the lookup throws, it uses the platform action bar, and failing that the
     * activity title.
     */
    private void setTitleCompat(String title) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            try {
                ActionBar supportActionBar = null;
                if (activity instanceof ActionBarActivity) {
                    supportActionBar = ((ActionBarActivity) activity).getSupportActionBar();
                } else if (activity instanceof AppCompatActivity){
                    supportActionBar = ((AppCompatActivity) activity).getSupportActionBar();
                }
                if (supportActionBar != null) {
                    supportActionBar.setTitle(title);
                    return;
                }
            } catch (Exception e) {
                // ignore
            }
            android.app.ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            } else {
                activity.setTitle(title);
            }
        }
    }

    /**
     * Wires the bridge: the manager gets this fragment's extra API and the WebView, and the
     * callback gets this fragment as handler together with the manager. It needs mWebView, so it
     * must run after initViews. Debug builds load pages without the cache.
     */
    private void initWeb() {
        mYdkmanager = new CommunityYDKManager(mContext, new CommunityExtraApi(this), getWebView());
        mCallback = new CommunityHandlerCallback(this, mYdkmanager, this);
        mYdkmanager.setHandlerCallback(mCallback);

        WebSettings settings = getWebView().getSettings();
        if (CommunityContext.getInstance().isDebug()) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        getWebView().setWebViewClient(new CommunityWebViewClient());
        getWebView().setWebChromeClient(new MyWebChromeClient());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps the application context rather than the activity, for callbacks that may outlive
        // the activity.
        mContext = activity.getApplicationContext();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment add its own items to the action bar.
        setHasOptionsMenu(true);
    }

    private void initSetting() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Detaches the WebView from its parent when the view hierarchy is torn down.
        destroyWebView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views come first, then initWeb, which needs the WebView, then initData,
        // which needs the manager's Gson and the reply view.
        mRootView = initViews(inflater, container);
        initWeb();
        initData(savedInstanceState);
        return mRootView;
    }

    /**
     * Inflates the layout and swaps in the host-chosen reply view through the ViewStub. The box
     * starts hidden and is raised above the web view, and its events are routed to this fragment.
     */
    protected View initViews(LayoutInflater inflater, ViewGroup container) {
        View rootViewItem = inflater.inflate(R.layout.fragment_community, container, false);

        final ViewStub replyViewStb = (ViewStub) rootViewItem.findViewById(R.id.reply_view);
        replyViewStb.setLayoutResource(CommunityContext.getInstance().getReplyViewResource());
        mReplyView = (IReplyView) replyViewStb.inflate();
        mReplyView.hide();
        ((View) mReplyView).bringToFront();

        mWebView = (WebView) rootViewItem.findViewById(R.id.web_view);
        mMaskView = rootViewItem.findViewById(R.id.mask_view);
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the page collapses the reply box, and an empty draft also forgets its
                // reply target. Returning false lets the WebView still handle the touch.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (!mReplyView.hasContent(true)) {
                            mReplyTo = null;
                            mReplyView.clean();
                        }
                        mReplyView.minimize();
                        break;
                }
                return false;
            }
        });

        mReplyView.setReplyListener(this);
        mReplyView.setAudioPlayerActionListener(this);
        mReplyView.setAudioRecorderActionListener(this);
        mReplyView.setImageSelectorActionListener(this);
        return rootViewItem;
    }

    protected WebView getWebView() {
        return mWebView;
    }

    /**
     * Dialog offering gallery or camera for an image the page asked for; both paths end in a
     * REQUEST_WEB_CROP result.
     */
    private Dialog createSelectPhotoDialog() {
        final View editWrapper = LayoutInflater.from(mContext).inflate(R.layout.community_dialog_photo_edit, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setView(editWrapper);
        final Dialog dialog = alertDialog.create();

        View view = editWrapper.findViewById(R.id.select_photo);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    PublishUtils.selectImage(activity, REQUEST_WEB_GALLERY);
                }
                dialog.dismiss();
            }
        });

        view = editWrapper.findViewById(R.id.take_photo);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Starts the camera, writing to mWebImageTemp, only when external storage is mounted. A
     * missing camera app or a storage state error is swallowed.
     */
    private void takePicture() {
        Activity activity = getActivity();
        if (activity != null) {
            try {
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    PublishUtils.takePhoto(activity, Uri.fromFile(mWebImageTemp), REQUEST_WEB_CAMMERA);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.no_sdcard), Toast.LENGTH_SHORT).show();
                }
            } catch (ActivityNotFoundException e) {
                Log.d(TAG, "cannot take picture", e);
            } catch (IllegalStateException e) {

            }
        }
    }

    @Override
    public void postEditor(Message msg, String url, String channel) {
        mPostResponseMsg = msg; // 保存返回调用
        final Activity activity = getActivity();
        if (activity != null) {
            CommunityContext.getInstance().startPost(activity, CommunityContext.getInstance().getSource(), url, channel, REQUEST_POST);
        }
    }

    @Override
    public void showPostDelete(String postId) {
        mHandler.sendEmptyMessage(MSG_SHOW_DELETE_MENU);
        mDeletePostId = postId;
    }

    @Override
    public void setTitle(String title) {
        // 使用JSSDK见获取标题 then set module title
        if (!TextUtils.isEmpty(title)) {
            // Stops onPageFinished from replacing this title with the document title.
            mHasSetTitle = true;
            // Routed through the handler, which applies the title on its looper's thread.
            android.os.Message msg = mHandler.obtainMessage(MSG_SET_TITLE, title);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public boolean stopRecord() {
        AudioRecordManager.getInstance().stop();
        return true;
    }

    @Override
    public void chooseImage(Message msg) {
        mChooseResponseMsg = msg;
        createSelectPhotoDialog().show();
    }

    @Override
    public boolean uploadImage(final Message msg, String path) {
        File imageFile = TextUtils.isEmpty(path) ? null : new File(path);
        if (imageFile == null || !isInWebImageFolder(imageFile)) {
            Toast.makeText(mContext, mContext.getString(R.string.personal_upload_icon_fail), Toast.LENGTH_SHORT).show();
            mYdkmanager.response(msg, JsonUtils.makeErrorJsonObject());
            return false;
        }

        showWaitingDialog(mContext.getString(R.string.uploading_head_image));

        CommunityUploadUtils.uploadImageAsyn(CommunityContext.getInstance().getOkHttpClient(), imageFile, mRequestTag, new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dismissWaitingDialog();
                Toast.makeText(mContext, mContext.getString(R.string.personal_upload_icon_fail), Toast.LENGTH_SHORT).show();
                mYdkmanager.response(msg, JsonUtils.makeErrorJsonObject());
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful() && null != response.request()) {
                    String avatarUrl = response.request().urlString();
                    mYdkmanager.responseUploadImage(msg, avatarUrl);
                    Toast.makeText(mContext, mContext.getString(R.string.personal_upload_icon_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.personal_upload_icon_fail), Toast.LENGTH_SHORT).show();
                    mYdkmanager.response(msg, JsonUtils.makeErrorJsonObject());
                }
                dismissWaitingDialog();
            }
        });
        return true;
    }

    /**
     * Compares canonical paths against the folder that holds mWebImageSave, adding a trailing
     * separator so a sibling folder with the same prefix does not match. Example with base
     * /a/save: /a/save/x.jpg passes, /a/save2/x.jpg fails, and /a/save/../y.jpg resolves to
     * /a/y.jpg and fails. A missing base or any IOException returns false.
     */
    private boolean isInWebImageFolder(File file) {
        try {
            File base = mWebImageSave == null ? null : mWebImageSave.getCanonicalFile().getParentFile();
            if (base == null) {
                return false;
            }
            String basePath = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void close(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        }
        android.os.Message m = mHandler.obtainMessage(MSG_FINISH_ACTIVITY);
        mHandler.sendMessageDelayed(m, 300);
    }

    @Override
    public boolean startRecord() {
        boolean result = false;
        try {
            AudioRecordManager.getInstance().start(new AudioRecordManager.RecorderListener() {
                @Override
                public void onRecordFinish(String path) {
                    mYdkmanager.onVoiceRecordEnd(path);
                }
            });
            result = true;
        } catch (Exception e) {
            Log.w(TAG, "Start record error " + e);
        }
        return result;
    }

    @Override
    public void showReplyEditor(boolean silence, String postId, String replyTo, String replyUrl) {
        if (replyTo != null && !replyTo.equals(mReplyTo)) {
            mHandler.sendEmptyMessage(MSG_RESET_REPLY_VIEW);
        }
        mReplyPostId = postId;
        mReplyTo = replyTo;
        mReplyUrl = replyUrl;
        if (silence) {
            mHandler.sendEmptyMessage(MSG_SHOW_REPLY);
        } else {
            mHandler.sendEmptyMessage(MSG_SHOW_REPLY_COMMENT);
        }
    }

    @Override
    public boolean playVoice(final String voice) {
        stopVoice();
        mReplyView.stopVoicePlaying();

        FileNeedLoginRequest request = new FileNeedLoginRequest(mContext, com.android.volley.Request.Method.GET, voice, new com.android.volley.Response.Listener<File>() {

            @Override
            public void onResponse(File response) {
                if (mPlayerLock.tryLock()) {
                    try {
                        stopVoiceWithoutLock();
                        AACPlayerConfig config = new AACPlayerConfig(response.getAbsolutePath(), false);
                        config.setPlayerCallback(CommunityFragment.this);
                        mPlayer = new AACPlayer(config);
                        mVoiceLocalId = voice;
                        mPlayer.start();
                    } catch (Exception e) {
                        mPlayer = null;
                        mYdkmanager.onVoicePlayEnd(voice);
                        Toast.makeText(mContext, R.string.community_play_voice_error, Toast.LENGTH_LONG).show();
                    } finally {
                        mPlayerLock.unlock();
                    }
                }
            }

        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mYdkmanager.onVoicePlayEnd(voice);
                mPlayer = null;
                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_LONG).show();
            }
        });
        getRequestQueue().cancelAll(mVoiceRequestTag);
        request.setTag(mVoiceRequestTag);
        getRequestQueue().add(request);
        return true;
    }

    /**
     * Lazily builds the static queue that every instance shares.
     */
    protected synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }

        return mRequestQueue;
    }

    @Override
    public boolean stopVoice() {
        if (mPlayerLock.tryLock()) {
            try {
                stopVoiceWithoutLock();
            } finally {
                mPlayerLock.unlock();
            }
        }
        return true;
    }

    /**
     * The caller must hold mPlayerLock. The page is notified only when a player existed.
     */
    private void stopVoiceWithoutLock() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer = null;
            mYdkmanager.onVoicePlayEnd(mVoiceLocalId);
        }
    }

    @Override
    public void showUC() {
        refreshMessageCount(true);
    }

    @Override
    public void showChannel() {
        android.os.Message msg = mHandler.obtainMessage(MSG_SHOW_CHANNEL_MENU);
        DiscoveryData item = CommunityContext.getInstance().getDiscoveryData();
        if (item != null && !TextUtils.isEmpty(item.getText()) && !TextUtils.equals(item.getTextId(), PreferenceUtil.getString("community_channel_tip_id", null))) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 0;
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Uses the same unread test as showChannel and hides the dot at once. For a logged-in user the
     * id is stored only after the server answers error 0; for a logged-out user it is stored
     * locally right away. Once stored, showChannel no longer shows the hint.
     */
    private void markChannelAsRead() {
        DiscoveryData item = CommunityContext.getInstance().getDiscoveryData();
        if (item != null && !TextUtils.isEmpty(item.getText()) && !TextUtils.equals(item.getTextId(), PreferenceUtil.getString("community_channel_tip_id", null))) {
            mChannelHint.setVisibility(View.GONE);
            refreshMenu();
            final String msgId = item.getTextId();
            if (CommunityContext.getInstance().isLogin()) {
                String url = UrlUtils.getUrl(String.format("http://dict.community.example/message/markread?userid=%s&messageid=%s&app=forum", CommunityContext.getInstance().getUserInfo().getUserId(), msgId), CommunityContext.getInstance().getCommonInfoMap());
                StringNeedLoginRequest request = new StringNeedLoginRequest(com.android.volley.Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject o = new JSONObject(response);
                                int result = o.optInt("error", 1);
                                if (result == 0) {
                                    PreferenceUtil.putString("community_channel_tip_id", msgId);
                                }
                            } catch (JSONException e) {
                                Log.w(TAG, "markread post response string format error!");
                            }
                        }

                    }

                }, new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                });

                request.setTag(mRequestTag);
                getRequestQueue().add(request);
            } else {
                PreferenceUtil.putString("community_channel_tip_id", msgId);
            }
        }
    }

    @Override
    public void login(Message msg) {
        login(msg, null);
    }

    /**
     * Stores msg and starts login under REQUEST_LOGIN. checkLogin passes null, so no answer is
     * sent to the page in that case.
     */
    private void login(Message msg, String loginTips) {
        mLoginResponseMsg = msg;
        Activity activity = getActivity();
        if (activity != null) {
            loginTips = TextUtils.isEmpty(loginTips) ? activity.getString(R.string.login_before_visit_community) : loginTips;
            CommunityContext.getInstance().login(activity, REQUEST_LOGIN, loginTips);
        }
    }

    @Override
    public void share(Message message, ShareInfo shareInfo) {
        if (shareInfo.isSilence()) { // 静默分享
            mSilenceShareResponseMsg = message;
            mShareInfo = shareInfo;
            mHandler.sendEmptyMessage(MSG_SHOW_SHARE_MENU);
        } else {
            final Activity activity = getActivity();
            mShareResponseMsg = message; // 保存返回调用
            if (activity != null) {
                CommunityContext.getInstance().share(activity, REQUEST_SHARE, shareInfo);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // 先停止之前的播放
            if (mPlayerLock.tryLock(500, TimeUnit.MILLISECONDS)) {
                try {
                    stopVoiceWithoutLock();
                } finally {
                    mPlayerLock.unlock();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the delete request. Error 0 toasts, logs and finishes the activity after 1 s. Any
     * other code or bad JSON toasts a failure, a null response does nothing, and a network error
     * toasts. An empty id sends nothing.
     */
    private void deletePost(final String postId) {
        if (!TextUtils.isEmpty(postId)) {
            StringNeedLoginRequest request = new StringNeedLoginRequest(com.android.volley.Request.Method.POST, "http://qa.community.example/wenda/action/delete/post?id=" + postId, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        try {
                            JSONObject o = new JSONObject(response);
                            int result = o.optInt("error", 1);
                            if (result == 0) {
                                Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                mHandler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 1000);
                                Stats.doCommunityStatistics(CommunityLogUtil.getLogStringByUrl(getWebView().getUrl()), "comm_post_delete", null, null, null, CommunityContext.getInstance().getSource(), null, postId);
                                return;
                            }
                        } catch (JSONException e) {
                            Log.w(TAG, "Delete post response string format error!");
                        }

                        Toast.makeText(mContext, R.string.delete_failed, Toast.LENGTH_LONG).show();
                    }

                }

            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_LONG).show();
                }
            });

            request.setTag(mRequestTag);
            getRequestQueue().add(request);
        }
    }

    /**
     * Returns true when the user is logged in. Otherwise it starts login with the given prompt and
     * returns false, so the caller stops.
     */
    private boolean checkLogin(String loginTips) {
        boolean result = true;
        if (!CommunityContext.getInstance().isLogin()) {
            login(null, loginTips);
            result = false;
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        final Activity activity = getActivity();
        if (REQUEST_LOGIN == requestCode) {
            UserInfo userInfo = new UserInfo();
            if (resultCode == Activity.RESULT_OK && CommunityContext.getInstance().isLogin()) {
                userInfo.setLogin(true);
                userInfo.setUserAvatar(CommunityContext.getInstance().getUserInfo().getUserImageUrl());
                userInfo.setUserName(CommunityContext.getInstance().getUserInfo().getNickName());
                // Copies the new login cookies into the WebView for mUrl.
                CommunityContext.getInstance().synCookies(getWebView(), mUrl);
            } else {
                userInfo.setLogin(false);
            }
            if (mLoginResponseMsg != null) {
                mYdkmanager.responseLogin(mLoginResponseMsg, userInfo);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SHARE: // 分享
                    if (result != null) {
                        // Prefers the explicit share message. Only that one is cleared, so the
                        // silent message stays for later share taps.
                        Message responseMsg = mShareResponseMsg != null ? mShareResponseMsg : mSilenceShareResponseMsg;
                        if (responseMsg != null) {
                            CommunityContext.getInstance().onShareResult(result, mYdkmanager, responseMsg, getWebView().getUrl(), mReplyPostId, CommunityContext.getInstance().getSource());
                            mShareResponseMsg = null;
                        }
                    }
                    break;
                case REQUEST_POST: // 发贴
                    if (Activity.RESULT_OK == resultCode && null != result) {
                        mYdkmanager.responsePost(mPostResponseMsg, result.getStringExtra(CommunityContext.POST_ID));
                    }
                    break;
                case REQUEST_PUBLISH_CAMARA: // 拍照返回
                    if (PublishUtils.isExternalStorageWriteable() && activity != null) { // 判断是否挂载了SD卡
                        // Crops the camera shot from mImageTemp into mImageSave.
                        PublishUtils.cropImage(activity, mImageTemp.getAbsolutePath(), mImageSave.getAbsolutePath(), REQUEST_PUBLISH_CROP);
                    } else {
                        Toast.makeText(mContext, R.string.external_storage_err, Toast.LENGTH_LONG).show();
                    }
                    break;
                case REQUEST_PUBLISH_GALLERY: // 图库选择
                    if (result.getData() != null && activity != null) {
                        PublishUtils.cropImage(activity, result.getData(), mImageSave.getAbsolutePath(), REQUEST_PUBLISH_CROP);
                    }
                    break;
                case REQUEST_PUBLISH_CROP: // 图片剪切返回
                    mReplyView.setImage(mImageSave);
                    break;
                case REQUEST_WEB_CROP:
                    // getAbsolutePath is never empty, so the page receives a one-element list
                    // holding the crop target.
                    String path = mWebImageSave.getAbsolutePath();
                    if (mChooseResponseMsg != null) {
                        ArrayList<String> array = new ArrayList<String>();
                        if (!TextUtils.isEmpty(path)) {
                            array.add(path);
                        }
                        mYdkmanager.responseChooseImage(mChooseResponseMsg, array);
                    }
                    break;
                case REQUEST_WEB_CAMMERA: // 拍照返回
                    if (PublishUtils.isExternalStorageWriteable() && activity != null) { // 判断是否挂载了SD卡
                        PublishUtils.cropImage(activity, mWebImageTemp.getAbsolutePath(), mWebImageSave.getAbsolutePath(), REQUEST_WEB_CROP);
                    } else {
                        Toast.makeText(mContext, R.string.external_storage_err, Toast.LENGTH_LONG).show();
                    }
                    break;
                case REQUEST_WEB_GALLERY:
                    if (result.getData() != null && activity != null) {
                        PublishUtils.cropImage(activity, result.getData(), mWebImageSave.getAbsolutePath(), REQUEST_WEB_CROP);
                    }
                    break;
            }
        }
    }

    private File createImageTemp() {
        return new File(mContext.getFilesDir(), System.currentTimeMillis() + ".jpg");
    }

    /**
     * Reports the elapsed ms against mVoiceDuration for the current clip.
     */
    private void notifyVoiceProgress(float currentTime) {
        mYdkmanager.onVoicePlayProgress(mVoiceLocalId, mVoiceDuration, currentTime);
    }

    @Override
    public void playerStarted() {
        mHandler.sendEmptyMessage(MSG_START_VOICE_COUNT);
    }

    @Override
    public void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs) {
    }

    @Override
    public void playerStopped(int perf) {
        mHandler.sendEmptyMessage(MSG_STOP_VOICE_COUNT);
    }

    @Override
    public void playerException(Throwable t) {
        Log.w(TAG, t);
        mHandler.sendEmptyMessage(MSG_STOP_VOICE_COUNT);
    }

    /**
     * An open reply box is collapsed first, and an empty draft also loses its target. Once the box
     * is minimized, a draft prompts before it is discarded, and an empty box leaves the page.
     * Returns false only when leaving through tryGoBack.
     */
    public boolean onBackPressed() {
        boolean result = true;
        // 1: 回复框处于最小化状态
        if (mReplyView.getDisplayStatus() != 1) {
            if (!mReplyView.hasContent(true)) {
                mReplyTo = null;
                mReplyView.clean();
            }
            mReplyView.minimize();
        } else {
            if (mReplyView.hasContent(true)) {
                showCancelDialog();
            } else {
                result = tryGoBack();
            }
        }

        return result;
    }

    /**
     * Stops playback. When mGoBackUrl is set it opens that URL as a new community page and
     * finishes after 500 ms; otherwise it finishes at once.
     */
    private boolean tryGoBack() {
        stopVoice();

        // 有返回地址时打开该地址，随后关闭当前页面
        if (!TextUtils.isEmpty(mGoBackUrl)) {
            CommunityContext.getInstance().startCommunity(mContext, CommunityContext.getInstance().getSource(), mGoBackUrl, null);
            mHandler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 500);
        } else {
            finish();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        AudioRecordManager.getInstance().shutdown();
        mYdkmanager.onDestroy();
        getRequestQueue().cancelAll(mRequestTag);
        mReplyView.setReplyListener(null);
        mReplyView.setAudioPlayerActionListener(null);
        mReplyView.setAudioRecorderActionListener(null);
        mReplyView.setImageSelectorActionListener(null);
        mReplyView.clean();
        Activity activity = getActivity();
        if (activity != null && activity.isFinishing()) { // 离开前执行销毁方法
            mYdkmanager.onDestroy();
            mCallback.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Removes the WebView from its parent view group.
     */
    private void destroyWebView() {
        WebView webView = getWebView();
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Gson gson = mYdkmanager.gson();

        outState.putString("imageTemp", mImageTemp.getAbsolutePath());
        outState.putString("imageSave", mImageSave.getAbsolutePath());
        outState.putString("webImageTemp", mWebImageTemp.getAbsolutePath());
        outState.putString("webImageSave", mWebImageSave.getAbsolutePath());
        outState.putString("loginResponseMsg", mLoginResponseMsg == null ? null : gson.toJson(mLoginResponseMsg));
        outState.putString("shareResponseMsg", mShareResponseMsg == null ? null : gson.toJson(mShareResponseMsg));
        outState.putString("silenceShareResponseMsg", mSilenceShareResponseMsg == null ? null : gson.toJson(mSilenceShareResponseMsg));
        outState.putString("postResponseMsg", mPostResponseMsg == null ? null : gson.toJson(mPostResponseMsg));
        outState.putString("chooseResponseMsg", mChooseResponseMsg == null ? null : gson.toJson(mChooseResponseMsg));
        outState.putString("replyPostId", mReplyPostId);
        outState.putString("replyTo", mReplyTo);
        outState.putString("replyUrl", mReplyUrl);
        outState.putSerializable("shareInfo", mShareInfo);
        outState.putSerializable("menuStatus", getMenuStatus());
        outState.putString("deletePostId", mDeletePostId);
        outState.putString("imageUrl", mUploadedImageUrl);
        outState.putString("audioUrl", mUploadedAudioUrl);
        outState.putString("requestTag", mRequestTag);
        outState.putBoolean("hasSetTitle", mHasSetTitle);
        outState.putString("source", CommunityContext.getInstance().getSource());
        outState.putString("url", mUrl);
        outState.putString("goBackUrl", mGoBackUrl);
    }

    /**
     * Re-applies a snapshot. Each item is null-checked because the menu may not exist yet, and a
     * null snapshot does nothing.
     */
    private void restoreMenuStatus(MenuStatus menuStatus) {
        if (menuStatus != null) {
            if (mMoreMenu != null) {
                mMoreMenu.setVisible(menuStatus.moreMenuVisible);
            }
            if (mShareNotAuthorMenu != null) {
                mShareNotAuthorMenu.setVisible(menuStatus.shareNotAuthorMenuVisible);
            }
            if (mCommentMenu != null) {
                mCommentMenu.setVisible(menuStatus.commentMenuVisible);
            }
            if (mCommentNum != null) {
                mCommentNum.setText(menuStatus.commentNum);
            }
            if (mUCMenu != null) {
                mUCMenu.setVisible(menuStatus.ucMenuVisible);
            }
            if (mUCNum != null) {
                mUCNum.setBadgeCount(menuStatus.ucNum);
            }
            if (mChannelMenu != null) {
                mChannelMenu.setVisible(menuStatus.channelMenuVisible);
            }
            if (mChannelHint != null) {
                mChannelHint.setVisibility(menuStatus.channelHint ? View.VISIBLE : View.GONE);
            }
            if (mShareAuthorMenu != null) {
                mShareAuthorMenu.setVisible(menuStatus.shareAuthorMenuVisible);
            }
        }
    }

    /**
     * Snapshots the state before invalidating, because the rebuild in onCreateOptionsMenu hides
     * every item and onPrepareOptionsMenu then restores the snapshot.
     */
    private void refreshMenu() {
        mMenuState = getMenuStatus();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Copies each existing item's state into a new snapshot; missing items leave the defaults of
     * false, 0 or null.
     */
    private MenuStatus getMenuStatus() {
        MenuStatus menuStatus = new MenuStatus();
        if (mCommentNum != null) {
            menuStatus.commentNum = mCommentNum.getText().toString();
        }
        if (mUCNum != null) {
            menuStatus.ucNum = mUCNum.getBadgeCount();
        }
        if (mCommentNum != null) {
            menuStatus.commentMenuVisible = mCommentMenu.isVisible();
        }
        if (mUCMenu != null) {
            menuStatus.ucMenuVisible = mUCMenu.isVisible();
        }
        if (mShareNotAuthorMenu != null) {
            menuStatus.shareNotAuthorMenuVisible = mShareNotAuthorMenu.isVisible();
        }
        if (mMoreMenu != null) {
            menuStatus.moreMenuVisible = mMoreMenu.isVisible();
        }
        if (mChannelMenu != null) {
            menuStatus.channelMenuVisible = mChannelMenu.isVisible();
        }
        if (mChannelHint != null) {
            menuStatus.channelHint = mChannelHint.getVisibility() == View.VISIBLE;
        }
        if (mShareAuthorMenu != null) {
            menuStatus.shareAuthorMenuVisible = mShareAuthorMenu.isVisible();
        }
        return menuStatus;
    }

    /**
     * When restoring, rebuilds the fields from the bundle and shows a saved cropped image in the
     * reply box. On a fresh start, it picks random file names in the publish temp and save folders
     * and reads url and goBackUrl from the arguments. In both cases a non-null URL gets the source
     * appended and its cookies synced, and is then loaded.
     */
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Gson gson = mYdkmanager.gson();

            mImageTemp = new File(savedInstanceState.getString("imageTemp"));
            mImageSave = new File(savedInstanceState.getString("imageSave"));
            mWebImageTemp = new File(savedInstanceState.getString("webImageTemp"));
            mWebImageSave = new File(savedInstanceState.getString("webImageSave"));
            mLoginResponseMsg = gson.fromJson(savedInstanceState.getString("loginResponseMsg"), Message.class);
            mShareResponseMsg = gson.fromJson(savedInstanceState.getString("shareResponseMsg"), Message.class);
            mSilenceShareResponseMsg = gson.fromJson(savedInstanceState.getString("silenceShareResponseMsg"), Message.class);
            mPostResponseMsg = gson.fromJson(savedInstanceState.getString("postResponseMsg"), Message.class);
            mChooseResponseMsg = gson.fromJson(savedInstanceState.getString("chooseResponseMsg"), Message.class);
            mReplyPostId = savedInstanceState.getString("replyPostId");
            mReplyTo = savedInstanceState.getString("replyTo");
            mReplyUrl = savedInstanceState.getString("replyUrl");
            mShareInfo = (ShareInfo) savedInstanceState.getSerializable("shareInfo");
            mDeletePostId = savedInstanceState.getString("deletePostId");
            mUploadedImageUrl = savedInstanceState.getString("imageUrl");
            mUploadedAudioUrl = savedInstanceState.getString("audioUrl");
            mRequestTag = savedInstanceState.getString("requestTag");
            mMenuState = (MenuStatus) savedInstanceState.getSerializable("menuStatus");

            if (mImageSave != null && mImageSave.exists()) {
                mReplyView.setImage(mImageSave);
            }

            mHasSetTitle = savedInstanceState.getBoolean("hasSetTitle", false);
            String source = savedInstanceState.getString("source");
            if (!TextUtils.isEmpty(source)) {
                CommunityContext.getInstance().setSource(source);
            }
            mUrl = savedInstanceState.getString("url");
            mGoBackUrl = savedInstanceState.getString("goBackUrl");
        } else {
            mImageTemp = new File(PublishUtils.getExternalTempPath(mContext), PublishUtils.getRandomFileName());
            mImageSave = new File(PublishUtils.getSavePath(mContext), PublishUtils.getRandomFileName());
            mWebImageTemp = new File(PublishUtils.getExternalTempPath(mContext), PublishUtils.getRandomFileName());
            mWebImageSave = new File(PublishUtils.getSavePath(mContext), PublishUtils.getRandomFileName());

            Bundle args = getArguments();
            if (args != null) {
                mUrl = args.getString("url");
                mGoBackUrl = args.getString("goBackUrl");
            }
        }

        if (mUrl != null) {
            // appendSource leaves a URL that already carries a source unchanged, so a restored URL
            // is not tagged twice.
            mUrl = appendSource(mUrl, CommunityContext.getInstance().getSource());
            CommunityContext.getInstance().synCookies(getWebView(), mUrl);
            getWebView().loadUrl(mUrl);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_community_web, menu);

        mUCMenu = menu.findItem(R.id.uc);
        mShareNotAuthorMenu = menu.findItem(R.id.share_not_author);
        mShareAuthorMenu = menu.findItem(R.id.share);
        mCommentMenu = menu.findItem(R.id.comments_num);
        mMoreMenu = menu.findItem(R.id.more);
        mChannelMenu = menu.findItem(R.id.channel);

        View commentMenu = MenuItemCompat.getActionView(mCommentMenu);
        mCommentNum = (TextView) commentMenu.findViewById(R.id.comments_num_text);

        View ucMenu = MenuItemCompat.getActionView(mUCMenu);
        mUCNum = (BadgeView) ucMenu.findViewById(R.id.uc_num);
        mUCNum.setCountLimit(99);

        View channelView = MenuItemCompat.getActionView(mChannelMenu);
        mChannelHint = channelView.findViewById(R.id.channel_hint);

        commentMenu.setOnClickListener(this);
        ucMenu.setOnClickListener(this);
        channelView.setOnClickListener(this);

        mUCMenu.setVisible(false);
        mShareAuthorMenu.setVisible(false);
        mShareNotAuthorMenu.setVisible(false);
        mShareAuthorMenu.setVisible(false);
        mCommentMenu.setVisible(false);
        mMoreMenu.setVisible(false);
        mChannelMenu.setVisible(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The address item appears only in debug mode.
        if (CommunityContext.getInstance().isDebug()) {
            menu.findItem(R.id.show_address).setVisible(true);
        } else {
            menu.findItem(R.id.show_address).setVisible(false);
        }
        restoreMenuStatus(mMenuState);
    }

    @Override
    public void onClick(View v) {
        if (R.id.comments_num == v.getId()) {
            mYdkmanager.gotoHotReplies();
        } else if (R.id.uc == v.getId()) {
            mYdkmanager.onUCAction();
        } else if (R.id.channel == v.getId()) {
            mYdkmanager.onChannelAction();
            markChannelAsRead();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        if (R.id.show_address == itemId) {
            showAddressDialog();
        } else if (R.id.comments_num == itemId) {
            mYdkmanager.gotoHotReplies();
        } else if (R.id.share_not_author == itemId || R.id.share == itemId) {
            final Activity activity = getActivity();
            if (activity != null && mShareInfo != null) {
                CommunityContext.getInstance().share(activity, REQUEST_SHARE, mShareInfo);
                Stats.doCommunityShareStatistics(CommunityLogUtil.getLogStringByUrl(getWebView().getUrl())
                        , "comm_post_share_click", mReplyPostId, null, CommunityContext.getInstance().getSource());
            } else {
                result = super.onOptionsItemSelected(item);
            }
        } else if (R.id.uc == itemId) {
            mYdkmanager.onUCAction();
        } else if (R.id.delete == itemId) {
            deletePost(mDeletePostId);
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Adds the source before any '#' fragment, joining with '?' or '&' as the URL needs. Nothing
     * changes when the source is empty, the url is null, or a source parameter is already present.
     * Example: "page?id=7#top" with "from_push" becomes "page?id=7&source=from_push#top".
     */
    public String appendSource(String url, String source) {
        if (!TextUtils.isEmpty(source) && url != null && !url.contains("&source=") && !url.contains("?source=")) {
            StringBuilder builder = new StringBuilder();
            String sourceFlag = url.contains("?") ? "&source=" : "?source=";
            String[] split = url.split("#");
            builder.append(split[0]);
            builder.append(sourceFlag);
            builder.append(source);
            if (split.length > 1) {
                builder.append("#");
                builder.append(split[1]);
            }
            url = builder.toString();
        }
        return url;
    }

    @Override
    public void onResume() {
        super.onResume();
        CommunityLogUtil.startUse();
        // Refreshes the badge only when the page has enabled the UC item.
        if (mUCMenu != null && mUCMenu.isVisible()) {
            refreshMessageCount(false);
        }
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Logs leaving the page and the time spent since onResume, both keyed by the current URL.
        CommunityLogUtil.endUse();
        String url = getWebView().getUrl();
        Stats.doCommunityStatistics(CommunityLogUtil.getLogStringByUrl(url), "community_exsit", CommunityContext.getInstance().getSource());

        long time = System.currentTimeMillis() - mStartTime;
        Stats.doTimingCommunityStatistics(CommunityLogUtil.getLogStringByUrl(url), time, null, null, CommunityLogUtil.getContentUrl(url), null, null, CommunityContext.getInstance().getSource());
    }

    /**
     * Posts the count to the handler, so it can be called from the background task.
     */
    private void showMessageCount(int count) {
        android.os.Message msg = mHandler.obtainMessage();
        msg.what = MSG_SHOW_UC_MENU;
        msg.arg1 = count;
        mHandler.sendMessage(msg);
    }

    /**
     * Fetches unread data. The "forum" field of the JSON is parsed into the shared DiscoveryData
     * on a background task, and the count is then posted to the menu. useCache decides whether an
     * error still shows the stored count.
     */
    private void refreshMessageCount(final boolean useCache) {
        RequestQueue queue = getRequestQueue();
        if (queue != null) {
            StringNeedLoginRequest request = new StringNeedLoginRequest(com.android.volley.Request.Method.GET, "http://dict.community.example/message/faxian?app=forum", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    if (!TextUtils.isEmpty(response)) {
                        new AsyncTask<String, Void, Void>() {

                            @Override
                            protected Void doInBackground(String... params) {
                                DiscoveryData item = CommunityContext.getInstance().getDiscoveryData();
                                try {
                                    item.update(new JSONObject(response).getString("forum"));
                                    int count = item.getCount();
                                    showMessageCount(count);
                                } catch (JSONException e) {
                                    Log.e(TAG, "refreshMessageCount", e);
                                }

                                return null;
                            }
                        }.execute();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (useCache) {
                        showMessageCount(CommunityContext.getInstance().getDiscoveryData().getCount());
                    }
                    Log.e("DiscoveryDataStore", "error occurred while updating data", error);
                }
            });
            request.setTag(mRequestTag);
            queue.add(request);
        }
    }

    private void showAddressDialog() {
        final Activity activity = getActivity();
        if (activity != null) {
            final EditText addressEditText = new EditText(activity);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(addressEditText);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    String url = addressEditText.getText().toString();
                    if (!url.startsWith("http")) {
                        url = "http://" + url;
                    }
                    url = appendSource(url, CommunityContext.getInstance().getSource());
                    mWebView.loadUrl(url);
                }
            });

            builder.setNegativeButton(R.string.cancel, null);
            try {
                builder.show();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void doReply() {
        if (mReplyTask != null) {
            return;
        }

        if (!checkLogin(mContext.getString(R.string.login_before_reply))) {
            return;
        }

        if (mReplyView.hasContent(true)) {
            mReplyTask = new ReplyTask(this, mReplyPostId, mReplyTo, mReplyView.getImage(), mReplyView.getAudio(), mReplyView.getComment().trim());
            mReplyTask.execute();
            showWaitingDialog(mContext.getString(R.string.sending_reply));
        } else {
            Toast.makeText(mContext, R.string.provide_content_before_send, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onDisplayStatusChanged(int status) {
        mMaskView.setVisibility(status == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows a single non-cancelable dialog with a transparent window and the given tip. If one is
     * already showing, its tip is left as it is.
     */
    private void showWaitingDialog(String tips) {
        Activity activity = getActivity();
        if (activity != null) {
            if (mWaitingDialog == null || !mWaitingDialog.isShowing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                mWaitingDialog = builder.setCancelable(false).show();
                mWaitingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
                mWaitingDialog.setContentView(R.layout.dialog_waiting);
                ((TextView) mWaitingDialog.findViewById(R.id.text_view_message)).setText(tips);
            }
        }
    }

    /**
     * Dismisses the most recent waiting dialog, if there is one.
     */
    private void dismissWaitingDialog() {
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public void showReplyInfo(int currentComments) {
        android.os.Message msg = new android.os.Message();
        msg.what = MSG_UPDATE_REPLY_INFO;
        msg.arg1 = currentComments;
        mHandler.sendMessage(msg);
    }

    /**
     * Runs after a reply is sent: clears the cached URLs, the reply target and the draft, then
     * minimizes the box.
     */
    private void resetReplyView() {
        mUploadedAudioUrl = null;
        mUploadedImageUrl = null;
        mReplyTo = null;
        mReplyView.clean();
        mReplyView.minimize();
    }

    @Override
    public void onPhotoTake() {
        Activity activity = getActivity();
        if (activity != null) {
            PublishUtils.takePhoto(activity, Uri.fromFile(mImageTemp), REQUEST_PUBLISH_CAMARA);
        }
    }

    @Override
    public void onImageSelect() {
        Activity activity = getActivity();
        if (activity != null) {
            PublishUtils.selectImage(activity, REQUEST_PUBLISH_GALLERY);
        }
    }

    @Override
    public void onImageCancel() {
        mUploadedImageUrl = null;
        mReplyView.setImage(null);
    }

    @Override
    public void onAudioDelete() {
        mUploadedAudioUrl = null;
    }

    @Override
    public void onRecordStart() {
        stopVoice();
    }

    @Override
    public void onRecordStop() {

    }

    @Override
    public void onAudioPlay() {
        stopVoice();
    }

    @Override
    public void onAudioStop() {

    }

    /**
     * Asks before discarding a draft, showing only one dialog at a time. Confirm hides the
     * keyboard and finishes the activity; cancel just closes the dialog.
     */
    private void showCancelDialog() {
        Activity activity = getActivity();
        if (activity != null) {
            if (mCancelDialog != null && mCancelDialog.isShowing()) {
                return;
            }

            final View editWrapper = LayoutInflater.from(mContext).inflate(R.layout.community_dialog_posts_cancel_tips, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            TextView title = (TextView) editWrapper.findViewById(R.id.title);
            TextView msg = (TextView) editWrapper.findViewById(R.id.msg);

            title.setText(mContext.getString(R.string.community_post_edit_drop_title));
            msg.setText(mContext.getString(R.string.community_post_edit_drop_tips));

            builder.setView(editWrapper);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    PublishUtils.hideSoftInputMethod(mContext, mRootView);
                    finish();
                }
            });

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            mCancelDialog = builder.create();
            try {
                mCancelDialog.show();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != mOrientation) {
            mYdkmanager.onOrientationChange();
            mOrientation = newConfig.orientation;
        }

    }

    /**
     * Keeps navigation away from the loaded page out of this WebView and fills in the title.
     */
    class CommunityWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title) && !mHasSetTitle) {
                setTitleCompat(title);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = true;
            if (url != null && !url.equals(mUrl)) {
                if (!CommunityContext.getInstance().shouldOverrideUrlLoading(view, url, CommunityContext.getInstance().getSource())) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        CommunityContext.getInstance().startCommunity(activity, CommunityContext.getInstance().getSource(), url, null);
                    } else {
                        CommunityContext.getInstance().startCommunity(mContext, CommunityContext.getInstance().getSource(), url, null);
                    }
                }
            } else {
                mHasSetTitle = false;
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }

    }

    /**
     * Shows JavaScript alerts as native dialogs.
     */
    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new android.app.AlertDialog.Builder(view.getContext()).setTitle("javaScript dialog").setMessage(message).setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }

            }).setCancelable(false).create().show();
            return true;
        }

    }
}
