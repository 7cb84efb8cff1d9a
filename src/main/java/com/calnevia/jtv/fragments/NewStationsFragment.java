/*
 * Shows a list of stations handed in through the fragment's arguments. getInstance puts the list
 * into a Bundle. onCreateView reads it back through initArguments, builds a StationsAdapter over
 * it, and shows or hides the empty-state label. The arguments must be set before the view is
 * created, because the adapter is built from stationsList at that moment.
 */
package com.calnevia.jtv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevia.jtv.R;
import com.calnevia.jtv.adapters.StationsAdapter;
import com.calnevia.jtv.model.Station;

import java.util.ArrayList;

public class NewStationsFragment extends Fragment {
    /**
     * Bundle key for the station list; getInstance and initArguments must use the same key.
     */
    private static final String ARG_MEDIA_STATIONS = "com.jjtech.persiantv.fragments.ARG_MEDIA_STATIONS";

    private RecyclerView recyclerView;
    private TextView noItemsTextView;
    private GridLayoutManager layoutManager;
    /**
     * Starts empty, so with no arguments the screen shows the empty-state label instead of
     * failing.
     */
    private ArrayList<Station> stationsList = new ArrayList<>();
    private StationsAdapter stationsAdapter;

    public NewStationsFragment() {
        // Required empty public constructor
    }


    /**
     * The list is stored with putSerializable, so every Station in it must be serializable for the
     * fragment's state to be saved and restored.
     */
    public static NewStationsFragment getInstance(ArrayList<Station> stations) {

        Bundle args = new Bundle();
        NewStationsFragment fragment = new NewStationsFragment();
        args.putSerializable(ARG_MEDIA_STATIONS, stations);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        initArguments();

        View view = inflater.inflate(R.layout.fragment_new_stations, container, false);

        recyclerView =
                view.findViewById(R.id.stations_recycler_view);
        noItemsTextView = view.findViewById(R.id.noItemsTextView);

        recyclerView.setHasFixedSize(true);

        // This grid manager is replaced a few lines below by a vertical LinearLayoutManager, so
        // the list actually displays as a single column.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);


        stationsAdapter = new StationsAdapter(stationsList, getActivity());
        stationsAdapter.setStations(stationsList);


        // The empty-state label is decided only once, here; later changes to the adapter's list do
        // not update it.
        if (stationsList.isEmpty()) {
            noItemsTextView.setVisibility(View.VISIBLE);
        } else {
            noItemsTextView.setVisibility(View.GONE);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(stationsAdapter);



        initObservers();
        return view;
    }


    private void initObservers() {

    }

    /**
     * Keeps the empty default unless the key is present. The unchecked cast throws
     * ClassCastException if the stored value is not an ArrayList.
     */
    private void initArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey(ARG_MEDIA_STATIONS)) {
                stationsList = (ArrayList<Station>) arguments.getSerializable(ARG_MEDIA_STATIONS);
            }
        }
    }
}
