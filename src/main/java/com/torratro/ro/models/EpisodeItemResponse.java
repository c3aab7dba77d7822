/*
 * Outer wrapper whose js field holds the EpisodeItemData, so the episode list is reached as
 * getData().getEpisodeItemData().
 */
package com.torratro.ro.models;

import java.io.Serializable;

public class EpisodeItemResponse implements Serializable {
    EpisodeItemData js;

    public EpisodeItemData getData() {
        return js;
    }

    @Override
    public String toString() {
        return "EpisodeItemResponse{" +
                "js=" + js +
                '}';
    }
}
