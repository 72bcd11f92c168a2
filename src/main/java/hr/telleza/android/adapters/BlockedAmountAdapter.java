/*
 * Lists blocked amounts for one account as expandable rows. When the supplied list is empty, it
 * switches to a single placeholder row that shows the title as the account number and that
 * account's total blocked amount, found in the session's accounts. Otherwise each row shows the
 * record date and a formatted amount with currency. Tapping a row animates its description panel
 * open or closed.
 */
package hr.telleza.android.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BlockedAmountList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.LedgerRecord;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Objects;

public class BlockedAmountAdapter extends RecyclerView.Adapter {

    private final BlockedAmountList data;
    private final String title;
    /**
     * Set only in the constructor, so one adapter stays in either placeholder mode or record mode
     * for its lifetime.
     */
    private boolean placeholderMode = false;

    public BlockedAmountAdapter(BlockedAmountList data, String title) {
        this.title = title;
        // A blank LedgerRecord is added to the caller's own list so that getItemCount returns 1
        // and the placeholder row gets bound.
        if (data.getBlockedAmountsList().isEmpty()) {
            placeholderMode = true;
            data.getBlockedAmountsList().add(new LedgerRecord());
        }
        this.data = data;
    }

    /**
     * Rotates the arrow back to 0 degrees and slides the panel up by its own height while fading
     * it out over 300 ms. The panel is marked GONE only when the animation ends.
     */
    private void collapse(final ImageView expandButton, final LinearLayout expandableLayout) {
        expandButton.animate().rotation(0).setDuration(300).start();
        expandableLayout.animate().translationY(-expandableLayout.getHeight()).alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        expandableLayout.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Keeps the panel visible for the whole collapse so the slide and fade can
                        // be seen.
                        expandableLayout.setVisibility(View.VISIBLE);
                    }
                })
                .start();
    }

    private void toggle(ImageView expandButton, LinearLayout expandableLayout) {
        if (expandableLayout.getVisibility() == View.VISIBLE) {
            collapse(expandButton, expandableLayout);
        } else {
            expand(expandButton, expandableLayout);
        }
    }

    /**
     * Rotates the arrow to 180 degrees and brings the panel back to its resting position at full
     * opacity over 300 ms.
     */
    private void expand(final ImageView expandButton, final LinearLayout expandableLayout) {
        expandButton.animate().rotation(180).setDuration(300).start();
        // Visibility must be set before animating, because a GONE view would not draw the
        // slide-in.
        expandableLayout.setVisibility(View.VISIBLE);
        expandableLayout.animate().translationY(0.0f).alpha(1.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .start();
    }

    public void bindItem(BlockedAmountViewHolder holder, int position) {
        if (placeholderMode) {
            holder.accountNumber.setText(title);
            // The title is expected to equal one account number in the session's accounts
            // response. The blocked amount of each account whose number matches is written to the
            // amount text, so with no match the amount text is left as it was.
            List<Account> accounts = RecurringSession.getInstance().getAccountsResponse().getAccounts();
            for (Account account : accounts
                 ) {
                if (Objects.equals(account.getAccountNumber(), title)) {
                    holder.amount.setText(AppUtils.getProductNameOrAlias("blockedAmount",
                            account.getBlockedAmount()));
                }
            }

            holder.expandButton.setVisibility(View.GONE);
        } else {
            holder.expandButton.setVisibility(View.VISIBLE);
            // Recycled holders may carry a running animation or an expanded panel from another
            // row. Cancelling and resetting here makes every bound row start collapsed with the
            // arrow at 0 degrees.
            holder.expandButton.animate().cancel();
            holder.expandButton.setRotation(0);
            holder.expandableLayout.animate().cancel();
            holder.expandableLayout.setVisibility(View.GONE);
            NumberFormat formatter = NumberFormat.getNumberInstance();
            formatter.setGroupingUsed(true);
            formatter.setMaximumFractionDigits(2);
            formatter.setMinimumFractionDigits(2);
            // The amount value is truncated to a long and shifted two decimal places. For example,
            // 123456 becomes 1234.56, which the two-decimal grouping formatter shows as "1,234.56"
            // in an English locale, followed by the currency code.
            BigDecimal bigDouble = new BigDecimal(data.getBlockedAmountsList().get(position).getAmount().getValue().longValue()).scaleByPowerOfTen(-2);
            // The record date is shown in the account-number slot in dd.MM.yyyy form.
            holder.accountNumber.setText(DateFormat.format("dd.MM.yyyy", data.getBlockedAmountsList().get(position).getRecordDate().getTime()));
            holder.amount.setText(formatter.format(Double.parseDouble(String.valueOf(bigDouble))) + " " + data.getBlockedAmountsList().get(position).getAmount().getCurrency());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // toggle decides direction from the panel's current visibility. The
                    // description is filled after the animation starts, on every tap, using the
                    // position captured at bind time.
                    toggle(holder.expandButton, holder.expandableLayout);
                    holder.blockedAmountDesc.setText(data.getBlockedAmountsList().get(position).getDescription());
                }
            });
        }
    }

    @Override
    public BlockedAmountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blocked_amount, parent, false);
        return new BlockedAmountViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return data.getBlockedAmountsList().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BlockedAmountViewHolder) holder, position);
    }

}
