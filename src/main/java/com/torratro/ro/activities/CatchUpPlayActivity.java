/*
 * Plays one EPG programme full screen with ExoPlayer and lets the user set media volume and screen
 * brightness from two vertical seek bars. onCreate parses the programme model passed as JSON in
 * the intent. In one mode it asks the portal over Retrofit for a stream command and strips it down
 * to a URL; in the other it builds the URL at once from the stored host and credentials. Both
 * paths store the URL in content_url, which playVideo, the player listener and onResume reuse to
 * build a fresh player that starts from the beginning. The player is released in onPause on API 23
 * and below, or in onStop above that, and onResume rebuilds it whenever player is null.
 */
package com.torratro.ro.activities;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.torratro.ro.R;
import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.CatchUpEpg;
import com.torratro.ro.models.CmdResponse;
import com.torratro.ro.models.StalkerEpgModel;
import com.torratro.ro.remote.RetroClass;
import com.torratro.ro.utils.DemoUtil;
import com.torratro.ro.utils.Utils;
import com.torratro.ro.view.VerticalSeekBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Both seek bars register this activity as their listener, so onProgressChanged tells them apart
 * by view id.
 */
public class CatchUpPlayActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    StyledPlayerView playerView;
    ExoPlayer player;
    TextView title;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Filled only when the stored stalker flag is false; stalkerEpgModel is filled only when it is
     * true.
     */
    CatchUpEpg xcEpgModel;
    StalkerEpgModel stalkerEpgModel;
    String name;
    /**
     * Read from the intent extra "stream_id", defaulting to 0, and passed as text to
     * CatchUpEpg.getUrl.
     */
    int mStreamId = 0;
    ProgressBar progressBar;
    ImageView imageViewBack;

    DefaultTrackSelector trackSelector;
    DefaultTrackSelector.Parameters trackSelectionParameters;
    DataSource.Factory dataSourceFactory;

    /**
     * A new instance is added to each player that playVideo builds, so each listener lives and
     * dies with its player.
     */
    private class PlayerEventListener implements Player.Listener {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // At the end of the stream the player is rebuilt for the same URL, so the programme
            // loops from the start instead of stopping.
            if (playbackState == Player.STATE_ENDED) {
                releasePlayer();
                playVideo(content_url, 0);
            } else if (playbackState == Player.STATE_READY) {
                // The spinner stays visible from creation until the first STATE_READY.
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Fell behind the live window: restart playback from the same url
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                progressBar.setVisibility(View.VISIBLE);
                releasePlayer();
                playVideo(content_url, 0);
            } else {
                // Any other error hides the spinner and leaves player null without a message, so
                // the next onResume tries the same URL again.
                progressBar.setVisibility(View.GONE);
                releasePlayer();
            }
        }
    }

    /**
     * Stays null until onCreate or the getStreamUrl callback sets it, and onResume checks it
     * before playing.
     */
    String content_url;

    AudioManager audioManager;
    /**
     * Initial system brightness on the 0 to 255 scale, which the brightness bar mirrors.
     */
    int brightness;
    int volumeLevel;
    int maxVolumeLevel;
    /**
     * Volume as 0 to 100, the range the volume bar uses.
     */
    int volumePercent;

    VerticalSeekBar volumeSeekBar, brightnessSeekBar;

    /**
     * Ensures the write-settings screen is opened at most once per activity instance, even while
     * the user keeps dragging the bar.
     */
    boolean is_system_setting = false;

    /**
     * Asks the portal asynchronously for the playable command of streamId. The HTML portal variant
     * uses the index.html page and a .mpg name; the other uses /c/ and a .ts name, so streamId
     * "123" gives "auto /media/123.ts".
     */
    private void getStreamUrl(String streamId) {
        String token = sharedPreferenceHelper.getSharedPreferenceToken();
        Call<CmdResponse> call;
        // Device description sent with the request: stored MAC address, fixed language and the
        // app's time zone.
        String device = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + GioTVApp.time_zone;
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            String url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
            String cmd = "auto /media/" + streamId + ".mpg";
            call = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_catch_url_html(cmd, "Bearer " + token, url, device);
        } else {
            String url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";
            String cmd = "auto /media/" + streamId + ".ts";
            call = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_catch_url(cmd, "Bearer " + token, url, device);
        }
        call.enqueue(new Callback<CmdResponse>() {
            @Override
            public void onResponse(Call<CmdResponse> call, Response<CmdResponse> response) {
                // If the body, its model or the command is null, nothing is played and the spinner
                // keeps showing.
                if (response.body() != null) {
                    if (response.body().getCmdModel() != null) {
                        if (response.body().getCmdModel().getCmd() != null) {
                            // Strip the "ffmpeg"/"auto" prefix and whitespace to get the bare url
                            content_url = response.body().getCmdModel().getCmd().replaceAll("^ffmpeg", "").replaceAll("^auto", "").replaceAll("\\s", "");
                            // A screen the user has left plays it from onResume on return.
                            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                // A command "auto  path/a.ts" becomes "path/a.ts"; every
                                // whitespace character is removed, not only the leading space.
                                playVideo(content_url, 0);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CmdResponse> call, Throwable t) {
                // On a network failure the player is released, content_url is left as it was, the
                // spinner hides and the user is told.
                releasePlayer();
                progressBar.setVisibility(View.GONE);
                Toast.makeText(CatchUpPlayActivity.this, "This programme could not be loaded. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Must run after sharedPreferenceHelper exists, since it reads the stored user agent. The seek
     * bars start at the current system volume and brightness.
     */
    private void intiView() {
        playerView = findViewById(R.id.player_view);
        dataSourceFactory = DemoUtil.getDataSourceFactory(this, sharedPreferenceHelper.getSharedPreferenceUserAgent());
        trackSelectionParameters = new DefaultTrackSelector.ParametersBuilder(/* context= */ this).build();
        title = findViewById(R.id.title);
        volumeSeekBar = findViewById(R.id.volumeSeekBar);
        brightnessSeekBar = findViewById(R.id.brightnessSeekBar);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        progressBar = findViewById(R.id.progress_bar);

        // 255 matches the system brightness scale, so progress can be written back unchanged.
        brightnessSeekBar.setMax(255);
        volumeSeekBar.setMax(100);

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: level 7 of a maximum 15 gives 7 / 15 * 100 = 46.67, truncated to 46.
        volumePercent = (int) ((float) volumeLevel / (float) maxVolumeLevel * 100);
        volumeSeekBar.setProgress(volumePercent);
        // Falls back to 0 when the brightness setting cannot be read.
        brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        brightnessSeekBar.setProgress(brightness);

        imageViewBack = findViewById(R.id.imageViewBack);
        // Releases before finishing, so the player stops at once rather than waiting for onPause
        // or onStop.
        imageViewBack.setOnClickListener(v -> {
            releasePlayer();
            finish();
        });
    }

    /**
     * Every call discards the old player and builds a new one, with its own track selector and
     * load control, then starts playback at the default start position.
     */
    private void playVideo(String contentUrl, long playbackPosition) {
        Log.e("contentUrl", contentUrl);
        try {
            if (player != null) {
                player.release();
            }
            // Gives the item an adaptive MIME type when the URL's extension shows one, such as HLS
            // for an .m3u8 address.
            String adaptiveMimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(contentUrl), ""));
            MediaItem.Builder mediaItemBuilder =
                    new MediaItem.Builder()
                            .setUri(Uri.parse(contentUrl))
                            .setMediaMetadata(
                                    new MediaMetadata.Builder()
                                            .setTitle("title")
                                            .build())
                            .setMimeType(adaptiveMimeType);


            MediaItem mediaItem = mediaItemBuilder.build();

            RenderersFactory renderersFactory =
                    DemoUtil.buildRenderersFactory(this, false);
            DefaultMediaSourceFactory mediaSourceFactory =
                    new DefaultMediaSourceFactory(dataSourceFactory);

            trackSelector = new DefaultTrackSelector(/* context= */ this);

            trackSelector.setParameters(trackSelectionParameters);

            // Minimum buffer 1024 ms, maximum 64 * 1024 = 65536 ms, and 1024 ms of media before
            // playback starts or resumes after a rebuffer, which keeps start-up short.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(1024,
                            64 * 1024,
                            1024,
                            1024)
                    .build();

            // Used only for progressive streams; after a cache error, reads go straight to the
            // network source.
            CacheDataSource.Factory cacheDataSourceFactory =
                    new CacheDataSource.Factory().setCache(GioTVApp.getInstance().simpleCache).setUpstreamDataSourceFactory(dataSourceFactory)
                            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

            player = new ExoPlayer.Builder(this, renderersFactory)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .setTrackSelector(trackSelector)
                    .setLoadControl(loadControl)
                    .build();
            // Any URL containing "m3u8" anywhere is treated as HLS and loaded without the cache.
            if (contentUrl.contains("m3u8")) {
                HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem);
                player.setMediaSource(mediaSource, true);
            } else {
                ProgressiveMediaSource mediaSource =
                        new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem);
                player.setMediaSource(mediaSource,  true);
            }

            // Added before prepare so the first state changes and errors are not missed.
            player.addListener(new PlayerEventListener());
            player.setPlayWhenReady(true);
            playerView.setPlayer(player);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

            player.prepare();
            player.play();
        } catch (Exception e) {
            // A failed build is logged and the spinner hidden; nothing is retried.
            Log.e("playVideo", "player not built", e);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // The centre key on a remote opens the player controls; the event is still passed on
            // to the usual handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                playerView.showController();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catch_up_play);
        // Full-screen mode is set right after the layout is inflated.
        Utils.FullScreen(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        intiView();
        name = getIntent().getStringExtra("name");
        mStreamId = getIntent().getIntExtra("stream_id", 0);
        // The stored stalker flag selects between the portal lookup and a URL built directly from
        // the stored host and credentials.
        if (sharedPreferenceHelper.getSharedPreferenceIsStalker()) {
            stalkerEpgModel = new Gson().fromJson(getIntent().getStringExtra("epg_model"), StalkerEpgModel.class);
            getStreamUrl(stalkerEpgModel.getId());
        } else {
            xcEpgModel = new Gson().fromJson(getIntent().getStringExtra("epg_model"), CatchUpEpg.class);
            content_url = xcEpgModel.getUrl(sharedPreferenceHelper.getSharedPreferenceHostUrl(), sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), String.valueOf(mStreamId));
            // Unlike the portal path, this plays at once, without checking the lifecycle state.
            playVideo(content_url, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From API 24 a paused activity can still be visible in multi-window mode, so the release
        // there waits for onStop.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player onPause or onStop released is built again for the same url.
        if (player == null && content_url != null) {
            // Because playVideo starts from the beginning, coming back to this screen restarts the
            // programme.
            playVideo(content_url, 0);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes are applied only while a player exists and the user made them, so the initial
        // setProgress calls in intiView never write settings.
        if (player != null) {
            if (fromUser) {
                WindowManager.LayoutParams layoutParams;
                switch (seekBar.getId()) {
                    case R.id.brightnessSeekBar:
                        // Below API 23 the brightness bar has no effect.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.System.canWrite(this)) {
                                if (!is_system_setting) {
                                    is_system_setting = true;
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    // Opens the system write-settings screen for this package;
                                    // nothing is applied until permission is granted and the bar
                                    // is moved again.
                                    intent.setData(Uri.parse("package:" + this.getPackageName()));
                                    this.startActivity(intent);
                                }

                            } else {
                                // Switching to manual mode first keeps automatic brightness from
                                // overriding the value written next.
                                Settings.System.putInt(
                                        getContentResolver(),
                                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                                );
                                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                                layoutParams = getWindow().getAttributes();
                                // Example: progress 128 gives 128 / 255 ≈ 0.502 for this window.
                                layoutParams.screenBrightness = progress / (float) 255;
                                getWindow().setAttributes(layoutParams);
                            }
                        }
                        break;

                    case R.id.volumeSeekBar:
                        maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Example: 50 percent with a maximum of 15 gives 750 / 100 = 7, using
                        // integer division.
                        int volume = (progress * maxVolumeLevel) / 100;
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                        break;
                }
            }
        }
    }

    /**
     * Required by the seek bar listener; touch start needs no handling.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    /**
     * Required by the seek bar listener; touch end needs no handling.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    /**
     * Can be called repeatedly; clearing player afterwards is what lets onResume and the listener
     * build a new one.
     */
    public void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }
}
