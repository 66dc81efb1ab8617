// Stand-in for the maker's resource-package library (com.youdao.dict.resourcemanager): installs assets/respack, updates it from the server.
package com.youdao.dict.resourcemanager.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.youdao.ydinternet.VolleyManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ResourceManager {
    private static final String ASSET_DIR = "respack";
    private static final String CHECK_URL = "http://resource.example/resource/check?product=%s&version=%d&appversion=%s&abtest=%s";
    private static final ResourceManager INSTANCE = new ResourceManager();

    private Context mContext;
    private String mProduct;
    private String mAbtest;
    private String mAppVersion;
    private int mLocalVersion;
    private File mDir;

    public static ResourceManager getInstance() {
        return INSTANCE;
    }

    /** localResVersion is the version of the package bundled in assets/respack. */
    public void init(Context context, String product, String abtest, String appVersion, int localResVersion) {
        mContext = context.getApplicationContext();
        mProduct = product;
        mAbtest = abtest == null ? "" : abtest;
        mAppVersion = appVersion;
        mLocalVersion = localResVersion;
        mDir = new File(new File(mContext.getFilesDir(), "resource"), product);
    }

    /** Folder holding the package (wenda/*.html, version). */
    public String getResourceDir() {
        return mDir.getAbsolutePath();
    }

    /**
     * Installs the bundled package when the folder holds none or an older one, then asks the
     * server for a newer one, off the main thread; callbacks come on the main thread.
     */
    public void initOrUpdateResource(final ResourceHandleCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onRMHandlerStart(ResourceHandleCallback.State.STARTED);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResourceHandleCallback.State state = work();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRMHandlerFinish(state);
                    }
                });
            }
        }).start();
    }

    private synchronized ResourceHandleCallback.State work() {
        boolean changed = false;
        try {
            if (installedVersion() < mLocalVersion) {
                File tmp = tmpDir();
                copyAssets(mContext.getAssets(), ASSET_DIR, tmp);
                swapIn(tmp);
                changed = true;
            }
        } catch (IOException e) {
            Log.e("ResourceManager", "bundled package not installed", e);
            return ResourceHandleCallback.State.FAILED;
        }
        try {
            changed |= updateFromServer();
        } catch (Exception e) {
            Log.w("ResourceManager", "resource check failed: " + e);
        }
        return changed ? ResourceHandleCallback.State.UPDATED : ResourceHandleCallback.State.UNCHANGED;
    }

    private boolean updateFromServer() throws Exception {
        int current = installedVersion();
        String url = String.format(CHECK_URL, URLEncoder.encode(mProduct, "UTF-8"), current,
                URLEncoder.encode(mAppVersion, "UTF-8"), URLEncoder.encode(mAbtest, "UTF-8"));
        JSONObject answer = new JSONObject(new String(readAll(open(url)), "UTF-8"));
        int version = answer.optInt("version");
        String zipUrl = answer.optString("url");
        if (version <= current || zipUrl.length() == 0) {
            return false;
        }
        File tmp = tmpDir();
        ZipInputStream zip = new ZipInputStream(open(zipUrl));
        try {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if (!e.isDirectory() && !e.getName().contains("..")) {
                    write(zip, new File(tmp, e.getName()));
                }
            }
        } finally {
            zip.close();
        }
        tmp.mkdirs();
        OutputStream out = new FileOutputStream(new File(tmp, "version"));
        out.write(String.valueOf(version).getBytes("UTF-8"));
        out.close();
        swapIn(tmp);
        return true;
    }

    private int installedVersion() {
        try {
            return Integer.parseInt(new String(readAll(new FileInputStream(new File(mDir, "version"))), "UTF-8").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private File tmpDir() {
        File tmp = new File(mDir.getPath() + ".tmp");
        delete(tmp);
        return tmp;
    }

    private void swapIn(File tmp) throws IOException {
        delete(mDir);
        if (!tmp.renameTo(mDir)) {
            throw new IOException("cannot move " + tmp + " to " + mDir);
        }
    }

    private static void copyAssets(AssetManager assets, String path, File to) throws IOException {
        String[] children = assets.list(path);
        if (children == null || children.length == 0) {
            write(assets.open(path), to);
            return;
        }
        for (String child : children) {
            copyAssets(assets, path + "/" + child, new File(to, child));
        }
    }

    private static InputStream open(String url) throws IOException {
        HttpURLConnection connection = VolleyManager.openConnection(url);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        if (connection.getResponseCode() / 100 != 2) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        return connection.getInputStream();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        in.close();
        return out.toByteArray();
    }

    // Writes in to file (parent folders made); closes in unless it is a zip stream.
    private static void write(InputStream in, File file) throws IOException {
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            copy(in, out);
        } finally {
            out.close();
            if (!(in instanceof ZipInputStream)) {
                in.close();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
