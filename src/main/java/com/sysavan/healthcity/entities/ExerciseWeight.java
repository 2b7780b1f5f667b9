/*
 * Stores one weight per exercise id in exerciseweight_table, as an integer column backed by an int
 * field. The JSON keys exerciseid and exerciseweight differ from the column names exercise_id and
 * exercise_weight, so JSON parsing and cursor reading each need their own names.
 */
package com.sysavan.healthcity.entities;

import com.google.gson.annotations.SerializedName;

public class ExerciseWeight extends DatabaseEntity {

    public final static String TABLE_NAME = "exerciseweight_table";
    public final static String COLUMN_ID = "_id";
    public final static String COLUMN_EXERCISE_ID = "exercise_id";
    public final static String COLUMN_EXERCISE_WEIGHT = "exercise_weight";

    private static final String type_integer = " integer, ";
    private static final String type_text = " text, ";

    /**
     * The weight column comes last, so it takes " integer" without the trailing comma used by the
     * fragments. exerciseWeight defaults to 0 when the JSON has no exerciseweight key.
     */
    public final static String CREATE_DATA_TABLE = "create table " + TABLE_NAME
            + "("
            + COLUMN_ID + " integer primary key, "
            + COLUMN_EXERCISE_ID + type_text
            + COLUMN_EXERCISE_WEIGHT + " integer"
            + ");";

    @SerializedName("exerciseid")
    private String exerciseID;

    @SerializedName("exerciseweight")
    private int exerciseWeight;


    public String getExerciseID() {
        return exerciseID;
    }

    public void setExerciseID(String exerciseID) {
        this.exerciseID = exerciseID;
    }

    public int getExerciseWeight() {
        return exerciseWeight;
    }

    public void setExerciseWeight(int exerciseWeight) {
        this.exerciseWeight = exerciseWeight;
    }
}
