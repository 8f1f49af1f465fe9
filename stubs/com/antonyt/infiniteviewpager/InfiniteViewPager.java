package com.antonyt.infiniteviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Stand-in for the infinite pager library's pager: a ViewPager that starts on the first page of
 * the middle lap of its InfinitePagerAdapter, so that it can page both ways.
 */
public class InfiniteViewPager extends ViewPager {

	public InfiniteViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof InfinitePagerAdapter) {
			InfinitePagerAdapter infinite = (InfinitePagerAdapter) adapter;
			setCurrentItem(infinite.getCount() > 1 ? infinite.getRealCount() * (InfinitePagerAdapter.LAPS / 2) : 0);
		}
	}
}
