/*
 * Binds a RecyclerView list of Station objects to cells that show each station's name, description
 * and logo, and opens the station that is tapped. One interstitial ad is created on the first bind
 * and shared by all cells. When that ad is loaded, a tap shows it and waits until it closes before
 * navigating; otherwise it navigates at once. Navigation either launches NewPlayerActivity with
 * the station, opens the stream URL in an external viewer, or, depending on SettingsServices and
 * the "isDownloaded" preference, replaces the screen with a StationFragment.
 */
package com.renravel.persiantvfinal.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.renravel.persiantvfinal.NewPlayerActivity;
import com.renravel.persiantvfinal.R;
import com.calnevia.jtv.fragments.StationFragment;
import com.calnevia.jtv.helpers.MenuHelper;
import com.calnevia.jtv.helpers.SettingsServices;
import com.calnevia.jtv.model.Station;

import java.util.ArrayList;

public class StationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Station> stations;
    private Activity activity;
    /**
     * Null until the first onBindViewHolder; playRadio relies on that, which holds because taps
     * only come from bound cells.
     */
    public InterstitialAd mInterstitialAd;

    public StationsAdapter(ArrayList<Station> stations, Activity activity) {
        this.stations = stations;
        this.activity = activity;
    }

    /**
     * Replaces the whole list and redraws every cell; the list object is kept, not copied.
     */
    public void setStations(ArrayList<Station> stations) {
        this.stations = stations;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View streamsView = inflater.inflate(R.layout.station_cell_relative_layout, parent, false);
        return new ViewHolder(streamsView);
    }

    /**
     * Looks up a drawable by its resource name and returns 0 when no drawable has that name.
     */
    public int getImageId(String imageName) {
        return activity.getResources().getIdentifier(imageName, "drawable", activity.getPackageName());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        //Ad setup
        if(mInterstitialAd == null){
            // Loads the first ad right away; the failure listener requests another ad after each
            // failed load, so retries go on until one succeeds.
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
               mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        }



        // The listener keeps the position from bind time, so playRadio indexes the list as it was
        // when the cell was bound.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playRadio(position);
            }
        });

        Station station = stations.get(position);
        viewHolder.radioName.setText(station.name);
        viewHolder.radioDescription.setText(station.desc);

        // Clears the recycled cell's previous logo so it does not show while the new one loads.
        viewHolder.imageView.setImageDrawable(null);

        // Logo Image
        if (station.logoURL.contains("http")) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.logo);
            requestOptions.error(R.drawable.logo);
            Glide.with(activity).setDefaultRequestOptions(requestOptions).load(station.logoURL).into(viewHolder.imageView);
        } else {
            RequestOptions requestOptions = new RequestOptions();
            // Otherwise logoURL is taken as the name of a bundled drawable, such as "logo" for
            // R.drawable.logo.
            Glide.with(activity).setDefaultRequestOptions(requestOptions).load(getImageId(station.logoURL)).into(viewHolder.imageView);
        }


    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout relativeLayout;
        public ImageView imageView;
        public TextView radioName;
        public TextView radioDescription;
        public View rootView;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.stationImageView);
            radioName = view.findViewById(R.id.stationTextView);
            radioDescription = view.findViewById(R.id.descriptionTextView);
            rootView = view;

        }
    }

    private void playRadio(final int pos) {
        // Streams whose URL contains "www" or "google" skip the ad and the settings checks and go
        // straight to an external viewer.
        if (!(stations.get(pos).streamURL.contains("www"))&&!(stations.get(pos).streamURL.contains("google"))) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            final int quality = prefs.getInt("quality", 1);
            // "isDownloaded" defaults to true, so with no stored value only isTamashaEnabled
            // decides the first check.
            final boolean isDownloaded = prefs.getBoolean("isDownloaded",true);

            // Showing the ad replaces the bind-time listener with one that navigates on close and
            // starts loading the next ad.
            if(mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
                mInterstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        Intent intent;
                        // Type 6 stations open in an external viewer
                        if(stations.get(pos).type!=6){
                            intent = new Intent(activity, NewPlayerActivity.class);
                            intent.putExtra("current_station", stations.get(pos));
                        } else
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stations.get(pos).streamURL));
                        // A station opens when "isDownloaded" and isTamashaEnabled are both true,
                        // or when SettingsServices.getCode() is "IR"; otherwise the
                        // StationFragment is shown.
                        if(isDownloaded&& SettingsServices.isTamashaEnabled())
                            activity.startActivity(intent);
                        else {
                            if (SettingsServices.getCode().equals("IR"))
                                    activity.startActivity(intent);
                            else {
                                // This fragment gets only the station's description.
                                StationFragment fragment = new StationFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("stationDescription", stations.get(pos).desc);
                                fragment.setArguments(bundle);
                                MenuHelper.replaceFragment((FragmentActivity) activity, fragment, "StationFragment", true);
                            }


                        }

                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                       mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });
            } else{
                // With no loaded ad the same navigation runs at once.
                Intent intent;
                // Type 6 stations open in an external viewer
                if(stations.get(pos).type!=6){
                    intent = new Intent(activity, NewPlayerActivity.class);
                    intent.putExtra("current_station", stations.get(pos));
                } else
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stations.get(pos).streamURL));

                if(isDownloaded&& SettingsServices.isTamashaEnabled())
                    activity.startActivity(intent);
                else {
                    if (SettingsServices.getCode().equals("IR"))
                        activity.startActivity(intent);
                    else {
                        StationFragment fragment = new StationFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("stationDescription", stations.get(pos).desc);
                        // Here the fragment also gets the station's name.
                        bundle.putString("stationName", stations.get(pos).name);
                        fragment.setArguments(bundle);
                        MenuHelper.replaceFragment((FragmentActivity) activity, fragment, "StationFragment", true);
                    }

                }

            }

        } else
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(stations.get(pos).streamURL)));
    }


}
