package com.torratro.ro.models;

/**
 * One Xtream season of get_series_info.
 */
public class Season {
    private int season_number;

    public int getSeason_number() {
        return season_number;
    }
}
