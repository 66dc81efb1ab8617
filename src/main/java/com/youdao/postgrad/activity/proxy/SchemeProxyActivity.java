package com.youdao.postgrad.activity.proxy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.youdao.community.context.CommunityContext;
import com.youdao.dict.resourcemanager.core.ResourceManager;
import com.youdao.postgrad.activity.WebviewActivity;
import com.youdao.postgrad.activity.base.BaseActivity;
import com.youdao.postgrad.common.util.IntentManager;

import java.util.Locale;

/**
 * 匹配Scheme ydcet的代理Activity，包含传入URL判断与命中之后跳转<br>
 *<p>
 * 1. 接收 ydcet:// 开头的跳转<br>
 * 2. 将其替换为 http:// 后打开对应页面<br>
 * 3. 跳转完成之后关闭自身
 *</p>
 */
public class SchemeProxyActivity extends BaseActivity{
    private static final String TAG = SchemeProxyActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        // Returns no layout, because the activity only redirects and finishes.
        return -1;
    }

    @Override
    protected void readIntent() {

    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        String url =  getIntent().getDataString();
        Uri uri = Uri.parse(url.replace("ydcet://", "http://"));
        if (isYoudaoHost(uri.getHost())) {
            IntentManager.startWebviewActivity(this, null, url.replace("ydcet://", "http://"));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        }
        finish();
    }

    private static boolean isYoudaoHost(String host) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.US);
        // The match is exact or on a dot boundary, so "m.youdao.com" is accepted but
        // "notyoudao.com" is not.
        return h.equals("youdao.com") || h.endsWith(".youdao.com");
    }

    @Override
    protected void setListeners() {

    }

    /**
     * 过滤Community页面，将其引向本地社区帖子页
     *
     * @param context Context
     * @param url 目标页面
     */
    public static void filterCommunityPages(Context context, String url) {

        url = String.format("file://%s/wenda/post_detail.html?id=%s",
                ResourceManager.getInstance().getResourceDir(), url.replace("ydcet://xue.youdao.com/bbs/post_detail?id=", ""));
        CommunityContext.getInstance().startCommunity(context, "from_discovery", url, null);
    }

    public static Intent filterCommunityPagesIntent(Context context, String url) {

        Intent intent;
        // Only ydcet links are mapped to the local page; any other URL opens in WebviewActivity
        // under the "url" extra.
        if(url.startsWith("ydcet://")) {
            url = String.format("file://%s/wenda/post_detail.html?id=%s",
                    ResourceManager.getInstance().getResourceDir(), url.replace("ydcet://xue.youdao.com/bbs/post_detail?id=", ""));
            intent = IntentManager.startCommOrLoginIntent(context, url, "from_discovery");
        } else {
            intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("url", url);
        }
        return intent;
    }
}
