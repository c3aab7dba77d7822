/*
 * Plays one series episode full screen with ExoPlayer, after asking a portal for that episode's
 * stream command. onCreate reads the episode position and series data from the intent, then picks
 * one of two request chains from a stored mode flag. In the html mode getEpisodeMiddleware looks
 * up the episode item and getEpisodeLink then asks for its command; in the other mode
 * getEpisodeUrl asks for the command directly. Either reply is cleaned into cont_url, played
 * through playEpisode and playVideo, and reported with setLog. The player and the two pending
 * Retrofit calls are shared fields that the lifecycle callbacks release or cancel; side seek bars
 * set music volume and screen brightness, and a banner ad loads unless a purchase flag is set.
 */
package com.torratro.ro.activities;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torratro.ro.R;
import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.CmdResponse;
import com.torratro.ro.models.EpisodeItemModel;
import com.torratro.ro.models.EpisodeItemResponse;
import com.torratro.ro.models.EpisodeMiddlewareModel;
import com.torratro.ro.models.Movie;
import com.torratro.ro.remote.GetEpgData;
import com.torratro.ro.remote.RetroClass;
import com.torratro.ro.utils.DemoUtil;
import com.torratro.ro.utils.Utils;
import com.torratro.ro.view.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own listener for both vertical seek bars, and onProgressChanged tells them
 * apart by view id.
 */
public class SeriesPlayActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    StyledPlayerView playerView;
    ExoPlayer player;
    ProgressBar progressBar;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * volumeLevel and maxVolumeLevel are raw music-stream steps, volumePercent is the 0 to 100
     * value shown on the volume bar, and brightness is the system value on the 0 to 255 scale of
     * the brightness bar.
     */
    int volumeLevel, maxVolumeLevel, volumePercent, brightness;
    VerticalSeekBar volumeSeekBar, brightnessSeekBar;
    AudioManager audioManager;
    /**
     * Set the first time the write-settings screen is opened, so dragging the brightness bar
     * without permission opens that screen only once per activity instance.
     */
    boolean is_system_setting = false;
    TextView title;
    ImageButton btn_pip;
    AdView adView;
    private PictureInPictureParams.Builder pictureInPictureParams;
    private InterstitialAd mInterstitialAd;
    Movie current_series;
    /**
     * cont_url holds the last cleaned stream URL, which the player listener reuses to start
     * playback again after it ends or falls behind the live window.
     */
    String season_name, episode_name, cmd, cont_url = "";
    /**
     * episode_pos indexes either middlewareModels or episodeList, depending on the mode;
     * episode_num is the value taken from episodeList and sent as the episode number.
     */
    int episode_pos = 0, episode_num = 1;
    List<Integer> episodeList;
    /**
     * cmdResponseCall holds the command request of either mode, and responseCall holds the
     * html-mode item lookup; keeping them in fields lets a new request or the lifecycle callbacks
     * cancel a pending one.
     */
    Call<CmdResponse> cmdResponseCall;

    ImageView imageViewBack;
    DefaultTrackSelector trackSelector;
    DefaultTrackSelector.Parameters trackSelectionParameters;
    DataSource.Factory dataSourceFactory;

    Call<EpisodeItemResponse> responseCall;
    /**
     * Episode entries read from shared preferences in the html mode; getEpisodeMiddleware reads
     * the name, id, season id and series number of the entry at episode_pos.
     */
    List<EpisodeMiddlewareModel> middlewareModels;
    String movie_id, category_id;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_play);
        Utils.FullScreen(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        initView();

        season_name = getIntent().getStringExtra("season_name");
        episode_pos = getIntent().getIntExtra("episode_pos", 0);
        // The label is one-based with no space, so episode_pos 0 shows "Episode1".
        title.setText("Episode" + (episode_pos + 1));
        // series_info carries the series as JSON, parsed into a Movie; getEpisodeUrl reads its
        // name.
        current_series = new Gson().fromJson(getIntent().getStringExtra("series_info"), new TypeToken<Movie>() {
        }.getType());
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            middlewareModels = sharedPreferenceHelper.getSharedPreferenceEpisodeMiddleware();
            // Any exception from the sublist, such as an empty model list or a bad range, leaves
            // episodeList as an empty list instead of stopping onCreate.
            try {
                episodeList = middlewareModels.get(0).getSeries().subList(0, middlewareModels.size() - 1);
            } catch (Exception e) {
                episodeList = new ArrayList<>(middlewareModels.size());
            }
            movie_id = getIntent().getStringExtra("movie_id");
            category_id = getIntent().getStringExtra("category_id");
            getEpisodeMiddleware(episode_pos);
        } else {
            // In the other mode the intent supplies the episode numbers and the series command;
            // getEpisodeUrl maps episode_pos through this list.
            episodeList = getIntent().getIntegerArrayListExtra("episodes");
            cmd = getIntent().getStringExtra("cmd");
            getEpisodeUrl(episode_pos);
        }

        // Purchasers get no banner request and the ad view is removed from the layout with GONE.
        if (!sharedPreferenceHelper.getSharedPreferenceIsPurchased())
            loadAd();
        else
            adView.setVisibility(View.GONE);
    }

    private void initView() {
        playerView = findViewById(R.id.player_view);
        progressBar = findViewById(R.id.progress_bar);
        title = findViewById(R.id.title);
        imageViewBack = findViewById(R.id.imageViewBack);
        btn_pip = findViewById(R.id.btn_pip);
        adView = findViewById(R.id.adView);

        // The data source factory is built once with the stored user agent and reused by every
        // player that playVideo builds.
        dataSourceFactory = DemoUtil.getDataSourceFactory(this, sharedPreferenceHelper.getSharedPreferenceUserAgent());
        // The parameters cap the selected video at 1920x1080 and are applied to each new track
        // selector in playVideo.
        trackSelectionParameters = new DefaultTrackSelector.ParametersBuilder(this).setRendererDisabled(3, true).setMaxVideoSize(1920, 1080).build();

        // The hardware volume keys then act on the music stream, the same stream the volume bar
        // changes.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Leaving through the back icon releases the player before the launcher task is started
        // and the activity finishes.
        imageViewBack.setOnClickListener(v -> {
            releaseMediaPlayer();
            Utils.navToLauncherTask(SeriesPlayActivity.this);
            finish();
        });

        volumeSeekBar = findViewById(R.id.volumeSeekBar);
        brightnessSeekBar = findViewById(R.id.brightnessSeekBar);
        progressBar = findViewById(R.id.progress_bar);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        // The brightness bar uses the 0 to 255 scale of the system setting, and the volume bar
        // works in percent.
        brightnessSeekBar.setMax(255);
        volumeSeekBar.setMax(100);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Float division keeps the fraction before the cast; for example level 7 of 15 gives
        // 0.4667, times 100 is 46.67, which the cast cuts to 46.
        volumePercent = (int) ((volumeLevel / (maxVolumeLevel * 1.0f)) * 100.0f);
        volumeSeekBar.setProgress(volumePercent);

        // The default 0 is used when the setting can't be read.
        brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        brightnessSeekBar.setProgress(brightness);

        // The PiP builder exists only off TV and on API 26 and up, which is the only case in which
        // pictureInPictureMode uses it; the button is hidden in both branches.
        if (!Utils.checkIsTelevision(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pictureInPictureParams = new PictureInPictureParams.Builder();
            }
            btn_pip.setVisibility(View.GONE);
        } else {
            btn_pip.setVisibility(View.GONE);
        }
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Every ad callback is empty, so the result of loading the banner changes nothing on
        // screen.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    private void loadInterstialAdd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The interstitial is shown as soon as it loads; on failure the field is cleared so no
        // stale ad is kept.
        InterstitialAd.load(this, getResources().getString(R.string.live_interstial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.show(SeriesPlayActivity.this);
            }
        });
    }

    private void getEpisodeMiddleware(int episode_pos) {
        // The computed name joins the entry's name, id and season id with no separators.
        episode_name = middlewareModels.get(episode_pos).getName() + middlewareModels.get(episode_pos).getId() + middlewareModels.get(episode_pos).getSeason_id();
        String token = sharedPreferenceHelper.getSharedPreferenceToken();
        String ref = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
        // Every portal request here sends the same cookie of MAC address, language and time zone,
        // plus the stored token as a bearer header.
        String cookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;" + "timezone=" + GioTVApp.time_zone;

        // Cancelling the previous lookup before starting a new one keeps an older reply from
        // starting a second chain.
        if (responseCall != null)
            responseCall.cancel();

        responseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_episode_item(movie_id, middlewareModels.get(episode_pos).getSeason_id(), middlewareModels.get(episode_pos).getId(), category_id, "Bearer " + token, ref, cookie);
        responseCall.enqueue(new Callback<EpisodeItemResponse>() {
            @Override
            public void onResponse(Call<EpisodeItemResponse> call, Response<EpisodeItemResponse> response) {
                // Only a reply with at least one item continues the chain; the first item's id is
                // passed on with the entry's series number.
                if (response.body() != null && response.body().getData() != null && response.body().getData().getEpisodeItemData() != null && response.body().getData().getEpisodeItemData().size() > 0) {
                    EpisodeItemModel episodeItemModel = response.body().getData().getEpisodeItemData().get(0);
                    getEpisodeLink(episodeItemModel.getId(), middlewareModels.get(episode_pos).getSeries_number());
                }
            }

            @Override
            public void onFailure(Call<EpisodeItemResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void getEpisodeLink(String episode_id, String series_number) {
        // The command is built from the item id, so an id of 123 gives "/media/file_123.mpg".
        String newCmd = "/media/file_" + episode_id + ".mpg";
        String token = sharedPreferenceHelper.getSharedPreferenceToken();
        String ref = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
        String cookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;" + "timezone=" + GioTVApp.time_zone;

        // A pending command request is cancelled first, so only the latest episode's reply can
        // start playback.
        if (cmdResponseCall != null)
            cmdResponseCall.cancel();

        cmdResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_series_cmd_html(newCmd, series_number, "Bearer " + token, ref, cookie);
        cmdResponseCall.enqueue(new Callback<CmdResponse>() {
            @Override
            public void onResponse(Call<CmdResponse> call, Response<CmdResponse> response) {
                if (response.body() != null && response.body().getCmdModel() != null && response.body().getCmdModel().getCmd() != null) {
                    // strip the leading "ffmpeg"/"auto" and whitespace to get a playable URL
                    cont_url = response.body().getCmdModel().getCmd().replaceAll("^ffmpeg", "").replaceAll("^auto", "").replaceAll("\\s", "");
                    playEpisode(cont_url);
                    // The play report sends the raw command from the reply, not the cleaned URL.
                    setLog(response.body().getCmdModel().getCmd(), response.body().getCmdModel().getId());
                }
            }

            @Override
            public void onFailure(Call<CmdResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void getEpisodeUrl(int position) {
        // Unlike the html mode, the name here joins the series name, the season name and the
        // zero-based position.
        episode_name = current_series.getName() + season_name + position;
        // The position indexes the intent's episode list, so a position outside that list throws
        // before any request is made.
        episode_num = episodeList.get(position);
        String token = sharedPreferenceHelper.getSharedPreferenceToken();
        // This mode sends the referer under "/c/", while the html mode uses
        // "/stalker_portal/c/index.html".
        String ref = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";
        String cookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;" + "timezone=" + GioTVApp.time_zone;

        // Kept in cmdResponseCall so onStop and onDestroy cancel it.
        cmdResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_series_cmd(cmd, episode_num, "Bearer " + token, ref, cookie);
        cmdResponseCall.enqueue(new Callback<CmdResponse>() {
            @Override
            public void onResponse(Call<CmdResponse> call, Response<CmdResponse> response) {

                if (response.body() != null && response.body().getCmdModel() != null && response.body().getCmdModel().getCmd() != null) {
                    // strip the leading "ffmpeg"/"auto" and whitespace to get a playable URL
                    cont_url = response.body().getCmdModel().getCmd().replaceAll("^ffmpeg", "").replaceAll("^auto", "").replaceAll("\\s", "");
                    playEpisode(cont_url);
                    setLog(response.body().getCmdModel().getCmd(), response.body().getCmdModel().getId());
                } else {
                    // A reply with no command hides the spinner, so the screen doesn't keep
                    // loading forever.
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<CmdResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void playEpisode(String movie_url) {
        if (movie_url != null && !movie_url.isEmpty()) {
            // The type is inferred from the URL alone, because the extension override is empty;
            // for example ".m3u8" maps to the HLS MIME type, while a ".mpg" URL gets no adaptive
            // type and ExoPlayer detects the format itself.
            int type = Util.inferContentType(Uri.parse(movie_url), "");
            String mimeType = Util.getAdaptiveMimeTypeForContentType(type);
            MediaItem.Builder builder = new MediaItem.Builder();

            builder.setUri(Uri.parse(movie_url))
                    .setMediaMetadata(new MediaMetadata.Builder().setTitle("title").build())
                    .setMimeType(mimeType);

            playVideo(builder.build());
        } else {
            // An empty or null URL only hides the spinner, and no player is built.
            progressBar.setVisibility(View.GONE);
        }
    }

    private void playVideo(MediaItem to_play) {

        // Any player still playing is released before a new one is built, so at most one ExoPlayer
        // holds the view and the decoders.
        toggleFullscreen(true);
        releaseMediaPlayer();

        if (player != null) {
            player.release();
        }

        RenderersFactory renderersFactory = DemoUtil.buildRenderersFactory(this, true);
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);

        // A fresh selector is made for each player and then given the stored parameters, so the
        // size cap applies to every episode.
        trackSelector = new DefaultTrackSelector(this);

        trackSelector.setParameters(trackSelectionParameters);

        player = new ExoPlayer.Builder(this, renderersFactory).setMediaSourceFactory(mediaSourceFactory).setTrackSelector(trackSelector).build();
        player.addListener(new PlayerEventListener());
        player.addAnalyticsListener(new EventLogger(trackSelector));
        // The second argument lets ExoPlayer handle audio focus, pausing or ducking when another
        // app takes it.
        player.setAudioAttributes(AudioAttributes.DEFAULT, true);

        playerView.setPlayer(player);
        // FILL stretches the video to the whole view, which can change the picture's aspect ratio.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        player.setMediaItem(to_play);
        player.prepare();
        player.play();
    }

    /**
     * Safe to call repeatedly: once the player is null it returns at once, and it also drops the
     * selector tied to that player.
     */
    private void releaseMediaPlayer() {
        if (player == null) {
            return;
        }
        player.stop();
        player.release();
        player = null;
        trackSelector = null;
    }

    private void toggleFullscreen(boolean isFullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (isFullscreen) {
            // The flag is set or cleared on the window's current attributes, and the change takes
            // effect when they are written back below.
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With no player, bar movements are ignored, so the bars do nothing while an episode loads
        // or after a playback error.
        if (player == null)
            return;

        switch (seekBar.getId()) {
            case R.id.volumeSeekBar:
                if (fromUser) {
                    maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Integer math rounds down; for example progress 46 with a maximum of 15 steps
                    // gives 690 / 100 = 6, and the last argument 0 shows no system volume panel.
                    int correctVolume = (maxVolumeLevel * progress) / 100;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, correctVolume, 0);
                }
                break;

            case R.id.brightnessSeekBar:
                // On versions below API 23 the brightness bar has no effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (fromUser) {
                        if (Settings.System.canWrite(this)) {
                            // Brightness is switched to manual mode first, because in automatic
                            // mode the system would override the written value.
                            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);

                            Window window = getWindow();
                            WindowManager.LayoutParams layout = window.getAttributes();
                            // The window gets the same value as a fraction; for example 128 / 255
                            // is about 0.50, so the change shows at once on this screen.
                            layout.screenBrightness = progress / 255.0f;
                            window.setAttributes(layout);
                        } else {
                            if (!is_system_setting) {
                                is_system_setting = true;
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // On API 23 and below the player is released in onPause, and on later versions in onStop,
        // so exactly one of the two acts.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releaseMediaPlayer();
            if (cmdResponseCall != null)
                cmdResponseCall.cancel();
            if (responseCall != null)
                responseCall.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending requests are cancelled here as well, so a reply arriving in the background
        // doesn't build a new player.
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releaseMediaPlayer();
            if (cmdResponseCall != null)
                cmdResponseCall.cancel();
            if (responseCall != null)
                responseCall.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from onStop, which released the player and cancelled the requests: the episode's
        // link is asked for again as in onCreate, and its reply starts a new player.
        if (player == null) {
            if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
                getEpisodeMiddleware(episode_pos);
            } else {
                getEpisodeUrl(episode_pos);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both calls are cancelled after the release, so no reply can start playback once the
        // activity is gone.
        releaseMediaPlayer();
        if (cmdResponseCall != null)
            cmdResponseCall.cancel();
        if (responseCall != null)
            responseCall.cancel();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // The first Back only hides a visible controller and consumes the event; a
                    // second Back leaves the player.
                    if (playerView.isControllerFullyVisible()) {
                        playerView.hideController();
                        return true;
                    } else {
                        // After finishing, the event still falls through to the super call at the
                        // end of this method.
                        releaseMediaPlayer();
                        Utils.navToLauncherTask(this);
                        finish();
                        playerView.showController();
                    }
                    break;
                // Centre press shows the controls without consuming the key, so the focused view
                // still receives it.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    playerView.showController();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onUserLeaveHint() {
        // On TV, leaving releases the player; elsewhere, on API 24 and up, playback moves to
        // picture-in-picture if it isn't already there.
        if (Utils.checkIsTelevision(this)) {
            releaseMediaPlayer();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!isInPictureInPictureMode()) {
                    pictureInPictureMode();
                }
            }
        }
        super.onUserLeaveHint();
    }

    private void pictureInPictureMode() {
        // Below API 26 nothing happens, so on API 24 and 25 leaving doesn't enter
        // picture-in-picture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The window is asked for a 16:9 shape whatever the video's real aspect ratio is.
            Rational ratio = new Rational(16, 9);
            pictureInPictureParams.setAspectRatio(ratio);
            enterPictureInPictureMode(pictureInPictureParams.build());
        }
    }

    private class PlayerEventListener implements Player.Listener {

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // When playback ends, the player is rebuilt on the same URL, so the episode starts
            // again from the beginning.
            if (playbackState == Player.STATE_ENDED) {
                releaseMediaPlayer();
                playEpisode(cont_url);
            } else if (playbackState == Player.STATE_READY) {
                // The spinner tracks the player: it shows while buffering and hides once the
                // player is ready.
                progressBar.setVisibility(View.GONE);
            } else if (playbackState == Player.STATE_BUFFERING) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Falling behind the live window is recovered by rebuilding the player on cont_url;
            // any other error only releases the player, and nothing restarts it until a later
            // request.
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                releaseMediaPlayer();
                playEpisode(cont_url);
            } else {
                releaseMediaPlayer();
            }
        }
    }

    /**
     * Reports a play action for the episode to the portal, the cmd encoded as one query value. The
     * stalker-html mode selects the load.php path and referer; otherwise portal.php is used.
     */
    private void setLog(String my_cmd, String id) {
        String token = sharedPreferenceHelper.getSharedPreferenceToken();
        String cookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;" + "timezone=" + GioTVApp.time_zone;
        String get_string_url, ref;

        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            ref = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
            get_string_url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/server/load.php?type=stb&action=log&real_action=play&param=&content_id=0&tmp_type=0&id=" + id + "&cmd=" + Uri.encode(my_cmd) + "&load=&subtitles=&error=&JsHttpRequest=1-xml";
        } else {
            ref = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";
            get_string_url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/portal.php?type=stb&action=log&real_action=play&param=&content_id=0&tmp_type=0&id=" + id + "&cmd=" + Uri.encode(my_cmd) + "&load=&subtitles=&error=&JsHttpRequest=1-xml";
        }

        GetEpgData getEpgData = new GetEpgData(this);
        getEpgData.getEpgData(get_string_url, token, ref, cookie);
        // The reply is only written to the log; nothing on screen depends on it.
        getEpgData.onGetEpgResultsData(object -> {
            if (object != null) {
                Log.e("log_response", object.toString());

            }
        });
    }
}
