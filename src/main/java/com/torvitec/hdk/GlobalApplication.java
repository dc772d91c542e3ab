/*
 * Sets up the process when it starts: installs MultiDex, has DatabaseAdapter create the database
 * and keeps a static AppPrefs. Its static activityStarted uses that AppPrefs to raise the stored
 * app count, which DownloadMoreAppFromServer reads. It also logs every uncaught exception before
 * passing it on to the earlier handler.
 */
package com.torvitec.hdk;

import android.content.Context;
import android.util.Log;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.torvitec.hdk.Utils.AppPrefs;

public class GlobalApplication extends MultiDexApplication{

    private static Context mContext;
    private static GlobalApplication mInstance;
    private static AppPrefs objPref;
    @Override
    public void onCreate() {
        super.onCreate();
        // A failure in this setup is only printed, and the steps after the failing one are
        // skipped.
        try {
            mContext = getApplicationContext();
            MultiDex.install(mContext);
            mInstance = this;
            DatabaseAdapter.createDatabase(getApplicationContext());
            objPref=new AppPrefs(mContext);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The handler in place before, the platform's, still gets the crash after it is logged.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                handleUncaughtException(thread, throwable);
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /**
     * Static, so it relies on onCreate having set objPref; each call adds one to the stored count,
     * turning 1 into 2.
     */
    public static void activityStarted(){
        objPref.setAppCount(objPref.getAppCount()+1);
    }



    private void handleUncaughtException(Thread t, Throwable e) {
        Log.e("GlobalApplication", "Uncaught exception in thread " + t.getName(), e);
    }
}
