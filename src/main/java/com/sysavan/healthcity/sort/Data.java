/*
 * Plain holder with getters and setters and no logic, so any message or achievement can feed one
 * list that DataSort orders.
 */
package com.sysavan.healthcity.sort;

/**
 * One row of the messages screen: a message or an achievement. The date is a dd-MM-yyyy string.
 */
public class Data {

	private int id;
	private String title;
	private String description;
	private String from;
	/**
	 * Kept as text and parsed again on every comparison, so any other format sorts last.
	 */
	private String date;
	private String type;
	private String uniqueId;
	private int read;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public String getFrom() { return from; }
	public void setFrom(String from) { this.from = from; }

	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }

	public String getType() { return type; }
	public void setType(String type) { this.type = type; }

	public String getUniqueId() { return uniqueId; }
	public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }

	public int getRead() { return read; }
	public void setRead(int read) { this.read = read; }
}
