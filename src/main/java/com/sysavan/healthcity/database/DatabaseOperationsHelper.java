/*
 * Maps entity objects to ContentValues for database inserts and maps cursor rows back to entities,
 * all through stateless static methods. Each create...ContentValue method copies getter results
 * under keys that must equal the target table's column names, so renaming a column means changing
 * the key string here. Reading back uses two styles. Exercises are read by fixed column position,
 * while messages and achievements are looked up by column name and skip any column the cursor
 * lacks. createWorkoutFromExercises builds on createExerciseFromCursor and places one exercise per
 * row.
 */
package com.sysavan.healthcity.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.sysavan.healthcity.entities.Achievement;
import com.sysavan.healthcity.entities.Club;
import com.sysavan.healthcity.entities.Exercise;
import com.sysavan.healthcity.entities.ExerciseHistory;
import com.sysavan.healthcity.entities.ExerciseImage;
import com.sysavan.healthcity.entities.ExerciseWeight;
import com.sysavan.healthcity.entities.GroupLesson;
import com.sysavan.healthcity.entities.Message;
import com.sysavan.healthcity.entities.Workout;
import com.sysavan.healthcity.entities.WorkoutOfTheMonth;

public class DatabaseOperationsHelper {

	
	/**
	 * 
	 * Static method to get a ContentValues for inserting the values of an exercise
	 * 
	 * @param exercise
	 *            the exercise to prepare values for the database.
	 *            
	 * @return The ContentValues object with all the data mapped.
	 */
	public static ContentValues createExerciseContentValue(Exercise exercise){
		// Each value keeps the Java type its getter returns, and ContentValues passes that type on
		// to the insert.
		ContentValues exerciseValues = new ContentValues();
		exerciseValues.put("active", exercise.getActive());
		exerciseValues.put("bodypart", exercise.getBodypart());
		exerciseValues.put("change", exercise.getChange());
		exerciseValues.put("code", exercise.getCode());
		exerciseValues.put("count", exercise.getCount());
		exerciseValues.put("deviceid", exercise.getDeviceid());
		exerciseValues.put("difficulty", exercise.getDifficulty());
		exerciseValues.put("distance", exercise.getDistance());
		exerciseValues.put("exerciseid", exercise.getExerciseID());
		exerciseValues.put("fitness", exercise.getFitness());
		exerciseValues.put("focus", exercise.getFocus());
		exerciseValues.put("gym", exercise.getGym());
		exerciseValues.put("image1", exercise.getImage1());
		exerciseValues.put("image2", exercise.getImage2());
		exerciseValues.put("kg", exercise.getKg());
		exerciseValues.put("language", exercise.getLanguage());
		exerciseValues.put("level", exercise.getLevel());
		exerciseValues.put("move", exercise.getMove());
		exerciseValues.put("pause", exercise.getPause());
		exerciseValues.put("powercalc", exercise.getPowercalc());
		exerciseValues.put("repetition", exercise.getRepetition());
		exerciseValues.put("sex", exercise.getSex());
		exerciseValues.put("speed", exercise.getSpeed());
		exerciseValues.put("time", exercise.getTime());
		exerciseValues.put("title", exercise.getTitle());
		exerciseValues.put("type", exercise.getType());
		exerciseValues.put("warmingup", exercise.getWarmingup());
		exerciseValues.put("workout", exercise.getWorkout());
		
		return exerciseValues;
	}
	
	/**
	 * Copies only the image id and its content, under imageid and content.
	 */
	public static ContentValues createExerciseImagesContentValue(ExerciseImage exerciseImage){
		ContentValues exerciseImageValues = new ContentValues();
		exerciseImageValues.put("imageid", exerciseImage.getImageId());
		exerciseImageValues.put("content", exerciseImage.getContent());
		

		
		return exerciseImageValues;
	}
	/**
	 * clubID comes from the caller rather than from the lesson and is stored as club_id on each
	 * lesson row, tying that row to the given club.
	 */
	public static ContentValues createGroupLessonsExerciseContentValue(GroupLesson groupLesson, String clubID){
		ContentValues groupLessonsValues = new ContentValues();
		groupLessonsValues.put("active", groupLesson.getIsActive());
		groupLessonsValues.put("description", groupLesson.getDescription());
		groupLessonsValues.put("language", groupLesson.getLanguage());
		groupLessonsValues.put("start", groupLesson.getStartTime());
		groupLessonsValues.put("title", groupLesson.getTitle());
		groupLessonsValues.put("type", groupLesson.getType());
		groupLessonsValues.put("club_id", clubID);
		return groupLessonsValues;
	}
	
	/**
	 * Pairs an exercise id with its weight under exercise_id and exercise_weight.
	 */
	public static ContentValues createExerciseWeightContentValue(ExerciseWeight exerciseWeight){
		ContentValues exerciseWeightValues = new ContentValues();
		exerciseWeightValues.put("exercise_id", exerciseWeight.getExerciseID());
		exerciseWeightValues.put("exercise_weight", exerciseWeight.getExerciseWeight());
		
		return exerciseWeightValues;
	}
	
	/**
	 * Two separate id columns are filled here: club_id from getClubID2 and clubid from getClubId.
	 */
	public static ContentValues createClubsContentValue(Club club){
		ContentValues clubValues = new ContentValues();
		clubValues.put("active", club.getIsActive());
		clubValues.put("club_address1", club.getAdress1());
		clubValues.put("club_address2", club.getAdress2());
		clubValues.put("club_area_id", club.getClubAreaID());
		clubValues.put("club_arrearsdate", club.getClubArreasDate());
		clubValues.put("club_bank_account_name", club.getBankAccountName());
		clubValues.put("club_city", club.getCity());
		clubValues.put("club_collectionAgency", club.getCollectionAgency());
		clubValues.put("club_comp_arrearsdate", club.getClubCompArrearsDate());
		clubValues.put("club_comp_testarrearsdate", club.getClubCompTestArrearsDate());
		clubValues.put("club_costcentre", club.getClubCostCenter());
		clubValues.put("club_email", club.getEmail());
		clubValues.put("club_fax", club.getFax());
		clubValues.put("club_generatingDD", club.getClubGeneratingDD());
		clubValues.put("club_id", club.getClubID2());
		clubValues.put("imageid", club.getImageId());
		clubValues.put("latitude", club.getLatitude());
		clubValues.put("longitude", club.getLongitude());
		clubValues.put("club_lcid", club.getClubLCID());
		clubValues.put("club_manager_email", club.getManagerEmail());
		clubValues.put("club_manager_name", club.getManagerName());
		clubValues.put("club_manager_signature_casual", club.getManagerCasualSignature());
		clubValues.put("club_manager_signature_formal", club.getManagerFormalSignature());
		clubValues.put("club_name", club.getName());
		clubValues.put("club_next_reminder", club.getNextReminder());
		clubValues.put("club_phone", club.getPhone());
		clubValues.put("club_postcode", club.getPostCode());
		clubValues.put("club_shortname", club.getClubShortName());
		clubValues.put("club_testarrearsdate", club.getTestArrearsDate());
		clubValues.put("clubid", club.getClubId());
		
		return clubValues;
	}
	
	
	public static ContentValues createMessageContentValue(Message msg){
		ContentValues messageValues = new ContentValues();
		messageValues.put("subject", msg.getSubject());
		messageValues.put("message", msg.getMessage());
		// getFrom maps to the sender column, which createMessageFromCursor reads back into
		// setFrom.
		messageValues.put("sender", msg.getFrom());
		messageValues.put("type", msg.getType());
		messageValues.put("date", msg.getDate());
		messageValues.put("avatarid", msg.getAvatarId());
		// Every inserted message starts unread: wasread is fixed at 0 whatever state the Message
		// object holds.
		messageValues.put("wasread", 0);
		messageValues.put("user", msg.getUser());
		messageValues.put("uniqueid", msg.getUniqueId());
		
		return messageValues;
	}
	
	public static ContentValues createAchievementContentValue(Achievement achievement){
		ContentValues achievementValues = new ContentValues();
		achievementValues.put("achievementid", achievement.getAchievementId());
		achievementValues.put("title", achievement.getTitle());
		achievementValues.put("description", achievement.getDescription());
		achievementValues.put("date", achievement.getDate());
		achievementValues.put("imageid", achievement.getImageId());
		// Like messages, every inserted achievement starts with wasread set to 0.
		achievementValues.put("wasread", 0);
		achievementValues.put("user", achievement.getUser());
		achievementValues.put("uniqueid", achievement.getUniqueId());
		
		return achievementValues;
	}

	public static ContentValues createExerciseHistoryContentValue(ExerciseHistory exh){
		ContentValues exhValues = new ContentValues();
		exhValues.put("user", exh.getUser());
		exhValues.put("calories", exh.getCalories());
		exhValues.put("exerciseid", exh.getExerciseID());
		exhValues.put("focus_type", exh.getFocusType());
		exhValues.put("kilo", exh.getKilo());
		exhValues.put("repetitions", exh.getRepetitions());
		exhValues.put("sets", exh.getSets());
		// The value from getTimeSpend, which the training summary screen parses as whole seconds,
		// is stored unchanged in time_spend.
		exhValues.put("time_spend", exh.getTimeSpend());
		exhValues.put("time_start", exh.getTimeStart());
		
		return exhValues;
	}

	
	/**
	 * Copies the monthly workout's display fields, with its two image references going into image1
	 * and image2.
	 */
	public static ContentValues createWorkoutOfTheMonthContentValue(WorkoutOfTheMonth woth){
		ContentValues workoutOfTheMonthValues = new ContentValues();
		workoutOfTheMonthValues.put("active", woth.getIsActive());
		workoutOfTheMonthValues.put("description", woth.getDescription());
		workoutOfTheMonthValues.put("exerciseid", woth.getExerciseID());
		workoutOfTheMonthValues.put("image1", woth.getImage1());
		workoutOfTheMonthValues.put("image2", woth.getImage2());
		workoutOfTheMonthValues.put("language", woth.getLanguage());
		workoutOfTheMonthValues.put("title", woth.getTitle());
		
		return workoutOfTheMonthValues;
	}

	
	/**
	 * Reads the rows from the first onward into a Workout constructed with 7; row i goes into
	 * array slot i through counter, so the first row is slot 0, the second is slot 1, and so on.
	 */
	public static Workout createWorkoutFromExercises(Cursor exercisesCursor) {
		// one exercise per cursor row, in cursor order
		Workout workout = new Workout(7);
		// moveToFirst resets any earlier position, so reading starts at the first row whatever the
		// caller did with the cursor before.
		exercisesCursor.moveToFirst();
		int counter = 0;
		do {
			// Each row must have the positional column layout that createExerciseFromCursor
			// expects.
			Exercise currentExercise = createExerciseFromCursor(exercisesCursor);
			workout.addExerciseToArray(counter, currentExercise);
			counter++;
			
		} while (exercisesCursor.moveToNext());
		
		return workout;
	}
	
	/**
	 * Creates an Exercise from the current row of the cursor, reading the columns by position.
	 * @param cursor the cursor positioned on an exercise row
	 * @return the newly created Exercise object
	 */
	public static Exercise createExerciseFromCursor(Cursor cursor) {
		// Only nine fields are set; every other field is left as new Exercise() sets it.
		Exercise exercise = new Exercise();

		// Positions 1 to 9 are read and position 0 is never read. The query must therefore list
		// these columns in exactly this order from position 1: title, move, focus, type, image1,
		// image2, exerciseid, powercalc, fitness.
		exercise.setTitle(cursor.getString(1));
		exercise.setMove(cursor.getString(2));
		exercise.setFocus(cursor.getString(3));
		exercise.setType(cursor.getString(4));
		exercise.setImage1(cursor.getString(5));
		exercise.setImage2(cursor.getString(6));
		exercise.setExerciseID(cursor.getString(7));
		exercise.setPowercalc(cursor.getString(8));
		exercise.setFitness(cursor.getString(9));

		return exercise;
	}
	
	
	/**
	 * This method deals with creating a Message object from retrieved from DB data.
	 * @param cursor the cursor pointing to the first element of the result set, or null
	 * @return a Message object or null if the parameter cursor is null
	 */
	public static Message createMessageFromCursor(Cursor cursor){
		// Stays null only when the cursor is null; otherwise a Message is returned even if none of
		// the expected columns exist.
		Message newMessage = null;
		int columnIndex;
		// The cursor must already be on a row; this method never moves it, so callers that iterate
		// a result set must advance it themselves.
		if(cursor != null){
			newMessage = new Message();
			
			// getColumnIndex returns -1 for a column absent from the cursor, so each field is set
			// only when its column was selected and otherwise keeps its default.
			columnIndex = cursor.getColumnIndex("_id");
			if(columnIndex >= 0){
				newMessage.setDataBaseId(cursor.getInt(columnIndex));
			}
			
			columnIndex = cursor.getColumnIndex("subject");
			if(columnIndex >= 0){
				newMessage.setSubject(cursor.getString(columnIndex));
			}
			
			columnIndex = cursor.getColumnIndex("message");
			if(columnIndex >= 0){
				newMessage.setMessage(cursor.getString(columnIndex));
			}
			
			columnIndex = cursor.getColumnIndex("sender");
			if(columnIndex >= 0){
				newMessage.setFrom(cursor.getString(columnIndex));
			}
			
			columnIndex = cursor.getColumnIndex("type");
			if(columnIndex >= 0){
				newMessage.setType(cursor.getString(columnIndex));
			}
			
			columnIndex = cursor.getColumnIndex("date");
			if(columnIndex >= 0){
				// date is read with getLong to match the long taken by setDate.
				newMessage.setDate(cursor.getLong(columnIndex));
			}
			
			columnIndex = cursor.getColumnIndex("avatarid");
			if(columnIndex >= 0){
				newMessage.setAvatarId(cursor.getInt(columnIndex));
			}
			
			columnIndex = cursor.getColumnIndex("wasread");
			if(columnIndex >= 0){
				newMessage.setWasRead(cursor.getInt(columnIndex));
			}
		}
		
		return newMessage;
	}
	
	/**
	 * This method creates an Achievement object from cursor pointing to the first data.
	 * @param cursor a cursor pointing to the first element of a query result, or null
	 * @return the newly created Achievement object or null if the parameter cursor is null
	 */
	public static Achievement createAchievementFromCursor(Cursor cursor){
		// Follows the same rules as createMessageFromCursor: a null cursor gives null, the cursor
		// is not moved, and each absent column leaves its field unset.
		Achievement newAchievement = null;
		
		if(cursor != null){
			newAchievement = new Achievement();
			int columnIndex = cursor.getColumnIndex("_id");
			if(columnIndex >= 0){
				newAchievement.setDataBaseId(cursor.getInt(columnIndex));
			}
			
			// achievementid is the achievement's own id, read as an int separately from the _id
			// value set as the database id above.
			columnIndex = cursor.getColumnIndex("achievementid");
			if(columnIndex >= 0){
				newAchievement.setAchievementId(cursor.getInt(columnIndex));
			}
			
			columnIndex = cursor.getColumnIndex("title");
			if(columnIndex >= 0){
				newAchievement.setTitle(cursor.getString(columnIndex));
			}
			
			columnIndex = cursor.getColumnIndex("description");
			if(columnIndex >= 0){
				newAchievement.setDescription(cursor.getString(columnIndex));
			}
			
			columnIndex = cursor.getColumnIndex("date");
			if(columnIndex >= 0){
				newAchievement.setDate(cursor.getLong(columnIndex));
			}
			
			columnIndex = cursor.getColumnIndex("imageid");
			if(columnIndex >= 0){
				newAchievement.setImageId(cursor.getInt(columnIndex));
			}
			
			columnIndex = cursor.getColumnIndex("wasread");
			if(columnIndex >= 0){
				// wasread comes back as the stored int, which is 0 for rows inserted through
				// createAchievementContentValue unless it was changed later.
				newAchievement.setWasRead(cursor.getInt(columnIndex));
			}
		}
		return newAchievement;
	}

}
