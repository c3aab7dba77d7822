/*
 * Holds a channel list and a total_items count; both are read-only here and come in through field
 * access, and ChannelResponse nests this object under js.
 */
package com.torratro.ro.models;

import java.util.List;

public class ChannelData {
    private int total_items;
    private List<Channel> data;

    public List<Channel> getData() {
        return data;
    }

    public int getTotal_items() {
        return total_items;
    }

    @Override
    public String toString() {
        return "ChannelData{" +
                "total_items=" + total_items +
                ", data=" + data +
                '}';
    }
}
