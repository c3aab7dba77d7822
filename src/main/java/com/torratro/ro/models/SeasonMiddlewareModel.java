/*
 * Serializable read-only season record whose fields, including season_number and season_series,
 * are all Strings except the is_season flag; there are only getters, so values come from whatever
 * fills the fields directly.
 */
package com.torratro.ro.models;

import java.io.Serializable;

public class SeasonMiddlewareModel implements Serializable {

    String id;
    String video_id;
    String name;
    String season_number;
    String season_series;
    boolean is_season;
    String date_add;
    String date_modify;

    public String getDate_add() {
        return date_add;
    }

    public String getDate_modify() {
        return date_modify;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSeason_number() {
        return season_number;
    }

    public String getSeason_series() {
        return season_series;
    }

    public String getVideo_id() {
        return video_id;
    }

    /**
     * The flag defaults to false when never filled, while the String fields default to null.
     */
    public boolean isIs_season() {
        return is_season;
    }


    /**
     * String fields are printed inside single quotes and is_season without them, so an unfilled
     * field shows as 'null'.
     */
    @Override
    public String toString() {
        return "SeasonMiddlewareModel{" +
                "id='" + id + '\'' +
                ", video_id='" + video_id + '\'' +
                ", name='" + name + '\'' +
                ", season_number='" + season_number + '\'' +
                ", season_series='" + season_series + '\'' +
                ", is_season=" + is_season +
                ", date_add='" + date_add + '\'' +
                ", date_modify='" + date_modify + '\'' +
                '}';
    }
}
