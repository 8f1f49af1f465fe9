package com.antonyt.infiniteviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the infinite pager library's adapter: wraps a PagerAdapter so that paging wraps
 * around, the page after the last being the first again.
 */
public class InfinitePagerAdapter extends PagerAdapter {
	/** How many times the wrapped pages repeat; the pager starts in the middle. */
	static final int LAPS = 100;

	private final PagerAdapter adapter;
	private boolean oneItemMode;

	public InfinitePagerAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
	}

	/** A single page then stays a single page instead of repeating. */
	public void setOneItemMode() {
		oneItemMode = true;
	}

	public int getRealCount() {
		return adapter.getCount();
	}

	@Override
	public int getCount() {
		int count = getRealCount();
		return oneItemMode && count == 1 ? 1 : count * LAPS;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return adapter.instantiateItem(container, position % getRealCount());
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		adapter.destroyItem(container, position % getRealCount(), object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return adapter.isViewFromObject(view, object);
	}
}
