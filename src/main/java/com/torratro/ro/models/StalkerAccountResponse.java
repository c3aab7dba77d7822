/*
 * Wraps one StalkerAccountModel stored under the field name js and returns it through getAccount,
 * which gives null until js is filled.
 */
package com.torratro.ro.models;

import java.io.Serializable;

public class StalkerAccountResponse implements Serializable {
    private StalkerAccountModel js;
    public StalkerAccountModel getAccount() {
        return js;
    }

    @Override
    public String toString() {
        return "StalkerAccountResponse{" +
                "js=" + js +
                '}';
    }
}
