/*
 * Walks movies from the home screen on a portal, a stalker_portal middleware, an xc server and an
 * M3U list, through the grid, the info screen and the player. Server traffic is checked with
 * requested and asked, by path, parameters and count. On the portal, paging, search, sort and
 * favourites each send get_ordered_list with different parameters, while the xc and M3U screens
 * sort and search without waiting. Player tests drive the lifecycle through a controller, to check
 * that leaving stops the stream and coming back requests it again.
 */
package com.torratro.ro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torratro.ro.R;
import com.torratro.ro.helper.RealmController;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** Movies as a user reaches them from the home screen, on the stand-in portal, xc server and M3U list. */
public class MovieJobsTest extends VodJobTestBase {

    /**
     * Paged, searched, sorted and favourite lists on the portal all go to this path, told apart by
     * their parameters.
     */
    private static final String LIST = "/portal.php?type=vod&action=get_ordered_list";

    private ItemActivity portalMovies(HomeActivity home) {
        click(home, R.id.ly_movie);
        return waitForNext(home);
    }

    private ItemXCActivity xcMovies(String type) {
        HomeActivity home = launchLoggedIn(type);
        click(home, R.id.ly_movie);
        return waitForNext(home);
    }

    private String favLabel(Activity info) {
        return ((TextView) info.findViewById(R.id.txt_fav)).getText().toString();
    }

    /** A portal movie's details, its TMDB cast, trailer and favourite, then the stream create_link gives. */
    @Test
    public void portalMovieFromHomeToPlayer() {
        ItemActivity items = portalMovies(launchLoggedIn("portal"));
        RecyclerView grid = items.findViewById(R.id.recycler_vod);
        // The portal serves movies in pages of 14, so the first page is complete at 14 items.
        waitUntil("the first page", () -> grid.getAdapter().getItemCount() == 14);
        assertEquals("Paper Boats", names(grid).get(0));
        item(grid, 0).performClick();

        MovieInfoActivity info = next(items);
        RecyclerView cast = info.findViewById(R.id.cast_list);
        waitUntil("the TMDB cast", () -> cast.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Kim Yeo", "Sam Hart"), names(cast));
        assertTrue(texts(info.getWindow().getDecorView()).containsAll(
                Arrays.asList("Paper Boats", "Ola Berg", "08 Apr 2022", "88 minutes", "Drama", "Play")));
        // With checkActivities on, starting an activity that nothing can handle throws. That
        // failure is what makes the trailer show its install toast.
        shadowOf(app).checkActivities(true);   // no YouTube app on this device
        // The tap sits inside the condition, so it is repeated until the toast appears.
        waitUntil("the trailer", () -> {
            click(info, R.id.ly_trailer);
            return "Plase install Youtube app to see this video".equals(lastToast());
        });
        click(info, R.id.ly_fav);
        waitUntil("the favourite", () -> favLabel(info).equals("Remove from favorite"));
        // The favourite is sent exactly once with video id 5004, the same movie whose file
        // create_link names below.
        assertEquals(1, asked("/portal.php?type=vod&action=set_fav", "video_id=5004"));

        click(info, R.id.ly_play);
        next(info);
        waitUntil("the player to ask for the stream", () -> requested("/play/movie/5004.mp4?play_token="));
        // The cmd value is URL-encoded (%2F is /), so the file asked for is /media/file_5004.mpg.
        assertEquals(1, asked("/portal.php?type=vod&action=create_link", "cmd=%2Fmedia%2Ffile_5004.mpg"));
    }

    /** The portal's movie rules: pages of 14 up to the last, in each list, search and sort on the server, favourites kept by the portal. */
    @Test
    public void portalMoviePagingSearchSortAndFavourites() {
        ItemActivity items = portalMovies(launchLoggedIn("portal"));
        RecyclerView grid = items.findViewById(R.id.recycler_vod);
        waitUntil("the first page", () -> grid.getAdapter().getItemCount() == 14);
        // D-pad down from a top button goes into the movie grid
        items.findViewById(R.id.ly_movie).requestFocus();
        items.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(grid.hasFocus());
        // Scrolling to the end loads the next page: 14 plus the 6 remaining makes 20. A second
        // scroll to the end sends no p=3 request.
        scrollToEnd(grid);
        waitUntil("the second page", () -> grid.getAdapter().getItemCount() == 20);
        scrollToEnd(grid);
        assertEquals(1, asked(LIST, "category=*", "p=2"));
        assertEquals(0, asked(LIST, "p=3"));

        // Item 1 is Iron Coast, video id 5002. Its favourite is kept on the portal, and the
        // Favorites category (row 1) asks for it with fav=1.
        item(grid, 1).findViewById(R.id.image_fav).performClick();
        waitUntil("the favourite sent", () -> requested("/portal.php?type=vod&action=set_fav&video_id=5002"));
        RecyclerView categories = items.findViewById(R.id.recyclerCategory);
        item(categories, 1).performClick();
        waitUntil("the favourites", () -> grid.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Iron Coast"), names(grid));
        assertEquals(1, asked(LIST, "category=all", "fav=1"));
        item(grid, 0).findViewById(R.id.image_fav).performClick();
        waitUntil("the favourite removed", () -> requested("/portal.php?type=vod&action=del_fav&video_id=5002"));

        // a second category tapped while the first one's page is loading is the one shown
        View drama = item(categories, 3), classics = item(categories, 4);
        drama.performClick();
        classics.performClick();
        // Classics fills at least a first page and holds 16 after the scroll. The p=2 request
        // carries category 12, so the drama load did not replace it.
        waitUntil("the classics' first page", () -> grid.getAdapter().getItemCount() >= 14);
        scrollToEnd(grid);
        waitUntil("the classics' second page", () -> grid.getAdapter().getItemCount() == 16);
        assertEquals(1, asked(LIST, "category=12", "p=2"));

        // Row 2 is Action, category 10. Its search runs on the server from page 1, and closing the
        // search reloads the two action movies.
        item(categories, 2).performClick();
        waitUntil("the action movies", () -> grid.getAdapter().getItemCount() == 2);
        click(items, R.id.btn_search);
        type(items, R.id.et_item_search, "coast");
        waitUntil("the search", () -> grid.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Iron Coast"), names(grid));
        assertEquals(1, asked(LIST, "category=10", "search=coast", "p=1"));
        click(items, R.id.btn_search);
        waitUntil("the action movies again", () -> grid.getAdapter().getItemCount() == 2);

        // Order 1 (Recently Added) sends sortby=last_ended. Orders 2, 3 and 0 each send
        // sortby=added, so each is checked by a count one above the count taken before the choice.
        chooseSort(items, 1);
        waitUntil("Recently Added", () -> asked(LIST, "category=10", "sortby=last_ended") == 1);
        for (int order : new int[]{2, 3, 0}) {
            long before = asked(LIST, "category=10", "sortby=added");
            chooseSort(items, order);
            waitUntil("sort " + order, () -> asked(LIST, "category=10", "sortby=added") == before + 1);
        }
    }

    /**
     * A movie on a stalker_portal middleware: the movie's file comes from get_episode_item, then create_link. Back
     * in the player after leaving it the link is asked for again and plays; leaving while it is asked for plays nothing.
     */
    @Test
    public void middlewarePortalMoviePlaysThroughEpisodeItem() {
        HomeActivity home = launchLoggedInMiddleware();
        ItemActivity items = portalMovies(home);
        RecyclerView grid = items.findViewById(R.id.recycler_vod);
        waitUntil("movies and series", () -> grid.getAdapter().getItemCount() == 14);
        // On this middleware the movie section is titled Movies & Series and lists both kinds.
        assertEquals("Movies & Series", ((TextView) items.findViewById(R.id.txt_movie)).getText().toString());
        assertEquals(Arrays.asList("Paper Boats", "Harbour Lights"), names(grid).subList(0, 2));
        item(grid, 0).performClick();
        MovieInfoActivity info = next(items);
        click(info, R.id.ly_play);
        ActivityController<MoviePlayerActivity> player = nextController(info);
        player.setup();
        waitUntil("the player to ask for the stream", () -> requested("/play/movie/5004.mp4?play_token="));
        String load = "/stalker_portal/server/load.php";
        // The movie's file comes from get_ordered_list with movie_id 5004 and season and episode
        // 0, before create_link asks for it.
        assertEquals(1, asked(load + "?type=vod&action=get_ordered_list", "movie_id=5004", "season_id=0", "episode_id=0"));
        assertEquals(1, asked(load + "?type=vod&action=create_link", "cmd=%2Fmedia%2Ffile_5004.mpg"));

        leave(player);
        player.restart().resume();
        // A second create_link shows the returning player asked for the link anew. The stream
        // count is taken at that point.
        stepUntil("the link asked for again", () -> asked(load + "?type=vod&action=create_link") == 2);
        long streams = asked("/play/movie/5004.mp4");
        // Left while the link is being asked for, the player makes no stream request, so the count
        // stays the same.
        leave(player);
        assertEquals(streams, asked("/play/movie/5004.mp4"));
        player.restart().resume();
        waitUntil("the stream asked for again", () -> asked("/play/movie/5004.mp4") > streams);
    }

    /**
     * An xc movie's details from get_vod_info (its listed rating left empty), TMDB cast and favourite;
     * it plays /movie/user/pass/id.ext, and again when the user comes back to the player.
     */
    @Test
    public void xcMovieFromHomeToPlayer() {
        ItemXCActivity items = xcMovies("xc");
        RecyclerView grid = items.findViewById(R.id.recycler_items);
        assertEquals(Arrays.asList("Fast Lane", "Iron Coast"), names(grid).subList(0, 2));
        // Iron Coast's rating is emptied in Realm before it opens, so the info screen is checked
        // without a listed rating.
        RealmController.with().getMovieByName("Iron Coast").setRating("");
        item(grid, 1).performClick();

        XCMovieInfoActivity info = next(items);
        RecyclerView cast = info.findViewById(R.id.cast_list);
        waitUntil("the TMDB cast", () -> cast.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Mara Vell"), names(cast));
        assertTrue(texts(info.getWindow().getDecorView()).containsAll(
                Arrays.asList("Iron Coast", "Rui Costa", "02 Jul 2021", "01:50:00", "Action", "Mara Vell, Ian Cole")));
        click(info, R.id.ly_fav);
        waitUntil("the favourite", () -> favLabel(info).equals("Remove from favorite"));

        click(info, R.id.ly_play);
        ActivityController<XCMoviePlayerActivity> player = nextController(info);
        player.setup();
        waitUntil("the player to ask for the stream", () -> requested("/movie/demo/demo-pass/5002.mkv"));
        leave(player);
        // The count is taken after leaving, so only a request made on return can exceed it.
        long streams = asked("/movie/demo/demo-pass/5002.mkv");
        player.restart().resume();
        waitUntil("the stream asked for again", () -> asked("/movie/demo/demo-pass/5002.mkv") > streams);
    }

    /** An M3U movie: no details to fetch ("N/A"); the movie plays the M3U list's URL. */
    @Test
    public void m3uMovieShowsNoDetailsAndPlaysItsUrl() {
        ItemXCActivity items = xcMovies("m3u");
        RecyclerView grid = items.findViewById(R.id.recycler_items);
        // The M3U title keeps the year in the movie's name.
        assertEquals("Fast Lane (2019)", names(grid).get(0));
        item(grid, 0).performClick();

        XCMovieInfoActivity info = next(items);
        List<String> shown = texts(info.getWindow().getDecorView());
        // "N/A" and "No information" stand where the details would be, since an M3U entry has none
        // to fetch.
        assertTrue(shown.containsAll(Arrays.asList("Fast Lane (2019)", "N/A", "No information")));
        click(info, R.id.ly_play);
        next(info);
        waitUntil("the player to ask for the stream", () -> requested("/movie/demo/demo-pass/5001.mp4"));
    }

    /** The xc movie rules: the four sort orders, search and favourites, all on the local store. */
    @Test
    public void xcMovieSortSearchAndFavourites() {
        ItemXCActivity items = xcMovies("xc");
        RecyclerView grid = items.findViewById(R.id.recycler_items);
        RecyclerView categories = items.findViewById(R.id.recyclerCategory);
        // The first four names for each sort order, indexed by order. Order 2 sorts names A to Z,
        // which puts the Classic titles first, and order 3 sorts Z to A.
        String[][] firstFour = {
                {"Fast Lane", "Iron Coast", "Quiet Rooms", "Paper Boats"},
                {"Paper Boats", "Iron Coast", "Fast Lane", "Quiet Rooms"},
                {"Classic 01", "Classic 02", "Classic 03", "Classic 04"},
                {"Quiet Rooms", "Paper Boats", "Iron Coast", "Fast Lane"}};
        // Order 0 comes last so the grid is back in its default order for the search. All is
        // tapped after each choice so the grid is redrawn in the new order.
        for (int order : new int[]{1, 2, 3, 0}) {
            chooseSort(items, order);
            item(categories, 0).performClick();
            assertEquals("sort " + order, Arrays.asList(firstFour[order]), names(grid).subList(0, 4));
        }

        click(items, R.id.btn_search);
        type(items, R.id.et_item_search, "coast");
        assertEquals(Arrays.asList("Iron Coast"), names(grid));

        item(grid, 0).findViewById(R.id.image_fav).performClick();
        item(categories, 1).performClick();
        // A local favourite shows in Favorites (row 1) at once, with no wait.
        assertEquals(Arrays.asList("Iron Coast"), names(grid));
    }
}
