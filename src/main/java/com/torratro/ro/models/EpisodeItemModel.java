/*
 * Carries one episode entry as plain strings (cmd, ids, name, series id, status, URL and video
 * id), with read-only getters and a toString for logging.
 */
package com.torratro.ro.models;

import java.io.Serializable;

public class EpisodeItemModel implements Serializable {
    /**
     * The package-private fields have no setters, so values are written only from this package or
     * by reflection.
     */
    String cmd;
    String id;
    String name;
    String series_id;
    String status;
    String url;
    String video_id;

    public String getCmd() {
        return cmd;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSeries_id() {
        return series_id;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo_id() {
        return video_id;
    }

    @Override
    public String toString() {
        return "EpisodeItemModel{" +
                "cmd='" + cmd + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", series_id='" + series_id + '\'' +
                ", url='" + url + '\'' +
                ", status='" + status + '\'' +
                ", video_id='" + video_id + '\'' +
                '}';
    }
}
