/*
 * Exercises the voice and photo widgets of the reply box in CommunityActivity under Robolectric.
 * Every test first opens the box through replyBox, which asks a logged-in post page to show the
 * reply editor for post 1001 and lets the main looper run. After that, views are driven by id, and
 * the checks cover visibility, toggle selection, hint and time text, and toasts. The photo test
 * registers MediaScanner under the media authority before the activity exists, then plays the
 * camera's part by writing the picture to the output Uri itself.
 */
package com.youdao.postgrad;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youdao.community.activity.CommunityActivity;
import com.youdao.ydpublish.view.PublishAudioRecorder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PublishWidgetsTest extends CommunityTestBase {

    private CommunityActivity replyBox() throws Exception {
        CommunityActivity a = loggedInPost();
        // The bridge payload names only postId 1001, with no replyTo, so the box opens as a plain
        // reply to the post.
        send(web(a), "showReplyEditor", "{\"postId\":\"1001\"}");
        // The editor is shown by posted work, so idle() has to run before any reply-box view is
        // looked up.
        idle();
        return a;
    }

    /** Hold to record: too short is refused; a kept note plays back and can be deleted. */
    @Test
    public void holdToRecord() throws Exception {
        CommunityActivity a = replyBox();
        View toggle = a.findViewById(R.id.publish_reply_voice_toggle), record = a.findViewById(R.id.im_record);
        toggle.performClick();
        // Pressing shows the "release to end recording" hint; releasing at once and running 250 ms
        // gives the too-short toast, and no result panel appears.
        touch(record, MotionEvent.ACTION_DOWN);
        assertEquals("松开结束录音", ((TextView) a.findViewById(R.id.tv_record_hint)).getText());
        touch(record, MotionEvent.ACTION_UP);
        advance(250);
        assertEquals("录音时间太短", toast());
        assertEquals(View.GONE, a.findViewById(R.id.lv_voice_result).getVisibility());

        // A note kept through record(a) shows the result panel and leaves the voice toggle
        // selected.
        record(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lv_voice_result).getVisibility());
        assertTrue(toggle.isSelected());
        TextView player = (TextView) a.findViewById(R.id.audio_player);
        // The label is a play glyph followed by the note's length in seconds, so 1" here.
        assertEquals("▶ 1\"", player.getText().toString());

        // MediaInfo(1000, 0) gives every data source a 1000 ms duration and no preparation delay,
        // so playing shows the stop glyph and the 1500 ms advance below runs past the end, which
        // turns the label back to play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        player.performClick();
        idle();
        assertEquals("■ 1\"", player.getText().toString());
        advance(1500);
        assertEquals("▶ 1\"", player.getText().toString());

        // Deleting the note hides the panel and clears the toggle, and a send with nothing typed
        // is then refused with "please enter content", so a removed note counts as no content.
        a.findViewById(R.id.im_close_voice).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.lv_voice_result).getVisibility());
        assertFalse(toggle.isSelected());
        a.findViewById(R.id.publish_reply_send).performClick();
        assertEquals("请输入内容", toast());
    }

    /** A shorter limit set on the recorder ends a held recording when it is reached. */
    @Test
    public void recordingStopsAtTheSetLimit() throws Exception {
        CommunityActivity a = replyBox();
        a.findViewById(R.id.publish_reply_voice_toggle).performClick();
        ((PublishAudioRecorder) a.findViewById(R.id.publish_reply_voice)).setMaxRecordTime(2000);
        // Only ACTION_DOWN is sent and no release follows, so within the 5000 ms wait nothing but
        // the 2000 ms limit set above can end the recording and show the result, and the time
        // label then reads 2".
        touch(a.findViewById(R.id.im_record), MotionEvent.ACTION_DOWN);
        assertTrue(idleUntil(() -> shown(a, R.id.lv_voice_result), 5000));
        assertEquals("2\"", text(a, R.id.tv_record_time));
    }

    /**
     * The device's media provider, which a target under 30 asks to scan a file:// Uri handed to the
     * camera: it answers with the file's own Uri.
     */
    public static class MediaScanner extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * Query, type, insert, delete and update answer with null or 0; the flow exercised here
         * needs only call.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Take a photo: the camera writes it, the cropper squares it, the box shows it; it can be removed. */
    @Test
    public void takePhotoCropShowRemove() throws Exception {
        // Reports external storage as mounted before the activity starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The provider has to be registered under MediaStore.AUTHORITY before replyBox creates the
        // activity, so that the scan request made during the photo flow reaches MediaScanner.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
        CommunityActivity a = replyBox();
        View toggle = a.findViewById(R.id.publish_reply_image_toggle);
        toggle.performClick();
        a.findViewById(R.id.tv_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // No camera runs. The picture is copied over whatever sits at the EXTRA_OUTPUT path, and
        // RESULT_OK is then delivered with null data, so the picture can only be read through the
        // Uri that was handed out.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(photo().toPath(), new File(output.getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(a);

        assertEquals(View.VISIBLE, a.findViewById(R.id.lv_photo_result).getVisibility());
        assertNotNull(((ImageView) a.findViewById(R.id.im_photo)).getDrawable());
        assertTrue(toggle.isSelected());
        // Removing the photo goes back to the take/album menu and deselects the toggle; cancel
        // then closes the image panel and the dim mask.
        a.findViewById(R.id.im_close_photo).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.lv_photo_result).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lv_photo_menu).getVisibility());
        assertFalse(toggle.isSelected());
        a.findViewById(R.id.tv_cancel).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.publish_reply_image).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.mask_view).getVisibility());
    }
}
