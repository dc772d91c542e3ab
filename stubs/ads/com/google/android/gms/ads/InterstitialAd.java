// Stand-in for the Google Mobile Ads SDK: an interstitial whose show() reports opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        Deliver.load(adUnitId, () -> listener, () -> loaded = true);
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Deliver.post(() -> {
            if (listener != null) listener.onAdOpened();
        });
        Deliver.post(() -> {
            if (listener != null) listener.onAdClosed();
        });
    }
}
