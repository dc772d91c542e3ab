/*
 * Shows an update prompt over a background that zooms in and out without end. It also has a button
 * that calls CommonUtilities.rateApp, a banner ad and a native ad area. The two animation
 * listeners start each other, so the loop lasts as long as the screen is open.
 */
package com.torvitec.hdk;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvitec.hdk.ActivityTransition.ActivityTransition;
import com.torvitec.hdk.Utils.CommonUtilities;

public class UpdateActivity extends LocalBaseActivity {
    ImageView splash_bg;
    Animation zoomin;
    Animation zoomout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);


        splash_bg = findViewById(R.id.splash_bg);
        zoomin = AnimationUtils.loadAnimation(UpdateActivity.this, R.anim.zoomin);
        zoomout = AnimationUtils.loadAnimation(UpdateActivity.this, R.anim.zoomout);
        // Attaches zoomin to the view; the end of each animation starts the other, so in, out, in
        // repeats.
        splash_bg.setAnimation(zoomin);


        zoomin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                splash_bg.startAnimation(zoomout);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });

        zoomout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                splash_bg.startAnimation(zoomin);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });


        TextView txt_update = findViewById(R.id.txt_update);
        txt_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtilities.rateApp(getActivity());
            }
        });

        // The banner goes to its own view, while showAppoToolsApp and displayNative both get the
        // NaviveAds view.
        new AddOptimization().displayBanner(getActivity(),findViewById(R.id.BannerAds));
        new AddOptimization().showAppoToolsApp(getActivity(), findViewById(R.id.NaviveAds), false, null);

        // Every ad callback is empty, so load, failure and dismissal change nothing on this
        // screen.
        new AddOptimization().displayNative(getActivity(), findViewById(R.id.NaviveAds), false, new AddOptimization.OnAdsListner() {
            @Override
            public void onAdsLoaded() {

            }

            @Override
            public void onAdsFailedToLoad(int i) {

            }

            @Override
            public void onAdsDismissed() {

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back closes the screen, then plays the right-swipe transition.
        ActivityTransition.swipeRight(getActivity());
    }
}
