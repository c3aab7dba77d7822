/*
 * Serializable wrapper around one ProfileModel in the js field, returned by getProfile and
 * included in toString.
 */
package com.torratro.ro.models;

import java.io.Serializable;

public class ProfileResponse implements Serializable {
    private ProfileModel js;

    public ProfileModel getProfile() {
        return js;
    }

    @Override
    public String toString() {
        return "ProfileResponse{" +
                "js=" + js +
                '}';
    }
}
