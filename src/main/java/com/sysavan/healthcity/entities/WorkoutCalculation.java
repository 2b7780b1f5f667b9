package com.sysavan.healthcity.entities;

/**
 * This holds the values used for a workout calculation. Schema and focus are stored as free
 * Strings, not as the enums below, so nothing checks them against the enum labels.
 */
public class WorkoutCalculation {

	private int exerciseTime;
	private int cardioTime;
	private int totalTime;
	private int targetTime;
	private int repetitions;
	private int currentSets;
	private String trainingSchema;
	private String trainingFocus;

	/**
	 * This enum represents the different training schemas a workout can have
	 */
	public static enum WorkoutSchema {
		TRADITIONAL("Traditional"), CURCULAR("Circular");
		private String schema;
		WorkoutSchema(String schema) {
			this.schema = schema;
		}
		public String getSchema() { return this.schema; }
	}

	/**
	 * This enum represents the different focuses a workout can have
	 */
	public static enum WorkoutFocus {
		BALANCE("Balance"), ENDURANCE("Endurance"), SHAPE("Shape");
		private String focus;
		WorkoutFocus(String focus) {
			this.focus = focus;
		}
		public String getFocus() { return this.focus; }
	}

	/**
	 * Standard constructor
	 * @param exerciseTime The time spent exercising the workout
	 * @param cardioTime   The time spent on cardio
	 * @param totalTime    The total time of the workout
	 * @param targetTime   The target time of the workout
	 * @param repetitions  The number of repetitions in the workout
	 * @param currentSets  The number of sets in the workout
	 * @param trainingSchema  The scheme of the workout for instance circular
	 * @param trainingFocus   The focus of workout for instance Balance, Endurance, Shape
	 */
	public WorkoutCalculation(int exerciseTime, int cardioTime, int totalTime, int targetTime,
			int repetitions, int currentSets, String trainingSchema, String trainingFocus) {
		this.exerciseTime = exerciseTime;
		this.cardioTime = cardioTime;
		this.totalTime = totalTime;
		this.targetTime = targetTime;
		this.repetitions = repetitions;
		this.currentSets = currentSets;
		this.trainingSchema = trainingSchema;
		this.trainingFocus  = trainingFocus;
	}

	public int getExerciseTime() {
		return exerciseTime;
	}

	public void setExerciseTime(int exerciseTime) {
		this.exerciseTime = exerciseTime;
	}

	public int getCardioTime() {
		return cardioTime;
	}

	public void setCardioTime(int cardioTime) {
		this.cardioTime = cardioTime;
	}

	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public int getTargetTime() {
		return targetTime;
	}

	public void setTargetTime(int targetTime) {
		this.targetTime = targetTime;
	}

	public int getRepetitions() {
		return repetitions;
	}

	public void setRepetitions(int reps) {
		repetitions = reps;
	}

	public int getCurrentSets() {
		return currentSets;
	}

	public void setCurrentSets(int sets) {
		currentSets = sets;
	}

	/**
	 * Set the workout schema type for instance Circular
	 * @param schema
	 */
	public void setTrainingSchema(String schema) { this.trainingSchema = schema; }

	/**
	 * Get the workout schema type for instance Circular
	 * @return schema
	 */
	public String getTrainingSchema() {
		return this.trainingSchema;
	}

	/**
	 * Set the workout focus type for instance Balance
	 * @param focus
	 */
	public void setTrainingFocus(String focus) { this.trainingFocus = focus; }

	/**
	 * Get the workout focus type for instance Balance
	 * @return focus
	 */
	public String getTrainingFocus() {
		return this.trainingFocus;
	}

}
