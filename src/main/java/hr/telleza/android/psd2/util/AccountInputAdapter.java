/*
 * Binds an editable list of account entries, each an IBAN field plus a currency picker, to
 * RecyclerView rows. User edits are written back into the Account3 objects of the accounts list,
 * which getAccounts hands back to the caller. Each bind replaces the row's text watchers, so a
 * recycled holder writes only to the account it now shows, and suppressEvents keeps programmatic
 * fills from being copied back. Tapping the right-hand drawable of the IBAN field clears the first
 * row or removes any other row. Tapping the currency area opens a list dialog of currency codes.
 */
package hr.telleza.android.psd2.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.FontEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account3;

import java.util.ArrayList;
import java.util.Arrays;

public class AccountInputAdapter extends RecyclerView.Adapter {
	private final ArrayList accounts;
	/**
	 * Rebuilt on every bind and read later by index in applySuggestion, so it always holds the
	 * list from the most recent bind.
	 */
	private ArrayList suggestions;
	private final Context context;
	/**
	 * True only while setFieldValues fills the fields; both watchers skip writing to the model
	 * during that time.
	 */
	private boolean suppressEvents;
	private final FragmentActivity activity;

	public AccountInputAdapter(Context context, FragmentActivity activity, ArrayList accounts) {
		this.context = context;
		this.accounts = accounts;
		this.activity = activity;
	}

	/**
	 * Listeners capture the position at bind time, so after a removal the rows from that position
	 * on are rebound to refresh their stale positions. Row 0 is rebound as well.
	 */
	private void removeItem(AccountInputViewHolder viewHolder, int position) {
		accounts.remove(position);
		notifyItemRemoved(position);
		notifyItemRangeChanged(position, accounts.size());
		notifyItemChanged(0);
	}

	/**
	 * value indexes suggestions and selected is the shown text. Setting the text also fires the
	 * currency watcher, which stores the same text before the indexed value is set.
	 */
	private void applySuggestion(AccountInputViewHolder viewHolder, Account3 accountInput, int value, String selected) {
		viewHolder.currencyView.setText(selected);
		accountInput.setCurrency((String) suggestions.get(value));
	}

	private void showSuggestionDialog(AccountInputViewHolder viewHolder, Account3 accountInput, View view) {
		ListDialogs.showSpinnerList(activity, "", 0, suggestions, (value, selected) -> applySuggestion(viewHolder, accountInput, value, selected));
	}

	private boolean handleIbanTouch(AccountInputViewHolder viewHolder, int position, View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Index 2 of getCompoundDrawables is the right drawable. A tap counts as delete when x
			// falls within that drawable's width from the right edge: with a width of 600 and a
			// 48-wide icon, x must be at least 552.
			if (event.getX() >= (viewHolder.ibanEditText.getWidth() - viewHolder.ibanEditText.getCompoundDrawables()[2].getBounds().width())) {
				// user touched delete icon
				if (position == 0) {
					// if first account in array just delete text
					viewHolder.ibanEditText.setText("");
					// The first row is never removed, so at least one input stays. setText("")
					// goes through the watcher and stores an empty IBAN in the model.
					viewHolder.ibanEditText.requestFocus();
				} else {
					// if there is more than one input field then delete item
					removeItem(viewHolder, position);
				}
				// Returning true consumes the touch, so the field does not also handle it as a
				// cursor tap.
				return true;
			}
		}
		return false;
	}

	/**
	 * Bind item to view holder
	 */
	private void bindItem(AccountInputViewHolder viewHolder, Account3 accountInput, int position) {
		// currency suggestions
		suggestions = new ArrayList<>(Arrays.asList(AppUtils.getCurrencyCodes()));

		// auto suggestion currency changed
		viewHolder.currencyLayout.setOnClickListener(v -> showSuggestionDialog(viewHolder, accountInput, v));

		// set values
		String iban = accountInput.getIban() != null ? accountInput.getIban() : "";
		// Nulls become "" here, so the "--" branches in setFieldValues never run from this call.
		String currency = accountInput.getCurrency() != null ? accountInput.getCurrency() : "";
		// A recycled holder still has its previous bind's watchers here, replaced below.
		// setFieldValues suppresses them so filling the fields does not copy text into any model.
		setFieldValues(currency, iban, viewHolder.ibanEditText, viewHolder.currencyView);

		// edit text changed actions
		if (viewHolder.ibanWatcher != null) {
			// Removing the old watcher stops it from writing into the account this holder showed
			// before.
			viewHolder.ibanEditText.removeTextChangedListener(viewHolder.ibanWatcher);
		}
		viewHolder.ibanWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// unused
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// unused
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!suppressEvents) {
					accountInput.setIban(s.toString());
				}
			}
		};
		viewHolder.ibanEditText.addTextChangedListener(viewHolder.ibanWatcher);

		if (viewHolder.currencyWatcher != null) {
			viewHolder.currencyView.removeTextChangedListener(viewHolder.currencyWatcher);
		}
		viewHolder.currencyWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!suppressEvents) {
					accountInput.setCurrency(s.toString());
				}
			}
		};
		viewHolder.currencyView.addTextChangedListener(viewHolder.currencyWatcher);

		// The position is fixed at bind time; removeItem relies on rebinding to keep it current.
		viewHolder.ibanEditText.setOnTouchListener((view, event) -> handleIbanTouch(viewHolder, position, view, event));

		viewHolder.ibanEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Moves the cursor to the end of the text whenever the field gains focus.
					viewHolder.ibanEditText.setSelection(viewHolder.ibanEditText.getText().length());
				}
			}
		});
	}

	/**
	 * Set values to TextEdits
	 */
	private void setFieldValues(String currency, String iban, FontEditText iban_text, TextView currency_text) {
		// Set before setText, because setText triggers afterTextChanged synchronously.
		suppressEvents = true;
		if (iban != null) {
			iban_text.setText(iban);
		} else {
			iban_text.setText("--");
		}

		if (currency != null) {
			currency_text.setText(currency);
		} else {
			currency_text.setText("--");
		}
		suppressEvents = false;
	}

	public ArrayList getAccounts() {
		return accounts;
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows, so onBindViewHolder is never reached.
		return accounts == null ? 0 : accounts.size();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
		Account3 accountInput = (Account3) accounts.get(position);
		bindItem((AccountInputViewHolder) viewHolder, accountInput, position);
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.account_input_item, parent, false);
		return new AccountInputViewHolder(view);
	}

	private static class AccountInputViewHolder extends RecyclerView.ViewHolder {
		FontEditText ibanEditText;
		TextView currencyView;
		RelativeLayout currencyLayout;
		TextWatcher ibanWatcher;
		TextWatcher currencyWatcher;

		public AccountInputViewHolder(View viewItem) {
			super(viewItem);
			ibanEditText = viewItem.findViewById(R.id.iban_edit_text);
			currencyView = viewItem.findViewById(R.id.tvCurrency);
			currencyLayout = viewItem.findViewById(R.id.layoutCurrency);
		}
	}

}
