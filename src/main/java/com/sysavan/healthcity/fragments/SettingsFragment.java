/*
 * Settings screen that lets the user pick the app language and link or unlink Facebook and Twitter
 * accounts. onViewCreated restores the saved locale tag and the per-user social flags into the
 * radio buttons and toggles, then wires the listeners. The radio group keeps selectedLocale and
 * localeTag in step. The toggles start SocialAuth authorization or clear a flag, and the continue
 * button applies the language and opens the next activity. ResponseListener writes a successful
 * sign-in back into preferences, and the host HomeActivity's save button runs logOut, which
 * unregisters push, signs out the active providers and returns to login.
 */
package com.sysavan.healthcity.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.sysavan.healthcity.R;
import com.sysavan.healthcity.activities.HomeActivity;
import com.sysavan.healthcity.activities.LoadingActivity;
import com.sysavan.healthcity.activities.LoginActivity;
import com.sysavan.healthcity.activities.NoConnectionActivity;
import com.sysavan.healthcity.entities.UsersLocale;
import com.sysavan.healthcity.network.NetworkManager;
import com.sysavan.healthcity.social.SocialSingleton;
import com.sysavan.healthcity.utils.HttpUtils;
import com.sysavan.healthcity.utils.UserLanguage;
import com.sysavan.healthcity.utils.Utils;
import com.groboot.pushapps.PushManager;

import java.util.Locale;

import my.custom.classes.SocialMediaUsedProviders;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

public class SettingsFragment extends Fragment 
{
	private RadioGroup radioGroup;
	private RadioButton rb_dutch, rb_german, 
	rb_belgium_flemish,
	 rb_belgium_french, 
	 rb_italy, rb_spain;
	
	private Button btn_continue;
	private ToggleButton tog_facebook, tog_twitter;
	private SharedPreferences preferences;

	/**
	 * Language code passed to Locale and UserLanguage, taken from HttpUtils.Locales at the index
	 * that matches localeTag; it stays null until the saved tag or a radio click sets it.
	 */
	private String selectedLocale;
	/**
	 * UsersLocale constant committed under localeTag when continue is pressed; it is always
	 * assigned together with selectedLocale.
	 */
	private int localeTag;
	
	/**
	 * Host activity cached in onViewCreated so the listener callbacks and UnregisterUA can use it.
	 */
	private Activity activity;
	/**
	 * Assigned when an authorization starts or in logOut; ResponseListener reads the current
	 * provider from its adapter.
	 */
	private SocialSingleton socialSingleton;
	@Override
	public void onStart() 
	{
	      super.onStart();
	      // The analytics session follows the fragment's visible lifetime: it opens here and
	      // closes in onStop.
	      FlurryAgent.onStartSession(getActivity(), "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	public void onStop() 
	{
	      super.onStop();
	      FlurryAgent.onEndSession(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_settings,container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		activity = getActivity();
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		
		btn_continue  = (Button)view.findViewById(R.id.apply_locale_selection);
		radioGroup = (RadioGroup)view.findViewById(R.id.language_radiogroup);
		rb_dutch = (RadioButton)radioGroup.findViewById(R.id.dutch_locale);
		rb_belgium_flemish = (RadioButton)radioGroup.findViewById(R.id.belgium_flemish_locale);
		rb_belgium_french = (RadioButton)radioGroup.findViewById(R.id.belgium_french_locale);
		
		rb_german = (RadioButton)radioGroup.findViewById(R.id.german_locale);
		rb_italy = (RadioButton)radioGroup.findViewById(R.id.italy_locale);
		rb_spain= (RadioButton)radioGroup.findViewById(R.id.spain_locale);
		
		tog_facebook = (ToggleButton)view.findViewById(R.id.settings_login_with_facebook_toogle);
		tog_twitter = (ToggleButton)view.findViewById(R.id.settings_login_with_twitter_toogle);
		
		if (preferences != null && tog_facebook != null && tog_twitter != null)
		{
			// Social flags are stored per user, with the key made of the provider prefix plus
			// current_user, so with current_user u1 the Facebook flag is loged_in_facebooku1.
			if(preferences.getBoolean("loged_in_facebook"+preferences.getString("current_user", ""), false))
			{
				tog_facebook.setChecked(true);
			}
			else 
			{
				tog_facebook.setChecked(false);
			}
			if(preferences.getBoolean("loged_in_twitter"+preferences.getString("current_user", ""), false))
			{
				tog_twitter.setChecked(true);
			}
			else 
			{
				tog_twitter.setChecked(false);
			}
			
			int curretnLocaleTag = preferences.getInt("localeTag", UsersLocale.LOCALE_DUTCH);
			// setChecked runs before the radio group listener is attached below, so each case
			// fills selectedLocale and localeTag itself; continue then reapplies the saved
			// language when nothing changes.
			switch (curretnLocaleTag) 
			{
				case UsersLocale.LOCALE_DUTCH:  
					rb_dutch.setChecked(true);
					selectedLocale = HttpUtils.Locales[0];
					localeTag = UsersLocale.LOCALE_DUTCH;
					break;
				case UsersLocale.LOCALE_BELGIUM_FLEMISH:  
					rb_belgium_flemish.setChecked(true);
					selectedLocale = HttpUtils.Locales[1];
					localeTag = UsersLocale.LOCALE_BELGIUM_FLEMISH;
					break;
				case UsersLocale.LOCALE_BELGIUM_FRENCH:  
					rb_belgium_french.setChecked(true);
					selectedLocale = HttpUtils.Locales[2];
					localeTag = UsersLocale.LOCALE_BELGIUM_FRENCH;
					break;
				case UsersLocale.LOCALE_GERMAN:  
					rb_german.setChecked(true);
					selectedLocale = HttpUtils.Locales[3];
					localeTag = UsersLocale.LOCALE_GERMAN;
					break;
				// Italian takes index 5 and Spanish takes index 4 of HttpUtils.Locales, and the
				// radio listener uses the same indices, so both switches must change together.
				case UsersLocale.LOCALE_ITALIAN:  
					rb_italy.setChecked(true);
					selectedLocale = HttpUtils.Locales[5];
					localeTag = UsersLocale.LOCALE_ITALIAN;
					break;
				case UsersLocale.LOCALE_SPANISH:  
					rb_spain.setChecked(true);
					selectedLocale = HttpUtils.Locales[4];
					localeTag = UsersLocale.LOCALE_SPANISH;
					break;
	
				// No saved tag reads as 104, the language the rest of the app uses then. Another
				// tag leaves no radio button checked and selectedLocale unset until one is picked.
				default:
					break;
			}
		}
		
		
		// Checking a toggle only starts authorization, and the flag becomes true later in
		// ResponseListener.onComplete; unchecking leaves the current user's key set to false.
		tog_facebook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean state)
			{
				if (state)
				{
					// Without a network, NoConnectionActivity is shown and the toggle stays
					// checked with no stored flag change.
					if (Utils.isNetworkAvailable(activity.getApplicationContext()))
					{
						socialSingleton = SocialSingleton.getInstance();
						// A new listener is set before each authorize call so the callback reaches
						// this fragment's preferences and socialSingleton.
						socialSingleton.getSocialAdapter().setListener(new ResponseListener());
						socialSingleton.getSocialAdapter().authorize(activity, SocialAuthAdapter.Provider.FACEBOOK);
					}
					else 
					{
						startActivity(new Intent(activity.getApplicationContext(), NoConnectionActivity.class));
					}
				}
				else 
				{
					preferences.edit().remove("loged_in_facebook"+preferences.getString("current_user", "")).commit();
					preferences.edit().putBoolean("loged_in_facebook"+preferences.getString("current_user", ""), false).commit();
				}
			}
		});
		
		tog_twitter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean state)
			{
				if (state)
				{
					if (Utils.isNetworkAvailable(activity.getApplicationContext()))
					{
						socialSingleton = SocialSingleton.getInstance();
						socialSingleton.getSocialAdapter().setListener(new ResponseListener());
						socialSingleton.getSocialAdapter().authorize(activity, SocialAuthAdapter.Provider.TWITTER);
					}
					else 
					{
						startActivity(new Intent(activity.getApplicationContext(), NoConnectionActivity.class));
					}
				}
				else 
				{
					preferences.edit().remove("loged_in_twitter"+preferences.getString("current_user", "")).commit();
					preferences.edit().putBoolean("loged_in_twitter"+preferences.getString("current_user", ""), false).commit();
				}
			}
		});
		
		// Fires only on user changes after this point; any id not listed leaves the previous
		// selection in place.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				switch (checkedId) 
				{
					case R.id.dutch_locale:  
						selectedLocale = HttpUtils.Locales[0];
						localeTag = UsersLocale.LOCALE_DUTCH;
						break;
					case R.id.belgium_flemish_locale:  
						selectedLocale = HttpUtils.Locales[1];
						localeTag = UsersLocale.LOCALE_BELGIUM_FLEMISH;
						break;
					case R.id.belgium_french_locale:  
						localeTag = UsersLocale.LOCALE_BELGIUM_FRENCH;
						selectedLocale = HttpUtils.Locales[2];
						break;
					case R.id.german_locale:
						localeTag = UsersLocale.LOCALE_GERMAN;
						selectedLocale = HttpUtils.Locales[3];
						break;
					case R.id.italy_locale:
						localeTag = UsersLocale.LOCALE_ITALIAN;
						selectedLocale = HttpUtils.Locales[5];
						break;
					case R.id.spain_locale:
						localeTag = UsersLocale.LOCALE_SPANISH;
						selectedLocale = HttpUtils.Locales[4];
						break;
				}
			}
		});	
		
		btn_continue.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Applies the language to the resources at once, which requires selectedLocale to
				// be set either from the saved tag or from a radio click.
				Locale myLocale = new Locale(selectedLocale);
	            Resources res = getResources();
	            DisplayMetrics dm = res.getDisplayMetrics();
	            Configuration conf = res.getConfiguration();
	            conf.locale = myLocale;
	            res.updateConfiguration(conf, dm);
	            
				// isLocaleChosen and localeTag are committed before leaving so the choice is
				// restored the next time this screen opens.
				preferences.edit().putBoolean("isLocaleChosen", true).commit();
				preferences.edit().putInt("localeTag", localeTag).commit();
				
				UserLanguage.getInstance().setUserLanguage(getActivity(), selectedLocale);
				
				Intent intent;
				// firstLaunch defaults to true, so unless other code has stored false the button
				// leads to LoginActivity; otherwise it goes to LoadingActivity when online and to
				// NoConnectionActivity when not.
				if(preferences.getBoolean("firstLaunch", true)) 
				{
					intent = new Intent(getActivity(), LoginActivity.class);
				}
				else 
				{
					if (Utils.isNetworkAvailable(getActivity())) 
					{
						intent = new Intent(getActivity(), LoadingActivity.class);
					}
					else
					{
						intent = new Intent(getActivity(), NoConnectionActivity.class);
					}
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				// The host activity is finished after the next one starts, so this settings screen
				// is not left behind it.
				activity.finish();
			}
		});
		
		// Requires the host to be a HomeActivity, since the null check only covers a detached
		// fragment; the host's save button then triggers logOut.
		HomeActivity homeActivity = (HomeActivity) getActivity();
		if (null != homeActivity)
		{
			homeActivity.setOnSaveButtonClickListener(new HomeActivity.OnSaveButtonClick()
			{
				
				@Override
				public void onSaveButtonClicked()
				{
					logOut();
				}
			});
		}
	}

	/**
	 * Push unregistration runs in the background while the other steps go on in the calling
	 * thread. Each active provider is signed out, and its flag is removed only when signOut
	 * reports success; the provider list is cleared either way. Any exception is printed and skips
	 * the steps after it, including the move to LoginActivity.
	 */
	public void logOut()
	{

 	     try
 	     {
 	    	 	new UnregisterUA().execute();
 	    	 	
 	    	 	SocialMediaUsedProviders socialMediaUsedProviders = SocialMediaUsedProviders.getInstance();
 	    	 	socialSingleton = SocialSingleton.getInstance();
 	    	 	// The size is read once, and each loop pass indexes the same list by position.
 	    	 	int providersNumber = socialMediaUsedProviders.getListOfActiveProviders().size();
				for(int i=0; i < providersNumber; i++)
				{
					String providerName = socialMediaUsedProviders.getListOfActiveProviders().get(i);
					boolean isLogOut = socialSingleton.getSocialAdapter().signOut(getActivity(), providerName);
					if (isLogOut)
					{
						if (providerName.equalsIgnoreCase("facebook")) 
						{
							preferences.edit().remove("loged_in_facebook"+preferences.getString("current_user", "")).commit();
						}
						else if (providerName.equalsIgnoreCase("twitter")) 
						{
							preferences.edit().remove("loged_in_twitter"+preferences.getString("current_user", "")).commit();
						}
					}
				}
				socialMediaUsedProviders.removeAllProviders();
				
 	    	 	// Free logins also lose the current user's stored WORKOUT, PROFILE and goals
 	    	 	// entries; other login types keep them.
 	    	 	if(preferences.getString("login_type"+preferences.getString("current_user", ""), "").equals("login_free"))
 	 	          {
 	 	        	  preferences.edit().remove("WORKOUT"+preferences.getString("current_user", "")).commit();
 	 	        	  preferences.edit().remove("PROFILE"+preferences.getString("current_user", "")).commit();
 	 	        	  preferences.edit().remove("goals"+preferences.getString("current_user", "")).commit();
 	 	          }
 	    	 	  ((HomeActivity)getActivity()).getSharedPreferencesManager().deleteLoginData();
 	 	          // CLEAR_TOP together with finishing the host leaves LoginActivity as the screen
 	 	          // the user sees.
 	 	          Intent a = new Intent(getActivity(), LoginActivity.class);
 	 	          a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
 	 	          startActivity(a);
 	 	          activity.finish();
 	     }
 	     catch(Exception e)
 	     {
 	    	 e.printStackTrace();
          }
         
	}

	/**
	 * Sends this device's push registration id to NetworkManager for unregistration off the main
	 * thread; it returns no result and has no post-execute step.
	 */
	private class UnregisterUA extends AsyncTask<Object, Object, Object>
	{

		@Override
		protected Object doInBackground(Object... params) 
		{
			NetworkManager networkManager = new NetworkManager(activity);
			networkManager.unregisterToUrbanAirship(activity, PushManager.getInstance(getActivity().getApplicationContext()).getDeviceRegistrationId());
			return null;
		}

	
		
	}
	
	/**
	 * Receives SocialAuth callbacks; error, back and cancel do nothing, so the stored flags stay
	 * unchanged and the toggle keeps the state the user gave it.
	 */
	private final class ResponseListener implements DialogListener
	{

		@Override
		public void onError(SocialAuthError arg0)
		{
		}

		@Override
		public void onBack()
		{
		}

		@Override
		public void onCancel()
		{
		}

		@Override
		public void onComplete(Bundle arg0)
		{
			// The provider id is recorded as active so logOut can sign it out, and then the
			// matching per-user flag is set to true; ids other than twitter and facebook are only
			// recorded.
			SocialMediaUsedProviders.getInstance().addProvider(socialSingleton.getSocialAdapter().getCurrentProvider().getProviderId());
			if (socialSingleton.getSocialAdapter().getCurrentProvider().getProviderId().equalsIgnoreCase("twitter")) 
			{
				preferences.edit().remove("loged_in_twitter"+preferences.getString("current_user", "")).commit();
				preferences.edit().putBoolean("loged_in_twitter"+preferences.getString("current_user", ""), true).commit();
				
			}
			else if(socialSingleton.getSocialAdapter().getCurrentProvider().getProviderId().equalsIgnoreCase("facebook"))
			{
				preferences.edit().remove("loged_in_facebook"+preferences.getString("current_user", "")).commit();
				preferences.edit().putBoolean("loged_in_facebook"+preferences.getString("current_user", ""), true).commit();
			}
		}
		
	}
}
