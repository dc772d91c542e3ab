// Stand-in for the Facebook Audience Network SDK: posts to the main looper; a load fills (running filled, then onAdLoaded) when the placement id is non-empty, else onError "No fill"; the listener is read at delivery.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import java.util.function.Supplier;

final class Deliver {
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void load(Ad ad, String placementId, Supplier<AdListener> listener, Runnable filled) {
        post(() -> {
            boolean fill = placementId != null && !placementId.isEmpty();
            if (fill) filled.run();
            AdListener l = listener.get();
            if (l == null) return;
            if (fill) l.onAdLoaded(ad);
            else l.onError(ad, new AdError(1001, "No fill"));
        });
    }
}
