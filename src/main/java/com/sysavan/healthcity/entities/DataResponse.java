package com.sysavan.healthcity.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataResponse {

    @SerializedName("exercises")
    private List<Exercise> exercises;

    /**
     * Wraps the JSON key "exercises"; the accessors call the same list "events".
     */
    public DataResponse(List<Exercise> events) {
        super();
        this.exercises = events;
    }

    public List<Exercise> getEvents() {
        return exercises;
    }

    public void setEvents(List<Exercise> events) {
        this.exercises = events;
    }

}
