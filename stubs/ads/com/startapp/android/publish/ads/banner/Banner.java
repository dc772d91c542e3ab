// Stand-in for the StartApp SDK: a banner view that starts loading when constructed and, once loaded, shows a plain text made from the app id.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class Banner extends FrameLayout {
    public Banner(Context context, BannerListener listener) {
        super(context);
        setOnClickListener(v -> listener.onClick(this));
        new Ad() {
            {
                load(new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        listener.onReceiveAd(Banner.this);
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {
                        listener.onFailedToReceiveAd(Banner.this);
                    }
                }, id -> {
                    TextView text = new TextView(context);
                    text.setText("Banner " + id);
                    addView(text);
                });
            }
        };
    }
}
