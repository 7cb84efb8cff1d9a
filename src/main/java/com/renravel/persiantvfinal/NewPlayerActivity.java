/*
 * Plays one station's HLS stream full screen with ExoPlayer, taking the station from the launching
 * intent's "current_station" extra. Stations of type 3 and 5 first have their link resolved by
 * Downloader, which calls back onTeleParsed or onGLParsed with the final URL; other types build
 * the player at once in onCreate. setupExoPlayer reads the shared videoURL field and stores the
 * player in exoplayer. releasePlayer stops and releases that player without clearing the field, so
 * lifecycle methods and callbacks can tear it down and rebuild it. A tap toggles the overlay, the
 * play button flips playWhenReady, and a seek bar maps 0–100 onto the music stream volume.
 */
package com.renravel.persiantvfinal;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.renravel.persiantvfinal.helpers.Downloader;
import com.calnevia.jtv.helpers.SettingsServices;
import com.renravel.persiantvfinal.helpers.TeleListener;
import com.calnevia.jtv.model.Station;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Registers itself as the TeleListener passed to Downloader, so resolved links and failures come
 * back to this activity.
 */
public class NewPlayerActivity extends Activity implements TeleListener {

    /**
     * Null until the first setupExoPlayer call; after releasePlayer it still points at the
     * released instance, which onResume takes as a sign that a player was built before.
     */
    private SimpleExoPlayer exoplayer;


    private PlayerView playerView;
    private ImageView playButton;
    private AVLoadingIndicatorView aviProgressBar;
    /**
     * True while the play button and both bars are shown; it starts false, so the first tap shows
     * them.
     */
    private boolean isControlingMode = false;
    private Button closeButton;
    private ConstraintLayout topBar;
    private ConstraintLayout bottomBar;
    private SeekBar volumeSeekBar;
    private String channelName;
    private String channelDescription;
    private Station currentStation;
    private String videoURL;
    /**
     * Only ever incremented, so the equality check in onPlayerError fires once, on exactly the
     * twelfth error of this activity.
     */
    private int exoErrorCount = 0;
    private boolean isTele = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_player);
        // Stops the screen timing out during playback, when the user may not touch the device for
        // a long time.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ConstraintLayout constraintLayout = findViewById(R.id.constrraint_layout);
        aviProgressBar = findViewById(R.id.aviProgressBar);
        playerView = findViewById(R.id.player_view);
        playButton = findViewById(R.id.pause_play_button);
        closeButton = findViewById(R.id.close_button);
        topBar = findViewById(R.id.top_view);
        bottomBar = findViewById(R.id.bottom_view);
        volumeSeekBar = findViewById(R.id.volume_seek_bar);

        // First icon when opened
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop the button keeps whatever image the layout gives it.
            playButton.setImageResource(R.drawable.anim_play_to_pause);
        }

        // Get videoURL from Station Serializable
        currentStation = (Station) getIntent().getSerializableExtra("current_station");
        videoURL = currentStation.streamURL;
        channelName = currentStation.name;
        channelDescription = currentStation.desc;

        // Set channel name and description
        if (channelName != null) {
            TextView textView = findViewById(R.id.channel_name_textView);
            textView.setText(channelName);
        }
        if (channelDescription != null) {
            TextView textView = findViewById(R.id.description_textView);
            textView.setText(channelDescription);
        }

        // Set volume
        setupVolumeSeekbar();

        // Tele and GL stations resolve their stream link first
        if (currentStation.type == 3) {
            new Downloader().getTeleChannelLinks(this,
                    PreferenceManager.getDefaultSharedPreferences(this).getString("tele_server", ""),
                    currentStation.id,
                    currentStation.streamURL,
                    this);

        } else if (currentStation.type == 5) {
            // GL stations pass their router from SettingsServices and get the result through
            // onGLParsed or onChannelLinkFailure.
            new Downloader().getGLChannelLinks(this, SettingsServices.getGlRouter(), currentStation.id, this, videoURL);
        } else {
            setupExoPlayer();
        }

        // On player view tapped
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the overlay also hides the navigation bar; showing it does not change the
                // system UI flags.
                if (isControlingMode) {
                    playButton.setVisibility(View.INVISIBLE);
                    topBar.setVisibility(View.INVISIBLE);
                    bottomBar.setVisibility(View.INVISIBLE);
                    isControlingMode = false;

                    View decorView = getWindow().getDecorView();

                    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    decorView.setSystemUiVisibility(uiOptions);

                } else {
                    playButton.setVisibility(View.VISIBLE);
                    topBar.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    isControlingMode = true;
                }
            }
        });

        //  Play / Pause button tapped
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The player is still null while a type 3 or 5 link is being resolved.
                if (exoplayer == null)
                    return;
                // Only playWhenReady changes here; the icon animation follows from
                // onPlayerStateChanged once the player reports STATE_READY.
                if (exoplayer.getPlayWhenReady()) {
                    exoplayer.setPlayWhenReady(false);
                } else {
                    exoplayer.setPlayWhenReady(true);
                }
            }
        });

        // Close button tapped
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releases before finishing so playback and decoders stop at once rather than
                // waiting for the later lifecycle calls.
                releasePlayer();
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // From Android N a paused activity can stay visible in multi-window mode, so there the
        // release waits until onStop; earlier versions release in onPause.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            releasePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            releasePlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because releasePlayer leaves the field set, any player built before is replaced by a
        // fresh one from videoURL; for an ordinary station this also replaces the player onCreate
        // has just built.
        releasePlayer();
        // Tele and GL stations get their first player when their link is resolved
        if (exoplayer != null)
            setupExoPlayer();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity, and the player is then released.
        // onChannelLinkFailure reaches this method too.
        releasePlayer();
    }

    private void setupExoPlayer() {

        // Adaptive track selection lets the player switch between the HLS variants as measured
        // bandwidth changes.
        exoplayer = new SimpleExoPlayer.Builder(this)
                .setTrackSelector(new DefaultTrackSelector(new AdaptiveTrackSelection.Factory()))
                .setLoadControl(new DefaultLoadControl()).build();

        // The two calls leave the built-in controller off, so the activity's own overlay is the
        // only control, and taps reach the layout's listener.
        playerView.setUseController(true);
        playerView.setClickable(false);
        playerView.setUseController(false);
        playerView.setPlayer(exoplayer);

        Uri uri = Uri.parse(videoURL);

        // Requests go out with a user agent built from "persiantv", and the bandwidth meter feeds
        // the adaptive selection.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "persiantv"), new DefaultBandwidthMeter());
        HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(1)).createMediaSource(uri);
        // ExoPlayer 2.14's LoopingMediaSource keeps a source's errors from the player: loop with the repeat mode
        exoplayer.setRepeatMode(Player.REPEAT_MODE_ALL);

        exoplayer.prepare(mediaSource);
        exoplayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The spinner shows while buffering and hides when ready; the icon animates only
                // in the ready state, to pause when playing and to play when paused.
                if (playbackState == Player.STATE_BUFFERING) {
                    aviProgressBar.show();
                }
                if (playbackState == Player.STATE_READY) {
                    aviProgressBar.hide();
                }
                if (playbackState == Player.STATE_READY && playWhenReady)
                    playToPauseAnimation();
                if (!playWhenReady && playbackState == Player.STATE_READY)
                    pauseToPlayAnimation();
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                // Every error restarts the same source and resumes playback. On the twelfth error,
                // stations other than type 3 release the player and show the try-later toast; type
                // 3 stations keep retrying without end.
                exoplayer.stop();
                exoplayer.prepare(mediaSource);
                exoplayer.setPlayWhenReady(true);
                Log.i("onPlayerError", "Type: " + e.type);
                Log.i("onPlayerError", "Message: " + e.getMessage());
                exoErrorCount++;
                if (exoErrorCount == 12) {
                    if (currentStation.type != 3) {
                        releasePlayer();
                        Toast.makeText(getBaseContext(), getString(R.string.try_later), Toast.LENGTH_SHORT).show();
                        switch (e.type) {
                            case ExoPlaybackException.TYPE_SOURCE:
                                break;
                            case ExoPlaybackException.TYPE_RENDERER:
                                break;
                            case ExoPlaybackException.TYPE_UNEXPECTED:
                                break;
                        }

                        }
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

        exoplayer.setPlayWhenReady(true);
    }

    /**
     * Clearing the image first and mutating a freshly loaded drawable keeps this animation's state
     * from being shared with other users of the same resource; below Lollipop the button is left
     * without an image.
     */
    private void playToPauseAnimation() {
        playButton.setImageDrawable(null);
        AnimatedVectorDrawable animation = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animation = (AnimatedVectorDrawable) ContextCompat.getDrawable(this, R.drawable.anim_play_to_pause);
            animation.mutate();
            playButton.setImageDrawable(animation);
        }
        if (animation != null) {
            animation.start();
        }
    }

    /**
     * Mirror of playToPauseAnimation, using the pause-to-play drawable.
     */
    private void pauseToPlayAnimation() {
        playButton.setImageDrawable(null);
        AnimatedVectorDrawable animation = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animation = (AnimatedVectorDrawable) ContextCompat.getDrawable(this, R.drawable.anim_pause_to_play);
            animation.mutate();
            playButton.setImageDrawable(animation);
        }
        if (animation != null) {
            animation.start();
        }
    }

    /**
     * Converts the music stream volume to a percentage for the seek bar; for example, volume 7 of
     * a maximum of 15 gives 7 * 100 / 15 = 46.
     */
    private void setupVolumeSeekbar() {
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int percentValue = (currentVolume * 100) / maxVolume;
        volumeSeekBar.setProgress(percentValue);

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Integer division maps the percentage back; progress 46 with a maximum of 15
                // gives 46 * 15 / 100 = 6, so the round trip can land one step lower. The flags
                // are 0, so no system volume UI appears.
                int currentVolume = progress * maxVolume / 100;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Does nothing when no player was built; the field is not cleared, so a second call stops and
     * releases the same instance again.
     */
    private void releasePlayer() {
        if (exoplayer != null) {
            exoplayer.stop();
            exoplayer.release();
        }
    }

    @Override
    public void onTeleParsed(String parsedLink) {
        // The resolved link replaces the station's own URL for this and every later rebuild,
        // including rebuilds from onResume.
        videoURL = parsedLink;
        releasePlayer();
        setupExoPlayer();
    }

    @Override
    public void onGLParsed(String parsedLink) {
        // Same rebuild as onTeleParsed, for links from the GL router.
        videoURL = parsedLink;
        releasePlayer();
        setupExoPlayer();
    }

    @Override
    public void onChannelLinkFailure() {
        Toast.makeText(this, getString(R.string.try_later), Toast.LENGTH_SHORT).show();
        // The 1500 ms delay leaves the toast on screen before onBackPressed finishes the activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        }, 1500);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
