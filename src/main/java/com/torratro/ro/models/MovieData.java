package com.torratro.ro.models;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * The "movie_data" object of an Xtream get_vod_info answer. Nothing reads it yet; the fields
 * only keep what the server sends.
 */
public class MovieData extends RealmObject implements Serializable {
    String stream_id;
    String name;
    String added;
    String category_id;
    String container_extension;
}
