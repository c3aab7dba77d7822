/*
 * Read-only id and title pair for one genre or category, with a toString that prints both fields.
 */
package com.torratro.ro.models;

/**
 * One Stalker genre (live) or category (movies, series).
 */
public class GenreModel {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // Prints, for example, GenreModel{id='5', title='Sports'}, and a null field prints as
        // null.
        return "GenreModel{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
