/*
 * Ordered list of Exercise objects that can be passed between Android components as a Parcelable.
 * writeToParcel writes the list with writeTypedList, and the private Parcel constructor, reached
 * through CREATOR, reads it back with readTypedList using Exercise.CREATOR, so the two sides must
 * stay in step.
 */
package com.sysavan.healthcity.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Workout implements Parcelable {

	public static final String TAG = "workouts";
	
	private List<Exercise> exerciseArray;
	
	public Workout(List<Exercise> workOut) {
		this.exerciseArray = workOut;
	}
	
	/**
	 * size only sets the initial capacity and the list starts empty, so addExerciseToArray needs
	 * an index from 0 up to size() inclusive, or it throws IndexOutOfBoundsException.
	 */
	public Workout(int size) {
		this.exerciseArray = new ArrayList<Exercise>(size);
	}
	
	private Workout(Parcel in) {
		exerciseArray = new ArrayList<Exercise>();
		in.readTypedList(exerciseArray, Exercise.CREATOR);
    }
	
	public static final Parcelable.Creator<Workout> CREATOR = new Parcelable.Creator<Workout>() {
        @Override
        public Workout createFromParcel(Parcel in) {
            return new Workout(in);
        }

        @Override
        public Workout[] newArray(int size) {
            return new Workout[size];
        }
    };
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(exerciseArray);
	}

	public void addExerciseToArray(int index, Exercise exercise) {
		this.exerciseArray.add(index, exercise);
	}
	
	public Exercise getExerciseFromArray(int index) {
		return exerciseArray.get(index);
	}
	
	public int size() {
		return exerciseArray.size();
	}

}
