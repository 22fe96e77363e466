/*
 * Supplies a fixed list of page Views to a ViewPager, either once each or, when looping, repeated
 * without end. In looping mode getCount reports Integer.MAX_VALUE and instantiateItem folds any
 * position onto the list with modulo, so the same View objects are added again as the pager
 * scrolls. Each page object is the View itself, which isViewFromObject compares by identity.
 */
package com.quavivio.lingqian.form;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class LoopPagerAdapter extends PagerAdapter {

	private ArrayList pages;
	private int count;
	private boolean looping;

	public LoopPagerAdapter(ArrayList pages, boolean looping) {
		this.pages = pages;
		this.looping = looping;
		count = pages.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		if (looping) {

			if (position >= pages.size()) {
				position %= pages.size();
			}

			if (position < 0) {
				position = -position;
			}

		} else {
			((ViewPager) container).removeView((View) pages.get(position));
		}
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		if (looping) {
			return Integer.MAX_VALUE;
		} else {
			return count;
		}
	}

	@Override
	public Object instantiateItem(View container, int position) {
		if (looping) {
			if (position >= pages.size()) {
				position %= pages.size();
			}

			if (position < 0) {
				position = -position;
				count--;
			}
			// In looping mode a View may still be attached from an earlier position; the exception
			// addView throws for a View that already has a parent is swallowed, and the same View
			// is returned.
			try {
				((ViewPager) container).addView((View) pages.get(position), 0);
			} catch (Exception e) {
			}
			return pages.get(position);
		} else {
			((ViewPager) container).addView((View) pages.get(position));
			return pages.get(position);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
