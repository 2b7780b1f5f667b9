/*
 * Saves and loads the app's per-user objects as Gson JSON strings in the default
 * SharedPreferences, along with a few global values. Per-user keys join a prefix from
 * PreferenceConstants with the value stored under CURRENT_USER. That value must be set before
 * storing, and each call acts for whoever is current at that moment. Every reader except
 * readFBAccessToken catches exceptions and then returns null, or 0 for the counter, as it does
 * when nothing is stored. Each store and delete method writes with commit and prints failures
 * instead of throwing.
 */
package com.sysavan.healthcity.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sysavan.healthcity.entities.Goals;
import com.sysavan.healthcity.entities.LoginData;
import com.sysavan.healthcity.entities.Profile;
import com.sysavan.healthcity.entities.WorkoutCalculation;
import com.google.gson.Gson;

public class SharedPreferencesManager {
    public static final String KEY = "KeySharedPreferencesManager";
    public static final String LOG_TAG = SharedPreferencesManager.class.getSimpleName();

    /**
     * Used only to reach the default preferences, which are shared by every context of the app.
     */
    private Context context;

    public SharedPreferencesManager(Context context) {
        this.context = context;
    }

    // <editor-fold desc="LoginData">
    public LoginData readLoginData() {
        LoginData loginData = null;
        try {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            // With CURRENT_USER set to user42 the key is LOGIN_DATAuser42; with no current user it
            // falls back to plain LOGIN_DATA.
            String jsonData = p.getString(PreferenceConstants.LOGIN_DATA_KEY +p.getString(PreferenceConstants.CURRENT_USER, ""), null);
            Gson gson = new Gson();
            if (jsonData != null) {
                loginData = gson.fromJson(jsonData.toString(), LoginData.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loginData;
    }

    public void storeLoginData(LoginData loginData) {
        try {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            Gson gson = new Gson();
            // Gson turns a null argument into the text null, which reads back as null.
            String jsonData = gson.toJson(loginData);
            editor.putString(PreferenceConstants.LOGIN_DATA_KEY +p.getString(PreferenceConstants.CURRENT_USER, ""), jsonData).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteLoginData() {
        try {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // The per-user key is built and removed while CURRENT_USER is still stored; removing
            // CURRENT_USER first would make the key plain LOGIN_DATA and leave the user's entry
            // behind.
            editor.remove(PreferenceConstants.LOGIN_DATA_KEY +p.getString(PreferenceConstants.CURRENT_USER, ""))
                    .commit();
            // Only the login entry and the identity keys are cleared; that user's profile, goals
            // and calculations stay stored.
            editor.remove(PreferenceConstants.CURRENT_USER).commit();
            editor.remove(PreferenceConstants.CURRENT_USER_PASSWORD).commit();
            editor.remove(PreferenceConstants.LOGIN_TYPE).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike deleteLoginData, this keeps the current user, password and login type, so later reads
     * still target the same user.
     */
    public void deleteJustLoginData() {
        try {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.remove(PreferenceConstants.LOGIN_DATA_KEY +p.getString(PreferenceConstants.CURRENT_USER, "")).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // </editor-fold>

    // <editor-fold desc="Profile">
    public Profile readProfile() {
        Profile profile = null;
        try {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            // The key is PROFILE plus the current user, for example PROFILEuser42.
            String jsonData = p.getString(PreferenceConstants.PROFILE_KEY +p.getString(PreferenceConstants.CURRENT_USER, ""), null);
            Gson gson = new Gson();
            if (jsonData != null) {
                profile = gson.fromJson(jsonData.toString(), Profile.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profile;
    }

    public void storeProfile(Profile profile) {
        try {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = p.edit();
            Gson gson = new Gson();
            String jsonData = gson.toJson(profile);
            editor.putString(PreferenceConstants.PROFILE_KEY +p.getString(PreferenceConstants.CURRENT_USER, ""), jsonData).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // </editor-fold>

    // <editor-fold desc="Goals">
    public Goals readGoals() {
        Goals goals = null;
        try {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            String jsonData = p.getString(PreferenceConstants.GOALS +p.getString(PreferenceConstants.CURRENT_USER, ""), null);
            Gson gson = new Gson();
            if (jsonData != null) {
                goals = gson.fromJson(jsonData.toString(), Goals.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return goals;
    }

    public void storeGoals(Goals goals) {
        try {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            Gson gson = new Gson();
            String jsonData = gson.toJson(goals);
            String k = PreferenceConstants.GOALS +p.getString(PreferenceConstants.CURRENT_USER, "");
            // Within one editor, removals are applied before puts on commit, so the new JSON is
            // what remains stored.
            editor.remove(k);
            editor.putString(k, jsonData).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // </editor-fold>

    // <editor-fold desc="WorkoutCalculation">
    public WorkoutCalculation readWorkoutCalculations() {
        WorkoutCalculation workoutCalculations = null;
        try {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            // The prefix value is WORKOUT, so keys look like WORKOUTuser42.
            String jsonData = p.getString(PreferenceConstants.CALCULATION_DATA_KEY + p.getString(PreferenceConstants.CURRENT_USER, ""), null);
            Gson gson = new Gson();
            if (jsonData != null) {
                workoutCalculations = gson.fromJson(jsonData.toString(), WorkoutCalculation.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return workoutCalculations;
    }

    public void storeWorkoutCalculation(WorkoutCalculation workoutData) {
        try {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = p.edit();
            Gson gson = new Gson();
            String jsonData = gson.toJson(workoutData);
            editor.putString(PreferenceConstants.CALCULATION_DATA_KEY + p.getString(PreferenceConstants.CURRENT_USER, ""), jsonData).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // </editor-fold>

    public String readFBAccessToken() {
        // A global key, not per user; unlike the other readers, any exception here reaches the
        // caller.
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this.context);
        return p.getString(PreferenceConstants.FB_ACCESS_TOKEN_KEY, null);
    }

    public void storeFBAccessToken(String fbAccessToken) {
        try {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this.context);
            SharedPreferences.Editor editor = p.edit();
            editor.putString(PreferenceConstants.FB_ACCESS_TOKEN_KEY, fbAccessToken).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int readWorkoutCounter() {
        int counter = 0;
        try {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            // One counter shared by all users, 0 when never stored.
            counter = p.getInt(PreferenceConstants.WORKOUT_COUNTER_KEY, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return counter;
    }

    public void storeWorkoutCounter(int counter) {
        try {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            p.edit().putInt(PreferenceConstants.WORKOUT_COUNTER_KEY, counter).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void storeNearestClubId(String clubId) {
        try {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            // Stored globally, without the current-user suffix.
            p.edit().putString(PreferenceConstants.NEAREST_CLUB_ID, clubId).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String readNearestClubId() {
        String nearestClubId = null;
        try {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            nearestClubId = p.getString(PreferenceConstants.NEAREST_CLUB_ID, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nearestClubId;
    }




}
