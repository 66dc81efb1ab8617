package com.youdao.postgrad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.GridView;

import com.youdao.postgrad.common.util.ShareSDKManager;
import com.youdao.postgrad.model.ShareType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AccountSteps {

    private Intent share(Activity host, String image, int platform) throws InterruptedException {
        ShareSDKManager.getInstance(host).shareWebPage("考研", "我在坚持打卡", image, "http://app-site.example/share/1");
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((GridView) sheet.findViewById(com.youdao.ydaccountshare.R.id.grid_content)).performItemClick(null, platform, platform);
        assertFalse(sheet.isShowing());
        idleUntil(() -> ShadowToast.shownToastCount() > 0
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        return started();
    }

    @Test
    public void eachPlatformOfTheShareSheet() throws Exception {
        sampleData();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // the system share sends the picture (the app icon when the image is missing)
        Intent chooser = share(host, "http://img.postgrad.example/none.png", 7);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("我在坚持打卡", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(picture.getPath()).length() > 0);
        // a file:// Uri, which other apps take from a target under 24 (and under 23 recording and
        // the camera need no runtime grant, which the app never asks for)
        assertEquals("file", picture.getScheme());
        assertTrue(RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M);
    }

    /** The share-type collector starts empty and lists exactly the types added and not removed. */
    @Test
    public void shareTypeCollectorKeepsTheChoice() {
        ShareType.Collector c = ShareType.newCollector();
        assertTrue(c.empty());
        c.add(ShareType.QQ);
        assertFalse(c.empty());
        c.add(ShareType.WECHAT);
        c.add(ShareType.OTHER);
        c.remove(ShareType.WECHAT);
        assertEquals(Arrays.asList(ShareType.QQ, ShareType.OTHER), c.getShareTypes());
        assertEquals(Arrays.asList("qq", "other"), c.getNames());
    }
}
