/*
 * Serializable page of SeasonMiddlewareModel entries with total_items kept as a String rather than
 * a number; getSeasonModels returns the data list, and toString prints data before total_items.
 */
package com.torratro.ro.models;

import java.io.Serializable;
import java.util.List;

public class SeasonMiddlewareData implements Serializable {

    String total_items;
    List<SeasonMiddlewareModel> data;

    public List<SeasonMiddlewareModel> getSeasonModels() {
        return data;
    }

    @Override
    public String toString() {
        return "SeasonMiddlewareData{" +
                "data=" + data +
                ", total_items='" + total_items + '\'' +
                '}';
    }
}
