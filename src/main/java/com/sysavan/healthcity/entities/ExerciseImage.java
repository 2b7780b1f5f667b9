/*
 * Pairs an image id with its content for the images table, whose content column is declared blob
 * while the field here is a String. The only constructor takes two arguments, so Gson has to
 * create instances without running any constructor, and no field initializer applies.
 */
package com.sysavan.healthcity.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExerciseImage extends DatabaseEntity  {

    public final static String TABLE_NAME = "images";
    public final static String COLUMN_ID = "_id";
    public final static String COLUMN_IMAGE_ID = "imageid";
    public final static String COLUMN_IMAGE_CONTENT = "content";

    private static final String type_text = " text, ";

    public final static String CREATE_DATA_TABLE = "create table " + TABLE_NAME
            + "("
            + COLUMN_ID + " integer primary key, "
            + COLUMN_IMAGE_ID + type_text
            + COLUMN_IMAGE_CONTENT + " blob"
            + ");";

    @SerializedName("imageid")
    private String imageId;

    @Expose(serialize = false)
    private String content;

    public ExerciseImage(String iId, String c){
        this.imageId = iId;
        this.content = c;
    }


    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
