/*
 * Wraps one StalkerMiddleAccountModel in the private field js, reachable only through
 * getMiddleAccount, which returns null until js is assigned.
 */
package com.torratro.ro.models;

import java.io.Serializable;

public class StalkerMiddleAccountResponse implements Serializable {
    private StalkerMiddleAccountModel js;

    public StalkerMiddleAccountModel getMiddleAccount() {
        return js;
    }

    @Override
    public String toString() {
        return "StalkerMiddleAccountResponse{" +
                "js=" + js +
                '}';
    }
}
