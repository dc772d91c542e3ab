/*
 * Robolectric tests that drive the more-apps screen and its two download tasks against a local
 * catalogue stub, which is started before each test and installed as the server URL through
 * CommonUtilities.setServerUrl. UI tests reach the screen the way a user does: open() backs out of
 * home, and screen() waits for the loading dialog to close. The download tasks are checked
 * directly by cats() and apps(). Their listener appends one letter per callback, so a run reads as
 * a string such as "SC" or "SF", and done() idles until that string ends in C or F. The URL, ad
 * flags and lists are statics shared by every test, so down() must put them back, or one test's
 * state leaks into the next.
 */
package com.torvitec.hdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import catalogue.CatalogueServer;
import com.airbnb.lottie.LottieAnimationView;
import com.torvitec.hdk.Utils.AppPrefs;
import com.torvitec.hdk.Utils.CommonUtilities;
import com.torvitec.hdk.beans.AppDataBeans;
import java.nio.file.*;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MoreAppsTest {
    /**
     * Stands for an unreachable server; tests point the app here to show whether a result comes
     * from stored rows or needs the network.
     */
    private static final String DEAD = "http://127.0.0.1:1/";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private CatalogueServer server;
    private String url0;

    @Before
    public void up() throws Exception {
        // Kept so down() can restore the URL; Server_URL is static and outlives this test
        // instance.
        url0 = CommonUtilities.Server_URL;
        server = CatalogueServer.start(0, "stubs/catalogue/catalogue.json");
        // Every request the app makes in this test goes to the stub's own url(), so no address is
        // hard-coded here.
        CommonUtilities.setServerUrl(server.url());
    }

    @After
    public void down() {
        server.stop();
        CommonUtilities.setServerUrl(url0);
        // A chained assignment clears all three loaded flags at once; these statics survive the
        // activity, so a flag left true would carry into the next test.
        CommonUtilities.isFBinterstitialAdLoaded = CommonUtilities.isAMinterstitialAdLoaded = CommonUtilities.isStartAPPinterstitialAdLoaded = false;
        CommonUtilities.FBinterstitialAd = null;
        CommonUtilities.AMinterstitialAd = null;
        CommonUtilities.startAppAd = null;
        CommonUtilities.video_list = new ArrayList<>();
        CommonUtilities.folder_list = new ArrayList<>();
    }

    @Test
    public void screenShowsCategoriesAndFirstCategoryApps() throws Exception {
        MoreAdsActivity a = open();
        // The map keeps the order in which rows are attached, so comparing its keys as a List also
        // checks the category order, not just membership.
        assertEquals(List.of("Video", "Photo", "Music"), new ArrayList<>(rows(a, R.id.recycle_cat, R.id.txt_catName).keySet()));
        Map<String, View> apps = rows(a, R.id.recycle, R.id.title);
        assertEquals(Set.of("Video Editor", "Video Player"), apps.keySet());
        View r = apps.get("Video Editor");
        // Description, rating and download count are joined with spaces so one assertion covers
        // all three; the escaped quotes check that the text is shown unaltered.
        assertEquals("Cut, trim and join \"clips\" 4.5 10000", text(r, R.id.disc) + " " + text(r, R.id.rate) + " " + text(r, R.id.download));
        assertNotNull(((ImageView) r.findViewById(R.id.logo)).getDrawable());
        // Every animation view in a row must have a composition loaded, not just be present in the
        // layout.
        for (int id : new int[]{R.id.img, R.id.img3, R.id.rating, R.id.outer_round})
            assertNotNull(((LottieAnimationView) r.findViewById(id)).getComposition());
    }

    @Test
    public void categoryTapLoadsThatCategory() throws Exception {
        MoreAdsActivity a = open();
        RecyclerView rv = a.findViewById(R.id.recycle);
        Object old = rv.getAdapter();
        rows(a, R.id.recycle_cat, R.id.txt_catName).get("Photo").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The wait goes on while the list still holds the old adapter or the progress dialog is
        // up; a new adapter instance shows that the tapped category's apps have arrived.
        await(() -> rv.getAdapter() == old || ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Set.of("Photo Frames", "Photo Collage", "Photo Blur"), rows(a, R.id.recycle, R.id.title).keySet());
        rows(a, R.id.recycle_cat, R.id.txt_catName).get("Music").performClick();
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        // Music has no apps in the stub catalogue, so the list itself must be GONE rather than
        // empty but visible.
        assertEquals("a category with no apps hides the list", View.GONE, rv.getVisibility());
    }

    @Test
    public void appTapOpensItsStorePage() throws Exception {
        MoreAdsActivity a = open();
        Map<String, String> got = new HashMap<>();
        rows(a, R.id.recycle, R.id.title).forEach((t, v) -> {
            v.performClick();
            // getNextStartedActivity removes the intent it returns, so each row's click is read on
            // its own.
            Intent i = shadowOf(a).getNextStartedActivity();
            got.put(t, i.getAction() + " " + i.getData());
        });
        assertEquals(Map.of("Video Editor", Intent.ACTION_VIEW + " market://details?id=com.example.videoeditor",
                "Video Player", Intent.ACTION_VIEW + " market://details?id=com.example.videoplayer"), got);
    }

    @Test
    public void studioLinkAndHomeIcon() throws Exception {
        MoreAdsActivity a = open();
        a.findViewById(R.id.txt_appotools).performClick();
        assertEquals(ApposelfActivity.class.getName(), next(a));
        // The studio link opens another screen but keeps this one, while the home icon also
        // finishes it.
        assertFalse(a.isFinishing());
        a.findViewById(R.id.home12).performClick();
        assertEquals(home.class.getName(), next(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void exitDialogNoOpensHomeYesFinishes() throws Exception {
        MoreAdsActivity a = open();
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btnNo).performClick();
        assertFalse(d.isShowing());
        assertEquals(home.class.getName(), next(a));
        assertTrue(a.isFinishing());
        // b reuses a's intent, so it carries the same exit extra and shows the same dialog on
        // back.
        MoreAdsActivity b = screen(a.getIntent());
        b.onBackPressed();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btnYes).performClick();
        assertFalse(d.isShowing());
        assertTrue(b.isFinishing());
        assertNull(shadowOf(b).getNextStartedActivity());
        MoreAdsActivity c = screen(new Intent());
        // The dialog count is taken before back, so an equal count afterwards proves that an
        // intent without the exit extra finishes the screen with no dialog.
        int n = ShadowDialog.getShownDialogs().size();
        c.onBackPressed();
        assertTrue(c.isFinishing());
        assertEquals(n, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void storedRowsAreReusedWhenAppCountAboveOne() throws Exception {
        // With the default app count, both tasks fetch: started, then completed.
        assertEquals("SC", cats());
        assertEquals("SC", apps("1"));
        new AppPrefs(ctx).setAppCount(2);
        CommonUtilities.setServerUrl(DEAD);
        // After setAppCount(2) and with the server unreachable, stored rows are used: only 'C',
        // with no 'S', so no fetch starts. Category 2 was never stored, so it still tries the
        // network and fails with "SF".
        assertEquals("C", cats());
        assertEquals("C", apps("1"));
        assertEquals("SF", apps("2"));
    }

    @Test
    public void refetchReplacesRowsAndQueriesKeepToTheirCategory() throws Exception {
        // Two full rounds check that a refetch replaces rows instead of appending: the totals stay
        // at 3 categories and 5 apps (2 Video plus 3 Photo).
        for (int i = 0; i < 2; i++) {
            assertEquals("SC", cats());
            assertEquals("SC", apps("1"));
            assertEquals("SC", apps("2"));
        }
        assertEquals(3, DatabaseAdapter.getCatAppdata(ctx).size());
        // Sorted because the order of rows in the database is not part of what is checked.
        assertEquals(List.of("Photo Blur", "Photo Collage", "Photo Frames"), names("2"));
        assertEquals(List.of("Video Editor", "Video Player"), names("1"));
        assertEquals(5, DatabaseAdapter.getAppdata(ctx).size());
    }

    @Test
    public void emptyListOrServerErrorReportsOnTaskFail() throws Exception {
        // Category 3 has no apps in the stub, so the task fails and stores nothing for it.
        assertEquals("SF", apps("3"));
        assertTrue(DatabaseAdapter.getAppdata(ctx, "3").isEmpty());
        // A bad path on a live server makes both tasks fail the same way an empty catalogue does.
        CommonUtilities.setServerUrl(server.url() + "none/");
        assertEquals("SF", cats());
        assertEquals("SF", apps("1"));
        Path f = Files.writeString(Files.createTempFile("cat", ".json"), "{\"category_data\":[],\"apps\":[]}");
        CatalogueServer none = CatalogueServer.start(0, f.toString());
        CommonUtilities.setServerUrl(none.url());
        assertEquals("SF", cats());
        none.stop();
        Files.writeString(f, "{\"category_data\":[{\"categoryid\":\"1\",\"name\":\"Video\"}],\"apps\":[]}");
        CatalogueServer bad = CatalogueServer.start(0, f.toString());
        // The file is deleted right after the second server starts, before any request reaches it.
        Files.delete(f);
        for (String url : new String[]{bad.url(), DEAD}) { // a category lacking a field; no server
            CommonUtilities.setServerUrl(url);
            // Built without the exit extra; the loading dialog must close whether a category lacks
            // a field or there is no server at all, and the screen must stay open.
            MoreAdsActivity a = Robolectric.buildActivity(MoreAdsActivity.class).setup().get();
            Dialog d = ShadowDialog.getLatestDialog();
            await(d::isShowing);
            assertFalse(d.isShowing() || a.isFinishing());
        }
        bad.stop();
    }

    /**
     * Back on home starts this screen with exit=true and finishes home; that same intent then
     * builds the screen.
     */
    private MoreAdsActivity open() throws Exception {
        home h = LaunchApp.startApp();
        h.onBackPressed();
        Intent i = shadowOf(h).getNextStartedActivity();
        assertEquals(MoreAdsActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("exit", false) && h.isFinishing());
        return screen(i);
    }

    private MoreAdsActivity screen(Intent i) throws Exception {
        // The count is taken first, so the dialog shown while this activity is created is picked
        // by index rather than some earlier latest dialog.
        int n = ShadowDialog.getShownDialogs().size();
        MoreAdsActivity a = Robolectric.buildActivity(MoreAdsActivity.class, i).setup().get();
        Dialog d = ShadowDialog.getShownDialogs().get(n);
        RecyclerView rv = a.findViewById(R.id.recycle);
        // The wait lasts while no adapter is set yet or the dialog still shows; the screen counts
        // as ready only once the dialog has closed.
        await(() -> rv.getAdapter() == null || d.isShowing());
        assertFalse(d.isShowing());
        return a;
    }

    private void await(BooleanSupplier busy) throws Exception {
        // Up to 100 rounds of LaunchApp.idle(100) while busy, then one idle(1100) that always
        // runs, even when busy was false from the start.
        for (int i = 0; i < 100 && busy.getAsBoolean(); i++) LaunchApp.idle(100);
        LaunchApp.idle(1100);
    }

    /**
     * Maps label text to row view for the children currently attached; a repeated label keeps only
     * the last row.
     */
    private static Map<String, View> rows(Activity a, int list, int label) {
        RecyclerView rv = a.findViewById(list);
        Map<String, View> m = new LinkedHashMap<>();
        for (int i = 0; i < rv.getChildCount(); i++) m.put(text(rv.getChildAt(i), label), rv.getChildAt(i));
        return m;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    private List<String> names(String cat) {
        List<String> l = new ArrayList<>();
        for (AppDataBeans b : DatabaseAdapter.getAppdata(ctx, cat)) l.add(b.getApp_name());
        Collections.sort(l);
        return l;
    }

    private String cats() throws Exception {
        StringBuilder s = new StringBuilder();
        // The task is only constructed here; the callbacks that follow show that construction
        // alone starts its work.
        new DownloadMoreAppCatFromServer(ctx, new DownloadMoreAppCatFromServer.OnTaskStateListner() {
            public void onTaskStarted() { s.append('S'); }
            public void onTaskCompleted() { s.append('C'); }
            public void onTaskFail(String m) { s.append('F'); }
            public void onTaskRunning() { s.append('R'); }
        });
        return done(s);
    }

    private String apps(String cat) throws Exception {
        StringBuilder s = new StringBuilder();
        // Only the category id varies between calls; the other two bean values stay fixed.
        new DownloadMoreAppFromServer(ctx, new CatAppDataBeans(cat, "", "1"), new DownloadMoreAppFromServer.OnTaskStateListner() {
            public void onTaskStarted() { s.append('S'); }
            public void onTaskCompleted() { s.append('C'); }
            public void onTaskFail(String m) { s.append('F'); }
            public void onTaskRunning() { s.append('R'); }
        });
        return done(s);
    }

    private String done(StringBuilder s) throws Exception {
        // The pattern matches once the last letter is C or F. The extra idle lets any later
        // callback land, so a stray letter after "SC" would make the expected string fail.
        for (int i = 0; i < 100 && !s.toString().matches(".*[CF]"); i++) LaunchApp.idle(100);
        LaunchApp.idle(100);
        return s.toString();
    }
}
