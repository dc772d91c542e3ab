/*
 * Exercises the ad flow through the settings screen after a real app start: interstitial
 * preloading and showing before UpdateActivity opens, banner and native fallback from provider to
 * provider as keys are blanked, the in-house card built from stored catalogue apps, and the
 * purchase switch. All ad state lives in CommonUtilities statics, so reset restores every key,
 * flag and list after each test, and helpers poll the looper through LaunchApp.idle.
 */
package com.torvitec.hdk;

import static com.torvitec.hdk.Utils.CommonUtilities.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import catalogue.CatalogueServer;
import com.torvitec.hdk.beans.AppDataBeans;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Captured when the class loads, before any test blanks a key, so reset can put the original
     * values back.
     */
    private static final String[] KEYS = {BG_Intertitial_KEY, AM_INTERTITIAL, BG_Banner_KEY, AM_BANNER_ON_HOME, BG_Native_KEY, AM_BANNER_ON_HOME_NATIVE, Server_URL};
    private final StringBuilder heard = new StringBuilder();
    /**
     * Records callbacks as a compact trace: L for loaded, D for dismissed, F followed by the error
     * code, e.g. F1001L is a failure with code 1001 followed by a load.
     */
    private final AddOptimization.OnAdsListner rec = new AddOptimization.OnAdsListner() {
        public void onAdsLoaded() { heard.append("L"); }
        public void onAdsDismissed() { heard.append("D"); }
        public void onAdsFailedToLoad(int i) { heard.append("F").append(i); }
    };
    private NetworkInfo net;

    @After
    public void reset() {
        purchase = isFBinterstitialAdLoaded = isAMinterstitialAdLoaded = isStartAPPinterstitialAdLoaded = false;
        FBinterstitialAd = null;
        AMinterstitialAd = null;
        startAppAd = null;
        BG_Intertitial_KEY = KEYS[0];
        AM_INTERTITIAL = KEYS[1];
        BG_Banner_KEY = KEYS[2];
        AM_BANNER_ON_HOME = KEYS[3];
        BG_Native_KEY = KEYS[4];
        AM_BANNER_ON_HOME_NATIVE = KEYS[5];
        setServerUrl(KEYS[6]);
        video_list = new ArrayList<>();
        folder_list = new ArrayList<>();
        // Reinitialises StartApp with its original id, undoing tests that init it with an empty id
        // to make that provider fail.
        StartAppSDK.init(null, StartApp_ID, false);
    }

    @Test
    public void updateRowShowsThePreloadedInterstitialOnceThenOpensUpdate() throws Exception {
        setting s = settings();
        // The app start preloads a Facebook interstitial, so FB is ready before any click.
        assertEquals("FB", ready());
        s.findViewById(R.id.update).performClick();
        // The first click consumes the ready ad: the flag clears and Update has not started yet,
        // because it waits for the ad to be dismissed.
        assertEquals("", ready());
        assertNull(shadowOf(s).peekNextStartedActivity());
        assertTrue(update(s)); // nothing ready any more: opens at once and preloads
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(UpdateActivity.class.getName(), next(s)); // the first click's ad dismissed
        until(() -> !d.isShowing());
        assertEquals("FB", ready());
    }

    @Test
    public void interstitialFallsThroughStepsAndEachProviderShowsBeforeUpdate() throws Exception {
        setting s = settings();
        // Blanking each key in turn moves the first ready provider one step down: Facebook, then
        // AdMob, then StartApp.
        BG_Intertitial_KEY = "";
        assertEquals("AM", shown(s));
        AM_INTERTITIAL = "";
        assertEquals("SA", shown(s));
        // With StartApp also given an empty id nothing loads, and shown then asserts that Update
        // opens immediately.
        StartAppSDK.init(s, "", false);
        assertEquals("", shown(s));
        isStartAPPinterstitialAdLoaded = true; // marked ready but not shown: Update still opens
        startAppAd = new StartAppAd(s);
        // False here means the click did not start Update synchronously; it was started later,
        // after the show path ran.
        assertFalse(update(s));
    }

    @Test
    public void bannerFillsSettingsAndFallsThroughToTheNextProvider() throws Exception {
        setting s = settings();
        RelativeLayout b = s.findViewById(R.id.BannerAds);
        until(() -> b.getChildCount() > 0);
        assertTrue(b.getChildAt(0) instanceof com.facebook.ads.AdView);
        BG_Banner_KEY = "";
        assertTrue(banner(s) instanceof com.google.android.gms.ads.AdView);
        AM_BANNER_ON_HOME = "";
        assertTrue(banner(s) instanceof com.startapp.android.publish.ads.banner.Banner);
    }

    @Test
    public void nativeAdFillsItsContainerInNormalAndListLayouts() throws Exception {
        setting s = settings();
        RelativeLayout n = s.findViewById(R.id.nativeAds);
        until(() -> n.getChildCount() > 0);
        // The title carrying the Facebook native key shows which step filled the container.
        assertEquals("Ad " + BG_Native_KEY, text(n, R.id.native_ad_title));
        assertNotNull(n.findViewById(R.id.native_ad_body));
        View list = nativeAd(s, true);
        assertEquals("L", heard.toString());
        assertEquals("Ad " + BG_Native_KEY, text(list, R.id.native_ad_title));
        assertNull(list.findViewById(R.id.native_ad_body));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void nativeFallsThroughStepsAndPastStepThreeToTheInHouseCard() throws Exception {
        storeApps();
        setting s = settings();
        BG_Native_KEY = "";
        assertTrue(nativeAd(s, false) instanceof com.google.android.gms.ads.AdView);
        // Facebook fails with 1001 and AdMob then loads, so the trace is F1001L.
        assertEquals("F1001L", heard.toString());
        com.google.android.gms.ads.AdSize size = ((com.google.android.gms.ads.AdView) nativeAd(s, true)).getAdSize();
        // In list mode the AdMob ad spans the full screen width in dp at a fixed height of 100.
        assertEquals(s.getResources().getConfiguration().screenWidthDp + "x100", size.getWidth() + "x" + size.getHeight());
        AM_BANNER_ON_HOME_NATIVE = "";
        View v = nativeAd(s, true);
        // AdMob now fails with 3 and the StartApp native step fills the view, titled with the
        // StartApp id and without a description in list mode.
        assertEquals("F1001F3L", heard.toString());
        assertEquals("App " + StartApp_ID, text(v, R.id.tvAdTitle));
        assertNull(v.findViewById(R.id.tvAdDescription));
        StartAppSDK.init(s, "", false);
        v = nativeAd(s, false);
        // With StartApp failing as -1, the fallback goes past step three to the in-house card,
        // which reports L then D and carries a call-to-action button.
        assertEquals("F1001F3F-1LD", heard.toString());
        assertNotNull(v.findViewById(R.id.btnCTA));
    }

    @Test
    public void inHouseCardShowsAStoredAppAndOpensItsStorePage() throws Exception {
        online(false);
        setting s = Robolectric.buildActivity(setting.class).setup().get();
        assertNull(nativeAd(s, false)); // nothing stored: nothing shown
        // Even with nothing to show, the listener still gets D.
        assertEquals("D", heard.toString());
        assertEquals(0, ((RelativeLayout) s.findViewById(R.id.BannerAds)).getChildCount());
        online(true);
        // The catalogue is fetched while online, then the network is cut so the next settings
        // screen must fall back to the stored apps.
        storeApps();
        online(false);
        s = Robolectric.buildActivity(setting.class).setup().get();
        View card = s.findViewById(R.id.nativeAds);
        String shown = null;
        for (AppDataBeans app : DatabaseAdapter.getAppdata(s)) {
            if (app.getApp_name().equals(text(card, R.id.tvAdTitle))) shown = app.getPackage_name();
        }
        assertNotNull(shown);
        card.findViewById(R.id.btnCTA).performClick();
        assertEquals("market://details?id=" + shown, shadowOf(s).getNextStartedActivity().getDataString());
        card.findViewById(R.id.txt_adsByAppotool).performClick();
        assertEquals(ApposelfActivity.class.getName(), next(s));
        card = nativeAd(s, true);
        assertEquals("LD", heard.toString());
        assertNull(card.findViewById(R.id.tvAdDescription));
    }

    @Test
    public void purchaseStopsEveryLoad() throws Exception {
        // With purchase set nothing loads: no loading dialog, no ready flag, an empty banner, and
        // the native path reports only D.
        purchase = true;
        setting s = settings();
        assertTrue(update(s));
        LaunchApp.idle(300);
        assertEquals("", ready());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, ((RelativeLayout) s.findViewById(R.id.BannerAds)).getChildCount());
        assertNull(nativeAd(s, false));
        assertEquals("D", heard.toString());
    }

    private static setting settings() throws Exception {
        // Runs the full launch first so the preloaded interstitial and stored ad keys exist before
        // settings opens.
        LaunchApp.startApp();
        return Robolectric.buildActivity(setting.class).setup().get();
    }

    private static String ready() {
        return (isFBinterstitialAdLoaded ? "FB" : "") + (isAMinterstitialAdLoaded ? "AM" : "") + (isStartAPPinterstitialAdLoaded ? "SA" : "");
    }

    /** Preloads under the loading dialog; the ready ad shows before Update opens, then loads again. */
    private static String shown(setting s) throws Exception {
        // Flags are cleared so only this preload's outcome is read; the next assertion ties it to
        // navigation, where an empty result must open Update at once and a ready ad must show
        // first.
        isFBinterstitialAdLoaded = isAMinterstitialAdLoaded = isStartAPPinterstitialAdLoaded = false;
        new AddOptimization().LoadInterstitialAd(s);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        until(() -> !d.isShowing());
        String r = ready();
        assertEquals(r.isEmpty(), update(s));
        until(() -> ready().equals(r));
        return r;
    }

    /** Clicks the update row; true when UpdateActivity opened at once. */
    private static boolean update(setting s) throws Exception {
        s.findViewById(R.id.update).performClick();
        // Peeked before next() consumes the intent, so it tells whether Update started
        // synchronously inside the click.
        boolean now = shadowOf(s).peekNextStartedActivity() != null;
        assertEquals(UpdateActivity.class.getName(), next(s));
        return now;
    }

    private static String next(Activity a) throws Exception {
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private View banner(Activity a) throws Exception {
        RelativeLayout c = new RelativeLayout(a);
        new AddOptimization().displayBanner(a, c);
        LaunchApp.idle(300);
        assertEquals(1, c.getChildCount());
        return c.getChildAt(0);
    }

    private View nativeAd(Activity a, boolean list) throws Exception {
        heard.setLength(0);
        RelativeLayout c = new RelativeLayout(a);
        new AddOptimization().displayNative(a, c, list, rec);
        LaunchApp.idle(300);
        return c.getChildCount() == 0 ? null : c.getChildAt(0);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void online(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (net == null) net = cm.getActiveNetworkInfo();
        // The first call saves the real network so a later online(true) can restore it after null
        // has simulated being offline.
        shadowOf(cm).setActiveNetworkInfo(on ? net : null);
    }

    private static void storeApps() throws Exception {
        CatalogueServer server = CatalogueServer.start(0, "stubs/catalogue/catalogue.json");
        try {
            setServerUrl(server.url());
            MoreAdsActivity m = Robolectric.buildActivity(MoreAdsActivity.class).setup().get();
            until(() -> DatabaseAdapter.getAppdata(m).size() == 2);
        } finally {
            server.stop();
        }
    }

    private static void until(BooleanSupplier c) throws Exception {
        // Up to 100 rounds of 100 ms looper time, then asserts, so a timeout fails with the
        // condition still false.
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) LaunchApp.idle(100);
        assertTrue(c.getAsBoolean());
    }
}
