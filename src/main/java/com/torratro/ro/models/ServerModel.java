/*
 * Holds a server time reading in two forms, a text form and a numeric timestamp, each with its own
 * getter and setter.
 */
package com.torratro.ro.models;

import java.io.Serializable;

public class ServerModel implements Serializable{
    private String time_now;
    /**
     * Starts at 0, so a zero reading means setTimestamp_now was never called on this instance.
     */
    private long timestamp_now=0;

    public String getTime_now() {
        return time_now;
    }

    public long getTimestamp_now() {
        return timestamp_now;
    }

    public void setTime_now(String time_now) {
        this.time_now = time_now;
    }

    public void setTimestamp_now(long timestamp_now) {
        this.timestamp_now = timestamp_now;
    }

    @Override
    public String toString() {
        return "ServerModel{" +
                "timestamp_now='" + timestamp_now + '\'' +
                ", time_now='" + time_now + '\'' +
                '}';
    }
}
