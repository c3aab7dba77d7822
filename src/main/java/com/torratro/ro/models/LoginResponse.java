package com.torratro.ro.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the Xtream login: the account in user_info and the server clock in server_info.
 */
public class LoginResponse {
    private LoginModel user_info;
    @SerializedName("server_info")
    private ServerModel serverModel;

    public LoginModel getUser_info() {
        return user_info;
    }

    public ServerModel getServerModel() {
        return serverModel;
    }
}
