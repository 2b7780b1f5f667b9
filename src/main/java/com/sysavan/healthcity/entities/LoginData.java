/*
 * Filled by Gson from the login answer and only read afterwards; there are no setters.
 */
package com.sysavan.healthcity.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to a login: result is "loginconfirm", "loginfailed" or "logindisabled"
 * (PreferenceConstants); the other fields are set only when confirmed.
 */
public class LoginData {

    @SerializedName("result")
    private String result;
    @SerializedName("name")
    private String name;
    @SerializedName("sessionid")
    private String sessionID;
    /**
     * clubid and avatarid are ints, so they are 0 when the answer omits them, as when the login is
     * not confirmed.
     */
    @SerializedName("clubid")
    private int clubID;
    @SerializedName("avatarid")
    private int avatarid;

    public String getResult() { return result; }
    public String getName() { return name; }
    public String getSessionID() { return sessionID; }
    public int getClubID() { return clubID; }
    public int getAvatarid() { return avatarid; }
}
