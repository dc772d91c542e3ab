/*
 * Binds a list of AppDataBeans into RecyclerView rows. Each bind loads four Lottie animations from
 * assets, fills the name, short description, rate and download texts, and has Picasso load the
 * logo from CommonUtilities.getMoreAppImageURL. A tap on a row passes that app's package name to
 * CommonUtilities.getApp together with the adapter's activity.
 */
package com.torvitec.hdk;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.torvitec.hdk.Utils.CommonUtilities;
import com.torvitec.hdk.beans.AppDataBeans;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppAdapter.ViewHolder> {
    ArrayList<AppDataBeans> dataBeans;
    Activity activity;

    public MoreAppAdapter(Activity activity, ArrayList<AppDataBeans> dataBeans) {
        this.dataBeans = dataBeans;
        this.activity = activity;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; its views are looked up once per
     * holder here.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        ImageView imageView;
        public TextView title, desc, rate, download;

        private final LottieAnimationView img;
        private final LottieAnimationView img3;
        private final LottieAnimationView rating;
        private final LottieAnimationView outer_round;

        FrameLayout fl_main_row;


        public ViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.img);
            img3 = v.findViewById(R.id.img3);
            rating = v.findViewById(R.id.rating);
            outer_round = v.findViewById(R.id.outer_round);
            title = v.findViewById(R.id.title);
            desc = v.findViewById(R.id.disc);
            rate = v.findViewById(R.id.rate);
            download = v.findViewById(R.id.download);
            imageView = v.findViewById(R.id.logo);
            fl_main_row = v.findViewById(R.id.fl_main_row);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        // The animations are read from assets again on every bind, not once per holder.
        holder.outer_round.setAnimationFromJson(CommonUtilities.readJSONFromAsset(activity, "outer_round"), "outer_round");
        holder.outer_round.playAnimation();

        holder.rating.setAnimationFromJson(CommonUtilities.readJSONFromAsset(activity, "rating"), "rating");
        holder.rating.playAnimation();
        holder.img3.setAnimationFromJson(CommonUtilities.readJSONFromAsset(activity, "ic_download"), "download");
        holder.img3.playAnimation();
        holder.img.setAnimationFromJson(CommonUtilities.readJSONFromAsset(activity, "ic_ad"), "ic_ad");
        holder.img.playAnimation();

        // Set after playAnimation: the ad badge runs at half speed and the outer ring at 0.3 of
        // normal speed.
        holder.img.setSpeed(0.5f);
        holder.outer_round.setSpeed(0.3f);

        holder.title.setText(dataBeans.get(position).getApp_name());
        holder.desc.setText(dataBeans.get(position).getShort_disc());
        holder.rate.setText(dataBeans.get(position).getRate());
        holder.download.setText(dataBeans.get(position).getDownload());
        // The placeholder drawable shows until Picasso delivers the logo, so a recycled row shows
        // it instead of the previous app's logo.
        Picasso.with(activity).load(CommonUtilities.getMoreAppImageURL(dataBeans.get(position))).placeholder(R.drawable.ic_appotool).into(holder.imageView);


        holder.fl_main_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the position captured when the row was bound.
                CommonUtilities.getApp(activity, dataBeans.get(position).getPackage_name());

            }
        });

    }


    @Override
    public MoreAppAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's activity and attaches to the parent only at layout time.
        View v = LayoutInflater.from(activity).inflate(R.layout.more_app_item_row, parent, false);
        return new MoreAppAdapter.ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }
}
