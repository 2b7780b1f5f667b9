/*
 * Wraps a list of exercises under the JSON key exercises, so Gson can read a response whose
 * top-level object holds that array.
 */
package com.sysavan.healthcity.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataResponse {

    @SerializedName("exercises")
    private List<Exercise> exercises;

    public DataResponse(List<Exercise> exercises) {
        super();
        this.exercises = exercises;
    }

    public List<Exercise> getExercises() {
        return exercises;
    }

    public void setExercises(List<Exercise> exercises) {
        this.exercises = exercises;
    }

}
