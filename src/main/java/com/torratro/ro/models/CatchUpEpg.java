/*
 * Carries one archived programme-guide listing, mapped field by field from JSON keys through
 * Gson's SerializedName, and builds the playback address for that listing. getStartForUrl
 * reformats the start text with Function.formateDateFromstring. getUrl then joins that result with
 * the caller's server url, username, password and stream id into a timeshift path ending in .ts.
 * Timestamps are kept as strings and the flags now_playing and has_archive as ints, exactly as
 * received; nothing here validates them.
 */
package com.torratro.ro.models;

import com.google.gson.annotations.SerializedName;
import com.torratro.ro.utils.Function;

import java.io.Serializable;

public class CatchUpEpg implements Serializable {
    @SerializedName("channel_id")
    private String channel_id;
    @SerializedName("description")
    private String description;
    @SerializedName("end")
    private String end;
    @SerializedName("epg_id")
    private String epg_id;
    @SerializedName("has_archive")
    private int has_archive;
    @SerializedName("id")
    private String id;
    @SerializedName("lang")
    private String lang;
    @SerializedName("now_playing")
    private int now_playing;
    @SerializedName("start")
    private String start;
    /**
     * The timestamps stay strings; only start, not these, feeds the URL built by getUrl.
     */
    @SerializedName("start_timestamp")
    private String start_timestamp;
    @SerializedName("stop_timestamp")
    private String stop_timestamp;
    @SerializedName("title")
    private String title;

    public String getChannel_id() {
        return channel_id;
    }

    public String getDescription() {
        return description;
    }

    public String getEnd() {
        return end;
    }

    public String getEpg_id() {
        return epg_id;
    }

    public int getHas_archive() {
        return has_archive;
    }

    public String getId() {
        return id;
    }

    public String getLang() {
        return lang;
    }

    public int getNow_playing() {
        return now_playing;
    }

    public String getStart() {
        return start;
    }

    /**
     * Hands start to Function.formateDateFromstring along with the pattern pair yyyy-MM-dd
     * HH:mm:ss and yyyy-MM-dd:HH-mm, in that order; whatever it returns, null included, goes into
     * getUrl unchanged.
     */
    public String getStartForUrl() {
        return Function.formateDateFromstring("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd:HH-mm", getStart());
    }

    public String getStart_timestamp() {
        return start_timestamp;
    }

    public String getStop_timestamp() {
        return stop_timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl(String url, String username, String password, String stream_id) {
        return url + "/timeshift/" + username + "/" + password + "/59/" + getStartForUrl() + "/" + stream_id + ".ts";
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setEpg_id(String epg_id) {
        this.epg_id = epg_id;
    }

    public void setHas_archive(int has_archive) {
        this.has_archive = has_archive;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setNow_playing(int now_playing) {
        this.now_playing = now_playing;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setStart_timestamp(String start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public void setStop_timestamp(String stop_timestamp) {
        this.stop_timestamp = stop_timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "CatchUpEpg{" +
                "id=" + id +
                ", epg_id=" + epg_id +
                ", title='" + title + '\'' +
                ", lang='" + lang + '\'' +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", description='" + description + '\'' +
                ", channel_id='" + channel_id + '\'' +
                ", start_timestamp=" + start_timestamp +
                ", stop_timestamp=" + stop_timestamp +
                ", now_playing=" + now_playing +
                ", has_archive=" + has_archive +
                '}';
    }
}
