/*
 * Checks that getRealPortal reduces a portal URL to its scheme, host and port. A URL without a
 * scheme yields "bad".
 */
package com.torratro.ro.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void realPortalKeepsSchemeHostAndPortOnly() {
        assertEquals("http://portal.example:8080",
                Utils.getRealPortal("http://portal.example:8080/stalker_portal/c/"));
        assertEquals("bad", Utils.getRealPortal("portal.example/c/"));
    }
}
