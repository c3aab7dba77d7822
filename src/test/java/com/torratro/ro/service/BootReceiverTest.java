/*
 * Checks that the boot-completed broadcast starts nothing for a freshly logged-in user, and starts
 * MainActivity as a new task once the first toggle in the general settings dialog is switched on.
 * The boot helper discards the activities Robolectric has already recorded, so it returns only
 * what the broadcast itself started.
 */
package com.torratro.ro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torratro.ro.JobTestBase;
import com.torratro.ro.MainActivity;
import com.torratro.ro.R;
import com.torratro.ro.activities.HomeActivity;
import com.torratro.ro.activities.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The system's boot broadcast starts the app only when the user turned "AutoStart on Boot Up" on. */
public class BootReceiverTest extends JobTestBase {

    /** What the system starts on boot. */
    private Intent boot() {
        // Empties the record of started activities, so screens opened earlier in the test (such as
        // HomeActivity) are not mistaken for what the boot broadcast started.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the test already followed
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Receivers run on the main looper, so idling it delivers the broadcast before the started
        // activity is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void bootStartsTheAppOnlyWithAutoStartOn() {
        HomeActivity home = launchLoggedIn("xc");
        assertNull(boot());

        click(home, R.id.ly_settings);
        SettingActivity settings = next(home);
        GridView grid = settings.findViewById(R.id.setting_grid);
        // Grid position 0 opens the general settings dialog; idling lets its fragment transaction
        // run, so findFragmentByTag and getView return it.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        View general = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("fragment_general_setting")).getView();
        RecyclerView toggles = general.findViewById(R.id.recycler_settings);
        // Checks which toggle is first before clicking it, so a reordering fails here instead of
        // at the boot assertions.
        assertEquals("[AutoStart on Boot Up]", texts(toggles.getChildAt(0)).toString());
        toggles.getChildAt(0).performClick();

        Intent start = boot();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        // Masking keeps only the new-task bit, so other flags on the intent cannot fail the check;
        // Android requires that flag when an activity is started from a non-activity context.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
