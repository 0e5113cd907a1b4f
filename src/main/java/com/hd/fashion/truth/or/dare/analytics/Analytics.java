/*
 * Plays each sound on its own MediaPlayer, which frees itself when the sound ends, and logs game
 * events through the Facebook app-events logger.
 */
package com.hd.fashion.truth.or.dare.analytics;

import android.content.Context;
import android.media.MediaPlayer;

import com.facebook.appevents.AppEventsLogger;
import com.hd.fashion.truth.or.dare.utils.AppUtils;
import com.hd.fashion.truth.or.dare.utils.Logger;
import com.truth.or.dare.questions.spin.the.bottle.R;

/**
 * The game's sounds, which play only while KEY_SOUND is on, and its game events.
 */
public class Analytics {

    /**
     * The click that every button makes.
     */
    public static void playClickSound(Context context) {
        playSound(context, R.raw.click, 100);
    }

    /**
     * volume runs from 0 to 100.
     */
    public static void playSound(Context context, int resId, int volume) {
        // Sound is on unless the user has turned KEY_SOUND off.
        if (!AppUtils.loadBoolean(context, "KEY_SOUND", true)) {
            return;
        }
        try {
            MediaPlayer player = MediaPlayer.create(context, resId);
            if (player == null) {
                // create returns null when the resource cannot be played, and then nothing sounds.
                return;
            }
            // Maps 0..100 onto MediaPlayer's 0..1 gain for both channels, so 50 becomes 0.5.
            player.setVolume(volume / 100f, volume / 100f);
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        } catch (Exception e) {
            // A failing sound is only logged and never stops the caller.
            Logger.logException(e);
        }
    }

    public static void logDone(Context context) {
        AppEventsLogger.newLogger(context).logEvent("truth_or_dare_done");
    }

    public static void logForfeit(Context context) {
        AppEventsLogger.newLogger(context).logEvent("truth_or_dare_forfeit");
    }
}
