/*
 * Shows the final confirmation screen for a utility or vignette payment, filled from the parent
 * PaymentHostFragment's template and account, and then carries out the payment. A pay button opens
 * a PinEditText keypad or starts a biometric scan; either way a background task loads the
 * TokenFacade, and onTokenUnlocked builds a ValidatedPayment from the template and submits it
 * through PaymentMacDialogFragment. onSetPayment_macResult handles the reply: status "0" marks the
 * parent paid and shows the finished layout, while a vignette payment is first confirmed through
 * ConfirmationExecutor, whose onResult or onError sends a "set" or "cancel" through
 * ConfirmPaymentFragment, answered in onSetConfirmPaymentResult. A result that arrives while the
 * fragment is not resumed is kept in pendingResult and replayed by onResume. The flags requestId,
 * cancelRequested, retryPending and backAllowed carry state between these asynchronous callbacks.
 */
package hr.telleza.android.payment.utility;

import hr.telleza.android.token.TokenStorageKey;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.biometricssdk.IBiometricProgress;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.fingerprint.internal.FingerprintAuthenticator;
import hr.telleza.android.fingerprint.internal.FingerprintProvider;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.direct_debit.AddMandateFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;
import hr.telleza.android.tokenfacadesdk.BiometricAuthenticationMechanism;
import hr.telleza.android.tokenfacadesdk.BiometricPromptText;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.transactions.ActivityTransactionPdfWebVIew;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.vignette.model.VignetteResponse;
import hr.telleza.android.widget.DismissListener;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.PinEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardPaymentInfoExt;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DebtorAccount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ConfirmPaymentFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ConfirmationExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentMacDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionPdfFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Fragment that displays details of payment to be confirmed.
 */
public class PaymentConfirmFragment extends Fragment implements
		View.OnClickListener, PaymentMacDialogFragment.PaymentMacResultHandler,
		PaymentMacDialogFragment.PaymentMacErrorHandler, TextWatcher, DismissListener, TransactionPdfFragment.TransactionPdfErrorHandler,
		TransactionPdfFragment.TransactionPdfResultHandler,
		BackPressHandler, FingerprintProvider.RegistrationCallback, IBiometricProgress, ConfirmPaymentFragment.ResultHandler,
		ConfirmPaymentFragment.ErrorHandler, ConfirmationExecutor.ConfirmationResultHandler, ConfirmationExecutor.ConfirmationErrorHandler {

	/**
	 * Log tag used by the Log.d calls in the exception paths.
	 */
	public static final String TAG = "hr.telleza.android.payment.utility.i";
	/**
	 * Set from the parent's template in openMandateFragment and in onCreateView when the template
	 * position is not negative.
	 */
	private PaymentTemplate template;

	private AppCompatButton payButton;
	private AppCompatButton fingerprintPayButton;
	private View rootView;
	private FontButton statusButton;
	/**
	 * Shown together with statusButton only after a successful payment; see setViewsVisibility.
	 */
	View footerView;
	private JimbaApplication application;
	private PinEditText passwordInput;
	private ProgressDialog progressDialog;
	/**
	 * Set to true when the payment MAC call fails with error code 100000002 or 9. While it is set,
	 * dismissing the keypad logs the user out in onDismiss. A later MAC result clears it.
	 */
	private boolean retryPending = false;
	private SessionPreferences preferences;
	private FingerprintAuthenticator fingerprintManager;
	private BiometricAuthenticationMechanism biometricMechanism;
	private BiometricScanCallback cancellationWrapper;
	private BiometricPromptText biometricPromptText;
	/**
	 * A validated payment result kept for onResume, either because it arrived while the fragment
	 * was not resumed or so that the finished layout can be restored after a status "0" payment.
	 */
	private ValidatedPaymentResponse pendingResult = null;
	private Button pdfButton;
	private FontButton addMandateButton;
	/**
	 * Filled by preparePdfDocument and passed as an extra to the PDF viewer in
	 * onGetTransactionPdfResult, together with transactionDate.
	 */
	String transactionId = "";
	String transactionDate = "";
	/**
	 * Turned false by setViewsVisibility(true) after a payment and never set back to true;
	 * onBackPressed then sends the user home instead of going back.
	 */
	private boolean backAllowed = true;

	/**
	 * Payment id from the latest validated payment. The confirm calls parse it with
	 * Integer.valueOf, so it must be numeric text, or a NumberFormatException is thrown.
	 */
	private String requestId;
	/**
	 * Set when the vignette confirmation fails or is rejected, so that onSetConfirmPaymentResult
	 * treats the next answer as a cancellation; reset there.
	 */
	boolean cancelRequested=false;

	/**
	 * Kept so onResume can dismiss the MAC submission dialog if it is still showing.
	 */
	PaymentMacDialogFragment dialogFragment;

	/**
	 * Reads the template again from the parent and passes its "camp5" attribute (null when the
	 * attribute map or key is missing) together with both account numbers to AddMandateFragment.
	 * The fragment replaces the payment_pager content and is added to the back stack, so Back
	 * returns to this screen.
	 */
	private void openMandateFragment(String sourceAccount, String destinationAccount, long amount) {
		Fragment fragment;
		Bundle bundle = new Bundle();

		PaymentTemplate template = ((PaymentHostFragment) getParentFragment()).getTemplate();
		this.template = template;

		String camp5 = null;
		if (this.template != null && this.template.getAttributes() != null
				&& this.template.getAttributes().containsKey("camp5")) {
			camp5 = this.template.getAttributes().get("camp5");
		}

		bundle.putString("camp5", camp5);
		bundle.putString(AddMandateFragment.utilitySourceAccountKey, sourceAccount);
		bundle.putString(AddMandateFragment.utilityDestinationAccountKey, destinationAccount);

		fragment = new AddMandateFragment();
		fragment.setArguments(bundle);
		requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.payment_pager, fragment).addToBackStack(null).commit();
	}



	/**
	 * Closes the vignette info dialog and then asks AppUtils for an in-app review prompt.
	 */
	private void dismissInfoDialog( Dialog infoDialog, View view) {
		infoDialog.dismiss();
		AppUtils.requestInAppReview(requireActivity(), this);
	}

	/**
	 * Used by the "vignette not issued" dialog: it opens the resolved home activity and finishes
	 * the current one. The dialog argument is not read.
	 */
	private void returnHomeAfterNotIssued( DialogInterface dialog) {
		Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
		startActivity(intent);
		if (getActivity() != null)
			getActivity().finish();
	}

	/**
	 * Same steps as returnHomeAfterNotIssued, used after the technical error dialog of a rejected
	 * payment.
	 */
	private void returnHomeAfterError( DialogInterface dialog) {
		Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
		startActivity(intent);
		if (getActivity() != null)
			getActivity().finish();
	}
	/**
	 * True only for client type "F" whose "disponibleDD" property, read through
	 * AppUtils.getProductNameOrAlias, parses to a positive integer. A null, blank or non-numeric
	 * value counts as 0, so "3" gives true while "0" and "abc" give false. The payment must have a
	 * non-null validated payment.
	 */
	private boolean hasDirectDebitAvailable(ValidatedPaymentResponse payment) {
	    boolean productIsDD = "F".equals(RecurringSession.getInstance().getClientType());

	    if (!productIsDD) {
	        return false;
	    }

	    String availableString = AppUtils.getProductNameOrAlias("disponibleDD", payment.getValidatedPayment().getAdditionalProperties());
	    int available = 0;

	    if (availableString != null && !availableString.trim().isEmpty()) {
	        try {
	            available = Integer.parseInt(availableString);
	        } catch (NumberFormatException ignored) { }
	    }

	    return available > 0;
	}

	/**
	 * Handles fragment results under key "myKey"; when "menuBtn" is true it sets the parent's
	 * action bar again with the same flags that onCreateView uses.
	 */
	private void onMenuResult( String resultKey,  Bundle result) {

		if(result.getBoolean("menuBtn",false)){
			((PaymentHostFragment) getParentFragment()).setActionBar(false, false, true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered on the activity's fragment manager with this fragment as lifecycle owner, so
		// the listener is tied to this fragment's lifecycle rather than the activity's.
		requireActivity().getSupportFragmentManager().setFragmentResultListener("myKey", this, (requestKey, result) -> onMenuResult(requestKey, result));
	}


	/**
	 * The view is inflated and filled only once. rootView is cached, so when the fragment returns
	 * from the back stack or is re-added in onResume the same view, with its button states, is
	 * returned. Only the action bar and preferences are set again on every call.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		((PaymentHostFragment) getParentFragment()).setActionBar(false, false, true);
		// Assigned outside the rootView check so that preferences exists even when the cached view
		// is reused.
		preferences=new SessionPreferences(getContext());



		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_payment_utility_step3, container, false);
			application = (JimbaApplication) requireActivity().getApplication();
			preferences = new SessionPreferences(getActivity().getApplicationContext());
			//Get the instance of FingerprintAuthenticator
			try {
				// If this throws, fingerprintManager stays null, and showFingerprintLogin then
				// reports no fingerprint.
				fingerprintManager = FingerprintAuthenticator.getInstance(getActivity());
			} catch (Exception e) {
				Log.d(TAG, "onCreateView: exception");
			}



			biometricMechanism=BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS;
			try {
				// A failure here becomes a RuntimeException and aborts view creation.
				cancellationWrapper= TokenFacade.createBiometricsCancellationWrapper(biometricMechanism);
			} catch (TokenBaseException e) {
				throw new RuntimeException(e);
			}

			payButton = (AppCompatButton) rootView
					.findViewById(R.id.button_pay);

			fingerprintPayButton=(AppCompatButton) rootView
					.findViewById(R.id.button_pay_finger);

			// Only one pay button is visible, chosen by the fingerprint-payment preference; both
			// buttons lead to the same branch in onClick.
			if (preferences.isFingerprintPaymentEnabled()){
				fingerprintPayButton.setVisibility(View.VISIBLE);
				payButton.setVisibility(View.GONE);
			}else{
				payButton.setVisibility(View.VISIBLE);
				fingerprintPayButton.setVisibility(View.GONE);
			}

			payButton.setOnClickListener(this);
			fingerprintPayButton.setOnClickListener(this);

			biometricPromptText=AppUtils.getLocalizedCancelText(requireActivity(), R.string.fingerprint_autorize_title);



			pdfButton = rootView.findViewById(R.id.button_pdf_download);
			addMandateButton = rootView.findViewById(R.id.btnAddMandate);
			addMandateButton.setOnClickListener(this);

			TextView paymentFee = (FontTextView) rootView
					.findViewById(R.id.text_fee);
			// The fee from the parent always gets the fixed suffix "RON", whatever the account
			// currency; a fee of "2.50" shows "2.50 RON" in the commission text.
			String totalCommissionAmount =
					((PaymentHostFragment)getParentFragment())
							.getFee() + " " + "RON";
			paymentFee.setText(String.format(
					getString(R.string.payment_commission), totalCommissionAmount));

			FontTextView customDataTextView = rootView.findViewById(R.id.text_custom_data);


			// Takes the debtor accounts of the payment info with type 2. If several infos have
			// that type, the last one wins; with none, the list stays empty.
			List<DebtorAccount> debtorAccounts = new ArrayList<>();
			List<CardPaymentInfoExt> cardPaymentInfos = RecurringSession.getInstance().getPaymentConfiguration().getPaymentInfos();
			for (CardPaymentInfoExt cpi : cardPaymentInfos) {
				if (cpi.getPaymentType() == 2) {
					debtorAccounts = cpi.getDebtorAccounts();
				}
			}

			// Non-vignette payments index a list that leaves out the debtor account with one fixed
			// name, so the template position must have been counted against the same filtered
			// list.
			List<DebtorAccount> debtorAccountsWithoutScala = new ArrayList<>();
			for(DebtorAccount da: debtorAccounts){
				if(!da.getName().equals("Scala Assistance SRL"))
				{
					debtorAccountsWithoutScala.add(da);
				}
			}

			// The position selects the debtor account whose fields are listed; a negative position
			// skips the custom-data block entirely.
			int position = ((PaymentHostFragment) getParentFragment())
					.getTemplate().getPosition();

			if (position > -1) {
				template = ((PaymentHostFragment) getParentFragment())
						.getTemplate();
				Map<String, String> attributes = template.getAttributes();
				List<KeyValuePair2> camps;
				if(getArguments()!=null && (getArguments().getBoolean("vignette_payment"))) {
					 camps = debtorAccounts.get(position).getFields();
				}else {
					camps = debtorAccountsWithoutScala.get(position).getFields();
				}
				if (!camps.isEmpty()) {

					StringBuilder sb = new StringBuilder();
					// Each field becomes "Name: value", with the first letter of the field name in
					// upper case and the value looked up by the field key in the template
					// attributes. A field named "contract" with key "camp1" mapped to "123" gives
					// "Contract: 123"; a missing key appends "null", and an empty name throws from
					// substring.
					for (KeyValuePair2 kv : camps) {
						// A newline goes before every entry except the first, so there is no
						// trailing separator.
						if (!sb.toString().isEmpty()) {
							sb.append("\n");
						}
						sb.append(kv.getName().substring(0, 1).toUpperCase()
								+ kv.getName().substring(1));
						sb.append(": ");
						sb.append(attributes.get(kv.getKey()));
					}

					customDataTextView.setText(sb.toString());
					customDataTextView.setVisibility(View.VISIBLE);
				}
			}




			// The alias lookup runs first; the fallback below applies only when the alias is
			// empty.
			Account account = ((PaymentHostFragment) getParentFragment())
					.getAccount();

			String accountName = AppUtils.getProductNameOrAlias("accountAlias", account
					.getAdditionalProperties());
			// The alias is shown when it is non-empty. Otherwise the product name is shown, even
			// when it is empty.
			if(accountName.isEmpty()){
				accountName=AppUtils.getProductNameOrAlias("nameOfProduct", account
						.getAdditionalProperties());
			}
			((TextView) rootView.findViewById(R.id.text_domestic_account)).setText(accountName);

			((TextView) rootView.findViewById(R.id.text_account_number)).setText(((PaymentHostFragment) getParentFragment()).getAccount().getAccountNumber());

			((TextView) rootView.findViewById(R.id.text_date_payment)).setText(

					getString(R.string.payment_on,
							AppUtils.formatDateDots(((PaymentHostFragment) getParentFragment())
									.getTemplate().getDate())));

			// The template amount is formatted from cents and labelled with the currency of the
			// account's first balance, so the account must have at least one balance.
			String paymentAmount = AppUtils.formatCents(((PaymentHostFragment) getParentFragment()).getTemplate()
					.getAmount())
					+ " "
					+ ((PaymentHostFragment) getParentFragment())
					.getAccount().getBalances().get(0).getAmount().getCurrencyCode();

			((TextView) rootView.findViewById(R.id.text_pay_amount)).setText(paymentAmount);

			((TextView) rootView.findViewById(R.id.text_destination_account_name))
					.setText(((PaymentHostFragment) getParentFragment()).getTemplate().getPayerReference());

			((TextView) rootView.findViewById(R.id.text_destination_account_number))
					.setText(((PaymentHostFragment) getParentFragment()).getTemplate().getBankCode());

			((TextView) rootView.findViewById(R.id.text_model_reference_number))
					.setText(((PaymentHostFragment) getParentFragment()).getTemplate().getReference());

			// Vignette payments hide the model/reference line.
			if(((PaymentHostFragment) getParentFragment()).isVignettePayment()){
				rootView.findViewById(R.id.text_model_reference_number).setVisibility(View.GONE);
			}
			statusButton=(FontButton) rootView
					.findViewById(R.id.img_status);
			footerView=rootView.findViewById(R.id.footer_finish_done);
			// When the parent is already paid, the view opens straight in the finished layout.
			setViewsVisibility(((PaymentHostFragment) getParentFragment()).isPayed());

			// Static flag shared with UtilityPaymentFragment; it is set here and cleared again
			// after a successful payment.
			UtilityPaymentFragment.hasSavedFields = true;
		}


		return rootView;
	}



	/**
	 * Both pay buttons take the same path. Each click creates a new PinEditText, and its text
	 * watcher (afterTextChanged) starts the PIN unlock. The biometric scan is also started when
	 * fingerprint payment is enabled and both saved-fingerprint flags are set;
	 * showFingerprintLogin already requires those flags.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.button_pay_finger:
			case R.id.button_pay:

				passwordInput = new PinEditText(getActivity());
				passwordInput.performClick();
				passwordInput.setDismissListener(this);
				passwordInput.addTextChangedListener(this);
				boolean fingerAvailable = showFingerprintLogin();

				if (fingerAvailable && preferences.isFingerprintPaymentEnabled() ){

					boolean fingerSaved = preferences.isFingerprintSaved();
					boolean fingerNewSaved = preferences.isNewFingerprintSaved();
					if (fingerSaved && fingerNewSaved) {
						startFingerprint();
					}
				}
				break;

			// With a PaymentHostFragment parent, missing account or bank code values become empty
			// strings before the mandate screen opens; without one, a generic error dialog is
			// shown.
			case R.id.btnAddMandate:

				if (getParentFragment() != null && getParentFragment() instanceof PaymentHostFragment) {
					PaymentHostFragment paymentHostFragment = (PaymentHostFragment) getParentFragment();
					openMandateFragment(
							paymentHostFragment.getAccount() != null ? paymentHostFragment.getAccount().getAccountNumber() : "",
							paymentHostFragment.getTemplate().getBankCode() != null ? paymentHostFragment.getTemplate().getBankCode() : "",
							paymentHostFragment.getTemplate().getAmount());
				}
				else {
					AppConstants.showConfirmationActivity( requireActivity(), getResources().getString(R.string.common_alert_info_title),
							getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
				}

				break;
		}
	}

	/**
	 * While the parent is marked paid, every transition of this fragment uses a zero-length
	 * animation, including the replace done in onResume, so the finished screen appears without
	 * animating.
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {

		if (getParentFragment() != null && ((PaymentHostFragment) getParentFragment())
				.isPayed()) {
			Animation noAnim = new Animation() {
			};
			noAnim.setDuration(0);
			return noAnim;
		}

		return super.onCreateAnimation(transit, enter, nextAnim);
	}




	/**
	 * Builds the TransactionInfo for the receipt PDF from a validated payment and attaches it to
	 * the PDF button. Until this has run for a result, the PDF button has no click listener. It
	 * also sets transactionId and transactionDate for the PDF viewer.
	 */
	private void preparePdfDocument(ValidatedPaymentResponse validatedPaymentResponse) {

		TransactionInfo transactionInfo = new TransactionInfo();
		transactionInfo.setTransactionId(validatedPaymentResponse.getValidatedPayment().getPaymentId());
		transactionInfo.setUserName(RecurringSession.getInstance().getFirstName() + " " +
				RecurringSession.getInstance().getLastName());
		transactionId=validatedPaymentResponse.getValidatedPayment().getPaymentId();

		// Only client type "J" puts the identification number on the receipt; every other client
		// type gets "-".
		boolean companyIsCIJ = "J".equals(RecurringSession.getInstance().getClientType());
		String CIJ = RecurringSession.getInstance().getIdentificationNumber();

		if(companyIsCIJ) {

			transactionInfo.setCnpcui(CIJ);
		}
		else {

			transactionInfo.setCnpcui("-");
		}

		// Falls back to the current time when the payment has no date; transactionDate is that
		// date formatted as month-day-year with dashes.
		Calendar calendar = Calendar.getInstance();
		if (validatedPaymentResponse.getValidatedPayment() != null
				&& validatedPaymentResponse.getValidatedPayment().getDate() != null) {
			Date c = validatedPaymentResponse.getValidatedPayment().getDate().getTime();
			calendar.setTime(validatedPaymentResponse.getValidatedPayment().getDate().getTime());
		}
		transactionInfo.setDate(calendar);

		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
		transactionDate = sdf.format(calendar.getTime());

		// Joins description, recipient name and destination account with the fixed labels in the
		// format string.
		String details = String.format(
				"%s, Beneficiar %s, Iban Beneficiar %s",
				AppUtils.getProductNameOrAlias("description", validatedPaymentResponse.getValidatedPayment().getAdditionalProperties()),
				AppUtils.getProductNameOrAlias("recipientName", validatedPaymentResponse.getValidatedPayment().getAdditionalProperties()),
				validatedPaymentResponse.getValidatedPayment().getDestinationAccountNumber());
		transactionInfo.setDetails(details);
		// Absolute cents over 100 as a double: -12345 gives "123.45 RON", 100 gives "1.0 RON".
		transactionInfo.setAmount(Math.abs(validatedPaymentResponse.getValidatedPayment().getSourceAmount().getAmount().doubleValue())/100
				+ " "
				+ validatedPaymentResponse.getValidatedPayment().getSourceAmount().getCurrencyCode());
		transactionInfo.setAccountPdf(validatedPaymentResponse.getValidatedPayment().getSourceAccountNumber());
		// The Romanian spelling "Succes" is used when the language is "ro" and the status matches
		// "success" or "succes" ignoring case. Every other combination, including other statuses,
		// writes "Success".
		if (("success".equalsIgnoreCase(validatedPaymentResponse.getValidatedPayment().getStatusDescription()) &&
				("ro".equals(new SessionPreferences(getContext()).getLanguage())))){
			transactionInfo.setStatusDescription("Succes");
		}else if("succes".equalsIgnoreCase(validatedPaymentResponse.getValidatedPayment().getStatusDescription()) &&
				("ro".equals(new SessionPreferences(getContext()).getLanguage()))){
			transactionInfo.setStatusDescription("Succes");
		} else {
			transactionInfo.setStatusDescription("Success");
		}
		pdfButton.setOnClickListener(view -> getTransactionDetailsPdf(transactionInfo));
	}
	/**
	 * Loads the token with the entered PIN. The PIN is read in onPreExecute because that runs on
	 * the main thread, where the keypad view may be touched. The task runs on the serial executor,
	 * and onPostExecute passes the result, or null, back to onTokenUnlocked on the main thread.
	 */
	private class UnlockTokenTask extends AsyncTask<Uri, Void, TokenFacade> {

		private SessionPreferences session;
		private String pin;

		@Override
		protected void onPreExecute() {
			session = new SessionPreferences(getActivity());
			pin = String.valueOf(getPasswordInput(PaymentConfirmFragment.this).getPin());
		}

		/**
		 * The token is loaded off the main thread with the keypad PIN read in onPreExecute. Any
		 * TokenBaseException yields null.
		 */
		protected TokenFacade doInBackground(Uri... args) {
			try {
				return TokenFacade.loadToken(
						session.getTokenName(),
						CharArrayExt.valueOf(TokenStorageKey.VALUE),
						CharArrayExt.valueOf(pin));
			} catch (TokenBaseException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(TokenFacade token) {
			onTokenUnlocked(token);
		}
	}

	/**
	 * Loads the token through the biometric prompt, passing this fragment as the progress listener
	 * and the localized prompt text. Any TokenBaseException yields null, and the result goes to
	 * onBiometricTokenResult on the main thread.
	 */
	private class BiometricUnlockTask extends AsyncTask<BiometricScanCallback, Void, TokenFacade> {

		private SessionPreferences session;

		@Override
		protected void onPreExecute() {
			session = new SessionPreferences(getActivity());
		}

		@Override
		protected TokenFacade doInBackground(BiometricScanCallback... cancellationWrapper) {
			try {
				return TokenFacade.loadTokenWithBiometrics(
						session.getTokenName(),
						CharArrayExt.valueOf(TokenStorageKey.VALUE),
						cancellationWrapper[0],
						PaymentConfirmFragment.this,
						getBiometricPromptText(PaymentConfirmFragment.this),
						true, BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS,null);
			} catch (TokenBaseException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(TokenFacade token) {
			onBiometricTokenResult(token);
		}
	}

	/**
	 * Static accessors through which the inner tasks and onBiometricTokenResult read the
	 * fragment's fields.
	 */
	private static BiometricPromptText getBiometricPromptText(PaymentConfirmFragment paymentConfirmFragment) {
		return paymentConfirmFragment.biometricPromptText;
	}

	private static PinEditText getPasswordInput(PaymentConfirmFragment paymentConfirmFragment) {
		return paymentConfirmFragment.passwordInput;
	}

	private static ProgressDialog getProgressDialog(PaymentConfirmFragment paymentConfirmFragment) {
		return paymentConfirmFragment.progressDialog;
	}





	/**
	 * Only error code 100000007 is handled. It stores the message as the logout message, clears
	 * the login data, releases the token (logging a failure), resets the last fragment job, skips
	 * the routine configuration, saves the session params again and opens the login screen. Every
	 * code returns false.
	 */
	@Override
	public boolean onSetConfirmPaymentError(Storage.ClientException e) {

		if (e.getErrorCode() == 100000007) {

			preferences.setLogoutMessage(e.getMessage());
			JimbaApplication app = (JimbaApplication) requireActivity()
					.getApplication();

			app.setLoginData(null);
			try {
				app.getToken().getTokenFacade().releaseToken();
			} catch (TokenBaseException ex) {
				Log.d(TAG, "onSetConfirmPaymentError: tokenException");
			}
			SessionPreferences pref = new SessionPreferences(getActivity());
			pref.setLastFragmentJob(-1);
			pref.setSkipRoutineConfiguration(true);
			pref.saveSessionParams(pref.getSessionParams());

			Intent intent = new Intent(getActivity(),
					ClassMapper.getInstance().resolve(ActivityLogin.class));

			startActivity(intent);
			requireActivity().finish();
		}

		return false;
	}

	/**
	 * Answer to the "set" or "cancel" request. A null result, or a null code without a pending
	 * cancel, only shows the generic error. When a cancel is pending, even with a null code, the
	 * layout reverts to unpaid and a "not issued" dialog whose OK goes home is shown. Code "1"
	 * marks the parent paid, shows the finished layout and, for vignettes, the info dialog. Any
	 * other code shows the generic error.
	 */
	@Override
	public void onSetConfirmPaymentResult(StatusResponse4 result) {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if (result == null) {
			goToTheDashboard();
			return;
		}

		if (result.getCode() == null) {
			goToTheDashboard();
			if (!cancelRequested) {
				return;
			}
		}

		if(cancelRequested){
			((PaymentHostFragment) requireParentFragment()).setPayed(false);

			setViewsVisibility(false);

			AppUtils.showHtmlDialog(requireActivity(), getString(R.string.info),
					getString(R.string.vignette_not_issued),
					getString(R.string.common_alert_ok), false, dialog -> {
						returnHomeAfterNotIssued(dialog);
					});

			cancelRequested=false;
		}
		else if (result.getCode().equals("1")) {

			((ActivityHome)requireActivity()).refreshAccountsCards(1000L);


			((PaymentHostFragment) requireParentFragment()).setPayed(true);

			setViewsVisibility(true);
			UtilityPaymentFragment.hasSavedFields = false;

			if(getArguments()!=null && getArguments().getBoolean("vignette_payment")) {
				infoDialog();
			}

		}

		else{
				goToTheDashboard();
			}
	}
	/**
	 * Despite its name it opens only a generic error dialog that dismisses itself; the user stays
	 * on this screen.
	 */
	private void goToTheDashboard() {

		AppConstants.showConfirmationActivity(
				requireActivity(),
				getResources().getString(R.string.common_alert_info_title),
				getResources().getString(
						R.string.something_went_wrong),
				DialogInterface::dismiss);
	}


	/**
	 * Called when the keypad closes. Only while retryPending is set does it log out: it clears the
	 * login data, releases the token, resets the last fragment job and opens the login screen.
	 * Unlike the 100000007 path, it sets no logout message and does not save the session params.
	 */
	@Override
	public void onDismiss() {
		if (retryPending) {
			JimbaApplication app = (JimbaApplication) requireActivity()
					.getApplication();

			app.setLoginData(null);
			try {
				app.getToken().getTokenFacade().releaseToken();
			} catch (TokenBaseException ex) {
				Log.d(TAG, "onSetConfirmPaymentError: tokenException");
			}
			SessionPreferences pref = new SessionPreferences(getActivity());
			pref.setLastFragmentJob(-1);

			Intent intent = new Intent(getActivity(),
					ClassMapper.getInstance().resolve(ActivityLogin.class));
			startActivity(intent);
			requireActivity().finish();
		}

	}

	/**
	 * Shown after a vignette is issued. The dialog window gets AppUtils' secure-window setting,
	 * the first message part is coloured red, and LinkMovementMethod makes links in the text
	 * clickable.
	 */
	private void infoDialog(){
		final Dialog infoDialog = new Dialog(
				requireActivity(), R.style.Custom_Dialog);
		AppUtils.applySecureWindow(infoDialog.getWindow());

		infoDialog.setContentView(R.layout.dialog_confirmation_mcash_without_cancel);
		infoDialog.show();

		TextView title = infoDialog.findViewById(R.id.text_title);
		TextView description = infoDialog.findViewById(R.id.text_desc);
		TextView confirm = (TextView) infoDialog
				.findViewById(R.id.btn_confirm);

		title.setText(requireContext().getString(R.string.caps_attention));

		String text1 = getString(R.string.vignette_info1) + getString(R.string.vignette_info2);

		SpannableStringBuilder str = new SpannableStringBuilder(text1);
		str.setSpan(new AppUtils.ColorSpan(Color.RED), 0,
				getString(R.string.vignette_info1).length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		description.setText(str);
		description.setMovementMethod(LinkMovementMethod.getInstance());

		confirm.setOnClickListener(view -> dismissInfoDialog(infoDialog, view));

	}

	/**
	 * Starts the PDF request and resets the stored "PDF_FILE" set to empty with a synchronous
	 * commit, so an older file value is not left behind while the request runs.
	 */
	private void getTransactionDetailsPdf(TransactionInfo transactionInfo) {

		TransactionPdfFragment transactionPdfFragment = new TransactionPdfFragment();
		transactionPdfFragment.setPdfData(transactionInfo);
		transactionPdfFragment.execute(getChildFragmentManager());

		JimbaApplication.from(getContext()).getPreferences().edit().putStringSet("PDF_FILE", new HashSet<String>()).commit();
	}

	@Override
	public void onGetTransactionPdfResult(ContentResponse response) {
		// The items are joined in the response order, repeated items included.
		StringBuilder pdfFileSet = new StringBuilder();

		for (Object pdfFile : response.getItems()) {
			pdfFileSet.append(pdfFile.toString());
		}

		// Stored as a one-element set and committed synchronously before the viewer activity
		// starts.
		JimbaApplication.from(getContext()).getPreferences().edit().putStringSet("PDF_FILE", Collections.singleton(pdfFileSet.toString())).commit();

		Intent webIntent = new Intent(getActivity(), ActivityTransactionPdfWebVIew.class);
		webIntent.putExtra("transactionId", transactionId);
		webIntent.putExtra("transactionDate", transactionDate);
		startActivity(webIntent);
	}

	/**
	 * Every PDF error returns false without any handling here.
	 */
	@Override
	public boolean onGetTransactionPdfError(Storage.ClientException exception) {
		return false;
	}



	/**
	 * After a payment (backAllowed false) Back opens the home activity, finishes this one and
	 * returns false; otherwise it returns true and does nothing else.
	 */
	@Override
	public boolean onBackPressed() {
		if (!backAllowed) {
			startActivity(new Intent(getActivity(), ClassMapper.getInstance()
					.resolve(ActivityHome.class)));
			requireActivity().finish();
		}
		return backAllowed;
	}




	/**
	 * true shows the finished layout: footer and status visible, both pay buttons hidden, Back
	 * disabled. false hides the footer and status and brings back the pay button chosen by the
	 * fingerprint preference, with different action bar flags. backAllowed is never set back to
	 * true here.
	 */
	private void setViewsVisibility(boolean visible) {
		if (visible) {
			footerView.setVisibility(View.VISIBLE);
			statusButton.setVisibility(View.VISIBLE);
			payButton.setVisibility(View.GONE);
			fingerprintPayButton.setVisibility(View.GONE);
			backAllowed = false;

			((PaymentHostFragment) getParentFragment()).setActionBar(false, false, true);
		} else {
			footerView.setVisibility(View.GONE);
			statusButton.setVisibility(View.GONE);
			if (preferences.isFingerprintPaymentEnabled()){
				fingerprintPayButton.setVisibility(View.VISIBLE);
				payButton.setVisibility(View.GONE);
			}else {
				payButton.setVisibility(View.VISIBLE);
				fingerprintPayButton.setVisibility(View.GONE);
			}

			((PaymentHostFragment) getParentFragment()).setActionBar(false, true, false);
		}
	}

	/**
	 * True only when the fingerprint manager exists, the hardware is present, fingerprints are
	 * enrolled, and preferences exist with the supported, activated, saved and new-saved flags all
	 * set; anything else gives false.
	 */
	private boolean showFingerprintLogin(){
		if (fingerprintManager != null && fingerprintManager.isHardwareAvailable() && fingerprintManager.hasEnrolledFingerprints()){
			if (preferences != null && preferences.isFingerprintSupported() && preferences.isFingerprintActivated() && preferences.isFingerprintSaved() && preferences.isNewFingerprintSaved()){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	/**
	 * The progress dialog is created after the task starts, but both happen on the main thread, so
	 * onPostExecute, which also runs there, cannot try to dismiss the dialog before it exists.
	 */
	private void callUnlockToken() {

		new UnlockTokenTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		showProgressDialog(getString(R.string.task_waiting_message));
	}

	/**
	 * Codes 100000002 and 9 set retryPending and click the keypad again, so the user can retry and
	 * a dismissal then logs out. Code 100000007 logs out at once, as in onSetConfirmPaymentError.
	 * Every code returns false.
	 */
	@Override
	public boolean onSetPayment_macError(Storage.ClientException exception) {
		if (exception.getErrorCode() == 100000002 || exception.getErrorCode() == 9) {
			retryPending = true;
			passwordInput.performClick();
		} else if (exception.getErrorCode() == 100000007) {
			preferences.setLogoutMessage(exception.getMessage());
			JimbaApplication app = (JimbaApplication) requireActivity().getApplication();
			app.setLoginData(null);

			try {
				app.getToken().getTokenFacade().releaseToken();
			} catch (TokenBaseException ex) {
				Log.d(TAG, "onSetConfirmPaymentError: tokenException");
			}

			SessionPreferences pref = new SessionPreferences(getActivity());
			pref.setLastFragmentJob(-1);
			pref.setSkipRoutineConfiguration(true);

			pref.saveSessionParams(pref.getSessionParams());

			//logout user
			Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class));
			startActivity(intent);
			requireActivity().finish();
		}
		return false;
	}

	/**
	 * showFingerprintFailureToast marks a failed scan, so a later null biometric result shows the failure toast.
	 */
	@Override
	public void onAuthenticationFailed() {
		AppConstants.showFingerprintFailureToast = true;
	}

	/**
	 * A null response, payment or status shows a generic error and stops without touching the PDF.
	 * Otherwise preparePdfDocument runs at the end for every path, including rejected and
	 * not-resumed ones.
	 */
	@Override
	public void onSetPayment_macResult(ValidatedPaymentResponse validatedPaymentResponse) {

		if(validatedPaymentResponse==null){
			AppConstants.showConfirmationActivity(
					requireActivity(),
					getResources().getString(R.string.common_alert_error_title),
					getResources().getString(R.string.something_went_wrong),
					null);
			return;
		}
		if (validatedPaymentResponse.getValidatedPayment()==null){
			AppConstants.showConfirmationActivity(
					requireActivity(),
					getResources().getString(R.string.common_alert_error_title),
					getResources().getString(R.string.something_went_wrong),
					null);
			return;
		}
		if(validatedPaymentResponse.getValidatedPayment().getStatus()==null){
			AppConstants.showConfirmationActivity(
					requireActivity(),
					getResources().getString(R.string.common_alert_error_title),
					getResources().getString(R.string.something_went_wrong),
					null);
			return;
		}

		// When not resumed, only pendingResult and requestId are saved, and onResume applies the
		// result later.
		if (isResumed()) {
			retryPending = false;


			// Any result shown while resumed updates the mandate button, whatever its status.
			addMandateButton.setVisibility(hasDirectDebitAvailable(validatedPaymentResponse) ? View.VISIBLE : View.GONE);

			requestId = validatedPaymentResponse.getValidatedPayment().getPaymentId();
			if (validatedPaymentResponse.getValidatedPayment().getStatus().equals(Integer.toString(0))) {

				if(getArguments()!=null && (getArguments().getBoolean("vignette_payment")) ) {
					// The vignette confirmation needs the serialized "response" argument; without
					// it, nothing further happens for a status "0" vignette payment.
					if(getArguments()!=null && (getArguments().getBoolean("vignette_payment")) && getArguments()!=null && getArguments().getSerializable("response")!=null) {
						VignetteResponse vignetteResponse = (VignetteResponse) getArguments().getSerializable("response");

						ConfirmationExecutor confirmationExecutor = new ConfirmationExecutor();
						if (vignetteResponse != null && validatedPaymentResponse.getValidatedPayment().getStatus().equals(Integer.toString(0))) {
							// Sends the user id and the vignette guid with "true"; the stored
							// vignette data is cleared before the executor runs, and its answer
							// arrives in onResult or onError.
							confirmationExecutor.setAuthorityGuidAndConfirm(preferences.getUserId(), vignetteResponse.guid, "true");

							preferences.setVignetteData(null);


							confirmationExecutor.execute(getChildFragmentManager());

						}
					}
				}else {
					// Kept so that onResume, which sees the parent already paid, restores the
					// finished layout, mandate button and PDF after the view is shown again.
					pendingResult = validatedPaymentResponse;

					if (validatedPaymentResponse.getMessages() != null && !validatedPaymentResponse.getMessages().isEmpty()) {

						AppConstants.showConfirmationActivity(
								requireActivity(),
								getResources().getString(R.string.common_alert_info_title),
								validatedPaymentResponse.getMessages().get(0),
								DialogInterface::dismiss);
					}

					((ActivityHome) requireActivity()).refreshAccountsCards(1000L);
					if (getParentFragment() != null) {
						((PaymentHostFragment) getParentFragment()).setPayed(true);
					}

					setViewsVisibility(true);
					UtilityPaymentFragment.hasSavedFields = false;
				}
			} else
			if(validatedPaymentResponse.getMessages()!=null)

				AppConstants.showConfirmationActivity(
				requireActivity(),
				getResources().getString(R.string.common_alert_info_title),
				getString(R.string.technical_error),
				dlg -> {
					returnHomeAfterError(dlg);
				});
		}
		else{
			// The response, not the status, is what onResume checks later, so a non-"0" result
			// saved here is not acted on.
			pendingResult = validatedPaymentResponse;
			requestId = validatedPaymentResponse.getValidatedPayment().getPaymentId();
		}

		preparePdfDocument(validatedPaymentResponse);
	}
	/**
	 * afterTextChanged calls this only with non-empty text, so the "fill all fields" dialog
	 * appears only for other callers.
	 */
	public void login() {
		if (!passwordInput.getText().toString().isEmpty()) {
			callUnlockToken();
		} else {
			AppConstants.showConfirmationActivity(
					requireActivity(),
					getResources().getString(R.string.common_alert_info_title),
					getResources().getString(R.string.common_alert_please_fill_all_fields),
					DialogInterface::dismiss);
		}
	}

	/**
	 * Called after PIN or biometric unlock. A null token (unlock refused) shows an error and stops here; otherwise the
	 * token is stored on the application before the parent check.
	 */
	public void onTokenUnlocked(TokenFacade token) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (passwordInput != null) {
			passwordInput.dismissPopup();
		}
		if (token == null) {
			AppConstants.showConfirmationActivity(
					requireActivity(),
					getResources().getString(R.string.common_alert_error_title),
					getResources().getString(R.string.something_went_wrong),
					null);
			return;
		}

		application.setTokenFacade(token, false);
		if(getParentFragment() == null) {
			AppConstants.showConfirmationActivity(
					requireActivity(),
					getResources().getString(R.string.common_alert_error_title),
					getResources().getString(R.string.something_went_wrong),
					null);
		return;
		}
		// The submitted fields are the fixed template fields followed by every template attribute
		// in map iteration order.
		PaymentTemplate template = ((PaymentHostFragment) getParentFragment()).getTemplate();
		List<KeyValuePair2> camps = new ArrayList<>();
		// paymentType "2" is the same type used in onCreateView to pick the debtor accounts.
		camps.add(new KeyValuePair2("paymentType", null, Integer
				.toString(2)));

		camps.add(new KeyValuePair2("senderName", null, template
				.getSenderName()));
		camps.add(new KeyValuePair2("recipientName", null, template
				.getPayerReference()));
		camps.add(new KeyValuePair2("recipientAddress", null, template
				.getPayeeAccount()));
		camps.add(new KeyValuePair2("code", null, template.getCode()));
		camps.add(new KeyValuePair2("reference", null, template
				.getReference()));
		camps.add(new KeyValuePair2("recipientId", null, template
				.getNote()));
		// For non-vignette payments these stay empty, so attributes "camp6" and "camp7", if
		// present, are sent as "" rather than their stored values. For vignettes a missing
		// argument sends null.
		String validFrom="";
		String validTo="";
		if(getArguments()!=null && (getArguments().getBoolean("vignette_payment"))) {
			validFrom=getArguments().getString("validFromForPayment");
			validTo=getArguments().getString("validUntilForPayment");
		}
		Map<String, String> attributes = template.getAttributes();
		for (String key : attributes.keySet()) {

			String value;
			if (key.equals("camp6")) {
				value = validFrom;
			} else if (key.equals("camp7")) {
				value = validTo;
			} else {
				value = attributes.get(key);
			}

			camps.add(new KeyValuePair2(key, null, value));
		}

		// The parent's payment id and account number are the source, the template bank code the
		// destination, and the amount is the template amount in cents with the template currency.
		ValidatedPayment validatedPayment = new ValidatedPayment(
				((PaymentHostFragment) getParentFragment())
						.getPaymentId(),
				((PaymentHostFragment) getParentFragment())
						.getAccount().getAccountNumber(), template.getBankCode(),
				new Amount(template.getCurrency(), template.getAmount()),
				null, template.getDate(), null, null, camps);
		// Kept so onResume can close the dialog if it is still showing.
		dialogFragment = new PaymentMacDialogFragment();
		dialogFragment.setPayment(validatedPayment).execute(getChildFragmentManager());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Each change that leaves the keypad text non-empty calls login, which starts another unlock
	 * task and progress dialog.
	 */
	@Override
	public void afterTextChanged(Editable s) {

		if (!passwordInput.getText().toString().isEmpty()) {
			login();
		}
	}

	/**
	 * Non-cancelable and with the secure-window setting; it replaces the progressDialog field,
	 * which onTokenUnlocked and onBiometricTokenResult dismiss.
	 */
	private void showProgressDialog(String message) {

		progressDialog = new ProgressDialog(getActivity());
		AppUtils.applySecureWindow(progressDialog.getWindow());
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(message);

		progressDialog.show();
	}


	/**
	 * Progress callback from the biometric unlock: after the scan succeeds, the same waiting
	 * dialog as showProgressDialog is shown while the token loads, and onBiometricTokenResult
	 * dismisses it.
	 */
	@Override
	public void onFingerAuthenticated() {
		progressDialog = new ProgressDialog(getActivity());
		AppUtils.applySecureWindow(progressDialog.getWindow());
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getResources().getString(R.string.task_waiting_message));

		progressDialog.show();
	}

	@Override
	public void onFingerprintRegistered() {

	}

	/**
	 * A vignette confirmation error sets cancelRequested and sends "cancel" for requestId with
	 * 191; the answer goes to onSetConfirmPaymentResult. It returns true.
	 */
	@Override
	public boolean onError(Storage.ClientException exception) {

		cancelRequested=true;
		ConfirmPaymentFragment confirmPaymentFragment = new ConfirmPaymentFragment();
		confirmPaymentFragment.withPaymentDetails(Integer.valueOf(requestId), "cancel", 191, null, null);
		confirmPaymentFragment.execute(getChildFragmentManager());


		return true;
	}

	/**
	 * Only a code from 200 to 299 inclusive sends "set"; null, "-1" and any other number send
	 * "cancel" and set cancelRequested. For example, "204" gives set and "404" gives cancel. A
	 * non-numeric code makes parseInt throw.
	 */
	@Override
	public void onResult(StatusResponse4 result) {

		if(result != null && result.getCode()!=null && !result.getCode().equals("-1") && Integer.parseInt(result.getCode()) >= 200 && Integer.parseInt(result.getCode()) <=299){

			ConfirmPaymentFragment confirmPaymentFragment = new ConfirmPaymentFragment();
			confirmPaymentFragment.withPaymentDetails(Integer.valueOf(requestId), "set", 191, null, null);
			confirmPaymentFragment.execute(getChildFragmentManager());
		}else {
			cancelRequested=true;

			ConfirmPaymentFragment confirmPaymentFragment = new ConfirmPaymentFragment();
			confirmPaymentFragment.withPaymentDetails(Integer.valueOf(requestId), "cancel", 191, null, null);
			confirmPaymentFragment.execute(getChildFragmentManager());
		}
    }

	/**
	 * A new cancellation wrapper is created for every scan instead of reusing the one from
	 * onCreateView. If the stored-fingerprint checks fail, it tries registration, and when
	 * registerFingerprint returns false the security settings open with FLAG_ACTIVITY_NO_HISTORY.
	 */
	private void startFingerprint() {

		try {
			cancellationWrapper=TokenFacade.createBiometricsCancellationWrapper(biometricMechanism);
		} catch (TokenBaseException e) {
			throw new RuntimeException(e);
		}

		if (fingerprintManager.hasEnrolledFingerprints() && preferences.isFingerprintSaved() && preferences.isNewFingerprintSaved() ) {


			// The application's biometric data is cleared before the scan. The task starts only
			// when biometrics are available and the stored token is secured with biometrics;
			// otherwise nothing happens.
			application.setBiometricData(null);
			try {
				// Biometric token result. A token sets showFingerprintFailureToast and continues as a PIN unlock
				// would. A null token shows the failure toast only when showFingerprintFailureToast is already set,
				// and then clears it, so a null result with the flag clear shows nothing.
				if (TokenFacade.isBiometricsAvailable() && preferences.isNewFingerprintSaved()
						&& TokenFacade.isTokenSecuredWithBiometrics(new SessionPreferences(getActivity()).getTokenName())) {
					try {
						new BiometricUnlockTask().execute(cancellationWrapper);
					} catch (IllegalStateException e) {
						Log.d(TAG, "startFingerprint: exception");
					}
				}
			}catch (Exception e){
				Log.d(TAG, "startFingerprint:exception");
			}
		}
		else{
			if (!fingerprintManager.registerFingerprint(this)) {
				startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(
						Intent.FLAG_ACTIVITY_NO_HISTORY));
			}
		}
	}

	/**
	 * Runs on the main thread from BiometricUnlockTask.onPostExecute and first closes any waiting
	 * dialog from onFingerAuthenticated.
	 */
	private void onBiometricTokenResult(TokenFacade tokenFacade) {
		if(PaymentConfirmFragment.this.getProgressDialog(PaymentConfirmFragment.this)!=null){
			PaymentConfirmFragment.this.getProgressDialog(PaymentConfirmFragment.this).dismiss();
		}
		if(tokenFacade!=null){
			AppConstants.showFingerprintFailureToast=true;

			onTokenUnlocked(tokenFacade);
		}
		else if(AppConstants.showFingerprintFailureToast){
			Toast.makeText(requireActivity(),R.string.fingerprint_auth_failed,Toast.LENGTH_LONG).show();
			AppConstants.showFingerprintFailureToast=false;
		}
	}

	/**
	 * Closes a leftover MAC dialog and then replays pendingResult. When the parent is already
	 * paid, only the finished layout, mandate button and PDF are restored, and pendingResult is
	 * kept for later resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if(dialogFragment!=null && dialogFragment.getDialog()!=null && dialogFragment.getDialog().isShowing()){
			dialogFragment.getDialog().dismiss();
		}


		if (pendingResult != null) {

			PaymentHostFragment paymentHostFragment = (PaymentHostFragment) getParentFragment();

			boolean dashboard = paymentHostFragment != null && paymentHostFragment.isPayed();


			if (dashboard) {

				setViewsVisibility(true);

				addMandateButton.setVisibility(hasDirectDebitAvailable(pendingResult) ? View.VISIBLE : View.GONE);

				preparePdfDocument(pendingResult);
				return;
			}

			// Before the parent is marked paid, a status "0" result marks it paid, refreshes
			// accounts and swaps the finished layout in. A vignette payment is confirmed first.
			requestId = pendingResult.getValidatedPayment().getPaymentId();
			retryPending = false;

			// The first server message is shown only when arguments exist and the payment is not a
			// vignette.
			if(pendingResult.getMessages() != null && !pendingResult.getMessages().isEmpty()) {
				if (getArguments() != null && !(getArguments().getBoolean("vignette_payment"))) {
					AppConstants.showConfirmationActivity(
							requireActivity(),
							getResources().getString(R.string.common_alert_info_title),
							pendingResult.getMessages().get(0),
							DialogInterface::dismiss);
				}
			}

			if (pendingResult.getValidatedPayment().getStatus().equals(Integer.toString(0))) {
				if (getArguments() != null && getArguments().getBoolean("vignette_payment")) {
					VignetteResponse vignetteResponse = (VignetteResponse) getArguments().getSerializable("response");
					// Cleared before confirming, so a later resume cannot send the vignette
					// confirmation twice.
					pendingResult = null;
					if (vignetteResponse != null) {
						ConfirmationExecutor confirmationExecutor = new ConfirmationExecutor();
						confirmationExecutor.setAuthorityGuidAndConfirm(preferences.getUserId(), vignetteResponse.guid, "true");
						preferences.setVignetteData(null);
						confirmationExecutor.execute(getChildFragmentManager());
					}
					return;
				}
				((ActivityHome) requireActivity()).refreshAccountsCards(1000L);
				((PaymentHostFragment) getParentFragment()).setPayed(true);
				// The value 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the whole back stack
				// is popped; then this fragment is put back into payment_pager under its class
				// name. Since the parent is now paid, the next onResume takes the restore branch
				// above.
				getFragmentManager().popBackStack(null,	1);
				getFragmentManager().beginTransaction().replace(R.id.payment_pager, this, this.getClass().getCanonicalName()).commit();

				addMandateButton.setVisibility(hasDirectDebitAvailable(pendingResult) ? View.VISIBLE : View.GONE);

				setViewsVisibility(true);
				return;
			}
		}
	}


}
