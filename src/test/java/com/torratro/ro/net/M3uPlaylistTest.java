/*
 * Writes a playlist file on the device, makes it the last playlist and launches the app, then
 * reads back what the app stored. The first test checks how stream URLs sort entries into
 * channels, movies and series episodes, how numbers, ids and names are derived, and the category
 * lists kept in the settings. The other two check a file with no address, refused at start, and a
 * file with an address but no items, which loads nothing.
 */
package com.torratro.ro.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.torratro.ro.JobTestBase;
import com.torratro.ro.R;
import com.torratro.ro.activities.HomeActivity;
import com.torratro.ro.activities.ItemXCActivity;
import com.torratro.ro.activities.UserListActivity;
import com.torratro.ro.apps.Constants;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.CategoryModel;
import com.torratro.ro.models.EPGChannel;
import com.torratro.ro.models.EpisodeModel;
import com.torratro.ro.models.MovieModel;
import com.torratro.ro.models.PlayListModel;
import com.torratro.ro.models.SeasonModel;
import com.torratro.ro.models.SeriesModel;

import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

/**
 * A playlist file picked from the device ("browser" type), read by FetchM3uItemsFileTask, split by
 * BaseActivity by its stream URLs and turned into channels, movies and series episodes by the
 * fetch tasks, as the home screen's tiles start it.
 */
public class M3uPlaylistTest extends JobTestBase {

    /** Writes the playlist file and saves it as the last playlist, as EditPortalActivity does for a picked file. */
    private void savedFile(String... lines) throws IOException {
        // The file sits in the app's own files folder; its path is stored as the playlist's
        // domain.
        File file = new File(app.getFilesDir(), "my.m3u");
        try (FileWriter writer = new FileWriter(file)) {
            // The trailing newline makes the last URL line end like the others.
            writer.write(String.join("\n", lines) + "\n");
        }
        PlayListModel model = new PlayListModel();
        model.setType("browser");
        model.setName("My file");
        model.setDomain(file.getPath());
        RealmController.with().addModelToRealm(model);
        // Marking it last makes the next launch open this file.
        RealmController.with().setLastPlaylistModel(model, true);
    }

    private static <T> List<String> names(List<T> models, Function<T, String> name) {
        List<String> names = new ArrayList<>();
        for (T model : models) {
            names.add(name.apply(model));
        }
        return names;
    }

    /** A category's name without the "<time>!@#%" that orders the M3U categories. */
    private static String category(CategoryModel model) {
        // Strips a leading run of digits and the separator, e.g. "12!@#%News" gives "News"; names
        // without it, such as "All", stay as they are.
        return model.getName().replaceAll("^\\d+!@#%", "");
    }

    @Test
    public void theFileIsSplitIntoChannelsMoviesAndSeries() throws IOException {
        // Every URL and logo points at the test server, so the start's address check passes.
        String host = server.baseUrl();
        savedFile("#EXTM3U",
                "#EXTINF:-1 tvg-id=\"news24.st\" tvg-logo=\"" + host + "/logo/101.png\" group-title=\"News\",News 24",
                host + "/live/demo/demo-pass/101.ts",
                "#EXTINF:-1 group-title=\"Sports\",Sport One",
                host + "/demo/demo-pass/103",
                "#EXTINF:-1 group-title=\"News\",World Report",
                host + "/live/demo/demo-pass/102.m3u8",
                "#EXTINF:-1 group-title=\"Action\",Fast Lane",
                host + "/movie/demo/demo-pass/5001.mp4",
                "#EXTINF:-1 group-title=\"Drama\",Quiet Rooms",
                host + "/get.php?id=5003&type=movie",
                "#EXTINF:-1 group-title=\"Drama\",Harbour Lights S01 E01",
                host + "/series/demo/demo-pass/7001.mp4",
                "#EXTINF:-1 group-title=\"Drama\",Harbour Lights S01 E02",
                host + "/series/demo/demo-pass/7002.mp4",
                "#EXTINF:-1 group-title=\"Drama\",Harbour Lights S02 E01",
                host + "/series/demo/demo-pass/7003.mp4",
                "#EXTINF:-1,Harbour Lights Extra",
                host + "/series/vod/7009.mp4");

        // The launch goes straight to Home once the file is read.
        HomeActivity home = waitForNext(launch());
        click(home, R.id.ly_live);
        Activity items = waitForNext(home);
        assertTrue(items instanceof ItemXCActivity);
        // The live tile opens the items screen in live mode.
        assertEquals("live", items.getIntent().getStringExtra("main_type"));

        RealmController store = RealmController.with();
        CategoryModel all = new CategoryModel(Constants.all_id, Constants.ALL);
        List<EPGChannel> channels = store.getLiveChannelsByCategory(all, 0, "", true);
        // Channels keep file order and are numbered 1 to 3 in that order, even though the path
        // without "live/" comes second.
        assertEquals(Arrays.asList("News 24", "Sport One", "World Report"), names(channels, EPGChannel::getName));
        assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(channels.get(0).getNum(), channels.get(1).getNum(), channels.get(2).getNum()));
        // Ids come from the last path segment without its extension: 101.ts gives 101, 103 gives
        // 103 and 102.m3u8 gives 102.
        assertEquals(Arrays.asList(101, 103, 102), Arrays.asList(channels.get(0).getStream_id(), channels.get(1).getStream_id(), channels.get(2).getStream_id()));
        // tvg-id becomes the channel's EPG id.
        assertEquals("news24.st", channels.get(0).getEpg_channel_id());
        assertEquals(host + "/live/demo/demo-pass/102.m3u8", channels.get(2).getUrl());

        // "=movie" and "vod/" make movies, the latter even under "series/"
        assertEquals(Arrays.asList("Fast Lane", "Quiet Rooms", "Harbour Lights Extra"), names(store.getMovieModelsByCategory(all, "", true, 0), MovieModel::getName));
        List<SeriesModel> series = store.getSeriesModelsByCategory(all, "", true, 0);
        // The series name is the title with "S01 E01" removed, trailing space kept: "Harbour
        // Lights S01 E01" gives "Harbour Lights ".
        assertEquals(Arrays.asList("Harbour Lights "), names(series, SeriesModel::getName));
        List<SeasonModel> seasons = store.getSeasonBySeries(series.get(0));
        // Episodes are grouped into seasons by their "S01" or "S02" part.
        assertEquals(Arrays.asList("Harbour Lights S01", "Harbour Lights S02"), names(seasons, SeasonModel::getName));
        assertEquals(Arrays.asList("Harbour Lights S01 E01", "Harbour Lights S01 E02"), names(seasons.get(0).getEpisodeModels(), EpisodeModel::getTitle));

        // categories in the order first seen; the screens find an M3U category's items by its name
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(app);
        List<CategoryModel> live = prefs.getSharedPreferenceLiveCategory();
        // "All" and "Favorites" come first, then the groups in the order first seen.
        assertEquals(Arrays.asList("All", "Favorites", "News", "Sports"), names(live, M3uPlaylistTest::category));
        // Index 2 is News; its channels are found by the category's name.
        assertEquals(Arrays.asList("News 24", "World Report"), names(store.getLiveChannelsByCategory(live.get(2), 0, "", true), EPGChannel::getName));
        // The entry without group-title falls into "Unnamed Category".
        assertEquals(Arrays.asList("All", "Favorites", "Action", "Drama", "Unnamed Category"), names(prefs.getSharedPreferenceVodCategory(), M3uPlaylistTest::category));
        // Only Drama holds series episodes, so the series list has one group.
        assertEquals(Arrays.asList("All", "Favorites", "Drama"), names(prefs.getSharedPreferenceSeriesCategory(), M3uPlaylistTest::category));
    }

    @Test
    public void aFileWithoutStreamsIsRefused() throws IOException {
        // no address at all: the start's check refuses it
        savedFile("#EXTM3U", "#EXTINF:-1,News 24", "news24.ts");
        // With no address in the file, launch goes to the user list with the failure toast.
        Activity next = waitForNext(launch());
        assertTrue(next instanceof UserListActivity);
        assertEquals("Last portal is not working. Please try another portal.", lastToast());
    }

    @Test
    public void aFileThatYieldsNoItemsLoadsNothing() throws IOException {
        // an address only in a comment passes the start's check, but the file has no items
        savedFile("#EXTM3U", "# from " + server.baseUrl() + "/playlist.m3u");
        // The comment's address lets Home open.
        HomeActivity home = waitForNext(launch());
        click(home, R.id.ly_movie);
        // The movie tile's load ends with the failure toast instead of a screen.
        waitUntil("the load to end", () -> "This playlist is not working. Please try other url.".equals(lastToast()));
        // peekNextStartedActivity is null: Home started nothing.
        assertNull(shadowOf(home).peekNextStartedActivity());
        // No channels were stored either.
        assertEquals(0, RealmController.with().getLiveChannelsByCategory(new CategoryModel(Constants.all_id, Constants.ALL), 0, "", true).size());
    }
}
