/*
 * Stand-in for SlidingActivityHelper (com.jeremyfeinstein.slidingmenu:library), not served by the
 * registry. Puts the activity's content above a SlidingMenu that holds the menu view.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingActivityHelper {

    private final Activity activity;
    private SlidingMenu slidingMenu;
    private View viewAbove;
    private View viewBehind;
    private boolean broadcasting;
    private boolean onPostCreateCalled;
    private boolean enableSlide = true;

    public SlidingActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        slidingMenu = new SlidingMenu(activity);
    }

    public void onPostCreate(Bundle savedInstanceState) {
        if (viewBehind == null) {
            throw new IllegalStateException("setBehindContentView must be called in onCreate");
        }
        onPostCreateCalled = true;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (viewAbove == null && content.getChildCount() > 0) {
            viewAbove = content.getChildAt(0);
        }
        if (viewAbove != null) {
            if (viewAbove.getParent() == content) {
                content.removeView(viewAbove);
            }
            slidingMenu.setContent(viewAbove);
        }
        if (slidingMenu.getParent() == null) {
            content.addView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        slidingMenu.setSlidingEnabled(enableSlide);
        if (savedInstanceState != null && savedInstanceState.getBoolean("SlidingActivityHelper.open")) {
            slidingMenu.showMenu();
        }
    }

    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
        if (onPostCreateCalled) {
            throw new IllegalStateException("enableSlidingActionBar must be called in onCreate.");
        }
        enableSlide = slidingActionBarEnabled;
    }

    public View findViewById(int id) {
        return slidingMenu != null ? slidingMenu.findViewById(id) : null;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("SlidingActivityHelper.open", slidingMenu.isMenuShowing());
    }

    public void registerAboveContentView(View v, ViewGroup.LayoutParams params) {
        if (!broadcasting) {
            viewAbove = v;
        }
    }

    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
        viewBehind = view;
        slidingMenu.setMenu(viewBehind);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void toggle() {
        slidingMenu.toggle();
    }

    public void showMenu() {
        slidingMenu.showMenu();
    }

    public void showContent() {
        slidingMenu.showContent();
    }

    /** Back closes an open menu. */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            showContent();
            return true;
        }
        return false;
    }
}
