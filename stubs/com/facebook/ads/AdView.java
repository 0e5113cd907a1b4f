// Stand-in for the Facebook Audience Network SDK's banner AdView: an empty FrameLayout whose
// loads fail with "No fill" unless AdSettings.setFill(true).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private final BaseAd ad = new BaseAd(this);

    public AdView(Context context, String placementId, AdSize adSize) {
        // The placement id and size are ignored, unlike the real view.
        super(context);
    }

    public void setAdListener(AdListener listener) {
        ad.listener = listener;
    }

    public void loadAd() {
        ad.load();
    }

    public void destroy() {
        ad.destroy();
    }
}
