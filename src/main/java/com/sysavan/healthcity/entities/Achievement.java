/*
 * Describes one achievement belonging to a user, and holds both the SQLite schema for the
 * achievements table and a Gson-mapped bean for one row. The schema side is the column-name
 * constants plus a CREATE statement. The bean side is the annotated fields with their getters and
 * setters. The JSON keys and column names do not always match (for example wasRead against
 * wasread), so each name must be used in its own context.
 */
package com.sysavan.healthcity.entities;

import com.google.gson.annotations.SerializedName;

public class Achievement extends DatabaseEntity {
    public final static String ACHIEVEMENT = "Achievement";
    public final static String TABLE_NAME = "achievements";
    public final static String COLUMN_ID = "_id";
    public final static String COLUMN_ACHIEVEMENTID = "achievementid";
    public final static String COLUMN_TITLE = "title";
    public final static String COLUMN_DESCRIPTION = "description";
    public final static String COLUMN_DATE = "date";
    public final static String COLUMN_IMAGEID = "imageid";
    public final static String COLUMN_WASREAD = "wasread";
    public final static String COLUMN_USER = "user";
    public final static String COLUMN_UNIQUEID = "uniqueid";

    /**
     * Each fragment ends in a comma and a space so columns can be chained, which is why the last
     * column in CREATE_DATA_TABLE writes its type without them.
     */
    private static final String type_integer = " integer, ";
    private static final String type_text = " text, ";

    /**
     * Because _id uses autoincrement, SQLite never hands a deleted row's id to a new row; date is
     * an integer column sized for the long field.
     */
    public final static String CREATE_DATA_TABLE = "create table " + TABLE_NAME
            + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_ACHIEVEMENTID + type_integer
            + COLUMN_TITLE + type_text
            + COLUMN_DESCRIPTION + type_text
            + COLUMN_DATE + type_integer
            + COLUMN_IMAGEID + type_integer
            + COLUMN_WASREAD + type_integer
            + COLUMN_USER + type_text
            + COLUMN_UNIQUEID + " text"
            + ");";

    /**
     * Neither constructor sets dataBaseId, so it stays 0 until setDataBaseId is called.
     */
    @SerializedName("dataBaseId")
    int dataBaseId;

    public void setDataBaseId(int dataBaseId) {
        this.dataBaseId = dataBaseId;
    }

    public int getDataBaseId() {
        return dataBaseId;
    }


    @SerializedName("achievementid")
    int achievementid;

    public int getAchievementId() {
        return achievementid;
    }

    public void setAchievementId(int aid) {
        this.achievementid = aid;
    }

    @SerializedName("title")
    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String t) {
        title = t;
    }

    @SerializedName("description")
    String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String d) {
        description = d;
    }

    @SerializedName("date")
    long date;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    @SerializedName("imageid")
    int imageid;

    public int getImageId() {
        return imageid;
    }

    public void setImageId(int iid) {
        this.imageid = iid;
    }

    /**
     * The JSON key is wasRead in camel case, while the column constant is wasread.
     */
    @SerializedName("wasRead")
    int wasRead;

    public void setWasRead(int wasRead) {
        this.wasRead = wasRead;
    }

    public int getWasRead() {
        return wasRead;
    }


    @SerializedName("user")
    String user;

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }


    @SerializedName("uniqueId")
    String uniqueId;

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueId() {
        return uniqueId;
    }


    /**
     * Builds an achievement that starts unread: wasRead is 0, uniqueId is an empty string and
     * dataBaseId keeps its default of 0.
     */
    public Achievement(String user, int aid, String title, String desc, long date, int imageid) {
        this.user = user;
        this.achievementid = aid;
        this.title = title;
        this.description = desc;
        this.date = date;
        this.imageid = imageid;
        this.wasRead = 0;
        this.uniqueId = "";
    }

    /**
     * Uses achievementid -1 and empty strings instead of nulls, so the text getters return
     * non-null values until a setter stores null.
     */
    public Achievement() {
        this.user = "";
        this.achievementid = -1;
        this.title = "";
        this.description = "";
        this.date = 0;
        this.imageid = 0;
        this.wasRead = 0;
        this.uniqueId = "";
    }

}
