/*
 * Starts the main screen after the device finishes booting, but only when the first saved general
 * setting is checked. Each broadcast reloads the setting list through the preference helper and
 * logs the action; any other action is only logged.
 */
package com.torratro.ro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torratro.ro.MainActivity;
import com.torratro.ro.apps.GeneralSettingMenu;
import com.torratro.ro.helper.SharedPreferenceHelper;

import java.util.List;

public class BootReceiver extends BroadcastReceiver {
    SharedPreferenceHelper sharedPreferenceHelper;
    private static final String TAG = "BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        sharedPreferenceHelper = new SharedPreferenceHelper(context);
        Log.e(TAG, "" + intent.getAction());
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

            List<GeneralSettingMenu> generalSettingModels = sharedPreferenceHelper.getSharedPreferenceGeneralSettingModels();

            // the first general setting decides whether the app starts on boot
            GeneralSettingMenu generalSettingMenu = generalSettingModels.get(0);


            if (generalSettingMenu.getChecked()) {
                Intent mainIntent = new Intent(context, MainActivity.class);
                // A receiver has no task of its own, so Android requires FLAG_ACTIVITY_NEW_TASK to
                // start an activity from this context.
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);

            }


        }
    }
}
