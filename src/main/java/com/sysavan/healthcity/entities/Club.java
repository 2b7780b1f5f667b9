/*
 * Holds one club row, filled by Gson either from a server JSON object or, through
 * createFromCursor, from a database cursor row turned into JSON first, so both paths share the
 * same SerializedName mapping. Every value is kept as text, including coordinates and dates, and
 * callers parse what they need. The two constructors set only name and position, plus the clubid
 * id in the second form, leaving the rest null.
 */
package com.sysavan.healthcity.entities;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * A club of the chain. The Gson names are the columns of the clubs table, all text; club_id and
 * clubid are two ids the server sends.
 */
public class Club extends DatabaseEntity {

    @SerializedName("active")
    private String active;
    @SerializedName("club_address1")
    private String address1;
    @SerializedName("club_address2")
    private String address2;
    @SerializedName("club_area_id")
    private String areaID;
    @SerializedName("club_arrearsdate")
    private String arrearsDate;
    @SerializedName("club_bank_account_name")
    private String bankAccountName;
    @SerializedName("club_city")
    private String city;
    @SerializedName("club_collectionAgency")
    private String collectionAgency;
    @SerializedName("club_comp_arrearsdate")
    private String compArrearsDate;
    @SerializedName("club_comp_testarrearsdate")
    private String compTestArrearsDate;
    @SerializedName("club_costcentre")
    private String costCentre;
    @SerializedName("club_email")
    private String email;
    @SerializedName("club_fax")
    private String fax;
    @SerializedName("club_generatingDD")
    private String generatingDD;
    /**
     * Read by getClubID2; getClubId returns the clubid value instead, so callers must pick the
     * right getter.
     */
    @SerializedName("club_id")
    private String clubID2;
    @SerializedName("imageid")
    private String imageId;
    /**
     * Kept as text, so a map caller must parse it and cope with null or non-numeric values.
     */
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("club_lcid")
    private String lcid;
    @SerializedName("club_manager_email")
    private String managerEmail;
    @SerializedName("club_manager_name")
    private String managerName;
    @SerializedName("club_manager_signature_casual")
    private String managerCasualSignature;
    @SerializedName("club_manager_signature_formal")
    private String managerFormalSignature;
    @SerializedName("club_name")
    private String name;
    @SerializedName("club_next_reminder")
    private String nextReminder;
    @SerializedName("club_phone")
    private String phone;
    @SerializedName("club_postcode")
    private String postCode;
    @SerializedName("club_shortname")
    private String shortName;
    @SerializedName("club_testarrearsdate")
    private String testArrearsDate;
    @SerializedName("clubid")
    private String clubId;

    /**
     * Leaves every field but these three null; Gson builds instances without calling either
     * constructor, since there is no no-argument one.
     */
    public Club(String name, String latitude, String longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Club(String name, String latitude, String longitude, String clubId) {
        this(name, latitude, longitude);
        this.clubId = clubId;
    }

    /**
     * Reads the current row of a clubs cursor by column name; columns the cursor lacks stay null.
     */
    public static Club createFromCursor(Cursor cursor) {
        // Builds a JSON object whose keys are the cursor's column names and whose values are the
        // column strings, then lets Gson map keys to fields by SerializedName.
        JsonObject row = new JsonObject();
        // Reads the cursor's current row, so the caller must move it onto a row first. Example:
        // columns _id and club_name set name from club_name, while _id matches no field and is
        // dropped.
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // Numeric columns are read with getString too, so every value arrives as text,
            // matching the String fields.
            row.addProperty(cursor.getColumnName(i), cursor.getString(i));
        }
        // A new Gson per call; keys with no matching field are ignored.
        return new Gson().fromJson(row, Club.class);
    }

    public String getIsActive() { return active; }
    public String getAdress1() { return address1; }
    public String getAdress2() { return address2; }
    public String getClubAreaID() { return areaID; }
    public String getClubArreasDate() { return arrearsDate; }
    public String getBankAccountName() { return bankAccountName; }
    public String getCity() { return city; }
    public String getCollectionAgency() { return collectionAgency; }
    public String getClubCompArrearsDate() { return compArrearsDate; }
    public String getClubCompTestArrearsDate() { return compTestArrearsDate; }
    public String getClubCostCenter() { return costCentre; }
    public String getEmail() { return email; }
    public String getFax() { return fax; }
    public String getClubGeneratingDD() { return generatingDD; }
    public String getClubID2() { return clubID2; }
    public String getImageId() { return imageId; }
    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
    public String getClubLCID() { return lcid; }
    public String getManagerEmail() { return managerEmail; }
    public String getManagerName() { return managerName; }
    public String getManagerCasualSignature() { return managerCasualSignature; }
    public String getManagerFormalSignature() { return managerFormalSignature; }
    public String getName() { return name; }
    public String getNextReminder() { return nextReminder; }
    public String getPhone() { return phone; }
    public String getPostCode() { return postCode; }
    public String getClubShortName() { return shortName; }
    public String getTestArrearsDate() { return testArrearsDate; }
    public String getClubId() { return clubId; }
}
