/*
 * Plays live TV channels: it lists the channels of one category from the local Realm store beside
 * an ExoPlayer surface, plays the chosen channel and shows the programme guide of the highlighted
 * one. Playback goes from playChannelByPosition through setCurrentChannelInfo and
 * getLiveStreamUrl, which either builds the stream URL itself or asks a portal server for a cmd
 * over Retrofit, and then through playChannel into playVideo. The list callback, D-pad handling
 * and category switching all share epgChannels, channel_pos, playing_pos, playing_category and
 * mStream_id, so the highlighted row and the playing row can differ. The guide for the highlighted
 * row appears after a short handler-driven delay, and setFull switches between a windowed and a
 * full-screen layout by moving ConstraintLayout guidelines. onStop stops the player and any
 * pending request, and onRestart starts the playing channel again.
 */
package com.torratro.ro.activities;

import android.app.PictureInPictureParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.torratro.ro.R;
import com.torratro.ro.adapter.ChannelEpgRecyclerAdapter;
import com.torratro.ro.adapter.ChannelListRecyclerAdapter;
import com.torratro.ro.apps.Constants;
import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.CategoryModel;
import com.torratro.ro.models.CmdResponse;
import com.torratro.ro.models.EPGChannel;
import com.torratro.ro.models.EPGModel;
import com.torratro.ro.remote.GetEpgData;
import com.torratro.ro.remote.RetroClass;
import com.torratro.ro.utils.DemoUtil;
import com.torratro.ro.utils.Utils;
import com.torratro.ro.view.LiveVerticalGridView;

import io.realm.RealmResults;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click and focus listener, so the header buttons and the surface share
 * one onClick switch and one focus-scaling handler.
 */
public class LivePlayActivity extends AppCompatActivity implements View.OnClickListener, View.OnFocusChangeListener {

    ConstraintLayout fullContainer;
    ConstraintLayout ly_surface;
    StyledPlayerView playerView;
    LinearLayout ly_back;
    MediaItem playerMediaItem;
    ImageButton btn_menu, btn_search, btn_left, btn_right, btn_full,btn_pip;
    TextView txt_system_time, txt_category, txt_channel_name, txt_program_name, txt_program_time,str_live;
    ProgressBar progressBar;
    LiveVerticalGridView recyclerChannels;
    ChannelListRecyclerAdapter channelAdapter;
    ChannelEpgRecyclerAdapter epgAdapter;
    RecyclerView recyclerEpg;

    List<CategoryModel> live_categories;
    DefaultTrackSelector trackSelector;
    DefaultTrackSelector.Parameters trackSelectorParameters;
    ExoPlayer player;

    /**
     * The channel being played, set only in playChannelByPosition; playChannel and the M3U branch
     * of getLiveStreamUrl read it, so it must be set before either runs.
     */
    EPGChannel current_channel;
    EPGModel currentEpg;
    /**
     * Channels of the category shown in the list. It is replaced whenever the shown category
     * changes, even if the playing channel belongs to another category.
     */
    RealmResults<EPGChannel> epgChannels;
    /**
     * Category index of the playing channel, compared with category_pos to decide whether the list
     * should mark the playing row.
     */
    int playing_category;
    /**
     * Row of the playing channel in its own category; channel up and down step from here.
     */
    int playing_pos = -1;
    /**
     * Index into live_categories of the category shown in the list. The left and right header
     * buttons wrap it around both ends.
     */
    int category_pos;

    /**
     * Highlighted row of the shown list. showEpg and the return from full screen read it, so it
     * follows selection, not playback.
     */
    int channel_pos;
    /**
     * Stream id of the playing channel. It stays -1 until the first channel starts and is reused
     * when a stream ends, falls behind the live window or restarts after onStop.
     */
    int mStream_id = -1;
    /**
     * Count of failed cmd requests in a row, capped at 5 by the retry logic in getLiveStreamUrl.
     */
    int onFailed_count = 0;
    String category_name;
    /**
     * Portal cmd of the playing channel, passed back to getLiveStreamUrl whenever the stream must
     * be fetched again.
     */
    String cmd;

    //AdMob Ads
    AdView adView;
    private PictureInPictureParams.Builder pictureInPictureParams;
    private InterstitialAd mInterstitialAd;
    private boolean IsAddLoad = true;

    /**
     * Kept so onStop can cancel a cmd request that is still pending.
     */
    Call<CmdResponse> cmdResponseCall;
    /**
     * Created with the no-argument constructor during activity construction, so it posts to the
     * main thread, where the EPG ticker touches views.
     */
    Handler handler = new Handler();

    DataSource.Factory dataSourceFactory;

    /**
     * Delay task that shows the guide once epg_show_time reaches 0; see mEpgShowTimer.
     */
    Runnable epgTicker;
    private int epg_show_time;

    /**
     * Last resolved stream URL. playVideo reads this field, not the MediaItem, to choose between
     * HLS and progressive loading, and it is set to "" when resolving fails.
     */
    String content_url;
    boolean is_full = false;
    /**
     * Read from the second general-settings entry and passed to the channel adapter.
     */
    boolean is_full_epg = true;

    SharedPreferenceHelper sharedPreferenceHelper;

    /**
     * Static, so every instance of this activity installs the same manager. The identity check in
     * initView then leaves an already installed manager, and the cookies it holds, in place.
     */
    static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent
        // them.
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play);

        Utils.FullScreen(this);

        // Must be created before initView, which reads the user agent from it to build
        // dataSourceFactory.
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        initView();
        // The second general-settings entry holds this flag; it is read after initView and before
        // the adapter is built, which is the only place that uses it.
        is_full_epg = sharedPreferenceHelper.getSharedPreferenceGeneralSettingModels().get(1).getChecked();

        category_pos = getIntent().getIntExtra("category_pos", 0);
        channel_pos = getIntent().getIntExtra("channel_pos", 0);
        // Category names that contain the marker "!@#%" show only the text after the first marker,
        // as in showNextCategory and showPreviousCategory.
        live_categories = GioTVApp.live_categories_filter;
        category_name = live_categories.get(category_pos).getName();
        if (category_name.contains("!@#%")) {
            category_name = category_name.split("!@#%")[1];
        }
        txt_category.setText(category_name);
        if (live_categories.size() > 0) {
            epgChannels = RealmController.with().getLiveChannelsByCategory(live_categories.get(category_pos), sharedPreferenceHelper.getSharedPreferenceSortPosition(),"", sharedPreferenceHelper.getSharedPreferenceIsM3U());
            // A stored position past the end of this category falls back to the first row; for
            // example, channel_pos 5 with 3 channels becomes 0.
            if (channel_pos > epgChannels.size() - 1) {
                channel_pos = 0;
            }

            // A click on the stream already playing enters full screen, and a click on another row
            // switches to it. A selection without a click only moves channel_pos and restarts the
            // EPG timer. Playback does not change then, so channel_pos can differ from
            // playing_pos.
            channelAdapter =  new ChannelListRecyclerAdapter(this,epgChannels, is_full_epg, (channel, pos, isClick) -> {

                if (isClick){
                    if (mStream_id == channel.getStream_id()){
                        setFull(true);
                    }else {
                        playing_category = category_pos;
                        playChannelByPosition(pos);
                    }
                }else {
                    channel_pos = pos;
                    handler.removeCallbacks(epgTicker);
                    mEpgShowTimer();
                }
                return null;
            });


        }

        // The same starting row is selected in the view, scrolled to, marked in the adapter and
        // played, so on launch channel_pos, playing_pos and playing_category all agree.
        recyclerChannels.setAdapter(channelAdapter);
        recyclerChannels.setSelectedPosition(channel_pos);
        recyclerChannels.scrollToPosition(channel_pos);
        channelAdapter.setSelectedItem(channel_pos);
        playing_pos = channel_pos;
        playing_category = category_pos;
        playChannelByPosition(channel_pos);

        // The banner request is made only for users who have not purchased; otherwise the banner
        // view is hidden.
        if (!sharedPreferenceHelper.getSharedPreferenceIsPurchased()) {
            loadAd();
        } else {
            adView.setVisibility(View.GONE);
        }

    }

    private void initView() {
        fullContainer = findViewById(R.id.fullContainer);
        ly_back = findViewById(R.id.ly_back);
        ly_surface = findViewById(R.id.ly_surface);
        playerView = findViewById(R.id.playerView);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        playerView.setUseController(false);
        // Every media source in playVideo reads through this factory, so the stored user agent
        // reaches each stream request.
        dataSourceFactory = DemoUtil.getDataSourceFactory(this, sharedPreferenceHelper.getSharedPreferenceUserAgent());

        // Installs the shared cookie manager as the process-wide default only when some other
        // handler, or none, is set.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }
        // Built once with default values and applied to each new DefaultTrackSelector, because
        // playVideo builds a fresh selector for every stream.
        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder(this).build();
        adView = findViewById(R.id.adView);
        btn_menu = findViewById(R.id.btn_menu);
        btn_search = findViewById(R.id.btn_search);
        btn_left = findViewById(R.id.btn_left);
        btn_right = findViewById(R.id.btn_right);
        btn_full = findViewById(R.id.btn_full);
        btn_pip = findViewById(R.id.btn_pip);
        txt_system_time = findViewById(R.id.tx_system_time);
        txt_category = findViewById(R.id.txt_category);
        str_live = findViewById(R.id.str_live);
        txt_channel_name = findViewById(R.id.txt_channel_name);
        txt_program_name = findViewById(R.id.txt_program_name);
        txt_program_time = findViewById(R.id.txt_program_time);
        recyclerChannels = findViewById(R.id.recycler_channels);
        recyclerEpg = findViewById(R.id.recyclerEpg);
        progressBar = findViewById(R.id.progress_bar);

        ly_back.setOnClickListener(this);
        ly_surface.setOnClickListener(this);
        btn_menu.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        ly_back.setOnFocusChangeListener(this);

        btn_menu.setOnFocusChangeListener(this);
        btn_search.setOnFocusChangeListener(this);
        btn_left.setOnFocusChangeListener(this);
        btn_right.setOnFocusChangeListener(this);
        btn_full.setOnClickListener(this);
        btn_pip.setOnClickListener(this);

        // Television layout: one column with no wrap-around, and the full-screen and
        // picture-in-picture buttons are hidden because D-pad keys drive those modes.
        if (Utils.checkIsTelevision(this)) {
            recyclerChannels.setNumColumns(1);
            recyclerChannels.setLoop(false);
            recyclerChannels.setPreserveFocusAfterLayout(true);
            // One-element array so the anonymous listener can replace the last selected row and
            // clear its selected state before marking the new one.
            View[] previousSelectedView = {null};
            recyclerChannels.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {

                @Override
                public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);
                    if (previousSelectedView[0] != null) {
                        previousSelectedView[0].setSelected(false);
                    }
                    if (child != null) {
                        previousSelectedView[0] = child.itemView;
                        previousSelectedView[0].setSelected(true);
                    }
                }
            });

            btn_full.setVisibility(View.GONE);
            btn_pip.setVisibility(View.GONE);
        } else {
            // The picture-in-picture builder exists only on API 26 and above; pictureInPictureMode
            // depends on it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pictureInPictureParams = new PictureInPictureParams.Builder();
            }
            recyclerChannels.setLayoutManager(new LinearLayoutManager(this));
            recyclerChannels.setHasFixedSize(true);
            btn_pip.setVisibility(View.GONE);
        }

        // The clock text is set once when the view is built.
        txt_system_time.setText(new SimpleDateFormat("HH:mm a | MMM dd yyyy").format(new Date()));
        recyclerEpg.setLayoutManager(new LinearLayoutManager(this));

        // Only the channel list can take focus at first; dispatchKeyEvent makes the header buttons
        // focusable one row at a time when the user moves up.
        setAllFocusFalse();
        recyclerChannels.requestFocus();
    }

    //Create AdMob Ad
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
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
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdImpression() {
                // Code to be executed when an impression is recorded
                // for an ad.
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }
        });
    }

    /**
     * Shows the interstitial as soon as it has loaded. On a failed load the stored reference is
     * cleared.
     */
    private void loadInterstialAdd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getResources().getString(R.string.live_interstial_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.show(LivePlayActivity.this);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Debounces the guide: epg_show_time starts at 1, so the first run decrements it to 0 and
     * posts the ticker 100 ms later, and that second run shows the guide. Callers remove any
     * pending ticker first, so rapid row changes keep putting the guide off until selection rests
     * for about 100 ms.
     */
    private void mEpgShowTimer() {

        epg_show_time = 1;

        epgTicker = () -> {
            if (epg_show_time == 0) {
                handler.removeCallbacks(epgTicker);
                showEpg();
            } else {
                runNextEpgTicker();
            }
        };
        // The first pass runs at once on the calling thread; only later passes go through the
        // handler.
        epgTicker.run();
    }

    /**
     * Does nothing below API 26. Above it, it uses the builder created in initView, which exists
     * only for non-television devices.
     */
    private void pictureInPictureMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calculate the aspect ratio of the PiP screen.
            Rational aspectRatio = new Rational(16, 9);
            pictureInPictureParams
                    .setAspectRatio(aspectRatio);
            // Auto-enter exists only from API 31.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pictureInPictureParams.setAutoEnterEnabled(true);
            }
            enterPictureInPictureMode(pictureInPictureParams.build());
        }
    }

    /**
     * Resolves the playable URL for a stream and starts it. Portal logins need an asynchronous cmd
     * request; M3U and other logins build the URL at once. The parameter hides the field of the
     * same name, so retries pass the id they were given.
     */
    private void getLiveStreamUrl(final int mStream_id, String channel_cmd) {
        // Stops the old stream at once, so nothing keeps playing while a portal request is
        // pending.
        releaseMediaPlayer();
        if (sharedPreferenceHelper.getSharedPreferenceIsStalker()) {
            String mToken;
            String mCookie;
            String mCmd;
            String mReferer;
            if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
                mReferer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
                mCmd = channel_cmd;
            }else {
                mCmd = "ffmpeg " + "http://localhost/ch/" + mStream_id + "_";
                mReferer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";
            }

            mToken = sharedPreferenceHelper.getSharedPreferenceToken();
            // Cookie sent to the portal, of the form "mac=<mac>;stb_lang=en;timezone=<zone>";
            // setLastPlay and setLog build the same string.
            mCookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";" + "stb_lang=en;timezone=" + GioTVApp.time_zone;

            // The two portal layouts use different API methods and referers but the same Bearer
            // token and cookie.
            if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()){
                cmdResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_cmd_info_html(mCmd, "Bearer " + mToken, mReferer, mCookie);
            }else {
                cmdResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_cmd_info(mCmd, "Bearer " + mToken, mReferer, mCookie);
            }

            try {
                cmdResponseCall.enqueue(new Callback<CmdResponse>() {
                    @Override
                    public void onResponse(Call<CmdResponse> call, Response<CmdResponse> response) {
                        onFailed_count = 0;
                        // Any response, even an empty one, resets the failure count. Playback
                        // starts only when both the body and its cmd model are present.
                        if (response.body() != null && !response.body().toString().isEmpty() && response.body().getCmdModel() != null && !response.body().getCmdModel().toString().isEmpty()) {

                            String cmdParam = response.body().getCmdModel().getCmd();
                            content_url = cmdParam.replaceAll("^ffmpeg", "").replaceAll("^auto", "").replaceAll("\\s", "");

                            playChannel(content_url, mStream_id);
                            // Reports the started stream back to the portal, but only on this
                            // successful portal path.
                            setLastPlay(mStream_id);
                            setLog(cmdParam, mStream_id);

                        } else {
                            content_url = "";
                            progressBar.setVisibility(View.GONE);

                        }
                    }

                    @Override
                    public void onFailure(Call<CmdResponse> call, Throwable t) {
                        // Allows up to 5 re-requests for the same stream. Each retry goes back
                        // through getLiveStreamUrl, which releases the player and builds a new
                        // call. The counter is reset to 0 only when a response arrives. A call
                        // cancelled by onStop is not retried; onRestart asks again.
                        if (call.isCanceled()) return;
                        if (onFailed_count < 5) {
                            onFailed_count += 1;
                            getLiveStreamUrl(mStream_id, channel_cmd);
                        } else {
                            content_url = "";
                            progressBar.setVisibility(View.GONE);

                        }

                    }
                });
            } catch (Exception e) {
                content_url = "";
                progressBar.setVisibility(View.GONE);

            }

        } else {
            if (sharedPreferenceHelper.getSharedPreferenceIsM3U()) {
                content_url = current_channel.getUrl();
            } else {
                content_url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/live/" + sharedPreferenceHelper.getSharedPreferenceUsername() + "/" + sharedPreferenceHelper.getSharedPreferencePassword() + "/" + mStream_id + ".ts";
            }

            playChannel(content_url, mStream_id);
        }

    }

    /**
     * Safe to call repeatedly thanks to the null check. The track selector is dropped with the
     * player because playVideo creates a new one for each stream.
     */
    public void releaseMediaPlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            trackSelector = null;
        }

    }

    /**
     * Reacts to state changes of the current player: it shows the spinner while buffering, hides
     * it when ready or ended, and refetches the URL when needed.
     */
    private class PlayerEventListener implements Player.Listener {

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // A live stream that reports its end is restarted: the playing stream, not the
            // highlighted row.
            if (playbackState == Player.STATE_ENDED) {
                progressBar.setVisibility(View.GONE);
                getLiveStreamUrl(mStream_id, cmd);
            } else if (playbackState == Player.STATE_READY) {
                progressBar.setVisibility(View.GONE);
            } else if (playbackState == Player.STATE_BUFFERING) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // A stream that has fallen behind the live window is fetched again from the start of
            // getLiveStreamUrl. Any other error only releases the player, with no retry.
            if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
                releaseMediaPlayer();
                getLiveStreamUrl(mStream_id, cmd);
            } else {
                releaseMediaPlayer();
            }
        }

    }

    /**
     * Builds a new player for each stream; callers release the previous one first, as playChannel
     * does just before this call.
     */
    private void playVideo(MediaItem playerMediaItem) {

        RenderersFactory renderersFactory = DemoUtil.buildRenderersFactory(this, false);
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);

        trackSelector = new DefaultTrackSelector( /* context= */ this);
        trackSelector.setParameters(trackSelectorParameters);

        // Buffer settings in ExoPlayer order (min, max, for playback, after rebuffer): start or
        // resume once about 1 s is buffered, and hold at most 64 s.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(1024,64*1024,1024,1024)
                .build();

        // Only the progressive path reads through the cache. FLAG_IGNORE_CACHE_ON_ERROR makes
        // reads bypass the cache after a cache error instead of failing.
        CacheDataSource.Factory cacheDataSourceFactory =
                new CacheDataSource.Factory()
                        .setCache(GioTVApp.getInstance().simpleCache)
                        .setUpstreamDataSourceFactory(dataSourceFactory)
                        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

        // The media source factory passed here is overridden by the explicit setMediaSource calls
        // below.
        player = new ExoPlayer.Builder( /* context= */ this,renderersFactory)
                .setMediaSourceFactory(mediaSourceFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();

        // Any URL containing "m3u8" is loaded as HLS straight from the network; all other URLs,
        // such as the .ts pattern, load progressively through the cache.
        if (content_url.contains("m3u8")) {
            HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(playerMediaItem);
            // The true argument resets the playback position, so each new source starts fresh
            // rather than resuming an old position.
            player.setMediaSource(hlsMediaSource, true);
        } else {
            ProgressiveMediaSource mediaSource =
                    new ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                            .createMediaSource(playerMediaItem);
            player.setMediaSource(mediaSource,true);
        }

        // The listener is attached before prepare, so the first buffering state already shows the
        // spinner.
        player.addListener(new PlayerEventListener());
        player.setPlayWhenReady(true);
        playerView.setPlayer(player);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        player.prepare();
        player.play();
    }

    /**
     * Wraps the URL in a MediaItem, records the channel as recent and hands the item to playVideo.
     */
    private void playChannel(String content_url, final int stream_id) {
        // The content type is inferred from the URI; for a .m3u8 path this gives the HLS MIME
        // type, while for other URLs, such as a .ts path, the adaptive MIME type is null and no
        // type is set.
        String mimeType = Util.getAdaptiveMimeTypeForContentType(
                Util.inferContentType(Uri.parse(content_url), ""));
        MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
        mediaItemBuilder
                .setUri(Uri.parse(content_url))
                .setMediaMetadata(
                        new MediaMetadata.Builder()
                                .setTitle("title")
                                .build())
                .setMimeType(mimeType);
        playerMediaItem = mediaItemBuilder.build();

        // Channels in the category equal to Constants.xxx_category_id are not added to recents.
        if (!current_channel.getCategory_id().equalsIgnoreCase(Constants.xxx_category_id)) {
            RealmController.with().setRecentChannel(stream_id);
        }

        releaseMediaPlayer();
        playVideo(playerMediaItem);

    }

    private void playNextChannel() {
        // Stops at the last row and does not wrap around.
        if (playing_pos < epgChannels.size() - 1) {
            playing_pos += 1;
            playChannelByPosition(playing_pos);
        }
    }

    private void playPreviousChannel() {
        if (playing_pos > 0) {
            // playing_pos may come from a longer category than the one shown now: step down
            // from past its end to its last row.
            playing_pos = Math.min(playing_pos, epgChannels.size()) - 1;
            playChannelByPosition(playing_pos);
        }
    }

    /**
     * Does nothing for an empty list. Otherwise it makes pos both the highlighted and the playing
     * row, stores it in preferences, updates the info panel, starts resolving the stream and
     * restarts the guide delay.
     */
    private void playChannelByPosition(int pos) {
        if (epgChannels.size()>0){
            channel_pos = pos;
            progressBar.setVisibility(View.VISIBLE);
            playing_pos = pos;
            sharedPreferenceHelper.setSharedPreferenceLiveChannelPos(channel_pos);

            current_channel = epgChannels.get(pos);
            mStream_id = current_channel.getStream_id();
            cmd = current_channel.getCmd();
            setCurrentChannelInfo();
            getLiveStreamUrl(mStream_id, cmd);

            // The pending ticker is removed before a new one starts; without this two tickers
            // would count down together.
            handler.removeCallbacks(epgTicker);
            mEpgShowTimer();
        }

    }

    /**
     * Looks up the current programme by stream id for portal logins and by EPG channel id
     * otherwise, the same keys showEpg uses; with no title it shows the no-information text and a
     * blank time.
     */
    private void setCurrentChannelInfo() {
        txt_channel_name.setText(current_channel.getName());
        if (sharedPreferenceHelper.getSharedPreferenceIsStalker()) {
            currentEpg = RealmController.with().getEpgModel(String.valueOf(current_channel.getStream_id()));
        } else {
            currentEpg = RealmController.with().getEpgModel(current_channel.getEpg_channel_id());
        }

        if (currentEpg != null && currentEpg.getProgramme_title() != null && !currentEpg.getProgramme_title().isEmpty()) {
            txt_program_name.setText(currentEpg.getProgramme_title());
            txt_program_time.setText(currentEpg.getProgramTime());
        } else {
            txt_program_name.setText(R.string.no_information);
            txt_program_time.setText("");
        }

    }

    /**
     * Wraps around: with 4 categories, position 3 goes to 0.
     */
    private void showNextCategory() {
        if (category_pos < live_categories.size() - 1) {
            category_pos += 1;
        } else {
            category_pos = 0;
        }

        category_name = live_categories.get(category_pos).getName();
        if (category_name.contains("!@#%")) {
            category_name = category_name.split("!@#%")[1];
        }
        txt_category.setText(category_name);

        epgChannels = RealmController.with().getLiveChannelsByCategory(live_categories.get(category_pos), sharedPreferenceHelper.getSharedPreferenceSortPosition(),"", sharedPreferenceHelper.getSharedPreferenceIsM3U());
        // epgChannels now holds the shown category, so channel up and down afterwards step through
        // this list starting from playing_pos.
        channelAdapter.setChannelData(epgChannels);
        // The playing row is marked only when the shown category is the one being played;
        // otherwise nothing is marked (-1) and the first row is selected.
        if (category_pos == playing_category) {
            channelAdapter.setSelectedItem(playing_pos);
            recyclerChannels.setSelectedPosition(playing_pos);
        } else {
            channelAdapter.setSelectedItem(-1);
            recyclerChannels.setSelectedPosition(0);
        }
    }

    /**
     * Mirror of showNextCategory: position 0 wraps to the last category.
     */
    private void showPreviousCategory() {
        if (category_pos > 0) {
            category_pos -= 1;
        } else {
            category_pos = live_categories.size() - 1;
        }

        category_name = live_categories.get(category_pos).getName();
        if (category_name.contains("!@#%")) {
            category_name = category_name.split("!@#%")[1];
        }
        txt_category.setText(category_name);

        epgChannels = RealmController.with().getLiveChannelsByCategory(live_categories.get(category_pos), sharedPreferenceHelper.getSharedPreferenceSortPosition(),"", sharedPreferenceHelper.getSharedPreferenceIsM3U());
        channelAdapter.setChannelData(epgChannels);
        if (category_pos == playing_category) {
            channelAdapter.setSelectedItem(playing_pos);
            recyclerChannels.setSelectedPosition(playing_pos);
        } else {
            channelAdapter.setSelectedItem(-1);
            recyclerChannels.setSelectedPosition(0);
        }

    }

    /**
     * Builds the guide for the highlighted row (channel_pos), which may differ from the playing
     * channel shown in the info panel.
     */
    private void showEpg() {
        List<EPGModel> itemEpgData;
        if (sharedPreferenceHelper.getSharedPreferenceIsStalker()) {
            itemEpgData = RealmController.with().getEpgModelsByChannel(String.valueOf(epgChannels.get(channel_pos).getStream_id()));
        } else {
            itemEpgData = RealmController.with().getEpgModelsByChannel(epgChannels.get(channel_pos).getEpg_channel_id());
        }

        epgAdapter = new ChannelEpgRecyclerAdapter(this, itemEpgData, epgChannels.get(channel_pos).getName());
        recyclerEpg.setAdapter(epgAdapter);

    }

    /**
     * Handles key-down events only. Returning true consumes the key; paths that only break fall
     * through to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_DPAD_UP:

                    // In full screen, up and down change channel (up goes to the next row) instead
                    // of moving focus.
                    if (is_full) {
                        playNextChannel();
                        return true;
                    } else {
                        if (recyclerChannels.hasFocus()) {
                            // Up from the first row moves focus to the category arrows, which are
                            // made focusable just before the request.
                            if (channel_pos == 0) {
                                btn_left.setFocusable(true);
                                btn_right.setFocusable(true);
                                btn_left.requestFocus();
                                return true;
                            }

                        } else if (btn_left.hasFocus() || btn_right.hasFocus()) {
                            // Up from the arrows makes the back, search and menu row focusable and
                            // locks the arrows again, so focus moves one header row at a time.
                            btn_left.setFocusable(false);
                            btn_right.setFocusable(false);
                            ly_back.setFocusable(true);
                            btn_search.setFocusable(true);
                            btn_menu.setFocusable(true);
                            ly_back.requestFocus();
                            return true;
                        }
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (is_full) {
                        playPreviousChannel();
                        return true;
                    } else {
                        // Down from any header row locks every header control again and returns
                        // focus to the list.
                        if (ly_back.hasFocus()) {
                            setAllFocusFalse();
                            recyclerChannels.requestFocus();
                            return true;

                        } else if (btn_left.hasFocus() || btn_right.hasFocus()) {
                            setAllFocusFalse();
                            recyclerChannels.requestFocus();
                            return true;
                        } else if (btn_menu.hasFocus() || btn_search.hasFocus()) {
                            setAllFocusFalse();
                            recyclerChannels.requestFocus();
                            return true;
                        }
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Left is swallowed while the list has focus, so focus cannot leave it
                    // sideways.
                    if (recyclerChannels.hasFocus()) {
                        return true;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    // Right from the list enters full screen; right from the right arrow opens the
                    // search and menu row.
                    if (recyclerChannels.hasFocus()) {
                        setFull(true);
                        return true;
                    }
                    if (btn_right.hasFocus()) {
                        btn_search.setFocusable(true);
                        btn_menu.setFocusable(true);
                        btn_search.requestFocus();
                        return true;
                    }

                    break;

                // Channel keys change channel only in full screen, and they are also passed on to
                // the default dispatch.
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    if (is_full) {
                        playNextChannel();
                    }
                    break;

                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                    if (is_full) {
                        playPreviousChannel();
                    }
                    break;

                // Back first leaves full screen. From the windowed view it releases the player,
                // goes to the launcher task and finishes the activity.
                case KeyEvent.KEYCODE_BACK:
                    if (is_full) {
                        setFull(false);
                        return true;
                    } else {
                        releaseMediaPlayer();
                        Utils.navToLauncherTask(this);
                        finish();
                    }
                    break;

                // The center key only exits full screen here; in the windowed list it reaches the
                // default dispatch, which lets the row's own click handling run.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (is_full) {
                        setFull(false);
                        return true;
                    }
                    break;

            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        // Header and surface clicks; btn_full toggles its icon and the mode, and setFull sets the
        // same icons again.
        switch (view.getId()) {
            case R.id.ly_back:
                releaseMediaPlayer();
                Utils.navToLauncherTask(this);
                finish();
                break;
            case R.id.btn_left:
                showPreviousCategory();
                break;
            case R.id.btn_right:
                showNextCategory();
                break;
            case R.id.btn_full:
                if (is_full) {
                    btn_full.setImageResource(R.drawable.ic_full_screen);
                    setFull(false);
                } else {
                    btn_full.setImageResource(R.drawable.ic_full_exit);
                    setFull(true);
                }
                break;
            // Picture-in-picture is entered only on API 24 and above and only when not already in
            // it; the layout goes full screen first so the small window shows just the video.
            case R.id.btn_pip:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    // Picture-in-Picture (PiP) mode is available only from API 24 (Nougat)
                } else {
                    if (!isInPictureInPictureMode()) {
                        setFull(true);
                        pictureInPictureMode();
                    }
                }
                break;
        }
    }

    /**
     * Focused header controls grow to full size and unfocused ones shrink to 90%.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            v.setScaleX(1);
            v.setScaleY(1);
        } else {
            v.setScaleX(0.9f);
            v.setScaleY(0.9f);
        }
    }

    /**
     * Makes every header control and the surface unfocusable, leaving the channel list as the only
     * focus target until dispatchKeyEvent unlocks a row.
     */
    private void setAllFocusFalse() {
        ly_back.setFocusable(false);
        btn_left.setFocusable(false);
        btn_right.setFocusable(false);
        btn_search.setFocusable(false);
        btn_menu.setFocusable(false);
        ly_surface.setFocusable(false);

    }

    /**
     * Switches layout by moving the guidelines of fullContainer through a cloned ConstraintSet,
     * which must be applied to take effect. Leaving full screen also puts selection and focus back
     * on the list.
     */
    private void setFull(boolean isFull) {
        if (isFull) adView.setVisibility(View.GONE);
        else adView.setVisibility(View.VISIBLE);

        if (IsAddLoad){
            if (isFull){
                if (!sharedPreferenceHelper.getSharedPreferenceIsPurchased()){
                    IsAddLoad = false;
                }
            }
        }

        this.is_full = isFull;
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(fullContainer);
        // Full screen spreads the guidelines to 0 and 1 so the surface fills the screen. Windowed
        // mode puts them at 0.18/0.65 vertically and 0.35/0.78 horizontally.
        if (this.is_full) {
            constraintSet.setGuidelinePercent(R.id.horizontal_line1, 0.0f);
            constraintSet.setGuidelinePercent(R.id.horizontal_line2, 1.0f);
            // vertical_line1 goes to -0.35, off the left edge by the same 0.35 span that
            // vertical_line covers in windowed mode.
            constraintSet.setGuidelinePercent(R.id.vertical_line1, -0.35f);
            constraintSet.setGuidelinePercent(R.id.vertical_line, 0.0f);
            constraintSet.setGuidelinePercent(R.id.vertical_line2, 1.0f);
        } else {
            constraintSet.setGuidelinePercent(R.id.horizontal_line1, 0.18f);
            constraintSet.setGuidelinePercent(R.id.horizontal_line2, 0.65f);
            constraintSet.setGuidelinePercent(R.id.vertical_line1, 0.0f);
            constraintSet.setGuidelinePercent(R.id.vertical_line, 0.35f);
            constraintSet.setGuidelinePercent(R.id.vertical_line2, 0.78f);
        }
        constraintSet.applyTo(fullContainer);
        if (this.is_full) {
            ly_surface.setPadding(0, 0, 0, 0);
            btn_full.setImageResource(R.drawable.ic_full_exit);
        } else {
            ly_surface.setPadding(Utils.dp2px(this, 2), Utils.dp2px(this, 2), Utils.dp2px(this, 2), Utils.dp2px(this, 2));
            btn_full.setImageResource(R.drawable.ic_full_screen);
            // Selection returns to channel_pos, the highlighted row, not to the playing row.
            recyclerChannels.setSelectedPosition(channel_pos);
            recyclerChannels.requestFocus();
        }
    }

    /**
     * Counts down once and schedules the next ticker 100 ms later on the uptime clock that
     * postAtTime expects.
     */
    private void runNextEpgTicker() {
        epg_show_time -= 1;
        long nextEpgTickMs = SystemClock.uptimeMillis() + 100;
        handler.postAtTime(epgTicker, nextEpgTickMs);
    }

    /**
     * Tells the portal which stream was last played, through the set_last_id action; the HTML
     * layout uses the /stalker_portal path and the other layout uses /portal.php.
     */
    private void setLastPlay(int mStream_id) {
        String last_url;
        String token = sharedPreferenceHelper.getSharedPreferenceToken();
        String cookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";" + "stb_lang=en;timezone=" + GioTVApp.time_zone;
        String host = sharedPreferenceHelper.getSharedPreferenceHostUrl();
        String referer;
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            referer = host + "/stalker_portal/c/index.html";
            last_url = host + "/stalker_portal/server/load.php?type=itv&action=set_last_id&id=" + mStream_id + "&JsHttpRequest=1-xml";
        } else {
            referer = host + "/c/";
            last_url = host + "/portal.php?type=itv&action=set_last_id&id=" + mStream_id + "&JsHttpRequest=1-xml";
        }

        GetEpgData getEpgData = new GetEpgData(this);
        getEpgData.getEpgData(last_url, token, referer, cookie);
        // The result is only logged; nothing on screen depends on it.
        getEpgData.onGetEpgResultsData(result -> {
            if (result != null) {
                Log.e("last_response", result.toString());
            }
        });
    }

    /**
     * Sends a play-log request with the stream id and the cmd as the server returned it, using the
     * same referer and cookie rules as setLastPlay.
     */
    private void setLog(String cmdParam, int mStream_id) {
        String log;
        String token = sharedPreferenceHelper.getSharedPreferenceToken();
        String cookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";" + "stb_lang=en;timezone=" + GioTVApp.time_zone;
        String host = sharedPreferenceHelper.getSharedPreferenceHostUrl();
        String referer;
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            referer = host + "/stalker_portal/c/index.html";
            log = host + "/stalker_portal/server/load.php?type=stb&action=log&real_action=play&param=&content_id=0&tmp_type=1&id=" + mStream_id + "&cmd=" + cmdParam + "&JsHttpRequest=1-xml";
        } else {
            referer = host + "/c/";
            log = host + "/portal.php?type=stb&action=log&real_action=play&param=&content_id=0&tmp_type=1&id=" + mStream_id + "&cmd=" + cmdParam + "&JsHttpRequest=1-xml";
        }

        GetEpgData getEpgData = new GetEpgData(this);
        getEpgData.getEpgData(log, token, referer, cookie);
        getEpgData.onGetEpgResultsData(result -> {
            if (result != null) {
                Log.e("log_response", result.toString());
            }
        });
    }

    /**
     * Clears all pending handler work, including the guide ticker, releases the player and cancels
     * any pending cmd request. The onFailure callback skips retries for a cancelled call, so no
     * new request starts in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
        releaseMediaPlayer();
        if (cmdResponseCall != null) cmdResponseCall.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop released the player and cancelled the cmd request: the playing channel starts again.
        if (player == null && current_channel != null) {
            getLiveStreamUrl(mStream_id, cmd);
        }
    }

    /**
     * Same cleanup as onStop, so the handler and the player are cleared even if onStop has already
     * run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        releaseMediaPlayer();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * When the user leaves the app, television devices stop playback, while other devices on API
     * 24 and above switch to full screen and enter picture-in-picture unless already in it.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (Utils.checkIsTelevision(this)) {
            releaseMediaPlayer();
        } else {
            // Show the video in picture-in-picture mode.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Picture-in-Picture (PiP) mode is available only from API 24 (Nougat)
            } else {
                if (!isInPictureInPictureMode()) {
                    setFull(true);
                    pictureInPictureMode();
                }
            }
        }
    }

}
