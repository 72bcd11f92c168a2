/*
 * Serves as the expandable layout's animator listener during expansion. It replaces the collapse
 * listener the animator would otherwise keep, so the layout stays visible after expanding.
 */
package hr.telleza.android.transactions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ExpandAnimationListener extends AnimatorListenerAdapter {
    final TransactionItem.ViewHolder holder;

    ExpandAnimationListener(TransactionItem.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
