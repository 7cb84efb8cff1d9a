package com.calnevia.jtv;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.calnevia.jtv.fragments.AboutFragment;
import com.calnevia.jtv.fragments.NewStationsFragment;
import com.calnevia.jtv.fragments.SettingsFragment;
import com.calnevia.jtv.helpers.MenuHelper;
import com.calnevia.jtv.helpers.SettingsServices;
import com.calnevia.jtv.model.Station;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Stations and service settings from the app's channel data
        ArrayList<Station> stations = new ArrayList<>();
        // The "\A" delimiter makes the Scanner return the whole file as one string. An empty file
        // makes next() throw, which ends up in the catch below.
        try (InputStream in = getResources().openRawResource(R.raw.channels)) {
            JSONObject channels = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // This runs on every create, rotation included, so these values are set again even
            // when the list fragment is restored rather than made anew.
            SettingsServices.setServices(channels.getBoolean("tamasha"), channels.getString("gl_router"));
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString("tele_server", channels.getString("tele_server")).apply();
            JSONArray list = channels.getJSONArray("stations");
            // A station missing any of the six keys, or with a non-integer type, throws and stops
            // the whole start; no partial list is kept.
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                Station station = new Station();
                station.id = item.getString("id");
                station.name = item.getString("name");
                station.desc = item.getString("desc");
                station.logoURL = item.getString("logoURL");
                station.streamURL = item.getString("streamURL");
                station.type = item.getInt("type");
                stations.add(station);
            }
        } catch (Exception e) {
            // Any read or parse failure ends the start here instead of showing an empty list.
            throw new IllegalStateException("res/raw/channels.json", e);
        }

        // After a recreate the fragment manager restores whatever was shown, so only a first start
        // adds the list. It is not on the back stack, so Back from it leaves the activity.
        if (savedInstanceState == null)
            MenuHelper.replaceFragment(this, NewStationsFragment.getInstance(stations), "NewStationsFragment", false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings and About go on the back stack, so Back returns to the list.
        if (item.getItemId() == R.id.settings) {
            MenuHelper.replaceFragment(this, new SettingsFragment(), "SettingsFragment", true);
            return true;
        } else if (item.getItemId() == R.id.about) {
            MenuHelper.replaceFragment(this, new AboutFragment(), "AboutFragment", true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
