/*
 * Tests EPG downloads for both login kinds. After a portal or xc login, the test runs the service
 * HomeActivity started and waits until a guide for a known channel is in the Realm store. It then
 * checks the request reached the server, plays the first Live TV channel, and compares the
 * player's programme line and guide with the server's listings. A third test serves its own xmltv
 * document from a local HTTP server and checks which programmes are stored and where gap fillers
 * go. The tests share state only through the store and the app's shared preferences.
 */
package com.torratro.ro.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.torratro.ro.R;
import com.torratro.ro.activities.HomeActivity;
import com.torratro.ro.activities.LiveJobsBase;
import com.torratro.ro.activities.LivePlayActivity;
import com.torratro.ro.helper.RealmController;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.EPGModel;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/** The EPG download services HomeActivity starts fill the guide LivePlayActivity shows. */
public class EpgDownloadJobsTest extends LiveJobsBase {

    /**
     * One hour in milliseconds; programme times in the window test are offsets from now in these
     * units.
     */
    private static final long HOUR = 3600000L;

    @Test
    public void portalEpgIsDownloadedAndShownWhilePlaying() throws Exception {
        HomeActivity home = launchLoggedIn("portal");
        // runStartedService fails unless the first service HomeActivity started is exactly this
        // class.
        runStartedService(StalkerEpgDownloadService.class);
        waitUntil("the portal EPG", () -> RealmController.with().getEpgModel("101") != null);
        assertTrue(requested("/portal.php?type=itv&action=get_epg_info&period=10"));
        assertGuideWhilePlaying(home, 101);
    }

    @Test
    public void xcEpgIsDownloadedAndShownWhilePlaying() throws Exception {
        HomeActivity home = launchLoggedIn("xc");
        runStartedService(EpgDownloadService.class);
        // The xmltv guide is keyed by the channel's EPG id, not by the stream number used by the
        // portal test.
        waitUntil("the xmltv EPG", () -> RealmController.with().getEpgModel("news24.st") != null);
        assertTrue(requested("/xmltv.php?username=" + XC_USER + "&password=" + XC_PASS));
        assertGuideWhilePlaying(home, 101);
    }

    /**
     * Only programmes from five hours back to twelve ahead are kept, and a gap between two
     * programmes of one channel gets a "No Programme Found." filler.
     */
    @Test
    public void xmltvIsCutToTheTimeWindowAndGapsAreFilled() throws Exception {
        // Every programme time is relative to this instant. "Too early" starts at -6 h and "Too
        // late" ends at +13 h, so both reach outside the kept window of -5 h to +12 h.
        long now = System.currentTimeMillis();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n"
                + programme("a.st", now - 6 * HOUR, now - 4 * HOUR, "Too early")
                + programme("a.st", now - 4 * HOUR, now - 3 * HOUR, "First")
                + programme("a.st", now - 2 * HOUR, now + HOUR, "Second")
                + programme("a.st", now + 11 * HOUR, now + 13 * HOUR, "Too late")
                + programme("b.st", now + HOUR, now + 2 * HOUR, "Other")
                + "</tv>\n";
        // Port 0 lets the system choose a free port; the chosen one is read back from getAddress
        // when the host URL is set.
        HttpServer xmltv = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        xmltv.createContext("/xmltv.php", exchange -> {
            byte[] body = xml.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        xmltv.start();
        try {
            // The service builds its xmltv request from this host, so it fetches the document
            // served above.
            new SharedPreferenceHelper(app).setSharedPreferenceHostUrl("http://127.0.0.1:" + xmltv.getAddress().getPort());
            RealmController.with();
            Intent intent = new Intent(app, EpgDownloadService.class);
            // Calls onHandleIntent directly on the test thread instead of taking a recorded
            // started service, so no login or HomeActivity is needed.
            Robolectric.buildService(EpgDownloadService.class, intent).create().get().onHandleIntent(intent);
            // the parse and the write are done on the service's own thread, before onHandleIntent returns
            assertFalse(stored().isEmpty());
            waitUntil("the EPG", () -> stored().size() > 0);
        } finally {
            // Stopped in finally, so the server is shut down even when an assertion inside the try
            // fails.
            xmltv.stop(0);
        }
        List<String> kept = new ArrayList<>();
        for (EPGModel model : stored()) {
            kept.add(model.getEpg_channel_id() + " " + model.getProgramme_title());
        }
        // Worked case for a.st: "First" ends at -3 h and "Second" starts at -2 h. That leaves a
        // one-hour gap, which gets the filler stored between them. "Other" on b.st is alone, so it
        // gets no filler. The next two lines check that the filler spans exactly that gap.
        assertEquals(asList("a.st First", "a.st No Programme Found.", "a.st Second", "b.st Other"), kept);
        assertEquals(stored().get(0).getEnd_time(), stored().get(1).getStart_time());
        assertEquals(stored().get(2).getStart_time(), stored().get(1).getEnd_time());
    }

    /** Plays the service HomeActivity started, as the system would. */
    private void runStartedService(Class<? extends IntentService> cls) throws Exception {
        // Robolectric records started services instead of running them; this takes the oldest
        // recorded one.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("HomeActivity started no service", started);
        assertEquals(cls.getName(), started.getComponent().getClassName());
        IntentService service = Robolectric.buildService(cls, started).create().get();
        // Reflection is needed because onHandleIntent is protected in IntentService.
        // getDeclaredMethod finds it only if cls overrides it. No setAccessible is needed because
        // the test shares the services' package.
        cls.getDeclaredMethod("onHandleIntent", Intent.class).invoke(service, started);
    }

    /** Plays the channel from Live TV; the player shows the programme on now and the channel's guide. */
    private void assertGuideWhilePlaying(HomeActivity home, int channel) throws Exception {
        // Listing titles arrive Base64-encoded. The one flagged now_playing == 1 is decoded into
        // the text the player should show. If no listing is flagged, onNow stays null.
        String onNow = null;
        for (JsonElement listing : listings(channel)) {
            JsonObject programme = listing.getAsJsonObject();
            if (programme.get("now_playing").getAsInt() == 1) {
                onNow = new String(Base64.decode(programme.get("title").getAsString(), Base64.DEFAULT), StandardCharsets.UTF_8);
            }
        }
        click(home, R.id.ly_live);
        Activity item = waitForNext(home);
        // Plays the first channel row of the Live TV list.
        row(item.getWindow().getDecorView(), R.id.recycler_items, 0).performClick();
        LivePlayActivity play = next(item);
        assertEquals(onNow, ((TextView) play.findViewById(R.id.txt_program_name)).getText().toString());
        idleFor(200);
        List<String> guide = rows(play.getWindow().getDecorView(), R.id.recyclerEpg);
        assertEquals(4, guide.size());
        // The row text doubles as the failure message, so a mismatch shows what the first guide
        // row actually contained.
        assertTrue(guide.get(0), guide.get(0).contains("News 24 | " + onNow));
    }

    private static String programme(String channel, long start, long stop, String title) {
        // Locale.ENGLISH keeps the digits ASCII whatever the default locale. The zone is the JVM
        // default, written as a numeric offset, so the parsed instant does not depend on the zone.
        SimpleDateFormat xmltvTime = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.ENGLISH);
        return "<programme start=\"" + xmltvTime.format(new Date(start)) + "\" stop=\"" + xmltvTime.format(new Date(stop))
                + "\" channel=\"" + channel + "\"><title lang=\"en\">" + title + "</title><desc lang=\"en\">-</desc></programme>\n";
    }

    private static List<EPGModel> stored() {
        // Opens a store under the same file name as the app's configuration, so it reads the rows
        // the service wrote.
        RealmConfiguration configuration = new RealmConfiguration.Builder().name("GioTV.realm").schemaVersion(1L)
                .deleteRealmIfMigrationNeeded().allowWritesOnUiThread(true).build();
        return Realm.getInstance(configuration).where(EPGModel.class).findAll();
    }
}
