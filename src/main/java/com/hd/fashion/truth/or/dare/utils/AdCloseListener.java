/*
 * A one-method callback that the ad gate runs so its caller can move on.
 */
package com.hd.fashion.truth.or.dare.utils;

/**
 * Called once the interstitial gate lets the caller move on: at once when no ad is shown,
 * otherwise when the shown ad closes.
 */
public interface AdCloseListener {
    void onAdCloseListener();
}
