// Stand-in for the Google Mobile Ads SDK: a banner view that, once loaded, shows a plain text made from its ad unit id; a click reports opened, then left application.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (listener == null) return;
            listener.onAdOpened();
            listener.onAdLeftApplication();
        });
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Deliver.load(adUnitId, () -> listener, () -> {
            TextView text = new TextView(getContext());
            text.setText("Banner " + adUnitId);
            removeAllViews();
            addView(text);
        });
    }
}
