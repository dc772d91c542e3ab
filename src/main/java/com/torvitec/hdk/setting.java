/*
 * Builds the settings screen: it applies the theme stored in AppPrefs before the layout is
 * inflated, then lets a two-row spinner switch between theme 1 and theme 2. Each switch writes the
 * choice back and recolors the status bar, navigation bar and action bar at once. onCreate also
 * fills ad containers, plays the home animation from asset JSON and routes every menu row through
 * the single onClick switch. The update and version rows open their screens only from an
 * interstitial's onAdsDismissed callback, while privacy, home and back navigate directly.
 */
package com.torvitec.hdk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.torvitec.hdk.ActivityTransition.ActivityTransition;
import com.torvitec.hdk.Utils.AppPrefs;
import com.torvitec.hdk.Utils.CommonUtilities;

/**
 * Settings screen. The theme choice is kept in AppPrefs as 1 or 2, and this class handles clicks
 * for the menu rows and the home animation.
 */
public class setting extends LocalBaseActivity implements View.OnClickListener {

    /**
     * Created first in onCreate because theme selection, change_theem and the spinner listener all
     * read or write the stored theme through it.
     */
    AppPrefs objpref;
    /**
     * Spinner rows in order: position 0 maps to stored theme 1 and position 1 to stored theme 2.
     */
    private static final String[] paths = {"Themes 1", "Themes 2"};

    private Spinner spinner;
    TextView more, rate, share, Feedback, update, version, privacy;
    TextView tv_title;
    LinearLayout ol_action_bar;

    private TextView subscription;

    LottieAnimationView home1;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        objpref = new AppPrefs(this);
        // The theme is set before super.onCreate and setContentView so that the inflated layout
        // uses it; a value other than 1 or 2 leaves the manifest theme.
        if (objpref.getTheem() == 1) {
            this.setTheme(R.style.AppTheme);
        } else if (objpref.getTheem() == 2) {
            this.setTheme(R.style.AppTheme_2);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        tv_title = findViewById(R.id.tv_title);

        ol_action_bar = findViewById(R.id.ol_action_bar);

        // Must run after ol_action_bar is found, because it sets that view's background.
        change_theem();


        spinner = findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, paths);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is translated to the stored value (0 to 1, 1 to 2) and the window
                // colors are applied right away, so the screen changes without being recreated.
                switch (position) {
                    case 0:
                        objpref.setTheem(1);
                        // Setting the navigation and status bar colors requires API 21, which is
                        // why the method carries RequiresApi LOLLIPOP.
                        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
                        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                        ol_action_bar.setBackgroundResource(R.drawable.bg);
                        break;
                    case 1:
                        objpref.setTheem(2);

                        getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary_2));
                        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary_2));

                        // The selected row's view exists only once the spinner is laid out.
                        if (parent.getChildAt(0) != null) {
                            ((TextView) parent.getChildAt(0)).setTextColor(Color.RED);
                        }
                        ol_action_bar.setBackgroundResource(R.color.grey_300);
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Selecting the stored row makes the listener run with the same theme, so the stored value
        // and the colors stay as they were. For any other value no row is selected here.
        if (objpref.getTheem() == 1) {
            spinner.setSelection(0);

        } else if (objpref.getTheem() == 2) {
            spinner.setSelection(1);
        }

        RelativeLayout nativeAds = findViewById(R.id.nativeAds);
        // The same nativeAds container is also passed to displayNative further down.
        new AddOptimization().showAppoToolsApp(getActivity(), nativeAds, false, null);

        home1 = findViewById(R.id.home1);

        // The JSON text read from the "home" asset is handed to the animation view, and the second
        // "home" is its cache key.
        home1.setAnimationFromJson(CommonUtilities.readJSONFromAsset(getActivity(), "home"), "home");
        home1.playAnimation();
        home1.setOnClickListener(this);

        more = findViewById(R.id.more);
        more.setOnClickListener(this);

        rate = findViewById(R.id.rate);
        rate.setOnClickListener(this);

        share = findViewById(R.id.share);
        share.setOnClickListener(this);

        Feedback = findViewById(R.id.Feedback);
        Feedback.setOnClickListener(this);

        update = findViewById(R.id.update);
        update.setOnClickListener(this);

        version = findViewById(R.id.version);
        version.setOnClickListener(this);
        privacy = findViewById(R.id.privacy);
        privacy.setOnClickListener(this);
        subscription = findViewById(R.id.subscription);
        subscription.setOnClickListener(this);

        // The banner goes into the BannerAds view; the listener passed to displayNative below
        // ignores all three outcomes.
        new AddOptimization().displayBanner(getActivity(), findViewById(R.id.BannerAds));

        new AddOptimization().displayNative(getActivity(), nativeAds, false, new AddOptimization.OnAdsListner() {
            @Override
            public void onAdsLoaded() {

            }

            @Override
            public void onAdsFailedToLoad(int error) {

            }

            @Override
            public void onAdsDismissed() {

            }
        });

    }

    @Override
    public void onClick(View v) {

        // All clickable views share this one listener, so a new row needs both a
        // setOnClickListener call in onCreate and a case here.
        switch (v.getId()) {
            case R.id.more:
                CommonUtilities.moreApps(getActivity());
                break;
            case R.id.rate:
                CommonUtilities.rateApp(getActivity());
                break;
            case R.id.share:
                CommonUtilities.shareApps(getActivity());
                break;
            case R.id.Feedback:
                CommonUtilities.sendFeedback(getActivity());
                break;
            case R.id.update:
                // The update screen starts only in onAdsDismissed. Its load and failure callbacks
                // are empty, so whether the screen opens without a dismissed ad depends on
                // AddOptimization.
                new AddOptimization().displayInterstitialAd(getActivity(), new AddOptimization.OnAdsListner() {
                    @Override
                    public void onAdsLoaded() {

                    }

                    @Override
                    public void onAdsFailedToLoad(int error) {

                    }

                    @Override
                    public void onAdsDismissed() {
                        Intent i = new Intent(getActivity(), UpdateActivity.class);
                        startActivity(i);
                        ActivityTransition.swipeLeft(getActivity());
                    }
                });

                break;
            case R.id.version:
                // Works the same way as the update row, but opens VersionActivity after the
                // interstitial is dismissed.
                new AddOptimization().displayInterstitialAd(getActivity(), new AddOptimization.OnAdsListner() {
                    @Override
                    public void onAdsLoaded() {

                    }

                    @Override
                    public void onAdsFailedToLoad(int error) {

                    }

                    @Override
                    public void onAdsDismissed() {
                        Intent i = new Intent(getActivity(), VersionActivity.class);
                        startActivity(i);
                        ActivityTransition.swipeLeft(getActivity());
                    }
                });

                break;

            case R.id.privacy:
                // Privacy opens at once without an interstitial and uses the application context
                // for the intent.
                Intent i = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
                startActivity(i);
                ActivityTransition.swipeLeft(getActivity());
                break;

            case R.id.home1:
                // Home uses a right swipe, the opposite of the left swipe used for the forward
                // screens.
                startActivity(new Intent(getApplicationContext(), home.class));
                ActivityTransition.swipeRight(getActivity());

                break;

        }
    }


    @Override
    public void onBackPressed() {
        // Back starts home and finishes this activity, so the settings screen does not stay on the
        // back stack.
        startActivity(new Intent(this, home.class));
        this.finish();
        ActivityTransition.swipeRight(getActivity());
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void change_theem() {
        // Repeats what the spinner cases do for the stored value; if the value is neither 1 nor 2,
        // the window and action bar keep their current look.
        if (objpref.getTheem() == 1) {
            this.setTheme(R.style.AppTheme);
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary));
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            ol_action_bar.setBackgroundResource(R.drawable.bg);
        } else if (objpref.getTheem() == 2) {
            this.setTheme(R.style.AppTheme_2);
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimary_2));
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary_2));
            ol_action_bar.setBackgroundResource(R.color.grey_300);
        }
    }

}
