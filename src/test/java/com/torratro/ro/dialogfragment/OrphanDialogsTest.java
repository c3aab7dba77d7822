package com.torratro.ro.dialogfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.torratro.ro.JobTestBase;
import com.torratro.ro.R;
import com.torratro.ro.activities.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** J29 and J30: no screen shows these dialogs; each still opens with its layout. */
public class OrphanDialogsTest extends JobTestBase {

    private View show(DialogFragment dialog) {
        SettingActivity host = start(new Intent(app, SettingActivity.class));
        dialog.show(host.getSupportFragmentManager(), "orphan");
        ShadowLooper.idleMainLooper();
        return dialog.getView();
    }

    @Test
    public void automationOpensWithBothToggles() {
        View view = show(new AutomationDlgFragment());
        assertNotNull(view.findViewById(R.id.ly_channels));
        assertNotNull(view.findViewById(R.id.ly_epg));
    }

    @Test
    public void epgTimeShiftOpensWithItsChoices() {
        View view = show(new EpgTimeShiftDlgFragment());
        Spinner spinner = view.findViewById(R.id.epg_spinner);
        assertEquals(app.getResources().getStringArray(R.array.item_epg_time_shift).length, spinner.getAdapter().getCount());
    }
}
