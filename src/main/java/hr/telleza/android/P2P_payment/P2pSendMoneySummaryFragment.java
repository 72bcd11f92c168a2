/*
 * Shows the summary of a payment to a phone number and runs it through a chain of dialogs once the
 * user confirms. Pressing pay opens a PIN/biometric prompt, and on success a ProxyPaymentTask
 * dialog is shown. onResult(IbanListData) then collects IBANs and opens a ProxyLookupFragment, and
 * onProxyLookupResult adds the looked-up IBAN, removes repeats and hands a TransferRequest to
 * PaymentRequestExecutor. onResult(StatusResponse4) either reports an error or switches the screen
 * to its finished state. The recipients list is filled across these callbacks, and the saved
 * status flag decides whether back goes home or just pops the fragment.
 */
package hr.telleza.android.P2P_payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AliasBeneficiary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanItem;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanListData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransferRequest;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TypeSettings;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentRequestExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ProxyLookupFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ProxyPaymentTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

public class P2pSendMoneySummaryFragment extends Fragment implements EnterPinCallback, ProxyPaymentTask.ResultHandler, ProxyPaymentTask.ErrorHandler, PaymentRequestExecutor.ResultHandler, ProxyLookupFragment.ResultHandler, BackPressHandler {

	/**
	 * Weak reference to the inflated root view; bindSummaryViews and showPaymentSuccess return
	 * early when it has been cleared.
	 */
	private WeakReference pageViewRef;
	/**
	 * Kept as a field because appendUrgentLabel and appendInstantLabel read and extend its current
	 * text.
	 */
	private FontTextView dateText;
	private Account senderAccount;
	/**
	 * Set by showPinDialog and reused by onPinVerified, handleProxyPaymentError and onResume; it
	 * stays null until pay is first pressed.
	 */
	private EnterPinController pinDialog;
	private Amount amount;
	private String destinationName;
	private String destinationAccount;
	private String description;
	private String referenceNumber;
	private String payerName;
	private String currency;
	private Calendar date;
	/**
	 * Urgent and instant are strings read with Boolean.parseBoolean, so only a case-insensitive
	 * "true" counts and null reads as false.
	 */
	private String urgent;
	private String instant;
	/**
	 * True once the payment succeeded; it is saved in onSaveInstanceState, restored in onCreate,
	 * and makes back go home instead of popping.
	 */
	private boolean status = false;
	/**
	 * IBAN items gathered from onResult(IbanListData) and onProxyLookupResult, deduplicated before
	 * being attached to the transfer request.
	 */
	private ArrayList recipients = new ArrayList<>();

	/** The system re-creates the screen through this constructor and the arguments the other one sets. */
	public P2pSendMoneySummaryFragment() {
	}

	/**
	 * Packs every value into the arguments bundle rather than fields, so onCreate can read them
	 * again after the system re-creates the fragment; the keys here must match the ones read
	 * there.
	 */
	public P2pSendMoneySummaryFragment(Account senderAccount, Amount amount, String destinationName, String destinationAccount, String description, String referenceNumber, String payerName, String currency, Calendar date, String urgent, String instant) {
		Bundle args = new Bundle();
		args.putParcelable("senderAccount", senderAccount);
		args.putParcelable("amount", amount);
		args.putString("destinationName", destinationName);
		args.putString("destinationAccount", destinationAccount);
		args.putString("description", description);
		args.putString("referenceNumber", referenceNumber);
		args.putString("payerName", payerName);
		args.putString("currency", currency);
		args.putSerializable("date", date);
		args.putString("urgent", urgent);
		args.putString("instant", instant);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requireArguments throws if the fragment was built through the empty constructor with no
		// arguments set.
		Bundle args = requireArguments();
		this.senderAccount = args.getParcelable("senderAccount");
		this.amount = args.getParcelable("amount");
		this.destinationName = args.getString("destinationName");
		this.destinationAccount = args.getString("destinationAccount");
		this.description = args.getString("description");
		this.referenceNumber = args.getString("referenceNumber");
		this.payerName = args.getString("payerName");
		this.currency = args.getString("currency");
		this.date = (Calendar) args.getSerializable("date");
		this.urgent = args.getString("urgent");
		this.instant = args.getString("instant");
		// Only status comes from saved state; the payment details always come from the arguments.
		if (savedInstanceState != null)
			status = savedInstanceState.getBoolean("status");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("status", status);
	}

	private void appendInstantLabel() {
		String currentText = dateText.getText().toString();
		// Each call adds one more line, so it relies on bindSummaryViews having just reset the
		// date text.
		currentText += "\n(" + getString(R.string.payment_instant_payment) + ")";
		dateText.setText(currentText);
	}

	private void appendUrgentLabel() {
		String currentText = dateText.getText().toString();
		currentText += "\n(" + getString(R.string.payment_urgent_payment) + ")";
		dateText.setText(currentText);
	}

	/**
	 * Append payment type label (Urgent/Instant)
	 */
	private void appendPaymentTypeLabel() {
		// Urgent wins: when both strings are "true" only the urgent label is appended.
		if (Boolean.parseBoolean(urgent)) {
			appendUrgentLabel();
		}
		else if (Boolean.parseBoolean(instant)) {
			appendInstantLabel();
		}
	}

	/**
	 * Build P2P payment request
	 *
	 * @return TransferRequest object
	 */
	private TransferRequest buildPaymentRequest() {
		final TransferRequest request = new TransferRequest();

		request.setSourceAccount(senderAccount.getAccountNumber());
		request.setAmount(amount.getAmount());
		request.setCurrency(amount.getCurrencyCode());
		request.setPhoneNoB(destinationAccount);
		// The sender name is the session's first and last name joined by one space.
		request.setUserNameA(String.format("%1$s %2$s", RecurringSession.getInstance().getFirstName(), RecurringSession.getInstance().getLastName()));
		request.setTransactionId(currency);
		// The request time is the current moment, not the date shown on the summary.
		request.setTimeUtc(Calendar.getInstance());
		request.setUrgency(urgent);
		request.setInstant(instant);
		// requireContext throws if the fragment is detached; the device id comes from the
		// application's token serial number.
		request.setDeviceId(((JimbaApplication) requireContext().getApplicationContext()).getToken().getSerialNumber());
		request.setSenderAddress(RecurringSession.getInstance().getAddressLine());
		// Prefixes every character that is not an ASCII letter or digit with a backslash, e.g. "a
		// b.c" becomes "a\ b\.c".
		request.setTranDescription(description.replaceAll("[^a-zA-Z0-9]", "\\\\$0"));

		return request;
	}

	private void showVerificationDialog() {
		// Starts the post-PIN chain; the dialog gets the destination phone number and the
		// currency.
		new ProxyPaymentTask().setParams(destinationAccount, currency).showDialog(getChildFragmentManager());
	}

	private void navigateHome() {
		Activity activity = getActivity();
		// Nothing is started or finished while the activity is already finishing or the fragment
		// is detached.
		if (activity == null || activity.isFinishing() || !isAdded()) return;

		Intent i = new Intent(activity, ClassMapper.getInstance().resolve(ActivityHome.class));
		startActivity(i);
		// Finishing after starting home removes this screen from the task, so back from home does
		// not return to it.
		activity.finish();
	}

	private void showPinDialog() {
		Activity activity = getActivity();
		if (activity == null || activity.isFinishing() || !isAdded()) return;

		// The host activity is cast to AppCompatActivity, which the PIN controller takes.
		pinDialog = new EnterPinController((androidx.appcompat.app.AppCompatActivity) activity, this);
		pinDialog.startBiometric();
	}

	private void onPinVerified() {
		// Shows the PIN prompt again, this time with logout on dismiss enabled; onResume switches
		// that back off.
		pinDialog.setLogoutOnDismiss(true);
		pinDialog.startBiometric();
	}

	private void onPayClicked(View v) {
		showPinDialog();
	}

	private void onInfoDismissed(DialogInterface di) {
		// Runs after the user closes the information dialog for result code "-2", sending them
		// home and closing this activity.
		startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
		getActivity().finish();
	}

	private void showPaymentSuccess() {
		View view = (View) pageViewRef.get();
		if (view == null) return;
		// The button is chosen by fingerprintPaymentOn, the same way onCreateView picks the visible button.
		FontButton button = AppConstants.fingerprintPaymentOn ? view.findViewById(R.id.button_pay_finger) : view.findViewById(R.id.button_pay);
		ImageView image = view.findViewById(R.id.img_status);

		// status is set first so a re-created view repeats this state and onBack goes home.
		status = true;
		button.setVisibility(View.GONE);
		image.setVisibility(View.VISIBLE);
		// requireActivity and the cast assume a BaseSlidingMenuActivity host, as onCreateView also
		// does.
		AppUtils.setSideMenuTitle((BaseSlidingMenuActivity) requireActivity(), getString(R.string.side_menu_title_p2p_send_money),
				true, requireActivity());
	}

	private void onBack() {
		// After success, back opens home and finishes the activity; before it, back only pops this
		// fragment.
		if (status)
			navigateHome();
		else
			requireActivity().getSupportFragmentManager().popBackStack();
	}

	/**
	 * Bind account data to appropriate views.
	 * (account name and number, amount, date with payment type, destination info and description)
	 */
	private void bindSummaryViews() {
		View view = (View) pageViewRef.get();
		if (view == null) return;
		FontTextView domesticAccountText = view.findViewById(R.id.text_domestic_account);
		// getAccountName may return null when no account type matches.
		domesticAccountText.setText(getAccountName(senderAccount));

		FontTextView accountNumberText = view.findViewById(R.id.text_account_number);
		accountNumberText.setText(senderAccount.getAccountNumber());

		FontTextView payAmountText = view.findViewById(R.id.text_pay_amount);
		// The long value of the amount goes through AppUtils.formatCents and is followed by a
		// space and the currency code.
		payAmountText.setText(String.format("%1$s %2$s", AppUtils.formatCents(amount.getAmount().longValue()), amount.getCurrencyCode()));

		// Setting the text afresh discards any label from an earlier bind before
		// appendPaymentTypeLabel adds one.
		String paymentDate = getString(R.string.payment_on, AppUtils.formatDateDots(date));
		dateText.setText(paymentDate);

		// append urgent/instant label under date
		appendPaymentTypeLabel();

		FontTextView destinationText = view.findViewById(R.id.text_destination_account_name);
		destinationText.setText(destinationName);

		FontTextView destinationNumberText = view.findViewById(R.id.text_destination_account_number);
		destinationNumberText.setText(destinationAccount);

		FontTextView descriptionText = view.findViewById(R.id.text_description);
		descriptionText.setText(description);
	}

	@Override
	public boolean handleProxyPaymentError(Storage.ClientException error) {
		// Codes 100000002 and 9 re-show the PIN prompt through onPinVerified; 100000007 stores the
		// error message as a blocked service and logs out through the PIN controller; other codes
		// change nothing here.
		if (error.getErrorCode() == 100000002 || error.getErrorCode() == 9) {
			onPinVerified();
		}
		else if (error.getErrorCode() == 100000007) {
			SessionPreferences sessionPreferences = new SessionPreferences(getContext());
			sessionPreferences.setServiceWasBlocked(error.getMessage());
			pinDialog.logoutAndRestart();
		}
		// Returns false for every code.
		return false;
	}

	@Override
	public void onProxyLookupResult(BeneficiaryResult result) {
		// Code "-2" stops the payment and shows the server message; closing it leads to
		// onInfoDismissed.
		if (result.getResultStatus().getCode().equals("-2")) {
			AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), result.getResultStatus().getMsg(), this::onInfoDismissed);
		}
		else {
			TransferRequest request = buildPaymentRequest();

			// Only codes "0" and "1" with a non-empty IBAN add a recipient, tagged with currency
			// RON; other codes still send the request with the recipients already gathered.
			if (result.getResultStatus().getCode().equalsIgnoreCase("0") || result.getResultStatus().getCode().equalsIgnoreCase("1")) {
				if (result.getIban() != null && !"".equalsIgnoreCase(result.getIban())) {
					IbanItem ibanItem = new IbanItem();
					ibanItem.setIban(result.getIban());
					ibanItem.setCurrency("RON");
					recipients.add(ibanItem);
				}
			}

			// The looked-up IBAN may already be among those added by onResult(IbanListData).
			removeDuplicateRecipients();
			request.setIbanList(recipients);

			new PaymentRequestExecutor().setPaymentRequest(request).showDialog(getChildFragmentManager());
		}
	}

	/**
	 * Keeps the first item for each IBAN in original order, e.g. [A, B, A] becomes [A, B]; later
	 * items with the same IBAN are dropped even if their other fields differ.
	 */
	public void removeDuplicateRecipients() {
		Map<String, IbanItem> uniqueItems = new LinkedHashMap<>();

		for (IbanItem item : (ArrayList<IbanItem>)recipients) {
			uniqueItems.putIfAbsent(item.getIban(), item);
		}

		recipients.clear();
		recipients.addAll(uniqueItems.values());
	}

	@Override
	public void onPinSuccess() {
		try {
			showVerificationDialog();
		}
		catch (Exception e) {
			if (isAdded()) {
				AppUtils.showInfoDialog(requireActivity(), getString(R.string.something_went_wrong));
			}
		}
	}

	@Override
	public void onResult(StatusResponse4 result) {
		// Any code other than "200", including null, shows the generic error and leaves status
		// false, so the pay button stays.
		if (!"200".equalsIgnoreCase(result.getCode())) {
			AppUtils.showInfoDialog(requireActivity(), getString(R.string.something_went_wrong));
		}
		else {
			showPaymentSuccess();
		}
	}

	@Override
	public void onDismiss() {
	}

	@Override
	public void onResult(IbanListData result) {
		// An empty IBAN list adds nothing, but the lookup below still runs.
		if (!result.getIbans().isEmpty()) {
			recipients.addAll(result.getIbans());
		}

		AliasBeneficiary aliasBeneficiary = new AliasBeneficiary();
		Beneficiary2 beneficiary2 = new Beneficiary2();
		// The lookup uses type "MobNb" with the destination as its id, the same value sent as
		// phone B in the transfer request.
		beneficiary2.setBeneficiaryType("MobNb");
		beneficiary2.setBeneficiaryId(destinationAccount);
		aliasBeneficiary.setAliasBeneficiary(beneficiary2);

		new ProxyLookupFragment().withRequest(aliasBeneficiary).showDialog(getChildFragmentManager());
	}

	/**
	 * Linear search of the session's account types for the one whose id equals the account's type
	 * id; returns the first match's name, or null if none matches or the list is empty.
	 */
	public String getAccountName(Account account) {
		String result = null;
		AccountsSummary summary = RecurringSession.getInstance().getAccountsSummary();
		for (int i = 0; i < summary.getAccountTypes().size(); i++) {
			if (((TypeSettings) summary.getAccountTypes().get(i)).getTypeId().equals(account.getAccountTypeId())) {
				result = ((TypeSettings) summary.getAccountTypes().get(i)).getName();
				return result;
			}
		}
		return result;
	}

	@Override
	public boolean onBackPressed() {
		onBack();
		// Returns false whichever branch onBack takes.
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		BaseSlidingMenuActivity baseActivity = (BaseSlidingMenuActivity) requireActivity();
		String title = getString(R.string.side_menu_title_p2p_send_money);

		// The toolbar back arrow runs the same onBack as the back press.
		AppUtils.setupToolbarBack(baseActivity, title, false, v -> onBack());

		// inflate the root view
		View view = inflater.inflate(R.layout.fragment_payment_p2p_send_money_summary, container, false);
		pageViewRef = new WeakReference<>(view);
		// keep reference for dynamic modification (instant/urgent)
		dateText = view.findViewById(R.id.text_date_payment);
		// Must follow the dateText assignment, since bindSummaryViews writes the date and payment
		// label into it.
		bindSummaryViews();

		FontButton payButton;
		if (AppConstants.fingerprintPaymentOn)
			payButton = view.findViewById(R.id.button_pay_finger);
		else
			payButton = view.findViewById(R.id.button_pay);

		// Only one of the two pay buttons is visible, picked by AppConstants.fingerprintPaymentOn
		// to match payButton.
		view.findViewById(R.id.button_pay_finger).setVisibility(AppConstants.fingerprintPaymentOn ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.button_pay).setVisibility(AppConstants.fingerprintPaymentOn ? View.GONE : View.VISIBLE);

		Activity activity = getActivity();
		// The click listener is attached only while the activity is alive and the fragment is
		// added.
		if (activity != null && !activity.isFinishing() && isAdded()) {
			payButton.setOnClickListener(this::onPayClicked);
		}
		// A payment already made keeps its finished look when the screen is re-created.
		if (status)
			showPaymentSuccess();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Null until pay is first pressed; on resume, logout on dismiss is switched off again
		// after onPinVerified may have turned it on.
		if (pinDialog != null) {
			pinDialog.setLogoutOnDismiss(false);
		}
	}

}
