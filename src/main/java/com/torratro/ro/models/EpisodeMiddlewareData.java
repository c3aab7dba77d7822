/*
 * Holds the list of EpisodeMiddlewareModel entries under data. getEpisodeModels returns that list
 * itself, or null when it was never set.
 */
package com.torratro.ro.models;

import java.io.Serializable;
import java.util.List;

public class EpisodeMiddlewareData implements Serializable {
    List<EpisodeMiddlewareModel> data;

    public List<EpisodeMiddlewareModel> getEpisodeModels() {
        return data;
    }

    @Override
    public String toString() {
        return "EpisodeMiddlewareData{" +
                "data=" + data +
                '}';
    }
}
