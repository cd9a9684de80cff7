/*
 * Pager adapter whose pages are the View objects held in a list. instantiateItem adds the list's
 * view to the container and returns that view as the page key. destroyItem removes it again, and
 * isViewFromObject matches the two by identity.
 */
package com.lorranix.ddlib.beida.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

	private List items;

	public BannerPagerAdapter(List items) {
		this.items = items;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {

		try {
			container.removeView((View) obj);
		} catch (Exception e) {
		}

	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of an exception.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each element must be a View. The same element is added back every time its position is
		// instantiated.
		View item = (View) items.get(position);
		container.addView(item);
		return item;
	}

	@Override
	public boolean isViewFromObject(View item, Object obj) {
		return item == obj;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	public void setItems(List items) {
		// Only swaps the reference; pages already built stay until the pager asks again.
		this.items = items;
	}
}
