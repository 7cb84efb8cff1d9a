/*
 * Robolectric tests that start MainActivity and drive its station list, menu, settings and about
 * screens. They check which fragment fills the container, which intent is started, and what is
 * written to default shared preferences. The helpers idle the main looper after each action
 * because fragment commits and posted work run only then. Tests that change the default locale are
 * undone by restoreLocale.
 */
package com.calnevia.jtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calnevia.jtv.fragments.AboutFragment;
import com.calnevia.jtv.fragments.NewStationsFragment;
import com.calnevia.jtv.fragments.PrivacyFragment;
import com.calnevia.jtv.fragments.SettingsFragment;
import com.calnevia.jtv.fragments.StationFragment;
import com.calnevia.jtv.helpers.MenuHelper;
import com.calnevia.jtv.helpers.SettingsServices;
import com.calnevia.jtv.model.Station;
import com.renravel.persiantvfinal.NewPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own MainActivity that has
     * been created, started and resumed.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    /**
     * Captured before any test body runs, so restoreLocale can undo a Locale.setDefault call made
     * by the test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private Fragment shown() {
        // Runs pending main-thread work first, because a committed fragment transaction takes
        // effect only then.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles afterwards so a fragment change or any work posted by the click is finished before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Taps a station row; the ad stand-in closes when the main looper runs
    private Intent tap(int row) {
        RecyclerView list = activity.findViewById(R.id.stations_recycler_view);
        list.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the tap started no activity, for example when it put a fragment in the
        // container instead.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startsOnTheStationList() {
        RecyclerView list = activity.findViewById(R.id.stations_recycler_view);
        // The exact rows, in order, that the app shows at start; the child count must match, so no
        // other row may be on screen.
        String[] names = {"شبکه یک", "شبکه خبر", "شبکه نمایش", "شبکه ورزش", "شبکه مستند"};
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.stationTextView)).getText());
        assertEquals("شبکه سراسری", ((TextView) list.getChildAt(0).findViewById(R.id.descriptionTextView)).getText());
        assertEquals(View.GONE, text(R.id.noItemsTextView).getVisibility());
        // Start-up writes the tele server address under this key; NewPlayerActivityTest overwrites
        // the same key to point at its own server.
        assertEquals("http://127.0.0.1:8090/tele",
                PreferenceManager.getDefaultSharedPreferences(activity).getString("tele_server", null));
    }

    @Test
    public void emptyListShowsNoItems() {
        // A list fragment built from an empty list, with no back stack entry; the empty-state text
        // must then be visible.
        MenuHelper.replaceFragment(activity, NewStationsFragment.getInstance(new ArrayList<Station>()), "NewStationsFragment", false);
        shown();
        assertEquals(View.VISIBLE, text(R.id.noItemsTextView).getVisibility());
    }

    @Test
    public void menuOpensSettingsAndAboutAndBackReturns() {
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertTrue(shown() instanceof SettingsFragment);
        // Back from settings must leave the station list in the container again.
        click(R.id.back_button);
        assertTrue(shown() instanceof NewStationsFragment);
        shadowOf(activity).clickMenuItem(R.id.about);
        assertTrue(shown() instanceof AboutFragment);
    }

    @Test
    public void tapOpensThePlayerWhenTamashaIsOn() {
        Intent intent = tap(0);
        assertEquals(NewPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The station reaches the player as a serialized Station in the current_station extra, so
        // Station has to stay Serializable.
        assertEquals("شبکه یک", ((Station) intent.getSerializableExtra("current_station")).name);
    }

    @Test
    public void tamashaOffRoutesByCountry() {
        SettingsServices.setServices(false, null);
        Locale.setDefault(Locale.US);
        // With tamasha off and a US locale, the tap starts no activity and shows the station in
        // StationFragment instead.
        assertNull(tap(0));
        assertTrue(shown() instanceof StationFragment);
        // This asserts row 0's description, as checked in startsOnTheStationList, not its name.
        assertEquals("شبکه سراسری", text(R.id.stationTextView).getText());
        click(R.id.back_button);
        assertTrue(shown() instanceof NewStationsFragment);

        Locale.setDefault(new Locale("fa", "IR"));
        // The same station with an IR country goes to the player even though tamasha is still off.
        assertEquals(NewPlayerActivity.class.getName(), tap(0).getComponent().getClassName());
    }

    @Test
    public void typeSixAndWebPagesOpenOutside() {
        Intent typeSix = tap(3);
        // Row 3 sends its stream URL to an outside app as ACTION_VIEW rather than to the player;
        // row 4 opens a web page the same way.
        assertEquals(Intent.ACTION_VIEW, typeSix.getAction());
        assertEquals("https://live.tv.example/varzesh/index.m3u8", typeSix.getDataString());
        Intent web = tap(4);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.tv.example/mostanad", web.getDataString());
    }

    @Test
    public void settingsHighlightsAndSavesQuality() {
        // Stored before opening settings, so the screen must start with high highlighted, and
        // opening it must not toast.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("quality", 2).apply();
        shadowOf(activity).clickMenuItem(R.id.settings);
        shown();
        int blue = activity.getResources().getColor(R.color.lightBlue);
        int white = activity.getResources().getColor(R.color.white);
        assertEquals(blue, text(R.id.high_text_view).getCurrentTextColor());
        assertNull(ShadowToast.getLatestToast());

        click(R.id.lowRelativeLayout);
        // The default of 1 means this passes only if the tap really wrote 0.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("quality", 1));
        assertEquals(blue, text(R.id.low_text_view).getCurrentTextColor());
        assertEquals(white, text(R.id.medium_text_view).getCurrentTextColor());
        assertEquals(white, text(R.id.high_text_view).getCurrentTextColor());
        assertEquals("کیفیت پخش ضعیف انتخاب شد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutSendsMailRatesAndOpensPrivacy() {
        shadowOf(activity).clickMenuItem(R.id.about);
        shown();
        click(R.id.email_button);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The email button starts a chooser that wraps the ACTION_SEND intent, so the mail intent
        // is read from EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click(R.id.rateUsButton);
        // By default Robolectric records a started intent without looking for a handler, so the
        // market link counts as started.
        assertEquals("market://details?id=com.calnevia.jtv", shadowOf(activity).getNextStartedActivity().getDataString());

        // No market app: the Play web page instead
        Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://play.google.com/store/apps/details?id=com.calnevia.jtv"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        // From here startActivity throws for an intent with no handler; only the Play web page has
        // one, so the market link fails and the app must fall back to the web page.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(R.id.rateUsButton);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());

        click(R.id.privacyPolicyButton);
        assertTrue(shown() instanceof PrivacyFragment);
        // The privacy screen must show the whole privacy_text string and make it scroll inside the
        // TextView.
        assertEquals(activity.getString(R.string.privacy_text), text(R.id.privacyTextView).getText().toString());
        assertTrue(text(R.id.privacyTextView).getMovementMethod() instanceof ScrollingMovementMethod);
        // Back must return to the about screen, not to the station list.
        click(R.id.back_button);
        assertTrue(shown() instanceof AboutFragment);
    }
}
