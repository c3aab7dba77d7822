package com.torratro.ro.models;

/**
 * Plain copy of a PlayListModel for writing the playlist file with Gson. The field names must
 * stay equal to PlayListModel's, because the file is read back as PlayListModel.
 */
public class PlayListNonRealmModel {
    private String name;
    private String domain;
    private String expire_date;
    private String username;
    private String password;
    private String type;
    private boolean is_last;

    public void setName(String name) {
        this.name = name;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIs_last(boolean is_last) {
        this.is_last = is_last;
    }
}
