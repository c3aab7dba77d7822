/*
 * Drives the app's start screen and its add-playlist form under Robolectric against a local IPTV
 * server, for four kinds of playlist: portal, Xtream (xc), M3U URL and local file (browser). Each
 * test either fills the EditPortalActivity form reached through form(), or writes playlists
 * straight into Realm with save(). It then follows the activities the app starts, using the base
 * class's waiting helpers. Along the way it checks toasts, the saved PlayListModel fields and the
 * request paths the server received. pick() logs in to a saved row and reaches HomeActivity, and
 * loadSection() opens a content section after checking that the progress dialog appears first.
 */
package com.torratro.ro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.torratro.ro.JobTestBase;
import com.torratro.ro.R;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.models.PlayListModel;
import com.torratro.ro.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import standin.IptvServer;

/** The start, adding playlists of the four types, and the list of playlists. */
public class PlaylistJobsTest extends JobTestBase {

    @Test
    public void startOpensTheAddScreenOrTheLastPlaylistOrTheListWhenItFails() {
        // With nothing saved, the first launch must lead to the add screen.
        assertTrue(waitForNext(launch()) instanceof AddPortalActivity);

        // Seeds an xc playlist marked as the last one, with credentials whose login the server
        // does not accept. The launch falls back to the list with a toast, and the last-playlist
        // marker is cleared, as the null check below shows.
        save("xc", "Lapsed", server.baseUrl(), "lapsed", "lapsed-pass", true);
        Activity list = waitForNext(launch());
        assertTrue(list instanceof UserListActivity);
        assertEquals("Last portal is not working. Please try another portal.", lastToast());
        assertTrue(requested("/player_api.php?username=lapsed&password=lapsed-pass"));
        assertEquals(null, RealmController.with().getLastPlayListModel());

        // a portal whose account info comes without the box's MAC
        save("portal", "No MAC", server.baseUrl(), "00:1A:79:5A:00:05", "", true);
        // The portal case fails at the account-info call on the middleware path rather than at a
        // login, yet it still ends on the list with the same toast.
        assertTrue(waitForNext(launch()) instanceof UserListActivity);
        assertEquals("Last portal is not working. Please try another portal.", lastToast());
        assertTrue(requested("/stalker_portal/server/load.php?type=account_info&action=get_main_info"));
    }

    @Test
    public void addPortalPickItAndLoadLiveTv() {
        EditPortalActivity form = form(R.id.ly_portal);
        type(form, R.id.et_name, "Home portal");
        // The address is typed with a trailing /c/, but the saved domain below is the bare base
        // URL, so that suffix is taken off before saving.
        type(form, R.id.et_address, server.baseUrl() + "/c/");
        type(form, R.id.et_username, MAC);
        click(form, R.id.btn_add);
        UserListActivity list = waitForNext(form);
        assertEquals("Portal is added successfully.", lastToast());
        PlayListModel saved = RealmController.with().getPlaylistModels().get(0);
        assertEquals("portal", saved.getType());
        assertEquals(server.baseUrl(), saved.getDomain());

        // Logging in fills the header with the MAC and an expiration in dd.mm.yyyy form, unlike
        // the month-word form the xc test expects.
        HomeActivity home = pick(list, 0);
        assertEquals("Logged In: " + MAC, text(home, R.id.txt_logged));
        assertTrue(text(home, R.id.txt_expiration).matches("Expiration: \\d\\d\\.\\d\\d\\.\\d{4}"));

        loadSection(home, R.id.ly_live);
        Activity item = waitForNext(home);
        assertTrue(item instanceof ItemActivity);
        assertEquals("live", item.getIntent().getStringExtra("main_type"));
        // Each call the app must have made by the time ItemActivity has opened. Loading live TV
        // also fetches the VOD and series categories and the account info, and asks for page 1 of
        // genre 9's ordered channel list.
        for (String call : new String[]{"type=itv&action=get_genres", "type=itv&action=get_all_channels",
                "type=itv&action=get_ordered_list&sortby=number&fav=0&hd=0&force_ch_link_check=&JsHttpRequest=1-xml&genre=9&p=1",
                "type=vod&action=get_categories", "type=series&action=get_categories", "type=account_info&action=get_main_info"}) {
            assertTrue(call, requested("/portal.php?" + call));
        }
    }

    @Test
    public void addXtreamPickItAndLoadMovies() {
        EditPortalActivity form = form(R.id.ly_xc);
        type(form, R.id.et_name, "Xtream");
        type(form, R.id.et_address, server.baseUrl());
        type(form, R.id.et_username, XC_USER);
        type(form, R.id.et_password, XC_PASS);
        click(form, R.id.btn_add);
        UserListActivity list = waitForNext(form);
        assertEquals("Portal is added successfully.", lastToast());

        HomeActivity home = pick(list, 0);
        assertEquals("Logged In: " + XC_USER, text(home, R.id.txt_logged));
        // The Xtream expiry is written as a word, a two-digit day, a comma and a four-digit year,
        // as the \w+ \d\d, \d{4} pattern requires.
        assertTrue(text(home, R.id.txt_expiration).matches("Expiration: \\w+ \\d\\d, \\d{4}"));

        loadSection(home, R.id.ly_movie);
        Activity item = waitForNext(home);
        assertTrue(item instanceof ItemXCActivity);
        assertEquals("movie", item.getIntent().getStringExtra("main_type"));
        // Opening movies must have loaded all six catalogue lists of the player API, each carrying
        // the account's credentials, which match only because XC_USER and XC_PASS are demo and
        // demo-pass.
        for (String action : new String[]{"get_live_categories", "get_vod_categories", "get_series_categories",
                "get_live_streams", "get_vod_streams", "get_series"}) {
            assertTrue(action, requested("/player_api.php?action=" + action + "&username=demo&password=demo-pass"));
        }
    }

    @Test
    public void addM3uUrlPickItAndLoadSeries() {
        EditPortalActivity form = form(R.id.ly_m3u);
        type(form, R.id.et_name, "Playlist");
        type(form, R.id.et_address, server.baseUrl() + "/playlist.m3u");
        click(form, R.id.btn_add);
        UserListActivity list = waitForNext(form);
        // An M3U URL is kept as type m3u, unlike a get.php link with credentials, which is saved
        // as xc (see m3uUrlWithUsernameAndPasswordIsSavedAsXtream).
        assertEquals("m3u", RealmController.with().getPlaylistModels().get(0).getType());

        HomeActivity home = pick(list, 0);
        // An M3U playlist has no account, so the expiry reads Unlimited and the logged-in line
        // shows the device id in place of a username.
        assertEquals("Expiration: Unlimited", text(home, R.id.txt_expiration));
        assertEquals("Logged In: " + Utils.getDeviceId(app), text(home, R.id.txt_logged));
        loadSection(home, R.id.ly_series);
        Activity item = waitForNext(home);
        assertEquals("series", item.getIntent().getStringExtra("main_type"));
        // texts gathers every string shown on the item screen. The series section must list both
        // series from the playlist and leave Fast Lane out, so entries are split by section.
        String shown = texts(item.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Harbour Lights") && shown.contains("Mountain Rescue") && !shown.contains("Fast Lane"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addLocalFileThroughThePicker() throws Exception {
        // Writes a two-entry playlist at the external storage root so the file picker can find it
        // by name. One entry is a live .ts stream in group News, the other a movie .mp4 in group
        // Drama.
        File file = new File(Environment.getExternalStorageDirectory(), "tv.m3u");
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write("#EXTM3U\n#EXTINF:-1 group-title=\"News\",News 24\n" + server.baseUrl() + "/live/demo/demo-pass/101.ts\n"
                    + "#EXTINF:-1 group-title=\"Drama\",Quiet Rooms\n" + server.baseUrl() + "/movie/demo/demo-pass/5003.mp4\n");
        }
        EditPortalActivity form = form(R.id.ly_browser);
        click(form, R.id.btn_browser);
        // The browse button starts the picker for a result. The test starts that same intent
        // itself, taps tv.m3u in the picker's list, and hands the picker's result code and intent
        // back to the form, which must put the file's path into the address field.
        Intent request = shadowOf(form).getNextStartedActivity();
        FilePickerActivity picker = start(request);
        ListView files = find(picker.getWindow().getDecorView(), ListView.class);
        // getPosition only finds the row if the adapter's items are the plain file names, hence
        // the unchecked cast.
        shadowOf(files).performItemClick(((ArrayAdapter<String>) files.getAdapter()).getPosition("tv.m3u"));
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(file.getPath(), text(form, R.id.et_address));

        type(form, R.id.et_name, "My file");
        click(form, R.id.btn_add);
        PlayListModel saved = RealmController.with().getPlaylistModels().get(0);
        assertEquals("browser", saved.getType());
        HomeActivity home = pick(next(form), 0);
        loadSection(home, R.id.ly_live);
        Activity item = waitForNext(home);
        assertEquals("live", item.getIntent().getStringExtra("main_type"));
        String shown = texts(item.getWindow().getDecorView()).toString();
        // Only the .ts entry shows under live TV; the .mp4 entry is kept out of that section.
        assertTrue(shown, shown.contains("News 24") && !shown.contains("Quiet Rooms"));
    }

    @Test
    public void portalWhoseAdultGenreHasNoChannelsStillLoadsLiveTv() throws Exception {
        // the adult genre's only channel is moved to News, so its first page comes back empty
        String data = new String(Files.readAllBytes(Paths.get(IptvServer.DEFAULT_DATA)), StandardCharsets.UTF_8);
        // Copies the server's data with each category_id 9 turned into 1, then stops the server
        // and starts a new one on port 0 with that file. The field is reassigned so later requests
        // and the requested checks use the new instance.
        File file = File.createTempFile("iptv-data", ".json");
        Files.write(file.toPath(), data.replace("\"category_id\": \"9\"", "\"category_id\": \"1\"").getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = IptvServer.start(0, file.getPath());

        HomeActivity home = launchLoggedIn("portal");
        loadSection(home, R.id.ly_live);
        assertEquals("live", waitForNext(home).getIntent().getStringExtra("main_type"));
        // Genre 9's empty first page is still asked for, and the VOD categories request after it
        // shows that loading carried on instead of stopping there.
        assertTrue(requested("/portal.php?type=itv&action=get_ordered_list&sortby=number&fav=0&hd=0&force_ch_link_check=&JsHttpRequest=1-xml&genre=9&p=1"));
        assertTrue(requested("/portal.php?type=vod&action=get_categories"));
    }

    @Test
    public void portalThatAnswersOnlyOnTheMiddlewarePathIsAddedAndLoadedThere() {
        EditPortalActivity form = form(R.id.ly_portal);
        type(form, R.id.et_name, "Middleware");
        type(form, R.id.et_address, server.baseUrl() + "/stalker_portal/c/");
        // the stand-in knows this box only on its stalker_portal middleware
        type(form, R.id.et_username, "00:1A:79:5A:00:02");
        click(form, R.id.btn_add);
        UserListActivity list = waitForNext(form);
        // Even with /stalker_portal/c/ typed, the saved domain is the base URL, while the login
        // calls below go to /stalker_portal/server/load.php.
        assertEquals(server.baseUrl(), RealmController.with().getPlaylistModels().get(0).getDomain());

        HomeActivity home = pick(list, 0);
        // On this portal, movies and series share one tile: the VOD label changes and the series
        // tile is made INVISIBLE, which still keeps its space in the layout.
        assertEquals("Movies & Series", text(home, R.id.txt_vod));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.ly_series).getVisibility());
        loadSection(home, R.id.ly_movie);
        assertEquals("movie", waitForNext(home).getIntent().getStringExtra("main_type"));
        for (String call : new String[]{"type=stb&action=handshake", "type=stb&action=get_profile",
                "type=account_info&action=get_main_info", "type=itv&action=get_genres", "type=itv&action=get_all_channels",
                "type=vod&action=get_categories"}) {
            assertTrue(call, requested("/stalker_portal/server/load.php?" + call));
        }
    }

    @Test
    public void portalThatAnswersWithoutAProfileIsNotSaved() {
        EditPortalActivity form = form(R.id.ly_portal);
        type(form, R.id.et_name, "No profile");
        type(form, R.id.et_address, server.baseUrl() + "/c/");
        // Two MACs the server answers without a usable profile. The toast is reset before each
        // click so that waitUntil only matches the answer to this attempt and not the one before.
        for (String mac : new String[]{"00:1A:79:5A:00:03", "00:1A:79:5A:00:04"}) {
            type(form, R.id.et_username, mac);
            ShadowToast.reset();
            click(form, R.id.btn_add);
            waitUntil("the profile answer", () -> "This portal is not working. Please try another portal.".equals(lastToast()));
        }
        // The profile was asked for on the middleware path, and neither attempt left a playlist
        // behind.
        assertTrue(requested("/stalker_portal/server/load.php?type=stb&action=get_profile"));
        assertTrue(RealmController.with().getPlaylistModels().isEmpty());
    }

    @Test
    public void formRefusesEmptyFieldsAndANameAlreadyTaken() {
        EditPortalActivity form = form(R.id.ly_xc);
        // The three arrays line up by index. Each click with field i still empty must give
        // messages[i], and then that field is filled, so the checks run in the order nickname,
        // URL, username, password.
        String[] messages = {"Please put nickname", "Please put URL", "Please put username", "Please put password"};
        int[] fields = {R.id.et_name, R.id.et_address, R.id.et_username, R.id.et_password};
        String[] values = {"Xtream", server.baseUrl(), XC_USER, XC_PASS};
        for (int i = 0; i < fields.length; i++) {
            click(form, R.id.btn_add);
            assertEquals(messages[i], lastToast());
            type(form, fields[i], values[i]);
        }
        // A playlist of another type already holds the name, so the name check covers every
        // playlist. No player_api request is made, because validation stops before any login.
        save("m3u", "Xtream", server.baseUrl() + "/playlist.m3u", "", "", false);
        click(form, R.id.btn_add);
        assertEquals("This name already exists", lastToast());
        assertEquals(1, RealmController.with().getPlaylistModels().size());
        assertFalse(requested("/player_api.php"));
    }

    @Test
    public void xtreamAccountThatIsExpiredOrWrongIsNotSaved() {
        EditPortalActivity form = form(R.id.ly_xc);
        type(form, R.id.et_name, "Xtream");
        type(form, R.id.et_address, server.baseUrl());
        type(form, R.id.et_username, "lapsed");
        type(form, R.id.et_password, "lapsed-pass");
        click(form, R.id.btn_add);
        // An expired account and a wrong password give different toasts, and neither is saved.
        waitUntil("the login answer", () -> "Account is expired!".equals(lastToast()));

        type(form, R.id.et_username, XC_USER);
        type(form, R.id.et_password, "wrong");
        click(form, R.id.btn_add);
        waitUntil("the login answer", () -> "This playlist is not working. Please try other url.".equals(lastToast()));
        assertTrue(RealmController.with().getPlaylistModels().isEmpty());
    }

    @Test
    public void m3uUrlWithUsernameAndPasswordIsSavedAsXtream() {
        EditPortalActivity form = form(R.id.ly_m3u);
        type(form, R.id.et_name, "From link");
        type(form, R.id.et_address, server.baseUrl() + "/get.php?type=m3u_plus&username=demo&password=demo-pass&output=ts");
        click(form, R.id.btn_add);
        waitForNext(form);
        PlayListModel saved = RealmController.with().getPlaylistModels().get(0);
        // A get.php link carrying username and password is split into host, user and password and
        // saved as xc. The assertion that /get.php was never requested shows the link is parsed
        // locally, not downloaded.
        assertEquals("xc", saved.getType());
        assertEquals(server.baseUrl(), saved.getDomain());
        assertEquals(XC_USER, saved.getUsername());
        assertEquals(XC_PASS, saved.getPassword());
        assertFalse(requested("/get.php"));
    }

    @Test
    public void listEditsAndDeletesPlaylistsAndOffersPremiumToAddAnother() throws Exception {
        // Seeds an xc playlist with an outdated password and an M3U playlist, neither marked as
        // last, so the launch opens the list instead of logging in.
        save("xc", "Xtream", server.baseUrl(), XC_USER, "old-pass", false);
        save("m3u", "Playlist", server.baseUrl() + "/playlist.m3u", "", "", false);
        UserListActivity list = waitForNext(launch());

        row(list, 0).findViewById(R.id.btn_edit).performClick();
        EditPortalActivity form = next(list);
        // Edit mode locks the name field and preloads the stored password. Saving the new password
        // updates row 0 in place rather than adding a playlist.
        assertTrue(form.getIntent().getBooleanExtra("is_edit", false));
        assertFalse(form.findViewById(R.id.et_name).isEnabled());
        assertEquals("old-pass", text(form, R.id.et_password));
        type(form, R.id.et_password, XC_PASS);
        click(form, R.id.btn_add);
        list = waitForNext(form);
        assertEquals("Portal is edited successfully.", lastToast());
        assertEquals(XC_PASS, RealmController.with().getPlaylistModels().get(0).getPassword());

        // A long press opens the options dialog, whose second choice deletes the row. Idling the
        // main looper lets the dialog's fragment show, and later lets the delete and its toast
        // run, before the checks.
        row(list, 1).performLongClick();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        RecyclerView choices = dialog.getDialog().findViewById(R.id.recycler_view);
        choices.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("This portal is removed successfully.", lastToast());
        assertEquals(1, RealmController.with().getPlaylistModels().size());

        // With a playlist still saved, the add tile shows the premium dialog and starts no
        // activity.
        click(list, R.id.ly_add_user);
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag("fragment_premium"));
        assertEquals(null, shadowOf(list).getNextStartedActivity());

        File file = new File(Environment.getExternalStorageDirectory(), "tv.m3u");
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write("#EXTM3U\n#EXTINF:-1,News 24\n" + server.baseUrl() + "/live/demo/demo-pass/101.ts\n");
        }
        // A browser playlist opened in edit mode shows its file path. Saving it unchanged still
        // reports success and keeps the path as the domain.
        save("browser", "My file", file.getPath(), "", "", false);
        list = waitForNext(launch());
        row(list, 1).findViewById(R.id.btn_edit).performClick();
        form = next(list);
        assertEquals("My file", text(form, R.id.et_name));
        assertFalse(form.findViewById(R.id.et_name).isEnabled());
        assertEquals(file.getPath(), text(form, R.id.et_address));
        click(form, R.id.btn_add);
        assertEquals("Portal is edited successfully.", lastToast());
        assertEquals(file.getPath(), RealmController.with().getPlaylistModels().get(1).getDomain());
    }

    // ---- a user's moves on these screens

    /** From a start with no playlist: AddPortalActivity's tile opens the form for that type. */
    private EditPortalActivity form(int tile) {
        // Passes only while nothing is saved: launch then leads to the add screen, as the first
        // test shows, and a saved playlist would open the list instead.
        Activity add = waitForNext(launch());
        click(add, tile);
        return next(add);
    }

    /** Taps a section before the data are loaded: the progress dialog shows while they load. */
    private static void loadSection(HomeActivity home, int tile) {
        home.findViewById(tile).performClick();
        // Runs the pending fragment transaction at once so the progress dialog can be found right
        // after the click, while the data are still loading.
        home.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("fragment_progress"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View row(UserListActivity list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // the position must be among the rows on screen.
        return ((RecyclerView) list.findViewById(R.id.recycler_user)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the playlist at this position of the list; it logs in and opens HomeActivity. */
    private HomeActivity pick(UserListActivity list, int position) {
        row(list, position).performClick();
        return waitForNext(list);
    }

    /**
     * Depth-first search of the view tree that checks the view itself before its children, in
     * child order. It returns the first view of the class, or null when none matches.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Stores a playlist straight into Realm without the form or any server call. last decides
     * whether it becomes the playlist the start screen tries to reopen, which the first test
     * relies on.
     */
    private PlayListModel save(String type, String name, String domain, String user, String pass, boolean last) {
        PlayListModel model = new PlayListModel();
        model.setType(type);
        model.setName(name);
        model.setDomain(domain);
        model.setUsername(user);
        model.setPassword(pass);
        RealmController.with().addModelToRealm(model);
        RealmController.with().setLastPlaylistModel(model, last);
        return model;
    }
}
