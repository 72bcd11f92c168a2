/*
 * Renders accounts (ServiceData wrapping Account2) as expandable rows showing account type,
 * formatted balance and IBAN, with a details button and a conditionally shown payment button that
 * report to AccountActionListener. The expanded state lives in a view tag on the details layout
 * and is animated by expand and collapse; every bind collapses the row again. The shown values are
 * computed into instance fields that each bind overwrites, so they only reflect the last bound
 * row. The payment button appears only when paymentEnabled is set and the first InterimAvailable
 * balance has a currency that the provider in profile accepts.
 */
package hr.telleza.android.psd2.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CurrencyAmount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PartyIdentification;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentContext;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ServiceData;

import java.util.ArrayList;
import java.util.Iterator;

public class AccountListAdapter extends RecyclerView.Adapter {

	private final ArrayList accounts;
	private String iban;
	private String accountName;
	private String displayAmount;
	private String amount;
	private String currency;
	private final boolean paymentEnabled;
	private final AccountListAdapter.AccountActionListener listener;
	Context context;
	private PaymentContext profile;

	public AccountListAdapter(Context context, ArrayList accounts, AccountListAdapter.AccountActionListener listener, boolean paymentEnabled, PaymentContext profile) {
		this.accounts = accounts;
		this.paymentEnabled = paymentEnabled;
		this.listener = listener;
		this.profile = profile;
		this.context = context;
	}

	/**
	 * The tag is cleared at once so toggle treats the row as collapsed. The layout slides up by
	 * its own height while fading, and becomes GONE only when the animation ends, so it stays
	 * VISIBLE until then.
	 */
	private void collapse(ImageButton expandButton, ConstraintLayout detailsLayout) {
		expandButton.animate().rotation(0).setDuration(300).start();
		detailsLayout.setTag(R.id.layoutIncludeParent, Boolean.FALSE);
		detailsLayout.animate()
				.translationY(-detailsLayout.getHeight())
				.alpha(0f)
				.setDuration(300)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						detailsLayout.setVisibility(View.GONE);
					}
				})
				.start();
	}

	/**
	 * State is read from the tag, not from visibility: during a collapse the layout is still
	 * VISIBLE, and a tap then expands it again.
	 */
	private void toggle(ImageButton expandButton, ConstraintLayout layout) {
		if (Boolean.TRUE.equals(layout.getTag(R.id.layoutIncludeParent))) {
			collapse(expandButton, layout);
		} else {
			expand(expandButton, layout);
		}
	}

	private void expand(ImageButton expandButton, ConstraintLayout detailsLayout) {
		expandButton.animate().rotation(180).setDuration(300).start();
		// Clearing the listener first stops a collapse that is still running from hiding the
		// layout when it ends.
		detailsLayout.animate().setListener(null);
		detailsLayout.setTag(R.id.layoutIncludeParent, Boolean.TRUE);
		detailsLayout.setVisibility(View.VISIBLE);
		detailsLayout.animate()
				.translationY(0)
				.alpha(1f)
				.setDuration(300)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
					}
				})
				.start();
	}

	private void onAmountClick(AccountListAdapter.AccountViewHolder viewHolder, View view) {
		toggle(viewHolder.expandButton, viewHolder.detailsLayout);
	}

	private void onNameClick(AccountListAdapter.AccountViewHolder viewHolder, View view) {
		toggle(viewHolder.expandButton, viewHolder.detailsLayout);
	}

	private void onExpandClick(AccountListAdapter.AccountViewHolder viewHolder, View view) {
		toggle(viewHolder.expandButton, viewHolder.detailsLayout);
	}

	private void onDetailsClick(ServiceData account, View view) {
		listener.onDetailsRequested(account);
	}

	private void onPaymentClick(ServiceData account, View view) {
		listener.onPaymentRequested(account);
	}

	@Override
	public int getItemCount() {
		return accounts.size();
	}

	/**
	 * Binds one row: it fills the texts, collapses the details and decides whether the payment
	 * button shows.
	 */
	public void bindAccount(AccountListAdapter.AccountViewHolder vh, int position) {
		ServiceData serviceData = (ServiceData) accounts.get(position);
		Account2 account = serviceData.getData();
		// Hide and share are always hidden here; the payment button stays hidden unless the check
		// further down allows it.
		vh.hideButton.setVisibility(View.GONE);
		vh.shareButton.setVisibility(View.GONE);
		vh.paymentButton.setVisibility(View.GONE);
		// Set before the null check so a row without account data can still open details; for
		// non-null accounts it is replaced by the lambda further down.
		vh.detailsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onDetailsRequested(serviceData);
			}
		});
		// A row without Account2 data shows blank texts and returns before the collapse and the
		// payment check, so its payment button stays GONE.
		if (account == null) {
			vh.accountNameView.setText("");
			vh.amountView.setText("");
			vh.ibanView.setText("");
			return;
		}
		accountName = serviceData.getData().getAccountType();
		// Reset on each bind so a previous row's IBAN is not reused. The first scheme named IBAN,
		// in any case, wins; with none, setText(null) shows empty text.
		iban = null;
		if (account.getAccountSchemes() != null) {
			for (Iterator schemes = serviceData.getData().getAccountSchemes().iterator(); schemes.hasNext(); ) {
				PartyIdentification scheme = (PartyIdentification) schemes.next();
				if ("IBAN".equalsIgnoreCase(scheme.getSchemeName())) {
					iban = scheme.getIdentification();
					break;
				}
			}
		}
		// The loop keeps only the last balance. For example, balances of 12345 and then null give
		// "0,00". Non-null amounts are cast to long and formatted by AppUtils.formatCents. The
		// currency comes from the account, not from the balance.
		amount = null;
		if (account.getBalances() != null) {
			Iterator balances = account.getBalances().iterator();

			while (balances.hasNext()) {
				CurrencyAmount amountNode = (CurrencyAmount) balances.next();
				if (amountNode.getAmount() != null) {
					amount = AppUtils.formatCents((long) amountNode.getAmount());
				} else {
					amount = "0,00";
				}
				currency = serviceData.getData().getCurrency();
			}
		}
		// With no balances, amount stays null and nothing is shown. currency is not reset, but it
		// is only used when amount is set.
		displayAmount = amount != null ? amount + " " + currency : "";
		vh.accountNameView.setText(accountName);
		vh.amountView.setText(displayAmount);
		vh.ibanView.setText(iban);
		// Collapsing on every bind makes a recycled row start closed, even if its previous account
		// was expanded.
		collapse(vh.expandButton, vh.detailsLayout);
		vh.amountView.setOnClickListener(v -> onAmountClick(vh, v));
		vh.accountNameView.setOnClickListener(v -> onNameClick(vh, v));
		vh.expandButton.setOnClickListener(v -> onExpandClick(vh, v));
		vh.detailsButton.setOnClickListener(v -> onDetailsClick(serviceData, v));

		// Only the first InterimAvailable balance decides. Providers whose id contains revolut_uk
		// or unicredit_ro accept RON or EUR, and all others accept only RON, so a EUR balance with
		// another provider gives false. With a null profile, no balance can set it, so it stays
		// false.
		boolean canBePaid = false;

		if (account.getBalances() != null) {
			for (Object balanceNode : account.getBalances()) {
				CurrencyAmount amountNode = (CurrencyAmount) balanceNode;
				if (!"InterimAvailable".equalsIgnoreCase(amountNode.getType())) {
					continue;
				}
				if (profile != null) {
					if (profile.getProviderId().contains("revolut_uk") || profile.getProviderId().contains("unicredit_ro")) {
						if ("RON".equalsIgnoreCase(amountNode.getCurrency()) || "EUR".equalsIgnoreCase(amountNode.getCurrency())) {
							canBePaid = true;
						}
						break;
					} else {
						canBePaid = "RON".equalsIgnoreCase(amountNode.getCurrency());
						break;
					}
				}
			}
		}

		// Both the adapter-wide flag and this row's check must hold.
		vh.paymentButton.setVisibility(paymentEnabled && canBePaid ? View.VISIBLE : View.GONE);
		vh.paymentButton.setOnClickListener(v -> onPaymentClick(serviceData, v));
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		bindAccount((AccountListAdapter.AccountViewHolder) holder, position);
	}

	@NonNull
	@Override
	public AccountListAdapter.AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.item_current_account, parent, false);
		return new AccountListAdapter.AccountViewHolder(view);
	}

	public interface AccountActionListener {

		void onPaymentRequested(ServiceData account);

		void onDetailsRequested(ServiceData account);
	}

	/**
	 * The details button's icon and label are set once here, when the holder is created, not on
	 * each bind.
	 */
	public static class AccountViewHolder extends RecyclerView.ViewHolder {
		FontTextView accountNameView;
		FontTextView amountView;
		FontTextView ibanView;
		ImageButton expandButton;
		ConstraintLayout detailsLayout;
		Button shareButton;
		Button paymentButton;
		Button hideButton;
		Button detailsButton;

		public AccountViewHolder(View itemView) {
			super(itemView);
			this.accountNameView = itemView.findViewById(R.id.tvAccountName);
			this.amountView = itemView.findViewById(R.id.tvAccountAmount);
			this.ibanView = itemView.findViewById(R.id.tvAccountIBAN);
			this.expandButton = itemView.findViewById(R.id.btnAccountExpand);
			this.detailsLayout = itemView.findViewById(R.id.layoutIncludeParent);
			this.shareButton = itemView.findViewById(R.id.btnShare);
			this.paymentButton = itemView.findViewById(R.id.btnPayment);
			this.hideButton = itemView.findViewById(R.id.btnHide);
			this.detailsButton = itemView.findViewById(R.id.btnDetails);
			detailsButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.round_icon_details, 0, 0);
			detailsButton.setText(R.string.side_menu_title_cards_transactions);
		}
	}
}
