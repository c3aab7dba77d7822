/*
 * Persists app settings, login details, playback positions and cached lists in one private
 * SharedPreferences file so they survive restarts. Scalars are stored directly. Lists and model
 * objects are turned into JSON strings with the shared Gson instance and parsed back using
 * TypeToken types. Getters catch read and parse failures and fall back to a default, usually an
 * empty list, zero, false or an empty string; the login model, the general settings list and the
 * MAC address fall back to null instead. Favorites, hidden categories, the last M3U date and the
 * live positions are keyed per user by joining the stored user id to a key constant, so
 * setSharedPreferenceUserId must run before those are read or written for an account.
 */
package com.torratro.ro.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torratro.ro.apps.GeneralSettingMenu;
import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.models.CategoryModel;
import com.torratro.ro.models.EpisodeMiddlewareModel;
import com.torratro.ro.models.EpisodeModel;
import com.torratro.ro.models.LoginModel;
import com.torratro.ro.models.PositionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The file name is fixed, so instances created from different Contexts of the same app read and
 * write the same stored data.
 */
public class SharedPreferenceHelper {
    /**
     * One Gson instance with default settings handles every JSON read and write here. Changing a
     * stored model's fields can stop older saved JSON from filling the new fields.
     */
    Gson gson = new Gson();
    private SharedPreferences m_sharedPreferences;
    /**
     * Name of the preferences file. Changing it starts from an empty store, because values saved
     * under the old name are no longer read.
     */
    private final String PREF_FILE = "NEWTV";

    public SharedPreferenceHelper(Context context) {
        // MODE_PRIVATE limits access to the file to this app.
        m_sharedPreferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    /**
     * The string values, not the constant names, are the keys actually stored. Changing a value
     * leaves anything saved under the old key unread.
     */
    private static final String USER_AGENT = "user_agent";
    private static final String UPDATE_URL = "update_url";
    private static final String HOST_URL = "host_url";
    private static final String USER_NAME = "user_name";
    private static final String PASSWORD = "password";
    private static final String TOKEN = "token";
    private static final String USER_ID = "user_id";
    private static final String IS_M3U = "is_m3u";
    private static final String IS_PURCHASED = "is_purchased";
    private static final String MAC_ADDRESS = "mac_address";
    private static final String PIN_CODE = "pin_code";
    private static final String START_TRIAL_DATE = "start_trial_date";
    private static final String TIME_FORMAT_12 = "time_format_12";
    private static final String LIVE_FAVORITE = "live_favorite";     // add userID at suffix
    private static final String MOVIE_FAVORITE = "movie_favorite";   // add userID at suffix
    private static final String SERIES_FAVORITE = "series_favorite"; // add userID at suffix
    private static final String PLAYLIST_POSITION = "playlist_position";
    private static final String LANGUAGE_POSITION = "language_position";
    private static final String LOGIN_INFO = "login_info";
    private static final String LIVE_CATEGORY = "live_category";
    private static final String VOD_CATEGORY = "vod_category";
    private static final String SERIES_CATEGORY = "series_category";
    private static final String INVISIBLE_LIVE_CATEGORIES = "invisible_live_category";     // add userID at suffix
    private static final String INVISIBLE_SERIES_CATEGORIES = "invisible_series_category"; // add userID at suffix
    private static final String INVISIBLE_VOD_CATEGORIES = "invisible_vod_category";       // add userID at suffix
    private static final String IS_DATA_LOADED = "is_data_loaded";
    private static final String LIVE_CHANNEL_POS = "live_channel_pos";   // add userID at prefix
    private static final String LIVE_CATEGORY_POS = "live_category_pos"; // add userID at prefix
    private static final String LAST_M3U_DATE = "last_m3u_date"; // add userID at suffix
    private static final String AUTO_UPDATE_CHANNELS = "auto_update_channels";
    private static final String AUTO_UPDATE_EPG = "auto_update_epg";
    private static final String APP_VERSION = "app_version";
    private static final String LAST_EPG_DATE_MILS = "last_epg_date_mils";
    private static final String LAST_XC_EPG_DATE_MILS = "last_xc_epg_date_mils";
    private static final String SHOW_ONLY_EPG = "show_only_eog";
    private static final String SORT_POSITION = "sort_position";
    private static final String HIDE_CHANNEL_NAME = "hide_channel_name";
    private static final String OSD_POSITION = "osd_position";
    private static final String IS_STALKER = "is_stalker";
    private static final String IS_STALKER_HTML = "is_stalker_html";

    /**
     * Reads a JSON array stored under a key the caller chooses. An absent key or an empty string
     * gives a new empty list. Malformed JSON, or a key holding a non-string value, throws inside
     * the try and also gives an empty list, so callers cannot tell missing data from unreadable
     * data.
     */
    public List<PositionModel> getSharedPreferencePositionModel(String key) {
        try {
            String savedString = m_sharedPreferences.getString(key, "");
            // The anonymous TypeToken subclass keeps the List<PositionModel> element type at
            // runtime, so Gson builds PositionModel objects rather than generic maps.
            return savedString == null || savedString.isEmpty() ? new ArrayList<PositionModel>() : gson.fromJson(savedString, new TypeToken<List<PositionModel>>() {}.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    /**
     * Serializes the whole list and overwrites the previous value, so adding one entry means
     * reading, modifying and writing the full list back. A null list is written as the JSON text
     * null, and the getter then returns null rather than an empty list.
     */
    public void setSharedPreferencePositionModel(String key, List<PositionModel> models) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(key, gson.toJson(models));
        // apply() queues the change for disk asynchronously. The commit() after it writes
        // synchronously on the calling thread and returns only when that write finishes, so these
        // list setters can block the thread that calls them.
        prefsEditor.apply();
        prefsEditor.commit();
    }

    public boolean getSharedPreferenceShowOnlyEpg() {
        return m_sharedPreferences.getBoolean(SHOW_ONLY_EPG, false);
    }
    public void setSharedPreferenceShowOnlyEpg(boolean value) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putBoolean(SHOW_ONLY_EPG, value);
        prefsEditor.apply();
    }

    /**
     * getInt throws ClassCastException when the key holds a value of another type. The catch turns
     * that into the same default as an absent key, and the other scalar getters below follow the
     * same pattern.
     */
    public int getSharedPreferenceSortPosition() {
        try {
            return m_sharedPreferences.getInt(SORT_POSITION, 0);
        } catch (Exception e) {
            return 0;
        }
    }
    public void setSharedPreferenceSortPosition(int pos) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putInt(SORT_POSITION, pos);
        prefsEditor.apply();
    }

    /**
     * Reads the value written by setSharedPreferenceLastEpgDateMils, despite the different method
     * name. Returns 0 when the value was never set or cannot be read as a long.
     */
    public long getSharedPreferenceEpgDateMils() {
        try {
            return m_sharedPreferences.getLong(LAST_EPG_DATE_MILS, 0);
        } catch (Exception e) {
            return 0;
        }
    }
    public void setSharedPreferenceLastEpgDateMils(long time) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putLong(LAST_EPG_DATE_MILS, time);
        prefsEditor.apply();
    }

    /**
     * Kept under its own key, separate from the other EPG timestamp, so updating one leaves the
     * other unchanged.
     */
    public long getSharedPreferenceLastXCEpgDateMils() {
        try {
            return m_sharedPreferences.getLong(LAST_XC_EPG_DATE_MILS, 0);
        } catch (Exception e) {
            return 0;
        }
    }
    public void setSharedPreferenceLastXCEpgDateMils(long time) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putLong(LAST_XC_EPG_DATE_MILS, time);
        prefsEditor.apply();
    }

    /**
     * A missing key and a stored empty string both yield "0.0". For example, after
     * setSharedPreferenceAppVersion("") this still returns "0.0".
     */
    public String getSharedPreferenceAppVersion() {
        try {
            String appVersion =  m_sharedPreferences.getString(APP_VERSION, "0.0");
            if (appVersion == null || appVersion.isEmpty()) {
                return "0.0";
            } else {
                return appVersion;
            }
        } catch (Exception e) {
            return "0.0";
        }
    }
    public void setSharedPreferenceAppVersion(String appVersion) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(APP_VERSION, appVersion);
        prefsEditor.apply();
    }

    public boolean getSharedPreferenceAutoUpdateChannels() {
        try {
            return m_sharedPreferences.getBoolean(AUTO_UPDATE_CHANNELS, false);
        } catch (Exception e) {
            return false;
        }
    }
    public void setSharedPreferenceAutoUpdateChannels(boolean autoUpdate) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putBoolean(AUTO_UPDATE_CHANNELS, autoUpdate);
        prefsEditor.apply();
    }

    public boolean getSharedPreferenceAutoUpdateEpg() {
        try {
            return m_sharedPreferences.getBoolean(AUTO_UPDATE_EPG, false);
        } catch (Exception e) {
            return false;
        }
    }
    public void setSharedPreferenceAutoUpdateEpg(boolean autoUpdate) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putBoolean(AUTO_UPDATE_EPG, autoUpdate);
        prefsEditor.apply();
    }

    /**
     * The key is LAST_M3U_DATE followed by the current user id. For user id "42" it reads
     * "last_m3u_date42", so each user keeps a separate date. An absent or empty value returns the
     * empty string.
     */
    public String getSharedPreferenceLastM3uDate() {
        try {
            String lastM3uDate = m_sharedPreferences.getString(LAST_M3U_DATE + getSharedPreferenceUserId(), "");
            if (lastM3uDate == null || lastM3uDate.isEmpty()) {
                return "";
            } else {
                return lastM3uDate;
            }
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * The user id is read again here, so the value is saved under whichever user id is stored at
     * the moment of the call.
     */
    public void setSharedPreferenceLastM3uDate(String lastM3uDate) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(LAST_M3U_DATE + getSharedPreferenceUserId(), lastM3uDate);
        prefsEditor.apply();
    }

    /**
     * The caller supplies the full key, so any scoping by user or playlist is up to the caller. An
     * absent key returns 0.
     */
    public long getSharedPreferenceLastPlaylistDate(String key) {
        return m_sharedPreferences.getLong(key, 0);
    }
    public void setSharedPreferenceLastPlaylistDate(String key, long lastPlaylistDate) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putLong(key, lastPlaylistDate);
        prefsEditor.apply();
    }

    /**
     * Here the user id goes before the constant, for example "42live_channel_pos", unlike the
     * favorites keys, where it goes after.
     */
    public int getSharedPreferenceLiveChannelPos() {
        try {
            return m_sharedPreferences.getInt(getSharedPreferenceUserId() + LIVE_CHANNEL_POS, 0);
        } catch (Exception e) {
            return 0;
        }
    }
    public void setSharedPreferenceLiveChannelPos(int channelPos) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putInt(getSharedPreferenceUserId() + LIVE_CHANNEL_POS, channelPos);
        prefsEditor.apply();
    }

    /**
     * Reads the saved category index and checks it against the in-memory
     * GioTVApp.live_categories_filter list, which must already be filled for a saved index to be
     * kept. With 5 categories, a stored 3 is returned and a stored 7 becomes 0. Only the upper
     * bound is checked.
     */
    public int getSharedPreferenceLiveCategoryPos() {
        try {
         int livecategoryPos  = m_sharedPreferences.getInt(getSharedPreferenceUserId() + LIVE_CATEGORY_POS, 0);
            // size()-1 is the last valid index. With an empty list the limit is -1, so every
            // stored index falls back to 0. If the list is null, this line throws and the catch
            // returns 0.
            if (livecategoryPos <= (GioTVApp.live_categories_filter.size()-1))
                return livecategoryPos;
            else
                return 0;
        } catch (Exception e) {
            return 0;
        }
    }
    /**
     * Stores the index as given. The range check happens only when the getter reads it back.
     */
    public void setSharedPreferenceLiveCategoryPos(int categoryPos) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putInt(getSharedPreferenceUserId() + LIVE_CATEGORY_POS, categoryPos);
        prefsEditor.apply();
    }

    public boolean getSharedPreferenceIsDataLoaded() {
        try {
            return m_sharedPreferences.getBoolean(IS_DATA_LOADED, false);
        } catch (Exception e) {
            return false;
        }
    }
    public void setSharedPreferenceIsDataLoaded(boolean flag) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putBoolean(IS_DATA_LOADED, flag);
        prefsEditor.apply();
    }
    public boolean getSharedPreferenceIsStalker() {
        try {
            return m_sharedPreferences.getBoolean(IS_STALKER, false);
        } catch (Exception e) {
            return false;
        }
    }
    public void setSharedPreferenceIsStalker(boolean flag) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putBoolean(IS_STALKER, flag);
        prefsEditor.apply();
    }
    public boolean getSharedPreferenceIsStalkerHtml() {
        try {
            return m_sharedPreferences.getBoolean(IS_STALKER_HTML, false);
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Setter paired with getSharedPreferenceIsStalkerHtml. Note the capital R in this method's
     * name when calling it.
     */
    public void setSharedPReferenceIsStalkerHtml(boolean flag) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putBoolean(IS_STALKER_HTML, flag);
        prefsEditor.apply();
    }

    /**
     * Returns 2 both when the key is unset and when the stored value is not an int.
     */
    public int getSharedPreferenceOsdPosition() {
        try {
            return m_sharedPreferences.getInt(OSD_POSITION, 2);
        } catch (Exception e) {
            return 2;
        }
    }
    public void setSharedPreferenceOsdPosition(int osdPosition) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putInt(OSD_POSITION, osdPosition);
        prefsEditor.apply();
    }

    public boolean getSharedPreferenceHideChannelName() {
        try {
            return m_sharedPreferences.getBoolean(HIDE_CHANNEL_NAME, false);
        } catch (Exception e) {
            return false;
        }
    }
    public void setSharedPreferenceHideChannelName(boolean flag) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putBoolean(HIDE_CHANNEL_NAME, flag);
        prefsEditor.apply();
    }

    public boolean getSharedPreferenceTimeFormat12() {
        try {
            return m_sharedPreferences.getBoolean(TIME_FORMAT_12, false);
        } catch (Exception e) {
            return false;
        }
    }
    public void setSharedPreferenceTimeFormat12(boolean flag) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putBoolean(TIME_FORMAT_12, flag);
        prefsEditor.apply();
    }

    public int getSharedPreferenceLanguagePosition() {
        try {
            return m_sharedPreferences.getInt(LANGUAGE_POSITION, 0);
        } catch (Exception e) {
            return 0;
        }
    }
    public void setSharedPreferenceLanguagePosition(int rowPosition) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putInt(LANGUAGE_POSITION, rowPosition);
        prefsEditor.apply();
    }

    public int getSharedPreferencePlaylistPosition() {
        try {
            return m_sharedPreferences.getInt(PLAYLIST_POSITION, 0);
        } catch (Exception e) {
            return 0;
        }
    }
    public void setSharedPreferencePlaylistPosition(int rowPosition) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putInt(PLAYLIST_POSITION, rowPosition);
        prefsEditor.apply();
    }

    /**
     * The built-in default string is returned only while no value is saved. Saving an empty string
     * makes this return empty, because getString falls back only for an absent key.
     */
    public String getSharedPreferenceUserAgent() {
        try {
            return m_sharedPreferences.getString(USER_AGENT, "VU IPTV Player");
        } catch (Exception e) {
            return "VU IPTV Player";
        }
    }
    public void setSharedPreferenceUserAgent(String userAgent) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(USER_AGENT, userAgent);
        prefsEditor.apply();
    }

    /**
     * As with the user agent, the default applies only to an absent key. A stored empty pin is
     * returned as empty.
     */
    public String getSharedPreferencePinCode() {
        try {
            return m_sharedPreferences.getString(PIN_CODE, "0000");
        } catch (Exception e) {
            return "0000";
        }
    }
    public void setSharedPreferencePinCode(String pin) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(PIN_CODE, pin);
        prefsEditor.apply();
    }

    /**
     * 0L means no trial start has been recorded or the stored value is not a long.
     */
    public long getSharedPreferenceStartTrialDate() {
        try {
            return m_sharedPreferences.getLong(START_TRIAL_DATE, 0L);
        } catch (Exception e) {
            return 0L;
        }
    }
    public void setSharedPreferenceStartTrialDate(long date) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putLong(START_TRIAL_DATE, date);
        prefsEditor.apply();
    }

    public boolean getSharedPreferenceIsPurchased() {
        try {
            return m_sharedPreferences.getBoolean(IS_PURCHASED, false);
        } catch (Exception e) {
            return false;
        }
    }
    public void setSharedPreferenceIsPurchased(boolean purchased) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putBoolean(IS_PURCHASED, purchased);
        prefsEditor.apply();
    }

    public boolean getSharedPreferenceIsM3U() {
        try {
            return m_sharedPreferences.getBoolean(IS_M3U, false);
        } catch (Exception e) {
            return false;
        }
    }
    public void setSharedPreferenceIsM3U(boolean m3u) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putBoolean(IS_M3U, m3u);
        prefsEditor.apply();
    }

    /**
     * Returns the empty string when no token is stored or the stored value is not a string.
     */
    public String getSharedPreferenceToken() {
        try {
            return m_sharedPreferences.getString(TOKEN, "");
        } catch (Exception e) {
            return "";
        }
    }
    public void setSharedPreferenceToken(String token) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(TOKEN, token);
        prefsEditor.apply();
    }

    /**
     * Every user-scoped key in this class is built from this value. It is read from the file on
     * each scoped get and set rather than cached, so a change takes effect at once.
     */
    public String getSharedPreferenceUserId() {
        try {
            return m_sharedPreferences.getString(USER_ID, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Changing the user id sends all later scoped reads and writes to the new user's keys. Values
     * saved under the old id stay in the file and reappear if that id is set again.
     */
    public void setSharedPreferenceUserId(String userId) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(USER_ID, userId);
        prefsEditor.apply();
    }

    /**
     * Unlike the other string getters, an absent or empty MAC address returns null, so callers
     * must check for null rather than for an empty string.
     */
    public String getSharedPreferenceMacAddress() {
        try {
            String mac = m_sharedPreferences.getString(MAC_ADDRESS, "");
            if (mac.isEmpty()) {
                return null;
            } else {
                return mac;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public void setSharedPreferenceMacAddress(String mac) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(MAC_ADDRESS, mac);
        prefsEditor.apply();
    }

    public String getSharedPreferenceUsername() {
        try {
            return m_sharedPreferences.getString(USER_NAME, "");
        } catch (Exception e) {
            return "";
        }
    }
    public void setSharedPreferenceUsername(String username) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(USER_NAME, username);
        prefsEditor.apply();
    }

    public String getSharedPreferencePassword() {
        try {
            return m_sharedPreferences.getString(PASSWORD, "");
        } catch (Exception e) {
            return "";
        }
    }
    public void setSharedPreferencePassword(String password) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(PASSWORD, password);
        prefsEditor.apply();
    }

    public String getSharedPreferenceHostUrl() {
        try {
            return m_sharedPreferences.getString(HOST_URL, "");
        } catch (Exception e) {
            return "";
        }
    }
    public void setSharedPreferenceHostUrl(String url) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(HOST_URL, url);
        prefsEditor.apply();
    }

    /**
     * An absent key and a stored empty string both return the empty string.
     */
    public String getSharedPreferenceUpdateUrl() {
        try {
            String url = m_sharedPreferences.getString(UPDATE_URL, "");
            if (url == null || url.isEmpty()) {
                return "";
            } else {
                return url;
            }
        } catch (Exception e) {
            return "";
        }
    }
    public void setSharedPreferenceUpdateUrl(String updateUrl) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(UPDATE_URL, updateUrl);
        prefsEditor.apply();
    }

    /**
     * Favorite live channels, stored as a JSON string array under LIVE_FAVORITE plus the user id,
     * for example "live_favorite42". Absent, empty or unparsable data gives a new empty list.
     */
    public List<String> getSharedPreferenceFavoriteChannels() {
        try {
            String savedString = m_sharedPreferences.getString(LIVE_FAVORITE + getSharedPreferenceUserId(), "");
            return savedString == null || savedString.isEmpty() ? new ArrayList<String>() : gson.fromJson(savedString, new TypeToken<List<String>>() {}.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    /**
     * Overwrites the full favorites list for the current user. Adding or removing one entry means
     * reading, changing and writing the whole list.
     */
    public void setSharedPreferenceFavoriteChannels(List<String> models) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(LIVE_FAVORITE + getSharedPreferenceUserId(), gson.toJson(models));
        prefsEditor.apply();
        prefsEditor.commit();
    }

    /**
     * Same storage pattern as the live favorites, under MOVIE_FAVORITE plus the user id.
     */
    public List<String> getSharedPreferenceFavoriteMovies() {
        try {
            String savedString = m_sharedPreferences.getString(MOVIE_FAVORITE + getSharedPreferenceUserId(), "");
            return savedString == null || savedString.isEmpty() ? new ArrayList<String>() : gson.fromJson(savedString, new TypeToken<List<String>>() {}.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    public void setSharedPreferenceFavoriteMovies(List<String> models) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(MOVIE_FAVORITE + getSharedPreferenceUserId(), gson.toJson(models));
        prefsEditor.apply();
        prefsEditor.commit();
    }

    /**
     * Same storage pattern as the live favorites, under SERIES_FAVORITE plus the user id.
     */
    public List<String> getSharedPreferenceFavoriteSeries() {
        try {
            String savedString = m_sharedPreferences.getString(SERIES_FAVORITE + getSharedPreferenceUserId(), "");
            return savedString == null || savedString.isEmpty() ? new ArrayList<String>() : gson.fromJson(savedString, new TypeToken<List<String>>() {}.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    public void setSharedPreferenceFavoriteSeries(List<String> models) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(SERIES_FAVORITE + getSharedPreferenceUserId(), gson.toJson(models));
        prefsEditor.apply();
        prefsEditor.commit();
    }

    /**
     * Returns null, not an empty object, when no login is stored or its JSON cannot be parsed, so
     * callers must check for null before use.
     */
    public LoginModel getSharedPreferenceLoginModel() {
        try {
            String savedString = m_sharedPreferences.getString(LOGIN_INFO, "");
            return savedString == null || savedString.isEmpty() ? null : gson.fromJson(savedString, LoginModel.class);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Stores the whole model as one JSON object and writes only with apply(). Passing null stores
     * the text null, which reads back as null.
     */
    public void setSharedPreferenceLoginModel(LoginModel model) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(LOGIN_INFO, gson.toJson(model));
        prefsEditor.apply();
    }

    /**
     * The category lists are not keyed by user. One list per content type is shared by every
     * account, unlike the hidden-category lists below.
     */
    public List<CategoryModel> getSharedPreferenceLiveCategory() {
        try {
            String savedString = m_sharedPreferences.getString(LIVE_CATEGORY, "");
            return savedString == null || savedString.isEmpty() ? new ArrayList<CategoryModel>() : gson.fromJson(savedString, new TypeToken<List<CategoryModel>>() {}.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    /**
     * Because the key has no user id, saving here replaces the live category list cached for any
     * earlier account.
     */
    public void setSharedPreferenceLiveCategory(List<CategoryModel> list) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(LIVE_CATEGORY, gson.toJson(list));
        prefsEditor.apply();
        prefsEditor.commit();
    }

    /**
     * Same storage pattern as the live categories, under VOD_CATEGORY.
     */
    public List<CategoryModel> getSharedPreferenceVodCategory() {
        try {
            String savedString = m_sharedPreferences.getString(VOD_CATEGORY, "");
            return savedString == null || savedString.isEmpty() ? new ArrayList<CategoryModel>() : gson.fromJson(savedString, new TypeToken<List<CategoryModel>>() {}.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    public void setSharedPreferenceVodCategory(List<CategoryModel> list) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(VOD_CATEGORY, gson.toJson(list));
        prefsEditor.apply();
        prefsEditor.commit();
    }

    /**
     * Same storage pattern as the live categories, under SERIES_CATEGORY.
     */
    public List<CategoryModel> getSharedPreferenceSeriesCategory() {
        try {
            String savedString = m_sharedPreferences.getString(SERIES_CATEGORY, "");
            return savedString == null || savedString.isEmpty() ? new ArrayList<CategoryModel>() : gson.fromJson(savedString, new TypeToken<List<CategoryModel>>() {}.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    public void setSharedPreferenceSeriesCategory(List<CategoryModel> list) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(SERIES_CATEGORY, gson.toJson(list));
        prefsEditor.apply();
        prefsEditor.commit();
    }

    /**
     * Hidden live categories for the current user. With user id "42" the key is
     * "invisible_live_category42". Absent or unreadable data gives an empty list.
     */
    public List<String> getSharedPreferenceInvisibleLiveCategory() {
        try {
            String savedString = m_sharedPreferences.getString(INVISIBLE_LIVE_CATEGORIES + getSharedPreferenceUserId(), "");
            return savedString == null || savedString.isEmpty() ? new ArrayList<String>() : gson.fromJson(savedString, new TypeToken<List<String>>() {}.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    /**
     * Replaces the whole hidden list for the current user, in the same way as the favorites
     * setters.
     */
    public void setSharedPreferenceInvisibleLiveCategory(List<String> models) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(INVISIBLE_LIVE_CATEGORIES + getSharedPreferenceUserId(), gson.toJson(models));
        prefsEditor.apply();
        prefsEditor.commit();
    }

    /**
     * Hidden VOD categories, scoped by appending the user id to INVISIBLE_VOD_CATEGORIES.
     */
    public List<String> getSharedPreferenceInvisibleVodCategory() {
        try {
            String savedString = m_sharedPreferences.getString(INVISIBLE_VOD_CATEGORIES + getSharedPreferenceUserId(), "");
            return savedString == null || savedString.isEmpty() ? new ArrayList<String>() : gson.fromJson(savedString, new TypeToken<List<String>>() {}.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    public void setSharedPreferenceInvisibleVodCategory(List<String> models) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(INVISIBLE_VOD_CATEGORIES + getSharedPreferenceUserId(), gson.toJson(models));
        prefsEditor.apply();
        prefsEditor.commit();
    }

    /**
     * Hidden series categories, scoped by appending the user id to INVISIBLE_SERIES_CATEGORIES.
     */
    public List<String> getSharedPreferenceInvisibleSeriesCategory() {
        try {
            String savedString = m_sharedPreferences.getString(INVISIBLE_SERIES_CATEGORIES + getSharedPreferenceUserId(), "");
            return savedString == null || savedString.isEmpty() ? new ArrayList<String>() : gson.fromJson(savedString, new TypeToken<List<String>>() {}.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    public void setSharedPreferenceInvisibleSeriesCategory(List<String> models) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(INVISIBLE_SERIES_CATEGORIES + getSharedPreferenceUserId(), gson.toJson(models));
        prefsEditor.apply();
        prefsEditor.commit();
    }

    /**
     * Uses EPISODE_MODELS, which is declared further down. A method body may refer to a static
     * constant declared later in the class. This list is not keyed by user.
     */
    public List<EpisodeModel> getSharedPreferenceEpisodeModels() {
        try {
            String savedString = m_sharedPreferences.getString(EPISODE_MODELS, "");
            return savedString == null || savedString.isEmpty() ? new ArrayList<EpisodeModel>() : gson.fromJson(savedString, new TypeToken<List<EpisodeModel>>() {}.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    /**
     * Writes with apply() only, so the save finishes asynchronously. The middleware setter below
     * also calls commit().
     */
    public void setSharedPreferenceEpisodeModels(List<EpisodeModel> models) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(EPISODE_MODELS, gson.toJson(models));
        prefsEditor.apply();
    }

    private static final String EPISODE_MODELS = "episode_models";
    private static final String EPISODE_MIDDLEWARE = "episode_middleware";

    /**
     * Same JSON list pattern as the episode models, under EPISODE_MIDDLEWARE. Failures give an
     * empty list.
     */
    public List<EpisodeMiddlewareModel> getSharedPreferenceEpisodeMiddleware() {
        try {
            String savedString = m_sharedPreferences.getString(EPISODE_MIDDLEWARE, "");
            return savedString == null || savedString.isEmpty() ? new ArrayList<EpisodeMiddlewareModel>() : gson.fromJson(savedString, new TypeToken<List<EpisodeMiddlewareModel>>() {}.getType());
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
    public void setSharedPreferenceEpisodeMiddleware(List<EpisodeMiddlewareModel> models) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(EPISODE_MIDDLEWARE, gson.toJson(models));
        prefsEditor.apply();
        prefsEditor.commit();
    }

    /**
     * Returns null rather than an empty list when nothing is stored or parsing fails, so callers
     * can tell that no settings were saved. A saved empty list is stored as "[]" and reads back as
     * an empty list.
     */
    public List<GeneralSettingMenu> getSharedPreferenceGeneralSettingModels() {
        try {
            String savedString = m_sharedPreferences.getString(GENERAL_SETTING_MODEL, "");
            return savedString == null || savedString.isEmpty() ? null : gson.fromJson(savedString, new TypeToken<List<GeneralSettingMenu>>() {}.getType());
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Serializes the full settings list and overwrites the previous one. A null argument stores
     * the text null, which the getter returns as null.
     */
    public void setSharedPreferenceGeneralSettingModels(List<GeneralSettingMenu> models) {
        Editor prefsEditor = m_sharedPreferences.edit();
        prefsEditor.putString(GENERAL_SETTING_MODEL, gson.toJson(models));
        prefsEditor.apply();
        prefsEditor.commit();
    }

    private static final String GENERAL_SETTING_MODEL = "general_setting_model";
}
