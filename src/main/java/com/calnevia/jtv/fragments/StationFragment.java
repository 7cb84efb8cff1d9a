/*
 * Shows the station description passed under "stationDescription" in the arguments, with a back
 * button that pops the fragment back stack.
 */
package com.calnevia.jtv.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnevia.jtv.R;

public class StationFragment extends Fragment {

    private TextView stationTextView;
    private ImageView backButton;

    public StationFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_station, container, false);
        stationTextView = view.findViewById(R.id.stationTextView);
        backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> getFragmentManager().popBackStack());


        // StationsAdapter supplies these arguments. Without them the text view keeps its layout
        // text; if the key is missing, getString returns null, which TextView shows as empty.
        Bundle arguments = getArguments();
        if (arguments != null) {
            stationTextView.setText(arguments.getString("stationDescription"));
        }
        return view;
    }

}
