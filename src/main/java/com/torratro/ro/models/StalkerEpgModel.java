/*
 * Describes one programme guide entry with its channel, name, text times and start and stop
 * timestamps, and derives two views from them: a day/month/year date string, and whether the
 * programme is airing now. Both derived methods call helpers in Function. isCurrent also reads
 * time zone settings held statically on GioTVApp, so those must be set first.
 */
package com.torratro.ro.models;

import com.torratro.ro.apps.GioTVApp;
import com.torratro.ro.utils.Function;

import java.io.Serializable;
import java.util.Calendar;

public class StalkerEpgModel implements Serializable{
    String id;
    String ch_id;
    String time;
    String time_to;
    int duration;
    String name;
    String descr;
    String real_id;
    String t_time;
    String t_time_to;
    long start_timestamp;
    long stop_timestamp;
    int open;
    int mark_archive;

    public String getCh_id() {
        return ch_id;
    }

    /**
     * Passes time with the input pattern yyyy-MM-dd HH:mm:ss and the output pattern dd/MM/yyyy,
     * keeping only the date part, so time is expected in the input pattern.
     */
    public String getDate() {
        return Function.formateDateFromstring("yyyy-MM-dd HH:mm:ss","dd/MM/yyyy",time);
    }

    public String getDescr() {
        return descr;
    }

    public int getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public int getMark_archive() {
        return mark_archive;
    }

    public String getName() {
        return name;
    }

    public int getOpen() {
        return open;
    }

    public String getReal_id() {
        return real_id;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public long getStop_timestamp() {
        return stop_timestamp;
    }

    public String getT_time() {
        return t_time;
    }

    public String getT_time_to() {
        return t_time_to;
    }

    public String getTime() {
        return time;
    }

    public String getTime_to() {
        return time_to;
    }

    /**
     * Takes the device clock in epoch milliseconds and returns true only when it lies between the
     * start and stop timestamps, both ends inclusive. Each timestamp is first passed through
     * getDateCurrentTimeZone with GioTVApp.fromTimeZone and GioTVApp.time_zone, so the converted
     * values must also be epoch milliseconds for the comparison to hold.
     */
    public boolean isCurrent(){
        long current = Calendar.getInstance().getTime().getTime();
        if(current>=Function.getDateCurrentTimeZone(start_timestamp, GioTVApp.fromTimeZone,GioTVApp.time_zone) && current<=Function.getDateCurrentTimeZone(stop_timestamp,GioTVApp.fromTimeZone,GioTVApp.time_zone))
            return true;
        else
            return false;
    }
    @Override
    public String toString() {
        return "StalkerEpgModel{" +
                "id='" + id + '\'' +
                ", ch_id='" + ch_id + '\'' +
                ", time='" + time + '\'' +
                ", time_to='" + time_to + '\'' +
                ", duration=" + duration +
                ", name='" + name + '\'' +
                ", descr='" + descr + '\'' +
                ", real_id='" + real_id + '\'' +
                ", t_time='" + t_time + '\'' +
                ", t_time_to='" + t_time_to + '\'' +
                ", start_timestamp=" + start_timestamp +
                ", stop_timestamp=" + stop_timestamp +
                ", open=" + open +
                ", mark_archive=" + mark_archive +
                '}';
    }
}
