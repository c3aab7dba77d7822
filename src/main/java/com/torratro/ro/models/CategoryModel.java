/*
 * Holds one category's id and name, read from the JSON keys category_id and category_name through
 * Gson. It also holds is_show and catch_size, which are set through their own setters.
 */
package com.torratro.ro.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryModel implements Serializable {
    @SerializedName("category_id")
    private String id;
    @SerializedName("category_name")
    private String name;

    /**
     * Set to true when the constructor runs; toString leaves this field and catch_size out.
     */
    private boolean is_show = true;
    private int catch_size;

    public CategoryModel(String category_id, String category_name) {
        this.id = category_id;
        this.name = category_name;
    }

    public int getCatch_size() {
        return catch_size;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isIs_show() {
        return is_show;
    }

    public void setCatch_size(int catch_size) {
        this.catch_size = catch_size;
    }

    public void setId(String category_id) {
        this.id = category_id;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }

    public void setName(String category_name) {
        this.name = category_name;
    }

    @Override
    public String toString() {
        return "CategoryModel{" +
                "category_id='" + id + '\'' +
                ", category_name='" + name + '\'' +
                '}';
    }
}
