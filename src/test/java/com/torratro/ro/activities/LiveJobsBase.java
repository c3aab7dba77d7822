package com.torratro.ro.activities;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.torratro.ro.JobTestBase;

/** The moves the live TV, catch-up and EPG tests share: rows of lists and dialogs. */
public abstract class LiveJobsBase extends JobTestBase {

    /** The row of a list at this position, scrolled into view. */
    protected View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The texts of every row of a list, each row's texts joined by a space. */
    protected List<String> rows(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(String.join(" ", texts(row(root, listId, i))));
        }
        return rows;
    }

    protected View screen(FragmentActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /** The view of the dialog shown under this tag. */
    protected View dialog(FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " is not shown", dialog);
        return dialog.getView();
    }

    /** A channel's programmes as the stand-in's Xtream archive lists them (start_timestamp, base64 title, now_playing). */
    protected JsonArray listings(int channel) throws IOException {
        URL url = new URL(server.baseUrl() + "/player_api.php?username=" + XC_USER + "&password=" + XC_PASS
                + "&action=get_simple_data_table&stream_id=" + channel);
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("epg_listings");
        }
    }

    /** Lets the main thread's clock run on, for what the screens post with a delay. */
    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
