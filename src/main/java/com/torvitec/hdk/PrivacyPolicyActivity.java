/*
 * Shows a policy page in a WebView with JavaScript enabled, behind a progress dialog that opens
 * before loading and closes when a page finishes. Links tapped in the page load in the same view.
 * Each load error produces a toast and an error alert.
 */
package com.torvitec.hdk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.torvitec.hdk.ActivityTransition.ActivityTransition;

public class PrivacyPolicyActivity extends LocalBaseActivity {

    private static final String TAG = "Main";

    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);




        WebView webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);


        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Created once and reused: each error overwrites its title, message and OK button before
        // showing it.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        // Shown before the first load so the blank view is covered; onPageFinished and onDestroy
        // close it.
        progressBar = ProgressDialog.show(getActivity(), "Privacy Policy", "Loading...");

        webView.setWebViewClient(new WebViewClient() {
            // Returning true after loading the URL in this view keeps navigation inside this
            // screen instead of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "Processing webview url click...");
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " + url);
                // Later pages finish too, so the isShowing check skips the dialog once it has been
                // closed.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "Error: " + description);

                Toast.makeText(getActivity(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                alertDialog.show();
            }
        });

        webView.loadUrl("https://policy.example/home");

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
        // The transition is applied after the screen has been asked to close.
        ActivityTransition.swipeLeft(getActivity());
    }
}
