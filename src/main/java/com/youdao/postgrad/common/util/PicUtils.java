package com.youdao.postgrad.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class PicUtils {
    // the file ShareSDKManager hands to the system share sheet
    private static final String TEMP_PNG = "BBEnglish/temp/share_temp.png";

    /**
     * Downloads and decodes an image; null on any failure. Call off the main thread.
     */
    public static Bitmap getBitmapByUrl(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bitmap as the share temp PNG (FileUtils.toSDCardPath(TEMP_PNG)); name is the
     * caller's label for the picture and does not change the path.
     */
    public static void savePngAtTemp(Bitmap bitmap, String name) {
        File file = new File(FileUtils.toSDCardPath(TEMP_PNG));
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
