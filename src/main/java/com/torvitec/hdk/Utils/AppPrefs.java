/*
 * Typed accessors over one private SharedPreferences file: each getter reads its key with a fixed
 * default and each setter writes with apply(), so the new value is seen by later reads in this
 * process at once while the disk write finishes in the background. Every AppPrefs instance opens
 * the same file, so instances made from different contexts share the same values.
 */
package com.torvitec.hdk.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and daily counters, kept in one SharedPreferences file.
 */
public class AppPrefs {
    /**
     * The file name and key strings are what previously saved values are stored under, and other
     * code reads the file by this name; renaming any of them loses the stored value.
     */
    private static final String PREFS_NAME = "AppPrefs";
    private static final String APP_COUNT = "app_count";
    private static final String SHOW_RATING_DIALOG = "show_rating_dialog";
    private static final String ALREADY_RATE_APP = "already_rate_app";
    private static final String DATE_STRING = "date_string";
    private static final String DOWNLOAD_COUNT = "download_count";
    private static final String HOUR = "hour";
    private static final String MIN = "min";
    private static final String THEEM = "theem";
    private final SharedPreferences prefs;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getAppCount() {
        return prefs.getInt(APP_COUNT, 0);
    }

    public void setAppCount(int count) {
        prefs.edit().putInt(APP_COUNT, count).apply();
    }

    public int getShowRatingDialog() {
        return prefs.getInt(SHOW_RATING_DIALOG, 0);
    }

    public void setShowRatingDialog(int show) {
        prefs.edit().putInt(SHOW_RATING_DIALOG, show).apply();
    }

    public boolean getAlreadyRateApp() {
        return prefs.getBoolean(ALREADY_RATE_APP, false);
    }

    public void setAlreadyRateApp(boolean rated) {
        prefs.edit().putBoolean(ALREADY_RATE_APP, rated).apply();
    }

    public String getDateString() {
        return prefs.getString(DATE_STRING, "");
    }

    public void setDateString(String date) {
        prefs.edit().putString(DATE_STRING, date).apply();
    }

    public void setDOWNLOAD_COUNT(int count) {
        prefs.edit().putInt(DOWNLOAD_COUNT, count).apply();
    }

    /**
     * The reminder hour and minute default to 0, which is midnight, until first set.
     */
    public int get_hour() {
        return prefs.getInt(HOUR, 0);
    }

    public void set_hour(int hour) {
        prefs.edit().putInt(HOUR, hour).apply();
    }

    public int get_min() {
        return prefs.getInt(MIN, 0);
    }

    public void set_min(int min) {
        prefs.edit().putInt(MIN, min).apply();
    }

    public int getTheem() {
        // Defaults to 1, not 0, when no theme was ever saved.
        return prefs.getInt(THEEM, 1);
    }

    public void setTheem(int theem) {
        prefs.edit().putInt(THEEM, theem).apply();
    }
}
