// Stand-in for the Facebook SDK's internal Utility: only getActivityName.
package com.facebook.internal;

import android.content.Context;

public final class Utility {

    private Utility() {
    }

    public static String getActivityName(Context context) {
        return context == null ? "unknown" : context.getClass().getSimpleName();
    }
}
