/*
 * Row of dot images for a pager. setPageCount rebuilds one ImageView per page and marks the first.
 * setCurrIndex gives the dot at index the current-page drawable and every other dot the plain one.
 */
package com.melrolix.dtao.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrolix.dtao.R;

/**
 * 页码指示点
 */
public class PageIndexView extends LinearLayout {

	public PageIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageCount(int count) {
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView iv = new ImageView(getContext());
			iv.setPadding(4, 0, 4, 0);
			addView(iv);
		}
		// With a count of 0 there are no children, so this call changes nothing.
		setCurrIndex(0);
	}

	/**
	 * An index outside 0 to count-1 leaves every dot plain.
	 */
	public void setCurrIndex(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == index ? R.drawable.ic_currpage
					: R.drawable.ic_not_currpage);
		}
	}
}
