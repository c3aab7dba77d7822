/*
 * Read-only holder for one Stalker channel. Every field is private, with a getter and no setter,
 * so the values never change after the object is filled.
 */
package com.torratro.ro.models;

/**
 * One Stalker live channel. id and number are numeric text; archive is 1 when catch-up exists.
 */
public class Channel {
    private String id;
    private String name;
    private String number;
    private String cmd;
    private String logo;
    private String xmltv_id;
    private String tv_genre_id;
    /**
     * Because archive is an int, a channel whose archive value was never set reads 0, meaning no
     * catch-up.
     */
    private int archive;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getCmd() {
        return cmd;
    }

    public String getLogo() {
        return logo;
    }

    public String getXmltv_id() {
        return xmltv_id;
    }

    public String getTv_genre_id() {
        return tv_genre_id;
    }

    public int getArchive() {
        return archive;
    }
}
