/*
 * Hides a transaction row's expandable layout with View.GONE once the collapse animation ends, so
 * the collapsed section stops taking layout space.
 */
package hr.telleza.android.transactions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class CollapseAnimationListener extends AnimatorListenerAdapter {
    final TransactionItem.ViewHolder holder;

    CollapseAnimationListener(TransactionItem.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        TransactionItem.ViewHolder.getExpandableLayout(holder).setVisibility(View.GONE);
    }
}
