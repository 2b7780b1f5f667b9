package com.sysavan.healthcity.fragments;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.activities.HomeActivity;
import com.sysavan.healthcity.dialogs.FillAllFieldsDialog;
import com.sysavan.healthcity.dialogs.SavedConfirmationDialog;
import com.sysavan.healthcity.entities.Goals;
import com.sysavan.healthcity.entities.WorkoutCalculation;
import com.sysavan.healthcity.network.NetworkManager;
import com.sysavan.healthcity.preferences.SharedPreferencesManager;
import com.sysavan.healthcity.utils.WorkoutCalculationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment that is responsible for settings the user training goals
 */
public class SetYourGoalsFragment extends Fragment {
    /**
     * Tag used for the dialogs shown by this fragment.
     */
    public static final String TAG = SetYourGoalsFragment.class.getSimpleName();

    /**
     * Maximum value for the progress bar.
     */
    private final int PROGRESS_BAR_MAX = 100;

    /**
     * Balance focus radio button.
     */
    private RadioButton balanceRadioButton;

    /**
     * Performance focus radio button.
     */
    private RadioButton perfomanceRadioButton;

    /**
     * Shape focus radio button.
     */
    private RadioButton shapeRadioButton;

    /**
     * Balance focus text view.
     */
    private TextView balance_text;

    /**
     * Performance focus text view.
     */
    private TextView perfomance_text;

    /**
     * Shape focus text view.
     */
    private TextView shape_text;

    /**
     * The radio group for focus
     */
    private RadioGroup focusRadioGroup;

    /**
     * The radio group for training type
     */
    private RadioGroup typeRadioGroup;

    /**
     * The radio group for training time
     */
    private RadioGroup timeRadioGroup;

    /**
     * 15 min radio button
     */
    private RadioButton time_15;

    /**
     * 30 min radio button
     */
    private RadioButton time_30;

    /**
     * 45 min radio button
     */
    private RadioButton time_45;

    /**
     * 60 min radio button
     */
    private RadioButton time_60;

    /**
     * 75 min radio button
     */
    private RadioButton time_75;

    /**
     * 90 min radio button
     */
    private RadioButton time_90;

    /**
     * The user profile fields: weight, height and age.
     */
    private EditText userWeightField;
    private EditText userHeightField;
    private EditText userAgeField;

    /**
     * Store the selected focus, type, time and level. Used when the user clicks on the save button.
     */
    private int selectedFocus = 102;
    private int selectedType = 200;
    private int selectedTime;
    private int selectedLevel = 50;

    /**
     * Helper for the workout calculations. Responsible for the proposed workout parameters.
     */
    private static WorkoutCalculationHelper calculationHelper;

    /**
     * The progress bar for the User Level
     */
    private SeekBar levelBar;

    /**
     * Containers for the panels with the possible values on the screen.
     */
    private List<RadioButton> focusRadioButtonsList;
    private List<RadioButton> timeRadioButtonsList;
    private List<RadioButton> typeRadioButtonsList;

    /**
     * Indicates if the application was transferred to the background.
     */
    private boolean inBackgroung = false;

    /**
     * Indicates if it is necessary to display the confirmation dialog in OnResume method.
     */
    private boolean scheduleForOnResume = false;

    /**
     * Reference to the listener that is responsible for the handling of the event when the goals are successfully saved.
     */
    private OnGoalsSaved onGoalsSaved;

    /**
     * This interface should be implemented by all the classes that want to receive notifications from the {@link SetYourGoalsFragment} class
     * about the event when the goals are successfully saved.
     */
    public interface OnGoalsSaved {
        /**
         * Called when the user saves the goals and they are successfully saved.
         *
         * @param focus the focus of the workout
         */
        void onGoalsSaved(int focus);
    }

    /**
     * Sets new listener that will handle the event when the goals are successfully saved.
     *
     * @param l the new listener
     */
    public void setOnGoalsSavedListener(OnGoalsSaved l) {
        onGoalsSaved = l;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Flurry session is opened here and closed in onStop, so each visible period of the
        // fragment is one session.
        FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goals, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new helper replaces the static one each time the view is created.
        calculationHelper = new WorkoutCalculationHelper();

        /** Initialize the focus radio buttons. */
        focusRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_focus);

        focusRadioButtonsList = new ArrayList<RadioButton>();

        balance_text = (TextView) focusRadioGroup.findViewById(R.id.goals_balance_text);
        perfomance_text = (TextView) focusRadioGroup.findViewById(R.id.goals_performance_text);
        shape_text = (TextView) focusRadioGroup.findViewById(R.id.goals_shape_text);

        balanceRadioButton = (RadioButton) focusRadioGroup.findViewById(R.id.balance_radio);
        focusRadioButtonsList.add(balanceRadioButton);

        perfomanceRadioButton = (RadioButton) focusRadioGroup.findViewById(R.id.perfomance_radio);
        focusRadioButtonsList.add(perfomanceRadioButton);

        shapeRadioButton = (RadioButton) focusRadioGroup.findViewById(R.id.shape_radio);
        focusRadioButtonsList.add(shapeRadioButton);

        /** Initialize the workout types radio group. */
        typeRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_type);

        /** Initialize the workout time radio buttons. */
        timeRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup_time);

        time_15 = (RadioButton) timeRadioGroup.findViewById(R.id.time_15);

        time_30 = (RadioButton) timeRadioGroup.findViewById(R.id.time_30);

        time_45 = (RadioButton) timeRadioGroup.findViewById(R.id.time_45);

        time_60 = (RadioButton) timeRadioGroup.findViewById(R.id.time_60);

        time_75 = (RadioButton) timeRadioGroup.findViewById(R.id.time_75);

        time_90 = (RadioButton) timeRadioGroup.findViewById(R.id.time_90);

        /** Initialize the level...*/
        levelBar = (SeekBar) view.findViewById(R.id.user_level);
        // The snap thresholds below assume a maximum of 100.
        levelBar.setMax(PROGRESS_BAR_MAX);
        levelBar.setThumbOffset(10);

        /** Initialize the user profile fields: weight, height and age.*/
        userWeightField = (EditText) view.findViewById(R.id.userWeight);
        userHeightField = (EditText) view.findViewById(R.id.userHeight);
        userAgeField = (EditText) view.findViewById(R.id.userAge);

        /** Read the settings for the current user. */
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Goals are kept per user under "goals" plus the current user's name. Only the key's
        // presence is tested here; the goals themselves are read through SharedPreferencesManager.
        String goalsKey = "goals" + p.getString("current_user", "");
        /** If there are stored settings then initialize the UI according to them. */
        if (p.contains(goalsKey)) {
            /** Gets the SharedPreferencesManager from the activity.*/
            SharedPreferencesManager spManager = ((HomeActivity) getActivity()).getSharedPreferencesManager();

            /** Gather the existing goals.*/
            Goals g = spManager.readGoals();
            if (g != null) {
                /** Selected focus. */
                if (WorkoutCalculation.WorkoutFocus.BALANCE.getFocus().equalsIgnoreCase(g.getFocus())) {
                    // Focus codes used throughout: 100 is endurance (the performance button), 101
                    // is balance, and 102 is shape. The save handler maps them back to the focus
                    // strings.
                    selectedFocus = 101;
                    balance_text.setBackgroundResource(R.drawable.goals_text_background_blue);
                    balanceRadioButton.setChecked(true);
                } else if (WorkoutCalculation.WorkoutFocus.ENDURANCE.getFocus().equalsIgnoreCase(g.getFocus())) {
                    selectedFocus = 100;
                    perfomance_text.setBackgroundResource(R.drawable.goals_text_background_red);
                    perfomanceRadioButton.setChecked(true);
                } else if (WorkoutCalculation.WorkoutFocus.SHAPE.getFocus().equalsIgnoreCase(g.getFocus())) {
                    selectedFocus = 102;
                    shape_text.setBackgroundResource(R.drawable.goals_text_background_yellow);
                    shapeRadioButton.setChecked(true);
                }

                /** Selected level.*/
                levelBar.setProgress(g.getLevel());
                selectedLevel = g.getLevel();

                /** Selected workout type.*/
                if (WorkoutCalculation.WorkoutSchema.TRADITIONAL.getSchema().equalsIgnoreCase(g.getType())) {
                    // Type codes: 200 is circular and 201 is traditional. On save, any value other
                    // than 201 is stored as circular.
                    selectedType = 201;
                    ((RadioButton) typeRadioGroup.findViewById(R.id.traditional_training)).setChecked(true);
                } else if (WorkoutCalculation.WorkoutSchema.CURCULAR.getSchema().equalsIgnoreCase(g.getType())) {
                    selectedType = 200;
                    ((RadioButton) typeRadioGroup.findViewById(R.id.circular_training)).setChecked(true);
                }

                /** Profile data - weign, height and age.*/
                userWeightField.setText(String.valueOf(g.getCurrentKilo()));
                userHeightField.setText(String.valueOf(g.getCurrentCM()));
                userAgeField.setText(String.valueOf(g.getAge()));

                /** Workout time.*/
                /** Mask the time buttons - we do not need to display time radio buttons that we will never use.*/
                maskTimeButtonsIfNecessary();

                /** Convert seconds to minutes, as the options in UI are working with minutes.*/
                int time = g.getTime() / 60;
                switch (time) {
                    case 15: time_15.setChecked(true); break;
                    case 30: time_30.setChecked(true); break;
                    case 45: time_45.setChecked(true); break;
                    case 60: time_60.setChecked(true); break;
                    case 75: time_75.setChecked(true); break;
                    case 90: time_90.setChecked(true); break;
                }
            }
        } else {
            /** Sets some default values for the controls to have nice initial state of the UI for the user.*/
            /** [SHAPE] is the default focus.*/
            selectedFocus = 102;
            shapeRadioButton.setChecked(true);
            shape_text.setBackgroundResource(R.drawable.goals_text_background_yellow);

            /** [CIRCULAR] is the default workout type.*/
            selectedType = 200;
            ((RadioButton) typeRadioGroup.findViewById(R.id.circular_training)).setChecked(true);

            /** 30 minutes is the default workout length.*/
            maskTimeButtonsIfNecessary();
            // Masking checks the shortest enabled length itself. Checking 30 afterwards makes it
            // the default whenever it is enabled.
            time_30.setChecked(true);

            /** [INTERMEDIATE] is the default level.*/
            levelBar.setProgress(PROGRESS_BAR_MAX / 2);
        }

        /** Attaching listeners for the client interaction with the controls.*/
        balanceRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each focus listener clears the other two focus buttons itself so only one stays
                // checked. It also resets all three labels to the white background, then colours
                // its own. Work is done only on the checked event, so the unchecks it causes in the
                // other listeners do nothing.
                if (isChecked) {
                    balance_text.setBackgroundResource(R.drawable.goals_text_background_white);
                    perfomance_text.setBackgroundResource(R.drawable.goals_text_background_white);
                    shape_text.setBackgroundResource(R.drawable.goals_text_background_white);
                    balance_text.setBackgroundResource(R.drawable.goals_text_background_blue);

                    perfomanceRadioButton.setChecked(false);
                    shapeRadioButton.setChecked(false);

                    selectedFocus = 101;
                    maskTimeButtonsIfNecessary();

                }
            }
        });

        perfomanceRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    balance_text.setBackgroundResource(R.drawable.goals_text_background_white);
                    perfomance_text.setBackgroundResource(R.drawable.goals_text_background_white);
                    shape_text.setBackgroundResource(R.drawable.goals_text_background_white);
                    perfomance_text.setBackgroundResource(R.drawable.goals_text_background_red);

                    balanceRadioButton.setChecked(false);
                    shapeRadioButton.setChecked(false);

                    selectedFocus = 100;
                    maskTimeButtonsIfNecessary();
                }
            }
        });

        shapeRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    balance_text.setBackgroundResource(R.drawable.goals_text_background_white);
                    perfomance_text.setBackgroundResource(R.drawable.goals_text_background_white);
                    shape_text.setBackgroundResource(R.drawable.goals_text_background_yellow);

                    balanceRadioButton.setChecked(false);
                    perfomanceRadioButton.setChecked(false);

                    selectedFocus = 102;
                    maskTimeButtonsIfNecessary();
                }
            }
        });

        typeRadioButtonsList = new ArrayList<RadioButton>();
        // Every child of the type group is cast to RadioButton, so any other view placed in that
        // group would throw here. The focus list is built by hand because the focus group also
        // holds the label text views.
        for (int i = 0; i < typeRadioGroup.getChildCount(); i++) {
            View typeRadioButton = typeRadioGroup.getChildAt(i);
            typeRadioButtonsList.add((RadioButton)typeRadioButton);
        }

        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.traditional_training: selectedType = 201; break;
                    case R.id.circular_training: selectedType = 200; break;
                    default: break;
                }
                // The allowed time range depends on the type, so the time buttons are re-masked on
                // every type change.
                maskTimeButtonsIfNecessary();
            }
        });

        timeRadioButtonsList = new ArrayList<RadioButton>();
        // The same rule applies to the time group: all of its children must be RadioButtons.
        for (int i = 0; i < timeRadioGroup.getChildCount(); i++) {
            View timeRadioButton = timeRadioGroup.getChildAt(i);
            timeRadioButtonsList.add((RadioButton)timeRadioButton);
        }

        timeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // selectedTime is kept in seconds, the unit used for storage and for the
                    // workout calculation.
                    case R.id.time_15: selectedTime = 15 * 60;//15 minutes
                        break;
                    case R.id.time_30: selectedTime = 30 * 60;//30 minutes
                        break;
                    case R.id.time_45: selectedTime = 45 * 60;//45 minutes
                        break;
                    case R.id.time_60:selectedTime = 60 * 60;//60 minutes
                        break;
                    case R.id.time_75: selectedTime = 75 * 60;//75 minutes
                        break;
                    case R.id.time_90: selectedTime = 90 * 60;//90 minutes
                        break;
                    default: break;
                }
            }
        });

        ((HomeActivity)getActivity()).getCurrentSlidingMenu().addIgnoredView(levelBar);
        /**
         * set a change listener on the SeekBar that snaps it to the nearest level when the user releases it
         */
        levelBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Integer division gives thresholds of 33 and 66. Releasing at 0..33 snaps to 0,
                // 34..66 snaps to 50, and 67..100 snaps to 100. selectedLevel changes only here,
                // when the user lets go of the bar.
                int progress = seekBar.getProgress();
                if (progress <= PROGRESS_BAR_MAX / 3) {
                    levelBar.setProgress(0);
                    selectedLevel = 0;
                } else if (progress > PROGRESS_BAR_MAX / 3 && progress <= 2 * PROGRESS_BAR_MAX / 3) {
                    levelBar.setProgress(PROGRESS_BAR_MAX / 2);
                    selectedLevel = 50;
                } else {
                    levelBar.setProgress(levelBar.getMax());
                    selectedLevel = 100;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        // This runs after the time group listener is attached, so the button it checks also sets
        // selectedTime. selectedTime has no initializer and is only set by that listener. The
        // checks made earlier in this method happen before any listener exists, so the time they
        // left checked (stored or default) is checked again here.
        int checkedTime = timeRadioGroup.getCheckedRadioButtonId();
        maskTimeButtonsIfNecessary();
        if (checkedTime != -1)
            timeRadioGroup.check(checkedTime);

        // This must run after the time and type lists are built, because it iterates over both.
        setCustomTypeFace(view);

        /**
         * Initialize the listener that will handle the event when the use clicks on the SAVE button from the Action Bar.
         */
        final HomeActivity ha = (HomeActivity) getActivity();
        if (ha != null) {
            ha.setOnSaveButtonClickListener(new HomeActivity.OnSaveButtonClick() {
                @Override
                public void onSaveButtonClicked() {
                    if (isAllRequiredFieldsFilled()) {
                        // Lazily creating the helper keeps save working even if the static field
                        // was never set in this process.
                        if (calculationHelper == null) {
                            calculationHelper = new WorkoutCalculationHelper();
                        }
                        /** Create a WorkoutCalculation instance populated with the saved settings from the UI.*/
                        WorkoutCalculation calculation = calculationHelper.calculateTrainingTime(selectedType, selectedFocus, selectedTime);

                        /** Gets the SharedPreferencesManager from the activity.*/
                        SharedPreferencesManager spManager = ((HomeActivity) getActivity()).getSharedPreferencesManager();

                        /** Store the calculated workout attributes.*/
                        spManager.storeWorkoutCalculation(calculation);

                        /** Populate the user goals entity.*/
                        final Goals userGoals = new Goals();
                        String trainingSchema;
                        if (selectedType == 201) {
                            trainingSchema = WorkoutCalculation.WorkoutSchema.TRADITIONAL.getSchema();
                        } else {
                            trainingSchema = WorkoutCalculation.WorkoutSchema.CURCULAR.getSchema();
                        }
                        userGoals.setType(trainingSchema);

                        /** Set the selected focus.*/
                        switch (selectedFocus) {
                            case 100:
                                userGoals.setFocus(WorkoutCalculation.WorkoutFocus.ENDURANCE.getFocus());
                                break;
                            case 101:
                                userGoals.setFocus(WorkoutCalculation.WorkoutFocus.BALANCE.getFocus());
                                break;
                            case 102:
                                userGoals.setFocus(WorkoutCalculation.WorkoutFocus.SHAPE.getFocus());
                                break;
                            default: break;
                        }

                        /** Set the simple goals attributes.*/
                        userGoals.setLevel(selectedLevel);
                        userGoals.setTime(selectedTime);

                        /** Set the user profile data to the goals entity.*/
                        int weight = Integer.valueOf(userWeightField.getText().toString());
                        userGoals.setCurrentKilo(weight);
                        userGoals.setGoalKilo(0);

                        int heightCM = Integer.valueOf(userHeightField.getText().toString());
                        userGoals.setCurrentCM(heightCM);

                        // BMI is weight in kilograms over height in metres squared. For example,
                        // 81 kg at 180 cm gives 81 / (1.8 × 1.8), about 25.0. The goal weight and
                        // goal BMI are always stored as zero.
                        double heightM = heightCM / 100.0F;
                        double bmi = weight / (heightM * heightM);
                        userGoals.setCurrentBMI(bmi);
                        userGoals.setGoalBMI(0.0);

                        int age = Integer.valueOf(userAgeField.getText().toString());
                        userGoals.setAge(age);

                        /** Save the goals in the SharedPreferences file for later use.*/
                        spManager.storeGoals(userGoals);

                        // The network manager is taken on the main thread. The task then only
                        // re-checks getActivity before sending.
                        final NetworkManager networkManager = ((HomeActivity)getActivity()).getNetworkManager();
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                /** Send the user goals to the server.*/
                                if (getActivity() != null) {
                                    networkManager.sendUserGoals(getActivity(), userGoals);
                                }
                                return null;
                            }
                            @Override
                            protected void onPostExecute(Void result) {
                                super.onPostExecute(result);
                                // Listeners are told the saved focus code (100, 101 or 102) after
                                // the send step has run. This happens even when the send was
                                // skipped because the activity was gone.
                                if (onGoalsSaved != null) {
                                    /** Inform anyone provided an implementation of the OnGoalsSave interface that the goals are successfully saved.*/
                                    onGoalsSaved.onGoalsSaved(selectedFocus);
                                }
                                // The dialog is shown at once only while the fragment is attached
                                // and no state has been saved. By the time the else branch runs,
                                // it schedules only when inBackgroung is true. A dialog committed
                                // after onSaveInstanceState would raise an IllegalStateException,
                                // so it waits for onResume instead.
                                if (!inBackgroung && isAdded()) {
                                    showConfirmationDialog();
                                } else if (inBackgroung || isAdded()) {
                                    /**
                                     * If the application is in background, then we will schedule a showing of a confirmation dialog to the moment we will come back from the background.
                                     */
                                    scheduleForOnResume = true;
                                }
                            }
                        }.execute();
                    } else {
                        /** One or more required fields are not filled.*/
                        try {
                            String dialogMessage = getActivity().getResources().getString(R.string.set_goals_fragment_dlg_fill_all_fields_warning_title);

                            /** Put the dialog message into a bundle.*/
                            Bundle b = new Bundle();
                            b.putString("dialogMessage", dialogMessage);

                            /** Create the warning dialog.*/
                            FillAllFieldsDialog dialog = new FillAllFieldsDialog();
                            dialog.setArguments(b);
                            dialog.show(getActivity().getSupportFragmentManager(), TAG);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Enables only the time radio buttons that fit the minimum and maximum workout time
     * for the selected focus and workout type, and disables the rest.
     */
    private void maskTimeButtonsIfNecessary() {
        // The helper is static and is created in onViewCreated. It is created here as well because
        // this method can run before or outside that path.
        if (calculationHelper == null) {
            calculationHelper = new WorkoutCalculationHelper();
        }

        int minimumTime = calculationHelper.calculateMinimumTimeForWorkout(selectedType, selectedFocus);
        int maximumTime = calculationHelper.calculateMaximumTimeForWorkout(selectedType, selectedFocus);

        // A button of length T (seconds) is enabled when the workout minimum is at most T + 5 min
        // and the maximum is at least T − 10 min. For example, with minimum 1200 and maximum 2400,
        // the 15, 30 and 45 buttons are enabled and 60 is not, because 2400 < 3000. Buttons are
        // visited from 90 down to 15 and each enabled one is checked in turn, so the shortest
        // enabled length ends up checked. If none fit, no time is checked and the save check
        // fails.
        if (minimumTime <= 90 * 60 + 5 * 60 && maximumTime >= 90 * 60 - 10 * 60) {
            time_90.setEnabled(true);
            time_90.setChecked(true);
        } else {
            time_90.setEnabled(false);
            time_90.setChecked(false);
        }

        if (minimumTime <= 75 * 60 + 5 * 60 && maximumTime >= 75 * 60 - 10 * 60) {
            time_75.setEnabled(true);
            time_75.setChecked(true);
        } else {
            time_75.setEnabled(false);
            time_75.setChecked(false);
        }

        if (minimumTime <= 60 * 60 + 5 * 60 && maximumTime >= 60 * 60 - 10 * 60) {
            time_60.setEnabled(true);
            time_60.setChecked(true);
        } else {
            time_60.setEnabled(false);
            time_60.setChecked(false);
        }

        if (minimumTime <= 45 * 60 + 5 * 60 && maximumTime >= 45 * 60 - 10 * 60) {
            time_45.setEnabled(true);
            time_45.setChecked(true);
        } else {
            time_45.setEnabled(false);
            time_45.setChecked(false);
        }

        if (minimumTime <= 30 * 60 + 5 * 60 && maximumTime >= 30 * 60 - 10 * 60) {
            time_30.setEnabled(true);
            time_30.setChecked(true);
        } else {
            time_30.setEnabled(false);
            time_30.setChecked(false);
        }

        if (minimumTime <= 15 * 60 + 5 * 60 && maximumTime >= 15 * 60 - 10 * 60) {
            time_15.setEnabled(true);
            time_15.setChecked(true);
        } else {
            time_15.setEnabled(false);
            time_15.setChecked(false);
        }
    }

    /**
     * Generates and shows a confirmation dialog - dialog that informs the goals are proposed and saved.
     */
    private void showConfirmationDialog() {
        // Failures here, such as a missing activity, are printed and not rethrown.
        try {
            /** Put the confirmation message into a bundle.*/
            Bundle b = new Bundle();
            b.putString("message", getResources().getString(R.string.set_goals_fragment_dlg_goals_saved_message));
            // The "from" value tells the dialog which screen produced the confirmation.
            b.putString("from", "goals");

            /** Create the confirmation dialog.*/
            SavedConfirmationDialog dialog = new SavedConfirmationDialog();
            dialog.setArguments(b);
            dialog.show(getActivity().getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This shows a deferred confirmation at most once. The flag is cleared on both branches,
        // so a schedule made while detached is dropped.
        if (scheduleForOnResume && isAdded()) {
            scheduleForOnResume = false;
            showConfirmationDialog();
        } else {
            scheduleForOnResume = false;
        }
        inBackgroung = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This marks the fragment as past its saved state. onPostExecute then defers the
        // confirmation dialog until onResume clears this flag.
        inBackgroung = true;
    }

    /**
     * Checks if all the required fields are filled.
     * @return true only if all the required fields are filled.
     */
    private boolean isAllRequiredFieldsFilled() {
        boolean isTimeSelected = false;
        boolean isTypeSelected = false;
        boolean isFocusSelected = false;

        for(RadioButton timeRadioButton: timeRadioButtonsList) {
            if (timeRadioButton.isChecked()) {
                isTimeSelected = true;
            }
        }

        for(RadioButton typeRadioButton: typeRadioButtonsList) {
            if (typeRadioButton.isChecked()) {
                isTypeSelected = true;
            }
        }

        for(RadioButton focusRadioButton: focusRadioButtonsList) {
            if (focusRadioButton.isChecked()) {
                isFocusSelected = true;
            }
        }

        // Save needs one checked button in each of the three groups and non-empty weight, height
        // and age fields. The loops go through every button rather than stopping at the first
        // checked one.
        return isFocusSelected && isTypeSelected && isTimeSelected
                && userWeightField.getText().length() != 0
                && userHeightField.getText().length() != 0
                && userAgeField.getText().length() != 0;
    }

    /**
     * Sets custom type faces for all the labels on the screen.
     *
     * @param view root view.
     */
    private void setCustomTypeFace(View view) {
        TextView focusTitle = (TextView) view.findViewById(R.id.goals_focus_title);
        focusTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));

        TextView levelTitle = (TextView) view.findViewById(R.id.goals_level_title);
        levelTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));

        TextView beginnerLevelTitle = (TextView) view.findViewById(R.id.beginner_level_title);
        beginnerLevelTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));

        TextView advancedLevelTitle = (TextView) view.findViewById(R.id.advanced_level_title);
        advancedLevelTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));

        TextView timeTitle = (TextView) view.findViewById(R.id.goals_time_title);
        timeTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));

        for (RadioButton timeRadioButton : timeRadioButtonsList) {
            timeRadioButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
        }

        for (RadioButton typeRadioButton : typeRadioButtonsList) {
            typeRadioButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
        }

        TextView typeTitle = (TextView) view.findViewById(R.id.goals_type_title);
        typeTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));

        TextView profileTitle = (TextView) view.findViewById(R.id.goals_profile_title);
        profileTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));

        TextView userWeigthTitle = (TextView) view.findViewById(R.id.user_weight_title);
        userWeigthTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));

        TextView userHeightTitle = (TextView) view.findViewById(R.id.user_height_title);
        userHeightTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));

        TextView userAgeTitle = (TextView) view.findViewById(R.id.user_age_title);
        userAgeTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Black.otf"));
    }
}
