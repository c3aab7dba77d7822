/*
 * Acts as the app's launch screen: it goes full screen, stores the device id as the MAC, stores
 * default general settings if none exist, connects the billing client, and on API 23 and above
 * first asks for storage permission. getStartActivity then picks the next screen from the stored
 * playlists, or starts a login against the last used one according to its type. doNextTask takes
 * the login outcome and opens either the home screen or the user list. current_model is shared
 * state: only getStartActivity sets it, and doNextTask reads it, so doNextTask needs a last
 * playlist to have been found first.
 */
package com.torratro.ro;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.torratro.ro.activities.AddPortalActivity;
import com.torratro.ro.activities.HomeActivity;
import com.torratro.ro.activities.UserListActivity;
import com.torratro.ro.apps.BaseActivity;
import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.helper.GetSharedAppInfo;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.PlayListModel;
import com.torratro.ro.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements PurchasesUpdatedListener {

    SharedPreferenceHelper sharedPreferenceHelper;
    BillingClient billingClient;
    String user_id;
    PlayListModel current_model;
    String real_portal;
    List<PlayListModel> playListModels;
    String mac_address;
    private String PRODUCT_ID = "";
    String redirected_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Utils.FullScreen(MainActivity.this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        GioTVApp.getInstance().getNavigationBarHeight(this);

        // Until a portal login stores the portal's MAC, the device's own id stands as the MAC.
        mac_address = Utils.getDeviceId(this);
        sharedPreferenceHelper.setSharedPreferenceMacAddress(mac_address);
        sharedPreferenceHelper.setSharedPreferenceIsDataLoaded(false);

        // Defaults from GetSharedAppInfo are written only when nothing is stored yet, so settings
        // already saved survive a relaunch.
        if (sharedPreferenceHelper.getSharedPreferenceGeneralSettingModels() == null) {
            sharedPreferenceHelper.setSharedPreferenceGeneralSettingModels(GetSharedAppInfo.getGeneralSettingModel());
        }
        checkBillingClient();
        // SDK_INT above 22 means API 23 or later, where storage access is granted at runtime.
        // Older devices have it from install and go straight to routing.
        if (Build.VERSION.SDK_INT > 22) {
            CheckSDK23Permission();
        } else {
            getStartActivity();
        }

    }

    /**
     * If the permission is already granted, routing starts at once. Otherwise request code 124 is
     * sent, and routing resumes in onRequestPermissionsResult.
     */
    private void CheckSDK23Permission() {
        final List<String> permissionLists;
        final List<String> permissionsNeeded = new ArrayList<String>();
        permissionLists = new ArrayList<String>();

        final String READ_SDCARD = "READ / WRITE SD CARD";

        if (!addPermission(permissionLists, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsNeeded.add(READ_SDCARD);
        }

        if (permissionLists.size() > 0) {
            requestPermissions(permissionLists.toArray(new String[permissionLists.size()]), 124);
        } else {
            getStartActivity();
        }
    }

    /**
     * A permission that is not granted is always added to the list. The method returns false only
     * when it is ungranted and Android advises no rationale, and true in every other case.
     */
    private boolean addPermission(List<String> permissionLists, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionLists.add(permission);
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * This activity is the purchase listener. After a disconnect, the method calls itself, which
     * builds a new client, replaces the billingClient field and reconnects.
     */
    private void checkBillingClient() {
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup only shows a toast. Startup routing never waits on billing.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Toast.makeText(MainActivity.this, "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                checkBillingClient();
            }
        });
    }

    /**
     * With no playlists stored, AddPortalActivity opens. With playlists but no last one,
     * UserListActivity opens with is_home false. Otherwise the last playlist's domain becomes the
     * host URL and a login for its type starts.
     */
    private void getStartActivity() {
        playListModels = RealmController.with().getPlaylistModels();
        if (playListModels.size() == 0) {
            startActivity(new Intent(MainActivity.this, AddPortalActivity.class));
            finish();
        } else {
            PlayListModel model = RealmController.with().getLastPlayListModel();
            if (model == null) {
                Intent intent = new Intent(MainActivity.this, UserListActivity.class);
                intent.putExtra("is_home", false);
                startActivity(intent);
                finish();
            } else {
                current_model = model;
                user_id = model.getUserID();
                real_portal = model.getDomain();

                redirected_url = Utils.getRealPortal(real_portal);
                sharedPreferenceHelper.setSharedPreferenceHostUrl(real_portal);
                // Flags per type: portal sets IsStalker true and IsM3U false, m3u and browser set
                // IsM3U true, and xc clears both. A type matching no case starts no login and
                // leaves this activity open.
                switch (current_model.getType()) {
                    case "portal":
                        sharedPreferenceHelper.setSharedPreferenceIsStalker(true);
                        sharedPreferenceHelper.setSharedPreferenceIsM3U(false);
                        mac_login(user_id, current_model.getUsername());
                        break;
                    case "m3u":
                        sharedPreferenceHelper.setSharedPreferenceIsStalker(false);
                        sharedPreferenceHelper.setSharedPreferenceIsM3U(true);
                        checkM3UUrl(user_id, current_model.getDomain());
                        break;
                    case "xc":
                        sharedPreferenceHelper.setSharedPreferenceIsStalker(false);
                        sharedPreferenceHelper.setSharedPreferenceIsM3U(false);
                        loginToXCPlaylist(user_id, current_model.getUsername(), current_model.getPassword());
                        break;
                    case "browser":
                        sharedPreferenceHelper.setSharedPreferenceIsStalker(false);
                        sharedPreferenceHelper.setSharedPreferenceIsM3U(true);
                        checkFileUrl(user_id, current_model.getDomain());
                        break;
                }
            }
        }
    }

    /**
     * Purchase updates are received and ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

    }

    /**
     * On success, a portal playlist's username replaces the device id stored as the MAC in
     * onCreate. Both outcomes finish this activity, so back never returns to the launch screen.
     */
    @Override
    public void doNextTask(boolean flag) {
        if (flag) {
            if (current_model.getType().equalsIgnoreCase("portal")) {
                sharedPreferenceHelper.setSharedPreferenceMacAddress(current_model.getUsername());
            }
            startActivity(new Intent(MainActivity.this, HomeActivity.class));

        } else {
            Toast.makeText(MainActivity.this, "Last portal is not working. Please try another portal.", Toast.LENGTH_SHORT).show();
            // The failing playlist is passed with false before the user is sent to choose another
            // from the list.
            RealmController.with().setLastPlaylistModel(current_model, false);
            Intent intent = new Intent(MainActivity.this, UserListActivity.class);
            intent.putExtra("is_home", false);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Routing runs whatever the grant result is, so a denied permission does not block startup.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        getStartActivity();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
