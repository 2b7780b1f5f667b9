/*
 * Offers three ways to sign in: free, member with email and password, and Facebook through
 * SocialAuth. A confirmed result stores the user and login type in the default shared preferences,
 * passes the LoginData to the SharedPreferencesManager, starts RegisterUA and moves on to
 * LoadingActivity. Each button handler checks connectivity, shows a blocking progress dialog and
 * runs the NetworkManager call on a new thread, whose result goes to login_Free, login_Member or
 * login_Facebook on that same thread. Error alerts raised after onSaveInstanceState are held until
 * onResume by the inBackgroung and scheduleForOnResume flags. A stored login_type makes onCreate
 * replay the matching button click for automatic sign-in.
 */
package com.sysavan.healthcity.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.HealthCityApplication;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.dialogs.LoginDialog;
import com.sysavan.healthcity.entities.LoginData;
import com.sysavan.healthcity.network.NetworkManager;
import com.sysavan.healthcity.preferences.SharedPreferencesManager;
import com.sysavan.healthcity.social.SocialSingleton;
import com.sysavan.healthcity.tasks.RegisterUA;
import com.sysavan.healthcity.utils.Utils;

import my.custom.classes.SocialMediaUsedProviders;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

public class LoginActivity extends FragmentActivity {

    public static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Both activity and context hold this instance; the anonymous listeners and worker runnables
     * use them to reach the activity.
     */
    private Activity activity;
    private Context context;
    private SharedPreferences prefs;
    /**
     * One editor is shared by all login paths, and every write is followed by commit, so each
     * value is persisted synchronously before the next step reads it.
     */
    private SharedPreferences.Editor editor;
    private SocialSingleton socialSingleton;
    private Dialog progressDialog;

    private Button freeLoginButton;
    private Button facebookLoginButton;
    private Button memberLoginButton;
    private TextView memberTitle;
    private TextView restorePassword;
    private TextView welcomeTitle;
    private TextView welcomeMessage;
    private EditText userEmail;
    private EditText userPassword;

    /**
     * Holds the text of the latest alert; showConfirmationDialog reads it, so an alert deferred to
     * onResume shows the most recent message.
     */
    private String messageForAlert = "Default Error Message";
    /**
     * True between onSaveInstanceState and onResume; while set, alerts are deferred rather than
     * shown, because committing a DialogFragment after state is saved throws
     * IllegalStateException.
     */
    private boolean inBackgroung = false;
    private boolean scheduleForOnResume = false;

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        activity = this;
        context = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();

        userEmail = (EditText) this.findViewById(R.id.login_email);
        userPassword = (EditText) this.findViewById(R.id.login_password);
        freeLoginButton = (Button) this.findViewById(R.id.free_login_btn);
        facebookLoginButton = (Button) this.findViewById(R.id.facebook_login_btn);
        memberLoginButton = (Button) this.findViewById(R.id.login_btn);
        memberTitle = (TextView) this.findViewById(R.id.member_textview);
        welcomeTitle = (TextView) this.findViewById(R.id.weclome_title);
        welcomeMessage = (TextView) this.findViewById(R.id.weclome_message);

        // Must run after the findViewById calls above, since it dereferences those view fields.
        setCustomTypeFace();

        restorePassword = (TextView) this.findViewById(R.id.forgot_password);
        restorePassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent restoreActivityIntent = new Intent(getApplicationContext(), RestorePasswordActivity.class);
                LoginActivity.this.startActivity(restoreActivityIntent);
            }
        });

        freeLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // When offline, free login opens NoConnectionActivity and also finishes this
                // screen, unlike the member and Facebook branches, which leave it on the back
                // stack.
                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    showDialog();
                    // The network call runs off the UI thread, and login_Free is called on this
                    // worker thread, not on the UI thread.
                    new Thread(new Runnable() {
                        public void run() {
                            NetworkManager manager = getNetworkManager();
                            LoginData data = manager.freeLogin(activity);
                            login_Free(data);
                        }
                    }).start();
                } else {
                    Intent intent = new Intent(getApplicationContext(), NoConnectionActivity.class);
                    LoginActivity.this.startActivity(intent);
                    LoginActivity.this.finish();
                }
            }
        });

        memberLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    // Any one of three conditions stops the login: an empty email, an email
                    // rejected by Utils.isEmailCorrect, or an empty password.
                    if (((userEmail.getText().length() == 0) || !Utils.isEmailCorrect(userEmail.getText().toString())) || userPassword.getText().length() == 0) {
                        if (!inBackgroung) {
                            showAlert(getResources().getString(R.string.login_error_login_empty));
                        } else {
                            scheduleForOnResume = true;
                        }
                        // Returns before showDialog, so a validation failure never leaves a
                        // progress dialog on screen.
                        return;
                    }

                    showDialog();
                    new Thread(new Runnable() {
                        public void run() {
                            NetworkManager manager = getNetworkManager();
                            LoginData data = manager.memberLogin(activity, userEmail.getText().toString(), userPassword.getText().toString());
                            // The same email and password text is passed on so login_Member can
                            // store it for later auto-login.
                            login_Member(data, userEmail.getText().toString(), userPassword.getText().toString());
                        }
                    }).start();
                } else {
                    Intent intent = new Intent(getApplicationContext(), NoConnectionActivity.class);
                    LoginActivity.this.startActivity(intent);
                }
            }

        });

        facebookLoginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (Utils.isNetworkAvailable(getApplicationContext())) {
                    // socialSingleton is assigned here and read later by ResponseListener, and the
                    // listener is set before authorize so it receives the result.
                    socialSingleton = SocialSingleton.getInstance();
                    socialSingleton.getSocialAdapter().setListener(new ResponseListener());
                    socialSingleton.getSocialAdapter().authorize(activity, SocialAuthAdapter.Provider.FACEBOOK);
                } else {
                    Intent intent = new Intent(getApplicationContext(), NoConnectionActivity.class);
                    LoginActivity.this.startActivity(intent);
                }
            }
        });

        // login_type is written only after a confirmed login, so its presence means an earlier
        // sign-in succeeded. This runs after every listener is attached because performAutoLogin
        // depends on performClick.
        String login_type = prefs.getString("login_type", null);
        if (login_type != null) {
            performAutoLogin(login_type);
        }
    }

    /**
     * Maps the server result: "loginconfirm" persists and proceeds, "loginfailed" and
     * "logindisabled" show their own messages, and null data or any other result shows the generic
     * error. It runs on the worker thread.
     */
    private void login_Free(LoginData data) {
        if (data != null && "loginconfirm".equals(data.getResult())) {
            dismissDialog();

            // The current user for a free login is always the fixed value "user_free", not an
            // email.
            editor.remove("current_user").commit();
            editor.putString("current_user", "user_free").commit();

            editor.putString("login_type", "login_free").commit();

            getSharedPreferencesManager().storeLoginData(data);

            // LoadingActivity is started and this activity finished, so Back does not return to
            // the login screen.
            new RegisterUA(context).execute();

            Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
            startActivity(intent);
            finish();
        } else if (data != null && "loginfailed".equals(data.getResult())) {
            dismissDialog();
            if (!inBackgroung) {
                showAlert(getResources().getString(R.string.login_error_login_failed));
            } else {
                scheduleForOnResume = true;
            }
        } else if (data != null && "logindisabled".equals(data.getResult())) {
            dismissDialog();
            if (!inBackgroung) {
                showAlert(getResources().getString(R.string.login_error_login_disabled));
            } else {
                scheduleForOnResume = true;
            }
        } else {
            dismissDialog();
            if (!inBackgroung) {
                showAlert(getResources().getString(R.string.login_error_login));
            } else {
                scheduleForOnResume = true;
            }
        }
    }

    /**
     * Same result mapping as login_Free. On success it also stores the email and password, which
     * performAutoLogin reads back into the fields.
     */
    private void login_Member(LoginData data, String login, String password) {
        if (data != null && "loginconfirm".equals(data.getResult())) {

            editor.remove("current_user").commit();
            editor.putString("current_user", login).commit();
            editor.putString("current_user_password", password).commit();
            editor.putString("login_type", "login_member").commit();

            dismissDialog();
            getSharedPreferencesManager().storeLoginData(data);

            new RegisterUA(context).execute();

            Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
            startActivity(intent);
            finish();
        } else if (data != null && "loginfailed".equals(data.getResult())) {
            dismissDialog();
            if (!inBackgroung) {
                showAlert(getResources().getString(R.string.login_error_login_failed));
            } else {
                scheduleForOnResume = true;
            }
        } else if (data != null && "logindisabled".equals(data.getResult())) {
            dismissDialog();
            if (!inBackgroung) {
                showAlert(getResources().getString(R.string.login_error_login_disabled));
            } else {
                scheduleForOnResume = true;
            }
        } else {
            dismissDialog();
            if (!inBackgroung) {
                showAlert(getResources().getString(R.string.login_error_login));
            } else {
                scheduleForOnResume = true;
            }
        }
    }

    /**
     * Same result mapping as the other paths, but "loginfailed" uses a Facebook-specific message.
     * On success it stores the token and a per-user Facebook flag.
     */
    private void login_Facebook(LoginData data, String login, String fbToken) {
        if (data != null && "loginconfirm".equals(data.getResult())) {

            editor.remove("current_user").commit();
            editor.putString("current_user", login).commit();
            editor.putString("FB_TOKEN", fbToken).commit();
            editor.putBoolean("loged_in_facebook" + prefs.getString("current_user", ""), true).commit();
            editor.putString("login_type", "login_facebook").commit();

            getSharedPreferencesManager().storeLoginData(data);
            new RegisterUA(context).execute();

            Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
            dismissDialog();
            startActivity(intent);
            finish();
        } else if (data != null && "loginfailed".equals(data.getResult())) {
            dismissDialog();
            if (!inBackgroung) {
                showAlert(getResources().getString(R.string.login_error_login_failed_fb));
            } else {
                scheduleForOnResume = true;
            }
        } else if (data != null && "logindisabled".equals(data.getResult())) {
            dismissDialog();
            if (!inBackgroung) {
                showAlert(getResources().getString(R.string.login_error_login_disabled));
            } else {
                scheduleForOnResume = true;
            }
        } else {
            dismissDialog();
            if (!inBackgroung) {
                showAlert(getResources().getString(R.string.login_error_login));
            } else {
                scheduleForOnResume = true;
            }
        }
    }

    /**
     * Receives the SocialAuth result. onComplete reads the access token and the profile email and
     * starts the server login. onBack, onCancel and onError do nothing, and the progress dialog
     * has not been shown on those paths.
     */
    private final class ResponseListener implements DialogListener {
        @Override
        public void onComplete(Bundle values) {
            try {
                String fbToken;
                String fbMail;
                // The dialog is shown before the lookups; every path that reaches login_Facebook
                // dismisses it.
                showDialog();
                String providerName = socialSingleton.getSocialAdapter().getCurrentProvider().getProviderId();
                SocialMediaUsedProviders.getInstance().addProvider(providerName);

                fbToken = null;
                fbMail = null;

                // A failure in either lookup leaves the value null, which sends control to the
                // else branch below instead of the server call.
                try {
                    fbToken = socialSingleton.getSocialAdapter().getCurrentProvider().getAccessGrant().getKey();
                    fbMail = socialSingleton.getSocialAdapter().getUserProfile().getEmail();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (fbToken != null && fbMail != null) {
                    final String fbt = fbToken;
                    final String fbm = fbMail;
                    new Thread(new Runnable() {
                        public void run() {
                            NetworkManager manager = getNetworkManager();
                            LoginData data = manager.facebookLogin(activity, fbm, fbt);
                            login_Facebook(data, fbm, fbt);
                        }
                    }).start();
                } else {
                    // Null data takes login_Facebook's final branch, showing the generic error;
                    // this runs on the callback's thread rather than a new one.
                    login_Facebook(null, fbMail, fbToken);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onBack() {
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onError(SocialAuthError arg0) {
        }
    }

    /**
     * Safe to call from worker threads: the message is stored first, and the dialog itself is
     * built on the UI thread.
     */
    private void showAlert(String message) {
        messageForAlert = message;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showConfirmationDialog();
            }
        });
    }

    /**
     * Shows a non-cancelable LoginDialog whose text goes under the "text" argument key; failures
     * while showing are only printed.
     */
    private void showConfirmationDialog() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("text", messageForAlert);
            LoginDialog pop = new LoginDialog();
            pop.setArguments(bundle);
            pop.setCancelable(false);
            pop.show(getSupportFragmentManager(), TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Show an alert that was raised while the activity was in the background
        if (scheduleForOnResume) {
            scheduleForOnResume = false;
            showConfirmationDialog();
        }
        inBackgroung = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Set before super so any alert raised from this point on is deferred.
        inBackgroung = true;
        super.onSaveInstanceState(outState);
    }

    private void setCustomTypeFace() {
        // Each call loads a new Typeface from the assets.
        freeLoginButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Black.otf"));
        facebookLoginButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Black.otf"));
        memberLoginButton.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Black.otf"));
        memberTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Bold.otf"));
        welcomeTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Black.otf"));
        welcomeMessage.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Medium.otf"));
    }

    private NetworkManager getNetworkManager() {
        // The cast requires the application class to be HealthCityApplication;
        // getSharedPreferencesManager relies on the same.
        return ((HealthCityApplication) getApplication()).getNetworkManager();
    }

    private SharedPreferencesManager getSharedPreferencesManager() {
        return ((HealthCityApplication) getApplication()).getSharedPreferencesManager();
    }

    private void showDialog() {
        try {
            // No dialog is created once the activity is finishing, because a dialog cannot be
            // shown for a finishing activity.
            if (!activity.isFinishing()) {
                progressDialog = new Dialog(context, R.style.Dialog_No_Border);
                progressDialog.setCancelable(false);
                progressDialog.setContentView(R.layout.dialog_please_wait);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissDialog() {
        try {
            // The null and isShowing checks make extra calls harmless, which the login methods
            // rely on since each branch calls this.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void performAutoLogin(String login_type) {
        // Types are matched case-insensitively, and an unknown value does nothing.
        if (login_type.equalsIgnoreCase("login_free")) {
            freeLoginButton.performClick();
        } else if (login_type.equalsIgnoreCase("login_facebook")) {
            facebookLoginButton.performClick();
        } else if (login_type.equalsIgnoreCase("login_member")) {

            // If the stored values are empty, the click fails validation and shows the empty-login
            // alert.
            String email = prefs.getString("current_user", "");
            String password = prefs.getString("current_user_password", "");

            userEmail.setText(email);
            userPassword.setText(password);

            memberLoginButton.performClick();
        }
    }
}
