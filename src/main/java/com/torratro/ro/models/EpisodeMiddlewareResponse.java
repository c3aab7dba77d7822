/*
 * Outer wrapper whose js field holds the EpisodeMiddlewareData; the entries are reached as
 * getEpisodeData().getEpisodeModels().
 */
package com.torratro.ro.models;

import java.io.Serializable;

public class EpisodeMiddlewareResponse implements Serializable {
    EpisodeMiddlewareData js;

    public EpisodeMiddlewareData getEpisodeData() {
        return js;
    }

    @Override
    public String toString() {
        return "EpisodeMiddlewareResponse{" +
                "js=" + js +
                '}';
    }
}
