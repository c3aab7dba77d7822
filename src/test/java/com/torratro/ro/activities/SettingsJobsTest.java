/*
 * Drives the settings screen through taps, as a user would, and checks both the stored preferences
 * and what other screens do with them afterwards. openSettings, tile and press move from Home's
 * tile to a settings dialog to its buttons. Each step idles the main looper, so fragment
 * transactions and dismissals have run before the next lookup. dialog returns null once a dialog
 * is gone, which is how the tests prove that save or close dismissed it. The premium tests also
 * check the ad banner through AdView's private listener field and the playlist limit on the user
 * list.
 */
package com.torratro.ro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.torratro.ro.JobTestBase;
import com.torratro.ro.R;
import com.torratro.ro.helper.SharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * Settings (reached from Home's Settings tile) and premium and ads, as a user meets them.
 */
public class SettingsJobsTest extends JobTestBase {

    private SettingActivity openSettings(HomeActivity home) {
        // The settings screen is the activity started from Home by this tap; next(home) takes it.
        click(home, R.id.ly_settings);
        return next(home);
    }

    /** Taps the settings tile with this title and returns the dialog it opened under the tag. */
    private View tile(SettingActivity settings, int title, String tag) {
        // Only the grid's current children are searched, so a tile is found only if the grid has
        // laid it out.
        GridView grid = settings.findViewById(R.id.setting_grid);
        String name = settings.getString(title);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(name)) {
                // The child index is passed as the adapter position and id, which match only while
                // the grid is unscrolled.
                grid.performItemClick(grid.getChildAt(i), i, i);
                // Running the looper commits the dialog's fragment transaction, so dialog() can
                // find it under its tag.
                ShadowLooper.idleMainLooper();
                return dialog(settings, tag);
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** The view of the dialog shown under this tag, or null when none is showing. */
    private View dialog(FragmentActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Null in three cases: no fragment under the tag, a fragment without a dialog, or a dialog
        // no longer showing.
        return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null : fragment.getView();
    }

    private void press(View root, int id) {
        root.findViewById(id).performClick();
        // Idling after the click lets the dismissal and any posted work finish before the test
        // asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the text without idling; the value is only read when a save button is pressed.
     */
    private void typeIn(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The list's row showing this text, scrolled into view. */
    private View row(RecyclerView list, String text) {
        // RecyclerView binds only visible rows, so each position is scrolled to and laid out
        // before the visible children are searched.
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        // Reached only after every adapter position was scrolled to without a visible row showing
        // the text.
        throw new AssertionError("no row " + text);
    }

    /** The banner is shown and the app has asked it for an ad: it listens for the answer. */
    private void assertAskedForAnAd(Activity screen) throws ReflectiveOperationException {
        View banner = screen.findViewById(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // adListener is a private field of the ads library, so this check relies on its internals;
        // if the field is absent, getDeclaredField throws and the test fails.
        Field listener = AdView.class.getDeclaredField("adListener");
        listener.setAccessible(true);
        assertNotNull(listener.get(banner));
    }

    private SharedPreferenceHelper prefs() {
        // A new helper over the app context on each call; the tests read through it after the
        // screens have saved.
        return new SharedPreferenceHelper(app);
    }

    @Test
    public void generalSettingsSaveTheAgentAndTheToggles() {
        HomeActivity home = launchLoggedIn("xc");
        SettingActivity settings = openSettings(home);
        View general = tile(settings, R.string.general_settings, "fragment_general_setting");
        // Before any edit, the agent field shows the app's default user agent.
        assertEquals("VU IPTV Player", ((EditText) general.findViewById(R.id.et_arent)).getText().toString());
        RecyclerView toggles = general.findViewById(R.id.recycler_settings);
        // The click flips this row's toggle; the later get(1) check expects this row's model at
        // index 1 of the stored list.
        row(toggles, "Show Full EPG").performClick();
        typeIn(general, R.id.et_arent, "Living Room TV");
        press(general, R.id.btn_save);
        assertNull(dialog(settings, "fragment_general_setting"));

        assertEquals("Living Room TV", prefs().getSharedPreferenceUserAgent());
        // The toggled row is stored as unchecked, since it was on before the click.
        assertFalse(prefs().getSharedPreferenceGeneralSettingModels().get(1).getChecked());

        // "Show Full EPG" off: the live player's channel list shows no programme lines.
        click(settings, R.id.ly_back);
        click(home, R.id.ly_live);
        // Opens the live items screen, then the player from the channel's row.
        ItemXCActivity live = waitForNext(home);
        row(live.findViewById(R.id.recycler_items), "News 24").performClick();
        LivePlayActivity player = next(live);
        View channel = row(player.findViewById(R.id.recycler_channels), "News 24");
        // GONE rather than INVISIBLE: the programme line takes no space at all.
        assertEquals(View.GONE, channel.findViewById(R.id.txt_program_name).getVisibility());
    }

    @Test
    public void parentalPinSetTwiceIsTheOneTheLiveScreenAsksFor() {
        HomeActivity home = launchLoggedIn("xc");
        SettingActivity settings = openSettings(home);
        View pin = tile(settings, R.string.parental_control, "fragment_parental_password");
        typeIn(pin, R.id.et_password, "4321");
        // The confirmation differs from the pin, so save must refuse the pair.
        typeIn(pin, R.id.et_confirm_password, "4312");
        press(pin, R.id.btn_save);
        assertEquals("No matched!", ((EditText) pin.findViewById(R.id.et_confirm_password)).getError().toString());
        // The refused save leaves the stored pin at "0000".
        assertEquals("0000", prefs().getSharedPreferencePinCode());
        // Only the confirmation is retyped; the pin field still holds "4321".
        typeIn(pin, R.id.et_confirm_password, "4321");
        press(pin, R.id.btn_save);
        assertNull(dialog(settings, "fragment_parental_password"));
        click(settings, R.id.ly_back);

        click(home, R.id.ly_live);
        ItemXCActivity live = waitForNext(home);
        // Picking the adult category asks for the pin before its channels are listed.
        row(live.findViewById(R.id.recyclerCategory), "Adult").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(texts(live.findViewById(R.id.recycler_items)).contains("Late Night"));
        View ask = dialog(live, "fragment_parent");
        // The old "0000" is now refused, which shows the new pin replaced it.
        typeIn(ask, R.id.et_password, "0000");
        press(ask, R.id.btn_save);
        assertEquals("Your PinCode is incorrect.", lastToast());
        typeIn(ask, R.id.et_password, "4321");
        press(ask, R.id.btn_save);
        assertNull(dialog(live, "fragment_parent"));
        // The right pin closes the dialog and lists the category's channels.
        assertTrue(texts(live.findViewById(R.id.recycler_items)).contains("Late Night"));
    }

    @Test
    public void timeFormatEpgTimelineRateUsAndCheckUpdate() {
        SettingActivity settings = openSettings(launchLoggedIn("portal"));
        View time = tile(settings, R.string.time_format, "fragment_time_format");
        // The 24-hour choice is the one checked before any save.
        assertTrue(((RadioButton) time.findViewById(R.id.radio_button_24)).isChecked());
        press(time, R.id.radio_button_12);
        press(time, R.id.btn_save);
        assertTrue(prefs().getSharedPreferenceTimeFormat12());
        // Reopening the tile shows the saved choice, so the dialog reads the stored setting.
        time = tile(settings, R.string.time_format, "fragment_time_format");
        assertTrue(((RadioButton) time.findViewById(R.id.radio_button_12)).isChecked());
        press(time, R.id.btn_close);

        View timeline = tile(settings, R.string.epg_time_line, "fragment_epg_time_line");
        press(timeline, R.id.radio_button_epg);
        press(timeline, R.id.btn_save);
        assertTrue(prefs().getSharedPreferenceShowOnlyEpg());

        View rate = tile(settings, R.string.rate_us, "fragment_rate_us");
        assertTrue(texts(rate).contains(settings.getString(R.string.how_do_you_like_our_app)));
        // Thumbs-up starts a market intent for the app's package; getNextStartedActivity takes it
        // off the started queue.
        press(rate, R.id.ImgThumbUp);
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals("market://details?id=com.torratro.ro", store.getDataString());
        assertNull(dialog(settings, "fragment_rate_us"));

        View update = tile(settings, R.string.check_update, "fragment_check_update");
        // Closing the update dialog dismisses it.
        press(update, R.id.btn_close);
        assertNull(dialog(settings, "fragment_check_update"));
    }

    @Test
    public void unpaidPremiumStaysUnpaidAndBannersAndThePlaylistLimitHold() throws ReflectiveOperationException {
        HomeActivity home = launchLoggedIn("xc");
        // An unpaid user gets a visible banner with a listener set.
        assertAskedForAnAd(home);

        SettingActivity settings = openSettings(home);
        View premium = tile(settings, R.string.premium_version, "fragment_premium");
        // Tapping the offer only shows the unavailable toast; the purchase flag stays false.
        press(premium, R.id.clPremiums);
        assertEquals(settings.getString(R.string.text_premium_unavailable), lastToast());
        assertFalse(prefs().getSharedPreferenceIsPurchased());
        click(settings, R.id.ly_back);

        click(home, R.id.ly_change_user);
        UserListActivity users = next(home);
        assertAskedForAnAd(users);
        click(users, R.id.ly_add_user);
        // Adding a user while unpaid opens the premium dialog instead of the add screen.
        assertNotNull(dialog(users, "fragment_premium"));
        // Nothing was started from the user list: the playlist limit held.
        assertNull(shadowOf(users).getNextStartedActivity());
    }

    @Test
    public void paidShowsNoBannerAndNoLimit() {
        // Set before launch, so Home reads the paid flag when it starts.
        prefs().setSharedPreferenceIsPurchased(true);
        HomeActivity home = launchLoggedIn("xc");
        assertEquals(View.GONE, home.findViewById(R.id.adView).getVisibility());

        SettingActivity settings = openSettings(home);
        // When paid, the tile opens no dialog and only shows a toast.
        assertNull(tile(settings, R.string.premium_version, "fragment_premium"));
        assertEquals("You are already using the premium version.", lastToast());
        click(settings, R.id.ly_back);

        click(home, R.id.ly_change_user);
        UserListActivity users = next(home);
        assertEquals(View.GONE, users.findViewById(R.id.adView).getVisibility());
        click(users, R.id.ly_add_user);
        // Paid users go straight to the add-portal screen.
        assertEquals(AddPortalActivity.class.getName(), shadowOf(users).getNextStartedActivity().getComponent().getClassName());
    }
}
