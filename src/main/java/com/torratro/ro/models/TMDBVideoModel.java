package com.torratro.ro.models;

import com.google.gson.annotations.SerializedName;

/**
 * One TMDB video. TMDB sends the YouTube id as "key", so getId() returns that.
 */
public class TMDBVideoModel {
    @SerializedName("key")
    private String id;

    public String getId() {
        return id;
    }
}
