/*
 * Loads a playlist account into the local Realm store and shared preferences, running one of three
 * chains of asynchronous steps in which each callback starts the next step. A user/password
 * account is checked by authentication and loaded by getXCPlaylistData, which fetches categories
 * and then streams for live, VOD and series. A MAC portal account logs in through a token, profile
 * and account request in mac_login, and getLiveData later loads genres and channels; each portal
 * step has an Html twin aimed at a second endpoint family, which is used when the first token
 * request fails. An M3U playlist is downloaded, split by URL into live, movie and series items,
 * and turned into stored models and derived categories. Chains report their outcome and progress
 * through the doNextTask and sendProgress hooks. The steps share the is_stop flag, the
 * onFailed_count retry counter, the refer and cookie values and the is_edit reload flag.
 */
package com.torratro.ro.apps;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.torratro.ro.helper.RealmController;
import com.torratro.ro.helper.SharedPreferenceHelper;
import com.torratro.ro.models.CategoryModel;
import com.torratro.ro.models.Channel;
import com.torratro.ro.models.ChannelResponse;
import com.torratro.ro.models.EPGChannel;
import com.torratro.ro.models.EpisodeModel;
import com.torratro.ro.models.GenreModel;
import com.torratro.ro.models.GenreModelResponse;
import com.torratro.ro.models.LoginResponse;
import com.torratro.ro.models.MovieModel;
import com.torratro.ro.models.PlayListModel;
import com.torratro.ro.models.ProfileResponse;
import com.torratro.ro.models.SeriesModel;
import com.torratro.ro.models.StalkerAccountResponse;
import com.torratro.ro.models.StalkerMiddleAccountResponse;
import com.torratro.ro.models.TokenInfoResponse;
import com.torratro.ro.net.FetchChannelsTask;
import com.torratro.ro.net.FetchEpisodeTask;
import com.torratro.ro.net.FetchM3uItemsFileTask;
import com.torratro.ro.net.FetchM3uItemsTask;
import com.torratro.ro.net.FetchVideosTask;
import com.torratro.ro.net.NetworkTask;
import com.torratro.ro.remote.RetroClass;
import com.torratro.ro.utils.Utils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import m3u.iptv.parser.M3UItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses override doNextTask and sendProgress to react to the chains. onCreate must run before
 * any public loader, because it creates sharedPreferenceHelper and realm, and every step uses
 * both.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Last playlist model, as returned by RealmController when onCreate runs.
     */
    PlayListModel current_model;
    SharedPreferenceHelper sharedPreferenceHelper;
    Realm realm;
    /**
     * Set to true when a loader sees a user_id that differs from the stored one. Every reload
     * check then fetches again, whatever the cached size or day. Nothing in this class sets it
     * back to false, so it stays true for the rest of this activity instance.
     */
    boolean is_edit = false;
    /**
     * Each Call field holds the latest request of one step. A retry or a repeat cancels the
     * previous request before it enqueues a new one, so at most one request per step is in flight.
     */
    Call<TokenInfoResponse> tokenInfoResponseCall,tokenInfoResponseCallHtml;
    Call<ProfileResponse> profileResponseCall, profileResponseCallHtml;
    Call<StalkerAccountResponse> accountResponseCall;
    Call<StalkerMiddleAccountResponse> accountResponseCallHtml;
    Call<GenreModelResponse> LiveGenreModelResponseCall,LiveGenreModelResponseCallHtml;
    Call<ChannelResponse> channelResponseCall, adultChannelResponseCall;
    Call<ChannelResponse> channelResponseCallHtml, adultChannelResponseCallHtml;
    Call<GenreModelResponse> vodGenreModelResponseCall,vodGenreModelResponseCallHtml;
    Call<GenreModelResponse> seriesGenreModelResponseCall;
    /**
     * Checked before most next-step calls. When it is true, a chain stops where it stands and does
     * not call doNextTask.
     */
    boolean is_stop = false;
    /**
     * Formats today's date so it can be compared with the stored load day. When the two yyyy-MM-dd
     * strings differ, the cache counts as stale and is fetched again.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private NetworkTask<Void, Void, List<EPGChannel>> fetchChannelsTask;
    private NetworkTask<Void, Void, List<M3UItem>> fetchM3uItemsTask;
    private NetworkTask<Void, Void, List<M3UItem>> fetchM3UItemsFileTask;
    /**
     * Application singleton that receives the live, movie and series item lists built by
     * prepareData.
     */
    private GioTVApp app = GioTVApp.getInstance();
    private NetworkTask<Void, Void, List<MovieModel>> fetchVideosTask;
    private NetworkTask<Void, Void, List<EpisodeModel>> fetchEpisodesTask;
    /**
     * Rebuilt at the start of each category pass. Keys have the form "<creation
     * millis>!@#%<category name>" and values hold the plain name, with at most one key per name
     * compared ignoring case. Sorting the keys as strings orders categories by the millisecond
     * they were first seen, then by name.
     */
    private HashMap<String, String> categoryHashMap;
    /**
     * Groups episodes by series name for getSeriesFromEpisodes. A null name, or the text "null",
     * is grouped under "All".
     */
    private HashMap<String, List<EpisodeModel>> episodeModelHashMap;
    String user, password;
    /**
     * Retry counter shared by all portal steps. A failed request retries the same step while the
     * count is below 5, which allows up to five retries. A response, or a give-up branch that
     * resets it, puts it back to 0. Because the counter is shared, failures counted by one step
     * carry into the next step unless one of those resets happens first.
     */
    int onFailed_count = 0;
    /**
     * Referer and cookie values passed with every portal request. getToken, getTokenHtml or
     * getLiveData sets them, and one of these must run before any other portal step.
     */
    String refer, cookie;
    String user_id;
    /**
     * Total channel count reported by the most recent adult-genre page.
     */
    int total_items = 0;

    /**
     * Records the channel's category name in categoryHashMap. An existing key whose name matches
     * ignoring case is reused; otherwise a new key with a timestamp prefix is made. For example,
     * channels in "News" and then "news" produce one entry, and its value ends up as the later
     * spelling "news".
     */
    private void addChannelToCategory(EPGChannel model) {
        String key = getKeyFromCategoryName(model.getCategory_name());

        // getKeyFromCategoryName returns null when no key matches. get(null) then returns null,
        // since no null key is ever stored, and that sends the name down the new-key path.
        if (categoryHashMap.get(key) == null) {
            // The millisecond prefix keeps categories in order of first appearance once the keys
            // are sorted. "!@#%" is the separator that getCategoryNameFromKey splits on.
            key = new Date().getTime() + "!@#%" + model.getCategory_name();
        }

        String value = model.getCategory_name();
        categoryHashMap.put(key, value);
    }

    /**
     * Appends the episode to the list for its series, creating the list on first use. For an
     * existing list, the put stores the same list object again.
     */
    private void addEpisodeToSeries(EpisodeModel model) {
        String key = model.getSeries_name();

        // A missing series name and the literal text "null" are both filed under "All".
        if (key == null || key.equals("null")) key = "All";

        List<EpisodeModel> list = episodeModelHashMap.get(key);

        if (list == null) {
            list = new ArrayList<>();
        }

        list.add(model);
        episodeModelHashMap.put(key, list);
    }

    /**
     * Uses the same keying as addChannelToCategory, applied to movie category names.
     */
    private void addMovieToCategory(MovieModel model) {
        String key = getKeyFromCategoryName(model.getCategory_name());

        if (categoryHashMap.get(key) == null) {
            key = new Date().getTime() + "!@#%" + model.getCategory_name();
        }

        String value = model.getCategory_name();
        categoryHashMap.put(key, value);
    }

    /**
     * Uses the same keying as addChannelToCategory, applied to series category names.
     */
    private void addSeriesToCategory(SeriesModel model) {
        String key = getKeyFromCategoryName(model.getCategory_name());

        if (categoryHashMap.get(key) == null) {
            key = new Date().getTime() + "!@#%" + model.getCategory_name();
        }

        String value = model.getCategory_name();
        categoryHashMap.put(key, value);
    }

    /**
     * Checks the user/password account once. A missing body, user info or status, a status other
     * than "Active" (compared ignoring case), a network failure or a thrown exception each end
     * with doNextTask(false). An active account saves the user info, the credentials and the
     * server time offset, writes the Realm file and ends with doNextTask(true). No categories or
     * streams are loaded here.
     */
    private void authentication() {
        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).authentication(user, password).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {

                    doNextTask(false);
                }

                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {

                    if (response.body() == null || response.body().getUser_info() == null || response.body().getUser_info().getStatus() == null) {
                        doNextTask(false);
                        return;
                    }

                    // Any status other than Active shows the expiry toast before the chain reports
                    // failure. A malformed response fails without a toast.
                    if (!response.body().getUser_info().getStatus().equalsIgnoreCase("Active")) {
                        Toast.makeText(getApplicationContext(), "Account is expired.", Toast.LENGTH_LONG).show();
                        doNextTask(false);
                        return;
                    }

                    // Credentials are saved only after the account is known to be active, so a
                    // failed login leaves the previously saved ones in place.
                    sharedPreferenceHelper.setSharedPreferenceLoginModel(response.body().getUser_info());
                    sharedPreferenceHelper.setSharedPreferenceUsername(user);
                    sharedPreferenceHelper.setSharedPreferencePassword(password);
                    Constants.setServerTimeOffset(response.body().getServerModel().getTimestamp_now(), response.body().getServerModel().getTime_now());
                    RealmController.with().saveToFile();
                    doNextTask(true);
                }
            });
        } catch (Exception e) {
            // This catch covers only building and enqueueing the call. Exceptions thrown later
            // inside the callbacks do not reach it.
            doNextTask(false);
        }
    }

    /**
     * Downloads and parses the playlist only to check that it works. An empty result, a generic
     * error or no network each show a toast and call doNextTask(false). A non-empty list writes
     * the Realm file and calls doNextTask(true). The parsed items are not kept; getM3UData loads
     * them when the data is needed.
     */
    private void fetchM3UItems(String url) {
        // An earlier download that has not finished is aborted, so only the newest task reports
        // back.
        if(fetchM3uItemsTask != null && !fetchM3uItemsTask.isComplete()){
            fetchM3uItemsTask.abort();
        }
        fetchM3uItemsTask = new FetchM3uItemsTask(url, null);
        fetchM3uItemsTask.setOnCompleteListener(m3UItemList -> {
            if(m3UItemList.size() == 0){
                // Showing a Toast needs the UI thread, so the failure paths move onto it with
                // runOnUiThread before calling doNextTask.
                runOnUiThread(() -> {
                    doNextTask(false);
                    Toast.makeText(getApplicationContext(), "This playlist is not working. Please try other url.", Toast.LENGTH_SHORT).show();
                });
            }else {
                RealmController.with().saveToFile();
                doNextTask(true);
            }
        });
        fetchM3uItemsTask.setOnGenericExceptionListener(exception -> {
            runOnUiThread(() -> {
                doNextTask(false);
                Toast.makeText(getApplicationContext(), "This playlist is not working. Please try other url.", Toast.LENGTH_SHORT).show();
            });
        });
        fetchM3uItemsTask.setOnNetworkUnavailableListener(exception -> {
            runOnUiThread(() -> {
                doNextTask(false);
                Toast.makeText(getApplicationContext(), "This playlist is not working. Please try other url.", Toast.LENGTH_SHORT).show();
            });
        });
        fetchM3uItemsTask.execute();
    }

    /**
     * Last step of the portal login and of the plain portal data chain. It reads the account and
     * stores its expiry on the current playlist model. A missing body, account or MAC, or an empty
     * expiry, gives doNextTask(false). Failed requests retry up to the shared limit and then
     * report failure.
     */
    private void getAccountInfo(String token) {
        sendProgress(90);
        try {
            if (accountResponseCall != null) {
                accountResponseCall.cancel();
            }

            accountResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl())
                    .get_account("Bearer " + token,
                            refer,
                            cookie);

            accountResponseCall.enqueue(new Callback<StalkerAccountResponse>() {
                @Override
                public void onFailure(Call<StalkerAccountResponse> call, Throwable t) {

                    // A call cancelled by a newer account request leaves the answer to that one.
                    if (!is_stop && !call.isCanceled()) {
                        if (onFailed_count < 5) {
                            onFailed_count++;
                            getAccountInfo(token);

                        } else {
                            doNextTask(false);
                        }
                    }
                }

                @Override
                public void onResponse(Call<StalkerAccountResponse> call, Response<StalkerAccountResponse> response) {

                    // Any response, valid or not, resets the shared retry count.
                    onFailed_count = 0;
                    if (response.body() == null || response.body().getAccount() == null || response.body().getAccount().getMac() == null) {
                        doNextTask(false);
                    } else {
                        Log.e("response", response.body().toString());
                        // The expiry string is taken from the account's phone field and stored
                        // exactly as received, without being parsed.
                        String exp_date = response.body().getAccount().getPhone();

                        if (exp_date == null || exp_date.isEmpty()) {
                            doNextTask(false);
                        } else {
                            RealmController.with().setExpiredDateToCurrentModel(exp_date);
                            RealmController.with().saveToFile();

                            // Success is reported only while the chain has not been stopped. The
                            // expiry is saved either way.
                            if (!is_stop) {
                                doNextTask(true);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (!is_stop) {
                doNextTask(false);
            }
        }
    }

    /**
     * Html-portal twin of getAccountInfo. Here the expiry comes from the account's end_date, and
     * an empty MAC also counts as failure. The end_date value is stored without a null or empty
     * check before success is reported.
     */
    private void getAccountInfoHtml(String token) {
        sendProgress(90);
        try {
            if (accountResponseCallHtml != null) {
                accountResponseCallHtml.cancel();
            }

            accountResponseCallHtml =  RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl())
                    .get_account_html("Bearer " + token,
                            refer,
                            cookie);
            accountResponseCallHtml.enqueue(new Callback<StalkerMiddleAccountResponse>() {
                @Override
                public void onFailure(Call<StalkerMiddleAccountResponse> call, Throwable t) {

                    if (!is_stop && !call.isCanceled()) {
                        if (onFailed_count < 5) {
                            onFailed_count++;
                            getAccountInfoHtml(token);

                        } else {
                            doNextTask(false);
                        }
                    }
                }

                @Override
                public void onResponse(Call<StalkerMiddleAccountResponse> call, Response<StalkerMiddleAccountResponse> response) {

                    onFailed_count = 0;
                    if (response.body() == null || response.body().getMiddleAccount() == null || response.body().getMiddleAccount().getMac() == null || response.body().getMiddleAccount().getMac().isEmpty()) {
                        doNextTask(false);
                    } else {
                        String exp_date = response.body().getMiddleAccount().getEnd_date();
                        RealmController.with().setExpiredDateToCurrentModel(exp_date);
                        RealmController.with().saveToFile();

                        if (!is_stop) {
                            doNextTask(true);
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (!is_stop) {
                doNextTask(false);
            }
        }
    }

    /**
     * Loads one page of channels for the adult genre and stores it. It keeps requesting the next
     * page until every page has been read, then moves on to getVodGenre. Pages start at 1:
     * getAllChannel passes 1, and the loop ends once page reaches total_page.
     */
    private void getAdultChannel(String token, String genre_id, int page) {

        sendProgress(50);
        try {
            if (adultChannelResponseCall != null) {
                adultChannelResponseCall.cancel();
            }

            adultChannelResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_adult_channel(
                    genre_id,
                    page,
                    "Bearer " + token,
                    refer,
                    cookie);
            adultChannelResponseCall.enqueue(new Callback<ChannelResponse>() {
                @Override
                public void onResponse(Call<ChannelResponse> call, Response<ChannelResponse> response) {

                    onFailed_count = 0;
                    // An empty page or a zero total has nothing to store, so the flow moves on to
                    // VOD genres.
                    if (response.body() == null || response.body().toString().isEmpty() || response.body().getChannelData() == null || response.body().getChannelData().getTotal_items() == 0) {
                        if (!is_stop) {
                            getVodGenre(token);
                        }
                        return;
                    }

                    // Kept in a field and overwritten by each page. Only the count from the
                    // current response is used to work out the number of pages.
                    total_items = response.body().getChannelData().getTotal_items();

                    // the portal returns 14 channels per page
                    int total_page = 0;
                    // Rounds up to whole pages. For example, 28 items give 28 / 14 = 2 pages, and
                    // 30 items give 30 / 14 + 1 = 3 pages.
                    if (total_items % 14 == 0) {
                        total_page = total_items / 14;
                    } else {
                        total_page = total_items / 14 + 1;
                    }

                    List<Channel> channels = response.body().getChannelData().getData();
                    List<EPGChannel> liveModels = new ArrayList<>();

                    // Channel number and id go through Integer.parseInt, so a non-numeric value
                    // throws NumberFormatException inside this callback, outside the try block of
                    // this method.
                    for (Channel channel : channels) {
                        EPGChannel model = new EPGChannel();
                        model.setNum(Integer.parseInt(channel.getNumber()));
                        model.setName(channel.getName());
                        model.setCmd(channel.getCmd());
                        model.setStream_id(Integer.parseInt(channel.getId()));
                        model.setStream_icon(channel.getLogo());
                        model.setEpg_channel_id(channel.getXmltv_id());
                        model.setCategory_id(channel.getTv_genre_id());
                        model.setTv_archive(channel.getArchive());
                        liveModels.add(model);
                    }

                    // Each page is written to the store before the next page is requested.
                    RealmController.with().setLiveChannelsToRealm(liveModels);

                    // total_page <= page means this was the last page. With 3 pages, for example,
                    // page 3 moves on to getVodGenre and page 2 requests page 3.
                    if (total_page <= page) {
                        if (!is_stop) {
                            getVodGenre(token);
                        }
                    } else {
                        if (!is_stop) {
                            getAdultChannel(token, genre_id, page + 1);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ChannelResponse> call, Throwable t) {

                    // A retry repeats the same page. After five failed retries the remaining pages
                    // are skipped and the chain moves on to VOD genres instead of failing.
                    if (!is_stop) {
                        if (onFailed_count < 5) {
                            onFailed_count++;
                            getAdultChannel(token, genre_id, page);

                        } else {
                            onFailed_count = 0;
                            getVodGenre(token);
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (!is_stop) {
                getVodGenre(token);
            }
        }
    }

    /**
     * Html-portal twin of getAdultChannel. It uses the same paging of 14 channels per page and the
     * same retry limit, and moves on to getVodGenreHtml.
     */
    private void getAdultChannelHtml(String token, String genre_id, int page) {

        sendProgress(50);
        try {
            if (adultChannelResponseCallHtml != null) {
                adultChannelResponseCallHtml.cancel();
            }

            adultChannelResponseCallHtml = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_adult_channel_html(
                    genre_id,
                    page,
                    "Bearer " + token,
                    refer,
                    cookie);
            adultChannelResponseCallHtml.enqueue(new Callback<ChannelResponse>() {
                @Override
                public void onResponse(Call<ChannelResponse> call, Response<ChannelResponse> response) {

                    onFailed_count = 0;
                    if (response.body() == null || response.body().toString().isEmpty() || response.body().getChannelData() == null || response.body().getChannelData().getTotal_items() == 0) {
                        if (!is_stop) {
                            getVodGenreHtml(token);
                        }
                        return;
                    }

                    total_items = response.body().getChannelData().getTotal_items();

                    // the portal returns 14 channels per page
                    int total_page = 0;
                    if (total_items % 14 == 0) {
                        total_page = total_items / 14;
                    } else {
                        total_page = total_items / 14 + 1;
                    }

                    List<Channel> channels = response.body().getChannelData().getData();
                    List<EPGChannel> liveModels = new ArrayList<>();

                    for (Channel channel : channels) {
                        EPGChannel model = new EPGChannel();
                        model.setNum(Integer.parseInt(channel.getNumber()));
                        model.setName(channel.getName());
                        model.setCmd(channel.getCmd());
                        model.setStream_id(Integer.parseInt(channel.getId()));
                        model.setStream_icon(channel.getLogo());
                        model.setEpg_channel_id(channel.getXmltv_id());
                        model.setCategory_id(channel.getTv_genre_id());
                        model.setTv_archive(channel.getArchive());
                        liveModels.add(model);
                    }

                    RealmController.with().setLiveChannelsToRealm(liveModels);

                    if (total_page <= page) {
                        if (!is_stop) {
                            getVodGenreHtml(token);
                        }
                    } else {
                        if (!is_stop) {
                            getAdultChannelHtml(token, genre_id, page + 1);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ChannelResponse> call, Throwable t) {

                    if (!is_stop) {
                        if (onFailed_count < 5) {
                            onFailed_count++;
                            getAdultChannelHtml(token, genre_id, page);
                        } else {
                            onFailed_count = 0;
                            getVodGenreHtml(token);
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (!is_stop) {
                getVodGenreHtml(token);
            }
        }
    }

    /**
     * Fetches the full live channel list when a reload is due. It marks channels whose names match
     * a saved favourite, stores the list and stamps the load day. It then loads the adult pages or
     * goes straight to VOD genres. When the cache is fresh, no request is made.
     */
    private void getAllChannel(String token) {

        sendProgress(30);
        List<EPGChannel> channelModels = RealmController.with().getLiveChannelsByCategory(new CategoryModel(Constants.all_id, Constants.ALL), 0, "", false);

        // A reload happens when a user switch set is_edit, when no channel is cached, or when the
        // stored load day formats differently from today. A load stamped on an earlier day fails
        // the string comparison and forces a fetch.
        if (is_edit || channelModels.size() == 0 || !simpleDateFormat.format(new Date()).equals(Utils.getDate("yyyy-MM-dd", sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate(user_id)))) {

            // Favourites are matched by channel name, ignoring case, so the flag is rebuilt from
            // the saved names every time the list is fetched.
            List<String> favorite_channels = sharedPreferenceHelper.getSharedPreferenceFavoriteChannels();

            try {
                if (channelResponseCall != null) {
                    channelResponseCall.cancel();
                }

                channelResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_live_channels( "Bearer " + token,
                        refer,
                        cookie);
                channelResponseCall.enqueue(new Callback<ChannelResponse>() {
                    @Override
                    public void onResponse(Call<ChannelResponse> call, Response<ChannelResponse> response) {

                        onFailed_count = 0;
                        if (response.body() == null || response.body().toString().isEmpty() || response.body().getChannelData() == null || response.body().getChannelData().getTotal_items() == 0) {
                            Log.e("error", "response body null");
                            if (!is_stop) {
                                getVodGenre(token);
                            }
                        } else {

                            List<Channel> channels = response.body().getChannelData().getData();
                            List<EPGChannel> liveModels = new ArrayList<>();

                            for (Channel channel : channels) {
                                EPGChannel model = new EPGChannel();
                                model.setNum(Integer.parseInt(channel.getNumber()));
                                model.setName(channel.getName());
                                model.setCmd(channel.getCmd());
                                model.setStream_id(Integer.parseInt(channel.getId()));
                                model.setStream_icon(channel.getLogo());
                                model.setEpg_channel_id(channel.getXmltv_id());
                                model.setCategory_id(channel.getTv_genre_id());
                                model.setTv_archive(channel.getArchive());

                                boolean is_favorite = false;

                                if (favorite_channels.size() > 0) {

                                    for (String name : favorite_channels) {
                                        if (name.equalsIgnoreCase(channel.getName())) {
                                            is_favorite = true;
                                            break;
                                        }
                                    }
                                }

                                if (is_favorite) {
                                    model.setIs_favorite(true);
                                }
                                liveModels.add(model);
                            }

                            RealmController.with().setLiveChannelsToRealm(liveModels);
                            // The load time is stored in seconds after the channels are written. A
                            // failed fetch never reaches this line, so the old day stays and the
                            // next run fetches again.
                            sharedPreferenceHelper.setSharedPreferenceLastPlaylistDate(user_id, new Date().getTime() / 1000);

                            if (!is_stop) {

                                // A value of "-1000" skips the adult pages. Any other id, such as
                                // one set by getLiveGenre's keyword match, starts the adult pages
                                // at page 1.
                                if (Constants.xxx_category_id.equalsIgnoreCase("-1000")) {
                                    getVodGenre(token);
                                } else {
                                    getAdultChannel(token, Constants.xxx_category_id, 1);
                                }
                            }
                        }
                    }

                    // After five retries the channel list is skipped and the chain continues with
                    // VOD genres instead of failing.
                    @Override
                    public void onFailure(Call<ChannelResponse> call, Throwable t) {

                        if (!is_stop) {
                            if (onFailed_count < 5) {
                                onFailed_count++;
                                getAllChannel(token);
                            } else {
                                onFailed_count = 0;
                                getVodGenre(token);
                            }
                        }
                        Log.e("error", "onFailure");
                    }
                });
            } catch (Exception e) {
                Log.e("error", "Exception");
                if (!is_stop) {
                    getVodGenre(token);
                }
            }
        } else {
            // The cache is fresh, so no request is made and the chain goes straight to VOD genres.
            getVodGenre(token);
        }
    }

    /**
     * Html-portal twin of getAllChannel. It uses the same reload rule, favourite marking and day
     * stamp, and ends in getAdultChannelHtml or getVodGenreHtml.
     */
    private void getAllChannelHtml(String token) {

        sendProgress(30);
        List<EPGChannel> channelModels = RealmController.with().getLiveChannelsByCategory(new CategoryModel(Constants.all_id, Constants.ALL), 0, "", false);

        if (is_edit || channelModels.size() == 0 || !simpleDateFormat.format(new Date()).equals(Utils.getDate("yyyy-MM-dd", sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate(user_id)))) {

            List<String> favorite_channels = sharedPreferenceHelper.getSharedPreferenceFavoriteChannels();

            try {
                if (channelResponseCallHtml != null) {
                    channelResponseCallHtml.cancel();
                }

                channelResponseCallHtml = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_live_channels_html( "Bearer " + token,
                        refer,
                        cookie);
                channelResponseCallHtml.enqueue(new Callback<ChannelResponse>() {
                    @Override
                    public void onResponse(Call<ChannelResponse> call, Response<ChannelResponse> response) {

                        onFailed_count = 0;
                        if (response.body() == null || response.body().toString().isEmpty() || response.body().getChannelData() == null || response.body().getChannelData().getTotal_items() == 0) {
                            if (!is_stop) {
                                getVodGenreHtml(token);
                            }
                        } else {

                            List<Channel> channels = response.body().getChannelData().getData();
                            List<EPGChannel> liveModels = new ArrayList<>();

                            for (Channel channel : channels) {
                                EPGChannel model = new EPGChannel();
                                model.setNum(Integer.parseInt(channel.getNumber()));
                                model.setName(channel.getName());
                                model.setCmd(channel.getCmd());
                                model.setStream_id(Integer.parseInt(channel.getId()));
                                model.setStream_icon(channel.getLogo());
                                model.setEpg_channel_id(channel.getXmltv_id());
                                model.setCategory_id(channel.getTv_genre_id());
                                model.setTv_archive(channel.getArchive());

                                boolean is_favorite = false;

                                if (favorite_channels.size() > 0) {

                                    for (String name : favorite_channels) {
                                        if (name.equalsIgnoreCase(channel.getName())) {
                                            is_favorite = true;
                                            break;
                                        }
                                    }
                                }

                                if (is_favorite) {
                                    model.setIs_favorite(true);
                                }
                                liveModels.add(model);
                            }

                            RealmController.with().setLiveChannelsToRealm(liveModels);
                            sharedPreferenceHelper.setSharedPreferenceLastPlaylistDate(user_id, new Date().getTime() / 1000);
                            if (!is_stop) {
                                if (Constants.xxx_category_id.equalsIgnoreCase("-1000")) {
                                    getVodGenreHtml(token);
                                } else {
                                    getAdultChannelHtml(token, Constants.xxx_category_id, 1);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ChannelResponse> call, Throwable t) {

                        if (!is_stop) {
                            if (onFailed_count < 5) {
                                onFailed_count++;
                                getAllChannelHtml(token);
                            } else {
                                onFailed_count = 0;
                                getVodGenreHtml(token);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                if (!is_stop) {
                    getVodGenreHtml(token);
                }
            }
        } else {
            if (!is_stop) {
                getVodGenreHtml(token);
            }
        }
    }

    /**
     * Returns the text after the "!@#%" separator; for example, "<millis>!@#%Sports" gives
     * "Sports". split takes a regular expression, but these four characters have no special
     * meaning in one. A key with an empty name, or with no separator, splits into one element, and
     * index 1 then throws; getKeyFromCategoryName catches that.
     */
    private String getCategoryNameFromKey(String key) {
        String[] strings = key.split("!@#%");
        return strings[1];
    }

    /**
     * Live-channel step of the M3U chain. It reads the cached channels. If a reload is due, it
     * runs FetchChannelsTask and replaces the stored channels only when the fetched count differs
     * from the cached count, then builds categories from the fetched list. When the cache is
     * fresh, categories are built from the stored channels instead.
     */
    private void getChannelModels() {
        sendProgress(20);

        RealmResults<EPGChannel> channelModels = RealmController.with().getLiveChannelsByCategory(new CategoryModel(Constants.all_id, Constants.ALL), 0, "", true);
        List<String> favorite_channels = sharedPreferenceHelper.getSharedPreferenceFavoriteChannels();

        if (is_edit || channelModels.size() == 0 || !simpleDateFormat.format(new Date()).equals(Utils.getDate("yyyy-MM-dd", sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate(user_id)))) {
            if(fetchChannelsTask != null && !fetchChannelsTask.isComplete()){
                fetchChannelsTask.abort();
            }

            fetchChannelsTask = new FetchChannelsTask();
            fetchChannelsTask.setOnCompleteListener(channels -> {
                // Equal counts skip both the replace and the favourite pass, even if the channels
                // themselves changed.
                if(channelModels.size() != channels.size()){
                    // Deleting and inserting in one transaction means no other reader of this
                    // store sees a half-replaced channel table.
                    realm.executeTransaction(realm -> {
                        realm.where(EPGChannel.class).findAll().deleteAllFromRealm();
                        realm.insertOrUpdate(channels);
                    });

                    // Favourites are reapplied after the bulk insert by exact name, with one
                    // transaction for each saved name.
                    if (favorite_channels.size() > 0) {
                        for (String name : favorite_channels) {
                            realm.executeTransaction(realm -> {
                                EPGChannel channel = realm.where(EPGChannel.class).equalTo("name", name).findFirst();
                                if (channel != null) {
                                    channel.setIs_favorite(true);
                                }
                            });
                        }
                    }
                }

                // Categories are built from the fetched list whether or not it was written to the
                // store.
                getLiveCategoryModels(channels);
            });
            // A fetch error skips live categories and continues with movies, so the chain still
            // moves on toward doNextTask.
            fetchChannelsTask.setOnGenericExceptionListener(exception -> getMovieModels());
            fetchChannelsTask.execute();
        } else {
            getLiveCategoryModels(new ArrayList<>(channelModels));
        }
    }

    /**
     * Series step of the M3U chain. On a reload where the episode count changed, it clears the
     * stored episodes and series and inserts the fetched episodes; series are then built from the
     * fetched list. A fetch error ends the whole chain with doNextTask(true), which skips series
     * and their categories.
     */
    private void getEpisodeModels() {
        sendProgress(80);

        RealmResults<EpisodeModel> episodeModels = realm.where(EpisodeModel.class).findAll();

        if (is_edit || episodeModels.size() == 0 || !simpleDateFormat.format(new Date()).equals(Utils.getDate("yyyy-MM-dd", sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate(user_id)))) {

            if(fetchEpisodesTask != null && !fetchEpisodesTask.isComplete()){
                fetchEpisodesTask.abort();
            }

            fetchEpisodesTask = new FetchEpisodeTask();
            fetchEpisodesTask.setOnCompleteListener(episodeModelsList -> {
                if(episodeModels.size() != episodeModelsList.size()){
                    // Series are cleared together with the episodes because getSeriesFromEpisodes
                    // rebuilds them from the episode list.
                    realm.executeTransaction(realm -> {
                        realm.where(EpisodeModel.class).findAll().deleteAllFromRealm();
                        realm.where(SeriesModel.class).findAll().deleteAllFromRealm();
                    });

                    realm.executeTransaction(realm -> realm.insertOrUpdate(episodeModelsList));
                }

                getSeriesFromEpisodes(episodeModelsList);
            });
            fetchEpisodesTask.setOnGenericExceptionListener(exception -> {
                runOnUiThread(() -> {
                    doNextTask(true);
                });
            });
            fetchEpisodesTask.execute();
        } else {
            getSeriesFromEpisodes(new ArrayList<>(episodeModels));
        }
    }

    /**
     * Searches the current keys for one whose name part equals the given name, ignoring case, and
     * returns null when none matches. Keys are scanned in sorted order, so the earliest-created
     * match wins. If a key fails to split, the exception is caught and logged, the search stops,
     * and null is returned.
     */
    private String getKeyFromCategoryName(String name) {

        String key = null;
        try {

            Set<String> keys = new TreeSet<>(categoryHashMap.keySet());
            for (String k : keys) {

                if (getCategoryNameFromKey(k).equalsIgnoreCase(name)) {
                    key = k;
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return key;
    }

    /**
     * First step of the user/password data chain. It fetches live categories, puts All and
     * Favorites at positions 0 and 1, records an adult category id and saves the list. It then
     * moves on to VOD categories whether or not the request succeeded.
     */
    private void getLiveCategory() {

        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_live_categories( user, password).enqueue(new Callback<List<CategoryModel>>() {
                @Override
                public void onFailure(Call<List<CategoryModel>> call, Throwable t) {

                    getVodCategory();
                }

                @Override
                public void onResponse(Call<List<CategoryModel>> call, Response<List<CategoryModel>> response) {
                    List<CategoryModel> categoryModelsList = response.body();
                    if (categoryModelsList == null) {
                        categoryModelsList = new ArrayList<>();
                    }
                    // Inserting at index 0 and then index 1 places All first and Favorites second,
                    // ahead of the server's categories. A null body still produces a list with
                    // these two entries.
                    categoryModelsList.add(0, new CategoryModel(Constants.all_id, Constants.ALL));
                    categoryModelsList.add(1, new CategoryModel(Constants.fav_id, Constants.Favorites));
                    // Every category whose lower-cased name contains "adult", "xxx" or "porn"
                    // overwrites the id, so the last match in list order wins.
                    for (CategoryModel model : categoryModelsList) {
                        String name = model.getName().toLowerCase();
                        if (name.contains("adult") || name.contains("xxx") || name.contains("porn")) {
                            Constants.xxx_category_id = model.getId();
                        }
                    }
                    sharedPreferenceHelper.setSharedPreferenceLiveCategory(categoryModelsList);
                    getVodCategory();
                }
            });
        } catch (Exception e) {
            getVodCategory();
        }
    }

    /**
     * Builds the M3U live categories from the channels' category names: All and Favorites come
     * first, then one entry per distinct name in sorted key order, with ids "0", "1" and so on.
     * Each entry's name is the sorted key itself, prefix included, not the map value. For example,
     * keys for Music and News become entries with ids "0" and "1".
     */
    private void getLiveCategoryModels(List<EPGChannel> channels) {
        sendProgress(30);

        categoryHashMap = new HashMap<>();
        for (EPGChannel channel : channels) {
            addChannelToCategory(channel);
        }

        // Ids restart at 0 for every pass, so live, movie and series categories each reuse the
        // same id range.
        int index = 0;
        Set<String> keys = new TreeSet<>(categoryHashMap.keySet());
        List<CategoryModel> categoryModels = new ArrayList<>();
        categoryModels.add(new CategoryModel(Constants.all_id, Constants.ALL));
        categoryModels.add(new CategoryModel(Constants.fav_id, Constants.Favorites));

        for (String k : keys) {

            categoryModels.add(new CategoryModel(String.valueOf(index++), k));
        }

        sharedPreferenceHelper.setSharedPreferenceLiveCategory(categoryModels);

        getMovieModels();
    }

    /**
     * First step of the plain portal data chain. It clears the stored live categories and then
     * fetches genres. On success it stores All, Favorites and every genre except one titled "all",
     * records an adult genre id and loads channels. An empty or failed response skips channels and
     * goes to VOD genres.
     */
    private void getLiveGenre(String token) {

        sendProgress(20);
        // Clearing first means a chain that fails leaves an empty live category list rather than a
        // stale one.
        sharedPreferenceHelper.setSharedPreferenceLiveCategory(new ArrayList<>());
        try {
            if (LiveGenreModelResponseCall != null) {
                LiveGenreModelResponseCall.cancel();
            }

            LiveGenreModelResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_live_genre(
                    "Bearer " + token,
                    refer,
                    cookie);
            LiveGenreModelResponseCall.enqueue(new Callback<GenreModelResponse>() {
                @Override
                public void onFailure(Call<GenreModelResponse> call, Throwable t) {

                    if (!is_stop) {
                        // The retry is enqueued before the count is incremented. Both happen
                        // inside this callback, so the next callback already sees the new count.
                        if (onFailed_count < 5) {
                            getLiveGenre(token);
                            onFailed_count++;

                        } else {
                            onFailed_count = 0;
                            getVodGenre(token);
                        }
                    }
                }

                @Override
                public void onResponse(Call<GenreModelResponse> call, Response<GenreModelResponse> response) {

                    onFailed_count = 0;
                    if (response.body() == null || response.body().toString().isEmpty() || response.body().getGenreModels() == null || response.body().getGenreModels().size() == 0) {
                        getVodGenre(token);
                    } else {
                        List<GenreModel> genreModels = response.body().getGenreModels();

                        List<CategoryModel> categoryModels = new ArrayList<>();
                        categoryModels.add(new CategoryModel(Constants.all_id, Constants.ALL));
                        categoryModels.add(new CategoryModel(Constants.fav_id, Constants.Favorites));
                        for (int i = 0; i < genreModels.size(); i++) {
                            final CategoryModel categoryModel = new CategoryModel(genreModels.get(i).getId(), genreModels.get(i).getTitle());
                            // Titles containing "xxx" or "adult", lower-cased, set the adult genre
                            // id that getAllChannel reads. A later match overwrites an earlier
                            // one.
                            if (genreModels.get(i).getTitle().toLowerCase().contains("xxx") || genreModels.get(i).getTitle().toLowerCase().contains("adult")) {
                                Constants.xxx_category_id = genreModels.get(i).getId();
                            }
                            // A server genre named "all" is dropped because All is already at
                            // index 0.
                            if (!categoryModel.getName().equalsIgnoreCase("all")) {
                                categoryModels.add(categoryModel);
                            }
                        }

                        sharedPreferenceHelper.setSharedPreferenceLiveCategory(categoryModels);

                        if (!is_stop) {
                            getAllChannel(token);
                        }
                    }
                }
            });
        } catch (Exception e) {
            getVodGenre(token);
        }
    }

    /**
     * Html-portal twin of getLiveGenre. Here genres are also marked is_show, and failure paths go
     * to getVodGenreHtml.
     */
    private void getLiveGenreHtml(String token) {

        sendProgress(20);
        sharedPreferenceHelper.setSharedPreferenceLiveCategory(new ArrayList<>());
        try {
            if (LiveGenreModelResponseCallHtml != null) {
                LiveGenreModelResponseCallHtml.cancel();
            }

            LiveGenreModelResponseCallHtml = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_live_genre_html(
                    "Bearer " + token,
                    refer,
                    cookie);
            LiveGenreModelResponseCallHtml.enqueue(new Callback<GenreModelResponse>() {
                @Override
                public void onFailure(Call<GenreModelResponse> call, Throwable t) {

                    if (!is_stop) {
                        if (onFailed_count < 5) {
                            getLiveGenreHtml(token);
                            onFailed_count++;

                        } else {
                            onFailed_count = 0;
                            getVodGenreHtml(token);
                        }
                    }
                }

                @Override
                public void onResponse(Call<GenreModelResponse> call, Response<GenreModelResponse> response) {

                    onFailed_count = 0;
                    if (response.body() == null || response.body().toString().isEmpty() || response.body().getGenreModels() == null || response.body().getGenreModels().size() == 0) {
                        getVodGenreHtml(token);
                    } else {
                        List<GenreModel> genreModels = response.body().getGenreModels();

                        List<CategoryModel> categoryModels = new ArrayList<>();
                        categoryModels.add(new CategoryModel(Constants.all_id, Constants.ALL));
                        categoryModels.add(new CategoryModel(Constants.fav_id, Constants.Favorites));
                        for (int i = 0; i < genreModels.size(); i++) {
                            CategoryModel categoryModel = new CategoryModel(genreModels.get(i).getId(), genreModels.get(i).getTitle());
                            if (genreModels.get(i).getTitle().toLowerCase().contains("xxx") || genreModels.get(i).getTitle().toLowerCase().contains("adult")) {
                                Constants.xxx_category_id = genreModels.get(i).getId();
                            }
                            categoryModel.setIs_show(true);
                            if (!categoryModel.getName().equalsIgnoreCase("all")) {
                                categoryModels.add(categoryModel);
                            }
                        }

                        sharedPreferenceHelper.setSharedPreferenceLiveCategory(categoryModels);

                        if (!is_stop) {
                            getAllChannelHtml(token);
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (!is_stop) {
                getVodGenreHtml(token);
            }
        }
    }

    /**
     * Live-stream step of the user/password chain. When a reload is due, it fetches every live
     * stream, replaces the stored channels, marks favourites again by name and then continues with
     * VOD streams. When the cache is fresh, it goes straight to VOD streams.
     */
    private void getLiveStreams() {
        sendProgress(40);
        List<String> favorite_channels = sharedPreferenceHelper.getSharedPreferenceFavoriteChannels();
        List<EPGChannel> channelModels = RealmController.with().getLiveChannelsByCategory(new CategoryModel(Constants.all_id, Constants.ALL), 0, "", false);

        if (is_edit || channelModels.size() == 0 || !simpleDateFormat.format(new Date()).equals(Utils.getDate("yyyy-MM-dd", sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate(user_id)))) {
            try {
                RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_live_streams( user, password).enqueue(new Callback<List<EPGChannel>>() {
                    @Override
                    public void onFailure(Call<List<EPGChannel>> call, Throwable t) {
                        getVodStreams();
                    }

                    @Override
                    public void onResponse(Call<List<EPGChannel>> call, Response<List<EPGChannel>> response) {

                        // A null body leaves the cached channels unchanged, and the flow continues
                        // with VOD streams. The load time is stamped by the series step only, so the
                        // VOD and series checks still see the earlier day.
                        if (response.body() != null) {
                            realm.executeTransaction(realm -> {
                                realm.where(EPGChannel.class).findAll().deleteAllFromRealm();
                                realm.insertOrUpdate(response.body());
                            });
                            if (favorite_channels.size() > 0) {
                                for (String name : favorite_channels) {
                                    realm.executeTransaction(realm -> {
                                        EPGChannel channel = realm.where(EPGChannel.class).equalTo("name", name).findFirst();
                                        if (channel != null) {
                                            channel.setIs_favorite(true);
                                        }
                                    });
                                }
                            }
                        }
                        getVodStreams();
                    }
                });
            } catch (Exception e) {
                getVodStreams();
            }
        } else {
            getVodStreams();
        }
    }

    // 0 = live, 1 = movie, 2 = series, -1 = no stream url
    private int getMediaType(M3UItem item) {
        // Classifies by substring alone. Any movie or VOD marker wins over "series/", so a path
        // containing both "movie/" and "series/" counts as a movie, and a URL with none of the
        // markers counts as live. A null or empty URL returns -1, and prepareData then drops the
        // item.
        String url = item.getStreamURL();
        if (url != null && url.length() > 0) {
            if (!url.contains("movie/") && !url.contains("=movie") && !url.contains("==movie") && !url.contains("vod/") && !url.contains("video/")) {
                if (url.contains("series/")) {
                    return 2;
                } else {
                    return 0;
                }
            } else return 1;
        } else {
            return -1;
        }
    }

    /**
     * Builds movie categories the same way getLiveCategoryModels builds live ones, saves them as
     * VOD categories and then moves on to episodes.
     */
    private void getMovieCategoryModels(List<MovieModel> movieModelList) {
        sendProgress(60);

        categoryHashMap = new HashMap<>();
        for (MovieModel movie : movieModelList) {
            addMovieToCategory(movie);
        }

        Set<String> keys = new TreeSet<>(categoryHashMap.keySet());
        int index = 0;

        List<CategoryModel> categoryModels = new ArrayList<>();
        categoryModels.add(new CategoryModel(Constants.all_id, Constants.ALL));
        categoryModels.add(new CategoryModel(Constants.fav_id, Constants.Favorites));
        for (String k : keys) {
            categoryModels.add(new CategoryModel(String.valueOf(index++), k));
        }

        sharedPreferenceHelper.setSharedPreferenceVodCategory(categoryModels);

        getEpisodeModels();
    }

    /**
     * Movie step of the M3U chain, following the same pattern as getChannelModels: reload check,
     * replace only when the count changes, favourites marked again by name, then movie categories
     * from the fetched list. A fetch error skips movie categories and continues with episodes.
     */
    private void getMovieModels() {
        sendProgress(40);

        RealmResults<MovieModel> movieModels = RealmController.with().getMovieModelsByCategory(new CategoryModel(Constants.all_id, Constants.ALL), "", true, 0);
        List<String> favorite_movies = sharedPreferenceHelper.getSharedPreferenceFavoriteMovies();

        if (is_edit || movieModels.size() == 0 || !simpleDateFormat.format(new Date()).equals(Utils.getDate("yyyy-MM-dd", sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate(user_id)))) {

            if(fetchVideosTask != null && !fetchVideosTask.isComplete()){
                fetchVideosTask.abort();
            }

            fetchVideosTask = new FetchVideosTask();
            fetchVideosTask.setOnCompleteListener(movieModelList -> {

                // The saved favourites are read before the task starts, so names added while it
                // runs are not applied in this pass.
                if(movieModels.size() != movieModelList.size()){
                    realm.executeTransaction(realm -> {
                        realm.where(MovieModel.class).findAll().deleteAllFromRealm();
                        realm.insertOrUpdate(movieModelList);
                    });

                    if (favorite_movies.size() > 0) {
                        for (String name : favorite_movies) {
                            realm.executeTransaction(realm -> {
                                MovieModel movieModel = realm.where(MovieModel.class).equalTo("name", name).findFirst();
                                if (movieModel != null) {
                                    movieModel.setIs_favorite(true);
                                }
                            });
                        }
                    }
                }

                getMovieCategoryModels(movieModelList);
            });
            fetchVideosTask.setOnGenericExceptionListener(exception -> {
                getEpisodeModels();
            });
            fetchVideosTask.execute();
        } else {
            getMovieCategoryModels(new ArrayList<>(movieModels));
        }
    }

    /**
     * Portal login step after getToken. It checks the token by reading the profile. A missing
     * body, or a profile id that is null, empty or the text "null", gives doNextTask(false).
     * Otherwise the token and the profile's default time zone are saved and account info is
     * fetched.
     */
    private void getProfile(String token) {
        try {
            if (profileResponseCall != null) {
                profileResponseCall.cancel();
            }

            profileResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_profile(
                    "Bearer " + token,
                    refer,
                    cookie);
            profileResponseCall.enqueue(new Callback<ProfileResponse>() {
                @Override
                public void onFailure(Call<ProfileResponse> call, Throwable t) {

                    // Failures retry up to five times. Unlike the data steps, this give-up path
                    // does not reset the counter.
                    if (!is_stop) {
                        if (onFailed_count < 5) {
                            onFailed_count++;
                            getProfile(token);
                        } else {
                            doNextTask(false);
                        }
                    }
                }

                @Override
                public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {

                    if (response.body() == null || response.body().toString().isEmpty() || response.body().getProfile().getId() == null || response.body().getProfile().getId().isEmpty() || response.body().getProfile().getId().equals("null")) {
                        if (!is_stop) {
                            doNextTask(false);
                        }
                    } else {
                        if (!is_stop) {
                            onFailed_count = 0;
                            // The token is saved only after the profile call succeeds with it, so
                            // getLiveData can reuse it later.
                            sharedPreferenceHelper.setSharedPreferenceToken(token);
                            GioTVApp.fromTimeZone = response.body().getProfile().getDefault_timezone();
                            getAccountInfo(token);
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (!is_stop) {
                doNextTask(false);
            }
        }
    }

    /**
     * Html-portal twin of getProfile, with the same checks and retries. On success it continues
     * with getAccountInfoHtml.
     */
    private void getProfileHtml(String token) {
        try {
            if (profileResponseCallHtml != null) {
                profileResponseCallHtml.cancel();
            }

            profileResponseCallHtml =  RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_profile_html(
                    "Bearer " + token,
                    refer,
                    cookie);
            profileResponseCallHtml.enqueue(new Callback<ProfileResponse>() {
                @Override
                public void onFailure(Call<ProfileResponse> call, Throwable t) {

                    if (!is_stop) {
                        if (onFailed_count < 5) {
                            onFailed_count++;
                            getProfileHtml(token);
                        } else {
                            doNextTask(false);
                        }
                    }
                }

                @Override
                public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {

                    if (response.body() == null || response.body().toString().isEmpty() || response.body().getProfile().getId() == null || response.body().getProfile().getId().isEmpty() || response.body().getProfile().getId().equals("null")) {
                        if (!is_stop) {
                            doNextTask(false);
                        }
                    } else {
                        if (!is_stop) {
                            onFailed_count = 0;
                            sharedPreferenceHelper.setSharedPreferenceToken(token);
                            GioTVApp.fromTimeZone = response.body().getProfile().getDefault_timezone();
                            getAccountInfoHtml(token);
                        }

                    }
                }
            });
        } catch (Exception e) {
            if (!is_stop) {
                doNextTask(false);
            }
        }
    }

    /**
     * Series-category step of the user/password chain. It saves series categories with All and
     * Favorites added at the front, then moves on to live streams whatever the outcome.
     */
    private void getSeriesCategory() {
        sendProgress(30);
        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_series_categories( user, password).enqueue(new Callback<List<CategoryModel>>() {
                @Override
                public void onFailure(Call<List<CategoryModel>> call, Throwable t) {

                    getLiveStreams();
                }

                @Override
                public void onResponse(Call<List<CategoryModel>> call, Response<List<CategoryModel>> response) {

                    List<CategoryModel> categoryModels = response.body();
                    if (categoryModels == null) {
                        categoryModels = new ArrayList<>();
                    }
                    categoryModels.add(0, new CategoryModel(Constants.all_id, Constants.ALL));
                    categoryModels.add(1, new CategoryModel(Constants.fav_id, Constants.Favorites));
                    sharedPreferenceHelper.setSharedPreferenceSeriesCategory(categoryModels);
                    getLiveStreams();
                }
            });
        } catch (Exception e) {
            getLiveStreams();
        }
    }

    /**
     * Last step of the M3U chain. It saves series categories built the same way as the other
     * category passes, stamps the load time in seconds and reports success. This stamp is what
     * lets the next run's day check treat all three caches as fresh.
     */
    private void getSeriesCategoryModels(List<SeriesModel> models) {

        categoryHashMap = new HashMap<>();
        for (SeriesModel series : models) {
            addSeriesToCategory(series);
        }

        Set<String> keys = categoryHashMap.keySet();
        Set<String> set = new TreeSet<>(keys);

        int index = 0;
        List<CategoryModel> categoryModels = new ArrayList<>();
        categoryModels.add(new CategoryModel(Constants.all_id, Constants.ALL));
        categoryModels.add(new CategoryModel(Constants.fav_id, Constants.Favorites));
        for (String k : set) {
            categoryModels.add(new CategoryModel(String.valueOf(index++), k));
        }

        sharedPreferenceHelper.setSharedPreferenceSeriesCategory(categoryModels);
        sharedPreferenceHelper.setSharedPreferenceLastPlaylistDate(user_id, new Date().getTime() / 1000);
        doNextTask(true);
    }

    /**
     * Builds one series per distinct series name from the episodes, taking its category and icon
     * from the first episode in that group. It replaces all stored series, marks favourites again
     * and then builds series categories. An empty episode list stores no series, and only All and
     * Favorites are saved as categories.
     */
    private void getSeriesFromEpisodes(List<EpisodeModel> episodeModelList) {
        sendProgress(90);

        List<String> favorite_series = sharedPreferenceHelper.getSharedPreferenceFavoriteSeries();

        episodeModelHashMap = new HashMap<>();
        for (EpisodeModel model : episodeModelList) {
            addEpisodeToSeries(model);
        }

        Set<String> keys = new TreeSet<>(episodeModelHashMap.keySet());

        List<SeriesModel> models = new ArrayList<>();

        for (String key : keys) {
            if(key == null){
                continue;
            }
            List<EpisodeModel> list = episodeModelHashMap.get(key);
            // Every group was created by adding at least one episode, so these checks always pass
            // for keys built by addEpisodeToSeries.
            if (list != null) {
                if (list.size() > 0) {
                    SeriesModel model = new SeriesModel();
                    model.setName(key);
                    model.setCategory_name(list.get(0).getCategory_name());
                    model.setStream_icon(list.get(0).getStream_icon());
                    models.add(model);
                }
            }
        }

        realm.executeTransaction(realm -> {
            realm.where(SeriesModel.class).findAll().deleteAllFromRealm();
            realm.insertOrUpdate(models);
        });

        if (favorite_series.size() > 0) {
            for (String name : favorite_series) {
                realm.executeTransaction(realm -> {
                    SeriesModel seriesModel = realm.where(SeriesModel.class).equalTo("name", name).findFirst();
                    if (seriesModel != null) {
                        seriesModel.setIs_favorite(true);
                    }
                });
            }
        }

        getSeriesCategoryModels(models);
    }

    /**
     * Portal step after VOD genres. It clears the series categories, fetches series genres, saves
     * them with Favorites inserted at index 1, and then fetches account info whether or not any
     * genres arrived.
     */
    private void getSeriesGenre(String token) {

        sendProgress(70);
        sharedPreferenceHelper.setSharedPreferenceSeriesCategory(new ArrayList<>());
        try {
            if (seriesGenreModelResponseCall != null) {
                seriesGenreModelResponseCall.cancel();
            }
            seriesGenreModelResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_series_genre(
                    "Bearer " + token,
                    refer,
                    cookie);
            seriesGenreModelResponseCall.enqueue(new Callback<GenreModelResponse>() {
                @Override
                public void onFailure(Call<GenreModelResponse> call, Throwable t) {

                    if (!is_stop) {
                        if (onFailed_count < 5) {
                            onFailed_count++;
                            getSeriesGenre(token);
                        } else {
                            onFailed_count = 0;
                            getAccountInfo(token);
                        }
                    }
                }

                @Override
                public void onResponse(Call<GenreModelResponse> call, Response<GenreModelResponse> response) {

                    onFailed_count = 0;
                    if (!(response.body() == null || response.body().toString().isEmpty() || response.body().getGenreModels() == null || response.body().getGenreModels().size() == 0)) {
                        List<GenreModel> genreModels = response.body().getGenreModels();

                        List<CategoryModel> categoryModels = new ArrayList<>();
                        for (int i = 0; i < genreModels.size(); i++) {
                            categoryModels.add(new CategoryModel(genreModels.get(i).getId(), genreModels.get(i).getTitle()));
                        }

                        // No All entry is added here, so the first server genre stays at index 0
                        // and Favorites comes second. The size check above guarantees at least one
                        // genre, so index 1 is valid.
                        categoryModels.add(1, new CategoryModel(Constants.fav_id, Constants.Favorites));

                        sharedPreferenceHelper.setSharedPreferenceSeriesCategory(categoryModels);
                    }

                    getAccountInfo(token);
                }
            });
        } catch (Exception e) {
            // An exception before the request is enqueued ends the chain as a success without
            // fetching account info.
            if (!is_stop) {
                doNextTask(true);
            }
        }
    }

    /**
     * Last step of the user/password chain. On a reload it replaces the stored series, marks
     * favourites again and stamps the load time. Every path ends in doNextTask(true), so a failed
     * series fetch still counts as success.
     */
    private void getSeriesStreams() {
        sendProgress(80);
        RealmResults<SeriesModel> seriesModels = RealmController.with().getSeriesModelsByCategory(new CategoryModel(Constants.all_id, Constants.ALL), "", sharedPreferenceHelper.getSharedPreferenceIsM3U(), 0);

        if (is_edit || seriesModels.size() == 0 || !simpleDateFormat.format(new Date()).equals(Utils.getDate("yyyy-MM-dd", sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate(user_id)))) {
            List<String> favorite_series = sharedPreferenceHelper.getSharedPreferenceFavoriteSeries();
            try {
                RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_series( user, password).enqueue(new Callback<List<SeriesModel>>() {
                    @Override
                    public void onFailure(Call<List<SeriesModel>> call, Throwable t) {
                        doNextTask(true);
                    }

                    @Override
                    public void onResponse(Call<List<SeriesModel>> call, Response<List<SeriesModel>> response) {

                        if (response.body() != null) {
                            realm.executeTransaction(realm -> {
                                realm.where(SeriesModel.class).findAll().deleteAllFromRealm();
                                realm.insertOrUpdate(response.body());
                            });
                            if (favorite_series.size() > 0) {
                                for (String name : favorite_series) {
                                    realm.executeTransaction(realm -> {
                                        SeriesModel seriesModel = realm.where(SeriesModel.class).equalTo("name", name).findFirst();
                                        if (seriesModel != null) {
                                            seriesModel.setIs_favorite(true);
                                        }
                                    });
                                }
                            }
                            sharedPreferenceHelper.setSharedPreferenceLastPlaylistDate(user_id, new Date().getTime() / 1000);
                        }
                        doNextTask(true);
                    }
                });
            } catch (Exception e) {
                doNextTask(true);
            }
        } else {
            doNextTask(true);
        }
    }

    /**
     * Starts the MAC portal login. It builds the referer and cookie from the host URL, the MAC
     * address and the app time zone, then asks for a token. A failure or a missing token falls
     * back to getTokenHtml. A returned token records the plain portal type and moves on to
     * getProfile.
     */
    private void getToken(String mac_address) {
        // These fields are reused by every later portal call in this chain, so they have to be set
        // before the first request.
        refer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";
        cookie = "mac=" + mac_address + ";stb_lang=en;timezone=" + GioTVApp.time_zone;
        try {
            if (tokenInfoResponseCall != null) {
                tokenInfoResponseCall.cancel();
            }

            tokenInfoResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_token_info(
                    refer,
                    cookie);
            tokenInfoResponseCall.enqueue(new Callback<TokenInfoResponse>() {
                @Override
                public void onFailure(Call<TokenInfoResponse> call, Throwable t) {

                    if (!is_stop) {
                        getTokenHtml(mac_address);
                    }
                }

                @Override
                public void onResponse(Call<TokenInfoResponse> call, Response<TokenInfoResponse> response) {

                    if (response.body() == null || response.body().getTokenModel() == null || response.body().getTokenModel().getToken() == null || response.body().toString().isEmpty()) {
                        if (!is_stop) {
                            getTokenHtml(mac_address);
                        }
                    } else {
                        // The stored portal type decides which chain getLiveData runs later.
                        sharedPreferenceHelper.setSharedPReferenceIsStalkerHtml(false);
                        if (!is_stop) {
                            getProfile(response.body().getTokenModel().getToken());
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (!is_stop) {
                getTokenHtml(mac_address);
            }
        }
    }

    /**
     * Fallback login against the stalker_portal path, using its own referer. There is no further
     * fallback, so any failure here ends the login with doNextTask(false).
     */
    private void getTokenHtml(String mac_address) {

        refer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
        cookie = "mac=" + mac_address + ";stb_lang=en;timezone=" + GioTVApp.time_zone;
        try {
            if (tokenInfoResponseCallHtml != null) {
                tokenInfoResponseCallHtml.cancel();
            }
            tokenInfoResponseCallHtml = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_token_info_html(
                    refer,
                    cookie);
            tokenInfoResponseCallHtml.enqueue(new Callback<TokenInfoResponse>() {
                @Override
                public void onFailure(Call<TokenInfoResponse> call, Throwable t) {

                    if (!is_stop) {
                        doNextTask(false);
                    }
                }

                @Override
                public void onResponse(Call<TokenInfoResponse> call, Response<TokenInfoResponse> response) {

                    if (response.body() == null || response.body().getTokenModel() == null || response.body().getTokenModel().getToken() == null || response.body().toString().isEmpty()) {
                        if (!is_stop) {
                            doNextTask(false);
                        }
                    } else {
                        // Records the Html portal type only after this endpoint returns a token.
                        sharedPreferenceHelper.setSharedPReferenceIsStalkerHtml(true);
                        if (!is_stop) {
                            getProfileHtml(response.body().getTokenModel().getToken());
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (!is_stop) {
                doNextTask(false);
            }
        }
    }

    /**
     * VOD-category step of the user/password chain. It saves VOD categories with All and Favorites
     * added at the front and records an adult VOD category id using the same three keywords as
     * getLiveCategory. It continues to series categories whatever the outcome.
     */
    private void getVodCategory() {
        sendProgress(20);
        try {
            RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_vod_categories( user, password).enqueue(new Callback<List<CategoryModel>>() {
                @Override
                public void onFailure(Call<List<CategoryModel>> call, Throwable t) {
                    getSeriesCategory();
                }

                @Override
                public void onResponse(Call<List<CategoryModel>> call, Response<List<CategoryModel>> response) {

                    List<CategoryModel> categoryModels = response.body();
                    if (categoryModels == null) {
                        categoryModels = new ArrayList<>();
                    }
                    categoryModels.add(0, new CategoryModel(Constants.all_id, Constants.ALL));
                    categoryModels.add(1, new CategoryModel(Constants.fav_id, Constants.Favorites));
                    sharedPreferenceHelper.setSharedPreferenceVodCategory(categoryModels);
                    for (CategoryModel model : categoryModels) {
                        String name = model.getName().toLowerCase();
                        if (name.contains("adult") || name.contains("xxx") || name.contains("porn")) {
                            Constants.xxx_vod_category_id = model.getId();
                        }
                    }
                    getSeriesCategory();
                }
            });
        } catch (Exception e) {
            getSeriesCategory();
        }
    }

    /**
     * Clears the VOD categories, fetches VOD genres and saves them with each one marked is_show
     * and Favorites inserted at index 1. It records an adult VOD genre id and then continues with
     * series genres whatever the outcome.
     */
    private void getVodGenre(String token) {

        sendProgress(60);
        sharedPreferenceHelper.setSharedPreferenceVodCategory(new ArrayList<>());
        try {
            if (vodGenreModelResponseCall != null) {
                vodGenreModelResponseCall.cancel();
            }
            vodGenreModelResponseCall = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_vod_genre(
                    "Bearer " + token,
                    refer,
                    cookie);
            vodGenreModelResponseCall.enqueue(new Callback<GenreModelResponse>() {
                @Override
                public void onFailure(Call<GenreModelResponse> call, Throwable t) {

                    if (!is_stop) {
                        if (onFailed_count < 5) {
                            onFailed_count++;
                            getVodGenre(token);
                        } else {
                            onFailed_count = 0;
                            getSeriesGenre(token);
                        }
                    }
                    // Runs on every failure, including the retries.
                    Log.e("error", "onFailure");
                }

                @Override
                public void onResponse(Call<GenreModelResponse> call, Response<GenreModelResponse> response) {

                    onFailed_count = 0;
                    if (!(response.body() == null || response.body().toString().isEmpty() || response.body().getGenreModels() == null || response.body().getGenreModels().size() == 0)) {
                        List<GenreModel> genreModels = response.body().getGenreModels();

                        List<CategoryModel> categoryModels = new ArrayList<>();
                        for (int i = 0; i < genreModels.size(); i++) {
                            CategoryModel categoryModel = new CategoryModel(genreModels.get(i).getId(), genreModels.get(i).getTitle());
                            if (genreModels.get(i).getTitle().toLowerCase().contains("xxx") || genreModels.get(i).getTitle().toLowerCase().contains("adult")) {
                                Constants.xxx_vod_category_id = genreModels.get(i).getId();
                            }
                            categoryModel.setIs_show(true);
                            categoryModels.add(categoryModel);
                        }

                        categoryModels.add(1, new CategoryModel(Constants.fav_id, Constants.Favorites));

                        sharedPreferenceHelper.setSharedPreferenceVodCategory(categoryModels);
                    }

                    if (!is_stop) {
                        getSeriesGenre(token);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("error", "Exception");
            if (!is_stop) {
                getSeriesGenre(token);
            }
        }
    }

    /**
     * Html-portal twin of getVodGenre. This chain has no series-genre step, so it goes straight to
     * getAccountInfoHtml.
     */
    private void getVodGenreHtml(String token) {

        sendProgress(60);
        sharedPreferenceHelper.setSharedPreferenceVodCategory(new ArrayList<>());
        try {
            if (vodGenreModelResponseCallHtml != null) {
                vodGenreModelResponseCallHtml.cancel();
            }
            vodGenreModelResponseCallHtml = RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_vod_genre_html(
                    "Bearer " + token,
                    refer,
                    cookie);
            vodGenreModelResponseCallHtml.enqueue(new Callback<GenreModelResponse>() {
                @Override
                public void onFailure(Call<GenreModelResponse> call, Throwable t) {

                    if (!is_stop) {
                        if (onFailed_count < 5) {
                            onFailed_count++;
                            getVodGenreHtml(token);
                        } else {
                            onFailed_count = 0;
                            getAccountInfoHtml(token);
                        }
                    }
                }

                @Override
                public void onResponse(Call<GenreModelResponse> call, Response<GenreModelResponse> response) {

                    onFailed_count = 0;
                    if (!(response.body() == null || response.body().toString().isEmpty() || response.body().getGenreModels() == null || response.body().getGenreModels().size() == 0)) {
                        List<GenreModel> genreModels = response.body().getGenreModels();

                        List<CategoryModel> categoryModels = new ArrayList<>();
                        for (int i = 0; i < genreModels.size(); i++) {
                            CategoryModel categoryModel = new CategoryModel(genreModels.get(i).getId(), genreModels.get(i).getTitle());
                            if (genreModels.get(i).getTitle().toLowerCase().contains("xxx") || genreModels.get(i).getTitle().toLowerCase().contains("adult")) {
                                Constants.xxx_vod_category_id = genreModels.get(i).getId();
                            }
                            categoryModel.setIs_show(true);
                            categoryModels.add(categoryModel);
                        }
                        categoryModels.add(1, new CategoryModel(Constants.fav_id, Constants.Favorites));
                        sharedPreferenceHelper.setSharedPreferenceVodCategory(categoryModels);
                    }
                    getAccountInfoHtml(token);
                }
            });
        } catch (Exception e) {
            if (!is_stop) {
                getAccountInfoHtml(token);
            }
        }
    }

    /**
     * VOD step of the user/password chain, following the same pattern as getLiveStreams but for
     * movies. It then continues with series streams.
     */
    private void getVodStreams() {
        sendProgress(60);
        RealmResults<MovieModel> movieModels = RealmController.with().getMovieModelsByCategory(new CategoryModel(Constants.all_id, Constants.ALL), "", sharedPreferenceHelper.getSharedPreferenceIsM3U(), 0);
        if (is_edit || movieModels.size() == 0 || !simpleDateFormat.format(new Date()).equals(Utils.getDate("yyyy-MM-dd", sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate(user_id)))) {

            List<String> vod_favorites = sharedPreferenceHelper.getSharedPreferenceFavoriteMovies();
            try {
                RetroClass.getAPIService(sharedPreferenceHelper.getSharedPreferenceHostUrl()).get_vod_streams( user, password).enqueue(new Callback<List<MovieModel>>() {
                    @Override
                    public void onFailure(Call<List<MovieModel>> call, Throwable t) {

                        getSeriesStreams();
                    }

                    @Override
                    public void onResponse(Call<List<MovieModel>> call, Response<List<MovieModel>> response) {

                        if (response.body() != null) {
                            realm.executeTransaction(realm -> {
                                realm.where(MovieModel.class).findAll().deleteAllFromRealm();
                                realm.insertOrUpdate(response.body());
                            });
                            if (vod_favorites.size() > 0) {
                                for (String name : vod_favorites) {
                                    realm.executeTransaction(realm -> {
                                        MovieModel movieModel = realm.where(MovieModel.class).equalTo("name", name).findFirst();
                                        if (movieModel != null) {
                                            movieModel.setIs_favorite(true);
                                        }
                                    });
                                }
                            }
                        }
                        getSeriesStreams();
                    }
                });
            } catch (Exception e) {
                getSeriesStreams();
            }
        } else {
            getSeriesStreams();
        }
    }

    /**
     * Splits the M3U items by getMediaType into live, movie and series lists and hands them to the
     * app object. Items without a URL are dropped. getMediaType returns only -1, 0, 1 or 2, so the
     * final else branch receives only series.
     */
    private void prepareData(List<M3UItem> m3uItemList) {
        List<M3UItem> liveItems = new ArrayList<>();
        List<M3UItem> movieItems = new ArrayList<>();
        List<M3UItem> seriesItems = new ArrayList<>();

        for (M3UItem item : m3uItemList) {
            int type = getMediaType(item);

            if(type == -1){
                continue;
            }

            if (type == 0) {
                liveItems.add(item);
            } else if (type == 1) {
                movieItems.add(item);
            } else {
                seriesItems.add(item);
            }
        }

        app.setM3UChannelsItems(liveItems);
        app.setM3UVideosItems(movieItems);
        app.setM3USeriesItems(seriesItems);
    }

    /**
     * Checks a playlist file synchronously with Utils.checkFileContainUrl. On a user switch it
     * first clears cached channels, movies and series and all three category lists, and sets
     * is_edit. Success then writes the Realm file and reports true; failure shows a toast and
     * reports false.
     */
    public void checkFileUrl(String user_id, String url){
        this.user_id = user_id;

        // The comparison ignores case, so user ids that differ only in case count as the same user
        // and skip the reset.
        if (!sharedPreferenceHelper.getSharedPreferenceUserId().equalsIgnoreCase(user_id)) {
            is_edit = true;
            sharedPreferenceHelper.setSharedPreferenceIsDataLoaded(false);
            sharedPreferenceHelper.setSharedPreferenceUserId(user_id);
            realm.executeTransaction(realm -> {
                realm.where(EPGChannel.class).findAll().deleteAllFromRealm();
                realm.where(MovieModel.class).findAll().deleteAllFromRealm();
                realm.where(SeriesModel.class).findAll().deleteAllFromRealm();
            });

            sharedPreferenceHelper.setSharedPreferenceLiveCategory(new ArrayList<>());
            sharedPreferenceHelper.setSharedPreferenceVodCategory(new ArrayList<>());
            sharedPreferenceHelper.setSharedPreferenceSeriesCategory(new ArrayList<>());
        }

        if(!is_stop){
            boolean isSuccess = Utils.checkFileContainUrl(url);
            if(isSuccess){
                RealmController.with().saveToFile();
                doNextTask(true);
            }else {
                Toast.makeText(getApplicationContext(), "This playlist is not working. Please try other url.", Toast.LENGTH_SHORT).show();
                doNextTask(false);
            }
        }
    }

    /**
     * Applies the same user-switch reset as checkFileUrl, then checks the URL by downloading it in
     * fetchM3UItems.
     */
    public void checkM3UUrl(String user_id, String url) {
        this.user_id = user_id;

        if (!sharedPreferenceHelper.getSharedPreferenceUserId().equalsIgnoreCase(user_id)) {
            is_edit = true;
            sharedPreferenceHelper.setSharedPreferenceIsDataLoaded(false);
            sharedPreferenceHelper.setSharedPreferenceUserId(user_id);
            realm.executeTransaction(realm -> {
                realm.where(EPGChannel.class).findAll().deleteAllFromRealm();
                realm.where(MovieModel.class).findAll().deleteAllFromRealm();
                realm.where(SeriesModel.class).findAll().deleteAllFromRealm();
            });

            sharedPreferenceHelper.setSharedPreferenceLiveCategory(new ArrayList<>());
            sharedPreferenceHelper.setSharedPreferenceVodCategory(new ArrayList<>());
            sharedPreferenceHelper.setSharedPreferenceSeriesCategory(new ArrayList<>());
        }

        if(!is_stop){
            fetchM3UItems(url);
        }
    }

    /**
     * Empty hook that each chain calls with its outcome. A subclass overrides it to act on the
     * result.
     */
    protected void doNextTask(boolean success) {
    }

    /**
     * Starts the portal data chain with the saved token. It picks the Html or plain endpoints from
     * the flag stored at login and rebuilds the referer and cookie from saved values, so it works
     * without a login in this activity instance.
     */
    public void getLiveData(String user_id) {
        this.user_id = user_id;
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {

            refer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/stalker_portal/c/index.html";
            cookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + GioTVApp.time_zone;

            getLiveGenreHtml(sharedPreferenceHelper.getSharedPreferenceToken());
        } else {

            refer = sharedPreferenceHelper.getSharedPreferenceHostUrl() + "/c/";
            cookie = "mac=" + sharedPreferenceHelper.getSharedPreferenceMacAddress() + ";stb_lang=en;timezone=" + GioTVApp.time_zone;
            getLiveGenre(sharedPreferenceHelper.getSharedPreferenceToken());
        }
    }

    /**
     * Starts the M3U data chain. It downloads and parses the playlist; on a non-empty result it
     * splits the items and runs the channel, movie, episode and series steps, each calling the
     * next. An empty result, an error or no network shows a toast and reports false.
     */
    public void getM3UData(String user_id, String url) {

        this.user_id = user_id;
        if(fetchM3uItemsTask != null && !fetchM3uItemsTask.isComplete()){
            fetchM3uItemsTask.abort();
        }

        fetchM3uItemsTask = new FetchM3uItemsTask(url, null);
        fetchM3uItemsTask.setOnCompleteListener(m3UItemList -> {
            if(m3UItemList.size() == 0){
                runOnUiThread(() -> {
                    doNextTask(false);
                    Toast.makeText(getApplicationContext(), "This playlist is not working. Please try other url.", Toast.LENGTH_SHORT).show();
                });
            }else {
                // Progress runs 10, 20, 30, 40, 60, 80 and 90 across the M3U steps before
                // doNextTask is called.
                sendProgress(10);
                prepareData(m3UItemList);
                getChannelModels();
            }
        });
        fetchM3uItemsTask.setOnGenericExceptionListener(exception -> {
            runOnUiThread(() -> {
                doNextTask(false);
                Toast.makeText(getApplicationContext(), "This playlist is not working. Please try other url.", Toast.LENGTH_SHORT).show();
            });
        });
        fetchM3uItemsTask.setOnNetworkUnavailableListener(exception -> {
            runOnUiThread(() -> {
                doNextTask(false);
                Toast.makeText(getApplicationContext(), "This playlist is not working. Please try other url.", Toast.LENGTH_SHORT).show();
            });
        });
        fetchM3uItemsTask.execute();
    }

    /**
     * Works like getM3UData but reads the playlist through FetchM3uItemsFileTask. It has its own
     * task field, so a URL load and a file load each abort only their own earlier run.
     */
    public void getM3UDataFromFile(String user_id, String url){
        this.user_id = user_id;
        if(fetchM3UItemsFileTask != null && !fetchM3UItemsFileTask.isComplete()){
            fetchM3UItemsFileTask.abort();
        }

        fetchM3UItemsFileTask = new FetchM3uItemsFileTask(url, null);
        fetchM3UItemsFileTask.setOnCompleteListener(new NetworkTask.OnCompleteListener<List<M3UItem>>() {
            @Override
            public void onComplete(List<M3UItem> m3UItemList) {
                if(m3UItemList.size() == 0){
                    runOnUiThread(() -> {
                        doNextTask(false);
                        Toast.makeText(getApplicationContext(), "This playlist is not working. Please try other url.", Toast.LENGTH_SHORT).show();
                    });
                }else {
                    sendProgress(10);
                    prepareData(m3UItemList);
                    getChannelModels();
                }
            }
        });
        fetchM3UItemsFileTask.setOnGenericExceptionListener(exception -> {
            runOnUiThread(() -> {
                doNextTask(false);
                Toast.makeText(getApplicationContext(), "This playlist is not working. Please try other url.", Toast.LENGTH_SHORT).show();
            });
        });
        fetchM3UItemsFileTask.setOnNetworkUnavailableListener(exception -> {
            runOnUiThread(() -> {
                doNextTask(false);
                Toast.makeText(getApplicationContext(), "This playlist is not working. Please try other url.", Toast.LENGTH_SHORT).show();
            });
        });
        fetchM3UItemsFileTask.execute();
    }

    /**
     * Starts the user/password data chain: live, VOD and series categories, then live, VOD and
     * series streams, ending in doNextTask(true). It does not apply the user-switch reset;
     * loginToXCPlaylist does that.
     */
    public void getXCPlaylistData(String user, String password, String user_id) {

        this.user = user;
        this.password = password;
        this.user_id = user_id;
        getLiveCategory();
    }

    /**
     * Stores the credentials, applies the user-switch reset and then checks the account through
     * authentication. It loads no content; getXCPlaylistData does that.
     */
    public void loginToXCPlaylist(String user_id, String user, String password) {

        this.user_id = user_id;
        this.user = user;
        this.password = password;
        if (!sharedPreferenceHelper.getSharedPreferenceUserId().equalsIgnoreCase(user_id)) {

            is_edit = true;
            sharedPreferenceHelper.setSharedPreferenceIsDataLoaded(false);
            sharedPreferenceHelper.setSharedPreferenceUserId(user_id);
            realm.executeTransaction(realm -> {
                realm.where(EPGChannel.class).findAll().deleteAllFromRealm();
                realm.where(MovieModel.class).findAll().deleteAllFromRealm();
                realm.where(SeriesModel.class).findAll().deleteAllFromRealm();
            });

            sharedPreferenceHelper.setSharedPreferenceLiveCategory(new ArrayList<>());
            sharedPreferenceHelper.setSharedPreferenceVodCategory(new ArrayList<>());
            sharedPreferenceHelper.setSharedPreferenceSeriesCategory(new ArrayList<>());
        }

        if (!is_stop) {
            authentication();
        }
    }

    /**
     * The user-switch reset here clears only cached channels, not movies or series. It then starts
     * the token, profile and account login.
     */
    public void mac_login(String user_id, String mac_address) {
        this.user_id = user_id;
        if (!sharedPreferenceHelper.getSharedPreferenceUserId().equalsIgnoreCase(user_id)) {
            is_edit = true;
            sharedPreferenceHelper.setSharedPreferenceIsDataLoaded(false);
            sharedPreferenceHelper.setSharedPreferenceUserId(user_id);
            sharedPreferenceHelper.setSharedPreferenceLiveCategory(new ArrayList<>());
            sharedPreferenceHelper.setSharedPreferenceVodCategory(new ArrayList<>());
            sharedPreferenceHelper.setSharedPreferenceSeriesCategory(new ArrayList<>());
            realm.executeTransaction(realm -> realm.where(EPGChannel.class).findAll().deleteAllFromRealm());
        }

        if (!is_stop) {
            getToken(mac_address);
        }
    }

    /**
     * Sets up the preference helper and the Realm instance that every loader uses, so loaders can
     * run only after this method. The configuration names the file, uses schema version 1 and
     * deletes the file instead of migrating when the schema no longer matches. It allows writes on
     * the UI thread, where Retrofit delivers callbacks on Android and where this class runs its
     * transactions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        current_model = RealmController.with().getLastPlayListModel();

        Realm.init(this);
        RealmConfiguration config =
                new RealmConfiguration.Builder()
                        .name("GioTV.realm")
                        .schemaVersion(1)
                        .deleteRealmIfMigrationNeeded()
                        .allowWritesOnUiThread(true)
                        .build();
        Realm.setDefaultConfiguration(config);
        realm = Realm.getInstance(config);
    }

    /**
     * Empty hook given a rough percentage at each step. The plain portal data chain sends 20, 30,
     * 50 for each adult page, 60, 70 and 90.
     */
    protected void sendProgress(int progress){
    }
}
