// Stand-in for the Facebook Audience Network SDK's AdSettings, plus the setFill test switch.
package com.facebook.ads;

public final class AdSettings {

    // Read by the stand-in ads: false means every load fails with "No fill".
    static volatile boolean fill;

    private AdSettings() {
    }

    // No test devices are kept here, so there is nothing to clear.
    public static void clearTestDevices() {
    }

    // Nothing is requested from a network, so the flag has no effect.
    public static void setIsChildDirected(boolean childDirected) {
    }

    // Test switch: true makes Facebook ad loads succeed. Default false.
    public static void setFill(boolean fill) {
        AdSettings.fill = fill;
    }
}
