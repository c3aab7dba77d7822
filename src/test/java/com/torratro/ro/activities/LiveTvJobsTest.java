/*
 * Runs live TV as a user does from the home screen, for portal, xc and m3u playlists. Categories
 * and channels are read as row texts through LiveJobsBase, a tapped channel opens
 * LivePlayActivity, and playback is confirmed by the stream path the player requests from the
 * server. Later tests cover full-screen channel keys, stopping and resuming the player, searches,
 * favourites, the PIN-locked adult category and the sort and hide dialogs. The helpers at the end
 * open the PIN and sort dialogs by their fragment tags and idle the main looper after each tap, so
 * the screens have updated before rows are read.
 */
package com.torratro.ro.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.torratro.ro.R;
import com.torratro.ro.apps.Constants;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.CategoryModel;
import com.torratro.ro.models.EPGChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Live TV, live playback, hide and sort, as a user goes from the home screen. */
public class LiveTvJobsTest extends LiveJobsBase {

    /**
     * These are the category and channel list ids, used alike on the portal screen (ItemActivity)
     * and on the xc and m3u screen (ItemXCActivity).
     */
    private static final int CATEGORIES = R.id.recyclerCategory, CHANNELS = R.id.recycler_items;

    @Test
    public void portalLiveTvPlaysTheChosenChannel() {
        HomeActivity home = launchLoggedIn("portal");
        click(home, R.id.ly_live);
        ItemActivity item = waitForNext(home);
        // Each category row reads name then count. All shows 5 while News, Sports, Kids and Adult
        // add up to 6, so the adult channel is counted outside All.
        assertEquals(asList("All 5", "Favorites 0", "News 2", "Sports 2", "Kids 1", "Adult 1"), rows(screen(item), CATEGORIES));
        // Switching to movies and back to live must rebuild the same category list, with no rows
        // or counts added or lost.
        click(item, R.id.ly_movie);
        click(item, R.id.ly_live);
        assertEquals(asList("All 5", "Favorites 0", "News 2", "Sports 2", "Kids 1", "Adult 1"), rows(screen(item), CATEGORIES));

        // Row 2 is News (0 is All, 1 is Favorites), which holds the two channels listed next.
        row(screen(item), CATEGORIES, 2).performClick();
        assertEquals(asList("News 24", "World Report"), rows(screen(item), CHANNELS));
        // Row 1 of News is World Report, whose stream id 102 is in the path waited for below.
        row(screen(item), CHANNELS, 1).performClick();

        LivePlayActivity play = next(item);
        waitUntil("the player to ask for the channel", () -> requested("/play/live/102.ts"));
        // Besides the stream itself, the portal's create_link request must also have been made.
        assertTrue(requested("/portal.php?type=itv&action=create_link"));
        assertEquals("World Report", ((TextView) play.findViewById(R.id.txt_channel_name)).getText().toString());
        // The player's own list holds the current category's channels, each as number, name and
        // "No information" when no programme data is shown.
        assertEquals(asList("1 News 24 No information", "2 World Report No information"), rows(screen(play), R.id.recycler_channels));
        row(screen(play), R.id.recycler_channels, 0).performClick();
        waitUntil("the player to switch channel", () -> requested("/play/live/101.ts"));
        assertEquals("News 24", ((TextView) play.findViewById(R.id.txt_channel_name)).getText().toString());

        // btn_right steps from News to the next category, Sports. Two btn_left taps then go back
        // past News to Favorites, following the order of the category list.
        click(play, R.id.btn_right);
        assertEquals("Sports", ((TextView) play.findViewById(R.id.txt_category)).getText().toString());
        assertEquals(asList("3 Sport One No information", "4 Sport Two No information"), rows(screen(play), R.id.recycler_channels));
        click(play, R.id.btn_left);
        click(play, R.id.btn_left);
        assertEquals("Favorites", ((TextView) play.findViewById(R.id.txt_category)).getText().toString());

        // Played channels are kept under the Recent category id. They are sorted before comparing
        // because the stored order is not part of the check.
        CategoryModel recent = new CategoryModel(Constants.recent_id, "Recent");
        List<String> played = names(RealmController.with().getLiveChannelsByCategory(recent, 0, "", false));
        Collections.sort(played);
        assertEquals(asList("News 24", "World Report"), played);
    }

    /** Then full screen from btn_full and back: the video fills the screen, and the channel keys work only there. */
    @Test
    public void xcLiveTvPlaysTheChannelFromTheServerAndSwitchesInFullScreen() {
        HomeActivity home = launchLoggedIn("xc");
        click(home, R.id.ly_live);
        ItemXCActivity item = waitForNext(home);
        // Row 3 of All is Sport Two, id 104, which the xc path /live/user/pass/104.ts carries.
        row(screen(item), CHANNELS, 3).performClick();
        LivePlayActivity play = next(item);
        waitUntil("the player to ask for the channel", () -> requested("/live/" + XC_USER + "/" + XC_PASS + "/104.ts"));
        assertEquals("Sport Two", playing(play));

        click(play, R.id.btn_full);
        // btn_full moves the vertical_line guideline to 0, so the video takes the whole width.
        // 0.35 is its split position outside full screen.
        assertEquals(0.0f, videoLeft(play), 0);
        // In full screen, CHANNEL_UP moves to the next channel in the list, Cartoon Time (105),
        // and CHANNEL_DOWN moves back to Sport Two.
        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        waitUntil("the next channel", () -> requested("/live/" + XC_USER + "/" + XC_PASS + "/105.ts"));
        assertEquals("Cartoon Time", playing(play));
        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN));
        assertEquals("Sport Two", playing(play));

        // BACK leaves full screen rather than the activity. Once the guideline is back at 0.35,
        // CHANNEL_UP no longer switches channels.
        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0.35f, videoLeft(play), 0);
        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        assertEquals("Sport Two", playing(play));

        // a shorter category shown, channel down steps from past its end to its last row
        click(play, R.id.btn_right);
        click(play, R.id.btn_right);
        // From All, the two right steps pass Favorites and land on News. News has two rows, fewer
        // than Sport Two's position 3, so CHANNEL_DOWN below lands on its last row, World Report.
        assertEquals("News", ((TextView) play.findViewById(R.id.txt_category)).getText().toString());
        click(play, R.id.btn_full);
        play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN));
        assertEquals("World Report", playing(play));
    }

    /** Leaving stops the player and the portal's link request in flight; coming back plays the channel again. */
    @Test
    public void portalPlayerStopsOnLeavingAndPlaysAgainOnReturn() throws Exception {
        HomeActivity home = launchLoggedIn("portal");
        click(home, R.id.ly_live);
        ItemActivity item = waitForNext(home);
        row(screen(item), CHANNELS, 1).performClick();
        // stopped before the portal's answer to the link request is handled
        ActivityController<LivePlayActivity> screen = nextController(item);
        screen.create().start().resume().pause().stop();
        // A wall-clock wait of 1.5 s lets the link request finish, so the checks see what the
        // stopped screen did with the answer: no player object and no stream request.
        long settled = System.currentTimeMillis() + 1500;
        waitUntil("the link request to settle", () -> System.currentTimeMillis() > settled);
        assertNull(screen.get().player);
        assertFalse(requested("/play/live/102.ts"));

        // restart then resume is the user coming back. The link is fetched anew and World Report
        // plays.
        screen.restart().resume();
        waitUntil("the channel to play again", () -> requested("/play/live/102.ts"));
        assertEquals("World Report", playing(screen.get()));
    }

    private static String playing(LivePlayActivity play) {
        return ((TextView) play.findViewById(R.id.txt_channel_name)).getText().toString();
    }

    private static float videoLeft(LivePlayActivity play) {
        // This is the guideline percent that splits the video from the channel list: 0 in full
        // screen and 0.35 otherwise.
        return ((ConstraintLayout.LayoutParams) play.findViewById(R.id.vertical_line).getLayoutParams()).guidePercent;
    }

    @Test
    public void m3uLiveTvPlaysTheChannelUrlOfThePlaylist() {
        HomeActivity home = launchLoggedIn("m3u");
        click(home, R.id.ly_live);
        ItemXCActivity item = waitForNext(home);
        // Row 4 is Cartoon Time. For the m3u playlist, its listed URL is the xc-style path with id
        // 105.
        row(screen(item), CHANNELS, 4).performClick();
        next(item);
        waitUntil("the player to ask for the channel", () -> requested("/live/" + XC_USER + "/" + XC_PASS + "/105.ts"));
    }

    /** The channel search of each screen: the channel found is the one that plays. */
    @Test
    public void searchesFindCategoriesAndChannels() {
        HomeActivity home = launchLoggedIn("portal");
        click(home, R.id.ly_live);
        ItemActivity item = waitForNext(home);
        // The category filter matches names case-insensitively, so "SPO" keeps only Sports.
        type(item, R.id.et_search, "SPO");
        assertEquals(asList("Sports 2"), rows(screen(item), CATEGORIES));

        // btn_search opens the channel search, a field separate from the category filter.
        click(item, R.id.btn_search);
        type(item, R.id.et_item_search, "two");
        assertEquals(asList("Sport Two"), rows(screen(item), CHANNELS));
        row(screen(item), CHANNELS, 0).performClick();
        next(item);
        // The found row is at position 0 of the filtered list, yet the player must get Sport Two
        // (104), not the first channel of All.
        waitUntil("the player to ask for the channel found", () -> requested("/play/live/104.ts"));
    }

    @Test
    public void xcChannelSearchPlaysTheChannelFound() {
        HomeActivity home = launchLoggedIn("xc");
        click(home, R.id.ly_live);
        ItemXCActivity item = waitForNext(home);
        click(item, R.id.btn_search);
        type(item, R.id.et_item_search, "cartoon");
        assertEquals(asList("Cartoon Time"), rows(screen(item), CHANNELS));
        row(screen(item), CHANNELS, 0).performClick();
        next(item);
        waitUntil("the player to ask for the channel found", () -> requested("/live/" + XC_USER + "/" + XC_PASS + "/105.ts"));

        // closing the search, or clearing the category filter, shows the full lists again
        click(item, R.id.btn_search);
        // Five rows is the whole All list again.
        assertEquals(5, rows(screen(item), CHANNELS).size());
        // Captured before filtering, so the test can check that an empty filter restores exactly
        // this list.
        List<String> categories = rows(screen(item), CATEGORIES);
        type(item, R.id.et_search, "spo");
        assertEquals(asList("Sports 2"), rows(screen(item), CATEGORIES));
        type(item, R.id.et_search, "");
        assertEquals(categories, rows(screen(item), CATEGORIES));
    }

    /** A wrong PIN keeps Xtream's adult category closed: its channels reach neither the search nor the player. */
    @Test
    public void xcAdultCategoryStaysClosedAfterAWrongPin() {
        HomeActivity home = launchLoggedIn("xc");
        click(home, R.id.ly_live);
        ItemXCActivity item = waitForNext(home);
        List<String> categories = rows(screen(item), CATEGORIES);
        // The adult row is found by its text, so the xc category order is not assumed.
        row(screen(item), CATEGORIES, categories.indexOf("Adult 1")).performClick();
        enterPin(item, "1234");
        assertEquals("Your PinCode is incorrect.", lastToast());

        click(item, R.id.btn_search);
        type(item, R.id.et_item_search, "t");
        // "t" would match Late Night by name, so its absence shows that the locked category's
        // channels stay out of the search.
        assertFalse(rows(screen(item), CHANNELS).contains("Late Night"));
        row(screen(item), CHANNELS, 0).performClick();
        // The first search result opens the player with category_pos 0, the first category, not
        // the adult one.
        assertEquals(0, shadowOf(item).getNextStartedActivity().getIntExtra("category_pos", -1));
    }

    @Test
    public void favouritesAreToggledAndListed() {
        HomeActivity home = launchLoggedIn("portal");
        click(home, R.id.ly_live);
        ItemActivity item = waitForNext(home);
        // A long press toggles a favourite just as the image_fav icon does. Row 2 (Sport One) is
        // toggled by long press and row 4 (Cartoon Time) by the icon, and preferences keep them in
        // that order.
        row(screen(item), CHANNELS, 2).performLongClick();
        row(screen(item), CHANNELS, 4).findViewById(R.id.image_fav).performClick();
        assertEquals(asList("Sport One", "Cartoon Time"), new SharedPreferenceHelper(item).getSharedPreferenceFavoriteChannels());

        row(screen(item), CATEGORIES, 1).performClick();
        // Favorites now counts 2 and lists the two channels in the order they were added.
        assertEquals("Favorites 2", rows(screen(item), CATEGORIES).get(1));
        assertEquals(asList("Sport One", "Cartoon Time"), rows(screen(item), CHANNELS));
        // Sport One is removed from inside Favorites, and the category is tapped again to reload
        // it, leaving Cartoon Time.
        row(screen(item), CHANNELS, 0).findViewById(R.id.image_fav).performClick();
        row(screen(item), CATEGORIES, 1).performClick();
        assertEquals(asList("Cartoon Time"), rows(screen(item), CHANNELS));
    }

    /** The adult category opens only with the PIN ("0000" until one is set); its channels can't be favourites. */
    @Test
    public void adultCategoryAsksForThePin() {
        HomeActivity home = launchLoggedIn("portal");
        click(home, R.id.ly_live);
        ItemActivity item = waitForNext(home);

        // Row 5 is Adult. A wrong PIN leaves the previous list of five channels in place.
        row(screen(item), CATEGORIES, 5).performClick();
        enterPin(item, "1234");
        assertEquals("Your PinCode is incorrect.", lastToast());
        assertEquals(5, rows(screen(item), CHANNELS).size());
        // 0000 is accepted while no PIN has been set.
        enterPin(item, "0000");
        assertEquals(asList("Late Night"), rows(screen(item), CHANNELS));

        // A long press on an adult channel leaves its Realm favourite flag false.
        row(screen(item), CHANNELS, 0).performLongClick();
        assertFalse(RealmController.with().getChannelByName("Late Night").isIs_favorite());

        // The new PIN is set straight in preferences. All is tapped first so that Adult is opened
        // anew and asks for the PIN again.
        new SharedPreferenceHelper(item).setSharedPreferencePinCode("4321");
        row(screen(item), CATEGORIES, 0).performClick();
        row(screen(item), CATEGORIES, 5).performClick();
        enterPin(item, "0000");
        assertEquals("Your PinCode is incorrect.", lastToast());
        enterPin(item, "4321");
        assertEquals(asList("Late Night"), rows(screen(item), CHANNELS));
    }

    private static List<String> names(List<EPGChannel> channels) {
        List<String> names = new ArrayList<>();
        for (EPGChannel channel : channels) {
            names.add(channel.getName());
        }
        return names;
    }

    private void enterPin(FragmentActivity item, String pin) {
        // The looper is idled first so the PIN dialog exists before it is looked up under
        // fragment_parent. It is idled again afterwards so the toast or channel list is in place
        // before the caller checks it.
        ShadowLooper.idleMainLooper();
        View pinDialog = dialog(item, "fragment_parent");
        ((TextView) pinDialog.findViewById(R.id.et_password)).setText(pin);
        pinDialog.findViewById(R.id.btn_save).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Each sort order of LiveSortDlgFragment, from the menu. */
    @Test
    public void channelsAreSortedInEachOrder() {
        HomeActivity home = launchLoggedIn("xc");
        click(home, R.id.ly_live);
        ItemXCActivity item = waitForNext(home);
        // Order 0 is the default list order, 1 reverses it, 2 sorts names A to Z and 3 sorts them
        // Z to A, as the lists below show.
        assertEquals(asList("News 24", "World Report", "Sport One", "Sport Two", "Cartoon Time"), rows(screen(item), CHANNELS));
        sortBy(item, 1);
        assertEquals(asList("Cartoon Time", "Sport Two", "Sport One", "World Report", "News 24"), rows(screen(item), CHANNELS));
        sortBy(item, 2);
        assertEquals(asList("Cartoon Time", "News 24", "Sport One", "Sport Two", "World Report"), rows(screen(item), CHANNELS));
        sortBy(item, 3);
        assertEquals(asList("World Report", "Sport Two", "Sport One", "News 24", "Cartoon Time"), rows(screen(item), CHANNELS));
        sortBy(item, 0);
        assertEquals(asList("News 24", "World Report", "Sport One", "Sport Two", "Cartoon Time"), rows(screen(item), CHANNELS));
    }

    /** The portal screen's own sort and hide-names answers. */
    @Test
    public void portalChannelsAreSortedAndTheirNamesHidden() {
        HomeActivity home = launchLoggedIn("portal");
        click(home, R.id.ly_live);
        ItemActivity item = waitForNext(home);
        sortBy(item, 3);
        assertEquals(asList("World Report", "Sport Two", "Sport One", "News 24", "Cartoon Time"), rows(screen(item), CHANNELS));

        click(item, R.id.btn_menu);
        dialog(item, "fragment_hide_sort").findViewById(R.id.ly_hide).performClick();
        ShadowLooper.idleMainLooper();
        // Hiding names keeps the five rows but empties their texts, so each row joins to an empty
        // string.
        assertEquals(asList("", "", "", "", ""), rows(screen(item), CHANNELS));
    }

    private void sortBy(FragmentActivity item, int order) {
        // Opens the menu, then its sort entry, then taps the order's row in the fragment_sort
        // list. The looper is idled after each tap so the next dialog and the re-sorted list
        // exist.
        click(item, R.id.btn_menu);
        dialog(item, "fragment_hide_sort").findViewById(R.id.ly_sort).performClick();
        ShadowLooper.idleMainLooper();
        row(dialog(item, "fragment_sort"), R.id.recycler_sort, order).performClick();
        ShadowLooper.idleMainLooper();
    }
}
