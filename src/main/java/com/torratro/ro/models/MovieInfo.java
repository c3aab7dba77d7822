package com.torratro.ro.models;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * The "info" object of an Xtream get_vod_info answer. releasedate is yyyy-MM-dd, and tmdb_id is
 * empty or null when the movie has no TMDB entry.
 */
public class MovieInfo extends RealmObject implements Serializable {
    private String description;
    private String releasedate;
    private String director;
    private String duration;
    private String genre;
    private String cast;
    private String tmdb_id;
    private String youtube_trailer;

    public String getDescription() {
        return description;
    }

    public String getReleasedate() {
        return releasedate;
    }

    public String getDirector() {
        return director;
    }

    public String getDuration() {
        return duration;
    }

    public String getGenre() {
        return genre;
    }

    public String getCast() {
        return cast;
    }

    public String getTmdb_id() {
        return tmdb_id;
    }

    public String getYoutube_trailer() {
        return youtube_trailer;
    }
}
