/*
 * Models one exercise as a SQLite row, a Gson object and an Android Parcelable at once. The column
 * constants and CREATE_DATA_TABLE describe the exercises table, and the annotated String fields
 * take their values from JSON keys. writeToParcel and the Parcel constructor copy the fields so an
 * Exercise can travel in an Intent or Bundle. The two enums give fixed labels for move and level
 * kinds. The parcel pair works only while both list the same fields in the same order, so any new
 * field must be added to both.
 */
package com.sysavan.healthcity.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Exercise extends DatabaseEntity implements Parcelable {
    public final static String TABLE_NAME = "exercises";

    /**
     * Each constant carries its own display label, because the labels differ in case from the
     * constant names; for example, PUSH returns "Push" from getMoveType.
     */
    public enum ExerciseMoveType {
        PUSH("Push"),
        PULL("Pull"),
        LUNGE("Lunge"),
        SQUAT("Squat"),
        TWIST("Twist"),
        BEND("Bend");
        private String type;

        ExerciseMoveType(String type) {
            this.type = type;
        }

        public String getMoveType() {
            return type;
        }
    }

    /**
     * Maps the two level kinds to short codes, FUNCTIONAL_ZONE to "FZ" and REGULAR_FITNESS to
     * "RF", read through getLevelType.
     */
    public enum ExerciseLevelType {
        FUNCTIONAL_ZONE("FZ"),
        REGULAR_FITNESS("RF");
        private String levelType;

        ExerciseLevelType(String levelType) {
            this.levelType = levelType;
        }

        public String getLevelType() {
            return levelType;
        }
    }

    /**
     * Most column names equal the JSON key of the matching field. The exception is
     * COLUMN_EXERCISE_IDENTIFIER, which is camel case while the JSON key is all lower case
     * exerciseidentifier.
     */
    public final static String COLUMN_ID = "_id";
    public final static String COLUMN_EXERCISE_ID = "exerciseid";
    public final static String COLUMN_EXERCISE_IDENTIFIER = "exerciseIdentifier";
    public final static String COLUMN_TITLE = "title";
    public final static String COLUMN_FOCUS = "focus";
    public final static String COLUMN_MOVE = "move";
    public final static String COLUMN_SEX = "sex";
    public final static String COLUMN_LEVEL = "level";
    public final static String COLUMN_DISTANCE = "distance";
    public final static String COLUMN_POWERCALC = "powercalc";
    public final static String COLUMN_TYPE = "type";
    public final static String COLUMN_BODYPART = "bodypart";
    public final static String COLUMN_KG = "kg";
    public final static String COLUMN_TIME = "time";
    public final static String COLUMN_SPEED = "speed";
    public final static String COLUMN_REPETITION = "repetition";
    public final static String COLUMN_WARMINGUP = "warmingup";
    public final static String COLUMN_WORKOUT = "workout";
    public final static String COLUMN_DIFFICULTY = "difficulty";
    public final static String COLUMN_GYM = "gym";
    public final static String COLUMN_COUNT = "count";
    public final static String COLUMN_PAUSE = "pause";
    public final static String COLUMN_CHANGE = "change";
    public final static String COLUMN_CODE = "code";
    public final static String COLUMN_FITNESS = "fitness";
    public final static String COLUMN_ACTIVE = "active";
    public final static String COLUMN_DEVICEID = "deviceid";
    public final static String COLUMN_LANGUAGE = "language";
    public final static String COLUMN_IMAGE1_ID = "image1";
    public final static String COLUMN_IMAGE2_ID = "image2";
    public final static String COLUMN_IMAGES = "images";

    /**
     * The fragments end in a comma and a space so columns chain, and the last column, image2,
     * writes " text" without a comma so the statement closes correctly.
     */
    private static final String type_integer = " integer, ";
    private static final String type_text = " text, ";

    /**
     * _id is an integer primary key without autoincrement, so SQLite treats it as the rowid and
     * may reuse a deleted row's id. kg is the only integer column even though its field is a
     * String. SQLite's integer affinity stores numeric text such as "20" as the integer 20, and
     * keeps non-numeric text as text.
     */
    public final static String CREATE_DATA_TABLE = "create table " + TABLE_NAME
            + "("
            + COLUMN_ID + " integer primary key, "
            + COLUMN_EXERCISE_ID + type_text
            + COLUMN_EXERCISE_IDENTIFIER + type_text
            + COLUMN_TITLE + type_text
            + COLUMN_FOCUS + type_text
            + COLUMN_MOVE + type_text
            + COLUMN_SEX + type_text
            + COLUMN_LEVEL + type_text
            + COLUMN_DISTANCE + type_text
            + COLUMN_POWERCALC + type_text
            + COLUMN_TYPE + type_text
            + COLUMN_BODYPART + type_text
            + COLUMN_KG + type_integer
            + COLUMN_TIME + type_text
            + COLUMN_SPEED + type_text
            + COLUMN_REPETITION + type_text
            + COLUMN_WARMINGUP + type_text
            + COLUMN_WORKOUT + type_text
            + COLUMN_DIFFICULTY + type_text
            + COLUMN_GYM + type_text
            + COLUMN_COUNT + type_text
            + COLUMN_PAUSE + type_text
            + COLUMN_CHANGE + type_text
            + COLUMN_CODE + type_text
            + COLUMN_FITNESS + type_text
            + COLUMN_ACTIVE + type_text
            + COLUMN_DEVICEID + type_text
            + COLUMN_LANGUAGE + type_text
            + COLUMN_IMAGE1_ID + type_text
            + COLUMN_IMAGE2_ID + " text"
            + ");";

    /**
     * sets starts at 0. Because the class has a no-argument constructor, Gson runs this
     * initializer, so a JSON object without "sets" leaves the field at 0. In the parcel it is
     * written as an int after all the strings.
     */
    @SerializedName("sets")
    private int sets = 0;

    /**
     * Ids and numeric-looking values are all kept as Strings, so nothing in this class parses them
     * as numbers.
     */
    @SerializedName("exerciseid")
    private String exerciseID;

    @SerializedName("exerciseidentifier")
    private String exerciseIdentifier;

    @SerializedName("title")
    private String title;

    @SerializedName("focus")
    private String focus;

    @SerializedName("move")
    private String move;

    @SerializedName("sex")
    private String sex;

    @SerializedName("level")
    private String level;

    @SerializedName("distance")
    private String distance;

    @SerializedName("powercalc")
    private String powercalc;

    @SerializedName("type")
    private String type;

    @SerializedName("bodypart")
    private String bodypart;

    /**
     * kg stays text in memory even though its column is declared integer.
     */
    @SerializedName("kg")
    private String kg;

    @SerializedName("time")
    private String time;

    @SerializedName("speed")
    private String speed;

    @SerializedName("repetition")
    private String repetition;

    @SerializedName("warmingup")
    private String warmingup;

    @SerializedName("workout")
    private String workout;

    @SerializedName("difficulty")
    private String difficulty;

    @SerializedName("gym")
    private String gym;

    @SerializedName("count")
    private String count;

    @SerializedName("pause")
    private String pause;

    @SerializedName("change")
    private String change;

    @SerializedName("code")
    private String code;

    @SerializedName("fitness")
    private String fitness;

    @SerializedName("active")
    private String active;

    @SerializedName("deviceid")
    private String deviceid;

    @SerializedName("language")
    private String language;

    @Expose(serialize = false)
    private String image1;

    @Expose(serialize = false)
    private String image2;

    /**
     * startTime has a JSON key and a parcel slot, but it is not among the table columns.
     */
    @SerializedName("startTime")
    private String startTime;


    public int getSets() {
        return sets;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }


    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getExerciseIdentifier() {
        return exerciseIdentifier;
    }

    public void setExerciseIdentifier(String exerciseIdentifier) {
        this.exerciseIdentifier = exerciseIdentifier;
    }


    public String getExerciseID() {
        return exerciseID;
    }

    public void setExerciseID(String exerciseID) {
        this.exerciseID = exerciseID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public String getMove() {
        return move;
    }

    public void setMove(String move) {
        this.move = move;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getPowercalc() {
        return powercalc;
    }

    public void setPowercalc(String powercalc) {
        this.powercalc = powercalc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBodypart() {
        return bodypart;
    }

    public void setBodypart(String bodypart) {
        this.bodypart = bodypart;
    }

    public String getKg() {
        return kg;
    }

    public void setKg(String kg) {
        this.kg = kg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getRepetition() {
        return repetition;
    }

    public void setRepetition(String repetition) {
        this.repetition = repetition;
    }


    public String getWarmingup() {
        return warmingup;
    }

    public void setWarmingup(String warmingup) {
        this.warmingup = warmingup;
    }

    public String getWorkout() {
        return workout;
    }

    public void setWorkout(String workout) {
        this.workout = workout;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getGym() {
        return gym;
    }

    public void setGym(String gym) {
        this.gym = gym;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getPause() {
        return pause;
    }

    public void setPause(String pause) {
        this.pause = pause;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFitness() {
        return fitness;
    }

    public void setFitness(String fitness) {
        this.fitness = fitness;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }


    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    /**
     * Returns 0 because the parcel holds only strings and one int, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 30 strings in a fixed order, then sets as an int, and ignores flags. writeString
     * accepts null, and the matching readString returns null. The order must match the Parcel
     * constructor exactly: parcel data carries no field names, so swapping two lines would
     * silently exchange the two values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(active);
        dest.writeString(bodypart);
        dest.writeString(change);
        dest.writeString(code);
        dest.writeString(count);
        dest.writeString(deviceid);
        dest.writeString(difficulty);
        dest.writeString(distance);
        dest.writeString(exerciseID);
        dest.writeString(exerciseIdentifier);
        dest.writeString(fitness);
        dest.writeString(focus);
        dest.writeString(gym);
        dest.writeString(image1);
        dest.writeString(image2);
        dest.writeString(kg);
        dest.writeString(language);
        dest.writeString(level);
        dest.writeString(move);
        dest.writeString(pause);
        dest.writeString(powercalc);
        dest.writeString(repetition);
        dest.writeString(sex);
        dest.writeString(speed);
        dest.writeString(time);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(warmingup);
        dest.writeString(workout);
        dest.writeString(startTime);
        dest.writeInt(sets);
    }

    /**
     * The Parcelable contract requires this static field. The framework looks up CREATOR to
     * rebuild instances through the Parcel constructor and to allocate typed arrays.
     */
    public static final Creator<Exercise> CREATOR = new Creator<Exercise>() {
        @Override
        public Exercise createFromParcel(Parcel source) {
            return new Exercise(source);
        }

        @Override
        public Exercise[] newArray(int size) {
            return new Exercise[size];
        }
    };

    /**
     * Every String field starts null, so getters may return null until a setter or Gson fills
     * them.
     */
    public Exercise() {
    }

    /**
     * Reads the values in the exact order writeToParcel wrote them: the first string goes to
     * active and the final int goes to sets. Reading a parcel written in any other order would
     * shift every field.
     */
    public Exercise(Parcel in) {
        active = in.readString();
        bodypart = in.readString();
        change = in.readString();
        code = in.readString();
        count = in.readString();
        deviceid = in.readString();
        difficulty = in.readString();
        distance = in.readString();
        exerciseID = in.readString();
        exerciseIdentifier = in.readString();
        fitness = in.readString();
        focus = in.readString();
        gym = in.readString();
        image1 = in.readString();
        image2 = in.readString();
        kg = in.readString();
        language = in.readString();
        level = in.readString();
        move = in.readString();
        pause = in.readString();
        powercalc = in.readString();
        repetition = in.readString();
        sex = in.readString();
        speed = in.readString();
        time = in.readString();
        title = in.readString();
        type = in.readString();
        warmingup = in.readString();
        workout = in.readString();
        startTime = in.readString();
        sets = in.readInt();
    }
}
