/*
 * Shows the app's fixed version text over a background that zooms in and out in an endless loop.
 * It extends AppCompatActivity directly, so it passes this where the other screens call
 * getActivity().
 */
package com.torvitec.hdk;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvitec.hdk.ActivityTransition.ActivityTransition;

public class VersionActivity extends AppCompatActivity {
    ImageView splash_bg;
    Animation zoomin;
    Animation zoomout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);


        splash_bg = findViewById(R.id.splash_bg);
        zoomin = AnimationUtils.loadAnimation(VersionActivity.this, R.anim.zoomin);
        zoomout = AnimationUtils.loadAnimation(VersionActivity.this, R.anim.zoomout);
        // The end of each animation starts the other, so the zoom alternates for as long as the
        // screen is open.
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


        TextView txt_version = findViewById(R.id.txt_version);
        // The text is a fixed literal, not read from the package.
        txt_version.setText("Current Version - 1.5");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back closes the screen, then plays the right-swipe transition.
        ActivityTransition.swipeRight(this);
    }
}
