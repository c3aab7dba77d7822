/*
 * One entry with an id, a season id, a name, an is_episode flag, a list of integers in series and
 * a series_number held as a string rather than a number. The fields are package-private and have
 * getters only.
 */
package com.torratro.ro.models;

import java.io.Serializable;
import java.util.List;

public class EpisodeMiddlewareModel implements Serializable {
    String id;
    String season_id;
    String name;
    boolean is_episode;
    /**
     * getSeries returns this list itself, so changes a caller makes to it show up in the model.
     */
    List<Integer> series;
    String series_number;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSeason_id() {
        return season_id;
    }

    public List<Integer> getSeries() {
        return series;
    }

    public String getSeries_number() {
        return series_number;
    }

    public boolean isIs_episode() {
        return is_episode;
    }

    @Override
    public String toString() {
        return "EpisodeMiddlewareModel{" +
                "id='" + id + '\'' +
                ", season_id='" + season_id + '\'' +
                ", name='" + name + '\'' +
                ", is_episode=" + is_episode +
                ", series=" + series +
                ", series_number='" + series_number + '\'' +
                '}';
    }
}
