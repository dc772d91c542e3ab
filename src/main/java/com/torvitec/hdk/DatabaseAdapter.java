/*
 * Static helpers over one local SQLite file with three tables: one of apps, one of categories and
 * one of ad keys. Each method opens the file by name, runs a single statement or query, copies
 * rows into bean objects by column position, and closes the database in its finally block. Every
 * exception is caught and printed, so a caller gets an empty list or null rather than an error,
 * including when the tables were never created. All methods share the static myDatabase field,
 * which each call reassigns before using.
 */
package com.torvitec.hdk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvitec.hdk.beans.AdsKeyBeans;
import com.torvitec.hdk.beans.AppDataBeans;

import java.util.ArrayList;
import java.util.Collections;

public class DatabaseAdapter {
    public static String TAG = "DatabaseAdapter";
    /**
     * Holds whichever connection the latest call opened; every method overwrites it and closes it
     * before returning.
     */
    static SQLiteDatabase myDatabase;
    public static String DATABASE_NAME = "Shayari.db";

    /**
     * All columns are TEXT, and the column order matters because readers use SELECT * and fetch
     * values by index.
     */
    private static final String CREATE_AppMaster = "CREATE TABLE IF NOT EXISTS AppMaster(cat_id TEXT,app_name TEXT, app_id TEXT, keyid TEXT, accountid TEXT, package_name TEXT, short_disc TEXT, download TEXT, rate TEXT, logo TEXT, promo TEXT);";
    private static final String CREATE_CatAppMaster = "CREATE TABLE IF NOT EXISTS CatAppMaster(categoryid TEXT, name TEXT, status TEXT);";
    private static final String CREATE_AdsKeyMaster = "CREATE TABLE IF NOT EXISTS AdsKeyMaster(name TEXT, priority TEXT, sname TEXT, key_data TEXT, ad_click TEXT);";

    /**
     * IF NOT EXISTS makes repeated calls harmless: existing tables and their rows are left as they
     * are.
     */
    public static void createDatabase(Context context) {
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Log.e(TAG, "Step 1");
            myDatabase.execSQL(CREATE_AppMaster);
            myDatabase.execSQL(CREATE_CatAppMaster);
            myDatabase.execSQL(CREATE_AdsKeyMaster);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    public static ArrayList<AppDataBeans> getAppdata(Context context) {
        ArrayList<AppDataBeans> AppDataList = new ArrayList<>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            String query = "SELECT * FROM AppMaster";
            Cursor cursor = myDatabase.rawQuery(query, null);
            while (cursor.moveToNext()) {
                // Indexes 0 to 10 follow the column order of CREATE_AppMaster, from cat_id first
                // to promo last.
                AppDataBeans item = new AppDataBeans(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10));
                AppDataList.add(item);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        // The list is shuffled, so two calls usually return the same rows in a different order; an
        // empty list stays empty.
        Collections.shuffle(AppDataList);
        return AppDataList;
    }

    public static ArrayList<AppDataBeans> getAppdata(Context context, String cat_id) {
        ArrayList<AppDataBeans> AppDataList = new ArrayList<>();
        String query = "SELECT * FROM AppMaster Where cat_id = ?";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            // The category is bound as a parameter rather than pasted into the SQL. A null cat_id
            // becomes the text "null", so it matches rows storing that text, not rows whose cat_id
            // is SQL NULL.
            Cursor cursor = myDatabase.rawQuery(query, new String[]{String.valueOf(cat_id)});
            while (cursor.moveToNext()) {

                AppDataBeans item = new AppDataBeans(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10));
                AppDataList.add(item);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        Collections.shuffle(AppDataList);
        return AppDataList;
    }

    public static void deleteAppdata(Context context, String cat_id) {
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            // Removes only the apps of the given category; the other categories' rows stay.
            String query = "DELETE FROM AppMaster Where cat_id=?";
            myDatabase.execSQL(query, new Object[]{String.valueOf(cat_id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    public static void deleteAdsId(Context context) {
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            // Empties the ad key table completely; the table itself remains.
            String query = "DELETE FROM AdsKeyMaster;";
            myDatabase.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
    }

    /**
     * Returns the first row with the given priority, or null when no row matches or an error
     * occurs.
     */
    public static AdsKeyBeans getAdsId(Context context, int priority) {
        AdsKeyBeans item = null;
        // priority is a TEXT column, so SQLite compares the number as text: priority 1 matches "1"
        // but not "01".
        String query = "SELECT * FROM AdsKeyMaster where priority=" + priority + " ;";
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            Cursor cursor = myDatabase.rawQuery(query, null);
            // Only the first returned row is read; without ORDER BY, which of several rows sharing
            // a priority comes first is up to SQLite.
            if (cursor.moveToNext()) {
                 item = new AdsKeyBeans(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return item;
    }

    /**
     * Returns every ad key row in query order, unshuffled, or an empty list when the table is
     * empty or the query fails.
     */
    public static ArrayList<AdsKeyBeans> getAdsId(Context context) {
        ArrayList<AdsKeyBeans> AdsKeyList = new ArrayList<>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            String query = "SELECT * FROM AdsKeyMaster";
            Cursor cursor = myDatabase.rawQuery(query, null);
            while (cursor.moveToNext()) {
                AdsKeyBeans item = new AdsKeyBeans(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
                AdsKeyList.add(item);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return AdsKeyList;
    }

    public static ArrayList<CatAppDataBeans> getCatAppdata(Context context) {
        ArrayList<CatAppDataBeans> AppDataList = new ArrayList<>();
        try {
            myDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            String query = "SELECT * FROM CatAppMaster";
            Cursor cursor = myDatabase.rawQuery(query, null);
            while (cursor.moveToNext()) {
                // Positions 0, 1 and 2 map to categoryid, name and status, as in
                // CREATE_CatAppMaster.
                CatAppDataBeans item = new CatAppDataBeans(cursor.getString(0), cursor.getString(1), cursor.getString(2));
                AppDataList.add(item);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            myDatabase.close();
        }
        return AppDataList;
    }
}
