/*
 * Holds process-wide mutable state that screens and ad code read directly: per-provider ad keys,
 * the loaded interstitial objects and their ready flags, the purchase switch, catalogue addresses
 * and the scanned video and folder lists. The helpers build store, share and feedback intents and
 * scan media, where getVideo_list must run before getFolder_List because the latter reads only
 * video_list. Since everything is static, a value set in one place, such as a new server URL,
 * holds for every later caller until changed again.
 */
package com.torvitec.hdk.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.torvitec.hdk.beans.AppDataBeans;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Shared constants, ad state and small helpers used across the screens.
 */
public class CommonUtilities {
    private static final String TAG = "CommonUtilities";

    /**
     * Provider names exactly as the stored ad-key rows spell them.
     */
    public static final String FaceBook = "FaceBook";
    public static final String AdMob = "AdMob";
    public static final String StartApp = "StartApp";

    /**
     * Keys are mutable statics so they can be replaced at run time; the ad tests show that
     * blanking one makes that provider's step fail and fall through to the next provider.
     */
    public static String BG_Banner_KEY = "YOUR_FACEBOOK_BANNER_ID";
    public static String BG_Intertitial_KEY = "YOUR_FACEBOOK_INTERSTITIAL_ID";
    public static String BG_Native_KEY = "YOUR_FACEBOOK_NATIVE_ID";
    public static String AM_BANNER_ON_HOME = "YOUR_ADMOB_BANNER_ID";
    public static String AM_INTERTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String AM_BANNER_ON_HOME_NATIVE = "YOUR_ADMOB_NATIVE_BANNER_ID";
    public static String StartApp_ID = "YOUR_STARTAPP_APP_ID";
    public static String TestDeviceFB = "";
    public static String TestDeviceID = "";

    public static com.facebook.ads.InterstitialAd FBinterstitialAd;
    public static com.google.android.gms.ads.InterstitialAd AMinterstitialAd;
    public static StartAppAd startAppAd;
    public static boolean isFBinterstitialAdLoaded = false;
    public static boolean isAMinterstitialAdLoaded = false;
    public static boolean isStartAPPinterstitialAdLoaded = false;

    /**
     * When set, no ad is loaded or shown anywhere.
     */
    public static boolean purchase = false;

    /**
     * The more-apps catalogue server; setServerUrl points both APIs at another address.
     */
    public static String Server_URL;
    public static String More_app_cat_api;
    public static String More_app_api;

    static {
        // Runs at class load so the two derived API addresses are never null even before anything
        // points them elsewhere.
        setServerUrl("http://catalogue.invalid/");
    }

    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
    private static final String DEVELOPER_NAME = "Sample Studio";
    private static final String FEEDBACK_EMAIL = "feedback@samplestudio.example";

    public static ArrayList<String> video_list = new ArrayList<>();
    public static ArrayList<String> folder_list = new ArrayList<>();

    /**
     * Paths are appended without a separator, so url must end with a slash; the logo address in
     * getMoreAppImageURL is built from Server_URL the same way.
     */
    public static void setServerUrl(String url) {
        Server_URL = url;
        More_app_cat_api = Server_URL + "more_app_cat";
        More_app_api = Server_URL + "more_app/";
    }

    /**
     * Reads assets/name.json; null when it cannot be read.
     */
    public static String readJSONFromAsset(Activity activity, String name) {
        try {
            InputStream is = activity.getAssets().open(name + ".json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "readJSONFromAsset " + name, e);
            return null;
        }
    }

    public static String getCurrentDate() {
        // Day granularity and a fixed US locale make any two times on the same calendar day give
        // an equal string whatever the device language.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }

    public static String getMoreAppImageURL(AppDataBeans appDataBeans) {
        return Server_URL + appDataBeans.getLogo();
    }

    /**
     * Opens the store page of the given package.
     */
    public static void getApp(Activity activity, String packageName) {
        activity.startActivity(storeIntent("market://details?id=" + packageName));
    }

    public static void rateApp(Activity activity) {
        // Request code 153 lets the caller recognise the return from the store or mail app in
        // onActivityResult.
        activity.startActivityForResult(storeIntent("market://details?id=" + activity.getPackageName()), 153);
    }

    public static void moreApps(Activity activity) {
        activity.startActivity(storeIntent("market://search?q=pub:" + DEVELOPER_NAME));
    }

    public static void shareApps(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, STORE_URL + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void sendFeedback(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback " + activity.getPackageName());
        activity.startActivityForResult(intent, 153);
    }

    private static Intent storeIntent(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * Reads the file paths of the device's videos into video_list.
     */
    public static ArrayList<String> getVideo_list(Context context) {
        ArrayList<String> videos = new ArrayList<>();
        // Only the DATA column, the file path, is requested, so column 0 is that path; a null
        // cursor leaves the list empty instead of failing.
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                videos.add(cursor.getString(0));
            }
            cursor.close();
        }
        // The static list is replaced rather than appended to, so a rescan drops paths from an
        // earlier scan.
        video_list = videos;
        return video_list;
    }

    /**
     * Puts each folder that holds a video of video_list once into folder_list.
     */
    public static ArrayList<String> getFolder_List(Context context) {
        ArrayList<String> folders = new ArrayList<>();
        for (String path : video_list) {
            String folder = new File(path).getParent();
            // Keeps first-seen order and drops repeats, e.g. /sdcard/Movies/a.mp4 and
            // /sdcard/Movies/c.mp4 give one /sdcard/Movies entry; a path with no parent is
            // skipped, and the linear contains check costs folders times videos.
            if (folder != null && !folders.contains(folder)) {
                folders.add(folder);
            }
        }
        folder_list = folders;
        return folder_list;
    }
}
