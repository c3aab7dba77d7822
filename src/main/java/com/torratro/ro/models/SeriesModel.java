package com.torratro.ro.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * A series stored in Realm: an Xtream series (filled by Gson from get_series) or a series built
 * from the episodes of an M3U playlist. Realm queries use the field names name, is_favorite,
 * last_modified, num, category_id and category_name.
 */
public class SeriesModel extends RealmObject {
    private int num;
    private String name;
    private String series_id;
    @SerializedName("cover")
    private String stream_icon = "";
    private String plot;
    private String cast;
    private String director;
    private String genre;
    private String releaseDate;
    private String last_modified;
    /**
     * Kept as the server's text, because servers may send "" for no rating.
     */
    private String rating;
    private String category_id;
    private String category_name;
    private boolean is_favorite;

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getSeries_id() {
        return series_id;
    }

    /**
     * Returns "" instead of null, so callers can test isEmpty() directly.
     */
    public String getStream_icon() {
        return stream_icon == null ? "" : stream_icon;
    }

    public String getPlot() {
        return plot;
    }

    public String getCast() {
        return cast;
    }

    public String getDirector() {
        return director;
    }

    public String getGenre() {
        return genre;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getLast_modified() {
        return last_modified;
    }

    /**
     * The rating on a 10-point scale. A missing or non-numeric rating throws, and the caller
     * shows no stars.
     */
    public float getRating() {
        return Float.parseFloat(rating);
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public boolean isIs_favorite() {
        return is_favorite;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStream_icon(String stream_icon) {
        this.stream_icon = stream_icon;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setIs_favorite(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }
}
