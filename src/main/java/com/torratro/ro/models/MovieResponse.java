/*
 * Wraps one VodData payload in the js field, returned by getVodData and shown by toString.
 */
package com.torratro.ro.models;

public class MovieResponse {

    private VodData js;

    public VodData getVodData() {
        return js;
    }

    @Override
    public String toString() {
        return "MovieResponse{" +
                "js=" + js +
                '}';
    }
}
