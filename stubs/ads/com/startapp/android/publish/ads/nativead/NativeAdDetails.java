// Stand-in for the StartApp SDK: one native ad with plain content made from the app id; clicks and impressions are only logged.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

public class NativeAdDetails {
    private final String appId;

    NativeAdDetails(String appId) {
        this.appId = appId;
    }

    public String getTitle() {
        return "App " + appId;
    }

    public String getDescription() {
        return "Description of app " + appId;
    }

    public float getRating() {
        return 4.5f;
    }

    public String getInstalls() {
        return "10,000+";
    }

    public Bitmap getImageBitmap() {
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GRAY);
        return b;
    }

    public void sendImpression(Context context) {
        Log.i("StartApp", "impression " + appId);
    }

    public void sendClick(Context context) {
        Log.i("StartApp", "click " + appId);
    }
}
