package com.torratro.ro.models;

/**
 * One Xtream episode of get_series_info. id is the stream id used in the episode URL.
 */
public class Episode {
    private String id;
    private String title;
    private String container_extension;
    private EpisodeInfoModel info;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public EpisodeInfoModel getInfo() {
        return info;
    }
}
