/*
 * Wraps the js array. getGenreModels returns that same list, or null if js was never set.
 */
package com.torratro.ro.models;

import java.util.List;

/**
 * Stalker genre/category list, sent as {"js": [ … ]}.
 */
public class GenreModelResponse {
    private List<GenreModel> js;

    public List<GenreModel> getGenreModels() {
        return js;
    }

    @Override
    public String toString() {
        return "GenreModelResponse{" +
                "js=" + js +
                '}';
    }
}
