package com.torratro.ro.models;

/**
 * One TMDB credits "cast" entry. profile_path is a TMDB image path such as "/abc.jpg", or null.
 */
public class CastModel {
    private String name;
    private String profile_path;

    public String getName() {
        return name;
    }

    public String getProfile_path() {
        return profile_path;
    }
}
