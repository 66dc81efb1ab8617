/*
 * Collects a post's title, text, an optional cropped image and an optional recording, then sends
 * them all in one background task. A camera shot or gallery pick first goes to the crop screen,
 * and only the crop written to mImageSave becomes the post image. On send, the image and audio are
 * uploaded first and their links are appended to the text as HTML; the whole form then goes to the
 * post URL. While mTask is set, a second send cannot start.
 */
package com.youdao.community.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.squareup.okhttp.OkHttpClient;
import com.youdao.community.R;
import com.youdao.community.context.CommunityContext;
import com.youdao.community.tools.CommunityUploadUtils;
import com.youdao.ydpublish.common.PublishUtils;
import com.youdao.ydpublish.view.IImageSelectorActionListener;
import com.youdao.ydpublish.view.PublishAudioRecorder;
import com.youdao.ydpublish.view.PublishImageSelector;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * New post: title, text, one image and one voice note, posted to the page-given url with its
 * channel. Answers RESULT_OK with the new post's id under CommunityContext.POST_ID.
 */
public class PostEditorActivity extends AppCompatActivity implements IImageSelectorActionListener, View.OnClickListener {
    private static final String TAG = "community_post";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;
    private static final String DEFAULT_URL = "http://qa.community.example/wenda/action/addpost";
    /** Messages for the server's error codes 0 to 5 (0 is success). */
    private static final int[] ERRORS = {0, R.string.community_post_failure, R.string.comm_reply_frequent,
            R.string.comm_duplicate, R.string.comm_forbidden, R.string.comm_post_too_many_one_day};

    private EditText mTitle;
    private EditText mContent;
    private PublishImageSelector mImageSelector;
    private PublishAudioRecorder mRecorder;
    private File mImageTemp;
    private File mImageSave;
    /**
     * True only after a crop result has reached the selector; cleared when the user removes the
     * image. It decides whether mImageSave is sent.
     */
    private boolean mHasImage;
    private AsyncTask<Void, Void, Object> mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_post_editor);
        setSupportActionBar((Toolbar) findViewById(R.id.community_toolbar));
        setTitle(R.string.community_post_editor_title);
        mTitle = (EditText) findViewById(R.id.community_post_title);
        mContent = (EditText) findViewById(R.id.community_post_content);
        mImageSelector = (PublishImageSelector) findViewById(R.id.community_post_image);
        mRecorder = (PublishAudioRecorder) findViewById(R.id.community_post_voice);
        mImageSelector.setImageSelectorActionListener(this);
        mImageSelector.setOnHideListener(new PublishImageSelector.OnHideListener() {
            @Override
            public void onHide() {
                // As the reply view keeps its image toggle: the editor shows the menu again.
                mImageSelector.show();
            }
        });
        findViewById(R.id.community_post_send).setOnClickListener(this);
        // A rebuilt activity must reuse the same two files, because the camera and crop screens
        // were given these paths and may write to them after this activity was recreated. Fresh
        // random names are drawn only on a first start.
        if (savedInstanceState != null) {
            mImageTemp = new File(savedInstanceState.getString("imageTemp"));
            mImageSave = new File(savedInstanceState.getString("imageSave"));
            mHasImage = savedInstanceState.getBoolean("hasImage");
            if (mHasImage) {
                mImageSelector.setResult(BitmapFactory.decodeFile(mImageSave.getAbsolutePath()));
            }
        } else {
            mImageTemp = new File(PublishUtils.getExternalTempPath(this), PublishUtils.getRandomFileName());
            mImageSave = new File(PublishUtils.getSavePath(this), PublishUtils.getRandomFileName());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageTemp", mImageTemp.getAbsolutePath());
        outState.putString("imageSave", mImageSave.getAbsolutePath());
        outState.putBoolean("hasImage", mHasImage);
    }

    @Override
    public void onPhotoTake() {
        PublishUtils.takePhoto(this, Uri.fromFile(mImageTemp), REQUEST_CAMERA);
    }

    @Override
    public void onImageSelect() {
        PublishUtils.selectImage(this, REQUEST_GALLERY);
    }

    @Override
    public void onImageCancel() {
        mHasImage = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop screen leaves the current image and mHasImage as
        // they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // Camera path: crop from the temp file into mImageSave; the cropped result comes back
            // as REQUEST_CROP.
            PublishUtils.cropImage(this, mImageTemp.getAbsolutePath(), mImageSave.getAbsolutePath(), REQUEST_CROP);
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            PublishUtils.cropImage(this, data.getData(), mImageSave.getAbsolutePath(), REQUEST_CROP);
        } else if (requestCode == REQUEST_CROP) {
            mImageSelector.setResult(BitmapFactory.decodeFile(mImageSave.getAbsolutePath()));
            // mHasImage is taken from the selector's result rather than assumed true, so sending
            // depends on the crop having produced something the selector holds.
            mHasImage = mImageSelector.getResult() != null;
        }
    }

    @Override
    public void onClick(View v) {
        final String title = mTitle.getText().toString().trim();
        final String content = mContent.getText().toString().trim();
        final File image = mHasImage ? mImageSave : null;
        final File audio = mRecorder.getAudio();
        // Whole seconds, rounded: 2400 ms gives 2 and 2600 ms gives 3. The value is sent as the
        // audio tag's data-length.
        final long audioLength = Math.round(mRecorder.getRecordLengthInMillis() / 1000.0);
        // While an earlier send is still running, this tap is dropped.
        if (mTask != null) {
            return;
        }
        // Any one of title, text, image or audio is enough. Title and text count as empty after
        // trim(), so input of only spaces counts as nothing.
        if (title.length() == 0 && content.length() == 0 && image == null && audio == null) {
            Toast.makeText(this, R.string.provide_content_before_send, Toast.LENGTH_SHORT).show();
            return;
        }
        final String url = TextUtils.isEmpty(getIntent().getStringExtra("url")) ? DEFAULT_URL
                : getIntent().getStringExtra("url");
        final String channel = getIntent().getStringExtra("channel");
        // The dialog is indeterminate and not cancelable, so the user cannot dismiss it while the
        // task runs; onPostExecute dismisses it.
        final Dialog dialog = ProgressDialog.show(this, null, getString(R.string.sending_reply), true, false);
        // Answers a String (the new post id) or an Integer (the message to show).
        mTask = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                OkHttpClient client = CommunityContext.getInstance().getOkHttpClient();
                // step holds the message for the stage in progress, so an early return or an
                // exception reports where sending stopped.
                int step = R.string.comm_upload_img_failure;
                try {
                    // Line breaks become <br/> so the text keeps them as HTML: text "a\nb" plus
                    // image link L gives a<br/>b<br/><img src="L"/>.
                    StringBuilder html = new StringBuilder(content.replace("\n", "<br/>"));
                    if (image != null) {
                        String link = CommunityUploadUtils.uploadImage(client, image, TAG);
                        if (TextUtils.isEmpty(link)) {
                            return step;
                        }
                        html.append("<br/><img src=\"").append(link).append("\"/>");
                    }
                    step = R.string.comm_upload_audio_failure;
                    if (audio != null) {
                        String link = CommunityUploadUtils.uploadAudio(PostEditorActivity.this, client, audio, TAG);
                        if (TextUtils.isEmpty(link)) {
                            return step;
                        }
                        html.append("<br/><audio src=\"").append(link).append("\" data-length=\"").append(audioLength)
                                .append("\"/>");
                    }
                    step = R.string.community_post_failure;
                    Map<String, String> form = new HashMap<String, String>();
                    form.put("title", title);
                    form.put("content", html.toString());
                    form.put("channel", channel == null ? "" : channel);
                    String body = CommunityUploadUtils.uploadContent(client, url, form, TAG);
                    // A null body parses as {}, so error reads -1 and the generic post failure is
                    // shown.
                    JSONObject o = new JSONObject(body == null ? "{}" : body);
                    int error = o.optInt("error", -1);
                    if (error == 0) {
                        return o.optString("id");
                    }
                    // Codes 1 to 5 select their own message, e.g. 3 gives comm_duplicate. A
                    // missing code (-1), any other negative code, or 6 and above falls back to
                    // step, which here is community_post_failure.
                    return error > 0 && error < ERRORS.length ? ERRORS[error] : step;
                } catch (Exception e) {
                    // An exception whose cause is a NetworkError gets the network message. Any
                    // other exception, including bad JSON, reports the stage that was running.
                    return e.getCause() instanceof NetworkError ? R.string.comm_network_error : step;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                dialog.dismiss();
                // Cleared before the result is handled, so a failed send can be retried with
                // another tap.
                mTask = null;
                if (result instanceof String) {
                    // Success hands the new post's id to the caller and closes the editor. An
                    // Integer result is a string resource shown as a toast, and the editor stays
                    // open.
                    setResult(RESULT_OK, new Intent().putExtra(CommunityContext.POST_ID, (String) result));
                    finish();
                } else {
                    Toast.makeText(PostEditorActivity.this, (Integer) result, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
