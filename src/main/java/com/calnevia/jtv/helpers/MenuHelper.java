/*
 * Swaps whatever fragment fills the activity's container view for the given one under a tag, and
 * optionally records the swap on the back stack under that same tag.
 */
package com.calnevia.jtv.helpers;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.calnevia.jtv.R;

public class MenuHelper {

    public static void replaceFragment(FragmentActivity activity, Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment, tag);
        if (addToBackStack)
            transaction.addToBackStack(tag);
        // commit only schedules the change, so callers see the new fragment once the main looper
        // has run.
        transaction.commit();
    }
}
