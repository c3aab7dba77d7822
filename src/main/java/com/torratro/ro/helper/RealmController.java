/*
 * Wraps one Realm database holding playlists, live channels, EPG programme entries, movies, series
 * and episodes, and runs transactions and queries on it. Callers get the shared object through
 * with(), which initialises Realm and opens the database on the first call; every method then
 * works on that one Realm handle. Playlists are also kept in a JSON text file: saveToFile writes
 * the stored playlists to it, and getPlaylistModelsFromDevice reads it back through ReadFile and
 * replaces the stored playlists. Season lists are built in memory by grouping a series' episodes
 * by season name in a static map that getSeasonFromEpisodes and addEpisodeToSeason share.
 */
package com.torratro.ro.helper;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torratro.ro.apps.Constants;
import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.models.CategoryModel;
import com.torratro.ro.models.EPGChannel;
import com.torratro.ro.models.EPGModel;
import com.torratro.ro.models.EpisodeModel;
import com.torratro.ro.models.MovieModel;
import com.torratro.ro.models.PlayListModel;
import com.torratro.ro.models.PlayListNonRealmModel;
import com.torratro.ro.models.SeasonModel;
import com.torratro.ro.models.SeriesModel;
import com.torratro.ro.utils.Utils;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class RealmController {

    /**
     * Folder for the playlist file below Android Q. It is computed once when the class loads, so
     * the application instance must already exist at that point.
     */
    static final String path = Utils.getDefaultAssetsPath(GioTVApp.getInstance()).getPath();
    static final String TAG = RealmController.class.getName();
    public static RealmController instance;
    /**
     * File name of the playlist JSON. ReadFile and saveToFile both use it, so they address the
     * same file.
     */
    public static String play_list = "device_log.txt";
    /**
     * Scratch map from season name to that season's episodes. getSeasonFromEpisodes replaces it on
     * every call and addEpisodeToSeason fills it, so it only holds the most recently grouped
     * series.
     */
    private static HashMap<String, List<EpisodeModel>> episodeModelHashMap;
    Realm realm;
    RealmConfiguration realmConfiguration;

    public RealmController() {
        // Opens the Realm file GioTV.realm at schema version 1. A schema change deletes the stored
        // data instead of migrating it. Writes on the UI thread are allowed because the
        // executeTransaction calls below run synchronously on the caller's thread.
        realmConfiguration = new RealmConfiguration.Builder().name("GioTV.realm").schemaVersion(1).deleteRealmIfMigrationNeeded().allowWritesOnUiThread(true).build();
        realm = Realm.getInstance(realmConfiguration);
    }

    /**
     * Reads the whole playlist file into one string, adding the system line separator after each
     * line. On Android Q and later the file is in the app's external files directory, otherwise
     * under path, the same choice saveToFile makes. If the file does not exist, the error is
     * logged and the initial empty string is returned, which getOriginalPlaylistModel treats as no
     * playlists.
     */
    private String ReadFile() {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        String line = "";
        try {
            File folder = new File(path);
            File file;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = new File(GioTVApp.getInstance().getExternalFilesDir(null), play_list);
            } else {
                file = new File(folder.getPath() + File.separator + play_list);
            }
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line + System.getProperty("line.separator"));
            }
            fis.close();
            line = sb.toString();
            bufferedReader.close();
        } catch (FileNotFoundException fileNotFound) {
            Log.e(TAG, fileNotFound.getMessage());
        } catch (IOException ioException) {
            Log.e(TAG, ioException.getMessage());
        }
        return line;
    }

    /**
     * Appends the episode to the list stored under its season name, creating the list for the
     * first episode of that season. Episodes keep their input order within a season. The map must
     * first have been created by getSeasonFromEpisodes.
     */
    private static void addEpisodeToSeason(EpisodeModel mEpisode) {
        String relatedSeasonName = mEpisode.getSeason_name();
        List<EpisodeModel> seasonEpisodeList = episodeModelHashMap.get(relatedSeasonName);
        if (seasonEpisodeList == null) {
            seasonEpisodeList = new ArrayList<>();
        }
        seasonEpisodeList.add(mEpisode);
        episodeModelHashMap.put(relatedSeasonName, seasonEpisodeList);
    }

    /**
     * Parses the file content with Gson as a JSON array of PlayListModel. Empty content returns an
     * empty list without parsing.
     */
    private List<PlayListModel> getOriginalPlaylistModel() {
        Gson gson = new Gson();
        String line = ReadFile();
        if (line.equalsIgnoreCase("")) {
            return new ArrayList<>();
        } else {
            return gson.fromJson(line, new TypeToken<List<PlayListModel>>() {
            }.getType());
        }
    }

    /**
     * Groups episodes into seasons. Each episode is filed under its season name, then the names
     * are walked in TreeSet order, which is plain string order: "Season 10" comes before "Season
     * 2", because '1' sorts before '2'. Each season takes its category name from its first
     * episode. Example: episodes in seasons S2, S1, S2 give S1 with one episode, then S2 with two
     * episodes in input order.
     */
    private List<SeasonModel> getSeasonFromEpisodes(List<EpisodeModel> mEpisodeList) {
        episodeModelHashMap = new HashMap<>();
        for (EpisodeModel mEpisode : mEpisodeList) {
            addEpisodeToSeason(mEpisode);
        }
        TreeSet<String> seasonNames = new TreeSet<>(episodeModelHashMap.keySet());
        List<SeasonModel> mSeasonModels = new ArrayList<>();

        for (String seasonName : seasonNames) {
            List<EpisodeModel> episodeList = episodeModelHashMap.get(seasonName);
            if (episodeList != null && episodeList.size() > 0) {
                SeasonModel mSeasonModel = new SeasonModel();
                mSeasonModel.setName(seasonName);
                mSeasonModel.setCategory_name(episodeList.get(0).getCategory_name());
                mSeasonModel.setEpisodeModels(episodeList);
                mSeasonModels.add(mSeasonModel);
            }
        }
        return mSeasonModels;
    }


    /**
     * Returns the shared controller. The first call initialises Realm with the application context
     * and opens the database; later calls reuse that instance and its Realm handle. Realm
     * instances are bound to the thread that opened them, so the handle belongs to the thread that
     * made the first call.
     */
    public static RealmController with() {
        if (instance == null) {
            Realm.init(GioTVApp.getInstance());
            instance = new RealmController();
        }
        return instance;
    }

    /**
     * Stores the playlist in a synchronous transaction. insertOrUpdate overwrites a stored object
     * that has the same primary key instead of adding a second one.
     */
    public void addModelToRealm(PlayListModel model) {
        realm.executeTransaction(realm -> {
            realm.insertOrUpdate(model);
        });
    }

    /**
     * Sets the favourite flag of the first channel with this exact name, in a background
     * transaction. The listener runs only after the transaction succeeds. If no channel matches,
     * nothing changes but the listener still fires.
     */
    public void addToFavChannels(String name, boolean isFav, RealmChangeItemListener itemChangeListener) {
        realm.executeTransactionAsync(realm -> {
            EPGChannel epgChannel = realm.where(EPGChannel.class).equalTo("name", name).findFirst();
            if (epgChannel != null) {
                epgChannel.setIs_favorite(isFav);
            }
        }, () -> itemChangeListener.onItemChanged());
    }

    /**
     * Same pattern as addToFavChannels, applied to the first movie with this exact name.
     */
    public void addToFavMovie(String name, boolean isFav, RealmChangeItemListener itemChangeListener) {
        realm.executeTransactionAsync(realm -> {
            MovieModel movieModel = realm.where(MovieModel.class).equalTo("name", name).findFirst();
            if (movieModel != null) {
                movieModel.setIs_favorite(isFav);
            }
        }, () -> itemChangeListener.onItemChanged());
    }

    /**
     * Same pattern as addToFavChannels, applied to the first series with this exact name.
     */
    public void addToFavSeries(String name, boolean isFav, RealmChangeItemListener itemChangeListener) {
        realm.executeTransactionAsync(realm -> {
            SeriesModel mSeriesModel = realm.where(SeriesModel.class).equalTo("name", name).findFirst();
            if (mSeriesModel != null) {
                mSeriesModel.setIs_favorite(isFav);
            }
        }, () -> itemChangeListener.onItemChanged());

    }

    /**
     * Sets the last flag on each stored playlist whose name equals lastModel's name ignoring case,
     * and clears it on all the others. Example: stored "Home" and "Work" with lastModel "work"
     * leaves Home false and Work true.
     */
    public void checkLastModelInRealm(PlayListModel lastModel) {
        realm.executeTransaction(realm -> {
            List<PlayListModel> models = realm.where(PlayListModel.class).findAll();
            for (PlayListModel model : models) {
                model.setIs_last(model.getName().equalsIgnoreCase(lastModel.getName()));
            }
        });
    }

    public void deleteEpgModelsFromRealm() {
        realm.executeTransaction(realm -> {
            RealmResults<EPGModel> results = realm.where(EPGModel.class).findAll();
            //Delete all
            results.deleteAllFromRealm();
        });
    }

    /**
     * The model must be a managed object of this Realm, because deleteFromRealm only works on
     * managed objects, and it must be called inside the transaction.
     */
    public void deleteModelFromRealm(PlayListModel model) {
        realm.executeTransaction(realm -> {
            model.deleteFromRealm();
        });
    }

    /**
     * Empties the recent list by clearing is_selected on every selected channel. selected_time
     * keeps its old value; it only matters again once setRecentChannel sets the flag anew.
     */
    public void deleteRecentChannel() {
        realm.executeTransaction(realm -> {
            for (EPGChannel channel : realm.where(EPGChannel.class).equalTo("is_selected", true).findAll()) {
                channel.setIs_selected(false);
            }
        });
    }

    /**
     * Finds the playlist by its old name and copies name, domain, username, password, type and
     * last flag from newModel onto it. Other fields, such as expire_date, keep their stored
     * values. Nothing happens if no playlist has the old name.
     */
    public void editModelInRealm(String name, PlayListModel newModel) {
        realm.executeTransaction(realm -> {
            PlayListModel model = realm.where(PlayListModel.class).equalTo("name", name).findFirst();
            if (model != null) {
                model.setName(newModel.getName());
                model.setDomain(newModel.getDomain());
                model.setUsername(newModel.getUsername());
                model.setPassword(newModel.getPassword());
                model.setType(newModel.getType());
                model.setIs_last(newModel.isIs_last());
            }
        });
    }

    public EPGChannel getChannelByName(String name) {
        return realm.where(EPGChannel.class).equalTo("name", name).findFirst();
    }

    public EPGChannel getChannelByNumber(int number) {
        return realm.where(EPGChannel.class).equalTo("num", number).findFirst();
    }

    /**
     * True when at least one stored playlist has exactly this name. equalTo compares
     * case-sensitively here.
     */
    public boolean getCheckPlaylistName(String name) {
        List<PlayListModel> models = realm.where(PlayListModel.class).equalTo("name", name).findAll();
        return models.size() > 0;
    }

    /**
     * Returns the programme of this channel that ends earliest among those not yet ended. Example:
     * entries ending at 10:00, 11:00 and 12:00 with the clock at 10:30 yield the 11:00 entry.
     * Returns null when none remain.
     */
    public EPGModel getEpgModel(String epg_channel_id) {
        return realm.where(EPGModel.class).equalTo("epg_channel_id", epg_channel_id).sort("end_time").greaterThan("end_time", System.currentTimeMillis()).findFirst();
    }

    /**
     * Applies the same filter as getEpgModel but keeps up to four upcoming entries in end-time
     * order. The results are first copied into an ArrayList so subList can trim it; six matches
     * return the first four.
     */
    public List<EPGModel> getEpgModelsByChannel(String epg_channel_id) {
        RealmResults<EPGModel> epgModels = realm.where(EPGModel.class).equalTo("epg_channel_id", epg_channel_id).sort("end_time").greaterThan("end_time", System.currentTimeMillis()).findAll();
        List<EPGModel> mEPGModels = new ArrayList<>(epgModels);
        if (mEPGModels.size() > 4) {
            mEPGModels = mEPGModels.subList(0, 4);
        }
        return mEPGModels;
    }

    /**
     * Episodes that match both the series name and the season name exactly, copied into a plain
     * list.
     */
    public List<EpisodeModel> getEpisodesBySeason(String series_name, String season_name) {
        RealmResults<EpisodeModel> episodeModels = realm.where(EpisodeModel.class).equalTo("series_name", series_name).equalTo("season_name", season_name).findAll();
        return new ArrayList<>(episodeModels);
    }

    /**
     * Names of the favourite channels, in query result order.
     */
    public List<String> getFavChannelNames() {
        List<String> names = new ArrayList<>();
        List<EPGChannel> channels = realm.where(EPGChannel.class).equalTo("is_favorite", true).findAll();
        for (EPGChannel channel : channels) {
            names.add(channel.getName());
        }
        return names;
    }

    public List<String> getFavMovieNames() {
        List<String> names = new ArrayList<>();
        List<MovieModel> models = realm.where(MovieModel.class).equalTo("is_favorite", true).findAll();
        for (MovieModel model : models) {
            names.add(model.getName());
        }
        return names;
    }

    public List<String> getFavSeriesNames() {
        List<String> names = new ArrayList<>();
        List<SeriesModel> models = realm.where(SeriesModel.class).equalTo("is_favorite", true).findAll();
        for (SeriesModel model : models) {
            names.add(model.getName());
        }
        return names;
    }

    /**
     * Playlists whose is_stalker flag equals the argument, copied into a plain list.
     */
    public List<PlayListModel> getIndividualPlaylists(boolean isStalker) {
        List<PlayListModel> models = realm.where(PlayListModel.class).equalTo("is_stalker", isStalker).findAll();
        return new ArrayList<>(models);
    }

    /**
     * The playlist flagged as last, or null when none is flagged. If several are flagged, only the
     * first one found is returned.
     */
    public PlayListModel getLastPlayListModel() {
        return realm.where(PlayListModel.class).equalTo("is_last", true).findFirst();
    }

    /**
     * Catch-up channels are those with tv_archive equal to 1. For the all pseudo-category they are
     * taken from every category except Constants.xxx_category_id. For the favourites
     * pseudo-category only favourites are taken. Any other id filters on category_id.
     */
    public RealmResults<EPGChannel> getLiveCatchupChannelsByCategory(CategoryModel category) {
        if (category.getId().equalsIgnoreCase(Constants.all_id)) {
            return realm.where(EPGChannel.class).notEqualTo("category_id", Constants.xxx_category_id).equalTo("tv_archive", 1).findAll();
        } else if (category.getId().equalsIgnoreCase(Constants.fav_id)) {
            return realm.where(EPGChannel.class).equalTo("is_favorite", true).equalTo("tv_archive", 1).findAll();
        } else {
            return realm.where(EPGChannel.class).equalTo("category_id", category.getId()).equalTo("tv_archive", 1).findAll();
        }
    }

    public RealmResults<EPGChannel> getLiveChannelsByCategory(CategoryModel category, int sortPosition, String strSearch, boolean isMultiStream) {
        /*
         * sortPosition: 1 means by number, descending
         *        2 means by name, ascending
         *        3 means by name, descending
         *        otherwise by number, ascending
         * */
        if (category.getId().equalsIgnoreCase(Constants.recent_id)) {
            // The recent pseudo-category ignores sortPosition and strSearch and lists selected
            // channels, most recently selected first.
            return realm.where(EPGChannel.class).equalTo("is_selected", true).sort("selected_time", Sort.DESCENDING).findAll();
        } else if (category.getId().equalsIgnoreCase(Constants.all_id)) {
            if (sortPosition == 1) {
                // Search is a case-insensitive substring match on the channel name. The all
                // pseudo-category leaves out channels of Constants.xxx_category_id.
                return realm.where(EPGChannel.class).notEqualTo("category_id", Constants.xxx_category_id).contains("name", strSearch, Case.INSENSITIVE).sort("num", Sort.DESCENDING).findAll();
            } else if (sortPosition == 2) {
                return realm.where(EPGChannel.class).notEqualTo("category_id", Constants.xxx_category_id).contains("name", strSearch, Case.INSENSITIVE).sort("name", Sort.ASCENDING).findAll();
            } else if (sortPosition == 3) {
                return realm.where(EPGChannel.class).notEqualTo("category_id", Constants.xxx_category_id).contains("name", strSearch, Case.INSENSITIVE).sort("name", Sort.DESCENDING).findAll();
            } else {
                return realm.where(EPGChannel.class).notEqualTo("category_id", Constants.xxx_category_id).contains("name", strSearch, Case.INSENSITIVE).sort("num", Sort.ASCENDING).findAll();
            }
        } else if (category.getId().equalsIgnoreCase(Constants.fav_id)) {
            if (sortPosition == 1) {
                return realm.where(EPGChannel.class).equalTo("is_favorite", true).contains("name", strSearch, Case.INSENSITIVE).sort("num", Sort.DESCENDING).findAll();
            } else if (sortPosition == 2) {
                return realm.where(EPGChannel.class).equalTo("is_favorite", true).contains("name", strSearch, Case.INSENSITIVE).sort("name", Sort.ASCENDING).findAll();
            } else if (sortPosition == 3) {
                return realm.where(EPGChannel.class).equalTo("is_favorite", true).contains("name", strSearch, Case.INSENSITIVE).sort("name", Sort.DESCENDING).findAll();
            } else {
                return realm.where(EPGChannel.class).equalTo("is_favorite", true).contains("name", strSearch, Case.INSENSITIVE).sort("num", Sort.ASCENDING).findAll();
            }
        } else {
            // Multi-stream categories are matched on the channel's category_name; other categories
            // are matched on category_id.
            String field = isMultiStream ? "category_name" : "category_id";
            // Multi-stream category names may carry a prefix separated by "!@#%"
            String value = isMultiStream ? category.getName().contains("!@#%") ? category.getName().split("!@#%")[1] : category.getName() : category.getId();
            if (sortPosition == 1) {
                return realm.where(EPGChannel.class).equalTo(field, value).contains("name", strSearch, Case.INSENSITIVE).sort("num", Sort.DESCENDING).findAll();
            } else if (sortPosition == 2) {
                return realm.where(EPGChannel.class).equalTo(field, value).contains("name", strSearch, Case.INSENSITIVE).sort("name", Sort.ASCENDING).findAll();
            } else if (sortPosition == 3) {
                return realm.where(EPGChannel.class).equalTo(field, value).contains("name", strSearch, Case.INSENSITIVE).sort("name", Sort.DESCENDING).findAll();
            } else {
                return realm.where(EPGChannel.class).equalTo(field, value).contains("name", strSearch, Case.INSENSITIVE).sort("num", Sort.ASCENDING).findAll();
            }
        }

    }

    public MovieModel getMovieByName(String name) {
        return realm.where(MovieModel.class).equalTo("name", name).findFirst();
    }

    public RealmResults<MovieModel> getMovieModelsByCategory(CategoryModel category, String strSearch, boolean isMultiStream, int sortPosition) {
        /*
         * sortPosition: 1 means newest added first
         *        2 means by name, ascending
         *        3 means by name, descending
         *        otherwise by number, ascending
         * */
        String field = isMultiStream ? "category_name" : "category_id";
        // Computed for every category but used only by the per-category queries in the last
        // branch. Unlike live channels, the all branch here does not leave out any category.
        String value = isMultiStream ? category.getName().contains("!@#%") ? category.getName().split("!@#%")[1] : category.getName() : category.getId();
        if (category.getId().equalsIgnoreCase(Constants.all_id)) {
            if (sortPosition == 1) {
                return realm.where(MovieModel.class).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("added", Sort.DESCENDING).findAll();
            } else if (sortPosition == 2) {
                return realm.where(MovieModel.class).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("name", Sort.ASCENDING).findAll();
            } else if (sortPosition == 3) {
                return realm.where(MovieModel.class).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("name", Sort.DESCENDING).findAll();
            } else {
                return realm.where(MovieModel.class).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("num", Sort.ASCENDING).findAll();
            }
        } else if (category.getId().equalsIgnoreCase(Constants.fav_id)) {
            if (sortPosition == 1) {
                return realm.where(MovieModel.class).equalTo("is_favorite", true).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("added", Sort.DESCENDING).findAll();
            } else if (sortPosition == 2) {
                return realm.where(MovieModel.class).equalTo("is_favorite", true).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("name", Sort.ASCENDING).findAll();
            } else if (sortPosition == 3) {
                return realm.where(MovieModel.class).equalTo("is_favorite", true).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("name", Sort.DESCENDING).findAll();
            } else {
                return realm.where(MovieModel.class).equalTo("is_favorite", true).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("num", Sort.ASCENDING).findAll();
            }
        } else {
            if (sortPosition == 1) {
                return realm.where(MovieModel.class).equalTo(field, value).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("added", Sort.DESCENDING).findAll();
            } else if (sortPosition == 2) {
                return realm.where(MovieModel.class).equalTo(field, value).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("name", Sort.ASCENDING).findAll();
            } else if (sortPosition == 3) {
                return realm.where(MovieModel.class).equalTo(field, value).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("name", Sort.DESCENDING).findAll();
            } else {
                return realm.where(MovieModel.class).equalTo(field, value).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("num", Sort.ASCENDING).findAll();
            }
        }
    }

    /**
     * The list holds the same Realm objects, but later inserts or deletes do not change which
     * playlists it contains.
     */
    public List<PlayListModel> getPlaylistModels() {
        return new ArrayList<>(realm.where(PlayListModel.class).findAll());
    }

    /**
     * Replaces every stored playlist with those read from the file. The file is read and parsed
     * before the transaction, so an empty or missing file leaves no playlists stored. This is the
     * read-back counterpart of saveToFile.
     */
    public void getPlaylistModelsFromDevice() {
        List<PlayListModel> models = getOriginalPlaylistModel();
        realm.executeTransaction(realm -> {
            realm.where(PlayListModel.class).findAll().deleteAllFromRealm();
            realm.insertOrUpdate(models);
        });

    }

    /**
     * Loads every episode of the series by its name and groups them through getSeasonFromEpisodes.
     * Seasons come back in season-name string order.
     */
    public List<SeasonModel> getSeasonBySeries(SeriesModel model) {
        RealmResults<EpisodeModel> episodeModels = realm.where(EpisodeModel.class).equalTo("series_name", model.getName()).findAll();
        List<EpisodeModel> mEpisodeList = new ArrayList<>(episodeModels);
        return getSeasonFromEpisodes(mEpisodeList);
    }

    public SeriesModel getSeriesByName(String name) {
        return realm.where(SeriesModel.class).equalTo("name", name).findFirst();
    }

    public RealmResults<SeriesModel> getSeriesModelsByCategory(CategoryModel category, String strSearch, boolean isMultiStream, int sortPosition) {
        /*
         * sortPosition: 1 means last modified first
         *        2 means by name, ascending
         *        3 means by name, descending
         *        otherwise by number, ascending
         * */
        String field = isMultiStream ? "category_name" : "category_id";
        String value = isMultiStream ? category.getName().contains("!@#%") ? category.getName().split("!@#%")[1] : category.getName() : category.getId();
        if (category.getId().equalsIgnoreCase(Constants.all_id)) {
            if (sortPosition == 1) {
                // The order for sortPosition 1 is last_modified, newest first. The other positions
                // follow the comment above.
                return realm.where(SeriesModel.class).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("last_modified", Sort.DESCENDING).findAll();
            } else if (sortPosition == 2) {
                return realm.where(SeriesModel.class).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("name", Sort.ASCENDING).findAll();
            } else if (sortPosition == 3) {
                return realm.where(SeriesModel.class).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("name", Sort.DESCENDING).findAll();
            } else {
                return realm.where(SeriesModel.class).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("num", Sort.ASCENDING).findAll();
            }
        } else if (category.getId().equalsIgnoreCase(Constants.fav_id)) {
            if (sortPosition == 1) {
                return realm.where(SeriesModel.class).equalTo("is_favorite", true).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("last_modified", Sort.DESCENDING).findAll();
            } else if (sortPosition == 2) {
                return realm.where(SeriesModel.class).equalTo("is_favorite", true).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("name", Sort.ASCENDING).findAll();
            } else if (sortPosition == 3) {
                return realm.where(SeriesModel.class).equalTo("is_favorite", true).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("name", Sort.DESCENDING).findAll();
            } else {
                return realm.where(SeriesModel.class).equalTo("is_favorite", true).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("num", Sort.ASCENDING).findAll();
            }
        } else {
            if (sortPosition == 1) {
                return realm.where(SeriesModel.class).equalTo(field, value).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("last_modified", Sort.DESCENDING).findAll();
            } else if (sortPosition == 2) {
                return realm.where(SeriesModel.class).equalTo(field, value).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("name", Sort.ASCENDING).findAll();
            } else if (sortPosition == 3) {
                return realm.where(SeriesModel.class).equalTo(field, value).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("name", Sort.DESCENDING).findAll();
            } else {
                return realm.where(SeriesModel.class).equalTo(field, value).contains("name", strSearch.toLowerCase(), Case.INSENSITIVE).sort("num", Sort.ASCENDING).findAll();
            }
        }
    }

    /**
     * Copies each stored playlist, field by field, into a PlayListNonRealmModel. The copies are
     * written to the playlist file as one JSON array followed by a line separator, the format that
     * ReadFile and getOriginalPlaylistModel read back.
     */
    public void saveToFile() {
        List<PlayListModel> playlistModels = new ArrayList<>(realm.where(PlayListModel.class).findAll());
        List<PlayListNonRealmModel> nonRealmModels = new ArrayList<>();
        for (PlayListModel playListModel : playlistModels) {
            PlayListNonRealmModel model = new PlayListNonRealmModel();
            model.setName(playListModel.getName());
            model.setDomain(playListModel.getDomain());
            model.setExpire_date(playListModel.getExpire_date());
            model.setUsername(playListModel.getUsername());
            model.setPassword(playListModel.getPassword());
            model.setType(playListModel.getType());
            model.setIs_last(playListModel.isIs_last());
            nonRealmModels.add(model);
        }
        Gson gson = new Gson();
        FileOutputStream fos;
        try {
            File folder = new File(path);
            if (!folder.exists()) {
                // mkdir creates only the last folder in the path, so the parent folders must
                // already exist.
                folder.mkdir();
            }
            File file;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                file = new File(GioTVApp.getInstance().getExternalFilesDir(null), play_list);
            } else {
                file = new File(folder.getPath() + File.separator + play_list);
            }
            // Deleting and recreating the file means the append-mode stream below starts on an
            // empty file. The file therefore holds only this write.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file, true);
            try {
                fos.write((gson.toJson(nonRealmModels) + System.getProperty("line.separator")).getBytes());
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException fileNotFound) {
            Log.e(TAG, fileNotFound.getMessage());
        } catch (IOException ioException) {
            Log.e(TAG, ioException.getMessage());
        }
    }

    /**
     * Sets the expiry date on the first playlist flagged as last. Nothing happens if none is
     * flagged.
     */
    public void setExpiredDateToCurrentModel(String date) {
        realm.executeTransaction(realm -> {
            PlayListModel model = realm.where(PlayListModel.class).equalTo("is_last", true).findFirst();
            if (model != null) {
                model.setExpire_date(date);
            }
        });
    }

    /**
     * Sets or clears the last flag on the playlist with this exact name only. Other playlists keep
     * their flags; checkLastModelInRealm is the method that clears them.
     */
    public void setLastPlaylistModel(PlayListModel mPlayListModel, boolean isLast) {
        realm.executeTransaction(realm -> {
            PlayListModel model = realm.where(PlayListModel.class).equalTo("name", mPlayListModel.getName()).findFirst();
            if (model != null) {
                model.setIs_last(isLast);
            }
        });
    }

    /**
     * Stores all channels in one transaction. A stored channel with the same primary key is
     * overwritten.
     */
    public void setLiveChannelsToRealm(List<EPGChannel> epgChannels) {
        realm.executeTransaction(realm -> {
            realm.insertOrUpdate(epgChannels);
        });
    }

    /**
     * Marks the first channel with this stream id as selected and stamps it with the current time.
     * The recent branch of getLiveChannelsByCategory sorts on that time in descending order, so
     * the latest selection comes first.
     */
    public void setRecentChannel(int streamId) {
        realm.executeTransaction(realm -> {
            EPGChannel epgChannel = realm.where(EPGChannel.class).equalTo("stream_id", streamId).findFirst();
            if (epgChannel != null) {
                epgChannel.setIs_selected(true);
                epgChannel.setSelected_time(System.currentTimeMillis());
            }
        });
    }
}
