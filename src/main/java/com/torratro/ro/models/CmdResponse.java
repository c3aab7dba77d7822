/*
 * Wraps a single CmdModel stored in the field js, exposed through getCmdModel, and null until
 * assigned.
 */
package com.torratro.ro.models;

import java.io.Serializable;

public class CmdResponse implements Serializable {
    private CmdModel js;

    public CmdModel getCmdModel() {
        return js;
    }

    @Override
    public String toString() {
        return "CmdResponse{" +
                "js=" + js +
                '}';
    }
}
