// Stand-in for the StartApp SDK: a native request that yields one ad on success, none on failure.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import java.util.ArrayList;

public class StartAppNativeAd extends Ad {
    private final ArrayList<NativeAdDetails> ads = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    public void loadAd(NativeAdPreferences preferences, AdEventListener listener) {
        ads.clear();
        load(listener, id -> ads.add(new NativeAdDetails(id)));
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return ads;
    }
}
