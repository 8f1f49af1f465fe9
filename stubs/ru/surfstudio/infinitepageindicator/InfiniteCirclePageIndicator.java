package ru.surfstudio.infinitepageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.antonyt.infiniteviewpager.InfinitePagerAdapter;

/**
 * Stand-in for the page indicator library: one dot for each page of the pager's wrapped adapter,
 * the current one filled. Snapping moves the mark only when a page is selected; otherwise it
 * follows the scroll.
 */
public class InfiniteCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private boolean snap;
	private int page;
	private float offset;

	public InfiniteCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSnap(boolean snap) {
		this.snap = snap;
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(this);
		page = pager.getCurrentItem();
		invalidate();
	}

	private int count() {
		return ((InfinitePagerAdapter) pager.getAdapter()).getRealCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = pager == null ? 0 : count();
		if (count == 0) {
			return;
		}
		float radius = getHeight() / 4f;
		float step = radius * 3;
		float left = (getWidth() - step * (count - 1)) / 2;
		float y = getHeight() / 2f;
		paint.setColor(Color.GRAY);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, y, radius, paint);
		}
		paint.setColor(Color.DKGRAY);
		canvas.drawCircle(left + ((page % count) + offset) * step, y, radius, paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (!snap) {
			int count = count();
			page = position;
			offset = position % count == count - 1 ? 0 : positionOffset;
			invalidate();
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (snap) {
			page = position;
			invalidate();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
