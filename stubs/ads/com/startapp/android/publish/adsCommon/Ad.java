// Stand-in for the StartApp SDK: base ad; a load, posted to the main looper, fills when StartAppSDK.init got a non-empty app id.
package com.startapp.android.publish.adsCommon;

import android.os.Handler;
import android.os.Looper;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import java.util.function.Consumer;

public class Ad {
    String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // On success runs filled with the app id, then onReceiveAd; else onFailedToReceiveAd.
    protected void load(AdEventListener listener, Consumer<String> filled) {
        post(() -> {
            String id = StartAppSDK.appId;
            boolean fill = id != null && !id.isEmpty();
            errorMessage = fill ? null : "No app id given to StartAppSDK.init";
            if (fill) filled.accept(id);
            if (listener == null) return;
            if (fill) listener.onReceiveAd(this);
            else listener.onFailedToReceiveAd(this);
        });
    }
}
