/*
 * Plays one series episode full screen with ExoPlayer, with two vertical seek bars that set the
 * music stream volume and the screen brightness. onCreate reads the episode index, season and
 * names from the launching intent and loads the season's episodes, from Realm or from shared
 * preferences depending on the stored M3U flag. It then hands the index to playEpisode, which
 * resolves a URL and calls playVideo. playVideo releases any earlier player before building a new
 * one, and the lifecycle and player callbacks rebuild playback from the saved contentUrl. Banner
 * ads load only when the purchase flag is unset.
 */
package com.torratro.ro.activities;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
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
import com.torratro.ro.R;
import com.torratro.ro.helper.GetSharedAppInfo;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.EpisodeModel;
import com.torratro.ro.utils.DemoUtil;
import com.torratro.ro.utils.Utils;
import com.torratro.ro.view.VerticalSeekBar;

import java.util.List;

/**
 * Serves as the change listener for both seek bars and tells them apart by view id in
 * onProgressChanged.
 */
public class XCSeriesPlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    ImageView imageViewBack;
    StyledPlayerView playerView;
    /**
     * Null when no player is live: releasePlayer sets it so, and onStart, onResume and
     * onProgressChanged test for null.
     */
    ExoPlayer player;
    DefaultTrackSelector trackSelector;
    /**
     * Built once in onCreate and applied to each new track selector, so every rebuilt player
     * starts from the same selection parameters.
     */
    DefaultTrackSelector.Parameters trackSelectionParameters;
    /**
     * Created only off television and on API 26 or later; it stays null otherwise.
     */
    private PictureInPictureParams.Builder pictureInPictureParams;
    VerticalSeekBar volumeSeekBar, brightnessSeekBar;
    SharedPreferenceHelper sharedPreferenceHelper;
    AdView adView;
    /**
     * URL of the episode now playing; set by playEpisode and reused by every rebuild in the
     * lifecycle and listener callbacks.
     */
    String contentUrl;
    private InterstitialAd mInterstitialAd;
    AudioManager audioManager;
    DataSource.Factory dataSourceFactory;
    /**
     * volumePercent is the music stream volume scaled to 0-100, and brightness is the raw system
     * brightness setting.
     */
    int volumeLevel, volumePercent, maxVolumeLevel, brightness;
    /**
     * episode_position indexes episodeModels.
     */
    int episode_position,season_pos;
    ProgressBar progressBar;
    TextView title;
    String series_name,season_name;

    /**
     * Set once the write-settings screen has been opened, so further brightness drags don't open
     * it again.
     */
    boolean is_system_setting = false;
    List<EpisodeModel> episodeModels;
    ImageButton btn_pip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xcseries_player);
        Utils.FullScreen(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // initView has to run first, because title, adView and playerView are looked up there and
        // used below.
        initView();
        episode_position = getIntent().getIntExtra("position",0);
        season_pos = getIntent().getIntExtra("season_pos",0);
        series_name = getIntent().getStringExtra("series_name");
        season_name = getIntent().getStringExtra("season_name");
        // The same M3U flag also decides how playEpisode builds the URL, so this list and that URL
        // logic must match.
        if (sharedPreferenceHelper.getSharedPreferenceIsM3U()){
            episodeModels = RealmController.with().getEpisodesBySeason(series_name,season_name);
        }else {
            episodeModels = sharedPreferenceHelper.getSharedPreferenceEpisodeModels();
        }
        title.setText(series_name);
        // dataSourceFactory and trackSelectionParameters must be set before playEpisode, because
        // playVideo reads both.
        dataSourceFactory = DemoUtil.getDataSourceFactory(this,sharedPreferenceHelper.getSharedPreferenceUserAgent());
        trackSelectionParameters = new DefaultTrackSelector.ParametersBuilder(/* context= */ this).build();
        playEpisode(episode_position);

        if (!sharedPreferenceHelper.getSharedPreferenceIsPurchased()) {
            loadAd();
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        playerView = findViewById(R.id.player_view);
        title = findViewById(R.id.title);
        adView = findViewById(R.id.adView);
        volumeSeekBar = findViewById(R.id.volumeSeekBar);
        brightnessSeekBar = findViewById(R.id.brightnessSeekBar);
        progressBar = findViewById(R.id.progress_bar);
        btn_pip = findViewById(R.id.btn_pip);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        // The brightness bar spans 0-255 to hold the raw setting read below; the volume bar is a
        // percentage, mapped onto the stream's own range in onProgressChanged.
        brightnessSeekBar.setMax(255);
        volumeSeekBar.setMax(100);
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Float division avoids integer truncation to 0; for example, 7 of 15 gives 0.4667 * 100 =
        // 46.67, stored as 46.
        volumePercent = (int) (((float) volumeLevel / (float) maxVolumeLevel) * 100);
        volumeSeekBar.setProgress(volumePercent);
        // Falls back to 0 if the setting can't be read.
        brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);
        brightnessSeekBar.setProgress(brightness);
        imageViewBack = findViewById(R.id.imageViewBack);
        // The player is released before leaving, so playback stops with the screen.
        imageViewBack.setOnClickListener(view -> {
            releasePlayer();
            Utils.navToLauncherTask(this);
            finish();
        });
        btn_pip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The picture-in-picture button is shown only off television; the builder is made only
        // where the API exists.
        if (!Utils.checkIsTelevision(this)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                pictureInPictureParams = new PictureInPictureParams.Builder();
            }
            btn_pip.setVisibility(View.VISIBLE);
        }else {
            btn_pip.setVisibility(View.GONE);
        }

    }

    /**
     * Requests a banner for adView; every callback of the attached listener is empty.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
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

    /**
     * Loads an interstitial with the id from string resources and shows it as soon as it arrives;
     * a failed load leaves mInterstitialAd null.
     */
    private void loadInterstialAdd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getResources().getString(R.string.live_interstial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.show(XCSeriesPlayerActivity.this);
            }
        });
    }

    /**
     * Fixes the picture-in-picture window at 16:9 and enters that mode, using the builder created
     * in initView.
     */
    private void pictureInPictureMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Rational aspectRatio = new Rational(16, 9);
            pictureInPictureParams.setAspectRatio(aspectRatio);

            enterPictureInPictureMode(pictureInPictureParams.build());
        }
    }

    /**
     * Resolves the URL of episodeModels[position] and plays it from the start. In M3U mode the
     * model holds a full URL. Otherwise GetSharedAppInfo composes one from the stored host,
     * username and password plus the episode's stream id and container extension. position must be
     * a valid index into the list.
     */
    private void playEpisode(int position) {
        if (sharedPreferenceHelper.getSharedPreferenceIsM3U()){
            contentUrl = episodeModels.get(position).getUrl();
        }else {
            contentUrl = GetSharedAppInfo.getEpisodeUrl(sharedPreferenceHelper.getSharedPreferenceHostUrl(), sharedPreferenceHelper.getSharedPreferenceUsername(), sharedPreferenceHelper.getSharedPreferencePassword(), episodeModels.get(position).getStream_id(), episodeModels.get(position).getContainer_extension());
        }
        playVideo(contentUrl, 0);
    }

    /**
     * Builds a fresh player for play_url and starts it, seeking to seekTo milliseconds only when
     * that is non-zero.
     */
    private void playVideo(String play_url, long seekTo) {
        try {
            if (player != null) {
                player.release();
            }

            // inferContentType reads the URI, so a path ending in .m3u8 maps to HLS. The matching
            // adaptive MIME type steers the media source factory, and it is null for plain
            // progressive files.
            @C.ContentType int type = Util.inferContentType(Uri.parse(play_url), "");

            @Nullable String mimeType = Util.getAdaptiveMimeTypeForContentType(type);

            MediaItem.Builder builder = new MediaItem.Builder()
                    .setUri(Uri.parse(play_url)).setMediaMetadata(new MediaMetadata.Builder()
                            .setTitle("title")
                            .build()).setMimeType(mimeType);
            MediaItem mediaItem = builder.build();
            boolean preferExtensionDecoders = true;
            RenderersFactory renderersFactory = DemoUtil.buildRenderersFactory(this, preferExtensionDecoders);
            DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
            // A new selector is made for each player, but it receives the shared parameters, so
            // every rebuild selects tracks the same way.
            trackSelector = new DefaultTrackSelector(this);
            trackSelector.setParameters(trackSelectionParameters);
            player = new ExoPlayer.Builder(this, renderersFactory)
                    .setMediaSourceFactory(mediaSourceFactory).setTrackSelector(trackSelector).build();
            player.addListener(new PlayerEventListener());
            player.addAnalyticsListener(new EventLogger(trackSelector));
            // Passing true lets ExoPlayer request and manage audio focus itself.
            player.setAudioAttributes(AudioAttributes.DEFAULT, true);
            playerView.setPlayer(player);
            // FILL stretches the video to the whole view, ignoring its aspect ratio.
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            player.setMediaItem(mediaItem);
            player.prepare();
            player.play();
            // The seek is issued after prepare, on the item already set.
            if (seekTo != 0) {
                player.seekTo(seekTo);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Only ACTION_DOWN events are handled here; other events, and unhandled keys, go straight to
     * the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // The centre key only reveals the controls and still falls through to the default
                // dispatch.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    playerView.showController();
                    break;

                // A first Back press while the controls are fully shown only hides them and
                // consumes the event; a later press releases the player and leaves.
                case KeyEvent.KEYCODE_BACK:
                    if (playerView.isControllerFullyVisible()) {
                        playerView.hideController();
                        return true;
                    }
                    releasePlayer();
                    Utils.navToLauncherTask(this);
                    finish();
                    playerView.showController();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Reacts to player state: hides the loading spinner once ready, and rebuilds the player on the
     * same URL in two cases.
     */
    private class PlayerEventListener implements Player.Listener {
        @Override
        public void onPlaybackStateChanged( int playbackState) {
            // At the end of the episode the same contentUrl is rebuilt from 0, so that episode
            // plays again rather than advancing.
            if (playbackState == Player.STATE_ENDED) {
                releasePlayer();
                playVideo(contentUrl,0);
            } else if (playbackState == Player.STATE_READY) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPlayerError( PlaybackException error) {
            // Falling behind a live window is handled by rebuilding from the start; all other
            // errors are ignored here.
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                releasePlayer();
                playVideo(contentUrl,0);
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the player that onStop released, on the same URL.
        if (Util.SDK_INT > 23 && player == null) {
            playVideo(contentUrl, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the player that onPause released, on the same URL.
        if (Util.SDK_INT <= 23 && player == null) {
            playVideo(contentUrl, 0);
        }
    }

    /**
     * Above API 23 the player is released in onStop rather than onPause, so it keeps running while
     * the activity is visible but paused, as in multi-window; onStart rebuilds it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    /**
     * Up to API 23 release happens in onPause instead, paired with the rebuild in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    /**
     * Can be called repeatedly, since it does nothing when player is already null; clearing the
     * field is what lets onStart and onResume rebuild.
     */
    public void releasePlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;

        }
    }

    /**
     * Acts only on user drags and only while a player exists, so setting progress in initView
     * changes nothing.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (player != null) {
            if (fromUser) {
                switch (seekBar.getId()) {
                    case R.id.volumeSeekBar:
                        maxVolumeLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        // Maps the percentage onto the stream's range; for example, 50 with a
                        // maximum of 15 gives 750 / 100 = 7. The flag 0 shows no system volume UI.
                        int setVolume = (maxVolumeLevel * progress) / 100;
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume, 0);
                        break;
                    case R.id.brightnessSeekBar:
                        // Brightness is written only on API 23 and later; below that a drag has no
                        // effect.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!Settings.System.canWrite(this)) {
                                // Ask for the write-settings permission only once
                                if (!is_system_setting) {
                                    is_system_setting = true;
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    startActivity(intent);
                                }
                            } else {
                                // Manual mode is set first because automatic brightness would
                                // otherwise override the value written next.
                                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
                                Window window = getWindow();
                                WindowManager.LayoutParams layoutParams = window.getAttributes();
                                // The window brightness is a 0-1 fraction; for example, progress
                                // 128 gives 128 / 255 ≈ 0.502.
                                layoutParams.screenBrightness = (float) progress / 255;
                                window.setAttributes(layoutParams);
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * When the user leaves through Home or a similar action, television releases the player; other
     * devices on API 24 and later enter picture-in-picture unless they are already in it.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (Utils.checkIsTelevision(this)) {
            releasePlayer();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isInPictureInPictureMode()) {
                pictureInPictureMode();
            }
        }
    }
}
