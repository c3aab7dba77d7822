/*
 * Drives the home screen's account dialog and its change-user path. A second playlist is saved to
 * Realm without becoming the last one, and the screen is launched logged in as the first. Tapping
 * a row of UserListActivity then logs in as the saved playlist and opens a new HomeActivity.
 * accountInfo opens the dialog under the tag fragment_account, collects its texts and dismisses
 * it, so it can be called again on the next home screen.
 */
package com.torratro.ro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torratro.ro.JobTestBase;
import com.torratro.ro.R;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.models.PlayListModel;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The home screen's account info and change of user. */
public class HomeJobsTest extends JobTestBase {

    @Test
    public void accountInfoOfThePortalThenChangeUserToXtreamAndItsAccount() {
        save("xc", "Xtream", XC_USER, XC_PASS);
        HomeActivity home = launchLoggedIn("portal");

        List<String> account = accountInfo(home);
        assertTrue(account.toString(), account.contains(MAC));
        assertTrue(account.toString(), account.contains("Active"));
        // The portal's expiry must appear exactly as the last playlist model stores it, so the
        // dialog shows that string without reformatting it.
        assertTrue(account.toString(), account.contains(RealmController.with().getLastPlayListModel().getExpire_date()));

        click(home, R.id.ly_change_user);
        UserListActivity list = next(home);
        assertTrue(list.getIntent().getBooleanExtra("is_home", false));
        // Position 0 is expected to be the Xtream playlist saved above, since the checks that
        // follow read its user name.
        HomeActivity xcHome = pick(list, 0);
        assertTrue(list.isFinishing());
        // The system hands the list's result (none was set) back to the home screen that asked for it.
        shadowOf(home).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertFalse(home.isFinishing());

        account = accountInfo(xcHome);
        assertTrue(account.toString(), account.contains(XC_USER));
        assertTrue(account.toString(), account.contains("Active"));
        // The Xtream expiry is expected one year from now, formatted day/month/year in the default
        // locale. The L on 86400000L keeps the product in long, because 365 days of milliseconds
        // (31,536,000,000) would overflow an int.
        String expires = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() + 365 * 86400000L));
        assertTrue(account.toString(), account.contains(expires));
    }

    @Test
    public void changeUserFromAnM3uPlaylistToAPortalOffersThePortalsCatchUp() {
        // The portal playlist carries the MAC as its user and an empty password.
        save("portal", "Portal", MAC, "");
        HomeActivity home = launchLoggedIn("m3u");
        click(home, R.id.ly_change_user);
        HomeActivity portalHome = pick(next(home), 0);

        click(portalHome, R.id.ly_catch_up);
        // The catch-up screen is started asynchronously, so the test polls for a started intent
        // first. Peeking leaves that intent in place for the get on the next line.
        waitUntil("the catch-up screen", () -> shadowOf(portalHome).peekNextStartedActivity() != null);
        assertEquals(CatchUpActivity.class.getName(), shadowOf(portalHome).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the playlist at this position of the list; it logs in and opens HomeActivity. */
    private HomeActivity pick(UserListActivity list, int position) {
        ((RecyclerView) list.findViewById(R.id.recycler_user)).findViewHolderForAdapterPosition(position).itemView.performClick();
        return waitForNext(list);
    }

    /** A playlist on the stand-in server, saved but not as the last one. */
    private void save(String type, String name, String user, String pass) {
        PlayListModel model = new PlayListModel();
        model.setType(type);
        model.setName(name);
        model.setDomain(server.baseUrl());
        model.setUsername(user);
        model.setPassword(pass);
        RealmController.with().addModelToRealm(model);
    }

    /** Taps "User Info" and reads the account dialog. */
    private List<String> accountInfo(HomeActivity home) {
        click(home, R.id.ly_user_info);
        // A null here means the tap did not show the dialog, and the cast or getDialog call fails.
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_account");
        View root = dialog.getDialog().getWindow().getDecorView();
        List<String> shown = texts(root);
        // Dismissed so that a later call does not find this dialog still shown under the same tag.
        dialog.dismiss();
        return shown;
    }
}
