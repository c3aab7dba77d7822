package com.torratro.ro.models;

import java.util.List;

/**
 * Pairs a numeric id with a list of TMDBVideoModel results, both private and exposed only through
 * getters; results stays null unless assigned.
 */
public class TMDBVideoResponse {
    int id;
    List<TMDBVideoModel> results;

    public int getId() {
        return id;
    }

    public List<TMDBVideoModel> getResults() {
        return results;
    }

    @Override
    public String toString() {
        return "TMDBVideoResponse{" +
                "id=" + id +
                ", results=" + results +
                '}';
    }
}
