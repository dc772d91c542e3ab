// Stand-in for the Facebook Audience Network SDK: a native ad with plain texts made from its placement id.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private final List<View> clickable = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Deliver.load(this, placementId, () -> listener, () -> {});
    }

    public String getAdvertiserName() {
        return "Ad " + placementId;
    }

    public String getAdBodyText() {
        return "Body of ad " + placementId;
    }

    public String getAdSocialContext() {
        return "Social context of ad " + placementId;
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        unregisterView();
        clickable.addAll(clickableViews);
        for (View v : clickable) {
            v.setOnClickListener(x -> {
                if (listener != null) listener.onAdClicked(this);
            });
        }
    }

    public void unregisterView() {
        for (View v : clickable) v.setOnClickListener(null);
        clickable.clear();
    }
}
