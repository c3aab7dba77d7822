/*
 * Wraps one SeasonData in the js field, returned by getSeasonData; unlike SeasonMiddlewareResponse
 * it is not Serializable.
 */
package com.torratro.ro.models;

public class SeasonResponse {
    private SeasonData js;

    public SeasonData getSeasonData() {
        return js;
    }

    @Override
    public String toString() {
        return "SeasonResponse{" +
                "js=" + js +
                '}';
    }
}
