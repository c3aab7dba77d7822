/*
 * Holds one season's display name, category name and episode list, filled through setters or the
 * name-only constructor. episodeModels stays null until setEpisodeModels is called, so callers
 * must set it before reading it.
 */
package com.torratro.ro.models;

import java.util.List;

/**
 * One season shown on the series screen, with its episodes. Built in memory, never stored.
 */
public class SeasonModel {
    private String name;
    private String category_name;
    private List<EpisodeModel> episodeModels;

    public SeasonModel() {
    }

    public SeasonModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this season.
     */
    public List<EpisodeModel> getEpisodeModels() {
        return episodeModels;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setEpisodeModels(List<EpisodeModel> episodeModels) {
        this.episodeModels = episodeModels;
    }
}
