package com.torratro.ro.models;

/**
 * Xtream "user_info", also kept as JSON in the shared preferences. exp_date is in epoch seconds;
 * null means the account does not expire.
 */
public class LoginModel {
    private String username;
    private String status;
    private Long exp_date;

    public String getUsername() {
        return username;
    }

    public String getStatus() {
        return status;
    }

    public Long getExp_date() {
        return exp_date;
    }
}
