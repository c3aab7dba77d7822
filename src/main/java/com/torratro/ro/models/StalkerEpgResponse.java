/*
 * Wraps one StalkerEpgData page under the field js; getStalkerEpgData returns it, or null if the
 * field was never filled.
 */
package com.torratro.ro.models;

import java.io.Serializable;

public class StalkerEpgResponse implements Serializable {
    StalkerEpgData js;
    public StalkerEpgData getStalkerEpgData() {
        return js;
    }

    @Override
    public String toString() {
        return "StalkerEpgResponse{" +
                "js=" + js +
                '}';
    }
}
