/*
 * Follows a series from the home screen, through its info screen, to the player, for a portal, a
 * stalker_portal middleware, an xc server and an M3U list, each served by the local IPTV server.
 * Tests log in through the base class's helpers and read each RecyclerView with names and item.
 * They check both the texts shown and how often the server was asked for given paths and query
 * parts. The player tests keep an ActivityController so they can leave the player and resume it.
 * They then check that the link and stream are asked for again on return, and not while the player
 * is away.
 */
package com.torratro.ro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torratro.ro.R;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.CategoryModel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Series as a user reaches them from the home screen, on the stand-in portal, xc server and M3U list. */
public class SeriesJobsTest extends VodJobTestBase {

    /**
     * Both xc and m3u playlists open series in ItemXCActivity, so one helper serves both.
     */
    private ItemXCActivity xcSeries(String type) {
        HomeActivity home = launchLoggedIn(type);
        click(home, R.id.ly_series);
        return waitForNext(home);
    }

    /**
     * A portal series: a favourite, the seasons in order with their episodes, and the episode create_link gives.
     * Back in the player after leaving it the link is asked for again and plays; leaving while it is asked for plays nothing.
     */
    @Test
    public void portalSeriesFromHomeToEpisode() {
        HomeActivity home = launchLoggedIn("portal");
        click(home, R.id.ly_series);
        ItemActivity items = waitForNext(home);
        RecyclerView grid = items.findViewById(R.id.recycler_series);
        // The grid fills after the series are fetched, so the test waits for both entries before
        // reading the names.
        waitUntil("the series", () -> grid.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Harbour Lights", "Mountain Rescue"), names(grid));
        // The favourite star on the second series must send set_fav with video_id 6002 to the
        // portal.
        item(grid, 1).findViewById(R.id.image_fav).performClick();
        waitUntil("the favourite sent", () -> requested("/portal.php?type=series&action=set_fav&video_id=6002"));
        item(grid, 0).performClick();

        SeriesInfoActivity info = next(items);
        RecyclerView seasons = info.findViewById(R.id.recycler_seasons);
        RecyclerView episodes = info.findViewById(R.id.recycler_episodes);
        RecyclerView cast = info.findViewById(R.id.cast_list);
        // The seasons and the TMDB cast arrive separately, so the wait needs both to be ready.
        waitUntil("the seasons and the TMDB cast", () -> seasons.getAdapter() != null && cast.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Lia Stone", "Ian Cole"), names(cast));
        assertTrue(texts(info.getWindow().getDecorView()).containsAll(Arrays.asList("Harbour Lights", "Ada Marsh", "10 Jan 2020")));
        assertEquals(Arrays.asList("Season1", "Season2"), names(seasons));
        assertEquals(Arrays.asList("Episode 1", "Episode 2", "Episode 3"), names(episodes));
        click(info, R.id.ly_trailer);
        assertEquals("No Trailer.", lastToast());
        // Picking season 2 changes the episode list from three entries to two without any wait.
        item(seasons, 1).performClick();
        assertEquals(Arrays.asList("Episode 1", "Episode 2"), names(episodes));
        item(episodes, 1).performClick();

        ActivityController<SeriesPlayActivity> player = nextController(info);
        player.setup();
        assertEquals("Episode2", ((TextView) player.get().findViewById(R.id.title)).getText().toString());
        waitUntil("the player to ask for the stream", () -> requested("/play/episode/7005.mp4?play_token="));
        // Exactly one create_link was sent, with the season's cmd and series=2, and the stream
        // request carries a play_token parameter.
        assertEquals(1, asked("/portal.php?type=vod&action=create_link", "cmd=%2Fmedia%2Fseason_602.mpg", "series=2"));

        // Leaving and then restarting and resuming stands for the user going away and coming back.
        // Each return must send create_link again before the stream is asked for anew.
        leave(player);
        player.restart().resume();
        stepUntil("the link asked for again", () -> asked("/portal.php?type=vod&action=create_link", "series=2") == 2);
        // The stream count is taken before the second leave; an equal count afterwards shows
        // nothing is asked for while the player is away.
        long streams = asked("/play/episode/7005.mp4");
        leave(player);
        assertEquals(streams, asked("/play/episode/7005.mp4"));
        player.restart().resume();
        waitUntil("the stream asked for again", () -> asked("/play/episode/7005.mp4") > streams);
    }

    /** A series on a stalker_portal middleware: seasons and paged episodes, then get_episode_item and create_link. */
    @Test
    public void middlewarePortalSeriesFromHomeToEpisode() {
        HomeActivity home = launchLoggedInMiddleware();
        click(home, R.id.ly_movie);
        ItemActivity items = waitForNext(home);
        RecyclerView grid = items.findViewById(R.id.recycler_vod);
        // On the middleware, series come mixed into the movie grid, with Harbour Lights as the
        // second entry.
        waitUntil("movies and series", () -> grid.getAdapter().getItemCount() > 0);
        assertEquals("Harbour Lights", names(grid).get(1));
        item(grid, 1).performClick();

        SeriesInfoActivity info = next(items);
        RecyclerView seasons = info.findViewById(R.id.recycler_seasons);
        RecyclerView episodes = info.findViewById(R.id.recycler_episodes);
        // Episodes are fetched from the server for each season, so each season change needs a
        // wait, unlike the portal case above.
        waitUntil("the first season's episodes", () -> episodes.getAdapter() != null && names(episodes).size() == 3);
        assertEquals(Arrays.asList("Season1", "Season2"), names(seasons));
        assertEquals(Arrays.asList("Low Tide", "The Lighthouse", "Night Ferry"), names(episodes));
        item(seasons, 1).performClick();
        waitUntil("the second season's episodes", () -> episodes.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("New Moorings", "Storm Warning"), names(episodes));
        item(episodes, 1).performClick();

        next(info);
        waitUntil("the player to ask for the stream", () -> requested("/play/episode/7005.mp4?play_token="));
        String load = "/stalker_portal/server/load.php";
        // The episode is resolved by one get_ordered_list with the movie, season and episode ids,
        // then by one create_link with the file's cmd.
        assertEquals(1, asked(load + "?type=vod&action=get_ordered_list", "movie_id=6001", "season_id=602", "episode_id=7005"));
        assertEquals(1, asked(load + "?type=vod&action=create_link", "cmd=%2Fmedia%2Ffile_7005.mpg", "series=2"));
    }

    /** An xc series: a favourite in the store, get_series_info's seasons, and /series/user/pass/episode.ext, again on coming back. */
    @Test
    public void xcSeriesFromHomeToEpisode() {
        ItemXCActivity items = xcSeries("xc");
        RecyclerView grid = items.findViewById(R.id.recycler_items);
        RecyclerView categories = items.findViewById(R.id.recyclerCategory);
        assertEquals(Arrays.asList("Harbour Lights", "Mountain Rescue"), names(grid));
        // After the favourite, the category at index 1 lists only Mountain Rescue, and index 0
        // brings both series back.
        item(grid, 1).findViewById(R.id.image_fav).performClick();
        item(categories, 1).performClick();
        assertEquals(Arrays.asList("Mountain Rescue"), names(grid));
        item(categories, 0).performClick();
        item(grid, 0).performClick();

        XCSeriesInfoActivity info = next(items);
        RecyclerView seasons = info.findViewById(R.id.recycler_seasons);
        RecyclerView episodes = info.findViewById(R.id.recycler_episodes);
        waitUntil("the seasons", () -> seasons.getAdapter() != null);
        assertTrue(texts(info.getWindow().getDecorView()).containsAll(
                Arrays.asList("Harbour Lights", "Ada Marsh", "10 Jan 2020", "Life and crime in a small port town.")));
        assertEquals(Arrays.asList("Season1", "Season2"), names(seasons));
        item(seasons, 1).performClick();
        // The xc episode titles are shown as whole strings, series, season-episode code and name.
        assertEquals(Arrays.asList("Harbour Lights - S02E01 - New Moorings", "Harbour Lights - S02E02 - Storm Warning"), names(episodes));
        item(episodes, 0).performClick();

        ActivityController<XCSeriesPlayerActivity> player = nextController(info);
        player.setup();
        // The stream path is /series/user/pass/id.ext, built from the account's credentials.
        waitUntil("the player to ask for the stream", () -> requested("/series/demo/demo-pass/7004.mp4"));
        leave(player);
        long streams = asked("/series/demo/demo-pass/7004.mp4");
        player.restart().resume();
        waitUntil("the stream asked for again", () -> asked("/series/demo/demo-pass/7004.mp4") > streams);
    }

    /** Every series category hidden in the settings: the series screen opens with nothing to list. */
    @Test
    public void xcSeriesOpenWithEveryCategoryHidden() {
        HomeActivity home = launchLoggedIn("xc");
        click(home, R.id.ly_series);
        // Peeking leaves the started intent queued without creating the activity, so the hidden
        // categories are written to preferences before ItemXCActivity is created in next().
        waitUntil("the series screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(home);
        List<String> hidden = new ArrayList<>();
        // Hides the id of every series category the preferences currently hold.
        for (CategoryModel category : prefs.getSharedPreferenceSeriesCategory()) {
            hidden.add(category.getId());
        }
        prefs.setSharedPreferenceInvisibleSeriesCategory(hidden);
        ItemXCActivity items = next(home);
        // The category list exists but is empty.
        assertEquals(0, ((RecyclerView) items.findViewById(R.id.recyclerCategory)).getAdapter().getItemCount());
    }

    /** An M3U series: seasons grouped from the episode names ("… S02 …"), the episode plays its M3U URL. */
    @Test
    public void m3uSeriesSeasonsFromEpisodeNames() {
        ItemXCActivity items = xcSeries("m3u");
        RecyclerView grid = items.findViewById(R.id.recycler_items);
        item(grid, 0).performClick();

        XCSeriesInfoActivity info = next(items);
        RecyclerView seasons = info.findViewById(R.id.recycler_seasons);
        RecyclerView episodes = info.findViewById(R.id.recycler_episodes);
        // An M3U series has no metadata, so the info screen shows N/A and No information.
        assertTrue(texts(info.getWindow().getDecorView()).containsAll(Arrays.asList("N/A", "No information")));
        assertEquals(Arrays.asList("Season1", "Season2"), names(seasons));
        // Season 1's three episodes are listed before any season is picked.
        assertEquals(3, episodes.getAdapter().getItemCount());
        item(seasons, 1).performClick();
        assertEquals(Arrays.asList("Harbour Lights S02 E01 New Moorings", "Harbour Lights S02 E02 Storm Warning"), names(episodes));
        item(episodes, 1).performClick();

        next(info);
        // The episode plays the URL written in its M3U entry.
        waitUntil("the player to ask for the stream", () -> requested("/series/demo/demo-pass/7005.mp4"));
    }
}
