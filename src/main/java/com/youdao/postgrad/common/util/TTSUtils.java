/*
 * Plays a spoken version of a sentence by picking a base sound URL for the voice type, then
 * appending the encoded sentence and the common request info, and passing the full URL to
 * AudioPlayer. The one-argument form uses the UK voice.
 */
package com.youdao.postgrad.common.util;

import com.youdao.postgrad.common.constant.HttpConsts;
import com.youdao.postgrad.env.Env;

import java.net.URLEncoder;

public class TTSUtils {

    public static void playTTsVoice(String playSentence) {
        playTTsVoice(playSentence, TTSType.UK);
    }

    public static void playTTsVoice(String playSentence, TTSType ttsType) {
        String url;
        // The switch runs outside the try, so a null ttsType throws; any value other than US_A or
        // US_B uses the UK URL.
        switch (ttsType) {
            case US_A:
                url = HttpConsts.SOUND_US_A;
                break;
            case US_B:
                url = HttpConsts.SOUND_US_B;
                break;
            case UK:
            default:url = HttpConsts.SOUND_UK;
        }

        try {
            // The sentence is URL-encoded (phrases have spaces). Any playback error is printed and
            // swallowed.
            AudioPlayer.getInstance().playAudioUrl(url + URLEncoder.encode(playSentence, "UTF-8") + Env.agent().getCommonInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * toString returns the short code, so TTSType.US_A prints as "us_a".
     */
    public static enum TTSType {
        US_A("us_a"), US_B("us_b"), UK("uk");

        private String type;

        TTSType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return  this.type;
        }
    }
}
