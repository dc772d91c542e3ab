// Stand-in for the Facebook Audience Network SDK: a banner view that loads when its placement id is non-empty and then shows a plain text made from the id.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked(this);
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Deliver.load(this, placementId, () -> listener, () -> {
            TextView text = new TextView(getContext());
            text.setText("Banner " + placementId);
            removeAllViews();
            addView(text);
        });
    }
}
