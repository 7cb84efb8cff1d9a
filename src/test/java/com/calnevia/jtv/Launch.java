/*
 * Prints, rather than asserts, the activity title and each station row as name | description; it
 * fails only if setup or a view lookup throws.
 */
package com.calnevia.jtv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The app's start on Robolectric (the Android host here): runs MainActivity and prints its screen.
// mvn test -Dtest=Launch
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println("== " + activity.getTitle());
        RecyclerView list = activity.findViewById(R.id.stations_recycler_view);
        // getChildCount counts only the rows RecyclerView has laid out, so rows off screen are not
        // printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.stationTextView)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.descriptionTextView)).getText());
        }
    }
}
