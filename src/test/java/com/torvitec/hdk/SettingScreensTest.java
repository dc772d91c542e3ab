/*
 * Robolectric tests for the settings screen and the screens it opens: theme choice, store, share
 * and mail rows, the looping zoom on the update and version screens, and the web pages. They also
 * cover home's rating, reset and no-internet dialogs and the measuring of SquareFrameLayout.
 * openSettings() gets to settings through home's button. click() clears earlier starts and the
 * recorded transition before tapping, so assertOpened reads only what that tap caused. The
 * listener field counts rating callbacks, and since JUnit builds a new instance for each test, the
 * count starts at zero every time. Static ad flags and lists are reset after each test because
 * they outlive activities.
 */
package com.torvitec.hdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.support.v7.widget.ActionBarContainer;

import com.torvitec.hdk.Utils.AppPrefs;
import com.torvitec.hdk.Utils.CommonUtilities;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * The store URI of this app's own package, expected from the rate row, the update screen and
     * the rating dialog.
     */
    private static final String STORE = "market://details?id=com.torvitec.hdk";
    private int later;
    private final LocalBaseActivity.OnRateListner listener = () -> later++;

    @After
    public void resetStatics() {
        CommonUtilities.isFBinterstitialAdLoaded = false;
        CommonUtilities.isAMinterstitialAdLoaded = false;
        CommonUtilities.isStartAPPinterstitialAdLoaded = false;
        CommonUtilities.FBinterstitialAd = null;
        CommonUtilities.AMinterstitialAd = null;
        CommonUtilities.startAppAd = null;
        CommonUtilities.video_list = new ArrayList<>();
        CommonUtilities.folder_list = new ArrayList<>();
    }

    /** Launcher -> home -> settings, as a user gets there. */
    private static setting openSettings() throws Exception {
        home h = LaunchApp.startApp();
        // Settings is built from the intent home actually started, so it gets whatever home put on
        // it.
        return Robolectric.buildActivity(setting.class, click(h, R.id.btn_setting).intent).setup().get();
    }

    /** Clicks a view and waits for what the screen starts next; its slide is left in the shadow. */
    private static IntentForResult click(Activity a, int id) throws Exception {
        shadowOf(a).clearNextStartedActivities();
        // Resetting the pending transition to 0 means a non-zero value read afterwards was set by
        // this click.
        a.overridePendingTransition(0, 0);
        a.findViewById(id).performClick();
        IntentForResult r = null;
        // Polls because a screen may start its next activity later instead of inside performClick.
        for (int i = 0; i < 100 && r == null; i++) {
            LaunchApp.idle(100);
            r = shadowOf(a).getNextStartedActivityForResult();
        }
        assertNotNull(r);
        return r;
    }

    private static void assertOpened(Activity a, IntentForResult r, Class<?> c, int slideIn) {
        assertEquals(c.getName(), r.intent.getComponent().getClassName());
        assertEquals(slideIn, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
    }

    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void themeChoiceIsStoredRecolorsBarsAndIsAppliedOnNextCreate() throws Exception {
        setting s = openSettings();
        Spinner spinner = s.findViewById(R.id.spinner);
        assertEquals(0, spinner.getSelectedItemPosition());
        spinner.setSelection(1);
        // Spinner position 1 is stored as 2, so the stored value is the position plus one.
        for (int i = 0; i < 20 && new AppPrefs(s).getTheem() != 2; i++) LaunchApp.idle(100);
        assertEquals(2, new AppPrefs(s).getTheem());
        int teal = s.getResources().getColor(R.color.colorPrimary_2);
        assertEquals(teal, s.getWindow().getStatusBarColor());
        assertEquals(teal, s.getWindow().getNavigationBarColor());
        assertEquals(s.getResources().getColor(R.color.grey_300),
                ((ColorDrawable) s.findViewById(R.id.ol_action_bar).getBackground()).getColor());

        // A fresh activity with no intent resolves colorPrimary to teal, showing that the stored
        // theme is applied during create.
        setting again = Robolectric.buildActivity(setting.class).setup().get();
        TypedValue v = new TypedValue();
        again.getTheme().resolveAttribute(R.attr.colorPrimary, v, true);
        assertEquals(teal, v.data);
        // the window's action bar was inflated with the theme set before setContentView
        Field bg = ActionBarContainer.class.getDeclaredField("mBackground");
        bg.setAccessible(true);
        assertEquals(teal, ((ColorDrawable) bg.get(again.findViewById(R.id.action_bar_container))).getColor());
        assertEquals(1, ((Spinner) again.findViewById(R.id.spinner)).getSelectedItemPosition());
    }

    @Test
    public void settingsRowsStartTheirIntentsAndScreens() throws Exception {
        setting s = openSettings();
        assertEquals("market://search?q=pub:Sample Studio", click(s, R.id.more).intent.getDataString());
        IntentForResult r = click(s, R.id.rate);
        assertEquals(STORE, r.intent.getDataString());
        // Rate and feedback are started for a result with request code 153, while more and share
        // are plain starts.
        assertEquals(153, r.requestCode);
        Intent chooser = click(s, R.id.share).intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.torvitec.hdk", share.getStringExtra(Intent.EXTRA_TEXT));
        r = click(s, R.id.Feedback);
        assertEquals(Intent.ACTION_SENDTO, r.intent.getAction());
        assertEquals("mailto", r.intent.getData().getScheme());
        assertEquals(153, r.requestCode);
        assertOpened(s, click(s, R.id.update), UpdateActivity.class, R.anim.slide_in_right);
        assertOpened(s, click(s, R.id.version), VersionActivity.class, R.anim.slide_in_right);
        assertOpened(s, click(s, R.id.privacy), PrivacyPolicyActivity.class, R.anim.slide_in_right);
        // Both the home row and back slide in from the left, but only back finishes settings.
        assertOpened(s, click(s, R.id.home1), home.class, R.anim.slide_in_left);
        assertFalse(s.isFinishing());
        // Cleared so the start read next is the one caused by back.
        shadowOf(s).clearNextStartedActivities();
        s.onBackPressed();
        assertOpened(s, shadowOf(s).getNextStartedActivityForResult(), home.class, R.anim.slide_in_left);
        assertTrue(s.isFinishing());
    }

    /** Ends the view's running animation and returns the one that follows it. */
    private static Animation endAnimation(View v) {
        // Setting the start to 0 and asking for the transformation at 10,000 ms puts the animation
        // past its end. If it ends, its end listener can install the next animation, which is then
        // read back from the view.
        Animation a = v.getAnimation();
        a.setStartTime(0);
        a.getTransformation(10_000, new Transformation());
        return v.getAnimation();
    }

    /**
     * in, then out, then the very same in object: two animations alternate for as long as the
     * screen runs.
     */
    private static void assertZoomLoops(Activity a) {
        View bg = a.findViewById(R.id.splash_bg);
        Animation in = bg.getAnimation();
        assertNotNull(in);
        Animation out = endAnimation(bg);
        assertNotSame(in, out);
        assertSame(in, endAnimation(bg));
    }

    @Test
    public void updateScreenZoomsItsTextOpensTheStoreAndBackSlidesOut() throws Exception {
        setting s = openSettings();
        // The zoom never stops: frames must follow the clock, or idling the looper never ends.
        ShadowChoreographer.setPaused(true);
        UpdateActivity u = Robolectric.buildActivity(UpdateActivity.class, click(s, R.id.update).intent).setup().get();
        assertZoomLoops(u);
        IntentForResult r = click(u, R.id.txt_update);
        assertEquals(STORE, r.intent.getDataString());
        assertEquals(153, r.requestCode);
        u.onBackPressed();
        assertTrue(u.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(u).getPendingTransitionEnterAnimationResourceId());
        // A user has to see the text to tap it.
        assertTrue(((TextView) u.findViewById(R.id.txt_update)).getText().length() > 0);
    }

    @Test
    public void versionScreenZoomsAndShowsTheVersion() {
        ShadowChoreographer.setPaused(true);
        VersionActivity v = Robolectric.buildActivity(VersionActivity.class).setup().get();
        assertZoomLoops(v);
        assertEquals("Current Version - 1.5", ((TextView) v.findViewById(R.id.txt_version)).getText().toString());
        v.onBackPressed();
        assertTrue(v.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(v).getPendingTransitionEnterAnimationResourceId());
    }

    /**
     * Checks each web screen: JavaScript is on and the page URL is loaded under a progress dialog
     * that closes on onPageFinished. Links are loaded in the same view (true is returned), and an
     * error gives both a toast and an "Error" alert carrying the description.
     */
    private static void assertWebPage(Class<? extends Activity> c, String url) {
        Activity a = Robolectric.buildActivity(c).setup().get();
        WebView w = a.findViewById(R.id.webView);
        ShadowWebView sw = shadowOf(w);
        assertTrue(w.getSettings().getJavaScriptEnabled());
        assertEquals(url, sw.getLastLoadedUrl());
        Dialog progress = latest();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        WebViewClient client = sw.getWebViewClient();
        client.onPageFinished(w, url);
        assertFalse(progress.isShowing());
        assertTrue(client.shouldOverrideUrlLoading(w, "https://link.example/next"));
        assertEquals("https://link.example/next", sw.getLastLoadedUrl());
        client.onReceivedError(w, -2, "net down", url);
        assertEquals("Oh no! net down", ShadowToast.getTextOfLatestToast());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals("Error", shadowOf(error).getTitle().toString());
        assertEquals("net down", shadowOf(error).getMessage().toString());
    }

    @Test
    public void privacyAndStudioPagesLoadKeepLinksInsideAndReportErrors() {
        assertWebPage(PrivacyPolicyActivity.class, "https://policy.example/home");
        assertWebPage(ApposelfActivity.class, "https://samplestudio.example/policy.php");
        ActivityController<ApposelfActivity> c = Robolectric.buildActivity(ApposelfActivity.class).setup();
        Dialog progress = latest();
        // Back and destroy come before onPageFinished, and the progress dialog must still end up
        // closed.
        c.get().onBackPressed(); // before the page has finished
        c.pause().stop().destroy();
        assertFalse(progress.isShowing());
    }

    private static Dialog rate(Dialog d, float stars) {
        ((RatingBar) d.findViewById(R.id.ratingbar)).setRating(stars);
        d.findViewById(R.id.btn_rate).performClick();
        return d;
    }

    @Test
    public void ratingDialogStarRangesAndRequestCode153() throws Exception {
        // Star threshold: 0 stars keeps the dialog open with a toast, yet already marks the app as
        // rated. 3 stars closes it and calls the listener at once with no store start. 4 stars
        // opens the store with code 153, and the listener runs only when that result comes back,
        // which takes later from 1 to 2.
        home h = Robolectric.buildActivity(home.class).setup().get();
        AppPrefs prefs = new AppPrefs(h);
        prefs.setShowRatingDialog(1);
        h.showRatingDialog(listener);
        Dialog d = rate(latest(), 0);
        assertEquals("Please Rate App...", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertTrue(prefs.getAlreadyRateApp());
        assertEquals(0, later);
        assertFalse(rate(d, 3).isShowing());
        assertEquals(1, later);
        assertNull(shadowOf(h).getNextStartedActivityForResult());

        prefs.setAlreadyRateApp(false);
        h.showRatingDialog(listener);
        assertFalse(rate(latest(), 4).isShowing());
        IntentForResult r = shadowOf(h).getNextStartedActivityForResult();
        assertEquals(STORE, r.intent.getDataString());
        assertEquals(153, r.requestCode);
        assertEquals(1, later);
        shadowOf(h).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, later);
    }

    @Test
    public void ratingDialogOnlyWhenFlaggedAndNotRatedAndFeedbackMails() throws Exception {
        // With the flag unset, showRatingDialog skips the dialog and calls the listener directly.
        // When the app is already rated, both methods do the same, which brings later to 3 with
        // the latest dialog unchanged.
        home h = Robolectric.buildActivity(home.class).setup().get();
        AppPrefs prefs = new AppPrefs(h);
        Dialog before = latest();
        h.showRatingDialog(listener);
        assertEquals(1, later);
        prefs.setShowRatingDialog(1);
        prefs.setAlreadyRateApp(true);
        h.showRatingDialog(listener);
        h.showRatingDialogDefault(listener);
        assertEquals(3, later);
        assertSame(before, latest());

        prefs.setShowRatingDialog(0);
        prefs.setAlreadyRateApp(false);
        // showRatingDialogDefault shows the dialog even with the flag at 0 when the app is not yet
        // rated. Feedback closes it and mails with code 153 without calling the listener.
        h.showRatingDialogDefault(listener);
        Dialog d = latest();
        assertNotSame(before, d);
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_feedback).performClick();
        IntentForResult r = shadowOf(h).getNextStartedActivityForResult();
        assertFalse(d.isShowing());
        assertEquals(Intent.ACTION_SENDTO, r.intent.getAction());
        assertEquals(153, r.requestCode);
        assertEquals(3, later);
    }

    @Test
    public void resetDialogNoClosesYesResetsAndShowsAnAd() throws Exception {
        home h = LaunchApp.startApp();
        // An array so the lambdas can change the count.
        int[] resets = {0};
        h.showResetDialog(h, () -> resets[0]++);
        Dialog d = latest();
        RelativeLayout ad = d.findViewById(R.id.adContainerView);
        // The ad view arrives after the dialog is shown, so the test waits up to 50 rounds for the
        // container to fill.
        for (int i = 0; i < 50 && ad.getChildCount() == 0; i++) LaunchApp.idle(100);
        assertTrue(ad.getChildCount() > 0);
        d.findViewById(R.id.btnNo).performClick();
        assertFalse(d.isShowing());
        assertEquals(0, resets[0]);
        h.showResetDialog(h, () -> resets[0]++);
        d = latest();
        d.findViewById(R.id.btnYes).performClick();
        assertFalse(d.isShowing());
        assertEquals(1, resets[0]);
    }

    @Test
    public void noInternetDialogClosesAndFinishesTheScreen() {
        home h = Robolectric.buildActivity(home.class).setup().get();
        h.showNoInternetDialog(h);
        Dialog d = latest();
        d.findViewById(R.id.btnYes).performClick();
        assertFalse(d.isShowing());
        assertTrue(h.isFinishing());
    }

    /**
     * Measures a new layout with the given specs, asserts that width equals height, and returns
     * that side.
     */
    private static int side(int widthSpec, int heightSpec) {
        SquareFrameLayout f = new SquareFrameLayout(RuntimeEnvironment.getApplication());
        f.measure(widthSpec, heightSpec);
        assertEquals(f.getMeasuredWidth(), f.getMeasuredHeight());
        return f.getMeasuredWidth();
    }

    @Test
    public void squareFrameLayoutIsSquareOnTheSmallerSide() {
        // Examples: 600 by 400 gives 400, as does 400 by 600. With height AT_MOST 600 and with an
        // UNSPECIFIED height of 0 the result is also 400, so the side follows the width rather
        // than taking the 0.
        int exactly = MeasureSpec.EXACTLY;
        assertEquals(400, side(MeasureSpec.makeMeasureSpec(600, exactly), MeasureSpec.makeMeasureSpec(400, exactly)));
        assertEquals(400, side(MeasureSpec.makeMeasureSpec(400, exactly), MeasureSpec.makeMeasureSpec(600, exactly)));
        assertEquals(400, side(MeasureSpec.makeMeasureSpec(400, exactly), MeasureSpec.makeMeasureSpec(600, MeasureSpec.AT_MOST)));
        assertEquals(400, side(MeasureSpec.makeMeasureSpec(400, exactly), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)));
    }
}
