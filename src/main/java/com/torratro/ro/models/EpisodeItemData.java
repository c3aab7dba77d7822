/*
 * Wraps the list of episode items found under the field data. getEpisodeItemData returns that list
 * itself, or null if it was never set.
 */
package com.torratro.ro.models;

import java.io.Serializable;
import java.util.List;

public class EpisodeItemData implements Serializable {
    List<EpisodeItemModel> data;

    public List<EpisodeItemModel> getEpisodeItemData() {
        return data;
    }

    @Override
    public String toString() {
        return "EpisodeItemData{" +
                "data=" + data +
                '}';
    }
}
