package com.torratro.ro.models;

import java.io.Serializable;

/**
 * Stalker profile ("js" of get_profile). An empty id means the token was refused.
 */
public class ProfileModel implements Serializable {
    private String id;
    private String default_timezone;

    public String getId() {
        return id;
    }

    public String getDefault_timezone() {
        return default_timezone;
    }

    @Override
    public String toString() {
        return "ProfileModel{" +
                "id='" + id + '\'' +
                ", default_timezone='" + default_timezone + '\'' +
                '}';
    }
}
