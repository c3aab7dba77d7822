/*
 * Runs the home screen of a remote-driven player. It shows content tiles (live, movies, series,
 * catch-up) and account and settings tiles, and scales each tile when it gains or loses focus.
 * onCreate reads the last playlist model, fills in the expiration and login text for that playlist
 * type, and may start an EPG download service. Clicking a content tile stores the choice in
 * focusStatus. If the preferences say data is already loaded, the matching screen opens at once;
 * otherwise a progress dialog appears and a load starts for the playlist type. doNextTask reads
 * the same focusStatus and the same loaded flag to open the screen that was asked for.
 */
package com.torratro.ro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.torratro.ro.R;
import com.torratro.ro.apps.BaseActivity;
import com.torratro.ro.apps.FocusStatus;
import com.torratro.ro.dialogfragment.AccountInfoDlgFragment;
import com.torratro.ro.dialogfragment.CustomProgressDlgFragment;
import com.torratro.ro.dialogfragment.PremiumDlgFragment;
import com.torratro.ro.helper.GetSharedAppInfo;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.PlayListModel;
import com.torratro.ro.service.EpgDownloadService;
import com.torratro.ro.service.StalkerEpgDownloadService;
import com.torratro.ro.utils.Utils;

import java.util.Objects;

public class HomeActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Starts as true and gates both EPG service starts in onCreate, together with the age checks
     * on the stored EPG timestamps.
     */
    boolean is_epg_update = true;
    /**
     * Holds the content tile last chosen: first is live, second is movies, third is series, fourth
     * is catch-up. onClick writes it before calling showAd, and doNextTask reads it after an
     * asynchronous load to pick the screen to open. It starts as first, the same as the live tile
     * that receives focus in initView.
     */
    FocusStatus focusStatus = FocusStatus.first;
    /**
     * Set only by showCustomProgressDlg. sendProgress and doNextTask check both that it is
     * non-null and that it is added before they touch it, because a load can report progress after
     * the dialog is gone.
     */
    CustomProgressDlgFragment customProgressDlgFragment;
    PremiumDlgFragment premiumDlgFragment;
    AccountInfoDlgFragment accountInfoDlgFragment;
    BillingClient billingClient;
    private String PRODUCT_ID = "vu_player_subscription";
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * The last playlist model, read from the Realm controller in onCreate. Its type string decides
     * every branch in this class: "portal", "xc", "m3u" or "browser", compared without regard to
     * case. It must be set before any tile click, because onClick and goToHomeNextPage dereference
     * it without a null check.
     */
    PlayListModel currentModel;
    /**
     * Clickable and focusable tiles, all bound in initView. Every one of them gets both this
     * activity's click listener and its focus listener.
     */
    ConstraintLayout ly_settings, ly_change_user, ly_user_info, ly_notifications, ly_install, ly_catch_up, ly_recording, ly_live, ly_movie, ly_series, ly_expiration, ly_logged;
    /**
     * Labels for the three "last reloaded" texts, the expiration, the login name and the
     * video-on-demand tile caption. The caption changes when the series tile is hidden.
     */
    TextView txt_live_update, txt_vod_update, txt_series_update, txt_expiration, txt_logged, txt_vod;
    private AdView mAdView;
    /**
     * Read from the preferences at the end of onCreate.
     */
    private long trial_Date = 0;
    /**
     * Opens the screen for the tile stored in focusStatus. For live, movies and series, a "portal"
     * playlist opens ItemActivity, while "xc", "m3u" and "browser" all open ItemXCActivity, each
     * with a main_type extra of "live", "movie" or "series". When the loaded flag is false, no
     * screen opens. Instead the progress dialog appears and the loader for the type starts:
     * getLiveData for portal, getXCPlaylistData for xc, getM3UData for m3u, and getM3UDataFromFile
     * for browser. A type outside these four does nothing.
     */
    private void goToHomeNextPage() {
        Log.e("focusStatus", "" + focusStatus);
        switch (focusStatus) {
            case first:
                // Portal playlists load through getLiveData with only the user ID, and that is the
                // same call for every tile. The requested section is resolved later from
                // focusStatus in doNextTask, not from the load call.
                if (currentModel.getType().equalsIgnoreCase("portal")) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        Intent itemIntent = new Intent(HomeActivity.this, ItemActivity.class);
                        itemIntent.putExtra("main_type", "live");
                        startActivity(itemIntent);
                    } else {
                        showCustomProgressDlg();
                        getLiveData(currentModel.getUserID());
                    }
                } else if (currentModel.getType().equalsIgnoreCase("xc")) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        Intent itemIntent = new Intent(HomeActivity.this, ItemXCActivity.class);
                        itemIntent.putExtra("main_type", "live");
                        startActivity(itemIntent);
                    } else {
                        showCustomProgressDlg();
                        // Xtream-style playlists need the stored username and password along with
                        // the user ID to fetch their data.
                        getXCPlaylistData(currentModel.getUsername(), currentModel.getPassword(), currentModel.getUserID());
                    }
                } else if (currentModel.getType().equalsIgnoreCase("m3u")) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        Intent itemIntent = new Intent(HomeActivity.this, ItemXCActivity.class);
                        itemIntent.putExtra("main_type", "live");
                        startActivity(itemIntent);
                    } else {
                        showCustomProgressDlg();
                        // M3U playlists pass the domain stored on the model as the playlist
                        // source.
                        getM3UData(currentModel.getUserID(), currentModel.getDomain());
                    }
                } else if (currentModel.getType().equalsIgnoreCase("browser")) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        Intent itemIntent = new Intent(HomeActivity.this, ItemXCActivity.class);
                        itemIntent.putExtra("main_type", "live");
                        startActivity(itemIntent);
                    } else {
                        showCustomProgressDlg();
                        // Browser playlists also pass the domain field, but load through the
                        // file-based M3U reader.
                        getM3UDataFromFile(currentModel.getUserID(), currentModel.getDomain());
                    }
                }
                break;
            case second:
                if (currentModel.getType().equalsIgnoreCase("portal")) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        Intent itemIntent = new Intent(HomeActivity.this, ItemActivity.class);
                        itemIntent.putExtra("main_type", "movie");
                        startActivity(itemIntent);
                    } else {
                        showCustomProgressDlg();
                        getLiveData(currentModel.getUserID());
                    }
                } else if (currentModel.getType().equalsIgnoreCase("xc")) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        Intent itemIntent = new Intent(HomeActivity.this, ItemXCActivity.class);
                        itemIntent.putExtra("main_type", "movie");
                        startActivity(itemIntent);
                    } else {
                        showCustomProgressDlg();
                        getXCPlaylistData(currentModel.getUsername(), currentModel.getPassword(), currentModel.getUserID());
                    }
                } else if (currentModel.getType().equalsIgnoreCase("m3u")) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        Intent itemIntent = new Intent(HomeActivity.this, ItemXCActivity.class);
                        itemIntent.putExtra("main_type", "movie");
                        startActivity(itemIntent);
                    } else {
                        showCustomProgressDlg();
                        getM3UData(currentModel.getUserID(), currentModel.getDomain());
                    }
                } else if (currentModel.getType().equalsIgnoreCase("browser")) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        Intent itemIntent = new Intent(HomeActivity.this, ItemXCActivity.class);
                        itemIntent.putExtra("main_type", "movie");
                        startActivity(itemIntent);
                    } else {
                        showCustomProgressDlg();
                        getM3UDataFromFile(currentModel.getUserID(), currentModel.getDomain());
                    }
                }

                break;
            case third:
                if (currentModel.getType().equalsIgnoreCase("portal")) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        Intent itemIntent = new Intent(HomeActivity.this, ItemActivity.class);
                        itemIntent.putExtra("main_type", "series");
                        startActivity(itemIntent);
                    } else {
                        showCustomProgressDlg();
                        getLiveData(currentModel.getUserID());
                    }
                } else if (currentModel.getType().equalsIgnoreCase("xc")) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        Intent itemIntent = new Intent(HomeActivity.this, ItemXCActivity.class);
                        itemIntent.putExtra("main_type", "series");
                        startActivity(itemIntent);
                    } else {
                        showCustomProgressDlg();
                        getXCPlaylistData(currentModel.getUsername(), currentModel.getPassword(), currentModel.getUserID());
                    }
                } else if (currentModel.getType().equalsIgnoreCase("m3u")) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        Intent itemIntent = new Intent(HomeActivity.this, ItemXCActivity.class);
                        itemIntent.putExtra("main_type", "series");
                        startActivity(itemIntent);
                    } else {
                        showCustomProgressDlg();
                        getM3UData(currentModel.getUserID(), currentModel.getDomain());
                    }
                } else if (currentModel.getType().equalsIgnoreCase("browser")) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        Intent itemIntent = new Intent(HomeActivity.this, ItemXCActivity.class);
                        itemIntent.putExtra("main_type", "series");
                        startActivity(itemIntent);
                    } else {
                        showCustomProgressDlg();
                        getM3UDataFromFile(currentModel.getUserID(), currentModel.getDomain());
                    }
                }
                break;
            // Catch-up depends on the M3U flag in the preferences, not on the model type. When
            // that flag is set, the user gets only a toast.
            case fourth:
                if (sharedPreferenceHelper.getSharedPreferenceIsM3U()) {
                    Toast.makeText(HomeActivity.this, "No Catch Up Channels", Toast.LENGTH_SHORT).show();
                } else {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        Intent catchUpIntent = new Intent(this, CatchUpActivity.class);
                        startActivity(catchUpIntent);
                    } else {
                        // Re-stores fourth so that doNextTask opens CatchUpActivity after the
                        // load. A load starts only when the stalker preference is set; in every
                        // other case the click leaves the screen unchanged.
                        focusStatus = FocusStatus.fourth;
                        if (sharedPreferenceHelper.getSharedPreferenceIsStalker()) {
                            showCustomProgressDlg();
                            getLiveData(currentModel.getUserID());
                        }
                    }
                }
                break;
        }

    }

    /**
     * Binds every tile and label, then attaches this activity as both the click and focus listener
     * on the twelve tiles.
     */
    private void initView() {
        ly_settings = findViewById(R.id.ly_settings);
        ly_change_user = findViewById(R.id.ly_change_user);
        ly_user_info = findViewById(R.id.ly_user_info);
        ly_notifications = findViewById(R.id.ly_notifications);
        ly_install = findViewById(R.id.ly_install);
        ly_catch_up = findViewById(R.id.ly_catch_up);
        ly_recording = findViewById(R.id.ly_recording);
        ly_live = findViewById(R.id.ly_live);
        ly_movie = findViewById(R.id.ly_movie);
        ly_series = findViewById(R.id.ly_series);
        ly_expiration = findViewById(R.id.ly_expiration);
        ly_logged = findViewById(R.id.ly_logged);

        txt_live_update = findViewById(R.id.txt_live_update);
        txt_vod_update = findViewById(R.id.txt_vod_update);
        txt_series_update = findViewById(R.id.txt_seriesupdate);
        txt_expiration = findViewById(R.id.txt_expiration);
        txt_logged = findViewById(R.id.txt_logged);
        txt_vod = findViewById(R.id.txt_vod);
        mAdView = findViewById(R.id.adView);

        ly_settings.setOnClickListener(this);
        ly_change_user.setOnClickListener(this);
        ly_user_info.setOnClickListener(this);
        ly_notifications.setOnClickListener(this);
        ly_install.setOnClickListener(this);
        ly_catch_up.setOnClickListener(this);
        ly_recording.setOnClickListener(this);
        ly_live.setOnClickListener(this);
        ly_movie.setOnClickListener(this);
        ly_series.setOnClickListener(this);
        ly_expiration.setOnClickListener(this);
        ly_logged.setOnClickListener(this);

        ly_settings.setOnFocusChangeListener(this);
        ly_change_user.setOnFocusChangeListener(this);
        ly_user_info.setOnFocusChangeListener(this);
        ly_notifications.setOnFocusChangeListener(this);
        ly_install.setOnFocusChangeListener(this);
        ly_catch_up.setOnFocusChangeListener(this);
        ly_recording.setOnFocusChangeListener(this);
        ly_live.setOnFocusChangeListener(this);
        ly_movie.setOnFocusChangeListener(this);
        ly_series.setOnFocusChangeListener(this);
        ly_expiration.setOnFocusChangeListener(this);
        ly_logged.setOnFocusChangeListener(this);
        // Gives the live tile its initial focus. This fires onFocusChange, which only rescales
        // views, so it can run before currentModel and the preferences are read in onCreate.
        ly_live.requestFocus();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            event.getKeyCode();
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void doNextTask(boolean is_success) {
        if (is_success) {
            Toast.makeText(HomeActivity.this, R.string.text_login_successfully, Toast.LENGTH_SHORT).show();
            if (customProgressDlgFragment != null && customProgressDlgFragment.isAdded()) {
                customProgressDlgFragment.setProgress(100);
                customProgressDlgFragment.dismiss();
            }
            // Set before the screen opens, so returning to home and pressing any content tile
            // skips the load.
            sharedPreferenceHelper.setSharedPreferenceIsDataLoaded(true);

            switch (focusStatus) {
                case first:
                    Intent itemIntent = null;
                    // Only "portal" maps to ItemActivity here; every other type, including one
                    // that goToHomeNextPage would ignore, opens ItemXCActivity.
                    if (currentModel.getType().equalsIgnoreCase("portal")) {
                        itemIntent = new Intent(HomeActivity.this, ItemActivity.class);
                    } else {
                        itemIntent = new Intent(HomeActivity.this, ItemXCActivity.class);
                    }
                    itemIntent.putExtra("main_type", "live");
                    startActivity(itemIntent);
                    break;
                case second:
                    Intent itemIntent1 = null;
                    if (currentModel.getType().equalsIgnoreCase("portal")) {
                        itemIntent1 = new Intent(HomeActivity.this, ItemActivity.class);
                    } else {
                        itemIntent1 = new Intent(HomeActivity.this, ItemXCActivity.class);
                    }
                    itemIntent1.putExtra("main_type", "movie");
                    startActivity(itemIntent1);
                    break;
                case third:
                    Intent itemIntent2 = null;
                    if (currentModel.getType().equalsIgnoreCase("portal")) {
                        itemIntent2 = new Intent(HomeActivity.this, ItemActivity.class);
                    } else {
                        itemIntent2 = new Intent(HomeActivity.this, ItemXCActivity.class);
                    }
                    itemIntent2.putExtra("main_type", "series");
                    startActivity(itemIntent2);
                    break;
                case fourth:
                    // Catch-up gets no main_type extra, the same as the direct path in
                    // goToHomeNextPage.
                    Intent catchUpIntent = new Intent(HomeActivity.this, CatchUpActivity.class);
                    startActivity(catchUpIntent);
                    break;
            }


        } else {
            Toast.makeText(this, R.string.text_no_live_found, Toast.LENGTH_SHORT).show();
            sharedPreferenceHelper.setSharedPreferenceIsDataLoaded(false);

            if (customProgressDlgFragment != null && customProgressDlgFragment.isAdded()) {
                customProgressDlgFragment.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the one used when opening UserListActivity from the change-user tile.
        // A list that finished by opening another playlist set no result, so data is null then.
        if (requestCode == 2 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String userID = bundle.getString("PLAYLIST");
                // A returned PLAYLIST value of "empty" closes the home screen. Any other value, or
                // a missing one, leaves it open.
                if (Objects.equals(userID, "empty")) {
                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ly_catch_up:
                focusStatus = FocusStatus.fourth;
                showAd();
                break;
            case R.id.ly_change_user:
                // Stops the EPG download service that matches the current playlist type before
                // leaving, since the next playlist may differ. The m3u and browser types have no
                // EPG service to stop.
                if (currentModel.getType().equalsIgnoreCase("portal")) {
                    stopStalkerEpgDownloadService();
                } else if (currentModel.getType().equalsIgnoreCase("xc")) {
                    stopXCEpgDownloadService();
                }
                intent = new Intent(HomeActivity.this, UserListActivity.class);
                intent.putExtra("is_home", true);
                // Request code 2 ties this launch to the check in onActivityResult; the is_home
                // extra is passed along to UserListActivity.
                startActivityForResult(intent, 2);
                break;
            case R.id.ly_install:
                // The purchased flag in the preferences decides whether the premium dialog can
                // open at all.
                if (sharedPreferenceHelper.getSharedPreferenceIsPurchased()) {
                    Toast.makeText(HomeActivity.this, "You are already using the premium version.", Toast.LENGTH_SHORT).show();
                } else {
                    showPremiumDlgFragment();
                }
                break;
            case R.id.ly_live:
                focusStatus = FocusStatus.first;
                showAd();
                break;
            case R.id.ly_movie:
                focusStatus = FocusStatus.second;
                showAd();
                break;
            case R.id.ly_series:
                focusStatus = FocusStatus.third;
                showAd();
                break;
            case R.id.ly_settings:
                Intent settingIntent = new Intent(HomeActivity.this, SettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.ly_user_info:
                showAccountDlgFragment();
                break;
        }
    }

    /**
     * Builds a default ad request and loads it into the banner view. The listener is attached
     * after loadAd, and all of its callbacks are empty, so load results change nothing on this
     * screen. onResume calls this on every resume while the app is not purchased.
     */
    private void loadAd(){
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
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
            public void onAdFailedToLoad(LoadAdError adError) {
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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Utils.FullScreen(HomeActivity.this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        initView();
        currentModel = RealmController.with().getLastPlayListModel();
        if (currentModel.getType() != null) {
            if (currentModel.getType().equalsIgnoreCase("portal")) {
                if (currentModel.getExpire_date() != null) {
                    // Portal accounts show the expiration stored on the model, formatted by
                    // Utils.getExpireDate, and only when it is non-null.
                    txt_expiration.setText("Expiration: " + Utils.getExpireDate(currentModel.getExpire_date()));
                }
                txt_logged.setText("Logged In: " + sharedPreferenceHelper.getSharedPreferenceMacAddress());
            } else if (currentModel.getType().equalsIgnoreCase("xc")) {
                // Xtream accounts take the expiration from the saved login model instead and
                // format it as a full month name, day and year. With the pattern "MMMM dd, yyyy",
                // a date of 5 March 2024 would read "March 05, 2024".
                txt_expiration.setText("Expiration: " + Utils.getDate("MMMM dd, yyyy", sharedPreferenceHelper.getSharedPreferenceLoginModel().getExp_date()));
                txt_logged.setText("Logged In: " + sharedPreferenceHelper.getSharedPreferenceUsername());
            } else {// Like m3u & browser
                txt_expiration.setText("Expiration: Unlimited");
                txt_logged.setText("Logged In: " + sharedPreferenceHelper.getSharedPreferenceMacAddress());
            }
            // Each EPG service starts only when GetSharedAppInfo reports that the stored timestamp
            // for that source calls for new data. The check means reopening home does not restart
            // a download each time.
            if (currentModel.getType().equalsIgnoreCase("portal") && is_epg_update && GetSharedAppInfo.checkLastStalkerEpgData(sharedPreferenceHelper.getSharedPreferenceEpgDateMils())) {
                startStalkerEpgDownloadService();
            } else if (currentModel.getType().equalsIgnoreCase("xc") && is_epg_update && GetSharedAppInfo.checkLastXCEpgData(sharedPreferenceHelper.getSharedPreferenceLastXCEpgDateMils())) {
                startXCEpgDownloadService();
            }
        }
        // When the stalker HTML flag is set, the series tile is hidden and the video tile is
        // relabeled to cover both. INVISIBLE keeps the tile's space in the layout, unlike GONE.
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            ly_series.setVisibility(View.INVISIBLE);
            txt_vod.setText("Movies & Series");
        } else {
            ly_series.setVisibility(View.VISIBLE);
            txt_vod.setText("Movies");
        }

        // Starts the mobile ads SDK with an empty completion callback; banners are requested later
        // in onResume.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        trial_Date = sharedPreferenceHelper.getSharedPreferenceStartTrialDate();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (view.getId()) {
            case R.id.ly_catch_up:
                if (hasFocus) {
                    ly_catch_up.setScaleX(1.0f);
                    ly_catch_up.setScaleY(1.0f);
                } else {
                    ly_catch_up.setScaleX(85.0f / 100.0f);
                    ly_catch_up.setScaleY(85.0f / 100.0f);
                }
                break;
            case R.id.ly_change_user:
                if (hasFocus) {
                    ly_change_user.setScaleX(1.0f);
                    ly_change_user.setScaleY(1.0f);
                } else {
                    ly_change_user.setScaleX(85.0f / 100.0f);
                    ly_change_user.setScaleY(85.0f / 100.0f);
                }
                break;
            case R.id.ly_expiration:
                if (hasFocus) {
                    ly_expiration.setScaleX(1.0f);
                    ly_expiration.setScaleY(1.0f);
                } else {
                    ly_expiration.setScaleX(90.0f / 100.0f);
                    ly_expiration.setScaleY(90.0f / 100.0f);
                }
                break;
            case R.id.ly_install:
                if (hasFocus) {
                    ly_install.setScaleX(1.0f);
                    ly_install.setScaleY(1.0f);
                } else {
                    ly_install.setScaleX(85.0f / 100.0f);
                    ly_install.setScaleY(85.0f / 100.0f);
                }
                break;
            case R.id.ly_live:
                if (hasFocus) {
                    ly_live.setScaleX(1.0f);
                    ly_live.setScaleY(1.0f);
                } else {
                    ly_live.setScaleX(90.0f / 100.0f);
                    ly_live.setScaleY(90.0f / 100.0f);
                }
                break;
            case R.id.ly_logged:
                if (hasFocus) {
                    ly_logged.setScaleX(1.0f);
                    ly_logged.setScaleY(1.0f);
                } else {
                    ly_logged.setScaleX(90.0f / 100.0f);
                    ly_logged.setScaleY(90.0f / 100.0f);
                }
                break;
            case R.id.ly_movie:
                if (hasFocus) {
                    ly_movie.setScaleX(1.0f);
                    ly_movie.setScaleY(1.0f);
                } else {
                    ly_movie.setScaleX(90.0f / 100.0f);
                    ly_movie.setScaleY(90.0f / 100.0f);
                }
                break;
            case R.id.ly_notifications:
                if (hasFocus) {
                    ly_notifications.setScaleX(1.0f);
                    ly_notifications.setScaleY(1.0f);
                } else {
                    ly_notifications.setScaleX(85.0f / 100.0f);
                    ly_notifications.setScaleY(85.0f / 100.0f);
                }
                break;
            case R.id.ly_recording:
                if (hasFocus) {
                    ly_recording.setScaleX(1.0f);
                    ly_recording.setScaleY(1.0f);
                } else {
                    ly_recording.setScaleY(85.0f / 100.0f);
                    ly_recording.setScaleX(85.0f / 100.0f);
                }
                break;
            case R.id.ly_series:
                if (hasFocus) {
                    ly_series.setScaleX(1.0f);
                    ly_series.setScaleY(1.0f);
                } else {
                    ly_series.setScaleX(90.0f / 100.0f);
                    ly_series.setScaleY(90.0f / 100.0f);
                }
                break;
            case R.id.ly_settings:
                if (hasFocus) {
                    ly_settings.setScaleX(1.0f);
                    ly_settings.setScaleY(1.0f);
                } else {
                    ly_settings.setScaleX(85.0f / 100.0f);
                    ly_settings.setScaleY(85.0f / 100.0f);
                }
                break;
            case R.id.ly_user_info:
                if (hasFocus) {
                    ly_user_info.setScaleX(1.0f);
                    ly_user_info.setScaleY(1.0f);
                } else {
                    ly_user_info.setScaleX(85.0f / 100.0f);
                    ly_user_info.setScaleY(85.0f / 100.0f);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (currentModel != null) {
                if (!sharedPreferenceHelper.getSharedPreferenceIsPurchased()) {
                    loadAd();
                } else{
                    // Purchased users lose the banner for the whole session; GONE also frees its
                    // space in the layout.
                    mAdView.setVisibility(View.GONE);
                }
                txt_live_update.setText(Utils.getReloadedTimeAgo(sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate(currentModel.getUserID())));
                txt_vod_update.setText(Utils.getReloadedTimeAgo(sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate(currentModel.getUserID())));
                txt_series_update.setText(Utils.getReloadedTimeAgo(sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate(currentModel.getUserID())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendProgress(int progress) {

        if (customProgressDlgFragment != null && customProgressDlgFragment.isAdded()) {
            customProgressDlgFragment.setProgress(progress);
        }
    }

    private void showCustomProgressDlg() {
        // Shows the progress dialog under the tag "fragment_progress", built from currentModel. A
        // new dialog is made only when no fragment with that tag is found, so a second tile press
        // during a load does not stack another dialog.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_progress");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
        } else {
            customProgressDlgFragment = CustomProgressDlgFragment.newInstance(currentModel);
            customProgressDlgFragment.show(fm, "fragment_progress");
        }
    }
    private void showProTrialDlgFragment() {
    }
    /**
     * Opens the premium dialog under the tag "fragment_premium", creating it only when no fragment
     * with that tag is present.
     */
    private void showPremiumDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_premium");

        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
        } else {
            premiumDlgFragment = new PremiumDlgFragment();
            premiumDlgFragment.show(fm, "fragment_premium");
        }
    }

    /**
     * Opens the account-info dialog under the tag "fragment_account", using the same
     * single-instance check by tag as the other dialogs.
     */
    private void showAccountDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_account");

        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
        } else {
            accountInfoDlgFragment = new AccountInfoDlgFragment();

            accountInfoDlgFragment.show(fm, "fragment_account");
        }
    }
    /**
     * Stops the portal EPG service by its class; the change-user tile calls this for portal
     * playlists.
     */
    public void stopStalkerEpgDownloadService() {
        Intent intent = new Intent(HomeActivity.this, StalkerEpgDownloadService.class);
        stopService(intent);
    }

    /**
     * Every content tile click goes through here, so this is where work before navigation belongs;
     * right now it only calls goToHomeNextPage.
     */
    private void showAd() {
        goToHomeNextPage();
    }


    /**
     * Clears all stored EPG models before starting the portal EPG service, so the service starts
     * from empty storage.
     */
    private void startStalkerEpgDownloadService() {
        Log.e("startEpgService", "startEpgService");
        RealmController.with().deleteEpgModelsFromRealm();
        Intent intent = new Intent(HomeActivity.this, StalkerEpgDownloadService.class);
        startService(intent);
    }

    /**
     * Clears the stored EPG models in the same way, then starts the EPG service used for Xtream
     * playlists.
     */
    private void startXCEpgDownloadService() {
        Log.e("startEpgService", "startEpgService");
        RealmController.with().deleteEpgModelsFromRealm();
        Intent intent = new Intent(HomeActivity.this, EpgDownloadService.class);
        startService(intent);
    }

    /**
     * Stops the Xtream EPG service by its class. This pairs with startXCEpgDownloadService and is
     * called before switching users.
     */
    private void stopXCEpgDownloadService() {
        Intent intent = new Intent(HomeActivity.this, EpgDownloadService.class);
        stopService(intent);
    }
}
