package com.fennovo.android.agent.ui.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Defines a custom {@link ListView} widget with a height equal to its content.
 * 
 */
public class NonScrollListView extends ListView {

	public NonScrollListView(final Context context) {
		super(context);
	}

	public NonScrollListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public NonScrollListView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		// The two leftmost bits in the height measure spec have
		// a special meaning, hence we can't use them to describe height.
		int heightSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, heightSpec);

		// Update our size.
		final ViewGroup.LayoutParams params = getLayoutParams();
		params.height = getMeasuredHeight();
	}
}
