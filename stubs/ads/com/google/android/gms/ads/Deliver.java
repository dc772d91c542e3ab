// Stand-in for the Google Mobile Ads SDK: posts to the main looper; a load fills (running filled, then onAdLoaded) when the ad unit id is non-empty, else onAdFailedToLoad(3); the listener is read at delivery.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.function.Supplier;

final class Deliver {
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void load(String adUnitId, Supplier<AdListener> listener, Runnable filled) {
        post(() -> {
            boolean fill = adUnitId != null && !adUnitId.isEmpty();
            if (fill) filled.run();
            AdListener l = listener.get();
            if (l == null) return;
            if (fill) l.onAdLoaded();
            else l.onAdFailedToLoad(3);
        });
    }
}
