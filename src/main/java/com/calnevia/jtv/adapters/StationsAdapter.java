/*
 * Binds a list of Station objects to RecyclerView rows and turns a tap on a row into navigation.
 * onBindViewHolder fills in the name, description and logo, and on the first bind it creates the
 * shared interstitial ad and starts loading it. A tap calls playRadio. That either opens the
 * stream URL in an external viewer, or shows the interstitial if it is loaded and then launches
 * the player activity, a view intent or a StationFragment, based on stored preferences and
 * SettingsServices. All rows share the one ad field, and its listener is replaced every time the
 * ad is shown.
 */
package com.calnevia.jtv.adapters;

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
import com.calnevia.jtv.R;
import com.calnevia.jtv.fragments.StationFragment;
import com.calnevia.jtv.helpers.MenuHelper;
import com.calnevia.jtv.helpers.SettingsServices;
import com.calnevia.jtv.model.Station;

import java.util.ArrayList;

public class StationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list. The positions given to onBindViewHolder and playRadio index into it, so any
     * change to it should go through setStations so that rows are rebound.
     */
    private ArrayList<Station> stations;
    /**
     * Host used for inflating, resource lookup, Glide, preferences and starting intents. The
     * fragment branch of playRadio casts it to FragmentActivity, so it must be one when that path
     * can run.
     */
    private Activity activity;


    /**
     * Created lazily on the first bind and reused by every row. playRadio dereferences it, which
     * depends on a row having been bound before it can be tapped.
     */
    public InterstitialAd mInterstitialAd;


    public StationsAdapter(ArrayList<Station> myDataset, Activity activity) {
        this.stations = myDataset;
        this.activity = activity;
    }

    /**
     * Keeps the given list reference without copying it, then redraws every row.
     */
    public void setStations(ArrayList<Station> stations) {
        this.stations = stations;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.station_cell_relative_layout, parent, false);

        return new ViewHolder(v);
    }

    /**
     * Resolves a drawable name to its resource ID in the app package. Resources.getIdentifier
     * returns 0 when no drawable has that name.
     */
    public int getImageId(String name) {
        return activity.getResources().getIdentifier(name , "drawable", activity.getPackageName());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder vh = (ViewHolder) holder;


        // Only the first bind builds the ad, so scrolling never creates more ad objects.
        if(mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mInterstitialAd.loadAd(new AdRequest.Builder().build());

            // Until the first show, this listener retries loading after any failure. playRadio
            // later installs its own listener in place of this one.
            mInterstitialAd.setAdListener(new AdListener() {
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


        // The click uses the position captured at bind time. That stays correct while list changes
        // go through setStations, whose notifyDataSetChanged rebinds the visible rows.
        vh.rootView.setOnClickListener(view -> playRadio(position));


        Station current = stations.get(position);
        vh.radioName.setText(current.name);
        vh.radioDescription.setText(current.desc);

        // Clears the recycled view's previous logo so it does not linger while the new image
        // loads.
        vh.imageView.setImageDrawable(null);

        // A logoURL containing "http" loads from the network, with the app logo as placeholder and
        // error image. Any other string is treated as a drawable name: "abc" loads R.drawable.abc
        // through getImageId.
        if (current.logoURL.contains("http")) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.logo);
            options.error(R.drawable.logo);
            Glide.with(activity).setDefaultRequestOptions(options).load(current.logoURL).into(vh.imageView);
        } else {
            RequestOptions options = new RequestOptions();
            Glide.with(activity).setDefaultRequestOptions(options).load(getImageId(current.logoURL)).into(vh.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }


    /**
     * Caches the cell's image and two text views. rootView is the whole inflated cell and is the
     * view that receives the click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout relativeLayout;
        public ImageView imageView;
        public TextView radioName;
        public TextView radioDescription;
        public View rootView;

        public ViewHolder(View v) {
            super(v);

            imageView = v.findViewById(R.id.stationImageView);
            radioName = v.findViewById(R.id.stationTextView);
            radioDescription = v.findViewById(R.id.descriptionTextView);

            rootView = v;
        }
    }




    /**
     * Decides what a tap on position pos does. A streamURL containing "www" or "google" is opened
     * with a plain view intent and no ad. Otherwise, if the interstitial is loaded it is shown
     * first and navigation waits for onAdClosed; if it is not loaded, navigation happens at once.
     */
    private void playRadio(final int pos) {

        if (stations.get(pos).streamURL.contains("www") || stations.get(pos).streamURL.contains("google")) {

            Intent urlIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(stations.get(pos).streamURL));
            activity.startActivity(urlIntent);

        } else {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            int quality = sharedPreferences.getInt("quality", 1);
            // Defaults to true when the key has never been written.
            boolean isDownloaded = sharedPreferences.getBoolean("isDownloaded", true);


            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();

                // Replaces the listener set at bind time. The navigation below runs only after the
                // user closes the ad, and it first starts loading the next ad.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());

                        Intent intent;
                        // Stations of type 6 open their streamURL with a generic view intent.
                        // Every other type goes to NewPlayerActivity with the Station passed as
                        // the "current_station" extra.
                        if (stations.get(pos).type != 6) {
                            intent = new Intent(activity, NewPlayerActivity.class);
                            intent.putExtra("current_station", stations.get(pos));
                        } else
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stations.get(pos).streamURL));

                        // The intent starts directly when isDownloaded and isTamashaEnabled are
                        // both true. If either is false, it starts only when getCode() equals
                        // "IR"; otherwise a StationFragment carrying the description is shown
                        // through MenuHelper.replaceFragment instead.
                        if (!isDownloaded || !SettingsServices.isTamashaEnabled()) {
                            if(SettingsServices.getCode().equals("IR")) {
                                activity.startActivity(intent);
                            } else {
                                StationFragment stationFragment = new StationFragment();
                                Bundle args = new Bundle();
                                args.putString("stationDescription", stations.get(pos).desc);
                                stationFragment.setArguments(args);

                                MenuHelper.replaceFragment((FragmentActivity) activity,stationFragment, "StationFragment", true);


                            }

                        }
                        else {

                            activity.startActivity(intent);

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
            } else {

                // Same decision as in onAdClosed above, made right away because no ad is ready. A
                // change to either branch should be mirrored in the other.
                Intent intent;
                if (stations.get(pos).type != 6) {
                    intent = new Intent(activity, NewPlayerActivity.class);
                    intent.putExtra("current_station", stations.get(pos));
                } else
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stations.get(pos).streamURL));

                if (!isDownloaded || !SettingsServices.isTamashaEnabled()) {
                    if(SettingsServices.getCode().equals("IR")) {
                        activity.startActivity(intent);
                    } else {
                        StationFragment stationFragment = new StationFragment();
                        Bundle args = new Bundle();
                        args.putString("stationDescription", stations.get(pos).desc);
                        args.putString("stationName", stations.get(pos).desc);
                        stationFragment.setArguments(args);

                        MenuHelper.replaceFragment((FragmentActivity) activity,stationFragment, "StationFragment", true);

                    }

                }
                else {

                    activity.startActivity(intent);

                }

            }


        }
    }

}
