/*
 * Holds a cast list with its id; there are no setters, so both fields are only assigned through
 * field access, such as reflection.
 */
package com.torratro.ro.models;

import java.util.List;

public class CastResponse {
    int id;
    List<CastModel> cast;

    public List<CastModel> getCast() {
        return cast;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "CastResponse{" +
                "id=" + id +
                ", cast=" + cast +
                '}';
    }
}
