/*
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu:library, jfeinstein10), not served by
 * the registry. Only the members the app calls: a menu view behind the content, shown and hidden
 * by toggle/showMenu/showContent, with the open/close listeners.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private View menu;
    private View content;
    private boolean menuShowing;
    private boolean slidingEnabled = true;
    private boolean touchEnabled = true;
    private boolean fadeEnabled;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private int shadowDrawable;
    private OnOpenListener openListener;
    private OnOpenedListener openedListener;
    private OnCloseListener closeListener;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behind.setVisibility(View.GONE);
        addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        menu = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        behind.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        return menu;
    }

    public void setContent(View view) {
        above.removeAllViews();
        content = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        above.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return content;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        if (menuShowing || !slidingEnabled) {
            return;
        }
        if (openListener != null) {
            openListener.onOpen();
        }
        menuShowing = true;
        behind.setVisibility(View.VISIBLE);
        int width = getWidth();
        above.setTranslationX(width > behindOffset ? width - behindOffset : 0);
        if (width == 0) {
            above.setVisibility(View.GONE);
        }
        if (openedListener != null) {
            openedListener.onOpened();
        }
    }

    public void showContent() {
        if (!menuShowing) {
            return;
        }
        if (closeListener != null) {
            closeListener.onClose();
        }
        menuShowing = false;
        above.setTranslationX(0);
        above.setVisibility(View.VISIBLE);
        behind.setVisibility(View.GONE);
        if (closedListener != null) {
            closedListener.onClosed();
        }
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return slidingEnabled;
    }

    /** Turns the swipe gestures on or off; the buttons still open and close the menu. */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = (int) getContext().getResources().getDimension(resId);
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = (int) getContext().getResources().getDimension(resId);
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = resId;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }
}
