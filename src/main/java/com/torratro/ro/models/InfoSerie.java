package com.torratro.ro.models;

import java.util.List;

/**
 * Xtream get_series_info answer: the season list and the episodes keyed by season number.
 */
public class InfoSerie {
    private List<Season> seasons;
    private SeasonEpisodes episodes;

    public List<Season> getSeasons() {
        return seasons;
    }

    public SeasonEpisodes getEpisodes() {
        return episodes;
    }
}
