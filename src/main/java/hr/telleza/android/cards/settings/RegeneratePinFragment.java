/*
 * Lets the user request a regenerated card PIN for the card named in the arguments. The save
 * button starts biometric or PIN confirmation. On success a PanPhoneDialog request is built with
 * the resolved card PAN and the session phone number and run in a child fragment. Its result shows
 * a message dialog, and dismissing that dialog pops the back stack, while session errors arm or
 * trigger logout through the PIN controller. The logout-on-dismiss flag is cleared on resume and
 * after each result, so a flag armed by an earlier error does not outlive a later result or a
 * return to the screen.
 */
package hr.telleza.android.cards.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PanPhoneDialog;

import java.util.ArrayList;

public class RegeneratePinFragment extends Fragment implements BackPressHandler, View.OnClickListener, EnterPinCallback, PanPhoneDialog.ErrorHandler, PanPhoneDialog.ResultHandler {

	private ImageView topImage;

	private EnterPinController pinDialog;

	private FragmentManager fragmentManager;

	/**
	 * Returns an empty string when no session account matches, never null.
	 */
	private String getAccountId() {
		Account account = getAccount();
		return account != null ? account.getAccountId() : "";
	}

	/**
	 * Resolution order: first the PAN of the "card" argument, otherwise the account number of the
	 * "ACCOUNT" argument matched against each session card's account numbers. Returns null when
	 * there are no arguments, no account argument or no matching card.
	 */
	private String resolveCardId() {
		CardData selected = null;

		if (getArguments() != null) {
			selected = getArguments().getParcelable("card");
			if (selected != null) {
				return selected.getPan();
			} else {
				Account account = getArguments().getParcelable("ACCOUNT");
				if (account == null) {
					return null;
				}
				ArrayList<CardData> cards = RecurringSession.getInstance().getCardsResponse().getCards();
				search:
				for (CardData card : cards) {
					ArrayList<String> accounts = card.getAccountNumbers();
					for (String accountId : accounts) {
						if (accountId.equals(account.getAccountNumber())) {
							selected = card;
							// The break leaves both loops, so the first matching card in
							// the list wins.
							break search;
						}
					}
				}
				if (selected != null) {
					return selected.getPan();
				}
			}
		}
		return null;
	}

	private void onSuccessDismiss(DialogInterface dialogInterface) {
		goBack();
	}

	private void onErrorDismiss(DialogInterface dialogInterface) {
		goBack();
	}

	/**
	 * Only starts confirmation; onPinSuccess sends the request.
	 */
	private void saveRegeneration() {
		pinDialog.startBiometric();
	}

	private void setupViews(View view) {
		pinDialog = new EnterPinController((AppCompatActivity) requireActivity(), this);
		Button saveButton = view.findViewById(R.id.button_save);
		saveButton.setOnClickListener(this);
		Button closeButton = view.findViewById(R.id.button_close);
		closeButton.setOnClickListener(this);
		TextView termsLink = view.findViewById(R.id.terms_link);
		termsLink.setOnClickListener(this);

		topImage = view.findViewById(R.id.top_image);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_regenerate_pin, container, false);
		this.fragmentManager = requireActivity().getSupportFragmentManager();
		AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.card_settings__regenerate_pin), false, requireActivity(), fragmentManager);
		setupViews(fragmentView);
		AppUtils.loadImage(requireContext(), topImage, "RegeneratePinFragment");
		return fragmentView;
	}

	/**
	 * Compares the resolved card id with each session account's account number and returns the
	 * first equal one. Returns null when the id is null or nothing matches; resolveCardId runs
	 * again for every account checked.
	 */
	private Account getAccount() {
		ArrayList<Account> accounts = RecurringSession.getInstance().getAccountList().getAccounts();
		for (Account account : accounts) {
			if (resolveCardId() != null && resolveCardId().equals(account.getAccountNumber())) {
				return account;
			}
		}
		return null;
	}

	private void goBack() {
		fragmentManager.popBackStack();
	}


	@Override
	public void onPinSuccess() {
		String phone = RecurringSession.getInstance().getPhoneNumber();
		PanPhoneDialog panPhoneDialog = new PanPhoneDialog();
		// The second call supplies the resolved card PAN with the same session phone number.
		panPhoneDialog.withPanAndPhone(getAccountId(), RecurringSession.getInstance().getPhoneNumber());
		panPhoneDialog.withPanAndPhone(resolveCardId(), phone);
		panPhoneDialog.execute(getChildFragmentManager());
	}

	@Override
	public boolean handleError(Storage.ClientException clientException) {

		// For these codes logout is armed, and it happens when the PIN dialog, reopened here, is
		// dismissed.
		if (clientException.getErrorCode() == 100000002 || clientException.getErrorCode() == 9) {
			pinDialog.setLogoutOnDismiss(true);
			pinDialog.restoreState(null);
		} else if (clientException.getErrorCode() == 100000007) {
			SessionPreferences preferences = new SessionPreferences(requireContext());
			preferences.setServiceWasBlocked(clientException.getMessage());
			pinDialog.logoutAndRestart();
		}

		return false;
	}

	@Override
	public void onResult(StatusResponse4 statusResponse) {
		// Code "0" is success; both outcomes pop the back stack once the dialog closes.
		if ("0".equals(statusResponse.getCode())) {
			AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.sms_alert__success_message),
					(dialog -> {
						onSuccessDismiss(dialog);
					}));

		} else {
			AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), statusResponse.getMsg(),
					(dialog -> {
						onErrorDismiss(dialog);
					}));
		}
		// A result has arrived, so any logout armed by an earlier error is disarmed.
		pinDialog.setLogoutOnDismiss(false);

	}

	@Override
	public boolean onBackPressed() {
		goBack();
		return false;
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_save) {
			saveRegeneration();
		} else if (id == R.id.button_close) {
			// Close goes home directly rather than popping the back stack.
			AppConstants.openHome(requireActivity());
		} else if (id == R.id.terms_link) {
			// Opens a fixed document address with whatever app handles the VIEW action.
			Intent intent2 = new Intent("android.intent.action.VIEW");
			intent2.setData(Uri.parse("https://bank.example/sites/default/files/public_folder/comisioane_operatiuni_pf.pdf"));
			startActivity(intent2);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting the flag on resume stops a logout armed before the screen was left from firing
		// on a later dismissal.
		if (this.pinDialog != null) {
			this.pinDialog.setLogoutOnDismiss(false);
		}
	}
}
