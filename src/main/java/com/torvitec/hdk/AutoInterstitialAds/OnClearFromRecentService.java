/*
 * A bindable-free started service that only logs when started and stops itself once the user
 * removes the app's task from recents; START_NOT_STICKY keeps the system from recreating it after
 * it is killed.
 */
package com.torvitec.hdk.AutoInterstitialAds;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Started by the launch screen; stops itself when the app's task is removed from recents.
 */
public class OnClearFromRecentService extends Service {
    private static final String TAG = "ClearFromRecentService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "Service Started");
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e(TAG, "END");
        stopSelf();
    }
}
