/*
 * Launches the app's screens. Each public method builds an Intent with the extra keys the target
 * reads, then hands it to the private start helper, or to startActivityForResult when a result is
 * wanted. Community pages go through CommunityContext with file URLs under the resource directory.
 * getCommUrlIntent and startCommOrLoginIntent only return Intents and leave launching to the
 * caller. The extra keys are literal strings, so each must match the key the target screen reads.
 */
package com.youdao.postgrad.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.youdao.community.activity.CommunityActivity;
import com.youdao.community.context.CommunityContext;
import com.youdao.community.fragment.CommunityFragment;
import com.youdao.dict.resourcemanager.core.ResourceManager;
import com.youdao.postgrad.activity.GuideActivity;
import com.youdao.postgrad.activity.MainActivity;
import com.youdao.postgrad.activity.WebviewActivity;
import com.youdao.postgrad.activity.login.LoginActivity;
import com.youdao.postgrad.activity.login.LoginNetEaseActivity;
import com.youdao.postgrad.activity.setting.AboutActivity;
import com.youdao.postgrad.activity.setting.AccountActivity;
import com.youdao.postgrad.activity.setting.CacheClearActivity;
import com.youdao.postgrad.activity.setting.FeedBackActivity;
import com.youdao.postgrad.activity.setting.LicenseActivity;
import com.youdao.postgrad.activity.setting.NPSActivity;
import com.youdao.postgrad.activity.setting.SettingActivity;
import com.youdao.postgrad.activity.wordbook.MinePracticeActivity;
import com.youdao.postgrad.activity.wordbook.MyPracticeResultActivity;
import com.youdao.postgrad.activity.wordbook.PracticeCheckInActivity;
import com.youdao.postgrad.activity.wordbook.PracticeDetailActivity;
import com.youdao.postgrad.activity.wordbook.PracticeResultActivity;
import com.youdao.postgrad.activity.wordbook.WordBookListActivity;
import com.youdao.postgrad.activity.wordbook.WordBookTestActivity;
import com.youdao.postgrad.common.constant.CommunityConsts;
import com.youdao.postgrad.model.wordbook.WordBookItem;
import com.youdao.ydaccount.login.YDLoginManager;

import java.util.ArrayList;

/**
 * Starts every screen with the extras it reads.
 */
public class IntentManager {

    /**
     * Every launch without a result passes through here, so the NEW_TASK rule is applied in one
     * place.
     */
    private static void start(Context context, Intent intent) {
        // adapters and the application pass non-Activity contexts
        if (!(context instanceof Activity)) {
            // Without this flag, startActivity from a non-Activity context throws
            // AndroidRuntimeException.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A plain launch with no extras; the Intent targets cls by explicit class.
     */
    private static void start(Context context, Class<?> cls) {
        start(context, new Intent(context, cls));
    }

    public static void startMainActivity(Context context) {
        start(context, MainActivity.class);
    }

    public static void startGuideActivity(Context context) {
        start(context, GuideActivity.class);
    }

    /**
     * Brings the running MainActivity forward; its onNewIntent selects the tab.
     */
    public static void mainActivityGoTab(Context context, int tab) {
        // CLEAR_TOP with SINGLE_TOP finishes any activities above an existing MainActivity and
        // delivers this Intent to that instance instead of creating a new one. The tab index uses
        // the key main_activity_go_practice_tab whatever tab is passed.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("main_activity_go_practice_tab", tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    public static void startLoginActivity(Context context) {
        start(context, LoginActivity.class);
    }

    /**
     * Skips start because the caller is always an Activity, so no NEW_TASK flag is needed; the
     * result arrives in that activity's onActivityResult with requestCode.
     */
    public static void startLoginActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    /**
     * Launched through the fragment, so the support library delivers the result to the fragment's
     * onActivityResult.
     */
    public static void startLoginActivityForResult(Fragment fragment, int requestCode) {
        // The fragment must be attached, because getContext returns null once it is detached.
        fragment.startActivityForResult(new Intent(fragment.getContext(), LoginActivity.class), requestCode);
    }

    public static void startAccountActivityForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), AccountActivity.class), requestCode);
    }

    public static void startLoginNetEaseActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginNetEaseActivity.class), requestCode);
    }

    public static void startLicenseActivity(Context context) {
        start(context, LicenseActivity.class);
    }

    public static void startAboutActivity(Context context) {
        start(context, AboutActivity.class);
    }

    public static void startSettingActivity(Context context) {
        start(context, SettingActivity.class);
    }

    public static void startFeedbackActivity(Context context) {
        start(context, FeedBackActivity.class);
    }

    public static void startNPSActivity(Context context) {
        start(context, NPSActivity.class);
    }

    public static void startCacheClearActivity(Context context) {
        start(context, CacheClearActivity.class);
    }

    public static void startMyPracticeResultActivty(Context context) {
        start(context, MyPracticeResultActivity.class);
    }

    /**
     * The message centre is the community's local message page.
     */
    public static void startMessageCenterActivity(Context context) {
        // Unlike most launchers here, this goes through CommunityContext rather than start, so the
        // NEW_TASK handling above does not apply.
        CommunityContext.getInstance().startCommunity(context, CommunityFragment.Source.FROM_MINE,
                CommunityConsts.LocalUrl.MESSAGE.get());
    }

    public static void startMinePracticeActivity(Context context) {
        start(context, MinePracticeActivity.class);
    }

    public static void startPracticeDetailActivity(Context context, long practiceId) {
        Intent intent = new Intent(context, PracticeDetailActivity.class);
        // The id is stored as a long, so the reader needs getLongExtra to get it back.
        intent.putExtra("practice_detail_id", practiceId);
        start(context, intent);
    }

    /**
     * The practice id is a long, the bill id a String and the TTS flag a boolean. Each key carries
     * the practice_test_ prefix, which differs from the keys used by the word book list.
     */
    public static void startWordsRemTestActivity(Context context, long practiceId, String billId, boolean needTTS) {
        Intent intent = new Intent(context, WordBookTestActivity.class);
        intent.putExtra("practice_test_practice_id", practiceId);
        intent.putExtra("practice_test_bill_id", billId);
        intent.putExtra("practice_test_need_tts", needTTS);
        start(context, intent);
    }

    /**
     * Carries the same bill id and TTS flag as the test screen, but under the keys word_book_key
     * and word_book_need_tts.
     */
    public static void startWordbookListActivity(Context context, String billId, boolean needTTS) {
        Intent intent = new Intent(context, WordBookListActivity.class);
        intent.putExtra("word_book_key", billId);
        intent.putExtra("word_book_need_tts", needTTS);
        start(context, intent);
    }

    public static void startPracticeResultActivity(Context context, long practiceId, ArrayList<WordBookItem> result,
                                                   boolean lastGroup) {
        Intent intent = new Intent(context, PracticeResultActivity.class);
        intent.putExtra("practice_result_practice_id", practiceId);
        // An ArrayList resolves to putExtra(String, Serializable), so the whole list is
        // serialized. Every WordBookItem must be Serializable, or launching fails at runtime.
        intent.putExtra("practice_result_list", result);
        intent.putExtra("practice_result_last_group", lastGroup);
        start(context, intent);
    }

    public static void startPracticeCheckInActivity(Context context, long practiceId, boolean isFinished) {
        Intent intent = new Intent(context, PracticeCheckInActivity.class);
        intent.putExtra("practice_check_in_practice_id", practiceId);
        // Tells the check-in screen whether the practice is finished, alongside its long id.
        intent.putExtra("practice_check_in_is_finished", isFinished);
        start(context, intent);
    }

    public static void startWebviewActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebviewActivity.class);
        // The url key matches the one getCommUrlIntent uses for the community host.
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        start(context, intent);
    }

    /**
     * Opens the community's local page of a post.
     */
    public static void startCommunityActivity(Context context, String postId) {
        String url = String.format("file://%s/wenda/post_detail.html?id=%s",
                ResourceManager.getInstance().getResourceDir(), postId);
        CommunityContext.getInstance().startCommunity(context, CommunityFragment.Source.FROM_INFOLINE, url);
    }

    /**
     * Intent to the community host for url; its extras are also CommunityFragment's arguments.
     */
    public static Intent getCommUrlIntent(Context context, String url, String source) {
        // A null source leaves whatever source the CommunityContext singleton already holds.
        if (source != null) {
            CommunityContext.getInstance().setSource(source);
        }
        Intent intent = new Intent(context, CommunityActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    /**
     * The community page when logged in, else the login screen, which goes on to the page.
     */
    public static Intent startCommOrLoginIntent(Context context, String url, String source) {
        // Login is checked when the Intent is built, not when the caller launches it.
        if (YDLoginManager.getInstance(context).isLogin()) {
            return getCommUrlIntent(context, url, source);
        }
        // The url and source are passed on as given, so source may be null here, whereas
        // getCommUrlIntent only skips storing it.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("has_next_comm", true);
        intent.putExtra("next_comm_url", url);
        intent.putExtra("next_comm_source", source);
        return intent;
    }
}
