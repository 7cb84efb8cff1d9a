/*
 * Builds the about screen and wires up its four buttons. Back pops the fragment back stack, and
 * email opens a chooser for a prefilled feedback message. Rate opens this app's store listing,
 * falling back to the web page, and privacy swaps in PrivacyFragment through MenuHelper. All
 * wiring happens in onCreateView.
 */
package com.calnevia.jtv.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.calnevia.jtv.R;
import com.calnevia.jtv.helpers.MenuHelper;

public class AboutFragment extends Fragment {

    private Button emailButton, rateUsButton;
    private ImageView backButton;
    private Button privancyPolicyButton;

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_about, container, false);

        emailButton = view.findViewById(R.id.email_button);
        rateUsButton = view.findViewById(R.id.rateUsButton);
        backButton = view.findViewById(R.id.back_button);
        privancyPolicyButton = view.findViewById(R.id.privacyPolicyButton);



        backButton.setOnClickListener(v -> {

            // Pops the latest back-stack entry, which returns to the previous screen when this
            // fragment was added with back-stack recording.
            getFragmentManager().popBackStack();

        });


        emailButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // ACTION_SEND takes EXTRA_EMAIL as a String array. The chooser lists every app
                // that handles the text/html type, so the user picks the mail client.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Review from Persian TV Android");
                emailIntent.setType("text/html");
                startActivity(
                        Intent.createChooser(emailIntent, "نظر خود را ارسال کنید."));

            }
        });

        rateUsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tries the market scheme first, which resolves only when a store app is
                // installed. The flags keep the store out of this app's history and open it as a
                // separate document in its own task.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
            }
        });


        privancyPolicyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Uses getActivity(), so the fragment must still be attached when the button is
                // tapped.
                MenuHelper.replaceFragment(getActivity(), new PrivacyFragment(), "PrivacyFragment", true);

            }
        });


        return view;
    }


}
