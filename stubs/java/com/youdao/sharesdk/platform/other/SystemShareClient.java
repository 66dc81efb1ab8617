// Stand-in for the maker's share library: the system share (ACTION_SEND through a chooser).
package com.youdao.sharesdk.platform.other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class SystemShareClient {
    private static final SystemShareClient INSTANCE = new SystemShareClient();

    public static SystemShareClient getInstance() {
        return INSTANCE;
    }

    public void sharePublic(Activity activity, String title, String description, Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, description);
        intent.putExtra(Intent.EXTRA_STREAM, image);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
