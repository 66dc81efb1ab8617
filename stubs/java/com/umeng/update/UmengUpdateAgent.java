// Stand-in for the Umeng update SDK: asks the update server whether a newer version exists.
package com.umeng.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class UmengUpdateAgent {
    private static final String CHECK_URL = "http://update.example/update/check";
    private static boolean sOnlyWifi = true;
    private static boolean sAutoPopup = true;
    private static UmengUpdateListener sListener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        sOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        sAutoPopup = autoPopup;
    }

    /** The last listener set wins; it is called on the main thread. */
    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void update(final Context context) {
        if (sOnlyWifi) {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || info.getType() != ConnectivityManager.TYPE_WIFI) {
                deliver(context, 2, null);
                return;
            }
        }
        String url;
        try {
            PackageManager pm = context.getPackageManager();
            String pkg = context.getPackageName();
            PackageInfo pi = pm.getPackageInfo(pkg, 0);
            ApplicationInfo ai = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
            url = Uri.parse(CHECK_URL).buildUpon()
                    .appendQueryParameter("appkey", ai.metaData == null ? pkg : ai.metaData.getString("UMENG_APPKEY", pkg))
                    .appendQueryParameter("version", pi.versionName)
                    .appendQueryParameter("versioncode", String.valueOf(pi.versionCode))
                    .toString();
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        final RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
        queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                queue.stop();
                UpdateResponse info = new UpdateResponse(json.optBoolean("update"), json.optString("version"),
                        json.optString("updateLog"), json.optString("url"));
                deliver(context, info.hasUpdate ? 0 : 1, info);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                deliver(context, 3, null);
            }
        }));
    }

    private static void deliver(final Context context, int status, final UpdateResponse info) {
        if (sListener != null) {
            sListener.onUpdateReturned(status, info);
        }
        if (status == 0 && sAutoPopup && context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle("发现新版本 " + info.version)
                    .setMessage(info.updateLog)
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
                        }
                    })
                    .setNegativeButton("以后再说", null)
                    .show();
        }
    }
}
