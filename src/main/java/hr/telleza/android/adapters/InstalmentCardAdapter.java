/*
 * Lists card transactions and opens a change-instalment screen for the tapped one. Binding reads
 * the amount, currency, date and terminal details of the row's entry in the supplied
 * AuthTransactionList. A tap re-reads that entry into the adapter's fields and builds the
 * fragment's argument bundle from them. It then replaces the menu container with the fragment and
 * adds the step to the back stack. The fields are shared scratch space, overwritten by every bind
 * and every tap, so they hold a given row's data only right after openDetails fills them.
 */
package hr.telleza.android.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.cards.settings.ChangeInstallmentFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AuthTransactionList;

public class InstalmentCardAdapter extends RecyclerView.Adapter {

    /**
     * Scratch copies of one transaction's values. They are written by bindItem and openDetails,
     * read by createDetailsFragment, and carry no meaning between taps.
     */
    private String subscriberId;
    private String pan;
    private String rrn;
    private String transactionDate;
    private String transactionValue;
    private Double amount;
    private String currency;
    private Double authAmount;
    private String merchantName;
    private Integer standardInstallmentPlan;
    private Integer modifiedInstallmentPlan;
    private String changeDateAndTime;
    /**
     * Replaced as a whole by setInstalments. Every row and the item count read this object's
     * authorisation transaction list.
     */
    private AuthTransactionList instalments = new AuthTransactionList();
    private Activity activity;

    public InstalmentCardAdapter(Activity activity){
        this.activity = activity;
    }

    @Override
    public InstalmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View validTransactionUnit = LayoutInflater.from(parent.getContext())
                .inflate(
                        R.layout.item_card_instalment,
                        parent, false);

        return new InstalmentCardAdapter.InstalmentViewHolder(validTransactionUnit);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((InstalmentCardAdapter.InstalmentViewHolder) holder, position);
    }

    public void bindItem(InstalmentCardAdapter.InstalmentViewHolder holder, final int position) {
        // Each getter here indexes the list again, so the position must lie inside
        // getAuthTransactionsList().
        amount = instalments.getAuthTransactionsList().get(position).getTransactionAmt();
        currency = instalments.getAuthTransactionsList().get(position).getTransactionCcy();
        // The amount is formatted by AppUtils and followed by a space and the currency code;
        // openDetails later sends the same text as transactionValue.
        transactionValue = AppUtils.formatAmount(amount) + " " + currency;
        transactionDate = instalments.getAuthTransactionsList().get(position).getTransactionDate();
        merchantName = instalments.getAuthTransactionsList().get(position).getTerminalDetails();
        holder.amountText.setText(transactionValue);
        holder.dateText.setText(transactionDate);
        holder.descriptionText.setText(merchantName);
        // Only the position is captured, so on click the data is fetched again from whatever list
        // the adapter holds at that moment.
        holder.itemLayout.setOnClickListener((View) -> openDetails(position,View));
    }

    private void openDetails(int position, View View){

        // Refilled here rather than reused from bindItem, because binds of other rows have
        // overwritten these fields since.
        amount = instalments.getAuthTransactionsList().get(position).getTransactionAmt();
        currency = instalments.getAuthTransactionsList().get(position).getTransactionCcy();
        transactionValue = AppUtils.formatAmount(amount) + " " + currency;

        subscriberId = instalments.getAuthTransactionsList().get(position).getSubscriberId();
        pan = instalments.getAuthTransactionsList().get(position).getPan();
        rrn = instalments.getAuthTransactionsList().get(position).getRrn();
        authAmount = instalments.getAuthTransactionsList().get(position).getAuthAmt();

        standardInstallmentPlan = instalments.getAuthTransactionsList().get(position).getStandardInstallmentPlan();
        modifiedInstallmentPlan = instalments.getAuthTransactionsList().get(position).getModifiedInstallmentPlan();
        changeDateAndTime = instalments.getAuthTransactionsList().get(position).getChangeDateAndTime();
        transactionDate = instalments.getAuthTransactionsList().get(position).getTransactionDate();

        final ChangeInstallmentFragment fragment = createDetailsFragment();
        // The clicked view's context must be an AppCompatActivity hosting container_menu, or this
        // cast fails.
        FragmentManager fragmentManager = ((androidx.appcompat.app.AppCompatActivity) View.getContext()).getSupportFragmentManager();
        // The four animations cover enter, exit and the reverse moves on back navigation.
        // addToBackStack(null) lets Back return to the list.
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                .replace(R.id.container_menu, fragment)
                .addToBackStack(null)
                .commit();

    }

    /**
     * Reads the fields filled by openDetails, so it must run after them. authAmount and both plan
     * values are unboxed into primitives, so each is put only when the transaction supplies it.
     */
    private ChangeInstallmentFragment createDetailsFragment() {
        ChangeInstallmentFragment fragment = new ChangeInstallmentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("subscriberId", this.subscriberId);
        bundle.putString("pan", this.pan);
        bundle.putString("rrn", this.rrn);
        if (this.authAmount != null) {
            bundle.putDouble("authAmt", this.authAmount);
        }
        bundle.putString("transactionValue", this.transactionValue);
        if (this.standardInstallmentPlan != null) {
            bundle.putInt("standardInstallmentPlan", this.standardInstallmentPlan);
        }
        if (this.modifiedInstallmentPlan != null) {
            bundle.putInt("modifiedInstallmentPlan", this.modifiedInstallmentPlan);
        }
        bundle.putString("changeDateAndTime", this.changeDateAndTime);
        bundle.putString("transactionDate", this.transactionDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return instalments.getAuthTransactionsList().size();
    }

    /**
     * Swaps the whole data set and redraws every row.
     */
    public void setInstalments(AuthTransactionList instalments) {
        this.instalments = instalments;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views; itemLayout is the tappable area that opens the details.
     */
    public class InstalmentViewHolder extends RecyclerView.ViewHolder {
        FontTextView dateText, descriptionText, amountText;
        LinearLayout itemLayout;
        View indicatorView;

        public InstalmentViewHolder(View itemView) {
            super(itemView);
            this.amountText = itemView.findViewById(R.id.text_amount);
            this.itemLayout = itemView.findViewById(R.id.item_card_instalment);
            this.dateText = itemView.findViewById(R.id.text_transaction_date);
            this.descriptionText = itemView.findViewById(R.id.text_transaction_description);
            this.indicatorView = itemView.findViewById(R.id.view_indicator);
        }
    }
}
