/*
 * Shows the app's preference screen and keeps the summary of the maxValues list, which MyService
 * reads when trimming stored rows, in step with the current choice.
 */
package com.WelvoVik.android.BatteryDrain;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class PrefActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.activity_preferences);
        // set values summary
        ListPreference listPref = (ListPreference)findPreference("maxValues");
        // On opening, the summary uses the entry label; on change it uses the new stored value, so
        // the text can differ if labels and values differ.
        listPref.setSummary(getString(R.string.prefsitems, listPref.getEntry()));
        listPref.setOnPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().contentEquals("maxValues"))
        {     	    
        	preference.setSummary(getString(R.string.prefsitems, newValue.toString()));
        }
        // Returning true accepts the change so it is saved.
        return true;
	}

}
