/*
 * Shows the summary of one finished training, taken from an ExerciseHistory passed in the
 * launching intent, and lets the user share it. onCreate reads the time, sets, repetitions, weight
 * and focus from that object and derives calories from the time and focus. It then fills the
 * result views, hides the training-control buttons of the layout, and wires the back button and
 * the three share buttons. Each share handler rebuilds a message from a localized format string
 * using the formatted time and the calories. Facebook and the Twitter fallback go through the
 * shared SocialSingleton adapter, and email goes through SocialSharingUtils.
 */
package com.sysavan.healthcity.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.entities.ExerciseHistory;
import com.sysavan.healthcity.entities.WorkoutCalculation;
import com.sysavan.healthcity.social.SocialSharingUtils;
import com.sysavan.healthcity.social.SocialSingleton;
import com.sysavan.healthcity.utils.Utils;

import my.custom.classes.ResponseListener;

import org.brickred.socialauth.android.SocialAuthAdapter;

public class TrainingHistoryActivity extends Activity {

    /**
     * Intent extra key under which the caller must put the ExerciseHistory parcelable; onCreate
     * reads it back with this same key.
     */
    public static final String RESULT = "result";

    @Override
    protected void onStart()
    {
        super.onStart();
        // Starts the analytics session when the activity becomes visible; onStop ends it, so the
        // two calls stay paired across each start/stop cycle.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Lets the anonymous click listeners below pass the activity itself, since inside them this
     * refers to the listener object.
     */
    private Activity activity = this;
    private TextView currentDate;
    private ImageView buttonBack;
    private Button stopTraining;
    private Button restartTraining;
    private Button newWorkout;
    private Button btn_options;
    private Button shareDetailsViaFacebook;
    private Button shareDetailsViaEmail;
    private Button shareDetailsViaTwitter;
    
    private TextView dataTimeSpent;
    private ImageView dataFocus;
    private TextView dataCaloriesBurnt;
    private TextView dataSets;
    private TextView dataRepetitions;
    private TextView dataKilos;
    private Bundle bundle;

    private ExerciseHistory exh;
    /**
     * message is overwritten by whichever share button was clicked last; each handler rebuilds it
     * before using it, so no stale text is sent.
     */
    private String timeSpent, sets, repetitions, weightLifted, message;
    private int caloriesBurnt;
    private String focus;
    /**
     * Assigned only when a Facebook share or the Twitter fallback runs.
     */
    private SocialSingleton ss;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.training_finished_activity);

	bundle = getIntent().getExtras();
	// The ExerciseHistory must be present under RESULT, because every later step in onCreate reads
	// from exh.
	exh = bundle.getParcelable(RESULT);

	// get recent results data
	timeSpent = exh.getTimeSpend();
	sets = exh.getSets();
	repetitions = exh.getRepetitions();
	focus = exh.getFocusType();
	weightLifted = exh.getKilo();
	// timeSpent is treated as whole seconds in a decimal string, and Integer.parseInt throws
	// NumberFormatException if it is not one; calories are computed once here and reused by every
	// share handler.
	caloriesBurnt = Utils.caloriesBurnt(Integer.parseInt(timeSpent), focus);

	// init buttons
	stopTraining = (Button) findViewById(R.id.training_finished_stop_button);
	restartTraining = (Button) findViewById(R.id.training_finished_restart_button);
	newWorkout = (Button) findViewById(R.id.training_finished_new_workout_button);
	btn_options = (Button) findViewById(R.id.training_finished_btn_options);
	buttonBack = (ImageView) findViewById(R.id.finish_training_button_back);
	
	shareDetailsViaFacebook = (Button) findViewById(R.id.share_results_fb);
	shareDetailsViaEmail = (Button) findViewById(R.id.share_results_mail);
	shareDetailsViaTwitter = (Button) findViewById(R.id.share_results_tw);
	
	dataTimeSpent = (TextView) findViewById(R.id.data_total_time);
	// The same seconds value is formatted by Utils for display.
	dataTimeSpent.setText(Utils.formatSecondsToMinutes(Integer.parseInt(timeSpent)));
	
	
	dataFocus = (ImageView) findViewById(R.id.data_focus);
	
	// Focus is matched case-insensitively against the three WorkoutFocus strings; ENDURANCE shows
	// the performance icon, and a focus matching none of them leaves the image as the layout
	// defines it.
	if(WorkoutCalculation.WorkoutFocus.BALANCE.getFocus().equalsIgnoreCase(focus))
	    dataFocus.setImageResource(R.drawable.icon_results_focus_balance);
	else if(WorkoutCalculation.WorkoutFocus.ENDURANCE.getFocus().equalsIgnoreCase(focus))
	    dataFocus.setImageResource(R.drawable.icon_results_focus_perfomance);
	else if(WorkoutCalculation.WorkoutFocus.SHAPE.getFocus().equalsIgnoreCase(focus))
	    dataFocus.setImageResource(R.drawable.icon_results_focus_shape);
	
	
	dataCaloriesBurnt = (TextView) findViewById(R.id.data_calories);
	dataCaloriesBurnt.setText(String.valueOf(caloriesBurnt));
	
	dataSets = (TextView) findViewById(R.id.data_sets);
	dataSets.setText(String.valueOf(sets));
	
	dataRepetitions = (TextView) findViewById(R.id.data_repetitions);
	dataRepetitions.setText(String.valueOf(repetitions));
	
	dataKilos = (TextView) findViewById(R.id.data_kilos);
	// The weight string gets a KG suffix, so a kilo value of 40 displays as 40KG.
	dataKilos.setText(String.valueOf(weightLifted) + "KG");

	// hide the training control buttons
	stopTraining.setVisibility(View.GONE);
	restartTraining.setVisibility(View.GONE);
	newWorkout.setVisibility(View.GONE);
	btn_options.setVisibility(View.GONE);
	
	buttonBack.setOnClickListener(new View.OnClickListener()
	{
	    @Override
	    public void onClick(View v)
	    {
		// The back arrow behaves like the system back key and closes this screen.
		onBackPressed();
	    }
	});
	
	shareDetailsViaFacebook.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View arg0)
	    {
		// facebook share
		String time = Utils.formatSecondsToMinutes(Integer.parseInt(timeSpent));
		String calories = String.valueOf(caloriesBurnt);
		
		// The format string's two placeholders receive the time first and the calories second, in
		// that order.
		message = String.format(getResources().getString(R.string.training_finished_share_facebook), time, calories);
		
		ss = SocialSingleton.getInstance();
		
		ResponseListener listener = new ResponseListener();
		// A new ResponseListener is attached to the shared adapter on each click. It is given the
		// activity, the adapter and the message before enable() starts the provider flow, so it
		// already holds everything when the adapter reports back.
		ss.getSocialAdapter().setListener(listener);
		listener.setSocialAuthAdapter(activity, ss.getSocialAdapter());
		listener.setMessage(message);
		ss.getSocialAdapter().addProvider(SocialAuthAdapter.Provider.FACEBOOK, R.drawable.facebook);
		ss.getSocialAdapter().enable(activity);
	    }
	});
	
	shareDetailsViaEmail.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View arg0)
	    {
		String subject = getResources().getString(R.string.training_finished_share_email_subject);

		String time = Utils.formatSecondsToMinutes(Integer.parseInt(timeSpent));
		String calories = String.valueOf(caloriesBurnt);
				
		message = String.format(getResources().getString(R.string.training_finished_share_email_body), time, calories);
		// Unlike the social buttons, email needs no adapter or listener; SocialSharingUtils
		// handles it in one call.
		SocialSharingUtils.sendEmail(getApplicationContext(), "", subject, message, false);
	    }
	});
	
	shareDetailsViaTwitter.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View arg0)
	    {
		// twitter share
		String time = Utils.formatSecondsToMinutes(Integer.parseInt(timeSpent));
		String calories = String.valueOf(caloriesBurnt);
		
		message = String.format(getResources().getString(R.string.training_finished_share_twitter), time, calories);
		
		// shareViaTwitter reports whether an installed Twitter app took the message; only when it
		// returns false does the code fall back to the SocialAuth adapter below.
		boolean pre_installed_twitter = SocialSharingUtils.shareViaTwitter(getApplicationContext(), message);
		
		if(!pre_installed_twitter)
		{
		    
		    ss = SocialSingleton.getInstance();
		    
		    ResponseListener listener = new ResponseListener();
		    ss.getSocialAdapter().setListener(listener);
		    listener.setSocialAuthAdapter(activity, ss.getSocialAdapter());
		    listener.setMessage(message);
		    ss.getSocialAdapter().addProvider(SocialAuthAdapter.Provider.TWITTER, R.drawable.twitter);
		    // The Twitter provider also needs a callback address registered before enable() is
		    // called.
		    ss.getSocialAdapter().addCallBack(SocialAuthAdapter.Provider.TWITTER,
			    "http://socialauth.in/socialauthdemo/socialAuthSuccessAction.do");
		    ss.getSocialAdapter().enable(activity);
		}
	    }
	});
	
	currentDate = (TextView) findViewById(R.id.training_finished_current_date);
	// Shows the device's current date in day-month-year form as of when the screen is created, not
	// a date taken from the history record.
	currentDate.setText(Utils.convertMillisToDateString(System.currentTimeMillis(), "dd-MM-yyyy"));
	
    }

}
