/*
 * Checks what one app start does to stored state: a new day resets the counters and schedules the
 * daily reminder, a same-day start only counts up, the splash screen opens home once and starts
 * the recents service, tables and crash logging exist, and the reminder alarm posts a notification
 * that reopens the splash screen. Tests read the AppPrefs file and AlarmManager directly, and
 * reset clears the static flags and media lists that launches leave behind.
 */
package com.torvitec.hdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import com.torvitec.hdk.AutoInterstitialAds.OnClearFromRecentService;
import com.torvitec.hdk.Notification.*;
import com.torvitec.hdk.Utils.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LaunchDayTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Uses the same file name as AppPrefs, so tests can seed and inspect the raw keys.
     */
    SharedPreferences prefs = app.getSharedPreferences("AppPrefs", 0);
    AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    splash_scr splash;

    @After
    public void reset() {
        CommonUtilities.isFBinterstitialAdLoaded = CommonUtilities.isAMinterstitialAdLoaded = CommonUtilities.isStartAPPinterstitialAdLoaded = false;
        CommonUtilities.video_list = new ArrayList<>();
        CommonUtilities.folder_list = new ArrayList<>();
    }

    /** Starts splash_scr as the launcher does and returns what it opens. */
    Intent launch() throws Exception {
        // Kept in a field so tests can check afterwards whether the splash screen finished and
        // which service it started.
        splash = Robolectric.buildActivity(splash_scr.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            LaunchApp.idle(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    void seed(String date) {
        // commit() writes synchronously so the values are stored before the splash screen reads
        // them; a date other than today makes the start a new day.
        prefs.edit().putString("date_string", date).putInt("app_count", 5).putInt("download_count", 3)
                .putInt("hour", 7).putInt("min", 8).commit();
    }

    @Test
    public void firstStartOfDayResetsCountersAndSetsDailyAlarm() throws Exception {
        seed("01-01-2000");
        long t0 = System.currentTimeMillis();
        launch();
        long t1 = System.currentTimeMillis();
        AppPrefs p = new AppPrefs(app);
        assertEquals(CommonUtilities.getCurrentDate(), p.getDateString());
        // The count restarts at 1 rather than going from 5 to 6, and the download count drops to
        // 0.
        assertEquals(1, p.getAppCount());
        assertEquals(0, prefs.getInt("download_count", -1));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(1, alarms.size());
        ShadowAlarmManager.ScheduledAlarm a = alarms.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, a.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, a.getIntervalMs());
        assertTrue(shadowOf(a.operation).isBroadcastIntent());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        // at the stored hour and minute, today or (when passed) tomorrow
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, p.get_hour());
        c.set(Calendar.MINUTE, p.get_min());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        c.add(Calendar.DATE, 1);
        long t = a.getTriggerAtMs();
        assertTrue(t == today || t == c.getTimeInMillis());
        // The window from t0 to t1 plus one day rules out a trigger in the past or more than a day
        // after the launch.
        assertTrue(t >= t0 && t <= t1 + AlarmManager.INTERVAL_DAY);
    }

    @Test
    public void appStartCreatesTablesAndLogsUncaughtExceptions() {
        // The tables must exist from application creation alone, before any activity has run.
        SQLiteDatabase db = app.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, 0, null);
        Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE name IN ('AppMaster','CatAppMaster','AdsKeyMaster')", null);
        c.moveToFirst();
        assertEquals(3, c.getInt(0));
        db.close();
        RuntimeException boom = new RuntimeException("boom");
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = {null};
        // Installed before app.onCreate so the app's handler wraps it; the test then expects the
        // exception both logged and handed on to this earlier handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e); // the platform's
        try {
            app.onCreate();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.throwable == boom));
        assertSame(boom, handedOn[0]);
    }

    @Test
    public void reminderTimePassedTodayStartsTomorrow() {
        long t0 = System.currentTimeMillis();
        // Midnight today is before now at any moment after 00:00:00.000, so the trigger moves to
        // midnight tomorrow, after t0 and within a day.
        NotificationScheduler.setReminder(app, AlarmReceiver.class, 0, 0);
        long t = shadowOf(am).getScheduledAlarms().get(0).getTriggerAtMs();
        assertTrue(t > t0 && t <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE));
    }

    @Test
    public void secondStartSameDayChangesNothing() throws Exception {
        seed(CommonUtilities.getCurrentDate());
        launch();
        // Same-day start: the count goes from 5 to 6 while the download count, reminder time and
        // alarm stay untouched.
        assertEquals(6, prefs.getInt("app_count", 0));
        assertEquals(3, prefs.getInt("download_count", 0));
        assertEquals(7, prefs.getInt("hour", 0));
        assertEquals(8, prefs.getInt("min", 0));
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    }

    @Test
    public void launchStoresAdKeysOnceAndOpensHomeOnce() throws Exception {
        // Seeds a nonzero rating flag and stale media lists so the run shows the launch clears
        // them.
        prefs.edit().putInt("show_rating_dialog", 1).commit();
        CommonUtilities.video_list.add("/old/a.mp4");
        CommonUtilities.folder_list.add("/old");
        for (int run = 1; run <= 2; run++) {
            assertEquals(home.class.getName(), launch().getComponent().getClassName());
            assertTrue(splash.isFinishing());
            // Three seconds more of looper time bring no second activity start, so home opens once
            // per launch.
            LaunchApp.idle(3000);
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertEquals(OnClearFromRecentService.class.getName(),
                    shadowOf(splash).getNextStartedService().getComponent().getClassName());
            assertEquals(run, new AppPrefs(app).getAppCount());
        }
        // Two launches still leave 11 key rows, so the keys are stored once rather than appended
        // on every start.
        assertEquals(11, DatabaseAdapter.getAdsId(app).size());
        assertEquals(0, new AppPrefs(app).getShowRatingDialog());
        assertTrue(CommonUtilities.isFBinterstitialAdLoaded);
        // no media provider: empty lists
        assertTrue(CommonUtilities.video_list.isEmpty() && CommonUtilities.folder_list.isEmpty());
    }

    @Test
    public void alarmPostsReminderThatOpensSplash() throws Exception {
        launch();
        // Fires the alarm that the launch scheduled directly instead of waiting for its time.
        shadowOf(am).fireAlarm(shadowOf(am).getScheduledAlarms().get(0));
        LaunchApp.idle(0);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertNotNull(n.getSmallIcon());
        assertEquals(app.getString(R.string.reminder_title), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.reminder_text), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ShadowPendingIntent open = shadowOf(n.contentIntent);
        assertTrue(open.isActivityIntent());
        assertEquals(splash_scr.class.getName(), open.getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void homeListsVideoFoldersFromMediaStore() throws Exception {
        // Registers a provider under the media authority whose video query returns three paths in
        // two folders.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(p);
                if (u.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI))
                    for (String f : new String[]{"/sdcard/Movies/a.mp4", "/sdcard/DCIM/Camera/b.mp4", "/sdcard/Movies/c.mp4"})
                        c.addRow(new Object[]{f});
                return c;
            }
            public boolean onCreate() { return true; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        home h = Robolectric.buildActivity(home.class, launch()).setup().get();
        ListView list = h.findViewById(R.id.list_folders);
        // Movies appears once for a.mp4 and c.mp4 and keeps its first-seen place ahead of Camera.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Movies", list.getAdapter().getItem(0));
        assertEquals("Camera", list.getAdapter().getItem(1));
    }

    @Test
    public void homeSettingsButtonAndBack() {
        // Built without a launch, so the folder list is empty but both buttons still work.
        home h = Robolectric.buildActivity(home.class).setup().get();
        h.findViewById(R.id.btn_setting).performClick();
        assertEquals(setting.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        h.onBackPressed();
        Intent back = shadowOf(h).getNextStartedActivity();
        assertEquals(MoreAdsActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("exit", false));
        assertTrue(h.isFinishing());
    }
}
