/*
 * Key names for values kept in SharedPreferences. The string values, not the constant names, are
 * what is written to storage, so changing a value makes data saved under it unreachable.
 */
package com.sysavan.healthcity.preferences;

public class PreferenceConstants {

	/**
	 * Its stored value is appended to the per-user keys, which keeps data of different users on
	 * one device apart.
	 */
	public static final String CURRENT_USER          = "current_user";
	public static final String CURRENT_USER_PASSWORD = "current_user_password";
	
	public static final String LOGIN_TYPE   = "login_type";
	public static final String LOGIN_MEMBER = "login_member";
	public static final String LOGIN_FACEBOOK = "login_facebook";

	public static final String NEAREST_CLUB_ID = "nearest_club_id";
	public static final String LOGIN_DISABLED = "logindisabled";
	public static final String LOGIN_FAILED   = "loginfailed";
	public static final String LOGIN_CONFIRM  = "loginconfirm";

    public static final String LOGED_IN_FACEBOOK = "loged_in_facebook";
    public static final String LOGED_IN_TWITTER = "loged_in_twitter";

    public static final String GOALS = "goals";
    public static final String GOALS_FOCUS = "goals_focus";

    /**
     * PROFILE_KEY, LOGIN_DATA_KEY, CALCULATION_DATA_KEY and GOALS serve as prefixes that
     * SharedPreferencesManager joins with the value stored under CURRENT_USER; FB_ACCESS_TOKEN_KEY
     * and WORKOUT_COUNTER_KEY are used without a suffix.
     */
    public static final String PROFILE_KEY = "PROFILE";
    public static final String LOGIN_DATA_KEY = "LOGIN_DATA";
    public static final String CALCULATION_DATA_KEY = "WORKOUT";
    public static final String FB_ACCESS_TOKEN_KEY = "FB_TOKEN";
    public static final String WORKOUT_COUNTER_KEY = "WORKOUT_COUNTER";
    public static final String LAST_MESSAGE_KEY = "LAST_MESSAGE";
	
	public static final String CONST_WIDTH = "500";
	public static final String CONST_HEIGHT = "350";
	
	public static final String USER_FREE = "user_free";
	public static final String LOGIN_FREE = "login_free";



}
