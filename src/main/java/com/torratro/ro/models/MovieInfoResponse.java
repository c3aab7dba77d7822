/*
 * A Realm-persisted, Serializable wrapper that pairs one MovieInfo with one MovieData. The public
 * getters, setters and toString all go through the realmGet$ and realmSet$ accessors rather than
 * the fields. When Realm supplies a managed proxy subclass that overrides those accessors, reads
 * and writes reach the database. On an unmanaged instance they just read or write the two fields.
 */
package com.torratro.ro.models;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.iptv_player_pro_models_MovieInfoResponseRealmProxyInterface;

import java.io.Serializable;

public class MovieInfoResponse extends RealmObject implements Serializable,
        iptv_player_pro_models_MovieInfoResponseRealmProxyInterface {
    MovieInfo info;
    MovieData movie_data;

    public MovieInfoResponse() {
        // Only a Realm proxy subclass gets its object context injected here; a plain instance
        // skips this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public MovieInfo getInfo() {
        return realmGet$info();
    }

    public MovieData getMovie_data() {
        return realmGet$movie_data();
    }

    public void setInfo(MovieInfo info) {
        this.realmSet$info(info);
    }

    public void setMovie_data(MovieData movie_data) {
        this.realmSet$movie_data(movie_data);
    }

    public String toString() {
        return "MovieInfoResponse{info=" + this.realmGet$info() + ", movie_data=" + this.realmGet$movie_data() + "}";
    }

    public MovieInfo realmGet$info() {
        return this.info;
    }

    public MovieData realmGet$movie_data() {
        return this.movie_data;
    }

    public void realmSet$info(MovieInfo info) {
        this.info = info;
    }

    public void realmSet$movie_data(MovieData movie_data) {
        this.movie_data = movie_data;
    }
}
