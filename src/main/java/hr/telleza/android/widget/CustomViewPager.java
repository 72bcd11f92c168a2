/*
 * ViewPager whose swiping can be switched off: while swipeEnabled is false, both touch handlers
 * return false without calling the parent, so drags are neither intercepted from child views nor
 * used to turn pages.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * Starts as true, and only touch handling depends on it.
     */
    private boolean swipeEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean value) {
        swipeEnabled = value;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

}
