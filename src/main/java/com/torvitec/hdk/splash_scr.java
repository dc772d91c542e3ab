/*
 * Starts the app: on the first run of a new day, when the stored date differs from today, it
 * resets the daily counters and schedules a reminder at a random time later that day. It then sets
 * up the ad SDK, starts a service and loads the video and folder lists on a background thread.
 * Next it writes the ad key rows from a built-in JSON string into the AdsKeyMaster table and moves
 * to home after one second. proceedAfterPermission is the entry point from onCreate, and it is
 * called again from the permission callbacks when the needed permissions are granted. isFirstTime
 * lets only the first posted navigation start home.
 */
package com.torvitec.hdk;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.torvitec.hdk.ActivityTransition.ActivityTransition;
import com.torvitec.hdk.AutoInterstitialAds.OnClearFromRecentService;
import com.torvitec.hdk.Notification.AlarmReceiver;
import com.torvitec.hdk.Notification.NotificationScheduler;
import com.torvitec.hdk.Utils.AppPrefs;
import com.torvitec.hdk.Utils.CommonUtilities;
import com.torvitec.hdk.Utils.ConnectionDetector;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class splash_scr extends LocalBaseActivity {
    /**
     * Request codes that tie a result back to its request: the first is used by requestPermissions
     * and checked in onRequestPermissionsResult, and the second is checked in onActivityResult.
     */
    private static final int PERMISSION_CALLBACK_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;

    /**
     * Cleared by the first delayed run in callHome, so repeated calls to proceedAfterPermission
     * still open home only once.
     */
    private boolean isFirstTime = true;

    /**
     * Order matters: indices 0 to 2 are used in the rationale check, and index 0 (camera) alone
     * decides in onActivityResult and onPostResume.
     */
    String[] permissionsRequired = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Read in onPostResume to recheck the camera permission when the user returns to this screen.
     */
    private boolean sentToSettings = false;

    JSONArray jsonAppData;
    private RequestQueue mVolleyQueue;
    SQLiteDatabase myDatabase;
    AppPrefs objPref;
    int w;
    int height, width;
    Display display;
    JSONObject responseAppData;

    ConnectionDetector cd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_scr);

        display = getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();

        objPref = new AppPrefs(this);
        cd = new ConnectionDetector(this);
        mVolleyQueue = Volley.newRequestQueue(this);
        // Seventy percent of the screen height, multiplied before dividing so integer math keeps
        // precision; for example, a height of 1920 gives 1920 * 70 / 100 = 1344.
        w = height * 70 / 100;
        proceedAfterPermission();
    }

    private void proceedAfterPermission() {
        try {
            // The daily block runs once per calendar day. A null stored date would make equals
            // throw, and the catch below would then skip both the reset and activityStarted.
            if (!objPref.getDateString().equals(CommonUtilities.getCurrentDate())) {
                objPref.setDateString(CommonUtilities.getCurrentDate());
                objPref.setAppCount(0);

                objPref.setDOWNLOAD_COUNT(0);


                // Pick a random reminder time between now and the end of the day
                Calendar cal = Calendar.getInstance();
                // HOUR_OF_DAY is 0..23, so 24 - currentHour is between 1 and 24 and nextInt never
                // receives zero.
                int currentHour = cal.get(Calendar.HOUR_OF_DAY);
                Log.e("-----currentHourIn24", "" + currentHour);
                Random rnd = new Random();
                // nextInt(24 - h) returns 0..23-h, so the hour falls in h..23. For example, h = 20
                // gives 20..23.
                int _hour = currentHour + rnd.nextInt(24 - currentHour);
                objPref.set_hour(_hour);
                // The minute is limited only when the random hour equals the current one, which
                // keeps the reminder from landing in the past; 60 - minute is between 1 and 60.
                if (currentHour == _hour) {
                    int currentMinIn = cal.get(Calendar.MINUTE);
                    Log.e("-----currentMinIn", currentMinIn + "");
                    // When the hour is the current one, the minute falls in the current
                    // minute..59. For example, minute 45 gives 45..59.
                    int _min = currentMinIn + rnd.nextInt(60 - currentMinIn);
                    objPref.set_min(_min);
                } else {
                    Log.e("-----currentMinIn", 0 + "");
                    // For a later hour, the minute falls anywhere in 0..59.
                    int _min = rnd.nextInt(60);
                    objPref.set_min(_min);
                }

                // The reminder reads the hour and minute back from AppPrefs, so it uses the values
                // just stored.
                NotificationScheduler.setReminder(getActivity(), AlarmReceiver.class, objPref.get_hour(), objPref.get_min());
            }
            // Sits inside the try, so an exception in the daily block also skips this call.
            GlobalApplication.activityStarted();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the ad SDK is set up even if the daily block failed; its splash
        // and automatic interstitials are turned off.
        StartAppSDK.init(this, CommonUtilities.StartApp_ID, false);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        startService(new Intent(getBaseContext(), OnClearFromRecentService.class));

        // The video and folder lists load off the main thread. onPostExecute runs on the main
        // thread, so the ad key writes and the navigation happen only after both lists finish.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... voids) {
                CommonUtilities.getVideo_list(getActivity());
                CommonUtilities.getFolder_List(getActivity());
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                getAppAdKeyData();
            }
        }.execute();


    }


    private void getAppAdKeyData() {
        try {

            // Built-in ad key list under "ad_key_data"; each entry has name, priority, sname,
            // key_data, ad_click and rev_status fields.
            String jsonDef = "{\"ad_key_data\":[{\"name\":\"AdMob\",\"priority\":\"2\",\"sname\":\"Banner\",\"key_data\":\"YOUR_ADMOB_BANNER_ID\",\"ad_click\":\"0\",\"rev_status\":\"0\"},{\"name\":\"AdMob\",\"priority\":\"2\",\"sname\":\"Interstitial\",\"key_data\":\"YOUR_ADMOB_INTERSTITIAL_ID\",\"ad_click\":\"1\",\"rev_status\":\"0\"},{\"name\":\"AdMob\",\"priority\":\"2\",\"sname\":\"Rewarded Video\",\"key_data\":\"YOUR_ADMOB_REWARDED_VIDEO_ID\",\"ad_click\":\"0\",\"rev_status\":\"0\"},{\"name\":\"AdMob\",\"priority\":\"2\",\"sname\":\"App ID\",\"key_data\":\"YOUR_ADMOB_APP_ID\",\"ad_click\":\"0\",\"rev_status\":\"0\"},{\"name\":\"FaceBook\",\"priority\":\"1\",\"sname\":\"App ID\",\"key_data\":\"YOUR_FACEBOOK_APP_ID\",\"ad_click\":\"0\",\"rev_status\":\"0\"},{\"name\":\"FaceBook\",\"priority\":\"1\",\"sname\":\"Banner\",\"key_data\":\"YOUR_FACEBOOK_BANNER_ID\",\"ad_click\":\"0\",\"rev_status\":\"0\"},{\"name\":\"FaceBook\",\"priority\":\"1\",\"sname\":\"Interstitial\",\"key_data\":\"YOUR_FACEBOOK_INTERSTITIAL_ID\",\"ad_click\":\"1\",\"rev_status\":\"0\"},{\"name\":\"FaceBook\",\"priority\":\"1\",\"sname\":\"Native\",\"key_data\":\"YOUR_FACEBOOK_NATIVE_ID\",\"ad_click\":\"0\",\"rev_status\":\"0\"},{\"name\":\"AdMob\",\"priority\":\"2\",\"sname\":\"Native Banner\",\"key_data\":\"YOUR_ADMOB_NATIVE_BANNER_ID\",\"ad_click\":\"0\",\"rev_status\":\"0\"},{\"name\":\"StartApp\",\"priority\":\"3\",\"sname\":\"App ID\",\"key_data\":\"YOUR_STARTAPP_APP_ID\",\"ad_click\":\"0\",\"rev_status\":\"0\"},{\"name\":\"FaceBook\",\"priority\":\"1\",\"sname\":\"Native Banner\",\"key_data\":\"YOUR_FACEBOOK_NATIVE_BANNER_ID\",\"ad_click\":\"0\",\"rev_status\":\"0\"}]}";
            responseAppData = new JSONObject(jsonDef);
            // A missing key throws and is caught at the outer catch, which skips callHome. An
            // empty array skips the database work but still reaches callHome.
            if (responseAppData.getJSONArray("ad_key_data").length() > 0) {
                jsonAppData = responseAppData.getJSONArray("ad_key_data");
                // Existing rows are deleted first, so each launch replaces the table contents
                // instead of appending duplicates.
                if (DatabaseAdapter.getAdsId(getActivity()) != null && DatabaseAdapter.getAdsId(getActivity()).size() > 0) {
                    DatabaseAdapter.deleteAdsId(getActivity());
                }
                try {
                    myDatabase = openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
                    // Compiled once and rebound for each row; rev_status is not a column and goes
                    // to AppPrefs instead.
                    SQLiteStatement compiledStatement = myDatabase.compileStatement("INSERT INTO AdsKeyMaster(name, priority, sname, key_data, ad_click) VALUES (?,?,?,?,?);");
                    // Wrapping the inserts in one transaction commits them together instead of
                    // once per row.
                    myDatabase.beginTransaction();
                    try {
                        for (int i = 0; i < jsonAppData.length(); i++) {
                            JSONObject obj = jsonAppData.getJSONObject(i);
                            // Clears the previous row's values before binding the next one.
                            compiledStatement.clearBindings();
                            compiledStatement.bindString(1, obj.getString("name"));
                            compiledStatement.bindString(2, obj.getString("priority"));
                            compiledStatement.bindString(3, obj.getString("sname"));
                            compiledStatement.bindString(4, obj.getString("key_data"));
                            compiledStatement.bindString(5, obj.getString("ad_click"));
                            // Every row overwrites this preference, so the last parsed row's
                            // rev_status is what remains. A non-numeric value throws, which ends
                            // the loop at that row.
                            objPref.setShowRatingDialog(Integer.parseInt(obj.getString("rev_status")));
                            compiledStatement.execute();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Called outside the inner try, so rows inserted before a failure in the loop
                    // are still committed.
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                    // Runs only after the transaction has ended without an exception.
                    new AddOptimization().LoadInterstitialAd(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                    System.gc();
                } finally {
                    Log.e("Insert ", "Success");
                    // The database handle is closed on both the success path and the error path.
                    myDatabase.close();
                }
            }
            // Reached even when the database block fails, because its catch swallows the error.
            callHome();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void callHome() {
        // The Handler is created on the main thread in onPostExecute, so the runnable runs there
        // about 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFirstTime) {
                    isFirstTime = false;
                    Intent intent = new Intent(getActivity(), home.class);
                    startActivity(intent);
                    // Finishing the splash screen removes it from the back stack, so back from
                    // home does not return here.
                    finish();
                    ActivityTransition.swipeLeft(getActivity());
                }
            }
        }, 1000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            //check if all permissions are granted
            boolean allgranted = false;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    allgranted = true;
                } else {
                    allgranted = false;
                    break;
                }
            }

            if (allgranted) {
                proceedAfterPermission();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionsRequired[0]) || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionsRequired[1]) || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissionsRequired[2])) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Need Multiple Permissions");
                builder.setMessage("This app needs Camera and Location permissions.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(getActivity(), permissionsRequired, PERMISSION_CALLBACK_CONSTANT);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else {
                // Reached when no rationale applies, for example after the user has chosen not to
                // be asked again.
                Toast.makeText(getBaseContext(), "Unable to get Permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera permission is rechecked here before continuing.
        if (requestCode == REQUEST_PERMISSION_SETTING) {
            if (ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The recheck happens only when sentToSettings is true; otherwise resuming does nothing
        // extra.
        if (sentToSettings) {
            if (ActivityCompat.checkSelfPermission(getActivity(), permissionsRequired[0]) == PackageManager.PERMISSION_GRANTED) {
                proceedAfterPermission();
            }
        }
    }
}
