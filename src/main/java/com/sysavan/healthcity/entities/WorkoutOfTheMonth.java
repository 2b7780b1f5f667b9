/*
 * A read-only holder that Gson fills from one server entry; every value, even the id, stays text.
 */
package com.sysavan.healthcity.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One exercise of the month's workout, in the order the server lists them; stored in "workouts".
 */
public class WorkoutOfTheMonth extends DatabaseEntity {

    /**
     * Getters only: once Gson fills the fields nothing here changes them, and a key missing from
     * the entry leaves its field null.
     */
    @SerializedName("exerciseid")
    private String exerciseID;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("language")
    private String language;
    @SerializedName("active")
    private String active;
    @SerializedName("image1")
    private String image1;
    @SerializedName("image2")
    private String image2;

    public String getExerciseID() { return exerciseID; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getLanguage() { return language; }
    public String getIsActive() { return active; }
    public String getImage1() { return image1; }
    public String getImage2() { return image2; }
}
