/*
 * Wraps the list of EPGDateModel entries found under js; the list is null until assigned.
 */
package com.torratro.ro.models;

import java.io.Serializable;
import java.util.List;

public class EPGDateResponse implements Serializable {
    List<EPGDateModel> js;

    public List<EPGDateModel> getJs() {
        return js;
    }

    @Override
    public String toString() {
        return "EPGDateResponse{" +
                "js=" + js +
                '}';
    }
}
