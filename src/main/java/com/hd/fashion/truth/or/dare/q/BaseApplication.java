package com.hd.fashion.truth.or.dare.q;

import android.app.Application;

/**
 * The application base that MyApplication builds on; the app's start-up itself is in
 * MyApplication.
 */
public class BaseApplication extends Application {
}
