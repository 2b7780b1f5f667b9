/*
 * Lets the user pick one of six locales; on apply, it switches the app's resource locale, records
 * the choice in default shared preferences and opens the next screen. The radio listener only
 * updates selectedLocale and localeTag, kept in step as one pair per button. The apply button
 * reads that pair, so with no tap the Dutch pair from the field initialisers is applied.
 * Afterwards the first launch goes to login, later launches go to loading or to a no-connection
 * screen, and the host activity is finished.
 */
package com.sysavan.healthcity.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.sysavan.healthcity.R;
import com.sysavan.healthcity.activities.LoadingActivity;
import com.sysavan.healthcity.activities.LoginActivity;
import com.sysavan.healthcity.activities.NoConnectionActivity;
import com.sysavan.healthcity.entities.UsersLocale;
import com.sysavan.healthcity.utils.HttpUtils;
import com.sysavan.healthcity.utils.UserLanguage;
import com.sysavan.healthcity.utils.Utils;

import java.util.Locale;

public class ChooseYourLanguageDialog extends DialogFragment {
	/**
	 * Paired with localeTag: index 0 of HttpUtils.Locales goes with LOCALE_DUTCH, and each case
	 * below keeps its own index and tag together.
	 */
	private String selectedLocale = HttpUtils.Locales[0];
	private RadioGroup localeGroup;
    private int localeTag = UsersLocale.LOCALE_DUTCH;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_No_Border);
		dialog.setContentView(R.layout.dialog_choose_locale);
		localeGroup = (RadioGroup) dialog.findViewById(R.id.language_radiogroup);
		
		localeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id not listed, such as the -1 sent when the group is cleared, leaves the
				// previous pair unchanged.
				switch(checkedId) {
					case R.id.dutch_locale:
						// The array is read before the tag is set, so if the index is out of range
						// the exception is printed and neither field changes.
						try {
							selectedLocale = HttpUtils.Locales[0];
                            localeTag = UsersLocale.LOCALE_DUTCH;
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
						
					case R.id.belgium_flemish_locale:
						try {
							selectedLocale = HttpUtils.Locales[1];
                            localeTag = UsersLocale.LOCALE_BELGIUM_FLEMISH;
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
						
					case R.id.belgium_french_locale:
						try {
							selectedLocale = HttpUtils.Locales[2];
                            localeTag = UsersLocale.LOCALE_BELGIUM_FRENCH;
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
						
					case R.id.german_locale:
						try {
							selectedLocale = HttpUtils.Locales[3];
                            localeTag = UsersLocale.LOCALE_GERMAN;
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
						
					case R.id.spain_locale:
						try {
							selectedLocale = HttpUtils.Locales[4];
                            localeTag = UsersLocale.LOCALE_SPANISH;
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
						
					case R.id.italy_locale:
						try {
							selectedLocale = HttpUtils.Locales[5];
                            localeTag = UsersLocale.LOCALE_ITALIAN;
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;

				}
			}
		});
		
		Button dismissButton = (Button) dialog.findViewById(R.id.apply_locale_selection);
		dismissButton.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/DIN-Bold.otf"));
		dismissButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The whole apply is skipped when the fragment is detached, since getResources
					// and getActivity need a host.
					if(ChooseYourLanguageDialog.this.isAdded() && selectedLocale != null) {
						// The stored string is used as the Locale's language argument;
						// updateConfiguration then makes later resource lookups in this process
						// use it.
						Locale myLocale = new Locale(selectedLocale);
						Resources res = getResources();
						DisplayMetrics dm = res.getDisplayMetrics();
						Configuration conf = res.getConfiguration();
						conf.locale = myLocale;
						res.updateConfiguration(conf, dm);
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
						// isLocaleChosen records that a choice was applied, and localeTag keeps
						// the UsersLocale constant of that choice.
						preferences.edit().putBoolean("isLocaleChosen", true).commit();
                        preferences.edit().putInt("localeTag", localeTag).commit();
                        UserLanguage.getInstance().setUserLanguage(getActivity(), selectedLocale);

						try {
							dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// firstLaunch defaults to true, so a device that never stored the flag is
						// sent to login.
						if (preferences.getBoolean("firstLaunch", true)) {
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						} else {
							if (Utils.isNetworkAvailable(getActivity())) {
								Intent intent = new Intent(getActivity(), LoadingActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(), NoConnectionActivity.class);
								startActivity(intent);
							}
						}
						// The host is finished after the next screen starts, so back does not
						// return to it.
						getActivity().finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		return dialog;
	}
}
