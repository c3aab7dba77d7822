/*
 * Lists saved playlists from Realm in a three-column grid and lets the user connect to one, edit
 * it, delete it, or add a new one. Picking a playlist either goes straight to HomeActivity, when
 * it matches the last-used playlist, or stores the connection mode in shared preferences and
 * starts a type-specific login. The outcome of that login arrives in doNextTask. Unpurchased users
 * may add a playlist from the add button only while the list size is not exactly one, and they
 * also get a banner ad. A custom key handler moves D-pad focus between the grid's top row and the
 * add button, which stays unfocusable until it is reached that way.
 */
package com.torratro.ro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.torratro.ro.R;
import com.torratro.ro.adapter.UserRecyclerAdapter;
import com.torratro.ro.apps.BaseActivity;
import com.torratro.ro.dialogfragment.EditOrDeleteDlgFragment;
import com.torratro.ro.dialogfragment.PremiumDlgFragment;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.PlayListModel;
import com.torratro.ro.utils.Utils;

import java.util.List;

public class UserListActivity extends BaseActivity {
    UserRecyclerAdapter adapter;
    RecyclerView recycler_user;
    LinearLayout ly_back;
    ConstraintLayout ly_add_user;
    TextView txt_user;
    ImageView image_user;
    EditOrDeleteDlgFragment dlgFragment;
    PremiumDlgFragment premiumDlgFragment;
    AdView adView;

    /**
     * Filled from currentModel in connectPlaylist just before the login call for that playlist.
     */
    String real_portal, user_id,redirected_url;

    List<PlayListModel> playList;
    /**
     * currentModel is set in connectPlaylist and read in doNextTask, so doNextTask relies on a
     * playlist having been picked first; lastModel is the stored last-used playlist, loaded once
     * in onCreate.
     */
    PlayListModel currentModel, lastModel;
    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * focused_position tracks the grid cell that last reported focus and drives the up-key check;
     * selected_position is the stored playlist index used to highlight and scroll to a cell.
     */
    int focused_position = 0, selected_position;
    /**
     * True only when the launching intent carries is_home; it decides whether the back button
     * returns a result.
     */
    Boolean isHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        Utils.FullScreen(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        initView();

        // Read from preferences before the adapter is built, because it is passed to the adapter
        // and also used for the initial scroll below.
        selected_position = sharedPreferenceHelper.getSharedPreferencePlaylistPosition();
        playList = RealmController.with().getPlaylistModels();
        lastModel = RealmController.with().getLastPlayListModel();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isHome = bundle.getBoolean("is_home");
        }

        // The adapter reports three kinds of events through one callback: a click connects, an
        // edit request opens the edit/delete dialog, and anything else is a focus change whose
        // position is remembered for dispatchKeyEvent. The callback returns null.
        adapter = new UserRecyclerAdapter(this, playList, selected_position, (playlistModel, position, isClick, isEdit) -> {
            if (isClick) {
                connectPlaylist(playlistModel);
            } else if (isEdit) {
                showEditDlgFragment(playlistModel, position);
            } else {
                focused_position = position;
            }
            return null;
        });

        // Direct delete and edit buttons on a cell bypass the dialog and call the same helpers it
        // uses.
        adapter.setOnButtonsClickListener(new UserRecyclerAdapter.onButtonsClickListener() {
            @Override
            public void onDeleteButtonClick(PlayListModel playListModel, int position) {
                deletePlaylist(playListModel, position);
            }

            @Override
            public void onEditButtonClick(int position, String type) {
                editPlaylist(type, position);
            }
        });
        // Starts unfocusable so D-pad focus cannot leave the grid for the add button except
        // through the up-key path in dispatchKeyEvent.
        ly_add_user.setFocusable(false);
        // Three columns, which is why dispatchKeyEvent treats positions 0 to 2 as the top row.
        recycler_user.setLayoutManager(new GridLayoutManager(this, 3));
        recycler_user.setAdapter(adapter);
        recycler_user.scrollToPosition(selected_position);
        recycler_user.requestFocus();

        // Recolors the label and icon with the focus state, since the add button has no other
        // focus highlight here.
        ly_add_user.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                txt_user.setTextColor(getResources().getColor(R.color.text_color));
                image_user.setColorFilter(getResources().getColor(R.color.text_color));
            } else {
                txt_user.setTextColor(getResources().getColor(R.color.text_tint_color));
                image_user.setColorFilter(getResources().getColor(R.color.text_tint_color));
            }
        });

        ly_add_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a purchase, a user with exactly one playlist gets the premium dialog;
                // with zero or with two or more playlists the add screen still opens.
                if (!sharedPreferenceHelper.getSharedPreferenceIsPurchased()) {
                    if (playList.size() == 1) {
                        showPremiumDlgFragment();
                    } else {
                        startActivity(new Intent(UserListActivity.this, AddPortalActivity.class));
                    }
                } else {
                    startActivity(new Intent(UserListActivity.this, AddPortalActivity.class));
                }

            }
        });

        // The banner is requested only for unpurchased users; buyers have the ad view removed from
        // layout with GONE.
        if (!sharedPreferenceHelper.getSharedPreferenceIsPurchased()) {
            loadAd();
        } else {
            adView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        ly_add_user = findViewById(R.id.ly_add_user);
        ly_back = findViewById(R.id.ly_back);
        txt_user = findViewById(R.id.txt_user);
        image_user = findViewById(R.id.image_user);
        recycler_user = findViewById(R.id.recycler_user);
        adView = findViewById(R.id.adView);

        // When opened from home, the back button returns result code 2 with PLAYLIST set to
        // "empty" or "notempty" from the list size at that moment, for example "empty" after the
        // last playlist has been deleted; otherwise it just finishes.
        ly_back.setOnClickListener(v -> {
            if (isHome) {
                Intent intent = new Intent();
                if (playList.size() == 0) {
                    intent.putExtra("PLAYLIST", "empty");
                } else {
                    intent.putExtra("PLAYLIST", "notempty");
                }
                setResult(2, intent);
                finish();
            } else {
                finish();
            }
        });
        // Same 90% shrink and restore on focus change as on the settings screen.
        ly_back.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ly_back.setScaleX(1f);
                ly_back.setScaleY(1f);
            } else {
                ly_back.setScaleX(0.9f);
                ly_back.setScaleY(0.9f);
            }
        });
    }

    /**
     * Sends a default ad request to the banner; every listener callback is left empty, so load
     * failures and clicks change nothing on this screen.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdImpression() {
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on key-down, so each press is handled once and the matching key-up goes to the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Example: with three columns, focused positions 0, 1 and 2 are the top row,
                    // so pressing up there makes the add button focusable and moves focus to it;
                    // from position 3 or higher the default handling moves up within the grid.
                    if (recycler_user.hasFocus() && focused_position < 3) {
                        ly_add_user.setFocusable(true);
                        ly_add_user.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Pressing down from the add button makes it unfocusable again and returns
                    // focus to the grid, restoring the state set in onCreate.
                    if (ly_add_user.hasFocus()) {
                        ly_add_user.setFocusable(false);
                        recycler_user.requestFocus();
                        return true;
                    }
                    break;
            }
        }
        // Every other key, and up or down outside these cases, gets the default dispatch.
        return super.dispatchKeyEvent(event);
    }

    private void connectPlaylist(PlayListModel model) {
        // Matching is by user id, ignoring case; a match skips any login and goes straight to
        // HomeActivity, and a null lastModel always takes the login path.
        if (lastModel != null && lastModel.getUserID().equalsIgnoreCase(model.getUserID())) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            // Records this playlist with RealmController before the login starts.
            RealmController.with().checkLastModelInRealm(model);
            currentModel = model;
            user_id = currentModel.getUserID();
            real_portal = currentModel.getDomain();
            // Each type sets the stalker and M3U preference flags that describe the connection
            // mode: portal sets stalker, m3u and browser set M3U, and xc clears both. Portal and
            // xc also store the domain as host URL. A type string not listed here changes no flags
            // and starts no login.
            switch (currentModel.getType()) {
                case "portal":
                    sharedPreferenceHelper.setSharedPreferenceHostUrl(real_portal);
                    sharedPreferenceHelper.setSharedPreferenceIsStalker(true);
                    sharedPreferenceHelper.setSharedPreferenceIsM3U(false);
                    mac_login(user_id, currentModel.getUsername());
                    break;
                case "m3u":
                    sharedPreferenceHelper.setSharedPreferenceIsStalker(false);
                    sharedPreferenceHelper.setSharedPreferenceIsM3U(true);
                    checkM3UUrl(user_id, real_portal);
                    break;
                case "xc":
                    sharedPreferenceHelper.setSharedPreferenceHostUrl(real_portal);
                    sharedPreferenceHelper.setSharedPreferenceIsStalker(false);
                    sharedPreferenceHelper.setSharedPreferenceIsM3U(false);
                    loginToXCPlaylist(user_id, currentModel.getUsername(), currentModel.getPassword());
                    break;
                case "browser":
                    sharedPreferenceHelper.setSharedPreferenceIsStalker(false);
                    sharedPreferenceHelper.setSharedPreferenceIsM3U(true);
                    checkFileUrl(user_id, real_portal);
                    break;
            }
        }
    }

    @Override
    public void doNextTask(boolean isWorking) {
        if (isWorking) {
            // For portal playlists the username is the value passed to mac_login, so it is saved
            // as the MAC address only after the login is confirmed working.
            if (currentModel.getType().equalsIgnoreCase("portal")) {
                sharedPreferenceHelper.setSharedPreferenceMacAddress(currentModel.getUsername());
            }
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            Toast.makeText(this, "This portal is not working. Please try another portal.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same tag check as the other dialogs, under "fragment_alert"; if a fragment with
     * that tag exists the method returns without opening another.
     */
    private void showEditDlgFragment(PlayListModel model, int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_alert");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }
        // Create and show the dialog.
        dlgFragment = EditOrDeleteDlgFragment.newInstance(this, model.getName());
        // Choice 0 edits and choice 1 deletes, using the playlist and position captured when the
        // dialog was opened; any other value does nothing.
        dlgFragment.setSelectListener(which -> {
            switch (which) {
                case 0:
                    editPlaylist(model.getType(), position);
                    break;
                case 1:
                    deletePlaylist(model, position);
                    break;
            }
        });
        dlgFragment.show(fm, "fragment_alert");
    }

    /**
     * Passes only the position, type and an is_edit flag, so the edit screen must find the
     * playlist from the position.
     */
    private void editPlaylist(String type, int position) {
        Intent intent = new Intent(UserListActivity.this, EditPortalActivity.class);
        intent.putExtra("is_edit", true);
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Deletes the record from Realm, removes the row from the current list, then reloads the list
     * from Realm and gives it with the removed position to the adapter; from then on playList is
     * the reloaded list, which the add and back handlers read for their size checks.
     */
    private void deletePlaylist(PlayListModel playListModel, int position) {
        RealmController.with().deleteModelFromRealm(playListModel);
        playList.remove(position);
        this.playList = RealmController.with().getPlaylistModels();
        adapter.setPlayListModels(playList, position);
        Toast.makeText(this, "This portal is removed successfully.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same tag check as the other dialogs, keyed on "fragment_premium"; it is reached from the add
     * button only when the purchase flag is false.
     */
    private void showPremiumDlgFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_premium");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        premiumDlgFragment = new PremiumDlgFragment();
        premiumDlgFragment.show(fm, "fragment_premium");
    }
}
