/*
 * Uses RealmController as the screens do: it adds and marks playlists, stores channels and asks
 * for them by category, search and order, and toggles favourites with their callbacks. Two tests
 * run the app against the test server: one shows that favourites, saved by name, survive a full
 * reload; the other shows that the playlist file written at login restores the playlists.
 */
package com.torratro.ro.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torratro.ro.JobTestBase;
import com.torratro.ro.R;
import com.torratro.ro.activities.HomeActivity;
import com.torratro.ro.apps.Constants;
import com.torratro.ro.models.CategoryModel;
import com.torratro.ro.models.EPGChannel;
import com.torratro.ro.models.PlayListModel;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * The local store as the app uses it through RealmController: the playlists, the channel lists
 * the screens ask for, favourites and the playlist file.
 */
public class RealmControllerTest extends JobTestBase {

    /**
     * Sets only name, type and domain; the tests need no credentials here.
     */
    private static PlayListModel playlist(String name, String type, String domain) {
        PlayListModel model = new PlayListModel();
        model.setName(name);
        model.setType(type);
        model.setDomain(domain);
        return model;
    }

    /**
     * Keeps list order, so the assertions check order as well as content.
     */
    private static <T> List<String> names(List<T> models, Function<T, String> name) {
        List<String> names = new ArrayList<>();
        for (T model : models) {
            names.add(name.apply(model));
        }
        return names;
    }

    private static EPGChannel channel(int num, String name, String categoryId, String categoryName) {
        EPGChannel channel = new EPGChannel();
        channel.setNum(num);
        // Stream id is 100 plus the number, so each channel gets its own id, e.g. 3 gives 103.
        channel.setStream_id(100 + num);
        channel.setName(name);
        channel.setCategory_id(categoryId);
        channel.setCategory_name(categoryName);
        return channel;
    }

    private int streamLoads() {
        return streamLoads("get_live_streams");
    }

    private int streamLoads(String action) {
        int count = 0;
        for (String request : server.requests()) {
            // The trailing "&" keeps one action from counting another that only shares its start,
            // as get_series and get_series_info would.
            if (request.startsWith("GET /player_api.php?action=" + action + "&")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void anEarlierLastPlaylistLosesItsMark() {
        RealmController store = RealmController.with();
        store.addModelToRealm(playlist("Home", "xc", "http://a"));
        store.addModelToRealm(playlist("Office", "m3u", "http://b/list.m3u"));
        // UserListActivity marks the one picked as the only last one
        store.checkLastModelInRealm(store.getPlaylistModels().get(1));
        // After marking index 1 and then index 0, only index 0 keeps the last mark.
        store.checkLastModelInRealm(store.getPlaylistModels().get(0));
        assertEquals("Home", store.getLastPlayListModel().getName());
        assertFalse(store.getPlaylistModels().get(1).isIs_last());
    }

    @Test
    public void channelsByCategoryWithSearchAndFavourites() {
        RealmController store = RealmController.with();
        store.setLiveChannelsToRealm(Arrays.asList(
                channel(1, "News 24", "1", "News"),
                channel(2, "World Report", "1", "News"),
                channel(3, "Sport One", "2", "Sports"),
                channel(4, "Sport Two", "2", "Sports"),
                channel(6, "Late Night", Constants.xxx_category_id, "Adult")));
        // The "All" category lists channels from every category.
        CategoryModel all = new CategoryModel(Constants.all_id, Constants.ALL);

        // the search ignores case
        assertEquals(Arrays.asList("Sport One", "Sport Two"),
                names(store.getLiveChannelsByCategory(all, 0, "SPORT", false), EPGChannel::getName));

        // a server's category by id; an M3U category by the name in its stored "<time>!@#%<name>"
        assertEquals(Arrays.asList("World Report", "News 24"),
                names(store.getLiveChannelsByCategory(new CategoryModel("1", "News"), 1, "", false), EPGChannel::getName));
        // The expected orders show the second argument: with 1, rows come in the reverse of how
        // they were stored or marked. An M3U category is matched by the name after "!@#%", and the
        // search "two" finds "Sport Two" whatever the case.
        assertEquals(Arrays.asList("Sport Two"),
                names(store.getLiveChannelsByCategory(new CategoryModel("0", "1700000000000!@#%Sports"), 0, "two", true), EPGChannel::getName));
        // The adult channel is found under its category's constant id.
        assertEquals(Arrays.asList("Late Night"),
                names(store.getLiveChannelsByCategory(new CategoryModel(Constants.xxx_category_id, "Adult"), 0, "", false), EPGChannel::getName));

        // favourites, as ItemXCActivity toggles them
        boolean[] told = {false};
        // The callback runs after the mark is stored; the flag proves it ran.
        store.addToFavChannels("World Report", true, () -> told[0] = true);
        store.addToFavChannels("Sport One", true, () -> { });
        assertTrue(told[0]);
        CategoryModel favourites = new CategoryModel(Constants.fav_id, Constants.Favorites);
        assertEquals(Arrays.asList("Sport One", "World Report"), names(store.getLiveChannelsByCategory(favourites, 1, "", false), EPGChannel::getName));
        assertEquals(Arrays.asList("World Report"), names(store.getLiveChannelsByCategory(favourites, 0, "world", false), EPGChannel::getName));
        // Unmarking removes the channel from the favourite names.
        store.addToFavChannels("Sport One", false, () -> { });
        assertEquals(Arrays.asList("World Report"), store.getFavChannelNames());
    }

    @Test
    public void favouritesAreKeptByNameWhenTheNextDayReloads() {
        HomeActivity home = launchLoggedIn("xc");
        click(home, R.id.ly_live);
        // Opening the live screen makes the app load its lists from the server first.
        waitForNext(home);
        RealmController store = RealmController.with();
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(app);
        // ItemXCActivity's toggles: the row is marked, then every favourite name goes to the settings
        store.addToFavChannels("Sport One", true, () -> prefs.setSharedPreferenceFavoriteChannels(store.getFavChannelNames()));
        store.addToFavMovie("Iron Coast", true, () -> prefs.setSharedPreferenceFavoriteMovies(store.getFavMovieNames()));
        store.addToFavSeries("Mountain Rescue", true, () -> prefs.setSharedPreferenceFavoriteSeries(store.getFavSeriesNames()));

        // the data were loaded two days ago, so the next start loads every list anew
        String userId = store.getLastPlayListModel().getUserID();
        // The date is in seconds: now/1000 minus 172800, two days, which makes the next start
        // reload.
        prefs.setSharedPreferenceLastPlaylistDate(userId, System.currentTimeMillis() / 1000 - 2 * 24 * 3600);
        // Counted before the relaunch, so the checks below measure only the new start.
        int loads = streamLoads();
        int movieLoads = streamLoads("get_vod_streams");
        int seriesLoads = streamLoads("get_series");
        home = waitForNext(launch());
        click(home, R.id.ly_live);
        waitForNext(home);

        // Exactly one new load of each list.
        assertEquals(loads + 1, streamLoads());
        assertEquals(movieLoads + 1, streamLoads("get_vod_streams"));
        assertEquals(seriesLoads + 1, streamLoads("get_series"));
        // The marks are back after the reload because they are applied again by name.
        assertEquals(Arrays.asList("Sport One"), store.getFavChannelNames());
        assertEquals(Arrays.asList("Iron Coast"), store.getFavMovieNames());
        assertEquals(Arrays.asList("Mountain Rescue"), store.getFavSeriesNames());
    }

    @Test
    public void theLoginWritesThePlaylistFileThatRestoresThePlaylists() {
        // a portal's login also stores its expiry date in the playlist
        launchLoggedIn("portal");
        RealmController store = RealmController.with();
        // Taken right after login, these are the values the playlist file should hold.
        List<String> saved = fields(store.getLastPlayListModel());
        // Index 5 is the expiry date, which the portal login fills in.
        assertFalse(saved.get(5).isEmpty());
        assertTrue(new File(app.getExternalFilesDir(null), RealmController.play_list).exists());

        // the store loses its playlists; the file brings them back as they were at the login
        store.addModelToRealm(playlist("Spare", "m3u", "http://b/list.m3u"));
        // Removing the last playlist leaves only the spare one, which was added after the file was
        // written.
        store.deleteModelFromRealm(store.getLastPlayListModel());
        // Reloading from the file replaces the stored list, so the spare one is gone.
        store.getPlaylistModelsFromDevice();

        List<PlayListModel> restored = store.getPlaylistModels();
        assertEquals(1, restored.size());
        assertEquals(saved, fields(restored.get(0)));
        // The last-playlist mark comes back from the file too.
        assertTrue(restored.get(0).isIs_last());
    }

    /**
     * Order matters: saved.get(5) above reads the expiry date.
     */
    private static List<String> fields(PlayListModel model) {
        return Arrays.asList(model.getName(), model.getType(), model.getDomain(), model.getUsername(), model.getPassword(), model.getExpire_date());
    }
}
