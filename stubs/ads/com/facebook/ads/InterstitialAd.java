// Stand-in for the Facebook Audience Network SDK: an interstitial whose show() reports displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = false;
        Deliver.load(this, placementId, () -> listener, () -> loaded = true);
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Deliver.post(() -> {
            if (listener != null) listener.onInterstitialDisplayed(this);
        });
        Deliver.post(() -> {
            if (listener != null) listener.onInterstitialDismissed(this);
        });
    }
}
