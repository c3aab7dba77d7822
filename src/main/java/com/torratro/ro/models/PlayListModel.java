/*
 * Persisted playlist record holding a domain, type, name, credentials, expiry text and an is_last
 * flag, stored through Realm as a RealmObject and also Serializable. Each field has a plain getter
 * and setter, and getUserID derives an identifier from the domain and credentials.
 */
package com.torratro.ro.models;

import com.torratro.ro.utils.Utils;

import io.realm.RealmObject;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class PlayListModel extends RealmObject implements Serializable {

    private String domain;
    private String expire_date;
    private boolean is_last;
    private String name;
    private String password;
    private String type;
    private String username;

    /**
     * Starts username, password and expiry as empty strings and is_last as false, so getUserID
     * joins empty text for unset credentials; domain, name and type stay null until set.
     */
    public PlayListModel() {
        this.setIs_last(false);
        this.setUsername("");
        this.setPassword("");
        this.setExpire_date("");
    }

    public String getDomain() {
        return domain;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getType() {
        return type;
    }

    /**
     * Joins domain, username and password with no separator before handing the result to
     * Utils.getUserId, e.g. domain a, username b and password c give abc.
     */
    public String getUserID() {
        return Utils.getUserId(getDomain() + getUsername() + getPassword());
    }

    public String getUsername() {
        return username;
    }

    public boolean isIs_last() {
        return is_last;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public void setIs_last(boolean is_last) {
        this.is_last = is_last;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
