/*
 * Downloads the "more apps" list for one category with Volley and caches it in the AppMaster
 * SQLite table, reporting each stage through OnTaskStateListner. The constructor chooses the path:
 * it fetches when the AppPrefs app count is 1 or less, or when DatabaseAdapter holds no rows for
 * the category; otherwise it reports completion at once from the cache. On the network path,
 * getAppData queues the request and the response callback stores the JSON in responseAppData.
 * startDecodingAppData then reads that JSON and hands its array to a DecodeAppData task, which
 * replaces the category's rows and reports success or failure.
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

public class DownloadMoreAppFromServer {
    private static final String TAG = "DownloadMoreAppFromServer";
    private final Context context;
    private static RequestQueue mVolleyQueue;
    private JsonObjectRequest jsonObjRequest;
    /**
     * Written by the response callback and read by startDecodingAppData, so decoding must follow a
     * response.
     */
    private JSONObject responseAppData;
    /**
     * Opened and closed inside each DecodeAppData.doInBackground on a connection separate from
     * DatabaseAdapter's.
     */
    SQLiteDatabase myDatabase;
    private JSONArray jsonAppData;
    private AppPrefs appPref;
    private OnTaskStateListner onTaskStateListner;

    public DownloadMoreAppFromServer(Context context, CatAppDataBeans catAppDataBeans, OnTaskStateListner onTaskStateListner) {
        this.context = context;
        this.onTaskStateListner = onTaskStateListner;
        // One queue, with its threads, serves every downloader of the process.
        if (mVolleyQueue == null) mVolleyQueue = Volley.newRequestQueue(this.context.getApplicationContext());
        appPref=new AppPrefs(context);
        // A count of 1 or less forces a fresh download even when rows are cached: with a count of
        // 1, the server is always asked; with a count of 5 and 12 cached rows, no request is made.
        if(appPref.getAppCount()<=1){
            getAppData(catAppDataBeans);
        }else {
            if(DatabaseAdapter.getAppdata(context,catAppDataBeans.getCategoryid()).size()>0){
                // This path reports completion without a preceding onTaskStarted, so listeners
                // cannot rely on getting both callbacks.
                onTaskStateListner.onTaskCompleted();
            }else {
                getAppData(catAppDataBeans);
            }
        }

    }

    private void getAppData(final CatAppDataBeans catAppDataBeans) {
        // Runs on the caller's thread before the request is queued.
        onTaskStateListner.onTaskStarted();
        // The category id is appended to the end of CommonUtilities.More_app_api as it is, with no
        // encoding.
        String server_url = CommonUtilities.More_app_api + catAppDataBeans.getCategoryid();
        jsonObjRequest = new JsonObjectRequest(Request.Method.GET, server_url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    // Volley delivers responses on the main thread, so the field is set and the
                    // JSON is read there; only the inserts move to a background thread.
                    responseAppData = response;
                        /*Parse Server data*/
                    startDecodingAppData(catAppDataBeans.getCategoryid());


                } catch (Exception e) {
                    // startDecodingAppData catches its own exceptions, so this catch only logs and
                    // makes no listener call.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // None of the type checks changes the outcome; every error reaches onTaskFail with
                // error.getMessage(), which can be null for an error created without a message.
                if (error instanceof NetworkError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ParseError) {

                } else if (error instanceof NoConnectionError) {

                } else if (error instanceof TimeoutError) {

                }
                onTaskStateListner.onTaskFail(error.getMessage());
            }
        });
        // The first attempt waits 30000 ms; with Volley's default of one retry and a backoff
        // multiplier of 1, the retry's timeout doubles to 60000 ms.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The shared tag lets every request from this class be cancelled together through the
        // queue's cancelAll(TAG).
        jsonObjRequest.setTag(TAG);
        mVolleyQueue.add(jsonObjRequest);
    }

    /**
     * If no response has been stored yet, responseAppData is null; the resulting exception is
     * caught below and reported through onTaskFail.
     */
    public void startDecodingAppData(String categoryid) {
        try {
            // An empty array or a missing "more_app_data" key reports onTaskFail.
            if (responseAppData.getJSONArray("more_app_data").length() > 0) {
                jsonAppData = responseAppData.getJSONArray("more_app_data");
                // Each call builds a new task, because a single AsyncTask instance can be executed
                // only once.
                DecodeAppData decodeAppData = new DecodeAppData(jsonAppData, categoryid);
                decodeAppData.execute();
            } else {
                onTaskStateListner.onTaskFail("no_data Available in Server. Please Try Again Later");
            }
        } catch (Exception e) {
            e.printStackTrace();
            onTaskStateListner.onTaskFail(e.getMessage());
        }

    }

    /**
     * onPreExecute clears the category's old rows on the main thread, doInBackground inserts the
     * new ones, and onPostExecute reports completion, or failure when they were not all stored.
     */
    public class DecodeAppData extends AsyncTask<Object, Integer, String> {

        JSONArray jsonArr;
        private final String categoryid;

        public DecodeAppData(JSONArray jsonArr, String categoryid) {
            this.jsonArr = jsonArr;
            this.categoryid = categoryid;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the old rows are gone before the
            // inserts start; a refresh therefore never leaves a category's rows duplicated.
            if (DatabaseAdapter.getAppdata(context,categoryid).size() > 0) {
                DatabaseAdapter.deleteAppdata(context,categoryid);
            }

        }

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(Object... params) {
            // Stays null unless the loop and setTransactionSuccessful both complete.
            String result = null;
            try {
                myDatabase = context.openOrCreateDatabase(DatabaseAdapter.DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);

                // The 11 placeholders are bound by position, 1 to 11 below, so the binding order
                // must follow this column list.
                String sql = "INSERT INTO AppMaster(cat_id,app_name, app_id, keyid, accountid, package_name, short_disc, download, rate, logo, promo) VALUES (?,?,?,?,?,?,?,?,?,?,?);";
                // Compiled once and reused for every row, with clearBindings resetting it each
                // time.
                SQLiteStatement statement = myDatabase.compileStatement(sql);
                // One transaction makes the batch all-or-nothing and avoids a commit per row.
                myDatabase.beginTransaction();
                try {

                    for (int z = 0; z < jsonArr.length(); z++) {
                        // Null entries are skipped without failing the batch: [obj, null, obj]
                        // inserts 2 rows.
                        if (!jsonArr.isNull(z)) {

                            JSONObject jsonObj = jsonArr.getJSONObject(z);

                            statement.clearBindings();
                            // The category column takes the id given to the task, not any value
                            // from the JSON.
                            statement.bindString(1, categoryid);
                            // getString throws on a missing key and ends the loop; no row of
                            // the batch is then committed.
                            statement.bindString(2, jsonObj.getString("app_name"));
                            statement.bindString(3, jsonObj.getString("app_id"));
                            statement.bindString(4, jsonObj.getString("keyid"));
                            statement.bindString(5, jsonObj.getString("accountid"));
                            statement.bindString(6, jsonObj.getString("package_name"));
                            statement.bindString(7, jsonObj.getString("short_disc"));
                            statement.bindString(8, jsonObj.getString("download"));
                            statement.bindString(9, jsonObj.getString("rate"));
                            statement.bindString(10, jsonObj.getString("logo"));
                            statement.bindString(11, jsonObj.getString("promo"));
                            statement.execute();
                        }
                    }
                    // Reached only after every non-null entry has been inserted.
                    myDatabase.setTransactionSuccessful();
                    result = "Success";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Commits if the transaction was marked successful and rolls back otherwise.
                myDatabase.endTransaction();


            } catch (Exception e) {
                e.printStackTrace();
                System.gc();
            } finally {
                Log.e("Insert ", "Success");
                myDatabase.close();
            }

            return result;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // result is null when the rows were not stored.
            if (result != null) {
                // onPostExecute runs on the main thread, so listeners may update views directly.
                onTaskStateListner.onTaskCompleted();
            } else {
                onTaskStateListner.onTaskFail("Apps could not be stored");
            }
        }
    }

    /**
     * Progress callbacks for one download; the cache-hit path in the constructor calls only
     * onTaskCompleted.
     */
    public interface OnTaskStateListner {
        void onTaskStarted();

        void onTaskRunning();

        void onTaskFail(String msg);

        void onTaskCompleted();

    }

}
