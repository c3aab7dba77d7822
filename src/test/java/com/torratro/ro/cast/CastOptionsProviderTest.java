/*
 * Reads the Cast options provider class named in the app's manifest meta-data, builds it
 * reflectively and checks the receiver application id it returns.
 */
package com.torratro.ro.cast;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;

import com.google.android.gms.cast.framework.OptionsProvider;
import com.torratro.ro.JobTestBase;

import org.junit.Test;

/** The Cast framework finds the provider through the manifest and gets the receiver id from app_id. */
public class CastOptionsProviderTest extends JobTestBase {

    @Test
    public void manifestProviderGivesTheReceiverIdFromAppId() throws Exception {
        // Without GET_META_DATA the metaData bundle is null and getString would throw.
        String name = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
        // newInstance needs a public no-argument constructor on the provider.
        OptionsProvider provider = (OptionsProvider) Class.forName(name).newInstance();
        assertEquals("CC1AD845", provider.getCastOptions(app).getReceiverApplicationId());
    }
}
