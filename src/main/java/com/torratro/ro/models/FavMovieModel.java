/*
 * Persists one record of catalogue details in Realm: ids, category, name, year, director, actors,
 * age, description, tmdb and imdb values, time, added, screenshot URI, genres, cmd and is_series,
 * all kept as strings. Each record is identified by its primary key, which is separate from the id
 * field, and also carries a user_id. Public getters and setters delegate to realmGet$/realmSet$
 * methods. A Realm proxy can then serve and persist the values of a managed object, while an
 * unmanaged instance simply uses the fields.
 */
package com.torratro.ro.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.iptv_player_pro_models_FavMovieModelRealmProxyInterface;

import java.io.Serializable;

public class FavMovieModel extends RealmObject implements Serializable,
        iptv_player_pro_models_FavMovieModelRealmProxyInterface {
    /**
     * Realm keeps at most one stored object per key value. Copying in a second object with the
     * same key fails, while an update-style copy replaces the first one. Realm also rejects
     * changing the key of an object already stored, so setKey only takes effect before the object
     * is added. key is separate from id, and how it is composed is up to the caller.
     */
    @PrimaryKey
    String key;
    String user_id;
    /**
     * Every field, including is_series, year and rating_imdb, is a String. No parsing or range
     * check happens here, and any text, or null, is stored as given.
     */
    String id;
    String category_id;
    String name;
    String year;
    String director;
    String actors;
    String age;
    String description;
    String tmdb_id;
    String rating_imdb;
    String time;
    String added;
    String screenshot_uri;
    String genres_str;
    String cmd;
    String is_series;

    public FavMovieModel() {
        // Only a Realm proxy subclass gets its object context injected here. Objects made with new
        // start unmanaged, with every field null.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each getter returns realmGet$ of its field, so on a managed object the value comes from the
     * stored record rather than from these Java fields.
     */
    public String getActors() {
        return realmGet$actors();
    }

    public String getAdded() {
        return realmGet$added();
    }

    public String getAge() {
        return realmGet$age();
    }

    public String getCategory_id() {
        return realmGet$category_id();
    }

    public String getCmd() {
        return realmGet$cmd();
    }

    public String getDescription() {
        return realmGet$description();
    }

    public String getDirector() {
        return realmGet$director();
    }

    public String getGenres_str() {
        return realmGet$genres_str();
    }

    public String getId() {
        return realmGet$id();
    }

    public String getIs_series() {
        return realmGet$is_series();
    }

    public String getKey() {
        return realmGet$key();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getRating_imdb() {
        return realmGet$rating_imdb();
    }

    public String getScreenshot_uri() {
        return realmGet$screenshot_uri();
    }

    public String getTime() {
        return realmGet$time();
    }

    public String getTmdb_id() {
        return realmGet$tmdb_id();
    }

    public String getUser_id() {
        return realmGet$user_id();
    }

    public String getYear() {
        return realmGet$year();
    }

    /**
     * Setters write through realmSet$. On a managed object Realm requires this to happen inside a
     * write transaction, while on an unmanaged one it just assigns the field.
     */
    public void setActors(String actors) {
        realmSet$actors(actors);
    }

    public void setAdded(String added) {
        realmSet$added(added);
    }

    public void setAge(String age) {
        realmSet$age(age);
    }

    public void setCategory_id(String category_id) {
        realmSet$category_id(category_id);
    }

    public void setCmd(String cmd) {
        realmSet$cmd(cmd);
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public void setDirector(String director) {
        realmSet$director(director);
    }

    public void setGenres_str(String genres_str) {
        realmSet$genres_str(genres_str);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setIs_series(String is_series) {
        realmSet$is_series(is_series);
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setRating_imdb(String rating_imdb) {
        realmSet$rating_imdb(rating_imdb);
    }

    public void setScreenshot_uri(String screenshot_uri) {
        realmSet$screenshot_uri(screenshot_uri);
    }

    public void setTime(String time) {
        realmSet$time(time);
    }

    public void setTmdb_id(String tmdb_id) {
        realmSet$tmdb_id(tmdb_id);
    }

    public void setUser_id(String user_id) {
        realmSet$user_id(user_id);
    }

    public void setYear(String year) {
        realmSet$year(year);
    }
    /**
     * These accessors work on the fields directly and form the unmanaged path; a Realm proxy
     * overrides them to use the stored record instead.
     */
    public String realmGet$actors() {
        return this.actors;
    }

    public String realmGet$added() {
        return this.added;
    }

    public String realmGet$age() {
        return this.age;
    }

    public String realmGet$category_id() {
        return this.category_id;
    }

    public String realmGet$cmd() {
        return this.cmd;
    }

    public String realmGet$description() {
        return this.description;
    }

    public String realmGet$director() {
        return this.director;
    }

    public String realmGet$genres_str() {
        return this.genres_str;
    }

    public String realmGet$id() {
        return this.id;
    }

    public String realmGet$is_series() {
        return this.is_series;
    }

    public String realmGet$key() {
        return this.key;
    }

    public String realmGet$name() {
        return this.name;
    }

    public String realmGet$rating_imdb() {
        return this.rating_imdb;
    }

    public String realmGet$screenshot_uri() {
        return this.screenshot_uri;
    }

    public String realmGet$time() {
        return this.time;
    }

    public String realmGet$tmdb_id() {
        return this.tmdb_id;
    }

    public String realmGet$user_id() {
        return this.user_id;
    }

    public String realmGet$year() {
        return this.year;
    }

    /**
     * These are plain assignments with no checks: null and empty strings are stored as given.
     */
    public void realmSet$actors(String actors) {
        this.actors = actors;
    }

    public void realmSet$added(String added) {
        this.added = added;
    }

    public void realmSet$age(String age) {
        this.age = age;
    }

    public void realmSet$category_id(String category_id) {
        this.category_id = category_id;
    }

    public void realmSet$cmd(String cmd) {
        this.cmd = cmd;
    }

    public void realmSet$description(String description) {
        this.description = description;
    }

    public void realmSet$director(String director) {
        this.director = director;
    }

    public void realmSet$genres_str(String genres_str) {
        this.genres_str = genres_str;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$is_series(String is_series) {
        this.is_series = is_series;
    }

    public void realmSet$key(String key) {
        this.key = key;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public void realmSet$rating_imdb(String rating_imdb) {
        this.rating_imdb = rating_imdb;
    }

    public void realmSet$screenshot_uri(String screenshot_uri) {
        this.screenshot_uri = screenshot_uri;
    }

    public void realmSet$time(String time) {
        this.time = time;
    }

    public void realmSet$tmdb_id(String tmdb_id) {
        this.tmdb_id = tmdb_id;
    }

    public void realmSet$user_id(String user_id) {
        this.user_id = user_id;
    }

    public void realmSet$year(String year) {
        this.year = year;
    }
}
