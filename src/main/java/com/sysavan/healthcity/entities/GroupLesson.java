/*
 * A group lesson read through Gson, with text fields and the start time as a number; only title,
 * description and start can be changed after reading.
 */
package com.sysavan.healthcity.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A group lesson of a club; start is its beginning in Unix seconds.
 */
public class GroupLesson extends DatabaseEntity {

    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("language")
    private String language;
    @SerializedName("type")
    private String type;
    @SerializedName("active")
    private String active;
    /**
     * Gson reads it as a long number, and a missing key leaves 0; getStartTime returns it.
     */
    @SerializedName("start")
    private long start;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public long getStartTime() { return start; }
    public void setStart(long start) { this.start = start; }

    public String getLanguage() { return language; }
    public String getType() { return type; }
    public String getIsActive() { return active; }
}
