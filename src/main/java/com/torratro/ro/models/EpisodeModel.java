/*
 * Represents one series episode that can be stored by Realm, serialized with Java serialization,
 * filled from JSON through the Gson @SerializedName keys, or built from an M3U playlist item by
 * fromM3UItem. As in the other Realm models, public accessors delegate to realmGet$/realmSet$
 * methods so a Realm proxy can serve stored values. fromM3UItem derives the season and series
 * names from the title text, while JSON input supplies the numeric season and the stream id
 * instead.
 */
package com.torratro.ro.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.iptv_player_pro_models_EpisodeModelRealmProxyInterface;

import java.io.Serializable;

import m3u.iptv.parser.M3UItem;

public class EpisodeModel extends RealmObject implements Serializable,
        iptv_player_pro_models_EpisodeModelRealmProxyInterface {
    private EpisodeInfoModel episodeInfoModel;
    /**
     * The JSON key season maps to seasonId, id to stream_id and title to title. seasonId has no
     * public setter, so apart from this mapping it changes only through realmSet$seasonId.
     */
    @SerializedName("season")
    private int seasonId;
    @SerializedName("container_extension")
    private String container_extension;
    @SerializedName("id")
    private String stream_id;
    private String category_name;
    @SerializedName("title")
    private String title;
    private String season_name;
    private String series_name;
    private String stream_icon;
    private String url;
    private boolean is_watched;

    /**
     * Returns null instead of throwing: any exception, including one from a null m3UItem, is
     * printed and swallowed, so callers must check the result.
     */
    public static EpisodeModel fromM3UItem(M3UItem m3UItem) {
        try {
            EpisodeModel episodeModel = new EpisodeModel();

            // An empty or null group title falls back to the fixed category "Unnamed Category".
            episodeModel.setCategory_name(TextUtils.isEmpty(m3UItem.getGroupTitle()) ? "Unnamed Category" : m3UItem.getGroupTitle());

            if (!TextUtils.isEmpty(m3UItem.getChannelName())) {
                episodeModel.setTitle(m3UItem.getChannelName());
                // A word like "S01" marks the season; the text before it is the series name
                for (String str :episodeModel.getTitle().split(" ")
                ) {
                    // A combined word such as S02E05 does not match the pattern, so both names
                    // stay null.
                    if (str.matches("S\\d{2}")) {
                        // For the title "My Show S02 E05", the word S02 matches, so season_name
                        // becomes "My Show S02" and series_name becomes "My Show " with its
                        // trailing space. split treats the word as a regex and cuts at its first
                        // occurrence anywhere in the title; if several words match, the last one
                        // wins. A title that is only "S01" splits into an empty array, so indexing
                        // [0] throws and the method returns null.
                        episodeModel.setSeason_name(episodeModel.getTitle().split(str)[0] + str);
                        episodeModel.setSeries_name(episodeModel.getTitle().split(str)[0]);
                    }
                }

            }

            // The URL and logo are copied only when non-empty, so otherwise they stay null.
            // getStream_icon turns a null icon into an empty string, but getUrl does not.
            if (!TextUtils.isEmpty(m3UItem.getStreamURL())) episodeModel.setUrl(m3UItem.getStreamURL());

            if (!TextUtils.isEmpty(m3UItem.getLogoURL())) episodeModel.setStream_icon(m3UItem.getLogoURL());

            return episodeModel;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public EpisodeModel() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Every new instance starts unwatched; the write goes through realmSet$ like the other
        // setters.
        realmSet$is_watched(false);
    }

    public String getCategory_name() {
        return realmGet$category_name();
    }

    public void setCategory_name(String category_name) {
        realmSet$category_name(category_name);
    }

    public String getContainer_extension() {
        return realmGet$container_extension();
    }

    public void setContainer_extension(String container_extension) {
        realmSet$container_extension(container_extension);
    }

    public EpisodeInfoModel getEpisodeInfoModel() {
        return realmGet$episodeInfoModel();
    }

    public void setEpisodeInfoModel(EpisodeInfoModel episodeInfoModel) {
        realmSet$episodeInfoModel(episodeInfoModel);
    }

    public int getSeasonId() {
        return realmGet$seasonId();
    }

    public String getSeason_name() {
        return realmGet$season_name();
    }

    public void setSeason_name(String season_name) {
        realmSet$season_name(season_name);
    }

    public String getSeries_name() {
        return realmGet$series_name();
    }

    public void setSeries_name(String series_name) {
        realmSet$series_name(series_name);
    }

    public String getStream_icon() {
        return realmGet$stream_icon() == null ? "" : realmGet$stream_icon();
    }

    public void setStream_icon(String stream_icon) {
        realmSet$stream_icon(stream_icon);
    }

    public String getStream_id() {
        return realmGet$stream_id();
    }

    public void setStream_id(String stream_id) {
        realmSet$stream_id(stream_id);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public boolean isIs_watched() {
        return realmGet$is_watched();
    }

    public void setIs_watched(boolean is_watched) {
        realmSet$is_watched(is_watched);
    }

    /**
     * The realmGet$/realmSet$ pairs below read and write the fields directly; Realm proxy
     * subclasses override them.
     */
    public String realmGet$category_name() {
        return this.category_name;
    }

    public String realmGet$container_extension() {
        return this.container_extension;
    }

    public EpisodeInfoModel realmGet$episodeInfoModel() {
        return this.episodeInfoModel;
    }

    public boolean realmGet$is_watched() {
        return this.is_watched;
    }

    public int realmGet$seasonId() {
        return this.seasonId;
    }

    public String realmGet$season_name() {
        return this.season_name;
    }

    public String realmGet$series_name() {
        return this.series_name;
    }

    public String realmGet$stream_icon() {
        return this.stream_icon;
    }

    public String realmGet$stream_id() {
        return this.stream_id;
    }

    public String realmGet$title() {
        return this.title;
    }

    public String realmGet$url() {
        return this.url;
    }

    public void realmSet$category_name(String category_name) {
        this.category_name = category_name;
    }

    public void realmSet$container_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public void realmSet$episodeInfoModel(EpisodeInfoModel episodeInfoModel) {
        this.episodeInfoModel = episodeInfoModel;
    }

    public void realmSet$is_watched(boolean is_watched) {
        this.is_watched = is_watched;
    }

    public void realmSet$seasonId(int seasonId) {
        this.seasonId = seasonId;
    }

    public void realmSet$season_name(String season_name) {
        this.season_name = season_name;
    }

    public void realmSet$series_name(String series_name) {
        this.series_name = series_name;
    }

    public void realmSet$stream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public void realmSet$stream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    public void realmSet$url(String url) {
        this.url = url;
    }
}
