/*
 * Read-only holder for an account's mac and phone strings; the fields are package-private and have
 * no setters.
 */
package com.torratro.ro.models;

import java.io.Serializable;

public class StalkerAccountModel implements Serializable {
    String mac;
    String phone;

    public String getMac() {
        return mac;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public String toString() {
        return "StalkerAccountModel{" +
                "mac='" + mac + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
