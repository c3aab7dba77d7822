package com.torratro.ro.models;

import android.text.TextUtils;

import io.realm.RealmObject;

import m3u.iptv.parser.M3UItem;

/**
 * A movie stored in Realm: an Xtream VOD stream (filled by Gson from get_vod_streams) or a movie
 * entry of an M3U playlist (built by fromM3UItem, played from url). Realm queries use the field
 * names name, is_favorite, added, num, category_id and category_name.
 */
public class MovieModel extends RealmObject {
    private int num;
    private String name;
    private String stream_id;
    private String stream_icon = "";
    private String rating;
    private String added;
    private String category_id;
    private String category_name;
    private String container_extension;
    private String url;
    private boolean is_favorite;

    /**
     * Builds an unmanaged movie from a playlist entry, like EpisodeModel.fromM3UItem: an empty
     * group title becomes "Unnamed Category", and null is returned if the entry cannot be read.
     */
    public static MovieModel fromM3UItem(M3UItem m3UItem) {
        try {
            MovieModel movieModel = new MovieModel();
            movieModel.setCategory_name(TextUtils.isEmpty(m3UItem.getGroupTitle()) ? "Unnamed Category" : m3UItem.getGroupTitle());
            if (!TextUtils.isEmpty(m3UItem.getChannelName())) movieModel.setName(m3UItem.getChannelName());
            if (!TextUtils.isEmpty(m3UItem.getStreamURL())) movieModel.setUrl(m3UItem.getStreamURL());
            if (!TextUtils.isEmpty(m3UItem.getLogoURL())) movieModel.setStream_icon(m3UItem.getLogoURL());
            return movieModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getStream_id() {
        return stream_id;
    }

    /**
     * Returns "" instead of null, so callers can test isEmpty() directly.
     */
    public String getStream_icon() {
        return stream_icon == null ? "" : stream_icon;
    }

    public String getRating() {
        return rating;
    }

    public String getAdded() {
        return added;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setContainer_extension(String container_extension) {
        this.container_extension = container_extension;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }
}
