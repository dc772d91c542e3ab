// Stand-in for the StartApp SDK: an interstitial whose showAd reports displayed, then hidden.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    private boolean loaded;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    public void loadAd(AdEventListener listener) {
        loaded = false;
        load(listener, id -> loaded = true);
    }

    public void showAd(AdDisplayListener listener) {
        boolean show = loaded;
        loaded = false;
        if (!show) errorMessage = "Ad not loaded";
        if (listener == null) return;
        if (show) {
            post(() -> listener.adDisplayed(this));
            post(() -> listener.adHidden(this));
        } else {
            post(() -> listener.adNotDisplayed(this));
        }
    }
}
