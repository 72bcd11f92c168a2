/*
 * Makes a list view grow to the combined height of all its rows, so it shows every row at once
 * instead of scrolling.
 */
package hr.telleza.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class NonScrollListViewActivity extends ListView {

	public NonScrollListViewActivity(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Each row is created and measured with an unspecified height; example: three 40px rows,
		// 2px dividers and no padding give 120 + 2*2 = 124px, forced as an exact height. With no
		// adapter or no rows the height is 0.
		if (this.getAdapter() != null && this.getAdapter().getCount() != 0) {
			int totalHeight = 0;
			for (int i = 0; i < getAdapter().getCount(); i++) {
				View listItem = getAdapter().getView(i, null, this);
				listItem.measure(widthMeasureSpec, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(totalHeight +
					(getPaddingTop() + getPaddingBottom()) +
		            (getDividerHeight() * (getAdapter().getCount() - 1)), MeasureSpec.EXACTLY);
			
			super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
		}

		
	}
}
