/*
 * Small replacement for a pager adapter library not served under this package: a PagerAdapter
 * whose pages are views from getView, and whose removed pages are handed back to getView as
 * views to reuse.
 */
package com.recycle.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
	private final Deque<View> scrap = new ArrayDeque<View>();

	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// One scrap pile for every page; the library keeps recycled views apart by
		// getItemViewType.
		View view = getView(position, scrap.poll(), container);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		View view = (View) object;
		((ViewGroup) container).removeView(view);
		scrap.push(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
