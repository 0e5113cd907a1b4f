/*
 * Static final keys, extra values, request codes and a broadcast action that the screens share.
 * All of them are read from this one holder class.
 */
package com.hd.fashion.truth.or.dare.utils;

/**
 * Keys, extras, request codes and actions shared by the screens.
 */
public class Constants {
    public static final String SKIP_GAME_TYPE_DIALOG = "skip_game_type_dialog";
    public static final String GAME_TYPE_KEY = "game_type";
    public static final String FCM_TOKEN = "fcm_token";
    public static final String KEY_CURRENT_PLAYER = "current_player";

    public static final String ADD_TRUTHS = "Add Truths";
    public static final String ADD_DARES = "Add Dares";

    // Values of the game_mode extra.
    public static final String KIDS_MODE = "Kids";
    public static final String TEEN_MODE = "Teen";
    public static final String ADULT_MODE = "Adult";

    // Broadcast that closes the game screens.
    public static final String FINISH_ACTION = "com.truth.or.dare.questions.spin.the.bottle.FINISH";

    /**
     * These two request codes sit apart from the 108 that AdTestDevices uses for every outside
     * intent.
     */
    public static final int REFRESH_REQUEST_CODE = 110;
    public static final int REQUEST_CODE_WEB = 111;

    // Fallback reminder time (epoch ms) when building the real one fails: a day after start-up.
    public static final long DEFAULT_NOTIFICATION_TIME = System.currentTimeMillis() + 24L * 60 * 60 * 1000;
}
