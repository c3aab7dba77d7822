/*
 * Serializable wrapper whose single js field carries a SeasonMiddlewareData page, returned by
 * getSeasonData and printed by toString.
 */
package com.torratro.ro.models;

import java.io.Serializable;

public class SeasonMiddlewareResponse implements Serializable {

    SeasonMiddlewareData js;

    public SeasonMiddlewareData getSeasonData() {
        return js;
    }

    @Override
    public String toString() {
        return "SeasonMiddlewareResponse{" +
                "js=" + js +
                '}';
    }
}
