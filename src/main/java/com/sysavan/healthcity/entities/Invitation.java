/*
 * Gathers one invitation through setters only, then Gson writes it using the lowercase server
 * keys.
 */
package com.sysavan.healthcity.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A friend invited by the user, sent to the server as JSON.
 */
public class Invitation {

    /**
     * Fields never set stay null, and a default Gson leaves null fields out of the JSON, so an
     * invitation without a phone has no phone key.
     */
    @SerializedName("sendername")
    private String senderName;
    @SerializedName("senderemail")
    private String senderEmail;
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;
    @SerializedName("lastname")
    private String lastName;
    @SerializedName("firstname")
    private String firstName;

    public void setSenderName(String senderName) { this.senderName = senderName; }
    public void setSenderEmail(String senderEmail) { this.senderEmail = senderEmail; }
    public void setEmail(String email) { this.email = email; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
}
