/*
 * Reveals a card's CVV one character at a time and then closes with a result. onCreate trims the
 * CVV, shows one mask character per CVV character, and schedules maskRunnable on a Handler. Each
 * 2-second run of maskRunnable reveals the character at position and schedules maskNextChar to
 * re-mask it 2 seconds later. Once position reaches the length, finishDone is scheduled. The
 * bottom navigation also ends the screen, returning the tapped item id, and a badge on its "more"
 * item shows the session notification count.
 */
package hr.telleza.android.cards;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.BaseActionBarActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.RecurringSession;

import java.util.Objects;

public class ActivityCVVDetails extends BaseActionBarActivity {

    TextView cvvView, badgeView;
    BottomNavigationView bottomNav;
    String cvv;
    private Handler handler;
    /**
     * Index of the next character to reveal; only maskNextChar advances it.
     */
    private int position = 0;
    private StringBuilder maskBuilder;
    /**
     * For a three-character CVV: at about 2 s the first character is shown, at 4 s it is masked
     * and the second is shown, then the third at 6 s. At 8 s the third is masked, position becomes
     * 3, and finishDone is queued for about 10 s. The runnable keeps reposting itself until
     * onDestroy clears the handler.
     */
    private Runnable maskRunnable = new Runnable() {
        @Override
        public void run() {
            revealChar();
            handler.postDelayed(this, 2000);
        }
    };


    /**
     * Hands the selected item's id back to the caller as the "item" extra with RESULT_OK, then
     * closes this screen.
     */
    private boolean onNavItemSelected(MenuItem item) {
        Intent intent = new Intent();
        intent.putExtra("item", item.getItemId());
        setResult(RESULT_OK, intent);
        finish();

        return true;
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("resultData", "DONE");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Replaces the revealed character with the mask and moves on. If setCharAt fails, for example
     * with an index out of range, it shows three masks and closes with the DONE result after 500
     * ms.
     */
    private void maskNextChar() {
        try {
            maskBuilder.setCharAt(position, '∗');
            cvvView.setText(maskBuilder);
            position++;
        } catch (Exception e) {
            e.printStackTrace();
            cvvView.setText("∗∗∗");
            handler.postDelayed(() -> finishWithResult(), 500);
        }
    }

    private void finishDone() {
        Intent intent = new Intent();
        intent.putExtra("resultData", "DONE");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * Each reveal schedules its own re-mask, so only one real character is visible at a time.
     */
    private void revealChar() {
        if (position < cvv.length()) {
            maskBuilder.setCharAt(position, cvv.charAt(position));
            cvvView.setText(maskBuilder);
            handler.postDelayed(() -> maskNextChar(), 2000);
        } else {
            handler.postDelayed(() -> finishDone(), 2000);
        }
    }

    /**
     * Puts a count badge on the bottom navigation's nav_more item. It returns quietly if the menu
     * view, the item, or its index cannot be found. Any earlier badge is detached first, so
     * repeated calls do not stack badges.
     */
    private void addBadge() {
        @SuppressLint("RestrictedApi") ViewGroup navMenuView = (BottomNavigationMenuView) bottomNav.getChildAt(0);
        if (navMenuView == null) return;

        int moreItemIndex = -1;
        Menu menu = bottomNav.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.nav_more) {
                moreItemIndex = i;
                break;
            }
        }

        if (moreItemIndex == -1) return;

        ViewGroup itemView = (BottomNavigationItemView) navMenuView.getChildAt(moreItemIndex);
        if (itemView == null) return;

        if (badgeView != null && badgeView.getParent() != null) {
            ((ViewGroup) badgeView.getParent()).removeView(badgeView);
        }

        badgeView = (TextView) LayoutInflater.from(this)
                .inflate(R.layout.view_bottom_nav_badge, itemView, false);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Pins the badge to the item's top-end corner, with a top margin of 8 and an end margin of
        // 16, in pixels.
        lp.gravity = android.view.Gravity.TOP | android.view.Gravity.END;
        lp.setMargins(0, 8, 16, 0);
        badgeView.setLayoutParams(lp);

        itemView.addView(badgeView);

        // The badge is filled only for a positive count; otherwise it keeps the inflated layout's
        // default state.
        if (RecurringSession.getInstance().getNotificationCount() > 0) {
            updateBadge(RecurringSession.getInstance().getNotificationCount());
        }
    }

    /**
     * The float count is truncated to an int. For example, 150 shows "99+", 7 shows "7", and 0 or
     * a negative value hides the badge.
     */
    private void updateBadge(float count) {
        int value = (int) count;
        if (badgeView == null) return;

        if (value > 0) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(value > 99 ? "99+" : String.valueOf(value));
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

    private void setActionBar() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setElevation(0f);
        getSupportActionBar().setTitle(R.string.set_action_bar_title);
        View v = getLayoutInflater().inflate(R.layout.toolbar_back_title, null);
        getSupportActionBar().setCustomView(v);
        v.findViewById(R.id.title).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.title)).setText(R.string.show_card_details2);
        ImageView backBtn = v.findViewById(R.id.backButton);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(d -> onBackClicked(d));
    }

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cvv_details);

        setActionBar();

        bottomNav = findViewById(R.id.nbNotifications);
        cvv = getIntent().getStringExtra("CVV");

        // Trimming stops surrounding whitespace from getting mask slots and reveal steps.
        if (cvv != null) {
            cvv = cvv.trim();
        }

        bottomNav.setOnItemSelectedListener(this::onNavItemSelected);


        cvvView = findViewById(R.id.cvv);
        handler = new Handler();
        maskBuilder = new StringBuilder();
        for (int i = 0; i < cvv.length(); i++) {
            maskBuilder.append("∗");
        }
        cvvView.setText(maskBuilder);

        // The first reveal comes after 2 seconds, so the fully masked CVV is shown first.
        handler.postDelayed(maskRunnable, 2000);

        // Posted so that it runs after onCreate, once the bottom navigation's child item views are
        // available.
        bottomNav.post(this::addBadge);
    }

    @Override
    protected void onDestroy() {
        // Dropping every pending callback stops the self-reposting runnable and any queued reveal
        // or finish from running after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
