/*
 * Process-wide setup that runs in onCreate at each app start and keeps a static handle to the
 * Application. The order of the init calls matters: preferences come first because
 * processDebugModes reads the test-server switch from them, and initShareConfig later picks the
 * account server by that switch. Env is set up before initResource and initLogTracker, which both
 * read Env.agent(). The community and publish modules get their adapters, and the log tracker gets
 * default device parameters and an upload policy. The practice database is opened only when a user
 * is already logged in.
 */
package com.youdao.postgrad;

import android.app.Application;
import android.content.Context;

import com.youdao.YDAccountShareConfig;
import com.youdao.community.context.CommunityContext;
import com.youdao.device.YDDevice;
import com.youdao.dict.resourcemanager.core.ResourceManager;
import com.youdao.logstats.manager.LogConfig;
import com.youdao.logstats.manager.YDLogTracker;
import com.youdao.logstats.model.Server;
import com.youdao.postgrad.adapter.CommunityAdapter;
import com.youdao.postgrad.adapter.DictPublishAdapter;
import com.youdao.postgrad.common.constant.Consts;
import com.youdao.postgrad.db.PracticeDatabaseHelper;
import com.youdao.postgrad.env.Env;
import com.youdao.tools.PreferenceUtil;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydinternet.VolleyManager;
import com.youdao.ydpublish.context.PublishContext;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局上下文
 */
public class PostgradApplication extends Application {
    private static final int LOCAL_RESOURCE_VERSION = 108;//本地资源包版本

    /**
     * Assigned in onCreate; getInstance returns null until that has run.
     */
    private static PostgradApplication application = null;
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        mContext = this;

        PreferenceUtil.init(this);
        processDebugModes();
        VolleyManager.init(this);
        Env.init(this);
        initResource();
        initCommunity();
        initShareConfig();
        initLogTracker();
        //判断是否登录，未登录则不初始化数据库
        if (YDLoginManager.getInstance(mContext).isLogin()) {
            // Logged-out starts skip database setup here, so code that uses the practice database
            // must not assume it was opened at startup.
            PracticeDatabaseHelper.initDatabaseHelper(mContext);
        }
    }

    public static PostgradApplication getInstance() {
        return application;
    }

    private void initShareConfig() {
        YDAccountShareConfig.Builder builder = new YDAccountShareConfig.Builder();
        // Consts.ON_TEST_MODE has to be set already, which is why onCreate calls processDebugModes
        // before this method.
        if (Consts.ON_TEST_MODE) {
            builder.setAccountServer("http://login-server.example/logintest/acc/");
        } else {
            builder.setAccountServer("https://login-server.example/login/acc");
        }
        builder.setWeiboAppKey("WEIBO_APP_KEY");
        builder.setWeiboRedirectUrl("http://app-site.example/callback");
        builder.setWeiboScope("email,direct_messages_read,direct_messages_write,friendships_groups_read,"
                + "friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        builder.setWeiboAcc("tsina-postgrad");
        builder.setQqAppId("QQ_APP_ID");
        builder.setQqAcc("cqq-postgrad");
        builder.setWxAppId("WX_APP_ID");
        builder.setYxAppId("YX_APP_ID");
        YDAccountShareConfig.getInstance().config(builder);
    }

    private void initCommunity() {
        CommunityContext.getInstance().attach(new CommunityAdapter(), this);
        CommunityContext.getInstance().setLifeCycleListener(new CommunityContext.LifeCycleListener() {
            @Override
            public void onResume() {
            }

            @Override
            public void onPause() {
            }
        });
        PublishContext.getInstance().attach(new DictPublishAdapter());
    }

    private void initResource() {
        // Goes through getInstance(), so it depends on application having been assigned at the top
        // of onCreate.
        ResourceManager.getInstance().init(PostgradApplication.getInstance().getApplicationContext(), "postgrad",
                Env.agent().abtest(), "2.0.1", LOCAL_RESOURCE_VERSION);
    }

    private void initLogTracker() {
        Map<String, String> defaultParams = new HashMap<String, String>();
        // Default parameters for the default log server; every value is read once, here, at app
        // start.
        defaultParams.put("imei", YDDevice.getIMEI(mContext));
        defaultParams.put("screen", Env.agent().screen());
        defaultParams.put("model", Env.agent().model());
        defaultParams.put("mid", Env.agent().mid());
        defaultParams.put("version", Env.agent().version());
        defaultParams.put("vendor", Env.agent().vendor());
        defaultParams.put("keyfrom", Env.agent().keyFrom());

        Server defaultServer = new Server("https://log-server.example/wenda/log/add");
        defaultServer.setHeaders(YDUserManager.getInstance(mContext).getCookieHeader());
        defaultServer.setParams(defaultParams);

        // Uploads every 10 minutes on Wi-Fi (600000 ms) and every 20 minutes on mobile data
        // (1200000 ms), with a 10 s timeout, up to 10 retries a day and a 30 s page-session
        // window.
        LogConfig logConfig = new LogConfig.Builder(this)
                .setDefaultServer(defaultServer)
                .setLogDBName("postgrad_statistics")
                .setDailyRetryTimes(10)
                .setUploadIntervalWIFIMillis(10 * 60 * 1000)
                .setUploadIntervalGPRSMillis(20 * 60 * 1000)
                .setUploadTimeoutMillis(10 * 1000)
                .setDebugMode(false)
                .setPageSessionContinueMillis(30 * 1000)
                .build();

        YDLogTracker.init(logConfig);
    }

    /**
     * 读取是否连接测试服务器
     */
    private void processDebugModes() {
        // Falls back to false when the preference was never written, so a fresh install takes the
        // non-test account server branch.
        Consts.ON_TEST_MODE = PreferenceUtil.getBoolean("connect_test_server", false);
    }
}
