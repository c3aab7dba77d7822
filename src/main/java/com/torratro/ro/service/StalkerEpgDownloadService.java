/*
 * Fetches programme-guide JSON from a portal and stores it in the Realm database. onHandleIntent
 * sets up the shared Realm configuration and picks the portal path from a stored flag.
 * backgroundTask sends the request through GetEpgData with a token, referer and cookie built from
 * stored preferences, then registers a listener for the result. The listener parses on a new
 * thread: each channel key's array becomes EPGModel rows written in its own transaction. When all
 * keys are done, the refresh time is saved in seconds.
 */
package com.torratro.ro.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.EPGModel;
import com.torratro.ro.remote.GetEpgData;
import com.torratro.ro.utils.Function;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StalkerEpgDownloadService extends IntentService {

    private SharedPreferenceHelper sharedPreferenceHelper;
    private StalkerEpgDownloadService mContext = this;
    Realm realm;

    RealmConfiguration realmConfiguration;

    String epg_url;


    public StalkerEpgDownloadService() {
        // Uses the same worker-thread name as EpgDownloadService.
        super("EpgDownloadService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onHandleIntent(Intent intent) {



        // Same database name and schema settings as EpgDownloadService, so both services write to
        // one store.
        realmConfiguration = new RealmConfiguration.Builder()
                .name("GioTV.realm")
                .schemaVersion(1L).deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true)
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);



        sharedPreferenceHelper = new SharedPreferenceHelper(mContext);

        // The stored flag chooses between the stalker_portal path and the plain portal.php path on
        // the host.
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            epg_url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/server/load.php?type=itv&action=get_epg_info&period=10&JsHttpRequest=1-xml";
        } else {
            epg_url = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/portal.php?type=itv&action=get_epg_info&period=10&JsHttpRequest=1-xml";
        }


        backgroundTask(epg_url);
    }


    private void backgroundTask(String epg_url) {
        try {
            // A URL without "http" is silently skipped.
            if (epg_url != null && epg_url.contains("http")) {
                String TOKEN = sharedPreferenceHelper.getSharedPreferenceToken();
                String REFERER;
                if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
                    REFERER = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
                } else {
                    REFERER = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";
                }
                // The cookie carries the stored MAC address, a fixed English language and the
                // app's time zone.
                String COOKIE = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + GioTVApp.time_zone;
                GetEpgData getEpgData = new GetEpgData(this);
                getEpgData.getEpgData(epg_url, TOKEN, REFERER, COOKIE);
                getEpgData.onGetEpgResultsData(responseObject -> {
                    if (responseObject != null && !responseObject.toString().isEmpty()) {


                        // Parsing runs on a fresh thread, and parseEpgJson opens its Realm
                        // instance there, since Realm instances are tied to the thread that opens
                        // them.
                        new Thread(() -> {
                            parseEpgJson(responseObject);

                        }).start();



                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Expects an object "js" holding an object "data", whose keys each map to an array of
     * programme objects. A missing js or data throws before any write, so the refresh time is not
     * saved.
     */
    private void parseEpgJson(JSONObject responseObject) {
        try {

            JSONObject js = responseObject.getJSONObject("js");
            JSONObject data = js.getJSONObject("data");

            Iterator<String> keys = data.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                // A fresh list per key keeps each transaction limited to one channel's entries.
                List<EPGModel> epgModelArrayList = new ArrayList<>();
                try {


                    JSONArray jsonArray = data.getJSONArray(key);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        EPGModel epgModel = new EPGModel();
                        // The "id" string must parse as a long; otherwise the rest of this key's
                        // array is skipped.
                        epgModel.setUid(Long.parseLong(jsonObject.getString("id")));
                        epgModel.setEpg_channel_id(jsonObject.getString("ch_id"));
                        epgModel.setStartTime(jsonObject.getString("t_time"));
                        epgModel.setEndTime(jsonObject.getString("t_time_to"));


                        // Start and stop timestamps are in seconds and come back as milliseconds
                        // shifted from the source zone to the app zone.
                        long st = Function.getDateCurrentTimeZone(jsonObject.getLong("start_timestamp"), GioTVApp.fromTimeZone, GioTVApp.time_zone);
                        long et = Function.getDateCurrentTimeZone(jsonObject.getLong("stop_timestamp"), GioTVApp.fromTimeZone, GioTVApp.time_zone);

                        epgModel.setStart_time(st);
                        epgModel.setEnd_time(et);
                        epgModel.setProgramme_title(jsonObject.getString("name"));
                        epgModel.setProgramme_desc(jsonObject.getString("descr"));

                        epgModelArrayList.add(epgModel);


                    }
                } catch (Exception e) {
                    Log.e("epg_parse_error", "epg_insert");

                }

                realm = Realm.getInstance(realmConfiguration);

                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.insertOrUpdate(epgModelArrayList);
                    }
                });
                realm.close();


            }

            // Saved in seconds under a preference separate from the XML service's timestamp.
            sharedPreferenceHelper.setSharedPreferenceLastEpgDateMils(System.currentTimeMillis() / 1000L);



        } catch (Exception e) {
            Log.e("epg_insert_error", "epg_insert");

        }

    }


}
