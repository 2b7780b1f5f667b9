/*
 * Shows and edits the user's profile. Form fields are filled from the stored profile and the login
 * name. Saving builds a Profile from the form plus the stored weight and height goals, sends it to
 * the server on a background thread and stores it locally at once. The avatar is loaded after
 * layout from a local jpeg or, failing that, from the server, then scaled to the overlay's size.
 * The flags inBackgroung and scheduleForOnResume link onSaveInstanceState, the save task and
 * onResume, so that a save finishing while the fragment is in the background shows its dialog on
 * the next resume.
 */
package com.sysavan.healthcity.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.activities.HomeActivity;
import com.sysavan.healthcity.activities.TakePictureActivity;
import com.sysavan.healthcity.dialogs.SavedConfirmationDialog;
import com.sysavan.healthcity.entities.Goals;
import com.sysavan.healthcity.entities.LoginData;
import com.sysavan.healthcity.entities.Profile;
import com.sysavan.healthcity.network.NetworkManager;
import com.sysavan.healthcity.preferences.SharedPreferencesManager;
import com.sysavan.healthcity.services.Asynk;
import com.sysavan.healthcity.utils.BitmapUtils;
import com.seldator.productivity.LOG;
import com.seldator.productivity.SmartConfirmationDialog;

import java.io.File;

public class ProfileFragment extends Fragment {
    public static final String TAG = ProfileFragment.class.getSimpleName();

    private EditText userName;
    private EditText userAddress;
    private EditText userCity;
    private EditText userZipcode;
    private EditText userPhone;
    private EditText userMobile;
    private RadioGroup genderRadioGroup;
    private RadioButton femaleButton;
    private RadioButton maleButton;

    private ImageView profile_picture;
    private ImageView profile_picture_overlay;
    private RelativeLayout profile_picture_layout;

    private SharedPreferences preferences;
    /**
     * Set in onSaveInstanceState and cleared at the end of onResume. While it is true, a finished
     * save defers its dialog instead of showing it.
     */
    private boolean inBackgroung = false;
    /**
     * Set by the save task when its dialog must wait. onResume reads it and resets it on every
     * call.
     */
    private boolean scheduleForOnResume = false;
    /**
     * Created with the fragment's view. onResume shows it only when it reports being scheduled,
     * after turning the schedule off.
     */
    private SmartConfirmationDialog smartdialog;
    private Button btn_save_profile;

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");

    }
    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(getActivity());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        btn_save_profile = ((Button)view.findViewById(R.id.save_profile_button));

        userName = ((EditText)view.findViewById(R.id.profile_name));
        userAddress = ((EditText)view.findViewById(R.id.profile_address));
        userCity = ((EditText)view.findViewById(R.id.profile_city));
        userZipcode = ((EditText)view.findViewById(R.id.profile_zipcode));
        userPhone = ((EditText)view.findViewById(R.id.profile_phone));
        userMobile = ((EditText)view.findViewById(R.id.profile_mobile));

        genderRadioGroup = (RadioGroup)view.findViewById(R.id.gender_chooser);
        // Both buttons are looked up inside the gender group, so they must be children of
        // gender_chooser in the layout.
        femaleButton =(RadioButton)genderRadioGroup.findViewById(R.id.female_radio_button);
        maleButton = (RadioButton)genderRadioGroup.findViewById(R.id.male_radio_button);

        profile_picture_overlay = (ImageView)view.findViewById(R.id.profile_picture_overlay);
        profile_picture = (ImageView)view.findViewById(R.id.profile_picture);
        profile_picture_layout = (RelativeLayout)view.findViewById(R.id.profile_picture_layout);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());


        // init the dialog
        smartdialog = new SmartConfirmationDialog(getActivity(), true);

        profile_picture_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(getActivity(), TakePictureActivity.class);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The activity is cast to HomeActivity without a check, so this fragment must only be
        // hosted there.
        Profile currentProfile = ((HomeActivity) getActivity()).getSharedPreferencesManager().readProfile();
        if(currentProfile != null) {
            userName.setText("User01");
            userAddress.setText(currentProfile.getUserAddress());
            userCity.setText(currentProfile.getUserCity());
            userZipcode.setText(currentProfile.getUserZipcode());
            userPhone.setText(currentProfile.getUserPhone());
            userMobile.setText(currentProfile.getUserMobile());
            int gender = currentProfile.getUserGender();

            // Gender 1 checks male, and any other value, including 0, checks female. This matches
            // onSaveButtonClicked, which writes 0 for female and 1 otherwise.
            if (gender == 1) {
                maleButton.setChecked(true);
                femaleButton.setChecked(false);
            } else {
                femaleButton.setChecked(true);
                maleButton.setChecked(false);
            }
        }

        // Read the username from login data and set it here
        LoginData loginData = ((HomeActivity) getActivity()).getSharedPreferencesManager().readLoginData();
        // This runs after the profile branch and overwrites the name field, so the login name is
        // what the user sees.
        userName.setText(loginData.getName());

        btn_save_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveButtonClicked();
            }
        });

        HomeActivity ha = (HomeActivity) getActivity();
        if(ha != null) {
            // The activity's own save control is routed to the same method as the in-layout
            // button, so both save paths behave alike.
            ha.setOnSaveButtonClickListener(new HomeActivity.OnSaveButtonClick() {
                @Override
                public void onSaveButtonClicked() {
                    ProfileFragment.this.onSaveButtonClicked();
                }
            });
        }

        // Waiting for a global layout pass means the overlay has its measured width and height,
        // which setPicture needs for scaling. Before layout both are 0.
        final ViewTreeObserver vto = profile_picture_overlay.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                try {
                    File f = new File(getActivity().getFilesDir(), "profile_avatar.jpeg");
                    if(f != null && f.exists()) {
                        LOG.x("the FILE EXISTSSSSS!!!!");
                        Bitmap bitmap = BitmapUtils.getBitmapFromFile(getActivity(), "profile_avatar.jpeg");
                        if(bitmap != null) {
                            setPicture(bitmap);
                        } else {
                            // A file that exists but fails to decode falls back to the server, the
                            // same as a missing file.
                            GetPictureFromServer task = new GetPictureFromServer();
                            task.setCancelable(false);
                            task.execute();
                        }
                    } else {
                        LOG.x("the FILE faslsseeeee  e EXISTSSSSS!!!!");
                        GetPictureFromServer task = new GetPictureFromServer();
                        task.setCancelable(false);
                        task.execute();
                    }
                    // The listener is removed after its first run so the avatar loads only once. The
                    // view's current observer holds it: the one taken before the view was attached
                    // is no longer alive. The removal method was renamed in API 16.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        profile_picture_overlay.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        profile_picture_overlay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Weight and length come from the stored goals and stay 0 when none are stored. The birthdate
     * is always sent as 0, and the name field is not part of the Profile.
     */
    private void onSaveButtonClicked() {
        // Save the data to the server
        SharedPreferencesManager spManager = ((HealthCityApplication)getActivity().getApplication()).getSharedPreferencesManager();
        Goals currentGoals = spManager.readGoals();

        Integer weight = 0;
        Integer length = 0;
        if (currentGoals != null) {
            weight = currentGoals.getCurrentKilo();
            length = currentGoals.getCurrentCM();
        }

        Integer gender = 0;
        Integer userBirthdate = 0;

        // Female maps to 0, and everything else maps to 1, including neither button being checked.
        if (femaleButton.isChecked()) {
            gender = 0;
        } else {
            gender = 1;
        }

        // Declared final so the anonymous task can read it on its worker thread.
        final Profile currentProfile = new Profile(weight, length,gender,
                userAddress.getText().toString(),
                userZipcode.getText().toString(),
                userCity.getText().toString(),
                userPhone.getText().toString(),
                userMobile.getText().toString(), userBirthdate);

        // doInBackground runs the network send off the UI thread. onPostExecute runs back on the
        // UI thread, where the flags and the dialog can be touched. If the activity is gone by
        // then, the send is skipped.
        AsyncTask<Void, Void, Void> saveAsyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Send the profile to the server
                HomeActivity ha = ((HomeActivity) getActivity());
                if(ha != null) {
                    ha.getNetworkManager().sendProfileData(getActivity(), currentProfile);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Three cases. If the fragment is in the foreground and added, the dialog shows
                // now. If it is in the background, the flag is set and onResume shows the dialog.
                // If it is in the foreground but detached, nothing is shown and the flag stays
                // false.
                if (!inBackgroung && ProfileFragment.this.isAdded()) {
                    showConfirmationDialog();
                } else if (inBackgroung || ProfileFragment.this.isAdded()) {
                    scheduleForOnResume = true;
                }
            }
        };
        // The local store runs right after execute without waiting for the server call.
        // Preferences hold the new profile whatever the send does.
        saveAsyncTask.execute();
        // Finally save the profile on local pref
        ((HomeActivity) getActivity()).getSharedPreferencesManager().storeProfile(currentProfile);
    }

    /**
     * The message and a "profile" origin tag are passed as dialog arguments. Any exception while
     * showing is printed and swallowed, so the dialog is simply skipped.
     */
    private void showConfirmationDialog() {
        try {
            Bundle b = new Bundle();
            b.putString("message", getResources().getString(R.string.user_profile_dialog_message));
            b.putString("from", "profile");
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
        // Unlike onViewCreated, a missing file triggers no server fetch here. Only an existing
        // file that fails to decode does.
        File f = new File(getActivity().getFilesDir(), "profile_avatar.jpeg");
        if(f != null && f.exists()) {
            Bitmap bitmap = BitmapUtils.getBitmapFromFile(getActivity(), "profile_avatar.jpeg");
            if(bitmap == null) {
                GetPictureFromServer task = new GetPictureFromServer();
                task.setCancelable(false);
                task.execute();
            } else {
                setPicture(bitmap);
            }
        }

        // Both branches clear the flag, so a deferred dialog is shown at most once and is dropped
        // if the fragment is no longer added.
        if(scheduleForOnResume && isAdded()) {
            scheduleForOnResume = false;
            showConfirmationDialog();
        } else {
            scheduleForOnResume = false;
        }
        // Cleared only after the deferred-dialog check, so a save that finished during the pause
        // has already been handled.
        inBackgroung = false;
        if(smartdialog != null && smartdialog.isScheduled()) {
            smartdialog.scheduleForOnResume(false);
            smartdialog.show();
        }
    }

    /**
     * Nothing happens unless both image views are bound. For example, a 200x200 overlay scales the
     * bitmap to exactly 200x200 with filtering, ignoring its aspect ratio. If the overlay is not
     * yet laid out (width or height 0), the bitmap is shown unscaled.
     */
    private void setPicture(Bitmap bitmap) {
        if(profile_picture != null && profile_picture_overlay != null) {
            int h = profile_picture_overlay.getHeight();
            int w = profile_picture_overlay.getWidth();
            if(w > 0 && h > 0) {
                Bitmap resized = Bitmap.createScaledBitmap(bitmap, w, h, true);
                profile_picture.setImageBitmap(resized);
            } else {
                profile_picture.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Set before the superclass saves state, so any save that completes from here until
        // onResume defers its dialog.
        inBackgroung = true;
        super.onSaveInstanceState(outState);
    }

    /**
     * Fetches the avatar using the avatar id from the stored login data, with the fixed arguments
     * 100, 100. A spinner progress dialog with an empty title and message is shown while it runs
     * and is dismissed on completion or cancel. Callers make it non-cancelable.
     */
    private class GetPictureFromServer extends Asynk<Void,Void,Bitmap> {
        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                int avatarId = getSharedPreferencesManager().readLoginData().getAvatarid();
                NetworkManager nm = getNetworkManager();
                return nm.getAvatar(getActivity(), avatarId, 100,100 );
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void showDialog() {
            setDialog(new ProgressDialog(getActivity()), "","",SPINNER);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            dismissDialog();
            if(bitmap != null) {
                setPicture(bitmap);
            }
        }

        @Override
        protected void onCancelled() {
            dismissDialog();
        }
    }

    /**
     * Returns null if the activity is detached or the application is not a HealthCityApplication.
     * Callers must handle a null result, as GetPictureFromServer does through its catch block.
     */
    private NetworkManager getNetworkManager() {
        try {
            return ((HealthCityApplication)getActivity().getApplication()).getNetworkManager();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Same contract as getNetworkManager: null on any failure, with the exception printed.
     */
    private SharedPreferencesManager getSharedPreferencesManager() {
        try {
            return ((HealthCityApplication)getActivity().getApplication()).getSharedPreferencesManager();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
