package com.torratro.ro.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The "episodes" object of get_series_info: season number (as text) to that season's episodes,
 * e.g. {"1": [ … ], "2": [ … ]}.
 */
public class SeasonEpisodes extends java.util.HashMap<String, List<Episode>> {

    /**
     * The episodes of the season with this number, or an empty list.
     */
    public List<Episode> getEpisodesBySaison(int seasonNumber) {
        List<Episode> episodes = get(String.valueOf(seasonNumber));
        return episodes == null ? new ArrayList<>() : episodes;
    }

    /**
     * The seasons of the given list that have episodes, in its order.
     */
    public List<Season> getListSerieDisp(List<Season> seasons) {
        List<Season> available = new ArrayList<>();
        for (Season season : seasons) {
            if (!getEpisodesBySaison(season.getSeason_number()).isEmpty()) {
                available.add(season);
            }
        }
        return available;
    }
}
