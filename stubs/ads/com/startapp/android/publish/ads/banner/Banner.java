// Stand-in for the StartApp SDK: a banner view that starts loading when constructed.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class Banner extends FrameLayout {
    public Banner(Context context, BannerListener listener) {
        super(context);
        setOnClickListener(v -> listener.onClick(this));
        new StartAppAd(context).loadAd(new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                listener.onReceiveAd(Banner.this);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                listener.onFailedToReceiveAd(Banner.this);
            }
        });
    }
}
