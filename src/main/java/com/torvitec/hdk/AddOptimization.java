/*
 * Loads and shows interstitial, banner and native ads, trying up to three ad networks in the order
 * that DatabaseAdapter.getAdsId gives for priorities 1 to 3, and moving to the next priority
 * whenever a network reports a failure. Nothing is loaded while CommonUtilities.purchase is true.
 * Interstitials work in two phases: LoadInterstitialAd fills a network's ad object and loaded flag
 * in CommonUtilities, and displayInterstitialAd later shows the ad whose flag is set, then starts
 * the next load once it is dismissed. Banners and natives load and render straight into a caller's
 * RelativeLayout, and natives fall back to a stored app card from showAppoToolsApp when offline or
 * once the priority passes 3. A modal loading dialog, kept per instance, covers interstitial
 * loading, and its show path casts the context to Activity.
 */
package com.torvitec.hdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.torvitec.hdk.ActivityTransition.ActivityTransition;
import com.torvitec.hdk.Utils.CommonUtilities;
import com.torvitec.hdk.Utils.ConnectionDetector;
import com.torvitec.hdk.beans.AppDataBeans;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.List;

public class AddOptimization{

    private final String TAG = "AddOptimization";
    /**
     * Built lazily by showLoadAdDialog with the first context it receives, then reused for every
     * later show. Because it is not cancelable, dismissLoadAdDialog is the only place it gets
     * closed.
     */
    private Dialog loadAdDialog;
    /**
     * Priority of the interstitial network being tried, from 1 to 3. The interstitial failure
     * callbacks read it to move on to priority+1. The banner and native chains carry their
     * priority as a parameter and never touch this field.
     */
    private int priority = 0;

    /**
     * Starts the interstitial chain at priority 1 unless the user has purchased, and returns at
     * once. The result shows up later only as one of the CommonUtilities loaded flags being set.
     * When online it raises the loading dialog, so the context must be an Activity.
     */
    public void LoadInterstitialAd(Context mContext) {
        if(!CommonUtilities.purchase) {
            displayInterstitialAdPriority(mContext, 1);
        }
    }

    /**
     * Shows the interstitial that an earlier LoadInterstitialAd prepared, checking the Facebook,
     * AdMob and StartApp flags in that order, so at most one ad is shown per call. The chosen flag
     * is cleared before showing, so the same ad is not shown twice. A fresh listener replaces the
     * load-time one, so dismissal reaches onAdsListner and triggers the next load. When purchase
     * is set, or no flag is set, onAdsDismissed is called right away so the caller can continue.
     */
    public void displayInterstitialAd(final Context mContext, final OnAdsListner onAdsListner) {
        if(!CommonUtilities.purchase) {
            Log.e(TAG, "isFBinterstitialAdLoaded:- " + CommonUtilities.isFBinterstitialAdLoaded);
            Log.e(TAG, "isAMinterstitialAdLoaded:- " + CommonUtilities.isAMinterstitialAdLoaded);
            Log.e(TAG, "isStartAPPinterstitialAdLoaded:- " + CommonUtilities.isStartAPPinterstitialAdLoaded);
            if (CommonUtilities.isFBinterstitialAdLoaded) {
                CommonUtilities.isFBinterstitialAdLoaded = false;
                if (CommonUtilities.FBinterstitialAd != null) {
                    // Replaces the listener from displayFBInterstitialAd, whose error handler
                    // advanced the load chain. This one forwards dismissal to the caller instead.
                    CommonUtilities.FBinterstitialAd.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // The caller is told first, then the next interstitial load starts, so
                            // a later call can find an ad ready.
                            onAdsListner.onAdsDismissed();
                            LoadInterstitialAd(mContext);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.e(TAG, "!!! FB Interstitial Ads onError " + adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            dismissLoadAdDialog();
                            Log.e(TAG, "!!! FB Interstitial Ads onAdLoaded");
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    });
                    CommonUtilities.FBinterstitialAd.show();
                }
            } else if (CommonUtilities.isAMinterstitialAdLoaded) {
                CommonUtilities.isAMinterstitialAdLoaded = false;
                if (CommonUtilities.AMinterstitialAd != null) {
                    // As with Facebook, a show-time listener is swapped in. onAdClosed is the
                    // AdMob counterpart of the dismissal callback.
                    CommonUtilities.AMinterstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            Log.e(TAG, "AM interstitialAd onAdClosed:- ");
                            onAdsListner.onAdsDismissed();
                            LoadInterstitialAd(mContext);
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            Log.e(TAG, "AM interstitialAd onAdFailedToLoad:- "+i);

                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            Log.e(TAG, "AM interstitialAd onAdLeftApplication:- ");
                            // Leaving the app after a click also closes the loading dialog if it
                            // is still showing.
                            dismissLoadAdDialog();
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.e(TAG, "!!! AM Interstitial Ads onAdLoaded");
                            dismissLoadAdDialog();
                        }
                    });
                    CommonUtilities.AMinterstitialAd.show();
                }
            }else if (CommonUtilities.isStartAPPinterstitialAdLoaded){
                CommonUtilities.isStartAPPinterstitialAdLoaded = false;
                // StartApp takes its display listener as an argument of showAd rather than through
                // a setter, and adHidden plays the role of dismissal.
                CommonUtilities.startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                        Log.e(TAG, "!!! startAppAd Interstitial Ads adHidden ");
                        onAdsListner.onAdsDismissed();
                        LoadInterstitialAd(mContext);
                    }

                    @Override
                    public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        Log.e(TAG, "!!! startAppAd Interstitial Ads adDisplayed ");
                        dismissLoadAdDialog();

                    }

                    @Override
                    public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        Log.e(TAG, "!!! startAppAd Interstitial Ads adNotDisplayed "+ad.getErrorMessage());
                        // Nothing was shown, so the caller goes on as if it had been dismissed.
                        onAdsListner.onAdsDismissed();
                    }
                });
            } else {
                // No ad is ready, so a load starts for next time and the caller goes on at once.
                // When online, that load raises the loading dialog, which is closed by a
                // successful load or by the end of the chain.
                LoadInterstitialAd(mContext);
                onAdsListner.onAdsDismissed();
            }
        }else {
            onAdsListner.onAdsDismissed();
        }
    }

    /**
     * Tries one network for the interstitial. It stores the priority in the field, looks up which
     * network is ranked at that priority and starts that network's load. Each loader's failure
     * callback calls back here with priority+1, so the chain walks priorities 1, 2 and 3 and stops
     * at 4 or when offline. Example: with the ranks AdMob, Facebook, StartApp, AdMob fails and
     * Facebook loads, so isFBinterstitialAdLoaded becomes true and StartApp is never asked. A null
     * name, or one matching none of the three constants, starts no load.
     */
    private void displayInterstitialAdPriority(final Context context, int priority) {
        this.priority = priority;
        ConnectionDetector connectionDetector = new ConnectionDetector(context);
        if (this.priority <= 3 && connectionDetector.isConnectingToInternet()) {
            // The dialog is raised for every attempt. The loaders' success callbacks and the
            // chain-end branch below are what dismiss it.
            showLoadAdDialog(context);
            String Name = DatabaseAdapter.getAdsId(context, this.priority).getName();
            if (Name != null) {
                if (Name.equals(CommonUtilities.FaceBook)) {
                    displayFBInterstitialAd(context);
                } else if (Name.equals(CommonUtilities.AdMob)) {
                    displayAMInterstitialAd(context);
                } else if (Name.equals(CommonUtilities.StartApp)) {
                    displayStartAppInterstitialAd(context);
                }
            }
        } else {
            // End of the chain: no further network is tried and the dialog is closed, while the
            // loaded flags are left as they were.
            dismissLoadAdDialog();
        }
    }

    /**
     * Builds a new Facebook interstitial in CommonUtilities.FBinterstitialAd and loads it. Success
     * only sets isFBinterstitialAdLoaded and closes the dialog, and showing waits for
     * displayInterstitialAd. An error hands over to the next priority through the priority field.
     */
    private void displayFBInterstitialAd(final Context context) {
        showLoadAdDialog(context);
        // Registers the ID as a test device only when it has more than five characters, so shorter
        // configured values count as unset.
        if (CommonUtilities.TestDeviceFB.length() > 5) {
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        }
        // Each load creates a new object in the shared field, and displayInterstitialAd shows
        // whichever object is there at that time.
        CommonUtilities.FBinterstitialAd = new InterstitialAd(context, CommonUtilities.BG_Intertitial_KEY);
        CommonUtilities.FBinterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "!!! FB Interstitial Ads onError " + adError.getErrorMessage());
                // Reads the field rather than a parameter, so the next attempt follows the chain
                // started by the latest displayInterstitialAdPriority call.
                displayInterstitialAdPriority(context, priority+1);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                dismissLoadAdDialog();
                // displayInterstitialAd reads this flag later to pick this network.
                CommonUtilities.isFBinterstitialAdLoaded = true;
                Log.e(TAG, "!!! FB Interstitial Ads onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        CommonUtilities.FBinterstitialAd.loadAd();
    }

    /**
     * Creates a new StartAppAd in CommonUtilities.startAppAd and loads it. Receiving an ad sets
     * isStartAPPinterstitialAdLoaded and closes the dialog, while a failure moves to the next
     * priority through the shared priority field. Exceptions thrown while starting the load are
     * printed and not passed on.
     */
    private void displayStartAppInterstitialAd(final Context context) {
        CommonUtilities.startAppAd = new StartAppAd(context);
        try {
            CommonUtilities.startAppAd.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                    Log.e(TAG, "!!! SA Interstitial Ads onReceiveAd");
                    dismissLoadAdDialog();
                    CommonUtilities.isStartAPPinterstitialAdLoaded = true;
                }

                @Override
                public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                    Log.e(TAG, "!!! SA Interstitial Ads onFailedToReceiveAd:- "+ad.getErrorMessage());
                    displayInterstitialAdPriority(context, priority+1);
                }
            });
        }catch (NullPointerException n){
            n.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Creates the AdMob interstitial in CommonUtilities.AMinterstitialAd with the AM_INTERTITIAL
     * unit, builds a request with the optional test device and loads it. The listener mirrors the
     * Facebook one: a load sets isAMinterstitialAdLoaded and closes the dialog, and a failure logs
     * the error code and moves to priority+1.
     */
    private void displayAMInterstitialAd(final Context mContext) {
        try {
            CommonUtilities.AMinterstitialAd = new com.google.android.gms.ads.InterstitialAd(mContext);
            CommonUtilities.AMinterstitialAd.setAdUnitId(CommonUtilities.AM_INTERTITIAL);
        }catch (NullPointerException n){
            n.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        AdRequest adRequest;
        // Same five-character rule as for the Facebook test device.
        if (CommonUtilities.TestDeviceID.length() > 5) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice(CommonUtilities.TestDeviceID)
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }
        CommonUtilities.AMinterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                Log.e(TAG, "AM interstitialAd onAdClosed:- ");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e(TAG, "AM interstitialAd onAdFailedToLoad:- "+i);
                displayInterstitialAdPriority(mContext, priority+1);
            }

            @Override
            public void onAdLeftApplication() {
                Log.e(TAG, "AM interstitialAd onAdLeftApplication:- ");
                dismissLoadAdDialog();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLoaded() {
                Log.e(TAG, "!!! AM Interstitial Ads onAdLoaded");
                dismissLoadAdDialog();
                CommonUtilities.isAMinterstitialAdLoaded = true;
            }
        });

        CommonUtilities.AMinterstitialAd.loadAd(adRequest);
    }

    /**
     * Fills relativeLayout with a banner from the first network, in priority order, that loads.
     * Nothing happens after purchase. Centering keeps a banner narrower than the container in the
     * middle.
     */
    public void displayBanner(final Context context, final RelativeLayout relativeLayout) {
        if(!CommonUtilities.purchase) {
            relativeLayout.setGravity(Gravity.CENTER);
            displayBannerPriority(context, 1, relativeLayout);
        }
    }

    /**
     * Banner counterpart of displayInterstitialAdPriority, but the priority travels as a
     * parameter. Each loader calls back with priority+1 on failure. Past priority 3, or when
     * offline, the method does nothing and leaves whatever the container already holds.
     */
    private void displayBannerPriority(final Context context, final int priority, final RelativeLayout relativeLayout) {
        ConnectionDetector connectionDetector = new ConnectionDetector(context);
        if (priority <= 3 && connectionDetector.isConnectingToInternet()) {
            // The ranked name is looked up again for each comparison. When no name matches,
            // nothing loads and the chain stops.
            if (DatabaseAdapter.getAdsId(context, priority).getName().equals(CommonUtilities.FaceBook)) {
                displayFBBanner(context,priority, relativeLayout);
            } else if (DatabaseAdapter.getAdsId(context, priority).getName().equals(CommonUtilities.AdMob)) {
                displayAdMobBannerAds(context, priority, relativeLayout);
            } else if (DatabaseAdapter.getAdsId(context, priority).getName().equals(CommonUtilities.StartApp)) {
                displayStartAppBanner(context, priority, relativeLayout);
            }
        }

    }

    /**
     * Loads a Facebook banner 50 dp high. On load it replaces the container's contents with the ad
     * view, and on error it moves to the next priority.
     */
    private void displayFBBanner(final Context context, final int priority, final RelativeLayout relativeLayout) {
        if (CommonUtilities.TestDeviceFB.length() > 5) {
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        }
        final AdView adFbView = new AdView(context, CommonUtilities.BG_Banner_KEY, AdSize.BANNER_HEIGHT_50);
        adFbView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "!!! FB Banner Ads onError " + adError.getErrorMessage());
                displayBannerPriority(context, priority+1, relativeLayout);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e(TAG, "!!! FB Banner Ads onAdLoaded");
                // The container is cleared first, so an earlier banner or a failed StartApp Banner
                // view is replaced rather than stacked.
                relativeLayout.removeAllViews();
                relativeLayout.addView(adFbView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e(TAG, "!!! FB Banner Ads onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e(TAG, "!!! FB Banner Ads onLoggingImpression");
            }
        });
        adFbView.loadAd();
    }

    /**
     * The StartApp Banner view is added to the container at once, before it has an ad. onReceiveAd
     * then clears the container and adds the view it is handed. On failure the Banner stays in the
     * container while the next priority is tried, until a later success clears it.
     */
    private void displayStartAppBanner(final Context context, final int priority, final RelativeLayout relativeLayout) {
        relativeLayout.addView(new Banner(context, new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
                relativeLayout.removeAllViews();
                relativeLayout.addView(view);
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                displayBannerPriority(context, priority+1, relativeLayout);
            }

            @Override
            public void onClick(View view) {

            }

        }));
    }

    /**
     * Loads an AdMob SMART_BANNER with the AM_BANNER_ON_HOME unit, using the same test-device rule
     * for the request. On load the view replaces the container's contents, and exceptions while
     * attaching it are printed. A failure passes to the next priority.
     */
    private void displayAdMobBannerAds(final Context context, final int priority, final RelativeLayout relativeLayout) {
        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME);
        AdRequest adRequest;
        if (CommonUtilities.TestDeviceID.length() > 5) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice(CommonUtilities.TestDeviceID)
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    Log.e(TAG, "!!! AM Banner Ads onAdLoaded");
                    relativeLayout.removeAllViews();
                    relativeLayout.addView(adView);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e(TAG, "!!! AM Banner Ads onAdFailedToLoad " + i);
                displayBannerPriority(context, priority+1, relativeLayout);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Last StartApp native ad received. It is kept across calls, and the click listeners set in
     * displayStartAppNative read it when tapped, so a click is sent for whatever ad this field
     * holds at that moment.
     */
    private NativeAdDetails nativeAd = null;
    /**
     * Fills nativeAdContainer with a native ad and reports through onAdsListner. After purchase it
     * only calls onAdsDismissed. isList picks the compact list layout over the larger card.
     */
    public void displayNative(final Context context, final RelativeLayout nativeAdContainer, final boolean isList, final OnAdsListner onAdsListner) {
        if(CommonUtilities.purchase){
            onAdsListner.onAdsDismissed();
            return;
        }
        nativeAdContainer.setGravity(Gravity.CENTER);
        displayNativePriority(context, 1, nativeAdContainer, onAdsListner, isList);
    }

    /**
     * Walks priorities 1 to 3 like the banner chain. Offline or past 3, it shows a stored app card
     * through showAppoToolsApp and then calls onAdsDismissed, so with stored rows the listener
     * sees onAdsLoaded followed by onAdsDismissed. Each failed network calls onAdsFailedToLoad
     * before the next priority is tried, so one call can report up to three failures before the
     * fallback.
     */
    private void displayNativePriority(final Context context, final int priority, final RelativeLayout nativeAdContainer, final OnAdsListner onAdsListner, final boolean isList) {
        ConnectionDetector connectionDetector = new ConnectionDetector(context);
        if (priority <= 3 ) {
            if(connectionDetector.isConnectingToInternet()) {
                if (DatabaseAdapter.getAdsId(context, priority).getName().equals(CommonUtilities.FaceBook)) {
                    displayFBNative(context, priority, nativeAdContainer, onAdsListner, isList);
                } else if (DatabaseAdapter.getAdsId(context, priority).getName().equals(CommonUtilities.AdMob)) {
                    displayAdMobNativeBannerAds(context, priority, nativeAdContainer, onAdsListner, isList);
                } else if (DatabaseAdapter.getAdsId(context, priority).getName().equals(CommonUtilities.StartApp)) {
                    displayStartAppNative(context, priority, nativeAdContainer, onAdsListner, isList);
                }
            }else {
                showAppoToolsApp(context, nativeAdContainer, isList, onAdsListner);
                onAdsListner.onAdsDismissed();
            }
        }else {
            showAppoToolsApp(context, nativeAdContainer, isList, onAdsListner);
            onAdsListner.onAdsDismissed();
        }
    }

    /**
     * Loads a Facebook native ad. On load it renders into the container through inflateAdList or
     * inflateAdNormal, then calls onAdsLoaded. On error it reports the Facebook error code and
     * moves to the next priority.
     */
    private void displayFBNative(final Context context, final int priority, final RelativeLayout nativeAdContainer, final OnAdsListner onAdsListner, final boolean isList) {
        if (CommonUtilities.TestDeviceFB.length() > 5) {
            AdSettings.addTestDevice(CommonUtilities.TestDeviceFB);
        }
        final NativeAd nativeAd = new NativeAd(context, CommonUtilities.BG_Native_KEY);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "!!! FB Native Ads onError " + adError.getErrorMessage());
                onAdsListner.onAdsFailedToLoad(adError.getErrorCode());
                displayNativePriority(context, priority+1, nativeAdContainer, onAdsListner, isList);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300);
                if (isList) {
                    inflateAdList(context, nativeAd, nativeAdContainer);
                } else {
                    inflateAdNormal(context, nativeAd, nativeAdContainer);
                }
                onAdsListner.onAdsLoaded();
                Log.e(TAG, "!!! FB Native Ads onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    /**
     * Requests one StartApp native ad with its bitmap downloaded by the SDK, then builds the view
     * by hand from the ad's icon, title, rating, installs and, for the card, description. The
     * impression is sent as the view is built, and taps anywhere on the container are forwarded
     * with sendClick.
     */
    private void displayStartAppNative(final Context context, final int priority, final RelativeLayout nativeAdContainer, final OnAdsListner onAdsListner, final boolean isList) {
        final StartAppNativeAd startAppNativeAd = new StartAppNativeAd(context);
        startAppNativeAd.loadAd(new NativeAdPreferences().setAdsNumber(1).setAutoBitmapDownload(true).setPrimaryImageSize(2), new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                ArrayList<NativeAdDetails> nativeAdsList = startAppNativeAd.getNativeAds();
                // An empty result leaves the field unchanged. An ad from an earlier call is then
                // rendered again, and if none was ever received, nothing is shown and the listener
                // gets no call.
                if (nativeAdsList.size() > 0) {
                    nativeAd = nativeAdsList.get(0);
                }
                if (nativeAd != null) {
                    if (isList) {
                        nativeAd.sendImpression(context);
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View nativeAdListView = inflater.inflate(R.layout.layout_native_ads_startapp_list, null);
                        ImageView adIconView = nativeAdListView.findViewById(R.id.adIconView);
                        TextView tvAdTitle = nativeAdListView.findViewById(R.id.tvAdTitle);
                        TextView tvAdRate = nativeAdListView.findViewById(R.id.tvAdRate);
                        TextView tvAdDownload = nativeAdListView.findViewById(R.id.tvAdDownload);

                        adIconView.setImageBitmap(nativeAd.getImageBitmap());
                        tvAdTitle.setText(nativeAd.getTitle());
                        // The rating is numeric, so it is turned into text for setText.
                        tvAdRate.setText(String.valueOf(nativeAd.getRating()));
                        tvAdDownload.setText(nativeAd.getInstalls());
                        nativeAdContainer.removeAllViews();
                        nativeAdContainer.addView(nativeAdListView);
                        // The listener sits on the container, so a tap on any part of the card
                        // counts as a click. It reads the nativeAd field at the time of the tap.
                        nativeAdContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                nativeAd.sendClick(context);
                            }
                        });
                    } else {
                        nativeAd.sendImpression(context);
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View nativeAdView = inflater.inflate(R.layout.layout_native_ads_startapp, null);
                        ImageView adIconView = nativeAdView.findViewById(R.id.adIconView);
                        TextView tvAdTitle = nativeAdView.findViewById(R.id.tvAdTitle);
                        TextView tvAdDescription = nativeAdView.findViewById(R.id.tvAdDescription);
                        TextView tvAdRate = nativeAdView.findViewById(R.id.tvAdRate);
                        TextView tvAdDownload = nativeAdView.findViewById(R.id.tvAdDownload);

                        adIconView.setImageBitmap(nativeAd.getImageBitmap());
                        tvAdTitle.setText(nativeAd.getTitle());
                        tvAdDescription.setText(nativeAd.getDescription());
                        tvAdRate.setText(String.valueOf(nativeAd.getRating()));
                        tvAdDownload.setText(nativeAd.getInstalls());
                        nativeAdContainer.removeAllViews();
                        nativeAdContainer.addView(nativeAdView);
                        nativeAdContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                nativeAd.sendClick(context);
                            }
                        });
                    }
                    // Reported only when an ad was rendered.
                    onAdsListner.onAdsLoaded();
                }
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                // StartApp gives no error code here, so -1 is passed.
                onAdsListner.onAdsFailedToLoad(-1);
                displayNativePriority(context, priority+1, nativeAdContainer, onAdsListner, isList);

            }
        });
    }

    /**
     * Serves the native slot with a banner AdView sized for the mode, using the
     * AM_BANNER_ON_HOME_NATIVE unit and the same test-device rule. onAdsLoaded is called before
     * the view is attached. A closed ad reports onAdsDismissed, and a failure reports its code and
     * moves to the next priority.
     */
    private void displayAdMobNativeBannerAds(final Context context, final int priority, final RelativeLayout relativeLayout, final OnAdsListner onAdsListner, final boolean isList) {
        final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(context);
        if(isList) {
            // List mode requires an Activity context for the window width, converted from pixels
            // to dp as AdSize expects; the height is 100 dp. Other modes use the fixed medium
            // rectangle.
            adView.setAdSize(new com.google.android.gms.ads.AdSize((int) (((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / context.getResources().getDisplayMetrics().density), 100));
        }else {
            adView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
        }
        adView.setAdUnitId(CommonUtilities.AM_BANNER_ON_HOME_NATIVE);
        AdRequest adRequest;
        if (CommonUtilities.TestDeviceID.length() > 5) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice(CommonUtilities.TestDeviceID)
                    .build();
        } else {
            adRequest = new AdRequest.Builder()
                    .build();
        }
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                onAdsListner.onAdsLoaded();
                try {
                    Log.e(TAG, "!!! AM Native Banner Ads onAdLoaded");
                    relativeLayout.removeAllViews();
                    relativeLayout.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                onAdsListner.onAdsDismissed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e(TAG, "!!! AM Native Banner Ads onAdFailedToLoad " + i);
                onAdsListner.onAdsFailedToLoad(i);
                displayNativePriority(context, priority + 1, relativeLayout, onAdsListner, isList);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

            }
        });
    }

    /**
     * Multiplies by the screen density, e.g. 100 dp at density 1.5 gives 150 px.
     */
    public float convertDpToPx(Context context,float dp){
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Builds the loading dialog with no title and a transparent window background, so only the
     * layout shows. It plays a Lottie animation read from the asset named loading, and is not
     * cancelable, so the back key cannot close it. Reading the asset casts the context to
     * Activity.
     */
    private void initLoadAdDialog(Context context) {
        loadAdDialog = new Dialog(context);
        loadAdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadAdDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadAdDialog.setContentView(R.layout.load_ad_dialog);
        LottieAnimationView lottie_view_loading = loadAdDialog.findViewById(R.id.loading);
        lottie_view_loading.setAnimationFromJson(CommonUtilities.readJSONFromAsset((Activity) context, "loading"), "loading");
        lottie_view_loading.playAnimation();
        loadAdDialog.setCancelable(false);
    }

    /**
     * Does nothing when the dialog was never built or is already hidden, so every load callback
     * can call it whatever state the dialog is in.
     */
    private void dismissLoadAdDialog() {
        if (null != loadAdDialog && loadAdDialog.isShowing()) {
            loadAdDialog.dismiss();
        }
    }

    /**
     * On first use it builds the dialog and calls itself once. The field is set by then, so the
     * second call takes the show branch. Later calls reuse that dialog even when passed a
     * different context.
     */
    private void showLoadAdDialog(Context mContext) {
        if (null != loadAdDialog) {
            // Skipped for a finishing activity, whose window can no longer take a dialog.
            if (!((Activity) mContext).isFinishing()) {
                loadAdDialog.show();
            }
        } else {
            initLoadAdDialog(mContext);
            showLoadAdDialog(mContext);
        }
    }


    /**
     * Renders a Facebook native ad with the full layout. It detaches the ad from any earlier view,
     * fills the advertiser name, body, social context, call-to-action text and sponsored label,
     * and puts the AdChoices view first in its container. It then registers the view with media
     * and icon, making the title and call-to-action clickable. The container ends up holding only
     * this view, because it is cleared and the view added again at the end.
     */
    private void inflateAdNormal(Context context, NativeAd nativeAd, RelativeLayout adView) {
        // Unregistering first lets the same NativeAd be registered on the new view below.
        nativeAd.unregisterView();
        View nativeAdView = LayoutInflater.from(context).inflate(R.layout.layout_native_fb_full, adView, false);
        adView.addView(nativeAdView);
        LinearLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        nativeAdMedia.setVisibility(View.VISIBLE);
        List<View> cal = new ArrayList<>();
        cal.add(nativeAdTitle);
        cal.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon,cal);
        adView.removeAllViews();
        adView.addView(nativeAdView);
    }

    /**
     * List variant of inflateAdNormal on the list layout. Besides the call-to-action visibility,
     * it fills only the advertiser name and the sponsored label.
     */
    private void inflateAdList(Context context, NativeAd nativeAd, RelativeLayout adView) {
        nativeAd.unregisterView();
        View nativeAdView = LayoutInflater.from(context).inflate(R.layout.layout_native_fb_list, adView, false);
        adView.addView(nativeAdView);
        LinearLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);
        AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        nativeAdMedia.setVisibility(View.VISIBLE);
        List<View> cal = new ArrayList<>();
        cal.add(nativeAdTitle);
        cal.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon,cal);
        adView.removeAllViews();
        adView.addView(nativeAdView);
    }

    /**
     * Shows a stored app row, picked at random, as an ad card. With no stored rows nothing
     * happens: the container is left as is and the listener gets no call. onAdsListner may be
     * null. The CTA click casts context to Activity.
     */
    public void showAppoToolsApp(final Context context, final RelativeLayout mNativeAdContainer, final boolean isFullListView, @Nullable final OnAdsListner onAdsListner){
        // The size check guards the get(0) below against an empty list.
        if(DatabaseAdapter.getAppdata(context).size() > 0) {
            if(onAdsListner != null){
                onAdsListner.onAdsLoaded();
            }
            // getAppdata shuffles the rows, so index 0 is a stored app picked at random.
            final int randomPos = 0;
            final AppDataBeans appDataBeans = DatabaseAdapter.getAppdata(context).get(randomPos);
            LayoutInflater inflater = LayoutInflater.from(context);
            if (isFullListView) {
                final View vMoreApps = inflater.inflate(R.layout.layout_native_ads_appotools_list, mNativeAdContainer, false);
                ImageView adIconView = vMoreApps.findViewById(R.id.adIconView);
                TextView tvAdTitle = vMoreApps.findViewById(R.id.tvAdTitle);
                TextView tvAdRate = vMoreApps.findViewById(R.id.tvAdRate);
                TextView tvAdDownload = vMoreApps.findViewById(R.id.tvAdDownload);
                TextView btnCTA = vMoreApps.findViewById(R.id.btnCTA);
                TextView txtAdsByAppotools = vMoreApps.findViewById(R.id.txt_adsByAppotool);

                Picasso.with(context).load(CommonUtilities.getMoreAppImageURL(appDataBeans)).placeholder(R.drawable.ic_appotool).into(adIconView);
                tvAdTitle.setText(appDataBeans.getApp_name());
                tvAdRate.setText(appDataBeans.getRate());
                tvAdDownload.setText(appDataBeans.getDownload());
                // The call-to-action button opens the app by its package name through
                // CommonUtilities.getApp.
                btnCTA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtilities.getApp((Activity) context,appDataBeans.getPackage_name());
                    }
                });

                // The ads-by label opens ApposelfActivity with a swipe-left transition.
                txtAdsByAppotools.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, ApposelfActivity.class));
                        ActivityTransition.swipeLeft(context);
                    }
                });
                // Inflated with attachToRoot false so its layout params come from the container,
                // then swapped in for whatever the container held, such as an earlier ad or card.
                mNativeAdContainer.removeAllViews();
                mNativeAdContainer.addView(vMoreApps);
            } else {
                // The card variant also fills the short description.
                final View vMoreApps = inflater.inflate(R.layout.layout_native_ads_appotools, mNativeAdContainer, false);
                ImageView adIconView = vMoreApps.findViewById(R.id.adIconView);
                TextView tvAdTitle = vMoreApps.findViewById(R.id.tvAdTitle);
                TextView tvAdDescription = vMoreApps.findViewById(R.id.tvAdDescription);
                TextView tvAdRate = vMoreApps.findViewById(R.id.tvAdRate);
                TextView tvAdDownload = vMoreApps.findViewById(R.id.tvAdDownload);
                TextView btnCTA = vMoreApps.findViewById(R.id.btnCTA);
                TextView txtAdsByAppotools = vMoreApps.findViewById(R.id.txt_adsByAppotool);

                Picasso.with(context).load(CommonUtilities.getMoreAppImageURL(appDataBeans)).placeholder(R.drawable.ic_appotool).into(adIconView);
                tvAdTitle.setText(appDataBeans.getApp_name());
                tvAdDescription.setText(appDataBeans.getShort_disc());
                tvAdRate.setText(appDataBeans.getRate());
                tvAdDownload.setText(appDataBeans.getDownload());
                btnCTA.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtilities.getApp((Activity) context,appDataBeans.getPackage_name());
                    }
                });
                txtAdsByAppotools.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, ApposelfActivity.class));
                        ActivityTransition.swipeLeft(context);
                    }
                });
                mNativeAdContainer.removeAllViews();
                mNativeAdContainer.addView(vMoreApps);
            }
        }
    }

    /**
     * Callbacks from the native and interstitial paths. onAdsFailedToLoad receives the network's
     * error code, or -1 from StartApp native, and can fire once per failed priority before a later
     * success or the fallback.
     */
    public interface OnAdsListner{
        void onAdsLoaded();
        void onAdsDismissed();
        void onAdsFailedToLoad(int i);
    }


}
