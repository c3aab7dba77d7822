/*
 * Holds a page of Movie entries together with a long total count; nothing ties total_items to the
 * size of data, so the two can differ.
 */
package com.torratro.ro.models;

import java.util.List;

public class VodData  {
    private long total_items;
    private List<Movie> data;

    public List<Movie> getData() {
        return data;
    }

    public long getTotal_items() {
        return total_items;
    }

    @Override
    public String toString() {
        return "VodData{" +
                "total_items=" + total_items +
                ", data=" + data +
                '}';
    }
}
