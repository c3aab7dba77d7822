package com.torratro.ro.models;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * The "info" object of an Xtream episode. Stored in Realm as a field of EpisodeModel.
 */
public class EpisodeInfoModel extends RealmObject implements Serializable {
    private String movie_image;

    public String getMovie_image() {
        return movie_image;
    }

    public void setMovie_image(String movie_image) {
        this.movie_image = movie_image;
    }
}
