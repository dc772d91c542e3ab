/*
 * Shows a horizontal strip of app categories above a one-column list of apps, both read from
 * DatabaseAdapter after server downloads. onCreate builds the loading dialog, then hands
 * DownloadMoreAppCatFromServer a listener. When that completes, the strip is filled and the first
 * category's apps are requested through getMoreAppItem, which a tap on any category also calls.
 * Each download's start shows the one shared dialog and each end asks for a delayed dismiss; the
 * shared handler lets a new start cancel a dismiss still pending. Back shows an exit dialog only
 * when the launching intent set the exit extra.
 */
package com.torvitec.hdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.torvitec.hdk.ActivityTransition.ActivityTransition;
import com.torvitec.hdk.Utils.CommonUtilities;

import java.util.ArrayList;

public class MoreAdsActivity extends LocalBaseActivity implements View.OnClickListener {


    private LottieAnimationView home1;
    private LottieAnimationView imgButtonAdd;
    private RecyclerView recyclerView, recycle_cat;
    private GridLayoutManager recyclerViewLayoutManager;

    /**
     * Read from the launching intent's exit extra; while it is false, back leaves the screen the
     * normal way.
     */
    boolean exit = false;
    private Dialog fetchDataDialog;
    /**
     * One handler holds every delayed dismiss, so a single removeCallbacksAndMessages(null) in
     * show or onDestroy drops all of them at once.
     */
    private final Handler handler = new Handler();
    private MoreAppAdapter moreAppAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_ads);

        // Built before any download callback can reach showFetchDataDialog.
        initFetchDataDialog();


        // getExtras returns null when the intent carries no extras, so the key is looked up only
        // after this check.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("exit")) {
                exit = getIntent().getExtras().getBoolean("exit");
            }
        }
        findViewById(R.id.txt_appotools).setOnClickListener(this);
        home1 = findViewById(R.id.home12);
        imgButtonAdd = findViewById(R.id.imgButtonAdd);

        home1.setAnimationFromJson(CommonUtilities.readJSONFromAsset(getActivity(), "home"), "home");
        home1.playAnimation();
        imgButtonAdd.setAnimationFromJson(CommonUtilities.readJSONFromAsset(getActivity(), "no_data"), "no_data");
        imgButtonAdd.playAnimation();

        // Goes to home and finishes this screen, so back from home does not return here; the
        // transition is applied after finish.
        home1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), home.class);
                startActivity(intent);
                finish();
                ActivityTransition.swipeRight(getActivity());
            }
        });


        recyclerView = findViewById(R.id.recycle);
        recycle_cat = findViewById(R.id.recycle_cat);

        // A span count of 1 gives one full-width column.
        recyclerViewLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        // The listener's callbacks drive the loading dialog: started shows it, while completed and
        // fail both ask for the delayed dismiss.
        new DownloadMoreAppCatFromServer(getActivity(), new DownloadMoreAppCatFromServer.OnTaskStateListner() {

            @Override
            public void onTaskCompleted() {
                // The strip's layout manager and adapter are set here on completion, not in
                // onCreate, so the strip stays empty until the categories are stored.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recycle_cat.setLayoutManager(linearLayoutManager);
                CatAdapter catAdapter = new CatAdapter(getActivity(), DatabaseAdapter.getCatAppdata(getActivity()));
                recycle_cat.setAdapter(catAdapter);
                // The dismiss waits one second, so if the next download reports its start within
                // that time, its show cancels this dismiss and the dialog stays up across both
                // downloads.
                dismissFetchDataDialog();
                // Opens with the first category's apps when at least one category is stored.
                if (DatabaseAdapter.getCatAppdata(getActivity()).size() > 0) {
                    getMoreAppItem(DatabaseAdapter.getCatAppdata(getActivity()).get(0));
                }

            }

            @Override
            public void onTaskRunning() {

            }

            @Override
            public void onTaskFail(String msg) {
                dismissFetchDataDialog();
            }

            @Override
            public void onTaskStarted() {
                showFetchDataDialog();
            }
        });

    }

    /**
     * Fetches and shows the apps of one category. Each completed call builds a new MoreAppAdapter,
     * so the list shows the last category whose download completed. Completion and failure both
     * end in the delayed dismiss.
     */
    private void getMoreAppItem(CatAppDataBeans catAppDataBeans) {

        new DownloadMoreAppFromServer(getActivity(), catAppDataBeans, new DownloadMoreAppFromServer.OnTaskStateListner() {

            @Override
            public void onTaskCompleted() {
                // Stored apps are looked up by the category id; with none stored, the list is
                // hidden rather than left showing the previous category.
                if (DatabaseAdapter.getAppdata(getActivity(),catAppDataBeans.getCategoryid()).size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    moreAppAdapter = new MoreAppAdapter(getActivity(), DatabaseAdapter.getAppdata(getActivity(), catAppDataBeans.getCategoryid()));
                    recyclerView.setAdapter(moreAppAdapter);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
                dismissFetchDataDialog();

            }

            @Override
            public void onTaskRunning() {

            }

            @Override
            public void onTaskFail(String msg) {
                // The server reports a category with no apps as a failure: hide the list too.
                recyclerView.setVisibility(View.GONE);
                dismissFetchDataDialog();
            }

            @Override
            public void onTaskStarted() {
                showFetchDataDialog();
            }
        });
    }


    /**
     * Not cancelable, so back and outside taps leave it up, and only dismissFetchDataDialog or
     * onDestroy close it. The transparent background leaves just the loading animation visible.
     */
    public void initFetchDataDialog() {
        fetchDataDialog = new Dialog(getActivity());
        fetchDataDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fetchDataDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        fetchDataDialog.setContentView(R.layout.load_data_dialog);

        LottieAnimationView loading = fetchDataDialog.findViewById(R.id.loading);
        loading.setAnimationFromJson(CommonUtilities.readJSONFromAsset(getActivity(), "loading"), "loading");
        loading.playAnimation();

        fetchDataDialog.setCancelable(false);
    }

    /**
     * If the dialog was never built, it is built here and the call repeats once, now reaching
     * show. A dismiss still waiting is cancelled, so the dialog stays up for this download, and a
     * download that ends after the screen is destroyed shows nothing.
     */
    public void showFetchDataDialog() {
        if (fetchDataDialog != null) {
            handler.removeCallbacksAndMessages(null);
            if (!isDestroyed()) {
                fetchDataDialog.show();
            }
        } else {
            initFetchDataDialog();
            showFetchDataDialog();
        }
    }

    /**
     * Does nothing while the dialog is null. Example: a dismiss asked for at 0 ms followed by a
     * show at 500 ms leaves the dialog open, because the show removes the pending dismiss.
     */
    public void dismissFetchDataDialog() {

        if (fetchDataDialog != null) {
            // dismiss the loading dialog after a one second delay
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The check runs when the delay ends, not when the dismiss was requested. A
                    // show in between cancels this dismiss.
                    if (fetchDataDialog.isShowing()) {
                        fetchDataDialog.dismiss();
                    }
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog with the screen, so its window does not leak.
        handler.removeCallbacksAndMessages(null);
        fetchDataDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Opens ApposelfActivity without finishing this screen, so back returns here.
        if (view.getId() == R.id.txt_appotools) {
            startActivity(new Intent(getActivity(), ApposelfActivity.class));
            ActivityTransition.swipeLeft(getActivity());

        }
    }


    /**
     * An inner class, not a static one, so a tap on a category can call the enclosing activity's
     * getMoreAppItem.
     */
    public class CatAdapter extends RecyclerView.Adapter<CatAdapter.ViewHolder> {
        private Context mContext;
        ArrayList<CatAppDataBeans> arrayList;
        private Activity activity;
        Display display;
        int height;
        int width;
        int w;


        public CatAdapter(Context context, ArrayList<CatAppDataBeans> arrayList) {
            this.mContext = context;
            this.arrayList = arrayList;
            // The context must be an Activity, or this cast throws ClassCastException.
            this.activity = (Activity) context;
            this.display = this.activity.getWindowManager().getDefaultDisplay();
            this.height = this.display.getHeight();
            this.width = this.display.getWidth();
            // Integer arithmetic giving 28 percent of the screen width; for example, 1080 px gives
            // 30240 / 100 = 302.
            this.w = ((this.width * 28) / 100);


        }

        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moreapp_cat_layout, parent, false);
            // Replaces the constructor's context with the parent's context.
            mContext = parent.getContext();
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Any exception while binding is printed, and the row keeps whatever it showed before.
            try {

                final CatAppDataBeans catAppDataBeans = arrayList.get(position);
                holder.text.setText(catAppDataBeans.getName());
                holder.ll_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reloads the app list for the tapped category; the catch above does not
                        // cover this later click.
                        getMoreAppItem(catAppDataBeans);

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as item ids.
            return position;
        }


        /**
         * Each position is its own view type, so a holder is reused only for the same position.
         */
        public int getItemViewType(int position) {
            return position;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private final LinearLayout ll_root;
            private TextView text;

            public ViewHolder(View view) {
                super(view);


                ll_root = view.findViewById(R.id.ll_root);
                text = view.findViewById(R.id.txt_catName);

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only a launch with the exit extra set to true reaches the exit dialog.
        if (exit) {
            showExitDialog(getActivity());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds a fresh dialog on every call, with a loading animation and an ad area. It is not
     * cancelable, so only its two buttons close it.
     */
    public void showExitDialog(final Context mContext) {
        final Dialog alertDialogBuilder = new Dialog(getActivity());
        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialogBuilder.getWindow().setBackgroundDrawableResource(R.drawable.round_corner_bg_10);
        alertDialogBuilder.setContentView(R.layout.exit_dialog);

        LottieAnimationView loading = alertDialogBuilder.findViewById(R.id.loading);
        loading.setAnimationFromJson(CommonUtilities.readJSONFromAsset(getActivity(), "loading"), "loading");
        loading.playAnimation();

        final TextView noBtn = alertDialogBuilder.findViewById(R.id.btnNo);
        TextView yesBtn = alertDialogBuilder.findViewById(R.id.btnYes);


        RelativeLayout adContainerView = alertDialogBuilder.findViewById(R.id.adContainerView);
        // Both ad calls are given the same container.
        new AddOptimization().showAppoToolsApp(getActivity(), adContainerView, false, null);

        new AddOptimization().displayNative(getActivity(), adContainerView, false, new AddOptimization.OnAdsListner() {
            @Override
            public void onAdsLoaded() {

            }

            @Override
            public void onAdsFailedToLoad(int i) {

            }

            @Override
            public void onAdsDismissed() {

            }
        });


        noBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // No returns to home and finishes this screen.
                alertDialogBuilder.dismiss();
                alertDialogBuilder.cancel();

                startActivity(new Intent(getActivity(), home.class));
                getActivity().finish();
                ActivityTransition.swipeRight(getActivity());


            }
        });


        yesBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Yes finishes this screen only, without starting another.
                alertDialogBuilder.dismiss();

                getActivity().finish();


            }
        });
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();
    }
}
