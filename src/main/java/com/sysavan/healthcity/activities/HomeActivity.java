/*
 * Hosts one content container inside a sliding-menu activity that has a left menu and a right info
 * menu, and swaps a screen fragment into that container on request. Requests come through
 * switchFragment or the public on…Clicked handlers. Each handler compares the current fragment's
 * tag with its own, builds a new fragment, calls fixActionBar to set which header buttons show,
 * and replaces the container. Those buttons share one visibility listener that re-anchors the
 * header title. Workout-type screens need stored goals; without them a NoProfileDialog is shown,
 * or deferred to onResume while inBackgroung is set after onSaveInstanceState.
 */
package com.sysavan.healthcity.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.dialogs.NoProfileDialog;
import com.sysavan.healthcity.fragments.ContactFragment;
import com.sysavan.healthcity.fragments.FreeWheelFragment;
import com.sysavan.healthcity.fragments.FunctionalZoneFragment;
import com.sysavan.healthcity.fragments.GroupLessonFragment;
import com.sysavan.healthcity.fragments.HomeFragment;
import com.sysavan.healthcity.fragments.ProfileFragment;
import com.sysavan.healthcity.fragments.SetYourGoalsFragment;
import com.sysavan.healthcity.fragments.SettingsFragment;
import com.sysavan.healthcity.fragments.WorkoutFragment;
import com.sysavan.healthcity.fragments.WorkoutOfTheMonthFragment;
import com.sysavan.healthcity.fragments.info.InfoAboutFragment;
import com.sysavan.healthcity.fragments.info.InfoCopyrightFragment;
import com.sysavan.healthcity.fragments.info.InfoDisclaimerFragment;
import com.sysavan.healthcity.fragments.info.InfoTermsFragment;
import com.sysavan.healthcity.network.NetworkManager;
import com.sysavan.healthcity.preferences.PreferenceConstants;
import com.sysavan.healthcity.preferences.SharedPreferencesManager;
import com.sysavan.healthcity.services.KeepAliveService;
import com.sysavan.healthcity.social.SocialSharingUtils;
import com.sysavan.healthcity.social.SocialSingleton;
import com.sysavan.healthcity.views.CustomButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import my.custom.classes.SocialMediaUsedProviders;

public class HomeActivity extends SlidingFragmentActivity {

    public static String TAG = HomeActivity.class.getSimpleName();
    /**
     * Alias of this activity, used to build the KeepAliveService intents in onCreate and
     * onBackPressed.
     */
    private Context context = this;
    private SlidingMenu slidingMenu;
    /**
     * The fragment last assigned for the container. Its tag drives every "already showing?" check.
     * While it is null, the handlers create nothing and only set titles.
     */
    private Fragment fragment = null;
    /**
     * View id that every fragment transaction in this class replaces into.
     */
    private int CONTAINER = R.id.home_activity_fragment_container;
    private FragmentManager fm;
    private TextView headerTitle;
    private CustomButton menuButton;
    private CustomButton headerSaveButton;
    private CustomButton headerBackButton;
    private CustomButton infoSliderButton;
    /**
     * Bundle given to switchFragment. Only onWorkoutClicked reads it, and that method resets it to
     * null when it finishes.
     */
    private Bundle fragmentArguments = null;

    public static final String FRAGMENT_HOME = "fragment_home";
    public static final String FRAGMENT_WORKOUT = "fragment_workout";
    public static final String FRAGMENT_WORKOUT_OF_THE_MONTH = "fragment_workout_of_the_month";
    public static final String FRAGMENT_FREEWHEEL = "fragment_freewheel";
    public static final String FRAGMENT_FUNCTIONALZONE = "fragment_functionalzone";
    public static final String FRAGMENT_CONTACT = "fragment_contact";
    public static final String FRAGMENT_GROUPLESSON = "fragment_grouplesson";
    public static final String FRAGMENT_PROFILE = "fragment_profile";
    public static final String FRAGMENT_SETTINGS = "fragment_settings";
    public static final String FRAGMENT_SETYOURGOALS = "fragment_setyourgoals";
    public static final String FRAGMENT_INFOABOUT = "fragment_infoabout";
    public static final String FRAGMENT_INFOTERMS = "fragment_infoterms";
    public static final String FRAGMENT_INFODISCLAIMER = "fragment_infodisclaimer";
    public static final String FRAGMENT_INFOCOPYRIGHT = "fragment_infocopyright";

    /**
     * True from onSaveInstanceState until the next onResume. While set, switchFragment does
     * nothing and the workout-type handlers defer their dialog, because a fragment commit after
     * state is saved throws IllegalStateException.
     */
    private boolean inBackgroung = false;
    /**
     * Together with to, records one no-profile dialog that noProfileForOnResume must show. A later
     * deferral overwrites the earlier target.
     */
    private boolean scheduleForOnResume = false;
    private String to = null;

    private CustomButton.onSetVisibilityChangedListener visibilityListener;
    private SharedPreferences.Editor editor;
    /**
     * Default shared preferences and one Editor over them, shared by every method here. Each
     * commit() on the editor writes synchronously.
     */
    private SharedPreferences preferences;

    /**
     * Holds a single listener: a new call replaces the previous one. The header save button's
     * click is forwarded to it.
     */
    public void setOnSaveButtonClickListener(OnSaveButtonClick l) {
        saveListener = l;
    }

    /**
     * Receives clicks on the header save button. On settings that same button carries the logout
     * label instead.
     */
    public interface OnSaveButtonClick {
        public void onSaveButtonClicked();
    }

    /**
     * May be null. The save click handler checks for null before calling it.
     */
    private OnSaveButtonClick saveListener;


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. setBehindContentView must run before getSlidingMenu is configured,
        // and setContentView must run before the header views are looked up by id.
        super.onCreate(savedInstanceState);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        Log.d(TAG, "Message from onCreate in Home Activity...");

        // Instantiate the Slide menu
        setBehindContentView(R.layout.menu_frame);
        slidingMenu = getSlidingMenu();
        // LEFT_RIGHT enables the secondary menu, which gets the info_menu_frame layout below,
        // alongside menu_frame.
        slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.sliding_shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // Swipe sliding is turned off, so the menus open only through the toggle calls in the
        // header button handlers.
        slidingMenu.setSlidingEnabled(false);
        slidingMenu.setSecondaryMenu(R.layout.info_menu_frame);
        setSlidingActionBarEnabled(true);
        setContentView(R.layout.home_activity);

        // Define the Header
        headerTitle = (TextView) findViewById(R.id.main_header).findViewById(R.id.header_title);
        headerTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Black.otf"));

        // One listener serves all four header buttons and rebuilds the title's params from scratch
        // each time, so no rule from the old params survives. If only a left button (back or menu)
        // shows, the side rules get -1 rather than a button id and the title is centred across the
        // header. Otherwise the title is anchored between the visible left button and the visible
        // right button (save or info). Example: on settings the menu and save buttons show, so the
        // second branch places the title between them. The listener reads all four button fields,
        // so it relies on running only after all four are assigned.
        visibilityListener = new CustomButton.onSetVisibilityChangedListener() {
            @Override
            public void onSetVisibilityChanged() {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if ((headerBackButton.getVisibility() == View.VISIBLE || menuButton.getVisibility() == View.VISIBLE)&&(headerSaveButton.getVisibility() == View.GONE) && (infoSliderButton.getVisibility() == View.GONE)) {
                    params.addRule(RelativeLayout.RIGHT_OF, -1);
                    params.addRule(RelativeLayout.LEFT_OF, -1);
                } else if (menuButton.getVisibility() == View.VISIBLE && headerSaveButton.getVisibility() == View.VISIBLE) {
                    params.addRule(RelativeLayout.RIGHT_OF, menuButton.getId());
                    params.addRule(RelativeLayout.LEFT_OF, headerSaveButton.getId());
                } else if (headerBackButton.getVisibility() == View.VISIBLE && headerSaveButton.getVisibility() == View.VISIBLE) {
                    params.addRule(RelativeLayout.RIGHT_OF, headerBackButton.getId());
                    params.addRule(RelativeLayout.LEFT_OF, headerSaveButton.getId());
                } else if (menuButton.getVisibility() == View.VISIBLE && infoSliderButton.getVisibility() == View.VISIBLE) {
                    params.addRule(RelativeLayout.RIGHT_OF, menuButton.getId());
                    params.addRule(RelativeLayout.LEFT_OF, infoSliderButton.getId());
                } else if (headerBackButton.getVisibility() == View.VISIBLE && infoSliderButton.getVisibility() == View.VISIBLE) {
                    params.addRule(RelativeLayout.RIGHT_OF, headerBackButton.getId());
                    params.addRule(RelativeLayout.LEFT_OF, infoSliderButton.getId());
                }

                // CENTER_IN_PARENT is added in every case, so when no branch matches, the title is
                // simply centred.
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                headerTitle.setLayoutParams(params);
                headerTitle.setGravity(Gravity.CENTER);
            }
        };
        menuButton = (CustomButton) findViewById(R.id.menu_button);
        menuButton.setOnVisibilityChangedListener(visibilityListener);
        menuButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens or closes the left menu with animation.
                slidingMenu.toggle(true);
            }
        });

        // Back Button
        headerBackButton = (CustomButton) findViewById(R.id.back_button);
        headerBackButton.setOnVisibilityChangedListener(visibilityListener);

        // Replaces the content with a new ContactFragment unconditionally, without going through
        // onContactClicked, and sets the contact title itself.
        headerBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // fixActionBar shows the back button only for the info tags, so this click leads
                // from an info page to the contact screen.
                fixActionBar(FRAGMENT_CONTACT);
                headerTitle.setText(getResources().getString(R.string.header_title_contact));
                fragment = new ContactFragment();
                fm.beginTransaction().replace(CONTAINER, fragment, FRAGMENT_CONTACT).commit();
            }
        });

        // Info Sliding Menu
        infoSliderButton = (CustomButton) findViewById(R.id.info_right_slider_button);
        infoSliderButton.setOnVisibilityChangedListener(visibilityListener);
        infoSliderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens or closes the right-hand info menu with animation.
                slidingMenu.toggleSecondaryMenu(true);
            }
        });

        // Saving Button
        headerSaveButton = (CustomButton) findViewById(R.id.header_save_button);
        headerSaveButton.setOnVisibilityChangedListener(visibilityListener);
        headerSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (saveListener != null) {
                    saveListener.onSaveButtonClicked();
                }
            }
        });

        // A missing key defaults to true, so a fresh install sees the demo dialog activity once.
        // The flag is then set to false through a new editor on the same preferences.
        if (preferences.getBoolean("firstLaunch", true)) {
            Intent demoDialogIntent = new Intent(this, ActivityDialogStyle.class);
            startActivity(demoDialogIntent);
            preferences.edit().putBoolean("firstLaunch", false).commit();
        }

        // Fragment Manager
        fm = getSupportFragmentManager();

        // Stays "default" when the intent has no extras. If extras exist without "load_fragment",
        // getString gives null, and equalsIgnoreCase(null) is false, so the chain falls through to
        // home.
        String fragmentToLoad = "default";
        Intent i = getIntent();
        if (i != null) {
            Bundle b = i.getExtras();
            if (b != null) {
                fragmentToLoad = b.getString("load_fragment");
            }
        }
        // Only these four tags (matched case-insensitively) are honoured from the intent; any
        // other value opens home. Each branch first puts an untagged placeholder in fragment so
        // that the handler's non-null check passes. Its null tag never equals the target, so the
        // handler builds and commits its own instance. If goals are missing on a gated screen, the
        // dialog is shown instead, and this call commits no fragment.
        if (FRAGMENT_WORKOUT_OF_THE_MONTH.equalsIgnoreCase(fragmentToLoad)) {
            if (fragment == null)
                fragment = new WorkoutOfTheMonthFragment();
            switchFragment(FRAGMENT_WORKOUT_OF_THE_MONTH, null);
        } else if (FRAGMENT_FREEWHEEL.equalsIgnoreCase(fragmentToLoad)) {
            if (fragment == null)
                fragment = new FreeWheelFragment();
            switchFragment(FRAGMENT_FREEWHEEL, null);
        } else if (FRAGMENT_FUNCTIONALZONE.equalsIgnoreCase(fragmentToLoad)) {
            if (fragment == null)
                fragment = new FunctionalZoneFragment();
            switchFragment(FRAGMENT_FUNCTIONALZONE, null);
        } else if (FRAGMENT_WORKOUT.equalsIgnoreCase(fragmentToLoad)) {
            if (fragment == null)
                fragment = new WorkoutFragment();
            switchFragment(FRAGMENT_WORKOUT, null);
        } else {
            if (fragment == null)
                fragment = new HomeFragment();
            switchFragment(FRAGMENT_HOME, null);
        }

        // Started on every create. onBackPressed stops the service when it finishes the activity
        // from home.
        startService(new Intent(context, KeepAliveService.class));
    }

    // On Resume of the application
    @Override
    protected void onResume() {
        super.onResume();

        // Shows any dialog that was deferred while the state was saved, then clears inBackgroung.
        noProfileForOnResume();
    }

    @Override
    public void onBackPressed() {
        // From any screen other than home, including the untagged placeholder, back returns to
        // home. Only back pressed on home leaves the activity.
        if (fragment != null && !FRAGMENT_HOME.equalsIgnoreCase(fragment.getTag())) {
            onHomeClicked(null);
        } else {
            // For the "login_free" login type, the session's providers and per-user data are wiped
            // on exit.
            if (preferences.getString("login_type", "").equalsIgnoreCase("login_free"))
                wipeData();
            // Removes the "load_fragment" preference entry and stops the keep-alive service before
            // the activity finishes.
            editor.remove("load_fragment").commit();
            stopService(new Intent(context,KeepAliveService.class));
            finish();
        }
    }

    /**
     * Signs out of each active social provider through the social adapter. Only when sign-out
     * succeeds for "facebook" or "twitter" (any case) is that provider's per-user login flag
     * removed. The key is the prefix joined to current_user, for example "loged_in_twitter" plus
     * "u1" gives "loged_in_twitteru1". Other provider names are signed out but leave no flag to
     * clear.
     */
    private void wipeData() {
        SocialMediaUsedProviders smup = SocialMediaUsedProviders.getInstance();
        SocialSingleton ss = SocialSingleton.getInstance();
        // The list size is read once, before the loop; each iteration fetches the list again by
        // index.
        int size = smup.getListOfActiveProviders().size();
        for (int i = 0; i < size; ++i) {
            String s = smup.getListOfActiveProviders().get(i);
            if (ss.getSocialAdapter().signOut(this, s)) {
                if ("facebook".equalsIgnoreCase(s)) {
                    editor.remove("loged_in_facebook" + preferences.getString("current_user", "")).commit();
                } else if ("twitter".equalsIgnoreCase(s)) {
                    editor.remove("loged_in_twitter" + preferences.getString("current_user", "")).commit();
                }
            }
        }
        // After the loop, every provider is dropped from the list whatever its sign-out result
        // was. The user's WORKOUT, PROFILE and goals entries are then removed, with one commit
        // each.
        smup.removeAllProviders();
        editor.remove("WORKOUT" + preferences.getString("current_user", "")).commit();
        editor.remove("PROFILE" + preferences.getString("current_user", "")).commit();
        editor.remove("goals" + preferences.getString("current_user", "")).commit();
    }

    // Switches to the fragment with the given tag
    public void switchFragment(String tag, Bundle arguments) {


        if (!inBackgroung) {
            fragmentArguments = arguments;
            fixActionBar(tag);
            // A null tag becomes "default", which matches no branch, so the only effect is
            // fixActionBar(null): menu button shown, other header buttons gone.
            if (tag == null)
                tag = "default";
            if (tag.equalsIgnoreCase(FRAGMENT_CONTACT)) {
                onContactClicked(null);
            } else if (tag.equalsIgnoreCase(FRAGMENT_FREEWHEEL)) {
                onFreeWheelClicked(null);
            } else if (tag.equalsIgnoreCase(FRAGMENT_GROUPLESSON)) {
                onGrouplessonClicked(null);
            } else if (tag.equalsIgnoreCase(FRAGMENT_HOME)) {
                onHomeClicked(null);
            } else if (tag.equalsIgnoreCase(FRAGMENT_INFOABOUT)) {
                onInfoMenuAboutClicked(null);
            } else if (tag.equalsIgnoreCase(FRAGMENT_INFOCOPYRIGHT)) {
                onInfoMenuCopyrightClicked(null);
            } else if (tag.equalsIgnoreCase(FRAGMENT_INFODISCLAIMER)) {
                onInfoMenuDisclaimerClicked(null);
            } else if (tag.equalsIgnoreCase(FRAGMENT_INFOTERMS)) {
                onInfoMenuTermsClicked(null);
            } else if (tag.equalsIgnoreCase(FRAGMENT_PROFILE)) {
                onProfileClicked(null);
            } else if (tag.equalsIgnoreCase(FRAGMENT_SETTINGS)) {
                onSettingsClicked(null);
            } else if (tag.equalsIgnoreCase(FRAGMENT_SETYOURGOALS)) {
                onSetGoalsClicked(null);
            } else if (tag.equalsIgnoreCase(FRAGMENT_WORKOUT)) {
                onWorkoutClicked(null);
            } else if (tag.equalsIgnoreCase(FRAGMENT_FUNCTIONALZONE)) {
                onFunctionalZoneClicked(null);
            } else if (tag.equalsIgnoreCase(FRAGMENT_WORKOUT_OF_THE_MONTH)) {
                // FRAGMENT_WORKOUT_OF_THE_MONTH goes to its own handler, not to onWorkoutClicked,
                // so the month variant reached here ignores arguments.
                onWorkoutOfTheMonthClicked(null);
            }
        }
    }

    /**
     * Sets header button visibility for a tag. The save button shows only on goals and settings,
     * and the info slider only on contact and the info pages. The info pages show the back button
     * in place of the menu button; every other tag shows the menu button.
     */
    private void fixActionBar(String tag) {
        if (FRAGMENT_SETYOURGOALS.equalsIgnoreCase(tag) || FRAGMENT_SETTINGS.equalsIgnoreCase(tag))
            headerSaveButton.setVisibility(View.VISIBLE);
        else
            headerSaveButton.setVisibility(View.GONE);

        // Contact shows both the menu and info buttons. The else hides the info button for every
        // other tag, and the info check below turns it back on for info pages.
        if (FRAGMENT_CONTACT.equalsIgnoreCase(tag)) {
            infoSliderButton.setVisibility(View.VISIBLE);
            headerBackButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
        } else {
            infoSliderButton.setVisibility(View.GONE);
        }
        // This second check decides back versus menu for every tag. Example: for
        // FRAGMENT_INFOTERMS, save is gone, info is hidden above and re-shown here, back is shown
        // and menu is gone. The title listener then anchors the title between back and info.
        if (FRAGMENT_INFOABOUT.equalsIgnoreCase(tag)
                || FRAGMENT_INFOTERMS.equalsIgnoreCase(tag)
                || FRAGMENT_INFODISCLAIMER.equalsIgnoreCase(tag)
                || FRAGMENT_INFOCOPYRIGHT.equalsIgnoreCase(tag)) {
            infoSliderButton.setVisibility(View.VISIBLE);
            headerBackButton.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.GONE);
        } else {
            headerBackButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.VISIBLE);
        }
    }

    public void onHomeClicked(View v) {
        try {

            // A new HomeFragment is built when the current tag is not home or is null. If fragment
            // is null, nothing is replaced; only the title and save label are set.
            if ((fragment != null && fragment.getTag() != null && !FRAGMENT_HOME.equalsIgnoreCase(fragment.getTag())) || (fragment != null && fragment.getTag() == null)) {
                // Create the FragmentTransaction
                fragment = new HomeFragment();
                ((HomeFragment) fragment).setAnotherRenameHomeButtonListener(new HomeFragment.AnotherRenameHomeButtonListener() {
                    @Override
                    public void anotherRenameHomeButtonListener() {
                        headerSaveButton.setText(getResources().getString(R.string.save_button_header));
                    }
                });
                fixActionBar(FRAGMENT_HOME);
                fm.beginTransaction().replace(CONTAINER, fragment, FRAGMENT_HOME).commit();
            }

            // Settings relabels this button as logout, so each non-info screen restores the save
            // label, even when nothing was replaced.
            headerSaveButton.setText(getResources().getString(R.string.save_button_header));
            headerTitle.setText(getResources().getString(R.string.header_title_home));
            // showContent closes whichever menu is open, so picking an item from a menu returns to
            // the content.
            getSlidingMenu().showContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onWorkoutClicked(View v) {
        try {
            String tag;
            // A non-null fragmentArguments (the arguments given to switchFragment) selects the
            // workout-of-the-month title and transaction tag. The guard and fixActionBar still use
            // FRAGMENT_WORKOUT. The bundle is cleared at the end, so a later menu click opens the
            // plain workout.
            if (fragmentArguments == null) {
                headerTitle.setText(getResources().getString(R.string.header_title_workout));
                tag = FRAGMENT_WORKOUT;
            } else {
                headerTitle.setText(getResources().getString(R.string.workout_of_the_month));
                tag = FRAGMENT_WORKOUT_OF_THE_MONTH;
            }

            // If the workout screen is already showing, nothing is replaced and only the title
            // changes, even when arguments ask for the month variant.
            if (fragment != null && !FRAGMENT_WORKOUT.equalsIgnoreCase(fragment.getTag())) {
                // Workout screens need saved goals. With none, the no-profile dialog is shown, or
                // deferred to onResume while state is saved, and the current fragment stays.
                if (getSharedPreferencesManager().readGoals() == null) {
                    if (!inBackgroung) {
                        showNoProfileDialog(FRAGMENT_WORKOUT);
                    } else {
                        scheduleForOnResume = true;
                        to = FRAGMENT_WORKOUT;
                    }

                } else {
                    // Create the FragmentTransaction
                    fragment = new WorkoutFragment();
                    // Arguments are attached before the transaction adds the fragment; the support
                    // library rejects setArguments on a fragment that is already active.
                    fragment.setArguments(fragmentArguments);
                    ((WorkoutFragment) fragment).setAnotherRenameHomeButtonListener(new WorkoutFragment.AnotherRenameHomeButtonListener() {
                        @Override
                        public void anotherRenameHomeButtonListener() {
                            headerSaveButton.setText(getResources().getString(R.string.save_button_header));
                        }
                    });
                    fixActionBar(FRAGMENT_WORKOUT);
                    // The commit is skipped while inBackgroung, but the new instance is already
                    // stored in fragment.
                    if (!inBackgroung) {
                        fm.beginTransaction().replace(CONTAINER, fragment, tag).commit();
                    }

                }
            }


            headerSaveButton.setText(getResources().getString(R.string.save_button_header));
            getSlidingMenu().showContent();
            fragmentArguments = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onGrouplessonClicked(View v) {
        try {

            // The group-lesson, profile and contact handlers follow the same pattern with no goals
            // check: replace only when the tag differs, then set the labels and close the menu.
            if (fragment != null && !FRAGMENT_GROUPLESSON.equalsIgnoreCase(fragment.getTag())) {
                fixActionBar(FRAGMENT_GROUPLESSON);
                // Create the FragmentTransaction
                fragment = new GroupLessonFragment();
                fm.beginTransaction().replace(CONTAINER, fragment, FRAGMENT_GROUPLESSON).commit();
            }

            headerSaveButton.setText(getResources().getString(R.string.save_button_header));
            headerTitle.setText(getResources().getString(R.string.header_title_grouplesson));
            getSlidingMenu().showContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSetGoalsClicked(View v) {
        try {
            if (fragment != null && !FRAGMENT_SETYOURGOALS.equalsIgnoreCase(fragment.getTag())) {
                fixActionBar(FRAGMENT_SETYOURGOALS);
                // Create the FragmentTransaction
                fragment = new SetYourGoalsFragment();
                ((SetYourGoalsFragment) fragment).setOnGoalsSavedListener(new SetYourGoalsFragment.OnGoalsSaved() {
                    @Override
                    public void onGoalsSaved(int focus) {
                        editor.putInt(PreferenceConstants.GOALS_FOCUS, focus).commit();
                    }
                });
                fm.beginTransaction().replace(CONTAINER, fragment, FRAGMENT_SETYOURGOALS).commit();
            }

            headerSaveButton.setText(getResources().getString(R.string.save_button_header));
            headerTitle.setText(getResources().getString(R.string.header_title_goals));
            getSlidingMenu().showContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onProfileClicked(View v) {
        try {

            if (fragment != null && !FRAGMENT_PROFILE.equalsIgnoreCase(fragment.getTag())) {
                fixActionBar(FRAGMENT_PROFILE);
                // Create the FragmentTransaction
                fragment = new ProfileFragment();
                fm.beginTransaction().replace(CONTAINER, fragment, FRAGMENT_PROFILE).commit();
            }

            headerSaveButton.setText(getResources().getString(R.string.save_button_header));
            headerTitle.setText(getResources().getString(R.string.header_title_profile));
            getSlidingMenu().showContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onContactClicked(View v) {
        try {

            if (fragment != null && !FRAGMENT_CONTACT.equalsIgnoreCase(fragment.getTag())) {
                fixActionBar(FRAGMENT_CONTACT);
                // Create the FragmentTransaction
                fragment = new ContactFragment();
                fm.beginTransaction().replace(CONTAINER, fragment, FRAGMENT_CONTACT).commit();
            }

            headerSaveButton.setText(getResources().getString(R.string.save_button_header));
            headerTitle.setText(getResources().getString(R.string.header_title_contact));
            getSlidingMenu().showContent();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onSettingsClicked(View v) {

        try {


            if (fragment != null && !FRAGMENT_SETTINGS.equalsIgnoreCase(fragment.getTag())) {
                fixActionBar(FRAGMENT_SETTINGS);
                // Create the FragmentTransaction

                fragment = new SettingsFragment();
                fm.beginTransaction().replace(CONTAINER, fragment, FRAGMENT_SETTINGS).commit();
            }

            // On settings the header save button becomes the logout button. Its click still goes
            // to saveListener, and the other screens restore the save label.
            headerSaveButton.setText(getResources().getString(R.string.settings_logout));
            headerTitle.setText(getResources().getString(R.string.header_title_settings));
            getSlidingMenu().showContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onWorkoutOfTheMonthClicked(View v) {
        try {

            if (fragment != null && !FRAGMENT_WORKOUT_OF_THE_MONTH.equalsIgnoreCase(fragment.getTag())) {
                // Same goals gating as onWorkoutClicked. Here fixActionBar runs only when the
                // fragment is actually replaced.
                if (getSharedPreferencesManager().readGoals() == null) {
                    if (!inBackgroung) {
                        showNoProfileDialog(FRAGMENT_WORKOUT_OF_THE_MONTH);
                    } else {
                        scheduleForOnResume = true;
                        to = FRAGMENT_WORKOUT_OF_THE_MONTH;
                    }

                } else {
                    fixActionBar(FRAGMENT_WORKOUT_OF_THE_MONTH);
                    fragment = new WorkoutOfTheMonthFragment();
                    fm.beginTransaction().replace(CONTAINER, fragment, FRAGMENT_WORKOUT_OF_THE_MONTH).commit();
                }
            }

            headerSaveButton.setText(getResources().getString(R.string.save_button_header));
            headerTitle.setText(getResources().getString(R.string.workout_of_the_month));
            getSlidingMenu().showContent();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onFunctionalZoneClicked(View v) {
        try {
            if (fragment != null && !FRAGMENT_FUNCTIONALZONE.equalsIgnoreCase(fragment.getTag())) {
                // Same goals gating for the functional zone. Missing goals show the dialog, or
                // defer it while state is saved.
                if (getSharedPreferencesManager().readGoals() == null) {
                    if (!inBackgroung) {
                        showNoProfileDialog(FRAGMENT_FUNCTIONALZONE);
                    } else {
                        scheduleForOnResume = true;
                        to = FRAGMENT_FUNCTIONALZONE;
                    }

                } else {
                    fixActionBar(FRAGMENT_FUNCTIONALZONE);
                    // Create the FragmentTransaction
                    fragment = new FunctionalZoneFragment();
                    fm.beginTransaction().replace(CONTAINER, fragment, FRAGMENT_FUNCTIONALZONE).commit();
                }
            }

            headerSaveButton.setText(getResources().getString(R.string.save_button_header));
            headerTitle.setText(getResources().getString(R.string.functional_zone_title));
            getSlidingMenu().showContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onFreeWheelClicked(View v) {
        try {

            if (fragment != null && !FRAGMENT_FREEWHEEL.equalsIgnoreCase(fragment.getTag())) {

                // Same goals gating for the freewheel screen.
                if (getSharedPreferencesManager().readGoals() == null) {
                    if (!inBackgroung) {
                        showNoProfileDialog(FRAGMENT_FREEWHEEL);
                    } else {
                        scheduleForOnResume = true;
                        to = FRAGMENT_FREEWHEEL;
                    }

                } else {
                    fixActionBar(FRAGMENT_FREEWHEEL);
                    // Create the FragmentTransaction
                    fragment = new FreeWheelFragment();
                    fm.beginTransaction().replace(CONTAINER, fragment, FRAGMENT_FREEWHEEL).commit();
                }
            }

            headerSaveButton.setText(getResources().getString(R.string.save_button_header));
            headerTitle.setText(getResources().getString(R.string.freewheel_title));
            getSlidingMenu().showContent();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Persists the target screen under the preference key "to" (removed, then written) and shows a
     * dialog that cannot be dismissed by back or by touching outside it. The to field is cleared
     * first, so a deferred target is consumed once shown.
     */
    private void showNoProfileDialog(String afterwards_go_to) {
        to = null;
        editor.remove("to").commit();
        editor.putString("to", afterwards_go_to).commit();
        try {
            //show dialog
            NoProfileDialog dialog = new NoProfileDialog();
            dialog.setCancelable(false);
            // TAG serves as the dialog's fragment tag in the support fragment manager.
            dialog.show(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks that fragment commits are no longer allowed, so navigation and dialogs wait for
        // onResume.
        inBackgroung = true;
    }

    private void noProfileForOnResume() {
        if (scheduleForOnResume) {
            scheduleForOnResume = false;
            // The target is read as the argument before showNoProfileDialog clears the field, so
            // the deferred destination is passed on intact.
            showNoProfileDialog(to);
            to = null;
        }
        // Cleared on every resume, whether or not a dialog was pending.
        inBackgroung = false;
    }

    public void onInfoMenuAboutClicked(View v) {
        try {

            if (fragment != null && !FRAGMENT_INFOABOUT.equalsIgnoreCase(fragment.getTag())) {
                fixActionBar(FRAGMENT_INFOABOUT);
                // Create the FragmentTransaction
                fragment = new InfoAboutFragment();
                fm.beginTransaction().replace(CONTAINER, fragment, FRAGMENT_INFOABOUT).commit();
            }
            // The save label is left unchanged on info pages, because fixActionBar hides that
            // button for them.
            headerTitle.setText(getResources().getString(R.string.info_menu_about));
            getSlidingMenu().showContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onInfoMenuTermsClicked(View v) {
        try {

            if (fragment != null && !FRAGMENT_INFOTERMS.equalsIgnoreCase(fragment.getTag())) {
                fixActionBar(FRAGMENT_INFOTERMS);
                // Create the FragmentTransaction
                fragment = new InfoTermsFragment();
                fm.beginTransaction().replace(CONTAINER, fragment, FRAGMENT_INFOTERMS).commit();
            }
            headerTitle.setText(getResources().getString(R.string.info_menu_tc));
            getSlidingMenu().showContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onInfoMenuDisclaimerClicked(View v) {
        try {

            if (fragment != null && !FRAGMENT_INFODISCLAIMER.equalsIgnoreCase(fragment.getTag())) {
                fixActionBar(FRAGMENT_INFODISCLAIMER);
                // Create the FragmentTransaction
                fragment = new InfoDisclaimerFragment();
                fm.beginTransaction().replace(CONTAINER, fragment, FRAGMENT_INFODISCLAIMER).commit();
            }
            headerTitle.setText(getResources().getString(R.string.info_menu_disclaimer));
            getSlidingMenu().showContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onInfoMenuCopyrightClicked(View v) {
        try {

            if (fragment != null && !FRAGMENT_INFOCOPYRIGHT.equalsIgnoreCase(fragment.getTag())) {
                fixActionBar(FRAGMENT_INFOCOPYRIGHT);
                // Create the FragmentTransaction
                fragment = new InfoCopyrightFragment();
                fm.beginTransaction().replace(CONTAINER, fragment, FRAGMENT_INFOCOPYRIGHT).commit();
            }
            headerTitle.setText(getResources().getString(R.string.info_menu_copyright));
            getSlidingMenu().showContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onInfoMenuDemoClicked(View v) {
        try {

            // Show the contact screen and open the demo dialog activity on top of it
            onContactClicked(null);
            Intent demoDialogIntent = new Intent(this, ActivityDialogStyle.class);
            startActivity(demoDialogIntent);
            getSlidingMenu().showContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onInfoMenuFeedbackClicked(View v) {
        try {
            String subject = getResources().getString(R.string.info_menu_feedback_email_subject);
            String address = getResources().getString(R.string.info_menu_feedback_email_address);
            // Opens an email to the feedback address with the configured subject and an empty
            // body, using the application context. Unlike the other handlers, this one does not
            // close the menu.
            SocialSharingUtils.sendEmail(getApplicationContext(), address, subject, "", false);
        } catch
                (Exception e) {
            e.printStackTrace();
        }

    }

    public SlidingMenu getCurrentSlidingMenu() {
        return this.slidingMenu;
    }

    /**
     * Returned as a plain Button, so callers can change its label or visibility from outside.
     */
    public Button getHeaderSaveButton() {
        return this.headerSaveButton;
    }

    public NetworkManager getNetworkManager() {
        // Both managers come from the application object, so they are shared with the rest of the
        // process. The cast throws ClassCastException if the application is not
        // HealthCityApplication.
        return ((HealthCityApplication)getApplication()).getNetworkManager();
    }
    public SharedPreferencesManager getSharedPreferencesManager() {
        return ((HealthCityApplication)getApplication()).getSharedPreferencesManager();
    }
}
