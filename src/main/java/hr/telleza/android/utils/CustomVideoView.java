/*
 * Makes a video view take exactly the size its parent offers, ignoring the video's own size and
 * aspect ratio, by setting the measured dimensions straight from the specs.
 */
package hr.telleza.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	     int width = MeasureSpec.getSize(widthMeasureSpec);
	     int height = MeasureSpec.getSize(heightMeasureSpec);
	     setMeasuredDimension(width, height);
	  }
  
}
