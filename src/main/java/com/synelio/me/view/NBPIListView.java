/*
 * ListView whose height is measured to fit all its rows rather than the space offered.
 */
package com.synelio.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NBPIListView extends ListView {
	public NBPIListView(Context context) {
		super(context);
	}

	public NBPIListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits in a MeasureSpec's size bits, and AT_MOST with it lets every row be
		// measured.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
