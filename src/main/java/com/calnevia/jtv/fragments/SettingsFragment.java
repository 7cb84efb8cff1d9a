/*
 * Lets the user choose one of three quality rows (low, medium, high), stored as 0, 1 or 2 under
 * "quality" in the default SharedPreferences. onCreateView reads the stored value, defaulting to
 * 1, and highlights its row. It also routes each row's tap to selectLayoutWithIndex, which saves
 * the index, recolors the three labels and shows a toast. The firstVisit flag keeps the opening
 * call from showing a toast. StationsAdapter reads the same key.
 */
package com.calnevia.jtv.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calnevia.jtv.R;

public class SettingsFragment extends Fragment {

    private RelativeLayout lowRelativeLayout;
    private RelativeLayout mediumRelativeLayout;
    private RelativeLayout highRelativeLayout;
    private ImageView backButton;

    /**
     * Per instance, so every newly created fragment starts without a toast on its opening
     * highlight.
     */
    private Boolean firstVisit = true;

    public SettingsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        lowRelativeLayout = view.findViewById(R.id.lowRelativeLayout);
        mediumRelativeLayout = view.findViewById(R.id.mediumRelativeLayout);
        highRelativeLayout = view.findViewById(R.id.highRelativeLayout);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        int quality = sharedPreferences.getInt("quality", 1);
        // This call also writes the value back through setQuality, so an unset key is stored as 1
        // once the screen is opened.
        selectLayoutWithIndex(quality);


        lowRelativeLayout.setOnClickListener(v -> selectLayoutWithIndex(0));
        mediumRelativeLayout.setOnClickListener(v -> selectLayoutWithIndex(1));
        highRelativeLayout.setOnClickListener(v -> selectLayoutWithIndex(2));


        backButton = view.findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> getFragmentManager().popBackStack());


        return view;
    }

    /**
     * Saves first, then colors the chosen label lightBlue and the other two white. An index
     * outside 0..2 is still saved but leaves the colors unchanged and shows no toast.
     */
    private void selectLayoutWithIndex(int index) {

        setQuality(index);
        TextView lowTextView = lowRelativeLayout.findViewById(R.id.low_text_view);
        TextView mediumTextView = mediumRelativeLayout.findViewById(R.id.medium_text_view);
        TextView highTextView = highRelativeLayout.findViewById(R.id.high_text_view);


        if (index == 0) {
            if(!firstVisit)
                Toast.makeText(getActivity(),"کیفیت پخش ضعیف انتخاب شد.", Toast.LENGTH_SHORT).show();
            lowTextView.setTextColor(getResources().getColor(R.color.lightBlue));
            mediumTextView.setTextColor(getResources().getColor(R.color.white));
            highTextView.setTextColor(getResources().getColor(R.color.white));
        } else if (index == 1) {
            if(!firstVisit)
                Toast.makeText(getActivity(),"کیفیت پخش متوسط انتخاب شد.", Toast.LENGTH_SHORT).show();
            lowTextView.setTextColor(getResources().getColor(R.color.white));
            mediumTextView.setTextColor(getResources().getColor(R.color.lightBlue));
            highTextView.setTextColor(getResources().getColor(R.color.white));
        } else if (index == 2) {
            if(!firstVisit)
                Toast.makeText(getActivity(),"کیفیت پخش عالی انتخاب شد.", Toast.LENGTH_SHORT).show();
            lowTextView.setTextColor(getResources().getColor(R.color.white));
            mediumTextView.setTextColor(getResources().getColor(R.color.white));
            highTextView.setTextColor(getResources().getColor(R.color.lightBlue));

        }
        // Cleared after the first call, so only taps made after the view is built produce toasts.
        firstVisit = false;
    }


    private void setQuality(int index) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
        // later getInt sees the new index.
        sharedPreferences.edit().putInt("quality", index).apply();
    }
}
