/*
 * Pairs an id with a cmd string; with no setters or constructor, both fields are filled by field
 * access, and CmdResponse holds one under js.
 */
package com.torratro.ro.models;

import java.io.Serializable;

public class CmdModel implements Serializable {
    String id;
    String cmd;

    public String getCmd() {
        return cmd;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "CmdModel{" +
                "id='" + id + '\'' +
                ", cmd='" + cmd + '\'' +
                '}';
    }
}
