/*
 * Gathers device and app facts once at construction and formats them as URL query fragments or
 * name/value pairs for requests: OS release, model, screen size, a persisted device id, package
 * version and a fixed vendor. The constructor runs its init steps only after fetching preferences
 * and system services, because the device id and abtest value are read from SharedPreferences.
 * getCommonInfo and getCommonInfoWithoutAnd build their strings once and cache them. Only
 * readAbtest rebuilds both caches, after reloading abtest and the new-UI flag. updateAbtest and
 * updateNewUI only persist values, so their effect appears after the next readAbtest.
 */
package com.youdao.postgrad.env;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.youdao.tools.StringUtils;

import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Agent {
    private Context mContext;
    private String mid;
    private String model;
    private String imei;
    private String screen;
    private int screenWidth;
    private int screenHeight;
    private String vendor;
    private PackageInfo packageInfo;
    private TelephonyManager telManager;
    private SharedPreferences mPrefs;
    private ConnectivityManager connManager;
    /**
     * Null when the "abtest" preference is unset, and then every query builder leaves out the
     * abtest parameter.
     */
    private String abtest;
    /**
     * Stays false until readAbtest runs, because the constructor does not load the "newui"
     * preference.
     */
    private boolean newUI;
    /**
     * Lazily built query cache, where null means not built yet; commonInfoWithoutAnd below follows
     * the same rule.
     */
    private String commonInfo;
    private String commonInfoWithoutAnd;

    Agent(Context context) {
        // URL-encoded as UTF-8 here; encode returns "" if that fails.
        mid = encode(Build.VERSION.RELEASE);
        // Sanitized by escapeSource; for example "Nexus 5 (x)" becomes "Nexus_5_x".
        model = escapeSource(Build.MODEL);
        mContext = context;
        // Preferences must be in place before initIMEI and the abtest read below.
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        initMisc();
        initIMEI();
        initVendor();
        abtest = mPrefs.getString("abtest", null);
    }

    /**
     * Rebuilt on every call, never cached, and it leaves out vendor. Like getCommonInfo it starts
     * with "&", so it can be appended to an existing query.
     */
    public String getCommonInfoWithoutVendor() {
        StringBuffer buf;
        buf = new StringBuffer();
        buf.append("&keyfrom=").append(URLEncoder.encode(keyFrom()));
        buf.append("&model=").append(URLEncoder.encode(model()));
        buf.append("&mid=").append(URLEncoder.encode(mid()));
        buf.append("&imei=").append(URLEncoder.encode(imei()));
        buf.append("&screen=").append(URLEncoder.encode(screen()));
        if (!TextUtils.isEmpty(abtest)) {
            buf.append("&abtest=").append(URLEncoder.encode(abtest()));
        }
        return buf.toString();
    }
    /**
     * After the first call, later abtest changes are not reflected until readAbtest rebuilds this
     * through updateCommonInfo.
     */
    public String getCommonInfo() {
        if (commonInfo == null) {
            StringBuffer buf;
            buf = new StringBuffer();
            buf.append("&keyfrom=").append(URLEncoder.encode(keyFrom()));
            buf.append("&model=").append(URLEncoder.encode(model()));
            buf.append("&mid=").append(URLEncoder.encode(mid()));
            buf.append("&imei=").append(URLEncoder.encode(imei()));
            buf.append("&vendor=").append(URLEncoder.encode(vendor()));
            buf.append("&screen=").append(URLEncoder.encode(screen()));
            if (!TextUtils.isEmpty(abtest)) {
                buf.append("&abtest=").append(URLEncoder.encode(abtest()));
            }
            commonInfo = buf.toString();
        }
        return commonInfo;
    }
    /**
     * Same fields as getCommonInfo but without the leading "&", so it can start a query string,
     * e.g. "keyfrom=postgrad.2.1.0.android&model=...".
     */
    public String getCommonInfoWithoutAnd() {
        if (commonInfoWithoutAnd == null) {
            StringBuffer buf;
            buf = new StringBuffer();
            buf.append("keyfrom=").append(URLEncoder.encode(keyFrom()));
            buf.append("&model=").append(URLEncoder.encode(model()));
            buf.append("&mid=").append(URLEncoder.encode(mid()));
            buf.append("&imei=").append(URLEncoder.encode(imei()));
            buf.append("&vendor=").append(URLEncoder.encode(vendor()));
            buf.append("&screen=").append(URLEncoder.encode(screen()));
            if (!TextUtils.isEmpty(abtest)) {
                buf.append("&abtest=").append(URLEncoder.encode(abtest()));
            }
            commonInfoWithoutAnd = buf.toString();
        }
        return commonInfoWithoutAnd;
    }
    /**
     * Appends seven pairs, including appVer but not abtest, with values URL-encoded here; a null
     * list is ignored.
     */
    public void wrapCommonInfo(List<NameValuePair> params) {
        if (params != null) {
            params.add(new BasicNameValuePair("appVer",
                    URLEncoder.encode(version())));
            params.add(new BasicNameValuePair("keyfrom",
                    URLEncoder.encode(keyFrom())));
            params.add(new BasicNameValuePair("model",
                    URLEncoder.encode(model())));
            params.add(new BasicNameValuePair("mid", URLEncoder.encode(mid())));
            params.add(new BasicNameValuePair("imei", URLEncoder.encode(imei())));
            params.add(new BasicNameValuePair("vendor",
                    URLEncoder.encode(vendor())));
            params.add(new BasicNameValuePair("screen",
                    URLEncoder.encode(screen())));
        }
    }

    /**
     * Rebuilds unconditionally, unlike the lazy null check in getCommonInfo.
     */
    private void updateCommonInfo() {
        StringBuffer buf;
        buf = new StringBuffer();
        buf.append("&keyfrom=").append(URLEncoder.encode(keyFrom()));
        buf.append("&model=").append(URLEncoder.encode(model()));
        buf.append("&mid=").append(URLEncoder.encode(mid()));
        buf.append("&imei=").append(URLEncoder.encode(imei()));
        buf.append("&vendor=").append(URLEncoder.encode(vendor()));
        buf.append("&screen=").append(URLEncoder.encode(screen()));
        if (!TextUtils.isEmpty(abtest)) {
            buf.append("&abtest=").append(URLEncoder.encode(abtest()));
        }
        commonInfo = buf.toString();
    }

    private void updateCommonInfoWithoutAnd() {
        StringBuffer buf;
        buf = new StringBuffer();
        buf.append("keyfrom=").append(URLEncoder.encode(keyFrom()));
        buf.append("&model=").append(URLEncoder.encode(model()));
        buf.append("&mid=").append(URLEncoder.encode(mid()));
        buf.append("&imei=").append(URLEncoder.encode(imei()));
        buf.append("&vendor=").append(URLEncoder.encode(vendor()));
        buf.append("&screen=").append(URLEncoder.encode(screen()));
        if (!TextUtils.isEmpty(abtest)) {
            buf.append("&abtest=").append(URLEncoder.encode(abtest()));
        }
        commonInfoWithoutAnd = buf.toString();
    }
    /**
     * abtest is reloaded before the two rebuilds so the new value lands in both cached strings.
     */
    public void readAbtest() {
        abtest = mPrefs.getString("abtest", null);
        newUI = mPrefs.getBoolean("newui", false);
        updateCommonInfo();
        updateCommonInfoWithoutAnd();
    }

    /**
     * Only commits the preference synchronously; the field and the cached strings keep the old
     * value until readAbtest.
     */
    public void updateAbtest(String abtest) {
        mPrefs.edit().putString("abtest", abtest).commit();
    }

    public boolean newUI() {
        return newUI;
    }

    /**
     * newUI() keeps returning the old value until readAbtest reloads it.
     */
    public void updateNewUI(boolean newUI) {
        mPrefs.edit().putBoolean("newui", newUI).commit();
    }

    public String abtest() {
        return abtest;
    }

    public String imei() {
        return imei;
    }

    public PackageInfo pkgInfo() {
        return packageInfo;
    }

    /**
     * Reads versionName from the PackageInfo looked up in initMisc.
     */
    public String version() {
        return packageInfo.versionName;
    }

    public String screen() {
        return screen;
    }

    public int screenWidth() {
        return screenWidth;
    }

    public int screenHeight() {
        return screenHeight;
    }

    public String vendor() {
        return vendor;
    }

    public String mid() {
        return mid;
    }

    public String model() {
        return model;
    }

    public String UA() {
        return "android";
    }


    /**
     * Recomputed on every call. No connectivity service or no active network gives "unknown". EDGE
     * and GPRS give "2g", an unknown mobile subtype gives "unknown", and every other mobile
     * subtype gives "3g". Wi-Fi gives "wifi", and any other type uses the system's type name.
     */
    public String network() {
        String networkName;
        if (connManager == null) {
            networkName = "unknown";
        } else {
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                networkName = "unknown";
            } else {
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        switch (networkInfo.getSubtype()) {
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                                networkName = "2g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                                networkName = "2g";
                                break;
                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                networkName = "unknown";
                                break;
                            default:
                                networkName = "3g";
                        }
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        networkName = "wifi";
                        break;
                    default:
                        networkName = networkInfo.getTypeName();
                }
            }
        }
        return networkName;
    }

    /**
     * Example: versionName "2.1.0" gives "postgrad.2.1.0.android".
     */
    public String keyFrom() {
        return "postgrad." + version() + ".android";
    }


    /**
     * Keeps ASCII letters, digits and . _ - /, turns spaces into underscores, and drops every
     * other character, including non-ASCII letters.
     */
    private String escapeSource(String src) {
        StringBuilder builder = new StringBuilder();
        for (char c : src.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                builder.append(c);
            } else if (c >= 'A' && c <= 'Z') {
                builder.append(c);
            } else if (c >= '0' && c <= '9') {
                builder.append(c);
            } else if (c == '.' || c == '_' || c == '-' || c == '/') {
                builder.append(c);
            } else if (c == ' ') {
                builder.append('_');
            }
        }
        return builder.toString();
    }

    private void initMisc() {
        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Width comes first, so a 1080 by 1920 display as reported at construction gives screen
        // "1080x1920".
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screen = Integer.toString(dm.widthPixels) + "x"
                + Integer.toString(dm.heightPixels);
    }

    private String encode(String value) {
        String enc = "";
        try {
            enc = URLEncoder.encode(value, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enc;
    }

    /**
     * The id is chosen in this order: the stored "deviceId" preference, then the telephony device
     * id, then a random UUID.
     */
    private void initIMEI() {
        String imei = mPrefs.getString("deviceId", null);
        if (imei == null) {
            imei = telManager.getDeviceId();
            if (imei == null) {
                imei = UUID.randomUUID().toString();
            }
            // Written only when nothing was stored, so an existing id is reused on later launches
            // and never overwritten.
            mPrefs.edit().putString("deviceId", imei).commit();
        }
        this.imei = imei;
    }

    private void initVendor() {
        // Vendor is fixed to "index" here.
        vendor = "index";
        if (StringUtils.isEmpty(vendor)) {
            vendor = "EMPTY_VENDOR";
        }
    }
}
