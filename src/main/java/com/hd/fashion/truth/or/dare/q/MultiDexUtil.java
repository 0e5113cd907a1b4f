package com.hd.fashion.truth.or.dare.q;

import android.content.Context;
import android.support.multidex.MultiDex;

/**
 * Loads the secondary dex files on devices whose runtime does not do it itself.
 */
public class MultiDexUtil {
    public static void install(Context context) {
        MultiDex.install(context);
    }
}
