/*
 * Shows the privacy text in a scrollable TextView, with a back button that pops the fragment back
 * stack.
 */
package com.calnevia.jtv.fragments;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnevia.jtv.R;

public class PrivacyFragment extends Fragment {

    private ImageView backButton;

    public PrivacyFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_privacy, container, false);

        backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> getFragmentManager().popBackStack());

        TextView textView = view.findViewById(R.id.privacyTextView);
        // Lets the TextView scroll text longer than its own height by itself, without a
        // surrounding ScrollView.
        textView.setMovementMethod(new ScrollingMovementMethod());

        return view;
    }
}
