/*
 * Shows the settings screen as a grid of menu tiles and opens a dialog fragment for the tile the
 * user picks. onCreate builds the tile list and adapter through initViews, attaches them to the
 * grid, and then wires the click handlers. A click looks up the tapped tile's id string in the
 * same list the adapter displays and sends it to one of the show methods. Each show method checks
 * the fragment manager for its own tag before it creates a dialog. The premium tile first checks
 * the stored purchase flag, so buyers get a toast instead of the dialog.
 */
package com.torratro.ro.activities;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingClient;
import com.torratro.ro.R;
import com.torratro.ro.adapter.SettingGridAdapter;
import com.torratro.ro.dialogfragment.CheckUpdateDlgFragment;
import com.torratro.ro.dialogfragment.EpgTimelineDlgFragment;
import com.torratro.ro.dialogfragment.GeneralSettingDlgFragment;
import com.torratro.ro.dialogfragment.ParentPasswordDlgFragment;
import com.torratro.ro.dialogfragment.PremiumDlgFragment;
import com.torratro.ro.dialogfragment.RateUsDlgFragment;
import com.torratro.ro.dialogfragment.TimeFormatDlgFragment;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.utils.Utils;
import com.player.giobox.view.SideMenu;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity {

    GridView setting_grid;
    LinearLayout ly_back;
    /**
     * Same list instance the adapter receives in initViews, so a click position from the grid
     * indexes the exact tile that was drawn.
     */
    List<SideMenu> settingMenuLists;
    SettingGridAdapter adapter;
    GeneralSettingDlgFragment settingDlgFragment;
    ParentPasswordDlgFragment parentPasswordDlgFragment;
    TimeFormatDlgFragment timeFormatDlgFragment;
    EpgTimelineDlgFragment epgTimelineDlgFragment;
    RateUsDlgFragment rateUsDlgFragment;
    PremiumDlgFragment premiumDlgFragment;
    CheckUpdateDlgFragment checkUpdateDlgFragment;
    SharedPreferenceHelper sharedPreferenceHelper;

    BillingClient billingClient;
    private String PRODUCT_ID = "vu_player_subscription";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Utils.FullScreen(this);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // Must run before setAdapter below, because initViews is what creates both the grid
        // reference and the adapter; reversing the order would dereference null fields.
        initViews();

        setting_grid.setAdapter(adapter);
        // Puts initial D-pad focus on the grid rather than the back button.
        setting_grid.requestFocus();

        // Shrinks the back button to 90% when it loses focus and restores full size when it gains
        // focus, so the focused control stands out on a remote-driven screen; the scale is only
        // changed on focus transitions.
        ly_back.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ly_back.setScaleX(1f);
                ly_back.setScaleY(1f);
            }else {
                ly_back.setScaleX(0.9f);
                ly_back.setScaleY(0.9f);
            }
        });
        setting_grid.setOnItemClickListener((parent, view, position, id) -> {
            SideMenu model = settingMenuLists.get(position);
            // The cases must match the id strings given in getSettingMenuModels exactly; an id
            // with no case falls through the switch and the click does nothing.
            switch (model.getId()) {
                case "general_setting":
                    showGeneralSettingDlgFragment();
                    break;
                case "time_format":
                    showTimeFormatDlgFragment();
                    break;
                case "epg_time_line":
                    showEpgTimelineDlgFragment();
                    break;
                case "parental_control":
                    showParentalPasswordDlgFragment();
                    break;
                case "rate_us":
                    showRateUsDlgFragment();
                    break;
                case "check_update":
                    showCheckUpdateDlgFragment();
                    break;
                case "premium_version":
                    // Reads the stored purchase flag on every click, so a purchase recorded while
                    // this screen is open takes effect on the next tap of the premium tile.
                    if (!sharedPreferenceHelper.getSharedPreferenceIsPurchased()) {
                        showPremiumDlgFragment();
                    } else {
                        Toast.makeText(this, "You are already using the premium version.", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        });

        // Closes the screen and returns to whatever activity launched it.
        ly_back.setOnClickListener(v -> finish());
    }

    private void initViews() {
        ly_back = findViewById(R.id.ly_back);
        setting_grid = findViewById(R.id.setting_grid);
        settingMenuLists = getSettingMenuModels();
        adapter = new SettingGridAdapter(this, this.settingMenuLists);
    }

    /**
     * Builds the tiles in display order, each with a localized title, an icon and the id string
     * the click switch dispatches on; the premium entry reuses the rate-us image.
     */
    private List<SideMenu> getSettingMenuModels() {
        List<SideMenu> menuModels = new ArrayList<>();
        menuModels.add(new SideMenu(getString(R.string.general_settings), R.drawable.image_general_setting, "general_setting"));
        menuModels.add(new SideMenu(getString(R.string.time_format), R.drawable.image_time_format, "time_format"));
        menuModels.add(new SideMenu(getString(R.string.epg_time_line), R.drawable.image_epg_timeline, "epg_time_line"));
        menuModels.add(new SideMenu(getString(R.string.parental_control), R.drawable.image_parent, "parental_control"));
        menuModels.add(new SideMenu(getString(R.string.rate_us), R.drawable.image_rate, "rate_us"));
        menuModels.add(new SideMenu(getString(R.string.check_update), R.drawable.image_update_check, "check_update"));
        menuModels.add(new SideMenu(getString(R.string.premium_version), R.drawable.image_rate, "premium_version"));
        return menuModels;
    }

    /**
     * Looks up an existing fragment under this dialog's tag; if one is found the method returns
     * without creating another, otherwise a new dialog is created, stored in the field and shown
     * under that tag, which is what the next lookup finds.
     */
    private void showGeneralSettingDlgFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_general_setting");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        settingDlgFragment = new GeneralSettingDlgFragment();
        settingDlgFragment.show(fm, "fragment_general_setting");
    }

    /**
     * Same tag check as the general-settings dialog, keyed on "fragment_parental_password".
     */
    private void showParentalPasswordDlgFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_parental_password");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        parentPasswordDlgFragment = new ParentPasswordDlgFragment();
        parentPasswordDlgFragment.show(fm, "fragment_parental_password");
    }

    /**
     * Same tag check, keyed on "fragment_time_format".
     */
    private void showTimeFormatDlgFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_time_format");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        timeFormatDlgFragment = new TimeFormatDlgFragment();
        timeFormatDlgFragment.show(fm, "fragment_time_format");
    }

    /**
     * Same tag check, keyed on "fragment_epg_time_line".
     */
    private void showEpgTimelineDlgFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_epg_time_line");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        epgTimelineDlgFragment = new EpgTimelineDlgFragment();
        epgTimelineDlgFragment.show(fm, "fragment_epg_time_line");
    }

    /**
     * Same tag check, keyed on "fragment_rate_us".
     */
    private void showRateUsDlgFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_rate_us");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        rateUsDlgFragment = new RateUsDlgFragment();
        rateUsDlgFragment.show(fm, "fragment_rate_us");
    }

    /**
     * Same tag check, keyed on "fragment_premium"; it is reached only when the purchase flag is
     * false.
     */
    private void showPremiumDlgFragment(){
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

    /**
     * Same tag check, keyed on "fragment_check_update".
     */
    private void showCheckUpdateDlgFragment(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("fragment_check_update");
        if (prev != null) {
            ft.remove(prev);
            ft.addToBackStack(null);
            return;
        }

        checkUpdateDlgFragment = new CheckUpdateDlgFragment();
        checkUpdateDlgFragment.show(fm, "fragment_check_update");
    }

}
