/*
 * Holds a total_items count and a data list of SeasonStalker entries; nothing here assigns either
 * field, so unfilled objects report zero and null.
 */
package com.torratro.ro.models;

import java.util.List;

public class SeasonData {
    private long total_items;
    private List<SeasonStalker> data;

    public List<SeasonStalker> getData() {
        return data;
    }

    public long getTotal_items() {
        return total_items;
    }

    @Override
    public String toString() {
        return "SeasonData{" +
                "total_items=" + total_items +
                ", data=" + data +
                '}';
    }
}
