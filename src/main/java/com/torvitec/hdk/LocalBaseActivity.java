/*
 * Base activity holding dialogs that subclasses share: two rating dialogs, a loading dialog, a
 * reset confirmation that also shows ads, and a no-internet dialog. Rating outcomes go to an
 * OnRateListner kept in a field, so onActivityResult can also reach it for request code 153.
 * AppPrefs flags decide whether a rating dialog appears at all; when it does not, the listener is
 * called at once so the caller's flow goes on. The loading dialog is rebuilt in onStart and
 * dismissed in onDestroy, and the AddOptimization helper is created in onCreate for the reset
 * dialog.
 */
package com.torvitec.hdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.torvitec.hdk.Utils.AppPrefs;
import com.torvitec.hdk.Utils.CommonUtilities;
import com.torvitec.hdk.Utils.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

public class LocalBaseActivity extends AppCompatActivity {

    /**
     * The runtime class name, so each subclass logs under its own name.
     */
    public final String TAG = this.getClass().getName();
    /**
     * Created in onCreate; showResetDialog uses it, so that dialog must not be opened before
     * onCreate.
     */
    AddOptimization addOptimization;
    private ConnectionDetector cd;
    /**
     * Rebuilt on every onStart and dismissed in onDestroy if it is still showing.
     */
    private Dialog loadAdDialog;
    private GlobalApplication app;
    /**
     * The listener from the most recent rating dialog call; onActivityResult uses it.
     */
    private OnRateListner onRateListner;

//------------------------------------------------------------------------------
    //Rating Custom Dialogs
//------------------------------------------------------------------------------

    public void showRatingDialog(final OnRateListner onRateListner) {
        // Stored so onActivityResult can reach the listener after another screen returns.
        this.onRateListner = onRateListner;
        final AppPrefs objPref = new AppPrefs(LocalBaseActivity.this.getActivity());

        // The dialog appears only when the flag is exactly 1 and the user has not rated yet. With
        // a flag of 0, or an earlier rating, onReminderLater is called at once.
        if (objPref.getShowRatingDialog() == 1) {
            if (!objPref.getAlreadyRateApp()) {
                final Dialog alertDialogBuilder = new Dialog(getActivity());
                alertDialogBuilder.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg_10);
                // Window features must be requested before setContentView; requesting them after
                // the content is added throws.
                alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialogBuilder.setContentView(R.layout.rating_dialog);
                LottieAnimationView splash = alertDialogBuilder.findViewById(R.id.splash);
                // The animation JSON is read from an asset by name; the second argument is
                // Lottie's cache key for it.
                splash.setAnimationFromJson(CommonUtilities.readJSONFromAsset(getActivity(), "splash"), "splash");
                splash.playAnimation();
                final LottieAnimationView line = alertDialogBuilder.findViewById(R.id.line);
                line.setAnimationFromJson(CommonUtilities.readJSONFromAsset(getActivity(), "line"), "line");
                line.playAnimation();
                final RatingBar ratingbar = alertDialogBuilder.findViewById(R.id.ratingbar);
                ImageView img_close = alertDialogBuilder.findViewById(R.id.img_close);
                Button btn_feedback = alertDialogBuilder.findViewById(R.id.btn_feedback);
                Button btn_rate = alertDialogBuilder.findViewById(R.id.btn_rate);
                ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                        // Each change of rating replays the line animation.
                        line.playAnimation();
                    }
                });
                btn_feedback.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Feedback neither marks the app as rated nor calls the listener.
                        alertDialogBuilder.dismiss();
                        CommonUtilities.sendFeedback(getActivity());
                    }
                });
                btn_rate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is set on every press, including a zero-star press that keeps
                        // the dialog open, so neither rating dialog will be shown again.
                        objPref.setAlreadyRateApp(true);
                        // A rating above 3 (4 or 5, or 3.5 with half steps) dismisses and opens
                        // the store, with no listener call here. A rating of 0 only shows a toast
                        // and keeps the dialog open. Anything between, such as 2, dismisses and
                        // calls onReminderLater.
                        if (ratingbar.getRating() > 3) {
                            alertDialogBuilder.dismiss();
                            CommonUtilities.rateApp(getActivity());
                        } else if (ratingbar.getRating() == 0) {
                            Toast.makeText(LocalBaseActivity.this, "Please Rate App...", Toast.LENGTH_SHORT).show();
                        } else {
                            alertDialogBuilder.dismiss();
                            onRateListner.onReminderLater();
                        }
                    }
                });
                img_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogBuilder.dismiss();
                        // Closing also calls onReminderLater, as in showRatingDialogDefault.
                        onRateListner.onReminderLater();
                    }
                });
                // Back presses and taps outside do not close it, so only the three controls end
                // the dialog.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();

            } else {
                // Already rated: the dialog is skipped and the flow continues.
                onRateListner.onReminderLater();
            }
        } else {
            onRateListner.onReminderLater();
        }
    }

//------------------------------------------------------------------------------
    //Default Rating Dialog
//------------------------------------------------------------------------------

    public void showRatingDialogDefault(final OnRateListner onRateListner) {
        // Works like showRatingDialog but ignores the getShowRatingDialog flag and checks only
        // whether the app was already rated.
        this.onRateListner = onRateListner;
        final AppPrefs objPref = new AppPrefs(LocalBaseActivity.this.getActivity());
        if (!objPref.getAlreadyRateApp()) {
            final Dialog alertDialogBuilder = new Dialog(getActivity());
            alertDialogBuilder.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg_10);
            alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialogBuilder.setContentView(R.layout.rating_dialog);
            LottieAnimationView splash = alertDialogBuilder.findViewById(R.id.splash);
            splash.setAnimationFromJson(CommonUtilities.readJSONFromAsset(getActivity(), "splash"), "splash");
            splash.playAnimation();
            final LottieAnimationView line = alertDialogBuilder.findViewById(R.id.line);
            // Loaded but not started here; it first plays when the rating changes.
            line.setAnimationFromJson(CommonUtilities.readJSONFromAsset(getActivity(), "line"), "line");

            final RatingBar ratingbar = alertDialogBuilder.findViewById(R.id.ratingbar);
            ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    line.playAnimation();
                }
            });
            ImageView img_close = alertDialogBuilder.findViewById(R.id.img_close);
            Button btn_feedback = alertDialogBuilder.findViewById(R.id.btn_feedback);
            Button btn_rate = alertDialogBuilder.findViewById(R.id.btn_rate);

            btn_feedback.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialogBuilder.dismiss();
                    CommonUtilities.sendFeedback(getActivity());
                }
            });
            btn_rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    objPref.setAlreadyRateApp(true);
                    if (ratingbar.getRating() > 3) {
                        alertDialogBuilder.dismiss();
                        CommonUtilities.rateApp(getActivity());
                    } else if (ratingbar.getRating() == 0) {
                        Toast.makeText(LocalBaseActivity.this, "Please Rate App...", Toast.LENGTH_SHORT).show();
                    } else {
                        alertDialogBuilder.dismiss();
                        onRateListner.onReminderLater();
                    }
                }
            });
            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialogBuilder.dismiss();
                    onRateListner.onReminderLater();
                }
            });
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();

        } else {
            onRateListner.onReminderLater();
        }
    }
//------------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 153 calls onReminderLater whatever the result code; the null check covers
        // the case where no rating dialog has set a listener.
        if (requestCode == 153) {
            if (onRateListner != null) {
                onRateListner.onReminderLater();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the activity itself, so dialog code written against getActivity() also works here.
     */
    public FragmentActivity getActivity() {
        return this;
    }


//------------------------------------------------------------------------------

    @Override
    protected void onStart() {
        super.onStart();
        // A new dialog object is built on each start, replacing the reference from the previous
        // start.
        initLoadAdDialog();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cd = new ConnectionDetector(getActivity());
        app = (GlobalApplication) getApplication();
        addOptimization = new AddOptimization();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    //------------------------------------------------------------------------------
    //Progress bar
//------------------------------------------------------------------------------

    private void initLoadAdDialog() {

        // A transparent, untitled window that shows only the loading animation and cannot be
        // cancelled.
        loadAdDialog = new Dialog(getActivity());
        loadAdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadAdDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadAdDialog.setContentView(R.layout.load_ad_dialog);
        LottieAnimationView loading = loadAdDialog.findViewById(R.id.loading);
        loading.setAnimationFromJson(CommonUtilities.readJSONFromAsset(getActivity(), "loading"), "loading");
        loading.playAnimation();

        loadAdDialog.setCancelable(false);
    }

    /**
     * When no dialog exists yet, one is built and the method calls itself once to show it.
     */
    private void showLoadAdDialog() {

        if (null != loadAdDialog) {
            // Showing a dialog for a finishing activity can throw a BadTokenException, so it is
            // skipped then.
            if (!getActivity().isFinishing()) {
                loadAdDialog.show();
            }
        } else {
            initLoadAdDialog();
            showLoadAdDialog();
        }
    }

    private void dismissLoadAdDialog() {
        // The isShowing check avoids dismissing a dialog that is not on screen.
        if (null != loadAdDialog && loadAdDialog.isShowing()) {
            loadAdDialog.dismiss();
        }
    }

//------------------------------------------------------------------------------

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not leaked by the destroyed
        // activity.
        if (null != loadAdDialog) {
            if (loadAdDialog.isShowing()) {
                loadAdDialog.dismiss();
            }
        }
        super.onDestroy();
    }
//------------------------------------------------------------------------------

    //Reset Dialog
//------------------------------------------------------------------------------

    public void showResetDialog(Context context, OnResetListner onResetListner) {
        // The dialog uses the given context, while assets and ads use this activity.
        final Dialog alertDialogBuilder = new Dialog(context);
        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg_10);
        alertDialogBuilder.setContentView(R.layout.reset_dialog);

        LottieAnimationView lottie_noadsimg = alertDialogBuilder.findViewById(R.id.lottie_noadsimg);
        lottie_noadsimg.setAnimationFromJson(CommonUtilities.readJSONFromAsset(getActivity(), "loading"), "loading");
        lottie_noadsimg.playAnimation();

        TextView btnNo = alertDialogBuilder.findViewById(R.id.btnNo);
        TextView btnYes = alertDialogBuilder.findViewById(R.id.btnYes);
        final RelativeLayout adContainerView = alertDialogBuilder.findViewById(R.id.adContainerView);

        // Both ad calls target the same container; displayNative's onAdsLoaded makes the container
        // visible, and until then its visibility comes from the layout.
        addOptimization.showAppoToolsApp(getActivity(),adContainerView,false,null);


        addOptimization.displayNative(getActivity(), adContainerView, false, new AddOptimization.OnAdsListner() {
            @Override
            public void onAdsLoaded() {
                adContainerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdsDismissed() {

            }

            @Override
            public void onAdsFailedToLoad(int errorCode) {

            }
        });


        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No only closes the dialog; it makes no listener call.
                alertDialogBuilder.dismiss();
                alertDialogBuilder.cancel();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                // The reset runs after the dialog is dismissed, so onReset can open new UI without
                // this dialog on top.
                onResetListner.onReset();

            }
        });
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

//------------------------------------------------------------------------------

    private void inflateAd(NativeAd nativeAd, RelativeLayout adContainerView,boolean fragment) {

        // Clears any earlier registration of this ad before it is bound to the new views.
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflate the Ad view.
        View adView = inflater.inflate(R.layout.layout_native_fb_full, adContainerView, false);
        // Added now and again at the end after removeAllViews, so the container ends up holding
        // only this ad view.
        adContainerView.addView(adView);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        nativeAdMedia.setVisibility(View.VISIBLE);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
        // Clears everything in the container, including earlier ads, before adding the ad view
        // back alone.
        adContainerView.removeAllViews();
        adContainerView.addView(adView);
    }


//------------------------------------------------------------------------------

    public void showNoInternetDialog(Context context) {
        final Dialog alertDialogBuilder = new Dialog(context);
        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window, so only the layout's own shapes and animation show.
        alertDialogBuilder.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialogBuilder.setContentView(R.layout.no_internet_dialog);
        LottieAnimationView no_internet = alertDialogBuilder.findViewById(R.id.no_internet);
        no_internet.setAnimationFromJson(CommonUtilities.readJSONFromAsset(getActivity(), "no_internet"), "no_internet");
        no_internet.playAnimation();
        TextView btnYes = alertDialogBuilder.findViewById(R.id.btnYes);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                // Since the dialog cannot be cancelled, Yes is the only way out, and it finishes
                // the activity.
                LocalBaseActivity.this.getActivity().finish();
            }
        });
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }

//------------------------------------------------------------------------------


    public interface OnRateListner {

        /**
         * The single callback for every outcome that does not open the store: close, a rating from
         * 1 to 3, already rated, flag off, and request 153 returning.
         */
        void onReminderLater();
    }

    public interface OnResetListner {

        /**
         * Called only from the reset dialog's Yes button.
         */
        void onReset();
    }

}
