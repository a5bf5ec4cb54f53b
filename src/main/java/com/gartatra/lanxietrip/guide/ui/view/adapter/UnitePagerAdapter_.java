/*
 * Pairs fragments with tab titles in two private parallel lists that only addFragment grows, and
 * always together. Index i of both lists therefore belongs to the same page.
 */
package com.gartatra.lanxietrip.guide.ui.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组带标题的 Fragment 页面
 */
public class UnitePagerAdapter_ extends FragmentPagerAdapter {

	private List<Fragment> fragments = new ArrayList<>();
	private List<String> titles = new ArrayList<>();

	public UnitePagerAdapter_(FragmentManager fm) {
		super(fm);
	}

	/**
	 * The pager is not notified here, so pages added after the adapter is attached need a
	 * notifyDataSetChanged call from the caller.
	 */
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
}
