/*
 * Downloads a programme guide in XML for the stored account, keeps only programmes inside a time
 * window around now, adds filler entries for gaps between consecutive programmes of one channel,
 * and writes the result to the Realm database. onHandleIntent builds the Realm configuration, runs
 * the Retrofit call synchronously and passes the result straight to a local Callback. On success
 * the callback hands the body to parseEpgXml, which reads the realmConfiguration field, so that
 * field must be set first. A failed request or parse stops the service; a successful parse also
 * stores the refresh time in seconds.
 */
package com.torratro.ro.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.EPGModel;
import com.torratro.ro.remote.RetroClass;
import com.torratro.ro.utils.Utils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EpgDownloadService extends IntentService {
    SharedPreferenceHelper sharedPreferenceHelper;
    Realm realm;
    /**
     * Used as the Context for the preference helper.
     */
    private EpgDownloadService mContext = this;
    /**
     * Set in onHandleIntent and reused by parseEpgXml to open the database.
     */
    RealmConfiguration realmConfiguration;


    /**
     * The name given to the superclass names the IntentService worker thread.
     */
    public EpgDownloadService() {
        super("EpgDownloadService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onHandleIntent(Intent intent) {

        sharedPreferenceHelper = new SharedPreferenceHelper(mContext);

        // deleteRealmIfMigrationNeeded means a schema change wipes the stored guide instead of
        // migrating it. StalkerEpgDownloadService builds the same configuration.
        realmConfiguration = new RealmConfiguration.Builder()
                .name("GioTV.realm")
                .schemaVersion(1L).deleteRealmIfMigrationNeeded()
                .allowWritesOnUiThread(true)
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);

        String mUserName = sharedPreferenceHelper.getSharedPreferenceUsername();
        String mPassword = sharedPreferenceHelper.getSharedPreferencePassword();

        // The call runs on this service's worker thread, and so do the parse and the write in
        // onResponse; onHandleIntent returns once they are done.
        Call<ResponseBody> epgCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl())
                .getEpgXml(mUserName, mPassword);
        // The callback is never enqueued; it is called directly below, so responses and IO errors
        // both go through the same handling.
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status or a missing body stops the service without touching stored
                // data.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    InputStream inputStream = response.body().byteStream();

                    try {
                        parseEpgXml(inputStream);
                    } finally {
                        // Closing in finally releases the connection even if parsing throws an
                        // unchecked exception.
                        response.body().close();
                    }

                } else {
                    stopSelf();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                stopSelf();
            }
        };
        try {
            // execute() blocks this worker thread; an IOException from it is routed to onFailure.
            callback.onResponse(epgCall, epgCall.execute());
        } catch (IOException e) {
            callback.onFailure(epgCall, e);
        }


    }

    /**
     * Walks the pull-parser events once, building one EPGModel per programme element kept by the
     * time filter. It then writes the whole list, fillers included, in a single transaction.
     */
    private void parseEpgXml(InputStream inputStream) {
        try {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            // A null encoding lets the parser detect it from the document.
            parser.setInput(inputStream, null);

            int event = parser.getEventType();

            ArrayList<EPGModel> epgModelArrayList = new ArrayList<>();
            String name = null;
            String text = "";
            EPGModel epgModel = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                // getName() has a value only for tag events, and name is read only in those
                // branches.
                name = parser.getName();

                switch (event) {
                    case XmlPullParser.START_TAG:

                        if (name.equalsIgnoreCase("programme")) {
                            epgModel = new EPGModel();
                            // Both attribute strings are converted to local milliseconds by
                            // Utils.getTimeInLocalMilli.
                            long start = Utils.getTimeInLocalMilli(parser.getAttributeValue(null, "start"));
                            long stop = Utils.getTimeInLocalMilli(parser.getAttributeValue(null, "stop"));

                            //only keep programmes from 5hrs in the past up to 12hrs in the future

                            long epg_range_past = 18000000L;
                            long epg_range_future = 43200000L;


                            // If now is T, a programme from T−6h to T−5h30 is dropped because it
                            // starts before T−5h. One from T−1h to T+13h is dropped because it
                            // ends after T+12h.
                            if (start < System.currentTimeMillis() - epg_range_past || stop > System.currentTimeMillis() + epg_range_future) {
                                // A null model makes the title, desc and closing-tag branches
                                // ignore this programme.
                                epgModel = null;

                            } else {


                                epgModel.setStart_time(start);
                                epgModel.setEnd_time(stop);
                                // Lowercasing makes channel ids that differ only in case compare
                                // equal in the gap check below.
                                epgModel.setEpg_channel_id(parser.getAttributeValue(null, "channel").toLowerCase());
                            }


                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Keeps the most recent text so the closing title or desc tag can copy it
                        // into the current model.
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:

                        if (name.equalsIgnoreCase("programme")) {
                            if (epgModel != null) {
                                if (epgModelArrayList.size() > 0) {
                                    EPGModel lastModel = epgModelArrayList.get(epgModelArrayList.size() - 1);

                                    // fill a gap between two programmes of the same channel
                                    if (lastModel.getEpg_channel_id().equals(epgModel.getEpg_channel_id())) {
                                        // If the previous programme ends at 20:00 and this one
                                        // starts at 20:30, a 20:00–20:30 filler is added first.
                                        // Only the last list entry is compared, so gaps are filled
                                        // between neighbours in document order only.
                                        if (lastModel.getEnd_time() != epgModel.getStart_time()) {
                                            epgModelArrayList.add(NoItemEvent(lastModel.getEpg_channel_id(), lastModel.getEnd_time(), epgModel.getStart_time()));
                                        }

                                    }

                                }
                                // Added after any filler so each channel's entries stay in time
                                // order.
                                epgModelArrayList.add(epgModel);


                            }

                        } else if (name.equalsIgnoreCase("title")) {

                            if (epgModel != null) {
                                epgModel.setProgramme_title(text);
                            }

                        } else if (name.equalsIgnoreCase("desc")) {
                            if (epgModel != null) {
                                epgModel.setProgramme_desc(text);
                            }
                        }


                        break;
                    default:
                        break;
                }


                event = parser.next();
            }

            realm = Realm.getInstance(realmConfiguration);
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.insertOrUpdate(epgModelArrayList);
                }
            });
            realm.close();


            // Stored in seconds, not milliseconds.
            sharedPreferenceHelper.setSharedPreferenceLastXCEpgDateMils(System.currentTimeMillis() / 1000L);


        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            Log.e("error", "parseError");

            stopSelf();
        }

    }


    /**
     * Builds a placeholder entry covering the span from one programme's stop to the next one's
     * start on the same channel.
     */
    private EPGModel NoItemEvent(String channelId, long stop, long next_start) {

        EPGModel epgModel = new EPGModel();
        epgModel.setStart_time(stop);
        epgModel.setEnd_time(next_start);
        epgModel.setProgramme_title("No Programme Found.");
        epgModel.setEpg_channel_id(channelId);
        return epgModel;

    }


}
