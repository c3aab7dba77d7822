/*
 * Tests catch-up browsing through the real screens against the local IPTV server: for portal and
 * xc a user goes from home to the category list, a channel, a detail screen with one tab per day,
 * and a player. The tests check the requests the server saw and that day pages come back after the
 * system recreates the screen; for m3u only a toast appears. Expected tab titles and per-day
 * programme counts are worked out here from the local clock and the server's listings, so results
 * depend on the time zone of the run.
 */
package com.torratro.ro.activities;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.torratro.ro.R;
import com.torratro.ro.adapter.ViewPagerAdapter;

/** Catch-up browsing and playback, as a user goes from the home screen. */
public class CatchUpJobsTest extends LiveJobsBase {

    /**
     * Milliseconds in a day; day and date shift the current time by whole days, e.g. offset -1
     * means 86400000 ms earlier.
     */
    private static final long DAY = 86400000L;

    @Test
    public void portalCatchUpPlaysAnArchivedProgramme() throws Exception {
        HomeActivity home = launchLoggedIn("portal");
        click(home, R.id.ly_catch_up);
        CatchUpActivity catchUp = waitForNext(home);
        // Row 1 is News and row 2 is Sports; clicking a category replaces the rows with its
        // channels, and row 0 then picks the first channel.
        assertEquals(asList("All(3)", "News(2)", "Sports(1)"), rows(screen(catchUp), R.id.recycler_category));
        row(screen(catchUp), R.id.recycler_category, 1).performClick();
        assertEquals(asList("1 News 24 No information", "2 World Report No information"), rows(screen(catchUp), R.id.recycler_category));
        row(screen(catchUp), R.id.recycler_category, 0).performClick();

        // A controller rather than a started activity is kept so the same screen can be recreated
        // at the end.
        ActivityController<CatchUpDetailActivity> screen = nextController(catchUp);
        CatchUpDetailActivity detail = screen.setup().get();
        ShadowLooper.idleMainLooper();
        // Three tabs from two days ago to today, with today (position 2) selected first.
        assertEquals(asList(day(-2), day(-1), day(0)), tabs(detail));
        assertEquals(2, ((TabLayout) detail.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        View yesterday = page(detail, 1);
        // Index 0 is two days ago, 1 yesterday, 2 today; the page for tab 1 must show exactly
        // starts.get(1) rows.
        List<Integer> starts = startsPerDay(101);
        waitUntil("yesterday's programmes", () -> listSize(yesterday) == starts.get(1));
        assertTrue(requested("/portal.php?type=epg&action=get_simple_data_table&JsHttpRequest=1-xml&ch_id=101&date=" + date(-1) + "&p=4"));
        // A row reads start time, " ~ ", full start date and time, then the title.
        assertTrue(rows(yesterday, R.id.recycler_catch_detail).get(0).matches("\\d\\d:\\d\\d ~ \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d .+"));

        // The player is started through next, and the test waits until the server has seen its
        // archive request.
        row(yesterday, R.id.recycler_catch_detail, 0).performClick();
        next(detail);
        waitUntil("the player to ask for the programme", () -> requested("/play/archive/"));
        assertTrue(requested("/portal.php?type=tv_archive&action=create_link"));

        // the system makes the screen anew, as when the device turns: the days it gives back load again
        View remade = restoredPage(screen.recreate().get(), 1);
        // The page view is taken from the fragment that was restored, not from the adapter,
        // because recreate builds new fragments.
        waitUntil("yesterday's programmes again", () -> listSize(remade) == starts.get(1));
    }

    @Test
    public void xcCatchUpPlaysTheTimeshiftOfAProgramme() throws Exception {
        CatchUpActivity catchUp = openXcCatchUp();
        assertEquals(asList("All(3)", "News(2)", "Sports(1)"), rows(screen(catchUp), R.id.recycler_category));
        row(screen(catchUp), R.id.recycler_category, 2).performClick();
        assertEquals(asList("4 Sport Two No information"), rows(screen(catchUp), R.id.recycler_category));
        row(screen(catchUp), R.id.recycler_category, 0).performClick();

        XCCatchUpDetailActivity detail = next(catchUp);
        // The pager gets its adapter only after the archive arrives, so the wait must come before
        // page is called.
        waitUntil("the archive", () -> ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter() != null);
        View yesterday = page(detail, 1);
        row(yesterday, R.id.recycler_catch_detail, 0).performClick();
        ActivityController<CatchUpPlayActivity> player = nextController(detail);
        player.setup();
        // The prefix ends with yesterday's date and a ":", so it only matches a programme that
        // started yesterday.
        String timeshift = "/timeshift/" + XC_USER + "/" + XC_PASS + "/59/" + date(-1) + ":";
        waitUntil("the player to ask for the timeshift", () -> requested(timeshift));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET " + timeshift) && r.endsWith("/104.ts")));

        // the user leaves (e.g. to the brightness permission screen) and comes back: it plays again
        player.pause().stop();
        // Stopping the screen releases its player field and restarting makes a new one, so
        // playback resumes after returning.
        assertNull(player.get().player);
        player.restart().resume();
        assertNotNull(player.get().player);
    }

    /** The xc archive is split by the day each programme starts on: two days ago, yesterday, today. */
    @Test
    public void xcArchiveIsSplitByDay() throws Exception {
        CatchUpActivity catchUp = openXcCatchUp();
        row(screen(catchUp), R.id.recycler_category, 1).performClick();
        row(screen(catchUp), R.id.recycler_category, 0).performClick();
        ActivityController<XCCatchUpDetailActivity> screen = nextController(catchUp);
        XCCatchUpDetailActivity detail = screen.setup().get();
        waitUntil("the archive", () -> ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter() != null);

        assertEquals(asList(day(-2), day(-1), day(0)), tabs(detail));
        List<Integer> starts = startsPerDay(101);
        List<Integer> shown = new ArrayList<>();
        // Each tab is visited in turn so its fragment view exists before it is counted.
        for (int tab = 0; tab < 3; tab++) {
            shown.add(listSize(page(detail, tab)));
        }
        assertEquals(starts, shown);

        // made anew by the system, each day it gives back still shows its programmes
        XCCatchUpDetailActivity remade = screen.recreate().get();
        waitUntil("the archive again", () -> ((ViewPager) remade.findViewById(R.id.view_pager)).getAdapter() != null);
        assertEquals((int) starts.get(1), listSize(restoredPage(remade, 1)));
        assertEquals((int) starts.get(2), listSize(restoredPage(remade, 2)));
    }

    @Test
    public void m3uHasNoCatchUp() {
        HomeActivity home = launchLoggedIn("m3u");
        click(home, R.id.ly_catch_up);
        assertEquals("No Catch Up Channels", lastToast());
    }

    /** Catch-up loads nothing for xc: the user opens Live TV first, which loads the playlist. */
    private CatchUpActivity openXcCatchUp() {
        // waitForNext starts the Live TV screen, which loads the playlist; only then is catch-up
        // opened from home.
        HomeActivity home = launchLoggedIn("xc");
        click(home, R.id.ly_live);
        waitForNext(home);
        click(home, R.id.ly_catch_up);
        return next(home);
    }

    private List<String> tabs(Activity detail) {
        TabLayout tabs = detail.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        // Titles are read in tab order, so the assertions also check the order of the days.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** The view of the tab at this position, once the user has gone to it. */
    private View page(Activity detail, int tab) {
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // Selecting the tab and idling lets the pager create that fragment's view before getView
        // is read.
        pager.setCurrentItem(tab);
        ShadowLooper.idleMainLooper();
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    /** The view of the tab at this position that the system gave back when it made the screen anew. */
    private View restoredPage(Activity detail, int tab) {
        ShadowLooper.idleMainLooper();
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and
        // position, which is how the recreated activity's fragment manager finds them.
        Fragment page = ((FragmentActivity) detail).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab);
        assertNotNull("no restored tab " + tab, page);
        return page.getView();
    }

    private int listSize(View page) {
        // Counts the items of the page's programme list.
        return ((RecyclerView) page.findViewById(R.id.recycler_catch_detail)).getAdapter().getItemCount();
    }

    private static String day(int offset) {
        // Same format as the tab titles, so a result can be compared with tabs(detail) directly.
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + offset * DAY));
    }

    private static String date(int offset) {
        // Same format as the date in the portal EPG query and in the xc timeshift path.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(System.currentTimeMillis() + offset * DAY));
    }

    /** How many of the channel's programmes on the server start two days ago, yesterday and today. */
    private List<Integer> startsPerDay(int channel) throws IOException {
        List<Integer> counts = new ArrayList<>(asList(0, 0, 0));
        // start_timestamp is in seconds, so it is multiplied by 1000 before formatting; e.g. a
        // programme starting yesterday matches date(-1) at day 1 and raises counts[1], while
        // programmes outside the three days are not counted.
        for (JsonElement listing : listings(channel)) {
            String start = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(
                    new Date(listing.getAsJsonObject().get("start_timestamp").getAsLong() * 1000));
            for (int day = 0; day < 3; day++) {
                if (start.equals(date(day - 2))) {
                    counts.set(day, counts.get(day) + 1);
                }
            }
        }
        return counts;
    }
}
