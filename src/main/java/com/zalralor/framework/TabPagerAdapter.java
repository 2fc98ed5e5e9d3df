/*
 * Keeps two parallel lists, so a tab's fragment and its title share one index, and answers the
 * pager from them. Lookups by title use exact, case-sensitive string equality.
 */
package com.zalralor.framework;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a detail screen: one fragment under each title.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments = new ArrayList<>();
	private final List<String> titles = new ArrayList<>();

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addFragment(Fragment fragment, String title) {
		fragments.add(fragment);
		titles.add(title);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	public Fragment getFragmentByTitle(String title) {
		int position = getPositionByTitle(title);
		// A -1 from the lookup becomes null, so fragments.get is never called out of range.
		return position == -1 ? null : fragments.get(position);
	}

	/**
	 * The tab's position, or -1 when no tab has that title.
	 */
	public int getPositionByTitle(String title) {
		// With duplicate titles the first tab added is found. For example, titles ["COMMENTS"]
		// give 0 for "COMMENTS" and -1 for "Comments".
		return titles.indexOf(title);
	}
}
