/*
 * Holds one history entry for an exercise done by a user, with its own SQLite schema, Gson keys
 * and Parcelable support. Every measured value is kept as a String, including kilo, sets and
 * calories. add parses four of these values as ints to merge two entries into a new one.
 * writeToParcel and the private Parcel constructor must list the nine fields in the same order.
 */
package com.sysavan.healthcity.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ExerciseHistory extends DatabaseEntity implements Parcelable {

    public final static String TABLE_NAME = "history";
    public final static String COLUMN_ID = "_id";
    public final static String COLUMN_USER = "user";
    public final static String COLUMN_EXERCISE_ID = "exerciseid";
    public final static String COLUMN_KILO = "kilo";
    public final static String COLUMN_REPETITIONS = "repetitions";
    public final static String COLUMN_SETS = "sets";
    public final static String COLUMN_FOCUS_TYPE = "focus_type";
    public final static String COLUMN_CALORIES = "calories";
    public final static String COLUMN_TIME_START = "time_start";
    public final static String COLUMN_TIME_SPEND = "time_spend";

    private static final String type_text = " text, ";

    /**
     * Every column except _id has text affinity, so values such as calories are stored as strings
     * and compared as text by SQLite unless a query casts them.
     */
    public final static String CREATE_DATA_TABLE = "create table " + TABLE_NAME
            + "("
            + COLUMN_ID + " integer primary key, "
            + COLUMN_USER + type_text
            + COLUMN_EXERCISE_ID + type_text
            + COLUMN_KILO + type_text
            + COLUMN_REPETITIONS + type_text
            + COLUMN_SETS + type_text
            + COLUMN_FOCUS_TYPE + type_text
            + COLUMN_CALORIES + type_text
            + COLUMN_TIME_START + type_text
            + COLUMN_TIME_SPEND + " type_text"
            + ");";

    /**
     * Three field names differ from their JSON keys: focusType, timeStart and timeSpend map to
     * focus_type, time_start and time_spend, which are also the column names.
     */
    @SerializedName("user")
    private String user;

    @SerializedName("exerciseid")
    private String exerciseID;

    @SerializedName("kilo")
    private String kilo;

    @SerializedName("repetitions")
    private String repetitions;

    @SerializedName("sets")
    private String sets;

    @SerializedName("focus_type")
    private String focusType;

    @SerializedName("calories")
    private String calories;

    @SerializedName("time_start")
    private String timeStart;

    @SerializedName("time_spend")
    private String timeSpend;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getExerciseID() {
        return exerciseID;
    }

    public void setExerciseID(String exerciseID) {
        this.exerciseID = exerciseID;
    }

    public String getKilo() {
        return kilo;
    }

    public void setKilo(String kilo) {
        this.kilo = kilo;
    }

    public String getRepetitions() {
        return repetitions;
    }

    public void setRepetitions(String repetitions) {
        this.repetitions = repetitions;
    }

    public String getSets() {
        return sets;
    }

    public void setSets(String sets) {
        this.sets = sets;
    }

    public String getFocusType() {
        return focusType;
    }

    public void setFocusType(String focusType) {
        this.focusType = focusType;
    }

    public String getCalories() {
        return calories;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getTimeSpend() {
        return timeSpend;
    }

    public void setTimeSpend(String timeSpend) {
        this.timeSpend = timeSpend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nine strings in declaration order, and the private constructor reads them back in
     * that same order; flags are not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user);
        dest.writeString(exerciseID);
        dest.writeString(kilo);
        dest.writeString(repetitions);
        dest.writeString(sets);
        dest.writeString(focusType);
        dest.writeString(calories);
        dest.writeString(timeStart);
        dest.writeString(timeSpend);

    }

    /**
     * Outside code can only rebuild an entry from a parcel through this CREATOR, because the
     * Parcel constructor is private.
     */
    public static final Creator<ExerciseHistory> CREATOR = new Creator<ExerciseHistory>() {
        @Override
        public ExerciseHistory createFromParcel(Parcel in) {
            return new ExerciseHistory(in);
        }

        @Override
        public ExerciseHistory[] newArray(int size) {
            return new ExerciseHistory[size];
        }
    };

    private ExerciseHistory(Parcel in) {
        user = in.readString();
        exerciseID = in.readString();
        kilo = in.readString();
        repetitions = in.readString();
        sets = in.readString();
        focusType = in.readString();
        calories = in.readString();
        timeStart = in.readString();
        timeSpend = in.readString();
    }

    /**
     * Sets every field to null explicitly, so all getters of a fresh entry return null, and
     * passing a fresh entry to add makes Integer.parseInt throw.
     */
    public ExerciseHistory() {
        user = null;
        exerciseID = null;
        kilo = null;
        repetitions = null;
        sets = null;
        focusType = null;
        calories = null;
        timeStart = null;
        timeSpend = null;
    }

    /**
     * Merges two entries into a new one and changes neither. Calories, kilo, timeSpend and sets
     * are parsed as ints and summed; for example, calories "120" and "80" give "200".
     * Integer.parseInt throws NumberFormatException for null, empty or decimal text such as
     * "12.5". A sum above Integer.MAX_VALUE wraps around to a negative number.
     */
    public static ExerciseHistory add(ExerciseHistory e1, ExerciseHistory e2) {
        ExerciseHistory r = new ExerciseHistory();

        String s = String.valueOf(Integer.parseInt(e1.getCalories()) + Integer.parseInt(e2.getCalories()));
        r.setCalories(s);
        s = String.valueOf(Integer.parseInt(e1.getKilo()) + Integer.parseInt(e2.getKilo()));
        r.setKilo(s);
        s = String.valueOf(Integer.parseInt(e1.getTimeSpend()) + Integer.parseInt(e2.getTimeSpend()));
        r.setTimeSpend(s);
        s = String.valueOf(Integer.parseInt(e1.getSets()) + Integer.parseInt(e2.getSets()));
        r.setSets(s);

        // The remaining fields come from e1 only, and e2's values for them are dropped.
        // Repetitions are copied rather than summed, so two entries of 10 repetitions each still
        // give 10.
        r.setExerciseID(e1.getExerciseID());
        r.setRepetitions(e1.getRepetitions());
        r.setFocusType(e1.getFocusType());
        r.setTimeStart(e1.getTimeStart());
        r.setUser(e1.getUser());
        return r;
    }

}
