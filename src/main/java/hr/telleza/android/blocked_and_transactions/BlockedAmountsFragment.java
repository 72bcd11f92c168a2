/*
 * Shows the blocked amounts for one account. onCreateView inflates the layout and picks one of two
 * toolbar setups from an argument flag. It then starts an IbanLookupExecutor for an account
 * number, taken from the arguments or else from the session account that matches the selected
 * card, and stores the same number in accountNumber. The fragment implements the executor's result
 * and error handlers: onResult builds the list adapter from the returned amounts and that stored
 * number, and onError returns false. Back presses pop the activity's fragment back stack.
 */
package hr.telleza.android.blocked_and_transactions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.accounts.ActivityAccountCurrentOverviewNew;
import hr.telleza.android.adapters.BlockedAmountAdapter;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BlockedAmountList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.IbanLookupExecutor;

import java.util.ArrayList;

public class BlockedAmountsFragment extends Fragment implements BackPressHandler, IbanLookupExecutor.IbanErrorHandler, IbanLookupExecutor.IbanResultHandler {

	private FragmentManager fragmentManager;
	private RecyclerView blockedAmountsList;
	private BlockedAmountAdapter adapter;
	private String accountNumber;

	/**
	 * Falls back to an empty string when getAccount finds no match, so the lookup then runs with
	 * "" as its IBAN.
	 */
	private String getCurrentAccountNumber() {
		Account account = getAccount();
		if (account != null)
			return account.getAccountNumber();
		else
			return "";
	}

	private void bindViews(View view) {
		blockedAmountsList = view.findViewById(R.id.blocked_amounts_list);
	}

	private void onBackClicked(View v) {
		requireActivity().onBackPressed();
	}

	/**
	 * Called only when the isFromAccountOverview argument is true, because it casts the host to
	 * ActivityAccountCurrentOverviewNew. It swaps in a custom toolbar that hides the icon and
	 * shows a back button.
	 */
	private void setupToolbar() {
		((ActivityAccountCurrentOverviewNew) requireActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		((ActivityAccountCurrentOverviewNew) requireActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		((ActivityAccountCurrentOverviewNew) requireActivity()).getSupportActionBar().setElevation(0f);
		((ActivityAccountCurrentOverviewNew) requireActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
		View v = getLayoutInflater().inflate(R.layout.toolbar_with_menu_title, null);
		((ActivityAccountCurrentOverviewNew) requireActivity()).getSupportActionBar().setCustomView(v);
		ImageView icon = v.findViewById(R.id.icon);
		Button button = v.findViewById(R.id.backButton);
		icon.setVisibility(View.INVISIBLE);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(d -> onBackClicked(d));
		icon.setEnabled(false);
		((TextView) v.findViewById(R.id.title)).setText(getString(R.string.lock_details));
	}

	/**
	 * Returns the first session account whose id equals the first entry in the selected card's
	 * account ids. It returns null when that list is null or empty, or when no account matches.
	 * The session is re-read on every check.
	 */
	private Account getAccount() {
		for (Account data : (ArrayList<Account>) RecurringSession.getInstance().getAccountsData().getAccounts()) {
			if (RecurringSession.getInstance().getSelectedCard().getAccountIds() != null && !RecurringSession.getInstance().getSelectedCard().getAccountIds().isEmpty() && ((String) RecurringSession.getInstance().getSelectedCard().getAccountIds().get(0)).equals(data.getAccountId())) {
				return data;
			}
		}
		return null;
	}

	private void goBack() {
		fragmentManager.popBackStack();
	}

	@Override
	public boolean onBackPressed() {
		goBack();
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_blocked_amounts, container, false);

		// Taken from the activity rather than the parent fragment manager, so goBack pops the
		// activity-level back stack.
		fragmentManager = requireActivity().getSupportFragmentManager();

		AppUtils.applySecureFlag(requireActivity());
		bindViews(view);
		if (getArguments() != null && getArguments().getBoolean("isFromAccountOverview")) {
			setupToolbar();
		} else {
			AppUtils.setupActionBar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.lock_details), false, view1 -> goBack());
		}

		// An explicit accountNumber argument takes precedence over the selected card's account; in
		// both branches the same value goes to the executor and to the accountNumber field.
		if (getArguments() != null && getArguments().getString("accountNumber") != null) {
			IbanLookupExecutor lookupExecutor = new IbanLookupExecutor();
			lookupExecutor.setIban(getArguments().getString("accountNumber"));
			lookupExecutor.execute(getChildFragmentManager());
			accountNumber = getArguments().getString("accountNumber");
		} else {
			IbanLookupExecutor lookupExecutor = new IbanLookupExecutor();
			lookupExecutor.setIban(getCurrentAccountNumber());
			lookupExecutor.execute(getChildFragmentManager());
			accountNumber = getCurrentAccountNumber();
		}

		return view;
	}

	@Override
	public void onResult(BlockedAmountList amountList) {
		// Uses the accountNumber field that onCreateView set, so the adapter is labelled with the
		// number that was looked up.
		adapter = new BlockedAmountAdapter(amountList, accountNumber);
		blockedAmountsList.setAdapter(adapter);

	}

	@Override
	public boolean onError(Storage.ClientException ex) {
		// Every lookup error gets the same false return, with no other handling here.
		return false;
	}
}
