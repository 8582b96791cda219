/*
 * Supplies the three pager pages (summary, statistics list and about, in that order) and their
 * titles for the title indicator.
 */
package com.WelvoVik.android.BatteryDrain;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MenuAdapter extends FragmentPagerAdapter {

	Context context;
	
	public MenuAdapter(FragmentManager fm, Context context){
		super(fm);
		this.context = context;
    }

	@Override
	public int getCount() {
		// Fixed page count; it limits getItem to positions 0 to 2, and each of those has a
		// fragment.
		return 3;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch(position){
		
		case 0:
			fragment = new BatteryDrainActivity.OverallFragment();
			break;
		case 1:
			fragment = new BatteryDrainActivity.StatsListFragment();
			break;
		case 2:
			fragment = new BatteryDrainActivity.AboutFragment();
			break;
		}
		
		return fragment;
		
	}

	@Override
    public String getPageTitle(int position) {
        
		String result;
		
		switch(position){
		
		case 0:
			result = context.getString(R.string.summary);
			break;
		case 1:
			result = context.getString(R.string.batterydrain);
			break;
		case 2:
			result = context.getString(R.string.about);
			break;
		default:
			// Any position not listed falls back to the position number as its title.
			result = ""+position;
			break;
		}
		
		return result;
    }
	
}
