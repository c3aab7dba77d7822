/*
 * Holds one catalogue record as string fields plus two integer flags, fav and lock, and is
 * Serializable. The full constructor fills every string field except age. Afterwards, only
 * description, name, screenshot URI, fav and lock can change, through setters. Callers read the
 * data through plain getters: getRate and getYear normalize values for display, and toString dumps
 * every field.
 */
package com.torratro.ro.models;

import java.io.Serializable;

public class Movie  implements Serializable {
    String actors;
    String added;
    String age;
    String category_id;
    String cmd;
    String description;
    String director;
    String id;
    String name;
    String rating_imdb;
    String screenshot_uri;
    String year;

    String time;
    String is_series;
    String tmdb_id;
    String genres_str;
    /**
     * Integer flags set outside the constructor; they start at 0 and change only through setFav
     * and setLock.
     */
    int fav, lock;

    public Movie() {
    }

    /**
     * Takes its arguments in a different order from the field declarations, so match by name. Age
     * is not a parameter and stays null; fav and lock stay 0.
     */
    public Movie(String actors, String added, String category_id, String cmd, String description, String director, String id, String name, String rating_imdb, String screenshot_uri, String year, String time, String is_series, String tmdb_id, String genres_str) {
        this.actors = actors;
        this.added = added;
        this.category_id = category_id;
        this.cmd = cmd;
        this.description = description;
        this.director = director;
        this.id = id;
        this.name = name;
        this.rating_imdb = rating_imdb;
        this.screenshot_uri = screenshot_uri;
        this.year = year;
        this.time = time;
        this.is_series = is_series;
        this.tmdb_id = tmdb_id;
        this.genres_str = genres_str;
    }

    public String getActors() {
        return actors;
    }

    public String getAdded() {
        return added;
    }

    public String getAge() {
        return age;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCmd() {
        return cmd;
    }

    public String getDescription() {
        return description;
    }

    public String getDirector() {
        return director;
    }

    public int getFav() {
        return fav;
    }

    public String getGenres_str() {
        return genres_str;
    }

    public String getId() {
        return id;
    }

    public String getIs_series() {
        return is_series;
    }

    public int getLock() {
        return lock;
    }

    public String getName() {
        return name;
    }

    /**
     * Formats the rating string for display. rating_imdb must be non-null, because each branch
     * calls a method on it.
     */
    public String getRate(){
        // Cases traced: "" gives "0.0"; "7" gives "7.0"; "7.5" and "N/A" in any letter case come
        // back unchanged. The n/a test in this first condition cannot change the outcome, since an
        // empty string never equals "n/a".
        if (!rating_imdb.equalsIgnoreCase("n/a") && rating_imdb.isEmpty())
            return "0.0";
        else if (!rating_imdb.equalsIgnoreCase("n/a") && !rating_imdb.contains("."))
            return rating_imdb+".0";
        else
            return rating_imdb;
    }
    public String getScreenshot_uri() {
        return screenshot_uri;
    }

    public String getTime() {
        return time;
    }

    public String getTmdb_id() {
        return tmdb_id;
    }

    public String getYear() {
        // A missing year becomes an empty string, so callers can display or concatenate it without
        // a null check.
        if (year == null)
            return "";
        return year;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setScreenshotUri(String screenshot_uri) {
        this.screenshot_uri = screenshot_uri;
    }

    @Override
    public String toString() {
        // Prints every field, including age, fav and lock; values from time onward appear without
        // surrounding quotes.
        return "Movie{" +
                "actors='" + actors + '\'' +
                ", added='" + added + '\'' +
                ", age='" + age + '\'' +
                ", category_id='" + category_id + '\'' +
                ", cmd='" + cmd + '\'' +
                ", description='" + description + '\'' +
                ", director='" + director + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", rating_imdb='" + rating_imdb + '\'' +
                ", screenshot_uri='" + screenshot_uri + '\'' +
                ", year='" + year + '\'' +
                ", time=" + time +
                ", is_series=" + is_series +
                ", tmdb_id=" + tmdb_id +
                ", genres_str=" + genres_str +
                ", fav=" + fav +
                ", lock=" + lock +
                '}';
    }
}
