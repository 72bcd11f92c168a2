/*
 * Gives each subclass screen a sliding side menu through SlidingActivityHelper: the subclass's
 * view sits above, and a menu fragment sits in a frame behind it. onCreate creates the helper and
 * installs MenuLayouts.menuFrameLayout as the behind view. initSlidingMenu then fills
 * MenuIds.menuFrame with the fragment and sets shadow, offset and fade. The setContentView
 * overloads, onPostCreate and onSaveInstanceState forward to the helper too. Key-ups try the
 * static restart path first, then the helper, then the activity.
 */
package hr.telleza.android.jimba.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityHelper;

import hr.telleza.android.MenuIds;
import hr.telleza.android.jimba.BaseActivity;
import hr.telleza.android.utils.ClassMapper;

public abstract class BaseSlidingMenuActivity extends BaseActivity {
    /**
     * Null until onCreate, so each method that calls it, setContentView included, must run after
     * super.onCreate.
     */
    private SlidingActivityHelper slidingHelper;
    protected SlidingMenu slidingMenu;
    /**
     * This flag is static, so it is shared by every instance of every subclass. While it is true,
     * onKeyUp relaunches parentActivity on a back key instead of using the helper.
     */
    public static boolean restartOnBack = false;

    public abstract int getLayoutId();

    public BaseSlidingMenuActivity() {
    }

    /**
     * Inflates without a parent and installs the view behind the content, on the menu side, not as
     * the screen shown above it.
     */
    public void setContentLayoutId(int layoutResId) {
        this.attachContentView(this.getLayoutInflater().inflate(layoutResId, (ViewGroup)null));
    }

    public void attachContentView(View view) {
        this.attachContentViewWithParams(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void attachContentViewWithParams(View view, ViewGroup.LayoutParams params) {
        this.slidingHelper.setBehindContentView(view, params);
    }

    public void setContentView(int id) {
        this.setContentView(this.getLayoutInflater().inflate(id, (ViewGroup)null));
    }

    public void setContentView(View view) {
            this.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.slidingHelper.registerAboveContentView(view, params);
    }

    public void setSlidingEnabled(boolean slidingEnabled) {
        this.slidingHelper.setSlidingActionBarEnabled(slidingEnabled);
    }

    /**
     * The activity's own hierarchy is searched first, and only a null result falls back to the
     * helper's own lookup.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        T v = super.findViewById(id);
        return v != null?v:(T) this.slidingHelper.findViewById(id);
    }

    public void toggleSlidingMenu() {
        this.slidingHelper.toggle();
    }

    public void toggleMenu() {
        toggleSlidingMenu();
    }

    /** The language the app shows (the stored one, applied to the default locale at start). */
    public static String getLanguage() {
        return java.util.Locale.getDefault().getLanguage();
    }

    /** Shows the side menu; nothing happens when it is already open. */
    public void openMenu() {
        this.slidingHelper.showMenu();
    }

    public void onBackPressed() {
        super.onBackPressed();
        Log.e("back_authenticcation","onBackPressed: ");
    }

    public Activity parentActivity = null;

    /**
     * A back key-up triggers the restart while restartOnBack is set.
     * That path needs parentActivity to be non-null, or it throws NullPointerException. After
     * restarting the event is consumed.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Checked first, so while restartOnBack is set a back key-up never reaches the helper or
        // the activity's default handling.
        if (restartOnBack && keyCode == KeyEvent.KEYCODE_BACK) {
                Intent intent = new Intent(parentActivity,parentActivity.getClass());
                // With CLEAR_TOP, activities above an existing instance of parentActivity's class
                // in the task are closed when it is started again.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                this.finish();
                return true;
        } else if(this.shouldHandleBack()) {
            Log.e("test_back_btn","onKeyUp: ");
            // Any key code, not only back, goes to the helper while shouldHandleBack is true. A
            // true result consumes the event; otherwise the activity's default handling runs.
            boolean result = this.slidingHelper.onKeyUp(keyCode, event);
            if(result) {
                return result;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the helper must exist before setContentLayoutId calls into it, and the
        // menu frame must be inflated before initSlidingMenu puts the fragment into
        // MenuIds.menuFrame.
        this.slidingHelper = new SlidingActivityHelper(this);
        this.slidingHelper.onCreate(savedInstanceState);
        this.setContentLayoutId(MenuLayouts.menuFrameLayout);
        this.initSlidingMenu();
    }

    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        this.slidingHelper.onPostCreate(savedInstanceState);
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.slidingHelper.onSaveInstanceState(outState);
    }

    protected void initSlidingMenu() {
        // ClassMapper builds the fragment from getMenuClass with no arguments, tagged
        // "FragmentSlideMenu". commit schedules the transaction rather than running it at once.
        this.getSupportFragmentManager().beginTransaction().replace(MenuIds.menuFrame, (androidx.fragment.app.Fragment) ClassMapper.getInstance().createFragment(this.getMenuClass(), (Bundle) null), "FragmentSlideMenu").commit();
        this.slidingMenu = this.getSlidingMenu();
        this.slidingMenu.setShadowWidthRes(MenuDimens.shadowWidth);
        // With TOUCHMODE_NONE a swipe over the content does not open the menu, so code such as
        // openMenu or toggleSlidingMenu has to.
        this.slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        this.slidingMenu.setBehindOffsetRes(MenuDimens.behindOffset);
        this.slidingMenu.setShadowDrawable(MenuDrawables.shadow);
        this.slidingMenu.setFadeEnabled(true);
        this.setSlidingEnabled(true);
    }

    /**
     * Subclasses may return another class, but it must yield an androidx Fragment, since
     * initSlidingMenu casts the result.
     */
    protected Class getMenuClass() {
        return MenuFragment.class;
    }

    public SlidingMenu getSlidingMenu() {
        return this.slidingHelper.getSlidingMenu();
    }

    /**
     * Subclasses return false to keep key-ups away from the helper; the restart path runs
     * regardless.
     */
    protected boolean shouldHandleBack() {
        return true;
    }
}
