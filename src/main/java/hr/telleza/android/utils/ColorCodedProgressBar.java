/*
 * Draws a bar with rounded ends split into coloured segments whose widths are proportional to
 * their values. setSegments stores the map and one paint per key, then invalidates so that onDraw
 * lays the segments out left to right in the map's iteration order.
 */
package hr.telleza.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("rawtypes")
public class ColorCodedProgressBar extends View {

	private HashMap segmentValues = new HashMap();
	private Paint paint;
	private Paint[] segmentPaints;

	public ColorCodedProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
	}

	/**
	 * Keys must be the Integers 0 to size-1 and colors needs at least size entries, since each key
	 * indexes segmentPaints directly.
	 */
	@SuppressWarnings("unchecked")
	public void setSegments(HashMap map, int[] colors) {
		segmentValues = map;
		segmentPaints = new Paint[segmentValues.size()];
		for (int i = 0; i < segmentValues.size(); i++) {
			segmentPaints[i] = new Paint();
			segmentPaints[i].setColor(colors[i]);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final float width = getWidth();
		final float height = getHeight();
		final float radius = height / 2;
		
		Path clipPath = new Path();
		// A radius of half the height rounds both ends fully; save and restore keep this clip off
		// any later drawing.
		clipPath.addRoundRect(new RectF(0, 0, width, height), radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		
		float sum = 0;
		for (Object value : segmentValues.values()) {
			if (value != null)
				sum += (Float) value;
		}

		// scale factor turning the values into percentages
		float fix = 0;
		if (sum > 0)
			fix = 100 / sum;

		@SuppressWarnings("unchecked")
		Set<Map.Entry> set = segmentValues.entrySet();
		Iterator iter = set.iterator();
		float start = 0;
		while (iter.hasNext()) {
			Map.Entry segment = (Map.Entry) iter.next();
			Float value = (Float) segment.getValue();
			if (value == null || value <= 0f)
				continue;
			int key = ((Integer) segment.getKey()).intValue();
			float segmentValue = value.floatValue();
			float x = start;
			// Example: values 1 and 3 across 200px give sum 4 and fix 25, so key 0 ends at 50; the
			// highest key is stretched to the full width, which covers float rounding gaps.
			float w = segmentValue * fix / 100 * width + start;
			if (key == segmentValues.size() - 1)
				w = width;

			RectF r = new RectF(x, 0, w, height);
			canvas.drawRect(r, segmentPaints[key]);
			start = w;
		}
		
		canvas.restore();
	}

}
