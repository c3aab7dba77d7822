/*
 * Wraps one TokenModel in the private field js; getTokenModel returns it, or null when js was
 * never set.
 */
package com.torratro.ro.models;

import java.io.Serializable;

public class TokenInfoResponse implements Serializable {
    private TokenModel js;
    public TokenModel getTokenModel() {
        return js;
    }

    @Override
    public String toString() {
        return "TokenInfoResponse{" +
                "js=" + js +
                '}';
    }
}
