package com.youdao.postgrad.common.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    /**
     * Absolute path of a file under the external storage root.
     */
    public static String toSDCardPath(String relativePath) {
        return new File(Environment.getExternalStorageDirectory(), relativePath).getAbsolutePath();
    }
}
