/*
 * Renders one name/value row in a list, with an action button that can open a blocked-amounts
 * screen and an optional spinner of amounts. The framework's binder first calls bindViews to look
 * up the row's views once, then attach, which casts the item and runs populate. The holder is an
 * inner class, so populate reads name and value from the item passed in, but reads blocked,
 * accountTypeId and the spinner listener's list from the enclosing item that created the holder. A
 * button click replaces the activity's menu container with BlockedAmountsFragment and passes it
 * the account number, blocked amount and account type id.
 */
package hr.telleza.android.accounts;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.adapters.ColorSpinnerAdapter;
import hr.telleza.android.blocked_and_transactions.BlockedAmountsFragment;
import hr.telleza.android.jimba.cecro.R;

import java.util.List;

public class AccountBlockedItem extends AbstractViewBinder{
	
	private String value;
	private String name;
	private String blockedAmount;
	/**
	 * Value 2 picks the lock_details caption, and any other value picks the account-locking
	 * caption; it is also passed on to BlockedAmountsFragment.
	 */
	private int accountTypeId;
	/**
	 * Raw list; when it is non-null, populate converts it with toArray(new String[0]), so every
	 * element must be a String or the copy throws ArrayStoreException.
	 */
	private List blockedAmounts;
	/**
	 * When true, the action button is hidden whatever the row's name is.
	 */
	private boolean blocked = false;
	private String accountNumber;

	public AccountBlockedItem(final String name, final String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * listener for callbacks
	 */
	public interface DetailsListener {

	}


	@Override
	protected int getLayoutId() {
		return R.layout.item_details;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	protected BlockedItemHolder createBinder() {
		return new BlockedItemHolder();
	}


	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	private class BlockedItemHolder implements ViewBinder{

		TextView nameView;
		TextView valueView;

		Button actionButton;

		Spinner spinner;

		/**
		 * The view's context must be an AppCompatActivity whose layout has container_menu, or the
		 * cast fails; addToBackStack lets Back return to this list.
		 */
		private void showBlockedAmounts(View view) {
			Fragment fragment = new BlockedAmountsFragment();
			Bundle args = new Bundle();
			args.putString("accountNumber", accountNumber);
			args.putString("blockedAmount", blockedAmount);
			args.putInt("accountTypeId",accountTypeId);
			fragment.setArguments(args);
			((AppCompatActivity) view.getContext()).getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
					.replace(R.id.container_menu, fragment).addToBackStack(null).commit();
		}

		@Override
		public void attach(final AbstractViewBinder item) {
			populate((AccountBlockedItem) item);
		}

		@Override
		public void bindViews(final View view) {
			nameView = view.findViewById(R.id.text_name);
			valueView = view.findViewById(R.id.text_value);
			actionButton = view.findViewById(R.id.btn_blocked_amounts);
			spinner = view.findViewById(R.id.spinner_value);
		}

		public void populate(final AccountBlockedItem item) {
			nameView.setText(item.getName());
			valueView.setText(item.getValue());

			if(!blocked){
				if(accountTypeId == 2){
					actionButton.setText(R.string.lock_details);

				}else{
					actionButton.setText(R.string.details_on_account_locking);
				}
				// Exact, case-sensitive matches against six fixed label strings show the button; a
				// name matching none of them reaches the else-if, whose first clause is then true,
				// so the button is hidden.
				if (item.getName().equals("Blocked amount") ||
						item.getName().equals("Sold blocat") ||
						item.getName().equals("blockiertes Saldo") ||
						item.getName().equals("Solde bloque") ||
						item.getName().equals("Saldo bloccato") ||
						item.getName().equals("Blokkolt egyenleg")){
					actionButton.setVisibility(View.VISIBLE);
					actionButton.setOnClickListener(v -> this.showBlockedAmounts(v));
				}else if (!item.getName().equals("Blocked amount") ||
						item.getName().equals("Sold blocat") ||
						item.getName().equals("blockiertes Saldo") ||
						item.getName().equals("Solde bloque") ||
						item.getName().equals("Saldo bloccato") ||
						item.getName().equals("Blokkolt egyenleg")) {

					actionButton.setVisibility(View.GONE);
				}

			}else{
				actionButton.setVisibility(View.GONE);
			}

			// A null list hides the spinner; otherwise the first entry is preselected.
			if(item.blockedAmounts != null) {
				spinner.setVisibility(View.VISIBLE);
				ColorSpinnerAdapter spinnerAdapter = new ColorSpinnerAdapter(
						spinner.getContext(),
						R.layout.item_spinner_light,
						(String[]) item.blockedAmounts.toArray(new String[0]),
						null
				);
				spinner.setAdapter(spinnerAdapter);
				spinner.setSelection(0);
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(final AdapterView parent, final View view, final int
							position, final long id) {
						String selectedAmount = (String) blockedAmounts.get(position);
						// no DetailsListener is ever registered, so a selection ends here
						throw new NullPointerException();
					}

					@Override
					public void onNothingSelected(final AdapterView parent) {
					}
				});
			}else{
				spinner.setVisibility(View.GONE);
			}
		}
	}
}
