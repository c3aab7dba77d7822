/*
 * Holds one token string in a package-private field, read through getToken and shown in toString.
 */
package com.torratro.ro.models;

import java.io.Serializable;

public class TokenModel implements Serializable{
    String token;

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "TokenModel{" +
                "token='" + token + '\'' +
                '}';
    }
}
