/*
 * Robolectric tests for NewPlayerActivity, each launched with a Station in the current_station
 * extra. They cover its controls, direct playback, and link lookup through a local LinkServer for
 * type 3 and type 5 stations, and what happens when the lookup fails. NOBODY is the loopback
 * address on port 1; the tests use it as the stream host and expect link requests to it to fail.
 * Lookups and the player run off the main thread, so tests wait with idleUntil instead of
 * asserting at once.
 */
package com.renravel.persiantvfinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnevia.jtv.helpers.SettingsServices;
import com.calnevia.jtv.model.Station;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import linkserver.LinkServer;

@RunWith(RobolectricTestRunner.class)
public class NewPlayerActivityTest {

    private static final String NOBODY = "http://127.0.0.1:1";
    private HttpServer server;

    @After
    public void stopServer() {
        // Null in tests that never start a link server.
        if (server != null)
            server.stop(0);
    }

    private NewPlayerActivity play(int type, String streamURL) {
        Station station = new Station();
        station.id = "7";
        station.name = "شبکه آزمون";
        station.desc = "توضیح";
        station.logoURL = "logo";
        station.streamURL = streamURL;
        station.type = type;
        Intent intent = new Intent().putExtra("current_station", station);
        // setup takes the activity through create, start and resume, so playback or the link
        // lookup has already begun when play returns.
        return Robolectric.buildActivity(NewPlayerActivity.class, intent).setup().get();
    }

    private String linkServer() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from the bound
        // address.
        server = LinkServer.start(0);
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // The link download and the player run on other threads: move the main looper's clock in small steps
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 30000 rounds of 10 ms looper time plus 1 ms real sleep, which gives background
        // threads time to finish and post back; the final assert fails the test if done never
        // became true.
        for (int i = 0; i < 30000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String playing(NewPlayerActivity activity) {
        Player player = ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
        // Empty when no player exists yet, so a startsWith check keeps waiting instead of
        // throwing.
        return player == null ? "" : player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    @Test
    public void playerControls() {
        NewPlayerActivity activity = play(1, NOBODY + "/live.m3u8");
        assertEquals("شبکه آزمون", ((TextView) activity.findViewById(R.id.channel_name_textView)).getText());
        assertEquals("توضیح", ((TextView) activity.findViewById(R.id.description_textView)).getText());
        Player player = ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
        // A type 1 station's stream URL is played as given, with no lookup.
        assertEquals(NOBODY + "/live.m3u8", playing(activity));

        View playButton = activity.findViewById(R.id.pause_play_button);
        assertTrue(player.getPlayWhenReady());
        playButton.performClick();
        // Each press of the button toggles playWhenReady.
        assertFalse(player.getPlayWhenReady());
        playButton.performClick();
        assertTrue(player.getPlayWhenReady());

        View screen = activity.findViewById(R.id.constrraint_layout);
        screen.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_view).getVisibility());
        assertEquals(View.VISIBLE, playButton.getVisibility());
        screen.performClick();
        // A second tap hides the top bar as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.top_view).getVisibility());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        ((SeekBar) activity.findViewById(R.id.volume_seek_bar)).setProgress(100);
        // Setting the seek bar to 100 must raise the music stream to its maximum, whatever that
        // maximum is.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        activity.findViewById(R.id.close_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unservedStreamEndsInTryLater() throws Exception {
        NewPlayerActivity activity = play(1, NOBODY + "/live.m3u8");
        // Type 1 needs no lookup, so this toast comes from the player failing to load the unserved
        // stream.
        idleUntil(() -> activity.getString(R.string.try_later).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void teleLinkIsResolvedThenPlayed() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("tele_server", linkServer() + "/tele").apply();
        NewPlayerActivity activity = play(3, NOBODY + "/tele.m3u8");
        // LinkServer replies with the stream URL plus a token query, and the player must switch to
        // that resolved link.
        idleUntil(() -> playing(activity).startsWith(NOBODY + "/tele.m3u8?token="));
    }

    @Test
    public void glLinkIsResolvedThenPlayed() throws Exception {
        // Type 5 stations take the router from SettingsServices instead of preferences.
        SettingsServices.setServices(true, linkServer() + "/gl");
        NewPlayerActivity activity = play(5, NOBODY + "/gl.m3u8");
        idleUntil(() -> playing(activity).startsWith(NOBODY + "/gl.m3u8?token="));
    }

    @Test
    public void noPlayerOnTheUnresolvedLinkAndCloseWhileItResolves() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("tele_server", NOBODY + "/tele").apply();
        NewPlayerActivity activity = play(3, NOBODY + "/tele.m3u8");
        // Right after launch there is no player yet, because the link is still being looked up.
        assertNull(((PlayerView) activity.findViewById(R.id.player_view)).getPlayer());
        activity.findViewById(R.id.constrraint_layout).performClick();
        activity.findViewById(R.id.pause_play_button).performClick();
        // Tapping the screen and pressing play/pause must not fail without a player, and close
        // must still finish the activity.
        activity.findViewById(R.id.close_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void teleServerDownToastsAndGoesBack() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("tele_server", NOBODY + "/tele").apply();
        NewPlayerActivity activity = play(3, NOBODY + "/tele.m3u8");
        idleUntil(() -> activity.getString(R.string.try_later).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure toast the activity is not closed at once; it finishes only after more
        // looper time passes.
        assertFalse(activity.isFinishing());
        idleUntil(activity::isFinishing);
    }
}
