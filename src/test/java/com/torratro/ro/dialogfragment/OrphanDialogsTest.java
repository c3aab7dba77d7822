/*
 * Shows dialogs that no screen opens, each hosted in a fresh settings activity, and checks that
 * each opens with its layout, does its one job and closes.
 */
package com.torratro.ro.dialogfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.torratro.ro.JobTestBase;
import com.torratro.ro.R;
import com.torratro.ro.activities.SettingActivity;
import com.torratro.ro.helper.SharedPreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** No screen shows these dialogs; each still opens with its layout and does its part. */
public class OrphanDialogsTest extends JobTestBase {

    /**
     * Any FragmentActivity can host the dialog; the looper is idled so the show transaction has
     * run and getView is not null.
     */
    private View show(DialogFragment dialog) {
        SettingActivity host = start(new Intent(app, SettingActivity.class));
        dialog.show(host.getSupportFragmentManager(), "orphan");
        ShadowLooper.idleMainLooper();
        return dialog.getView();
    }

    @Test
    public void automationStoresTheToggleClicked() {
        AutomationDlgFragment dialog = new AutomationDlgFragment();
        View view = show(dialog);
        // One click on the EPG toggle stores that setting only; the channels setting stays false.
        view.findViewById(R.id.ly_epg).performClick();
        SharedPreferenceHelper prefs = new SharedPreferenceHelper(app);
        assertTrue(prefs.getSharedPreferenceAutoUpdateEpg());
        assertFalse(prefs.getSharedPreferenceAutoUpdateChannels());
        closes(dialog, view);
    }

    @Test
    public void epgTimeShiftOpensWithItsChoices() {
        EpgTimeShiftDlgFragment dialog = new EpgTimeShiftDlgFragment();
        View view = show(dialog);
        Spinner spinner = view.findViewById(R.id.epg_spinner);
        // The spinner offers one entry per item of the time-shift string array.
        assertEquals(app.getResources().getStringArray(R.array.item_epg_time_shift).length, spinner.getAdapter().getCount());
        closes(dialog, view);
    }

    /** The close button takes the dialog away. */
    private void closes(DialogFragment dialog, View view) {
        view.findViewById(R.id.btn_close).performClick();
        ShadowLooper.idleMainLooper();
        // isAdded false means close removed the fragment, not merely hid its dialog.
        assertFalse(dialog.isAdded());
    }
}
