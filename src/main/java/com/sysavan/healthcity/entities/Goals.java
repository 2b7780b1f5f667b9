/*
 * Mutable data holder for one goal record that Gson fills from, or writes to, JSON, each field
 * bound by @SerializedName to a lower-case or snake_case key such as goalid or current_kg. All
 * fields are boxed types, so a key missing from the JSON leaves its field null, and callers must
 * check getter results before unboxing them.
 */
package com.sysavan.healthcity.entities;

import com.google.gson.annotations.SerializedName;

public class Goals {
	@SerializedName("goalid")
	private Integer goalID;
	@SerializedName("type")
	private String type;
	@SerializedName("focus")
	private String focus;
	@SerializedName("level")
	private Integer level;
	@SerializedName("time")
	private Integer time;
	@SerializedName("current_kg")
	private Integer currentKilo;
	@SerializedName("goal_kg")
	private Integer goalKilo;
	@SerializedName("current_bmi")
	private Double currentBMI;
	@SerializedName("goal_bmi")
	private Double goalBMI;
	@SerializedName("current_cm")
	private Integer currentCM;
	@SerializedName("age")
	private Integer age;
	@SerializedName("result")
	private Integer result;

	public Integer getGoalID() {
		return goalID;
	}

	public void setGoalID(Integer _goalID) {
		this.goalID = _goalID;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFocus() {
		return focus;
	}

	public void setFocus(String focus) {
		this.focus = focus;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getTime() {
		return time;
	}

	/**
	 * Takes a primitive int that is autoboxed into the Integer field, so unlike the other setters
	 * it cannot reset time to null, and passing a null Integer throws a NullPointerException on
	 * unboxing.
	 */
	public void setTime(int time) {
		this.time = time;
	}

	public Integer getCurrentKilo() {
		return currentKilo;
	}

	public void setCurrentKilo(Integer currentKilo) {
		this.currentKilo = currentKilo;
	}

	public Integer getGoalKilo() {
		return goalKilo;
	}

	public void setGoalKilo(Integer goalKilo) {
		this.goalKilo = goalKilo;
	}

	public Double getCurrentBMI() {
		return currentBMI;
	}

	public void setCurrentBMI(Double currentBMI) {
		this.currentBMI = currentBMI;
	}

	public Double getGoalBMI() {
		return goalBMI;
	}

	public void setGoalBMI(Double goalBMI) {
		this.goalBMI = goalBMI;
	}

	public Integer getCurrentCM() {
		return currentCM;
	}

	public void setCurrentCM(Integer currentCM) {
		this.currentCM = currentCM;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}
	
	/**
	 * Gson can build instances through this empty constructor and then set only the fields found
	 * in the JSON, leaving the rest null.
	 */
	public Goals() {
		
	}

	/**
	 * Assigns all twelve values exactly as given, nulls included, with no range checks and no
	 * check that current and goal values agree.
	 */
	public Goals(Integer _goalID, String type, String focus, Integer level,
			Integer time, Integer currentKilo, Integer goalKilo, Double currentBMI,
			Double goalBMI, Integer currentCM, Integer age, Integer result) {
		this.goalID = _goalID;
		this.type = type;
		this.focus = focus;
		this.level = level;
		this.time = time;
		this.currentKilo = currentKilo;
		this.goalKilo = goalKilo;
		this.currentBMI = currentBMI;
		this.goalBMI = goalBMI;
		this.currentCM = currentCM;
		this.age = age;
		this.result = result;
	}

	
}
