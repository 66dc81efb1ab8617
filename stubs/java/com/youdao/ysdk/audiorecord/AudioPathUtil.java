// Stand-in for the maker's media/network toolkit: a new file path for a recording (after YSDK.init).
package com.youdao.ysdk.audiorecord;

import com.youdao.ysdk.YSDK;

import java.io.File;

public class AudioPathUtil {
    public static String getPath() {
        File dir = new File(YSDK.getContext().getFilesDir(), "audio");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".aac").getAbsolutePath();
    }
}
