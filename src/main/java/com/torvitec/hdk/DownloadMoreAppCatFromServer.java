/*
 * Ensures the category table holds data, downloading it from the server only when needed. The
 * constructor decides at once: it fetches when the stored app count is at most one or no
 * categories are stored, and otherwise reports completion straight away. A fetch sends a GET for a
 * JSON object, checks its "category_data" array, then replaces the stored categories in a
 * background task and reports the outcome to the listener. Because the constructor can call the
 * listener immediately, the listener must be ready before the object is built.
 */
package com.torvitec.hdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.torvitec.hdk.Utils.AppPrefs;
import com.torvitec.hdk.Utils.CommonUtilities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class DownloadMoreAppCatFromServer {
    private static final String TAG = "DownloadMoreAppCatFromServer";
    private final Context context;
    /**
     * Receives start, completion and failure callbacks, some of them possibly while the
     * constructor is still running.
     */
    private OnTaskStateListner onTaskStateListner;
    private static RequestQueue mVolleyQueue;
    private AppPrefs appPref;
    private JSONObject responseAppData;
    SQLiteDatabase myDatabase;
    private JsonObjectRequest jsonObjRequest;
    private JSONArray jsonAppData;

    public DownloadMoreAppCatFromServer(Context context, OnTaskStateListner onTaskStateListner) {
        this.context = context;
        this.onTaskStateListner = onTaskStateListner;
        // One queue, with its threads, serves every downloader of the process.
        if (mVolleyQueue == null) mVolleyQueue = Volley.newRequestQueue(context.getApplicationContext());
        appPref = new AppPrefs(context);
        // With a count of 0 or 1 the download always runs, even when categories are already
        // stored; with 2 or more the table is checked first.
        if (appPref.getAppCount() <= 1)
            getCategoryData();
        else {
            ArrayList<CatAppDataBeans> catAppDataBeansList = DatabaseAdapter.getCatAppdata(context);
            if (catAppDataBeansList.size() > 0) {
                // Stored categories end the task without any network call and without
                // onTaskStarted.
                this.onTaskStateListner.onTaskCompleted();
            } else
                getCategoryData();
        }
    }

    private void getCategoryData() {
        // Reported before the request is queued, so the listener sees start before any response or
        // failure.
        onTaskStateListner.onTaskStarted();
        String url = CommonUtilities.More_app_cat_api;
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    responseAppData = response;
                    // Only the JSON check happens here; the database writes run in the background
                    // task that this call starts.
                    startDecodingCategoryData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both branches report the same message, so every Volley error ends in onTaskFail;
                // the message may be null.
                if (error instanceof NetworkError || error instanceof ServerError || error instanceof AuthFailureError || error instanceof ParseError || error instanceof NoConnectionError || error instanceof TimeoutError)
                    onTaskStateListner.onTaskFail(error.getMessage());
                else {
                    onTaskStateListner.onTaskFail(error.getMessage());
                }
            }
        });
        // The first attempt waits 30000 ms and the single retry, with multiplier 1.0, waits 60000
        // ms, so a failure can take about 90 seconds to be reported.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // The tag lets queued requests from this class be cancelled together.
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    public void startDecodingCategoryData() {
        try {
            // If "category_data" is missing, the listener is told the task failed.
            if (responseAppData.getJSONArray("category_data").length() > 0) {
                jsonAppData = responseAppData.getJSONArray("category_data");
                // The array is handed to the task, which stores it off the calling thread.
                new DecodeCategoryData(jsonAppData).execute();
            } else {
                onTaskStateListner.onTaskFail("no_data Available in Server. Please Try Again Later");
            }
        } catch (Exception e) {
            e.printStackTrace();
            onTaskStateListner.onTaskFail(e.getMessage());
        }
    }

    public interface OnTaskStateListner {
        void onTaskStarted();

        void onTaskCompleted();

        void onTaskFail(String errorCode);

        void onTaskRunning();
    }

    /**
     * Replaces the rows of CatAppMaster with the downloaded categories, so a second download adds
     * no duplicates. A category that cannot be stored rolls the whole change back and reports
     * failure.
     */
    public class DecodeCategoryData extends AsyncTask<Object, Integer, String> {
        JSONArray jsonArr;

        public DecodeCategoryData(JSONArray jsonArr) {
            this.jsonArr = jsonArr;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... arg0) {
            String result = null;
            try {
                myDatabase = context.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, Context.MODE_PRIVATE, null);
                // Compiled once and reused for each row, with clearBindings resetting the three
                // parameters between rows.
                SQLiteStatement statement = myDatabase.compileStatement("INSERT INTO CatAppMaster(categoryid, name, status) VALUES (?,?,?);");
                myDatabase.beginTransaction();
                try {
                    // The old rows are deleted inside the transaction, so a rollback restores them
                    // along with the rest of the change.
                    myDatabase.execSQL("DELETE FROM CatAppMaster;");
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject object = jsonArr.getJSONObject(i);
                        statement.clearBindings();
                        // A missing key makes getString throw, which skips
                        // setTransactionSuccessful and leaves result null.
                        statement.bindString(1, object.getString("categoryid"));
                        statement.bindString(2, object.getString("name"));
                        statement.bindString(3, object.getString("status"));
                        statement.execute();
                    }
                    myDatabase.setTransactionSuccessful();
                    result = "Success";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Commits only when marked successful; otherwise the delete and all inserts are
                // rolled back.
                myDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                System.gc();

            } finally {
                Log.e("Insert ", "Success");
                myDatabase.close();
            }

            // "Success" only when every category was committed; null in every other case.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // result is null when the rows were not stored.
            if (result != null) {
                // Runs on the main thread, so the listener may update views directly.
                onTaskStateListner.onTaskCompleted();
            } else {
                onTaskStateListner.onTaskFail("Categories could not be stored");
            }

        }
    }
}
