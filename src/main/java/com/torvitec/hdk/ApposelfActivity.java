/*
 * Shows one fixed web page in a WebView with JavaScript enabled, keeping a progress dialog up
 * until a page finishes loading and reporting load errors with both a toast and an alert dialog.
 * Link clicks are loaded in the same WebView, and leaving with Back plays a swipe-right
 * transition.
 */
package com.torvitec.hdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.torvitec.hdk.ActivityTransition.ActivityTransition;

public class ApposelfActivity extends LocalBaseActivity {

    private static final String TAG = "Main";
    private ProgressDialog progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_appoself);

        WebView myWebView = findViewById(R.id.webView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        //scrollbar
        myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // One dialog is built up front and reused for every load error, so each error overwrites
        // the title and message of the previous one.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        // Kept in a field so that both onPageFinished and onDestroy can dismiss it.
        progressBar = ProgressDialog.show(getActivity(), "Sample Studio License", "Loading...");
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "Processing webview url click...");
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of passing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " + url);
                // onPageFinished fires for every page, including later link clicks, so the check
                // avoids dismissing a dialog that is already gone.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "Error: " + description);
                Toast.makeText(getActivity(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                // The handler is empty because an AlertDialog button closes the dialog on its own.
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        });
        myWebView.loadUrl("https://samplestudio.example/policy.php");
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog with the screen, also when no page has finished loading.
        progressBar.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition runs after the default handling has finished the activity.
        ActivityTransition.swipeRight(getActivity());
    }

}
