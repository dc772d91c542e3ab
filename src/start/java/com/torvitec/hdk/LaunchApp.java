/*
 * Drives a full app start inside Robolectric: starts a local catalogue server, points
 * CommonUtilities at it, launches the splash screen, waits until it starts another activity,
 * builds home from that intent and prints the visible text and list items. startApp and idle are
 * reused by the tests to reach the same state.
 */
package com.torvitec.hdk;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvitec.hdk.Utils.CommonUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import catalogue.CatalogueServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs the app under Robolectric from its launcher, splash_scr,
 * with the catalogue server stand-in running, follows it to home and prints what home shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        CatalogueServer server = CatalogueServer.start(0, "stubs/catalogue/catalogue.json");
        try {
            // Must run before startApp so the launch screen's catalogue requests reach this
            // server; the finally block stops it even when startup throws.
            CommonUtilities.setServerUrl(server.url());
            home home = startApp();
            System.out.println("Opened " + home.getClass().getSimpleName() + ":");
            print(home.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    /**
     * Starts splash_scr as the launcher does, lets its background work and its 1 s delay pass and
     * returns the home screen that it opens.
     */
    public static home startApp() throws InterruptedException {
        splash_scr splash = Robolectric.buildActivity(splash_scr.class).setup().get();
        Intent next = null;
        // Polls up to 100 times at 100 ms of looper time each, about 10 s in all, because the
        // launch work posts its delayed start only after finishing in the background.
        for (int i = 0; i < 100 && next == null; i++) {
            idle(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new IllegalStateException("The launch screen opened nothing");
        }
        return Robolectric.buildActivity(home.class, next).setup().get();
    }

    /**
     * Gives the app's threads a moment, then runs the main looper on by the given time.
     */
    public static void idle(long millis) throws InterruptedException {
        // The real sleep gives background threads time to post their results before idleFor runs
        // everything due on the main looper within millis.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                System.out.println("  - " + adapter.getItem(i));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
