/*
 * Collects and submits a person-to-person payment to a phone number from a source account that a
 * special payment configuration allows. onCreateView binds the views, filters the session's
 * accounts and builds the labels for the account picker. The user fills in the beneficiary, either
 * typed or picked from contacts, and the amount and description, then picks an account.
 * submitPayment checks the form and the balance, then hands a ValidatedPayment to
 * PaymentValidateDialog. That dialog calls back into onValidatePaymentResult or
 * onValidatePaymentError; on a zero status the fragment replaces itself with a summary screen. The
 * urgent switch and the instant flag are reconciled through a confirmation dialog.
 */
package hr.telleza.android.P2P_payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DismissListener;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentValidateDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Fragment for P2P payment.
 */
public class P2PPaymentFragment extends Fragment implements View.OnClickListener,
		BackPressHandler,
		DismissListener, TextWatcher,
		PaymentValidateDialog.ResultHandler,
		PaymentValidateDialog.ErrorHandler,
		CompoundButton.OnCheckedChangeListener,
		StringListAdapter.OnItemClickListener {

	private FontEditText beneficiaryNumberEdit;
	private FontEditText beneficiaryNameEdit;
	private FontEditText descriptionEdit;
	private AmountEdit amountEdit;
	private TextView sourceAccountView;
	private SwitchCompat urgentSwitch;
	private ImageView topImageView;

	/**
	 * Filled by filterAccounts; position i here matches label i + 1 in accountLabels, because the
	 * labels start with a placeholder.
	 */
	private ArrayList accounts; //used only for keeping the accounts, to be able to access them when item is selected from ListDialog
	/**
	 * Index 0 is always the "--" placeholder, so an index below 1 means no account is chosen.
	 */
	private ArrayList accountLabels; //this array list is used in ListDialog for users to select the appropriated account
	/**
	 * Despite its name, this holds the currency code of the selected account's availableBalance
	 * entry, not an amount.
	 */
	private String availableBalance;
	/**
	 * Index into accountLabels; isFormValid needs it above 0.
	 */
	private int selectedIndex = 0;
	private Account selectedAccount;
	/**
	 * Tells onItemClick which list produced the click; 1 is the source-account list.
	 */
	private int pendingPick = 0;
    private boolean instant;

	// Source account ids allowed by the special payment configuration of type 3
	private List getAllowedAccounts() {
		// If several configurations have payment type 3, the last one wins; if none does, the
		// empty list is returned and no account passes filterAccounts.
		List<PaymentForm> prfgs = getSpecPayCfgs();
		ArrayList allowedAccounts = new ArrayList();
		for(int i = 0; i < prfgs.size(); i++){
			if(prfgs.get(i).getPaymentType() == 3){
				allowedAccounts = prfgs.get(i).getFrmSrcAccIds();
			}
		}
		return allowedAccounts;
	}

	private void submitPayment() {
		// A failed form check shows a generic dialog and never reaches the balance check.
		if (!isFormValid()) {
			AppUtils.showInfoDialog(requireActivity(), getString(R.string.common_alert_please_fill_all_fields));
		} else {
			// The balance is the account's first balance. The payment is refused when that balance
			// is zero or below, or when it is lower than the entered minor amount.
			if (((AccountBalance) selectedAccount.getBalances().get(0)).getValue().getAmount() <= 0L
					|| ((AccountBalance) selectedAccount.getBalances().get(0)).getValue().getAmount() < amountEdit.getAmountMinor()) {
				// Example: a first balance of 1000 minor units and an entered amount of 1500 is
				// refused here; 1500 against 2000 goes on.
				AppUtils.showInfoDialog(requireActivity(), getString(R.string.insufficien_step1_mcash));
			} else {
				ValidatedPayment p;

				List<KeyValuePair2> additionalValues = new ArrayList<>();
				// The payment type sent is 14, separate from the configuration type 3 used to
				// filter accounts.
				additionalValues.add(new KeyValuePair2("paymentType", null, Integer.toString(14)));
				additionalValues.add(new KeyValuePair2("recipientName", null, beneficiaryNameEdit.getText().toString()));
				additionalValues.add(new KeyValuePair2("urgency", null, Boolean.toString(urgentSwitch.isChecked())));
				additionalValues.add(new KeyValuePair2("instant", null, Boolean.toString(instant)));
					// The reference is the current local time down to hundredths of a second, for
					// example a 20-character string like yyyyMMddHHmmssSS filled in.
					String pattern = "yyyyMMddHHmmssSS";
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
					String date = simpleDateFormat.format(new Date());
				additionalValues.add(new KeyValuePair2("reference", null, date));
				// The Amount pairs the selected account's currency code with the entered minor
				// amount; selectedAccount is non-null here because the form check needs a picked
				// account.
				p = new ValidatedPayment(null, selectedAccount.getAccountId(), beneficiaryNumberEdit.getText().toString(), new Amount(availableBalance, amountEdit.getAmountMinor()), null,
						Calendar.getInstance(), null, null, additionalValues);

				// The dialog is a child fragment, so its result and error callbacks arrive at this
				// fragment's handlers.
				new PaymentValidateDialog().withPayment(p).showDialog(getChildFragmentManager());
			}
		}
	}

	private boolean isFormValid() {
		// The name and description must hold more than whitespace: the trimmed text matching the
		// empty pattern rejects, for example, "   ".
		return this.selectedIndex > 0 && this.amountEdit.getAmount() > 0 && this.beneficiaryNumberEdit.getText().length() > 0 && !"".equalsIgnoreCase(this.beneficiaryNameEdit.getText().toString()) && !this.beneficiaryNameEdit.getText().toString().trim().matches("") && !"".equalsIgnoreCase(this.descriptionEdit.getText().toString()) && !this.descriptionEdit.getText().toString().trim().matches("");
	}

	private void goBack() {
		// The flag comes from the "send_money" argument; any failure reading it is swallowed and
		// leaves it false.
		boolean sendMoney = false;
		try {
			sendMoney = this.getArguments() != null && this.getArguments().getBoolean("send_money");
		} catch (Exception ignored) {
		}

		if (sendMoney) {
			AppUtils.openHome(this.requireActivity());
			return;
		}

		// Without that argument the fragment just returns to the previous back-stack entry.
		getParentFragmentManager().popBackStack();
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager)this.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both checks guard against a missing service or a view that is already gone; in either
		// case nothing is hidden.
		if (imm != null && this.getView() != null) {
			imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
		}
	}

	/**
	 * Applied to the description field: keeps letters, digits and space characters, also dropping
	 * char code 960.
	 */
	InputFilter textFilter = new InputFilter() {
		private boolean isAllowedChar(char c) {
			return Character.isLetterOrDigit(c) || Character.isSpaceChar(c);
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			StringBuilder builder = new StringBuilder(end - start);

			boolean allAllowed = true;

			for (int i = start; i < end; i++) {
				char c = source.charAt(i);

				if (isAllowedChar(c) && c != 960) {
					builder.append(c);
				} else {
					allAllowed = false;
				}
			}

			// Returning null tells the framework to accept the typed text unchanged.
			if (allAllowed) {
				// keep original
				return null;
			}

			// if original was spanned, copy old spans
			if (source instanceof Spanned) {
				SpannableString sp = new SpannableString(builder);

				// Spans are copied over the filtered length, so they map onto shorter text when
				// characters were removed.
				TextUtils.copySpansFrom((Spanned) source, start, builder.length(),
						null, sp, 0);

				return sp;
			}

			return builder;
		};
	};

	private static void showInfoSheet(BottomSheetDialog _info, View view) {
		_info.show();
	}

	private static void dismissInfoSheet(BottomSheetDialog _info, View view) {
		_info.dismiss();
	}

	private static void showUrgentSheet(BottomSheetDialog _urgent, View view) {
		_urgent.show();
	}

	private static void dismissUrgentSheet(BottomSheetDialog _urgent, View view) {
		_urgent.dismiss();
	}

	// Opens the fee document matching the current client type
	private void openFeesPage() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The client type comes from the session's reports value; for any value other than "J" or
		// "F" the url stays null.
		boolean pfuser = "J".equals(RecurringSession.getInstance().getReports());
		boolean pjuser = "F".equals(RecurringSession.getInstance().getReports());
		String url = null;

		if (pfuser) {
			url = "https://www.bank.example/sites/default/files/public_folder/comisioane_operatiuni_pj.pdf";
		} else if (pjuser) {
			url = "https://www.bank.example/sites/default/files/public_folder/comisioane_operatiuni_pf.pdf";
		}
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	/**
	 * Called from onItemClick with the list position; position 2, for example, selects
	 * accounts.get(1).
	 */
	private void selectAccount(int index) {
		this.selectedIndex = index;
		this.sourceAccountView.setText((CharSequence) this.accountLabels.get(index));
		// Picking the placeholder resets the index and label but leaves the earlier
		// selectedAccount and availableBalance in place.
		if (index < 1) {
			return;
		}
		this.selectedAccount = (Account) this.accounts.get(index - 1);
		this.availableBalance = AppUtils.getAmountByKey("availableBalance", this.selectedAccount.getBalances()).getCurrencyCode();
	}

	private void openLink(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	private void pickContact() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/phone_v2");
		// Request code 1 is what onActivityResult checks for.
		startActivityForResult(intent, 1);
	}

	private void populateAccountList(ArrayList array) {
		// The ids list is filled but not kept after this call; only the labels survive, in
		// accountLabels.
		ArrayList emptyAccounts = new ArrayList();

		fillNamesAndIds(array, emptyAccounts);
	}

	private void showUrgentWarning(String title, String message, CompoundButton buttonView) {

		// The dialog is shown before its views are looked up and wired.
		final Dialog dialog = new Dialog(this.getActivity(), R.style.Custom_Dialog);
		AppUtils.applySecureWindow(dialog.getWindow());
		dialog.setContentView(R.layout.dialog_confirmation_mcash);
		dialog.show();

		final TextView textTitle = dialog.findViewById(R.id.text_title);
		final TextView textDesc = dialog.findViewById(R.id.text_desc);
		final TextView confirmBtn = dialog.findViewById(R.id.btn_confirm);
		final TextView cancelBtn = dialog.findViewById(R.id.btn_cancel);

		confirmBtn.setText(this.getString(R.string.apply_urgent));
		cancelBtn.setText(this.getString(R.string.new_common_cancel));
		textTitle.setText(title);
		textDesc.setText(message);
		confirmBtn.setOnClickListener((v) -> {
			// Confirming passes the switch id, so handleUrgentToggle clears the instant flag.
			handleUrgentToggle(buttonView.getId());
			dialog.dismiss();
		});
		cancelBtn.setOnClickListener((v) -> {
			// Unchecking fires onCheckedChanged with false, which opens no further dialog.
			urgentSwitch.setChecked(false);
			dialog.dismiss();
		});
	}

	private void clearInstant() {
		if (this.instant == true) {
			this.instant = false;
		}
	}

	private void handleUrgentToggle(int id) {
		// An id other than the urgent switch means instant was chosen, which turns urgent off if
		// instant is set.
		if (id == R.id.check_urgent) {
			clearInstant();
		} else {
			if (this.instant == true) {
				uncheckUrgent();
			}
		}
	}

	private void uncheckUrgent() {
		if (urgentSwitch.isChecked() == true) {
			urgentSwitch.setChecked(false);
		}
	}

	private void fillNamesAndIds(ArrayList namesList, ArrayList idsList) {
		// placeholder first entry
		namesList.add("--");
		// Keeps the ids aligned with the labels by matching the placeholder.
		idsList.add(null);

		// Iterates this.accounts, so filterAccounts must have run first, as onCreateView ensures.
		for (final Account act : (ArrayList<Account>) accounts) {
			final String amount = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", act.getBalances()).getAmount());
			final String name = AppUtils.getProductNameOrAlias("productType", act.getProductType()) + "\n" + act.getAccountNumber() + "\n(" + amount + " RON)";
			namesList.add(name);
			idsList.add(act.getAccountNumber());
		}

		// With exactly one account it is preselected, though selectedIndex stays 0 until the user
		// picks from the list.
		if (this.accounts.size() == 1) {
			this.selectedAccount = (Account) this.accounts.get(0);
			this.availableBalance = AppUtils.getAmountByKey("availableBalance", this.selectedAccount.getBalances()).getCurrencyCode();
		}
	}

	private void filterAccounts() {
		ArrayList accs = new ArrayList();
		// A fresh list replaces any earlier contents, so repeated calls do not duplicate accounts.
		this.accounts = accs;
		AccountsSummary as = RecurringSession.getInstance().getAccountsSummary();
		List allowedAccounts = this.getAllowedAccounts();

		for (Account act : (ArrayList<Account>) as.getAccounts()) {
			// Matching is by account id against the allowed ids of the type-3 configuration.
			if (allowedAccounts.contains(act.getAccountId())) {
				accs.add(act);
			}
		}
	}

	private List getSpecPayCfgs() {
		return RecurringSession.getInstance().getSpecPayConfigs().getList();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the contact pick from pickContact is handled; cancelled picks are ignored.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			Uri contactUri = data.getData();
			String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME};
			ContentResolver contentResolver = requireContext().getContentResolver();
			Cursor cursor = contentResolver.query(Objects.requireNonNull(contactUri), projection, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				String number = cursor.getString(numberIndex);
				// Spaces are removed before the text is set; setting it runs onTextChanged, which
				// adds the international prefix.
				number = number.replace(" ", "");
				this.beneficiaryNumberEdit.setText(number);
				this.beneficiaryNameEdit.setText(cursor.getString(nameIndex));
			}
			// The cursor is closed even when it held no rows.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		this.goBack();
		// Returns false after navigating.
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only switching urgent on asks for confirmation; switching it off takes effect at once.
		if (isChecked) {
			showUrgentWarning(this.getString(R.string.warning), this.getString(R.string.check_warning_message), buttonView);
		}
	}

	@Override
	public void onClick(View view) {
		// The keyboard is hidden before every click is handled, whichever view was pressed.
		hideSoftInput();
		int id = view.getId();

		if (id == R.id.button_close) {
			AppUtils.openHome(requireActivity());
		} else if (id == R.id.button_pick_contact) { // Open the Contact Browser
			pickContact();
		} else if (id == R.id.button_pay) {
			submitPayment();
		} else if (id == R.id.link1) {
			openLink(getString(R.string.p2p_information_link));
		} else if (id == R.id.link2) {
			openLink(getString(R.string.p2p_contact_link));
		} else if (id == R.id.link3) {
			openFeesPage();
		} else if (id == sourceAccountView.getId()) {
			// Set before the list opens so the item click is routed to selectAccount.
			this.pendingPick = 1;
			ListDialogs.showSpinnerList(requireActivity(), "", pendingPick, accountLabels, this);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppUtils.setupSideMenu((BaseSlidingMenuActivity) this.requireActivity(), this.getString(R.string.side_menu_title_p2p_send_money), true, this.requireActivity());
		View root = inflater.inflate(R.layout.fragment_p2p_payment, container, false);
		// Bottom sheet with information links
		final BottomSheetDialog info = new BottomSheetDialog(this.requireActivity());
		info.setContentView(R.layout.bottom_dialog_with_links);

		View infoIcon = root.findViewById(R.id.infoIcon);

		// Both bottom sheets use their own layouts and are created once per view creation; their
		// buttons are looked up inside the sheets, not in root.
		Button dismissInfo = info.findViewById(R.id.buttonDismiss);

		TextView link1 = info.findViewById(R.id.link1);
		Objects.requireNonNull(link1).setMovementMethod(LinkMovementMethod.getInstance());
		link1.setOnClickListener(this);
		TextView link2 = info.findViewById(R.id.link2);
		Objects.requireNonNull(link2).setMovementMethod(LinkMovementMethod.getInstance());
		link2.setOnClickListener(this);
		TextView link3 = (info.findViewById(R.id.link3));
		Objects.requireNonNull(link3).setMovementMethod(LinkMovementMethod.getInstance());
		link3.setOnClickListener(this);

		infoIcon.setOnClickListener((v) -> {
			showInfoSheet(info, v);
		});

		// Outside touches do not close the sheet; only its dismiss button does.
		info.setCanceledOnTouchOutside(false);
		Objects.requireNonNull(dismissInfo).setOnClickListener((v) -> {
			dismissInfoSheet(info, v);
		});

		// Bottom sheet with urgent transfer information
		final BottomSheetDialog urgentInfo = new BottomSheetDialog(this.requireActivity());
		urgentInfo.setContentView(R.layout.bottom_dialog);

		View infoUrgent = root.findViewById(R.id.urgent_info);

		Button dismissUrgent = urgentInfo.findViewById(R.id.buttonDismiss);
		TextView activationInfo = urgentInfo.findViewById(R.id.activationInfoText);
		Objects.requireNonNull(activationInfo).setMovementMethod(LinkMovementMethod.getInstance());
		activationInfo.setText(getString(R.string.transfer_domestic_urgent_info));

		infoUrgent.setOnClickListener((v) -> {
			showUrgentSheet(urgentInfo, v);
		});

		urgentInfo.setCanceledOnTouchOutside(false);
		Objects.requireNonNull(dismissUrgent).setOnClickListener((v) -> {
			dismissUrgentSheet(urgentInfo, v);
		});


		this.amountEdit = root.findViewById(R.id.edit_amount);
		// The amount field is fixed to RON, the same currency shown in the account labels.
		this.amountEdit.setCurrency("RON");
		(root.findViewById(R.id.button_close)).setOnClickListener(this);
		(root.findViewById(R.id.button_pay)).setOnClickListener(this);
		(root.findViewById(R.id.button_pick_contact)).setOnClickListener(this);
		this.beneficiaryNumberEdit = root.findViewById(R.id.beneficiary_number);
		// The fragment itself watches the number field; onTextChanged normalizes its prefix.
		this.beneficiaryNumberEdit.addTextChangedListener(this);
		this.beneficiaryNameEdit = root.findViewById(R.id.edit_beneficiary_name);
		this.descriptionEdit = root.findViewById(R.id.transaction_description);
		// Only the description gets the character filter; the name field accepts any text.
		this.descriptionEdit.setFilters(new InputFilter[]{this.textFilter});
		this.sourceAccountView = root.findViewById(R.id.tvSourceAccount);
		this.sourceAccountView.setOnClickListener(this);
		this.urgentSwitch = root.findViewById(R.id.check_urgent);
		// The instant flag starts false on every view creation.
		this.instant = false;
		FontTextView instantText = root.findViewById(R.id.text_instant);
		instantText.setMovementMethod(LinkMovementMethod.getInstance());
		this.urgentSwitch.setOnCheckedChangeListener(this);
		this.filterAccounts();
		// accountLabels is created here, so it stays null until the first onCreateView.
		this.populateAccountList(this.accountLabels = new ArrayList());
		this.topImageView = root.findViewById(R.id.topImage);
		AppUtils.loadImage(this.requireActivity(), this.topImageView, "FragmentP2PPayment");

		return root;
	}

	@Override
	public void onDismiss() {

	}

	@Override
	public void onItemClick(int position, String item) {
		// Only pickup 1 is handled; any other value ignores the click.
		switch (pendingPick) {
			case 1:
				selectAccount(position);
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restores the chosen label when the view comes back, for example after the contact picker
		// returns.
		if (this.selectedIndex != 0) {
			this.sourceAccountView.setText((CharSequence) this.accountLabels.get(this.selectedIndex));
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String currentPhoneNumber = s.toString();

		// Example: "0040721" becomes "+40721" and "00" becomes "+". Each setText re-enters this
		// method, but the new text starts with "+" so no further change follows.
		if (currentPhoneNumber.startsWith("0") && currentPhoneNumber.startsWith("0", 1)) {
			//Case 00...
			if (currentPhoneNumber.length() > 2) {
				beneficiaryNumberEdit.setText("+" + currentPhoneNumber.substring(2));
				beneficiaryNumberEdit.setSelection(beneficiaryNumberEdit.getText().length());
			} else {
				currentPhoneNumber = "+";
				beneficiaryNumberEdit.setText(currentPhoneNumber);
				beneficiaryNumberEdit.setSelection(beneficiaryNumberEdit.getText().length());
			}
		}

		// Example: "0721" becomes "+40721"; a lone "0" is left as it is, since it fails both this
		// and the next check.
		if (currentPhoneNumber.length() > 1) {
			if (currentPhoneNumber.startsWith("0") && currentPhoneNumber.charAt(1) != '0') {
				//Case 0...
				beneficiaryNumberEdit.setText("+4" + currentPhoneNumber);
				beneficiaryNumberEdit.setSelection(beneficiaryNumberEdit.getText().length());
			}
		}

		if (currentPhoneNumber.length() > 0) {
			// Example: "40721" becomes "+40721".
			if (currentPhoneNumber.charAt(0) != '0' && currentPhoneNumber.charAt(0) != '+') {
				//Case ...
				beneficiaryNumberEdit.setText("+" + currentPhoneNumber);
				beneficiaryNumberEdit.setSelection(beneficiaryNumberEdit.getText().length());
			}
		}
	}

	@Override
	public boolean onValidatePaymentError(Storage.ClientException e) {
		AppUtils.showInfoDialog(requireActivity(), e.getMessage());
		// Returns false after showing the error message.
		return false;
	}

	@Override
	public void onValidatePaymentResult(ValidatedPaymentResponse validatedPaymentResponse) {
		// Skipped when the fragment is detached or the activity is finishing, so no dialog or
		// transaction touches a dead activity.
		if (this.isAdded() && !requireActivity().isFinishing()) {
			String message;
			// A status of "0" counts as success; any other status shows the first server message,
			// or an empty one if there are none.
			if (validatedPaymentResponse.getValidatedPayment().getStatus().equals(Integer.toString(0))) {
				String paymentId = validatedPaymentResponse.getValidatedPayment().getPaymentId();
				String fee = AppUtils.getProductNameOrAlias("fee", validatedPaymentResponse.getValidatedPayment().getAdditionalProperties());
				String reference = AppUtils.getProductNameOrAlias("reference", validatedPaymentResponse.getValidatedPayment().getAdditionalProperties());
				// Urgent is read from the switch, while instant is taken from the response's
				// properties.
				String urgent = Boolean.toString(this.urgentSwitch.isChecked());
				String instant = Boolean.toString((AppUtils.getProductNameOrAlias("instant", validatedPaymentResponse.getValidatedPayment().getAdditionalProperties()).equalsIgnoreCase("true")));
				P2pSendMoneySummaryFragment fr = new P2pSendMoneySummaryFragment(this.selectedAccount, new Amount(this.availableBalance, this.amountEdit.getAmountMinor()), this.beneficiaryNameEdit.getText().toString(), this.beneficiaryNumberEdit.getText().toString(), this.descriptionEdit.getText().toString(), reference, fee, paymentId, validatedPaymentResponse.getValidatedPayment().getDate(), urgent, instant);
				if (this.getFragmentManager() != null) {
					// The summary replaces this fragment and is added to the back stack, so back
					// returns here.
					this.getFragmentManager().beginTransaction().addToBackStack(P2pSendMoneySummaryFragment.class.getCanonicalName()).replace(R.id.container_menu, fr).commit();
				}

				message = this.getString(R.string.p2p_payment_execution_info);
				AppUtils.showInfoDialog(requireActivity(), message);
			} else {
				message = !validatedPaymentResponse.getMessages().isEmpty() ? (String) validatedPaymentResponse.getMessages().get(0) : "";
				AppUtils.showInfoDialog(requireActivity(), message);
			}
		}
	}
}
