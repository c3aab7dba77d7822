/*
 * Plays one movie passed in as JSON through the intent, first resolving its stream link from a
 * portal server and then handing it to ExoPlayer. onCreate picks one of two request chains by a
 * stored flag: an episode lookup followed by a link request built from the first item's id, or a
 * single cmd request. On success, each chain strips a leading "ffmpeg" or "auto" and all
 * whitespace from the returned cmd, starts playback and fires two logging requests. The three
 * Retrofit calls live in fields, so a new request cancels the pending one of its kind, and
 * lifecycle callbacks release the player and cancel them. Each start builds a fresh player and
 * track selector, and an ended stream starts again from the same URL.
 */
package com.torratro.ro.activities;

import android.app.PictureInPictureParams;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.torratro.ro.R;
import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.CmdResponse;
import com.torratro.ro.models.EpisodeItemModel;
import com.torratro.ro.models.EpisodeItemResponse;
import com.torratro.ro.models.Movie;
import com.torratro.ro.remote.GetEpgData;
import com.torratro.ro.remote.RetroClass;
import com.torratro.ro.utils.DemoUtil;
import com.torratro.ro.utils.Utils;
import com.torratro.ro.view.VerticalSeekBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoviePlayerActivity extends AppCompatActivity {

    /**
     * Built once in onCreate with the stored user agent; every player made in playVideo wraps it
     * in a new media source factory.
     */
    DataSource.Factory dataSourceFactory;
    AdView adView;
    MediaItem playItem;
    ProgressBar progressBar;
    StyledPlayerView playerView;
    TextView title;
    ImageView imageViewBack;
    /**
     * Cleaned stream URL from the latest cmd reply that carried one; STATE_ENDED replays it, and
     * getMovieUrl falls back to it when a reply lacks a cmd.
     */
    String cont_url = "";
    /**
     * Null whenever nothing is playing; releaseMediaPlayer is where it is set back to null, and
     * onRestart tests it to decide whether to ask for the link again.
     */
    ExoPlayer player;
    private InterstitialAd mInterstitialAd;
    /**
     * The track selector that is configured to enable selection of tracks for each renderer.
     */
    DefaultTrackSelector trackSelector;
    /**
     * Default parameters built once in onCreate and applied to each new track selector, so every
     * rebuilt player starts from the same selection settings.
     */
    DefaultTrackSelector.Parameters trackSelectionParameters;
    String movie_name = "";

    /**
     * onCreate expects the "movie" extra to hold Movie JSON and calls getName on the result at
     * once; its id, category id and cmd feed all the requests below.
     */
    Movie current_movie;
    /**
     * cmdResponseCall holds getMovieUrl's request and vodLinkCall holds getVodLink's; keeping them
     * lets a newer request, onStop/onPause or onDestroy cancel the pending one.
     */
    Call<CmdResponse> cmdResponseCall, vodLinkCall;
    Call<EpisodeItemResponse> responseCall;
    SharedPreferenceHelper sharedPreferenceHelper;

    ImageButton btn_pip;
    /**
     * Created only on non-TV devices at API 26+; pictureInPictureMode reads it only on API 26+ and
     * is reached only from the non-TV branch, so it is set whenever it is used.
     */
    private PictureInPictureParams.Builder pictureInPictureParams;
    VerticalSeekBar volumeSeekBar, brightnessSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player);
        Utils.FullScreen(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        intiView();
        Gson gson = new Gson();
        current_movie = gson.fromJson(getIntent().getStringExtra("movie"), Movie.class);
        movie_name = current_movie.getName();
        title.setText(movie_name);

        // Built before either request chain starts, because playVideo needs it as soon as a link
        // reply arrives.
        dataSourceFactory = DemoUtil.getDataSourceFactory(this, sharedPreferenceHelper.getSharedPreferenceUserAgent());
        DefaultTrackSelector.ParametersBuilder builder = new DefaultTrackSelector.ParametersBuilder( this);
        trackSelectionParameters = builder.build();

        // The stored flag chooses the request chain: the two-step lookup under the stalker_portal
        // path, or one cmd lookup with the movie's own cmd. Both end in playMovie or in hiding the
        // spinner.
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()){
            getVodItem(current_movie);
        }else {
            getMovieUrl(current_movie.getCmd());
        }

        // The PiP button is hidden in both branches, so picture-in-picture is entered only through
        // onUserLeaveHint.
        if (!Utils.checkIsTelevision(this)){
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                pictureInPictureParams = new PictureInPictureParams.Builder();
            }
            btn_pip.setVisibility(View.GONE);
        }else {
            btn_pip.setVisibility(View.GONE);
        }
        // The banner is requested only when the purchase flag is false; otherwise the ad view is
        // hidden.
        if (!sharedPreferenceHelper.getSharedPreferenceIsPurchased()) {
            loadAd();
        } else
            adView.setVisibility(View.GONE);
    }



    /**
     * Asks for the movie's episode items by its id and category id, with both other arguments "0".
     * Headers carry the bearer token, the portal host string and a cookie of MAC, language and
     * time zone.
     */
    private void getVodItem(Movie item) {
        String token = sharedPreferenceHelper.getSharedPreferenceToken();
        String real_host = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
        String cookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + GioTVApp.time_zone;

        // Cancelling the pending lookup keeps an older reply from starting a second chain; a
        // cancelled Retrofit call reports onFailure, which only releases the player and hides the
        // spinner.
        if (responseCall != null) {
            responseCall.cancel();
        }

        responseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_episode_item(item.getId(),"0","0",item.getCategory_id(),
                "Bearer " + token, real_host, cookie);


        responseCall.enqueue(new Callback<EpisodeItemResponse>() {
            @Override
            public void onResponse(@NonNull Call<EpisodeItemResponse> call, @NonNull Response<EpisodeItemResponse> response) {
                // A missing body or data, or an empty item list, ends the attempt silently: the
                // player is released and the spinner is hidden.
                if (response.body()!=null && response.body().getData()!=null && response.body().getData().getEpisodeItemData()!=null && response.body().getData().getEpisodeItemData().size()>0){
                    // Only the first item is used: a reply with three items plays the first and
                    // ignores the rest.
                    EpisodeItemModel episodeItemData = response.body().getData().getEpisodeItemData().get(0);
                    getVodLink(episodeItemData.getId());
                }else {
                    releaseMediaPlayer();
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<EpisodeItemResponse> call, @NonNull Throwable t) {
                releaseMediaPlayer();
                progressBar.setVisibility(View.GONE);

            }
        });
    }

    private void getVodLink(String id) {
       // The item id becomes a file path sent as the cmd; for example, id "42" gives
       // "/media/file_42.mpg".
       String cmd =  "/media/file_" + id + ".mpg";

        String token = sharedPreferenceHelper.getSharedPreferenceToken();
        String real_host = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
        String cookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + GioTVApp.time_zone;

        if (vodLinkCall != null) {
            vodLinkCall.cancel();
        }

        vodLinkCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_series_cmd_html(cmd,"",
                "Bearer " + token, real_host, cookie);


        vodLinkCall.enqueue(new Callback<CmdResponse>() {
            @Override
            public void onResponse(@NonNull Call<CmdResponse> call, @NonNull Response<CmdResponse> response) {

                if (response.body()!=null && response.body().getCmdModel()!=null && response.body().getCmdModel().getCmd()!=null){
                    // Both patterns are anchored to the start: "ffmpeg a b" loses "ffmpeg" to
                    // become " a b", and whitespace removal then gives "ab".
                    cont_url = response.body().getCmdModel().getCmd().replaceAll("^ffmpeg", "").replaceAll("^auto", "");
                    cont_url = cont_url.replaceAll("\\s", "");
                    releaseMediaPlayer();
                    playMovie(cont_url);
                    // The logging calls get the looked-up item id, not the movie id, and setLog
                    // gets the generated file path rather than the returned cmd.
                    setLastPlay(id);
                    setLog(cmd,id);
                }else {
                    releaseMediaPlayer();
                    progressBar.setVisibility(View.GONE);
                }


            }

            @Override
            public void onFailure(@NonNull Call<CmdResponse> call, @NonNull Throwable t) {
                releaseMediaPlayer();
                progressBar.setVisibility(View.GONE);
            }
        });

    }


    /**
     * Binds the layout views. The back image does what the back key does when the controller is
     * hidden: it releases the player, goes to the launcher task and finishes.
     */
    private void intiView() {
        playerView = findViewById(R.id.player_view);
        title = findViewById(R.id.title);
        progressBar = findViewById(R.id.progress_bar);
        adView = findViewById(R.id.adView);
        btn_pip = findViewById(R.id.btn_pip);
        volumeSeekBar = findViewById(R.id.volumeSeekBar);
        brightnessSeekBar = findViewById(R.id.brightnessSeekBar);
        imageViewBack = findViewById(R.id.imageViewBack);

        imageViewBack.setOnClickListener(v -> {
            releaseMediaPlayer();
            Utils.navToLauncherTask(this);
            this.finish();
        });
    }

    /**
     * The listener callbacks are empty, so a failed banner load leaves the view as it is.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }

            @Override
            public void onAdImpression() {

            }
        });
    }

    /**
     * Loads an interstitial with the unit id from the string resource and shows it the moment it
     * arrives; a failed load clears the field.
     */
    private void loadInterstialAdd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getResources().getString(R.string.live_interstial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.show(MoviePlayerActivity.this);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * A null or empty URL only releases the player and hides the spinner. Otherwise the URL is
     * shown in a toast and wrapped in a titled MediaItem for playVideo.
     */
    private void playMovie(String movie_url) {

        if (movie_url != null && !movie_url.isEmpty()) {

            Toast.makeText(this, movie_url, Toast.LENGTH_SHORT).show();
            releaseMediaPlayer();

            // The MIME type comes from the URL's path: a ".m3u8" path infers HLS and gets the HLS
            // MIME type, while a ".mpg" path infers "other" and gets null, which leaves format
            // detection to the player.
            String mimeType = Util.getAdaptiveMimeTypeForContentType(Util.inferContentType(Uri.parse(movie_url), ""));
            MediaItem.Builder builder = new MediaItem.Builder();
            builder.setUri(Uri.parse(movie_url))
                    .setMediaMetadata(new MediaMetadata.Builder().setTitle(movie_name).build())
                    .setMimeType(mimeType);

            playItem = builder.build();
            playVideo(playItem);

        } else {
            releaseMediaPlayer();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are looked at; everything still reaches super unless back is
        // consumed below.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                // Center only reveals the controller; the event is still forwarded to super.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    playerView.showController();
                    break;

                case KeyEvent.KEYCODE_BACK:
                    // The first back press hides a fully visible controller and consumes the
                    // event. With the controller hidden, back releases the player, goes to the
                    // launcher task, finishes, and still falls through to super.
                    if (playerView.isControllerFullyVisible()){
                        playerView.hideController();
                        return true;
                    }else {
                        releaseMediaPlayer();
                        Utils.navToLauncherTask(this);
                        this.finish();
                        playerView.showController();
                    }
                    break;


            }
        }
        return super.dispatchKeyEvent(event);
    }

    // Private methods.

    private void playVideo(MediaItem mediaItem) {
        // Each call builds a new renderers factory, media source factory, track selector and
        // player, after releasing any earlier player so only one is attached to playerView.
        toggleFullscreen(true);
        releaseMediaPlayer();
        if (player != null) {
            player.release();
        }
        RenderersFactory renderersFactory = DemoUtil.buildRenderersFactory(this, true);
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);

        trackSelector = new DefaultTrackSelector(this);
        trackSelector.setParameters(trackSelectionParameters);


        player = new ExoPlayer.Builder(this, renderersFactory).
                setMediaSourceFactory(mediaSourceFactory).setTrackSelector(trackSelector).build();
        // PlayerEventListener drives the spinner, replay and error handling; EventLogger writes
        // playback events to logcat.
        player.addListener(new PlayerEventListener());
        player.addAnalyticsListener(new EventLogger(trackSelector));
        // Passing true lets the player manage audio focus itself.
        player.setAudioAttributes(AudioAttributes.DEFAULT, true);
        playerView.setPlayer(player);
        // FILL stretches the video to the view's size and ignores its aspect ratio.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();

    }

    /**
     * Sets or clears FLAG_FULLSCREEN on the window attributes; they must be written back with
     * setAttributes to take effect.
     */
    private void toggleFullscreen(boolean isFullscreen) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        if (isFullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns at once when there is no player, so the many callers can call it back to back. The
     * track selector is dropped with the player because playVideo makes a new one each time.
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

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // On a TV, leaving the app ends playback. Elsewhere, API 24+ asks for PiP when not already
        // in it, but pictureInPictureMode acts only on API 26+, so on API 24–25 nothing happens.
        if (Utils.checkIsTelevision(this)){
            releaseMediaPlayer();
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isInPictureInPictureMode()) {
                pictureInPictureMode();
            }
        }
    }

    private void pictureInPictureMode() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            // The PiP window is always 16:9, whatever the video's own size.
            Rational aspectRatio = new Rational(16, 9);
            pictureInPictureParams.setAspectRatio(aspectRatio);
            enterPictureInPictureMode(pictureInPictureParams.build());
        }
    }



    @Override
    protected void onStop() {
        super.onStop();
        // Above API 23, teardown waits for onStop, so a paused but visible activity such as a PiP
        // window keeps playing; onPause does the same teardown at API 23 and below.
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releaseMediaPlayer();
            if (cmdResponseCall != null) {
                cmdResponseCall.cancel();
            }
            if (responseCall != null) {
                responseCall.cancel();
            }
            if (vodLinkCall != null) {
                vodLinkCall.cancel();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from onStop, which released the player and cancelled the link requests: the link
        // is asked for again as in onCreate, and its reply starts a new player.
        if (player == null) {
            if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
                getVodItem(current_movie);
            } else {
                getMovieUrl(current_movie.getCmd());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the onStop teardown without the API check; releaseMediaPlayer's null check makes
        // this a no-op for a player that is already gone.
        releaseMediaPlayer();
        if (cmdResponseCall != null) {
            cmdResponseCall.cancel();
        }
        if (responseCall != null) {
            responseCall.cancel();
        }
        if (vodLinkCall != null) {
            vodLinkCall.cancel();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releaseMediaPlayer();
            if (cmdResponseCall != null) {
                cmdResponseCall.cancel();
            }
            if (responseCall != null) {
                responseCall.cancel();
            }
            if (vodLinkCall != null) {
                vodLinkCall.cancel();
            }
        }
    }

    /**
     * Sends the movie's own cmd to get_movie_cmd using the "/c/" host string rather than the
     * stalker_portal one. onPlayerError also calls it to fetch a fresh link.
     */
    private void getMovieUrl(String movie_cmd) {

        String token = sharedPreferenceHelper.getSharedPreferenceToken();
        String real_host = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";
        String cookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + GioTVApp.time_zone;

        if (cmdResponseCall != null) {
            cmdResponseCall.cancel();
        }

        cmdResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_movie_cmd(movie_cmd,
                "Bearer " + token, real_host, cookie);


        try {
            cmdResponseCall.enqueue(new Callback<CmdResponse>() {
                @Override
                public void onResponse(@NonNull Call<CmdResponse> call, @NonNull Response<CmdResponse> response) {
                    if (response.body() != null && !response.body().toString().isEmpty()) {
                       if (response.body().getCmdModel()!=null && !response.body().getCmdModel().toString().isEmpty() && response.body().getCmdModel().getCmd()!=null) {
                           String cmd = response.body().getCmdModel().getCmd();
                           // Same stripping of the leading "ffmpeg"/"auto" as the html path.
                           // setLog gets the raw cmd, not the stripped URL.
                           cont_url = cmd.replaceAll("^ffmpeg", "").replaceAll("^auto", "");
                           cont_url = cont_url.replaceAll("\\s", "");
                           setLog(cmd,current_movie.getId());
                           setLastPlay(current_movie.getId());
                       }
                    }
                    // This runs even when the body, cmd model or cmd is missing. cont_url then keeps
                    // its previous value, initially "", and playMovie with "" only releases and
                    // hides the spinner.
                    releaseMediaPlayer();
                    playMovie(cont_url);
                }

                @Override
                public void onFailure(@NonNull Call<CmdResponse> call, @NonNull Throwable t) {
                    releaseMediaPlayer();
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            releaseMediaPlayer();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the video as played through a set_played request on the portal path chosen by the same
     * flag. GetEpgData sends it, and any reply is only logged.
     */
    private void setLastPlay(String movieId) {
        String token = sharedPreferenceHelper.getSharedPreferenceToken();
        String cookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + GioTVApp.time_zone;
        String real_host = "";
        String url;
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()){
            real_host = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
            url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/server/load.php?type=vod&action=set_played&video_id="+movieId+"&storage_id=undefined&JsHttpRequest=1-xml";
        }else {
            real_host = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/" ;
            url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/portal.php?type=vod&action=set_played&video_id="+movieId+"&storage_id=undefined&JsHttpRequest=1-xml";
        }
        GetEpgData getEpgData = new GetEpgData(this);
        getEpgData.getEpgData(url, token, real_host, cookie);
        getEpgData.onGetEpgResultsData(item -> {
            if(item != null){
                Log.e("last_response", item.toString());

            }
        });
    }

    /**
     * Sends a play log entry with the raw cmd, encoded as one query value, and the id.
     */
    private void setLog(String cmd, String id) {
        String token = sharedPreferenceHelper.getSharedPreferenceToken();
        String cookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + GioTVApp.time_zone;
        String real_host = "";
        String url;
        // Uri.encode percent-encodes the cmd, spaces and slashes included, so "&" or "?" inside it
        // cannot break the query; for example, "ffmpeg x" becomes "ffmpeg%20x". The portal path
        // follows the same flag as setLastPlay.
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()){
            real_host = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
            url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/server/load.php?type=stb&action=log&real_action=play&param=&content_id=0&tmp_type=2&id="+id+"&cmd="+Uri.encode(cmd)+"&load=&subtitles=&error=&JsHttpRequest=1-xml";
        }else {
            real_host = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/" ;
            url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/portal.php?type=stb&action=log&real_action=play&param=&content_id=0&tmp_type=2&id="+id+"&cmd="+Uri.encode(cmd)+"&load=&subtitles=&error=&JsHttpRequest=1-xml";
        }
        GetEpgData getEpgData = new GetEpgData(this);
        getEpgData.getEpgData(url, token, real_host, cookie);
        getEpgData.onGetEpgResultsData(item -> {
            if(item != null){
                Log.e("log_response", item.toString());
            }
        });
    }

    /**
     * Maps player states to the spinner. STATE_ENDED builds a fresh player for cont_url, so a
     * finished movie starts over, and STATE_IDLE is ignored.
     */
    private class PlayerEventListener implements Player.Listener {

        @Override
        public void onPlaybackStateChanged(@Player.State int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                releaseMediaPlayer();
                playMovie(cont_url);
            } else if (playbackState == Player.STATE_READY) {
                progressBar.setVisibility(View.GONE);
            } else if (playbackState == Player.STATE_BUFFERING) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPlayerError(@NonNull PlaybackException error) {
            // Falling behind the live window makes it fetch a new link through getMovieUrl with
            // the movie's cmd, whichever chain the flag selects. Any other error only releases the
            // player, with no message.
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                releaseMediaPlayer();
                getMovieUrl(current_movie.getCmd());
            } else {
                releaseMediaPlayer();

            }
        }
    }
}
