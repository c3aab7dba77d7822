package com.torratro.ro.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torratro.ro.JobTestBase;
import com.torratro.ro.R;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.models.PlayListModel;

import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the movie and series job tests share: the grids, the sort menu and the request log. */
public abstract class VodJobTestBase extends JobTestBase {

    /** The box the stand-in portal knows only on its stalker_portal middleware path. */
    static final String MIDDLEWARE_MAC = "00:1A:79:5A:00:02";

    /** Starts the app with a portal playlist whose box logs in through the stalker_portal path. */
    protected HomeActivity launchLoggedInMiddleware() {
        PlayListModel model = new PlayListModel();
        model.setType("portal");
        model.setName("My middleware portal");
        model.setDomain(server.baseUrl());
        model.setUsername(MIDDLEWARE_MAC);
        model.setPassword("");
        RealmController.with().addModelToRealm(model);
        RealmController.with().setLastPlaylistModel(model, true);
        return waitForNext(launch());
    }

    /** Lays the list out in a large area, so every row has a view. */
    protected void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected View item(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts the list's rows show, in order. */
    protected List<String> names(RecyclerView list) {
        layout(list);
        return texts(list);
    }

    /** Scrolls a grid to its end as a user does, in an area one row high. */
    protected void scrollToEnd(RecyclerView grid) {
        int row = item(grid, 0).getHeight();
        grid.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(row, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 4000, row);
        grid.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Menu → Sort → the order at this index (0 Default, 1 Recently Added, 2 A-Z, 3 Z-A). */
    protected void chooseSort(FragmentActivity screen, int index) {
        click(screen, R.id.btn_menu);
        DialogFragment menu = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("fragment_hide_sort");
        menu.getView().findViewById(R.id.ly_sort).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sort = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("fragment_sort");
        item(sort.getView().findViewById(R.id.recycler_sort), index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user leaves the screen (home button, screen off); a second later answers have come in. */
    protected void leave(ActivityController<?> screen) {
        screen.pause().stop();
        long end = System.currentTimeMillis() + 1000;
        waitUntil("a second", () -> System.currentTimeMillis() > end);
    }

    /** Runs the main thread one task at a time until the condition holds, so no later answer is handled yet. */
    protected void stepUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** How many requests to this path carry every one of these query parts. */
    protected long asked(String path, String... parts) {
        return server.requests().stream()
                .filter(r -> r.startsWith("GET " + path) && Arrays.stream(parts).allMatch(r::contains))
                .count();
    }
}
