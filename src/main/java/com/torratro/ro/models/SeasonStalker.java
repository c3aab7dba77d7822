/*
 * Serializable season entry with id, name, category_id, screenshot_uri, cmd and a list of Integer
 * series values, exposed only through getters.
 */
package com.torratro.ro.models;

import java.io.Serializable;
import java.util.List;

public class SeasonStalker implements Serializable {
    String id;
    String name;
    List<Integer> series;
    String category_id;
    String screenshot_uri;
    String cmd;

    public String getCategory_id() {
        return category_id;
    }

    public String getCmd() {
        return cmd;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getScreenshot_uri() {
        return screenshot_uri;
    }

    /**
     * Returns the stored list reference itself, so a caller's changes to it show up in this
     * object; null if never filled.
     */
    public List<Integer> getSeries() {
        return series;
    }

    @Override
    public String toString() {
        return "SeasonStalker{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", series=" + series +
                ", category_id='" + category_id + '\'' +
                ", screenshot_uri='" + screenshot_uri + '\'' +
                ", cmd='" + cmd + '\'' +
                '}';
    }
}
