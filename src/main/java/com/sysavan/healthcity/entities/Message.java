/*
 * Message entity that serves two formats: Gson maps its fields to JSON keys through
 * @SerializedName, while the static constants name a SQLite table and its columns, and
 * CREATE_DATA_TABLE holds the statement that creates that table. JSON keys and column names do not
 * always match; the from field uses the key from but the column sender, and the JSON key
 * dataBaseId has no column of that name. Both constructors set wasRead to 0 and uniqueId to an
 * empty string.
 */
package com.sysavan.healthcity.entities;

import com.google.gson.annotations.SerializedName;

public class Message extends DatabaseEntity {
  public static final String MESSAGE = "Message";
	public static final String TABLE_NAME = "messages";
	public static final String COLUMN_ID = "_id";
  public static final String COLUMN_USER = "user";
	public static final String COLUMN_SUBJECT = "subject";
	public static final String COLUMN_MESSAGE = "message";
	public static final String COLUMN_FROM = "sender";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_AVATARID = "avatarid";
	public static final String COLUMN_WASREAD = "wasread";
  public static final String COLUMN_UNIQUEID = "uniqueid";
	/**
	 * Builds a statement of the form create table messages(_id integer primary key autoincrement,
	 * subject text, ...); the column order here differs from the order of the constants, so any
	 * code reading columns by position must follow this statement, and date goes in an integer
	 * column to hold the long value.
	 */
	public static final String CREATE_DATA_TABLE = "create table "
			+ TABLE_NAME + "(" + COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_SUBJECT + " text, " + COLUMN_MESSAGE + " text, "
			+ COLUMN_FROM + " text, " + COLUMN_TYPE + " text, "
			+ COLUMN_DATE + " integer, " + COLUMN_AVATARID + " integer, "
      + COLUMN_WASREAD + " integer, " + COLUMN_USER + " text, "
      + COLUMN_UNIQUEID + " text);";

  private static final String type_text = " text, ";
  private static final String type_integer = " integer, ";

  // Keys from the json
  @SerializedName("dataBaseId")
  int dataBaseId;
  public void setDataBaseId(int id) { this.dataBaseId = id; }
  public int getDataBaseId() { return dataBaseId; }

  @SerializedName("user")
  String user;
  @SerializedName("subject")
	String subject;
  public String getSubject() { return subject; }
  public void setSubject(String subject) { this.subject = subject; }

  @SerializedName("message")
  String message;
  public String getMessage() { return message; }
  public void setMessage(String message) { this.message = message; }

  @SerializedName("from")
  String from;
  public String getFrom() { return from; }
  public void setFrom(String from) { this.from = from; }

  @SerializedName("type")
  String type;
  public String getType() { return type; }
  public void setType(String type) { this.type = type; }

  @SerializedName("date")
  long date;
  public long getDate() { return date; }
  public void setDate(long dateSincePerioud) { this.date = dateSincePerioud; }

  @SerializedName("avatarid")
  int avatarId;
  public int getAvatarId() { return avatarId; }
  public void setAvatarId(int avatarId) { this.avatarId = avatarId; }

  @SerializedName("wasRead")
  int wasRead;
  public void setWasRead(int wasRead) { this.wasRead = wasRead; }
  public int getWasRead() { return this.wasRead; }

  public void setUser(String user) { this.user = user; }
  public String getUser() {  return this.user; }

  @SerializedName("uniqueId")
  String uniqueId;
  public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }
  public String getUniqueId() { return uniqueId; }

  public Message(String user, String subject, String message, String from, String type, long date, int avatarId) {
		this.user = user;
    this.subject = subject;
		this.message = message;
		this.from = from;
		this.type = type;
		this.date = date;
		this.avatarId = avatarId;
    this.wasRead = 0;
    this.uniqueId = "";
	}

  /**
   * Starts every string as empty and every number at 0, so when Gson creates the object through
   * this constructor, any key missing from the JSON leaves an empty string rather than null.
   */
  public Message() {
    this.user = "";
    this.subject = "";
    this.message = "";
    this.from = "";
    this.type = "";
    this.date = 0;
    this.avatarId = 0;
    this.wasRead = 0;
    this.uniqueId = "";
  }
}
