/*
 * Runs the first cash-withdrawal step, where the user picks a source account and a fixed amount
 * before funds are validated. The account list comes from the session summary. It keeps accounts
 * whose number is among the allowed source accounts for payment type 3 and whose first additional
 * property does not mention "credit". It sits behind a "--" placeholder at index 0, so picker
 * positions match list indices. onClick sets pickerType before opening a spinner dialog, and
 * onItemClick reads it to update selectedAmount, amountCents and the account fields. Continue
 * opens ValidateFundsFragment, and onResult(FeeResult) either shows a status toast or moves to
 * McashValidatedFundFragment. The parent CashWithdrawalFragment supplies the paid state, template
 * and preset account id, and receives each selected account.
 */
package hr.telleza.android.payment.mcash;

import hr.telleza.android.token.TokenStorageKey;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.DismissListener;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.PinEditText;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.AccountInfo;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.FeeResult;
import hr.fenlevik.mobile.smap.services.mcash.client.android.executors.CreateTacFragment;
import hr.fenlevik.mobile.smap.services.mcash.client.android.executors.ValidateFundsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * First mcash step: selection of the source account and of the amount to withdraw.
 */
public class McashDataHolder extends Fragment implements View.OnClickListener, TextWatcher, DismissListener, CreateTacFragment.ErrorHandler, CreateTacFragment.ResultHandler, ValidateFundsFragment.ResultHandler, ValidateFundsFragment.ErrorHandler, StringListAdapter.OnItemClickListener {

	/**
	 * Reads the PIN on the main thread (onPreExecute) and loads the token on a background thread,
	 * then hands the result to onTokenUnlocked on the main thread.
	 */
	private class TokenUnlockTask extends AsyncTask<Uri, Void, TokenFacade> {
        /**
         * Created in onPreExecute on the main thread and then read on the background thread.
         */
        private SessionPreferences session;
        /**
         * String copy of the PIN, taken before the background work starts.
         */
        private String pin;

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread before doInBackground, so the PIN view is read
            // here rather than in the background.
            session = new SessionPreferences(getActivity());
            pin = String.valueOf(pinInput.getPin().getChars());
        }

        protected TokenFacade loadTokenInBackground(Uri... urls) {
            TokenFacade token = null;

            try {
                // If loading fails with TokenBaseException, the stack trace is printed and null is
                // returned, so onTokenUnlocked receives null.
                token = TokenFacade.loadToken(session.getCurrentTokenName(), CharArrayExt.valueOf(TokenStorageKey.VALUE), CharArrayExt.valueOf(pin));
            } catch (TokenBaseException e) {
                e.printStackTrace();
            }

            return token;
        }
        
        protected void deliverToken(TokenFacade token) {
            // Called from onPostExecute, so the token reaches the fragment on the main thread.
            onTokenUnlocked(token);
        }

		@Override
		protected TokenFacade doInBackground(Uri... uris) {
			return loadTokenInBackground(uris);
		}

		@Override
		protected void onPostExecute(TokenFacade tokenFacade) {
			deliverToken(tokenFacade);
		}
    }

	/**
	 * Kept after the first inflate; with the retained instance, later onCreateView calls reuse it
	 * and skip setup.
	 */
	protected View rootView;
	private TextView sourceAmountView;
	private TextView sourceAccountView;
	private ImageView sourceAmountIcon;
	private ImageView sourceIcon;
	/**
	 * 1 means the account list and 2 means the amount list. It is set in onClick before a list is
	 * shown and read in onItemClick to interpret the chosen position.
	 */
	private int pickerType = 0;
    /**
     * "0" means no amount is chosen; otherwise it holds an entry of amountOptions such as "100
     * RON".
     */
    String selectedAmount = "0";
	/**
	 * "0" means no account is chosen.
	 */
	String selectedAccountId = "0";
	/**
	 * Display lines in the same order as accounts, with "--" at index 0.
	 */
	private ArrayList accountNames;
	
	private FontEditText availableAmountField;
	private LinearLayout availableAmountContainer;

	SwitchCompat termsCheckBox;

	/**
	 * Amount choices; index 0 "--" means no amount.
	 */
	ArrayList amountOptions;

	private PinEditText pinInput;
	Boolean isCorporate;

	/**
	 * Index 0 is the "--" placeholder account, so indices match picker positions.
	 */
	protected ArrayList accounts;
	private ProgressDialog progressDialog;
    private JimbaApplication app;
	TextView activationInfoView;
    private LayoutInflater layoutInflater;

    private ImageView topImageView;
    /**
     * Balance used by onItemClick to reject amounts above it; 0 when no account is selected.
     */
    private long availableBalanceCents = 0L;

    /**
     * Selected amount in minor units; it is cast to int when passed to ValidateFundsFragment.
     */
    long amountCents;
    /**
     * Static, so shared by all instances. fillNamesAndIds overwrites it for every account, and
     * applyAccountSelection sets it for the chosen one.
     */
    public static String availableBalanceText;
    /**
     * Static; "0" means no account. It is reset after leaving this step so a new instance starts
     * empty.
     */
    static String selectedAccountNumber = "0";
    static String productType;

    /**
     * Ids of real accounts only, with no placeholder, so accountIds index i matches accounts index
     * i + 1.
     */
    ArrayList accountIds = new ArrayList<>();
	
	/*
	 * (non-Javadoc)
	 *
	 * @see androidx.fragment.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes, so rootView and the selection fields
		// survive.
		setRetainInstance(true);
	}

	@Nullable
	@Override
	public Animation onCreateAnimation(final int transit, final boolean enter, final int nextAnim) {
		// Once paid, a zero-duration animation is returned so the transition shows no movement.
		if (isPayed()) {
			Animation noAnimation = new Animation() {
			};
			noAnimation.setDuration(0);
			return noAnimation;
		} else {
			return super.onCreateAnimation(transit, enter, nextAnim);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Setup runs only on the first inflate. filterAccounts must build accounts before
		// setUpViews fills the picker from it, and fillFromTemplate needs both.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_mcash_payment_1_spinner, container, false);
            this.layoutInflater = inflater;
            app = ((JimbaApplication) requireActivity().getApplication());
			filterAccounts();
			setUpViews();
			initAmountOptions();
			fillFromTemplate();
		}
        // Runs on every onCreateView, including when the retained rootView is reused.
        topImageView = rootView.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(), topImageView, "FragmentStep1");
		return this.rootView;
	}
	
	
	private void initAmountOptions() {
		// onItemClick parses each entry as a number, a space, then the currency, with "." as the
		// thousands separator.
		amountOptions = new ArrayList();
		amountOptions.add("--");
		amountOptions.add("50 RON");
		amountOptions.add("100 RON");
		amountOptions.add("200 RON");
		amountOptions.add("500 RON");
		amountOptions.add("1.000 RON");
		amountOptions.add("1.500 RON");
		amountOptions.add("2.000 RON");
		amountOptions.add("3.500 RON");
	}
	
	/**
	 * Gets all necessary components.
	 */
	private void setUpViews() {
		// Needs rootView already inflated, since it looks up the terms texts in it.
		setupStatText();

		sourceAmountView = rootView.findViewById(R.id.tvSourceAmount);
		sourceAccountView = rootView.findViewById(R.id.tvSourceAccount);
		sourceAmountIcon = rootView.findViewById(R.id.imgSourceAmount);
		sourceIcon = rootView.findViewById(R.id.imgSource);
		termsCheckBox = rootView.findViewById(R.id.checkBox);
        availableAmountContainer = rootView.findViewById(R.id.payment_internal_available_amount_container);
        availableAmountField = rootView.findViewById(R.id.payment_internal_available_amount);
        rootView.findViewById(R.id.button_continue).setOnClickListener(this);
        rootView.findViewById(R.id.button_close).setOnClickListener(this);
        sourceAmountView.setOnClickListener(this);
        sourceAccountView.setOnClickListener(this);
        sourceAmountIcon.setOnClickListener(this);
        sourceIcon.setOnClickListener(this);
        // Needs accounts already filled; it also selects the initial account, which updates the
        // parent and the template currency.
        setUpPickerAccount();
		activationInfoView = rootView.findViewById(R.id.activationInfo);
        activationInfoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                AppConstants.showPaymentInfo(requireActivity(), requireContext().getString(R.string.select_the_account_and_amount_you_wish_to_withdraw_in_cash_then_scan_the_qr_code_or_enter_the_withdrawal_code_at_any_atm_or_mfm_cec_bank));
			}
		});
	}

	private boolean isPayed() {
		// Assumes the parent fragment is a CashWithdrawalFragment; any other parent makes this
		// cast throw.
		return ((CashWithdrawalFragment) getParentFragment()).isPayed();
	}

	private boolean isNotPayed() {
		return !isPayed();
	}

	private void goBack() {
		// The home activity class comes from ClassMapper, and the current activity is finished so
		// back does not return here.
		Intent intent = new Intent(requireActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
		startActivity(intent);
		requireActivity().finish();
	}

	private PaymentTemplate getTemplate() {
		return ((CashWithdrawalFragment) getParentFragment()).getTemplate();
	}
	
	
	private void filterAccounts() {
		// Placeholder with "--" id and number and a zero balance, so it lines up with the "--"
		// picker entry.
		Account selectedAccount = new Account();
        Amount availableBalance = new Amount();
        availableBalance.setAmount(0L);
        availableBalance.setCurrencyCode("");
        AccountBalance firstAvailableBalance = new AccountBalance();
        ArrayList balanceList = new ArrayList();
        firstAvailableBalance.setKey("");
        firstAvailableBalance.setLabel("");
        firstAvailableBalance.setAmount(availableBalance);
        balanceList.add(firstAvailableBalance);
        selectedAccount.setId("--");
        selectedAccount.setNumber("--");
        selectedAccount.setBalances(balanceList);
		accounts = new ArrayList();
		accounts.add(selectedAccount);
        AccountsSummary accountsSummary = RecurringSession.getInstance().getAccountsSummary();
		// Allowed source account numbers from the payment config of type 3.
		List allowedAccounts = this.getSourceAccountIds();

        for (Account act : (ArrayList<Account>) accountsSummary.getAccounts()) {
			// Keeps an account only if its number is in the allowed list and its first additional
			// property value does not contain "credit" in any case; each account needs at least
			// one additional property.
			if (allowedAccounts.contains(act.getAccountNumber()) && !((KeyValuePair2) act.getAdditionalProperties().get(0)).getValue().toLowerCase().contains("credit")) {
                Log.e("account", act.toString());
				accounts.add(act);
			}
		}
	}
	
	/**
	 * Populates accountNames with the names of the listed accounts and accountIds
	 * with their ids; the first line is the non selectable "--" entry.
	 *
	 * @param accountNames
	 */
	protected void fillNamesAndIds(ArrayList accountNames, ArrayList accountIds) {
        // Position 0 is the placeholder, which only gets a "--" line and no id.
        int positionIt = 0;
        for (final Object account : accounts) {
            if (positionIt != 0) {
				final Account acc = (Account) account;
                final Amount availableBalance = AppUtils.getAmountByKey("availableBalance", acc.getBalances());
                // Overwritten on each pass, so after the loop it holds the last account's balance
                // until a selection resets it.
                availableBalanceCents = availableBalance.getAmount();
                availableBalanceText = AppUtils.formatCents(availableBalance.getAmount()) + " " + availableBalance.getCurrencyCode();
                // Three lines per entry: product name or alias, account number, and the available
                // balance in brackets.
                accountNames.add(AppUtils.getProductNameOrAlias("productType", acc.getAdditionalProperties()) + "\n" + acc.getAccountNumber() + "\n(" + availableBalanceText + ")");
                // Only real accounts add an id, keeping accountIds one shorter than accounts.
                accountIds.add(acc.getAccountId());

            } else {
                accountNames.add("--");
            }
            positionIt++;
        }
    }
	
	protected void setPickerSelectionAndRemoveSrcAccountIfNeeded(ArrayList accountIds) {
		// Preselection priority: the parent's account id, then the session's source account (used
		// once), else the placeholder.
		if (existAccountIdInParentFragment()) {
			selectItemWithAccountIdFromParentFragment(accountIds);
		} else if (existSourceAccountInSingleton()) {
			selectItemWithAccountIdFromSingleton(accountIds);
			// Cleared so the session account preselects only once.
			removeSourceAccountInSingleton();
		} else {
			selectPickerItem(0);
		}
	}
	
	private boolean existAccountIdInParentFragment() {
		// The parent reports "-1" when it has no preset account.
		return !((CashWithdrawalFragment) getParentFragment()).getAccountId().equals("-1");
	}
	
	private boolean existSourceAccountInSingleton() {
		return RecurringSession.getInstance().getSourceAccount() != null;
	}
	
	private void removeSourceAccountInSingleton() {
		RecurringSession.getInstance().setSourceAccount(null);
	}
	
	private void selectItemWithAccountIdFromSingleton(ArrayList accountIds) {
		// Starts at 1: accounts has the "--" entry at 0, accountIds has none.
		int positionItD = 1;
		for (final Object account : accountIds) {
			// For example, a match at accountIds index 2 selects picker position 3.
			if (account != null && account.equals(RecurringSession.getInstance().getSourceAccount().getAccountId())) {
				selectPickerItem(positionItD);
				break;
			}
			positionItD++;
		}
	}
	
	private void selectItemWithAccountIdFromParentFragment(ArrayList accountIds) {
		// Starts at 1: accounts has the "--" entry at 0, accountIds has none.
		int positionItC = 1;
		// Converting to String[] assumes every id is a String.
		for (final Object account : accountIds.toArray(new String[0])) {
			if (((CashWithdrawalFragment) getParentFragment()).getAccountId().equals(account)) {
				selectPickerItem(positionItC);
				break;
			}
			positionItC++;
		}
	}
	
	/**
	 * Selects the account at the given picker position and resets the chosen amount.
	 *
	 * @param position
	 */
	protected void selectPickerItem(int position) {
		// After payment the selection is frozen; no field changes.
		if (isNotPayed()) {
			updateParentFragment(position);
			applyAccountSelection(position);
            // Each account change clears the amount, because the allowed amount depends on the new
            // balance.
            selectedAmount = "0";
            selectedAccountId = "0";
            amountCents = 0L;
		}
	}
	
	private void updateParentFragment(int position) {
		// Bounds check only; position 0 sends the placeholder account to the parent.
		if (accounts.size() > position) {
            Account selectedAcct = (Account) accounts.get(position);
            ((CashWithdrawalFragment) getParentFragment()).setAccount(selectedAcct);
            String currencyAfterSelectAccount = AppUtils.getAmountByKey("availableBalance", selectedAcct.getBalances()).getCurrencyCode();
            // The template currency follows the available-balance currency of the selected
            // account.
            getTemplate().setCurrency(currencyAfterSelectAccount);
        }
	}
	
	private void applyAccountSelection(int position) {
		// Position 0 or an out-of-range position clears the account fields and the balance.
		if (accounts.size() > position && position != 0) {
            Account account = (Account) accounts.get(position);
            selectedAccountId = ((Account) accounts.get(position)).getAccountId();
            selectedAccountNumber = ((Account) accounts.get(position)).getAccountNumber();
            productType = AppUtils.getProductNameOrAlias("productType", account.getAdditionalProperties());
            Amount availableBalance = AppUtils.getAmountByKey("availableBalance", account.getBalances());
            availableBalanceCents = availableBalance.getAmount();
            availableBalanceText = AppUtils.formatCents(availableBalance.getAmount()) + " " + availableBalance.getCurrencyCode();
        } else {
            selectedAccountNumber = "0";
            availableBalanceCents = 0L;
            selectedAccountId = "0";
        }
	}

	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(final View v) {
		// The keyboard is hidden first, for every click.
		hideSoftInput();
		switch (v.getId()) {
			case R.id.button_continue:
				// Checked in order. For example, an account with no amount shows the valid-amount
				// toast; neither shows the required-fields toast; the terms switch is checked
				// last.
				if (!selectedAccountNumber.equals("0") && selectedAmount.equals("0")) {
					Toast.makeText(getActivity(), R.string.deposit_valid_amount, Toast.LENGTH_SHORT).show();
				} else if (selectedAccountId.equals("0") && selectedAmount.equals("0")) {
					Toast.makeText(getActivity(), R.string.payment_fill_required_fields, Toast.LENGTH_SHORT).show();
				} else if (selectedAmount.equals("0")) {
					Toast.makeText(getActivity(), R.string.deposit_valid_amount, Toast.LENGTH_SHORT).show();
				} else if (!termsCheckBox.isChecked()) {
					Toast.makeText(getActivity(), R.string.deposit_accept_terms, Toast.LENGTH_SHORT).show();
				} else {
					ValidateFundsFragment validateFundsFragment = new ValidateFundsFragment();
                    // amountCents is cast to int here, so values above Integer.MAX_VALUE would
                    // wrap.
                    validateFundsFragment.withArguments(selectedAccountNumber, (int) amountCents);
					validateFundsFragment.showDialog(getChildFragmentManager());
				}
				break;
			case R.id.button_close:
				goBack();
				break;
            default:
                // Picker views are not constant case labels, so their ids are compared here;
                // pickerType is set before the list opens.
                if (v.getId() == sourceAmountView.getId() || v.getId() == sourceAmountIcon.getId()) {
                    pickerType = 2;
                    ListDialogs.showSpinnerList(requireActivity(), this.getClass().getCanonicalName(), pickerType, amountOptions, this);
                }
                if (v.getId() == sourceAccountView.getId() || v.getId() == sourceIcon.getId()) {
                    pickerType = 1;
                    ListDialogs.showSpinnerList(requireActivity(), this.getClass().getCanonicalName(), pickerType, accountNames, this);
                }
				break;
		}
	}

	public void login() {
		// Unlocks the token only when a PIN has been typed; otherwise a fill-all-fields toast is
		// shown.
		if (pinInput.getText().toString().length() > 0) {
			this.callUnlockToken();
		} else {
			Toast.makeText(requireActivity().getApplicationContext(), R.string.common_alert_please_fill_all_fields, Toast.LENGTH_LONG).show();
		}
	}
	
	
	private List getSourceAccountIds() {
		List specPayCfgs = getSpecPayCfgs();
		List accountIds = new ArrayList();
		
		for (Object cfg : specPayCfgs) {
            PaymentForm expandStep = (PaymentForm) cfg;
            // The last config entry with payment type 3 wins; if none matches, the list stays
            // empty and filterAccounts keeps no real accounts.
            if (expandStep.getPaymentType().longValue() == 3) {
                accountIds = expandStep.getFrmSrcAccIds();
            }

		}
		return accountIds;
	}
	
		private List getSpecPayCfgs() {
		return RecurringSession.getInstance().getSpecialPaymentsConfig().getSpecPayCfgs();
	}
	
	/* (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}
	
	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(final Editable s) {
		// Each text change with a non-empty PIN calls login, and each call starts a token unlock.
		if (pinInput.getText().toString().length() > 0) {
			login();
		}
	}
	
	private void callUnlockToken() {
		// The serial executor runs unlocks one after another; the empty Uri array is not read by
		// the task.
		new TokenUnlockTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Uri[0]);
		// The dialog is dismissed in onTokenUnlocked.
		showProgressDialog(getString(R.string.task_waiting_message));
	}
	
	private void showProgressDialog(String message) {
		progressDialog = new ProgressDialog(this.getActivity());
        AppUtils.applySecureWindow(progressDialog.getWindow());
        // The dialog cannot be cancelled, so the user waits for the unlock to finish.
        progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(message);
		progressDialog.show();
	}
	
	public void onTokenUnlocked(TokenFacade token) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// The token is stored even when null, and validation is then rerun with the same account
		// and amount.
		app.setTokenFacade(token, false);
		ValidateFundsFragment validateFundsFragment = new ValidateFundsFragment();
		validateFundsFragment.withArguments(selectedAccountNumber, (int) amountCents);
		validateFundsFragment.showDialog(getChildFragmentManager());
	}
	
	/* (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}
	
		
	@Override
	public boolean handleError(ClientException exception) {
		try {
			AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            AppUtils.applySecureWindow(alertDialog.getWindow());
            // Concatenating with "" turns a null message into the text "null".
            alertDialog.setMessage("" + exception.getMessage());
			alertDialog.setCancelable(false);
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			// OK restarts the flow through onOkClicked.
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.ok), (dialog, which) -> onOkClicked(dialog, which));
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns false on every path.
		return false;
	}
	
	
	public boolean handleValidateFundsError(ClientException exception) {
		// These two codes open a new PIN field; 100000007 ends the session; every other code
		// restarts the flow.
		if (exception.getErrorCode() == 100000002 || exception.getErrorCode() == 9) {
			// A new PinEditText is created on every such error and this fragment is its text
			// watcher, so typing leads to afterTextChanged, login and a token unlock.
			this.pinInput = new PinEditText(requireActivity());
			this.pinInput.setDismissListener(this);
			this.pinInput.addTextChangedListener(this);
			this.pinInput.performClick();
		} else if (exception.getErrorCode() == 100000007) {
            // This code ends the session: it stores the logout message, clears the login session,
            // releases the token, deregisters, clears the registration and opens login.
            SessionPreferences sessionPrefs = new SessionPreferences(requireActivity());
            sessionPrefs.setLogoutMessage(exception.getMessage());
            JimbaApplication application = (JimbaApplication) requireActivity().getApplication();
            application.setLoginSession(null);
            try {
                // A failed release is only printed; the logout steps still run.
                application.getToken().getTokenBase().releaseToken();
            } catch (TokenBaseException e) {
                e.printStackTrace();
            }

            sessionPrefs.setUserState(-1);
            sessionPrefs.setDeregistered(true);
            sessionPrefs.clearRegistration(sessionPrefs.getRegistrationKey());
            Intent intent = new Intent(requireActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class));
            startActivity(intent);
            requireActivity().finish();
        } else {
			// Any other code replaces this step with a fresh CashWithdrawalFragment.
			openCashWithdrawal();
		}
		return false;
	}

	private void onOkClicked(DialogInterface dialog, int which) {
		openCashWithdrawal();
	}


	@Override
	public void onDismiss() {

	}

	@Override
	public void onResult(FeeResult result) {
		// Status -1 means not available, -2 insufficient funds, and -3 or -4 a daily limit; any
		// other status continues with the returned fees.
		if (result.getStatus() == -1) {
			Toast.makeText(getActivity(), R.string.options_not_available, Toast.LENGTH_SHORT).show();
		} else if (result.getStatus() == -2) {
			Toast.makeText(getActivity(), R.string.insufficien_step1_mcash, Toast.LENGTH_SHORT).show();
        } else if (result.getStatus() == -3 || result.getStatus() == -4) {
            Toast.makeText(getActivity(), R.string.daily_limit_mcash_step1, Toast.LENGTH_SHORT).show();
        } else {
            openValidatedFund(result.getFees());
        }
	}
	
	private void openValidatedFund(String fees) {
		// setArguments below replaces its arguments with a bundle holding only amountCents and
		// fees.
		Fragment fragment = (McashValidatedFundFragment) ClassMapper.getInstance().createFragment(McashValidatedFundFragment.class, getArguments());
        Bundle bundle = new Bundle();
        bundle.putLong("amountCents", amountCents);
        bundle.putString("fees", fees);
        fragment.setArguments(bundle);
        // Added to the back stack so back returns to this step, unlike openCashWithdrawal and the
        // step-2 transition.
        getParentFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                .replace(R.id.payment_pager, fragment, fragment.getClass().getCanonicalName()).addToBackStack("1").commit();
    }

	@Override
	public void onResume() {
		super.onResume();
        ((CashWithdrawalFragment) getParentFragment()).setupToolbar(this.layoutInflater, false, false);
    }

	public void fillFromTemplate() {
		PaymentTemplate template = getTemplate();
		// Preselection happens only when the template carries an account number.
		if (template.getAccountNumber() != null) {
			selectAccountByNumber(template.getAccountNumber());
		}
	}
	
	private void selectAccountByNumber(String number) {
		for (Account account : (ArrayList<Account>) accounts) {
			if (account.getAccountNumber().equals(number)) {
				// indexOf gives the picker position, because accounts and the picker share
				// indices.
				selectPickerItem(accounts.indexOf(account));
				break;
			}
		}
	}

	private void openCashWithdrawal() {
		CashWithdrawalFragment cashWithdrawalFragment = (CashWithdrawalFragment) ClassMapper.getInstance().createFragment(CashWithdrawalFragment.class, getArguments());
        // Replaces the whole flow with a new CashWithdrawalFragment and adds no back-stack entry.
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                .replace(R.id.payment_pager, cashWithdrawalFragment, cashWithdrawalFragment.getClass().getCanonicalName()).commit();
        selectedAccountNumber = "0";
    }
	
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Guards against a missing input service or a detached view.
		if (imm != null && getView() != null) {
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		}
	}

	@Override
	public void onResult(AccountInfo result) {
        // Opens step 2 with the fields of the result and adds no back-stack entry.
        Fragment mcashStep2Fragment = (McashStep2Fragment) ClassMapper.getInstance().createFragment(McashStep2Fragment.class, getArguments());
        Bundle bundle = new Bundle();
        bundle.putString("number", result.getNumber());
        bundle.putString("date", result.getDate());
        bundle.putString("iban", result.getIban());
        bundle.putLong("amount", result.getAmount());
        bundle.putLong("fees", result.getFees());
        mcashStep2Fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                .replace(R.id.payment_pager, mcashStep2Fragment, mcashStep2Fragment.getClass().getCanonicalName()).commit();
        selectedAccountNumber = "0";
    }

    @Override
    public void onItemClick(int position, String valueName) {
        // pickerType tells which list the position belongs to.
        if (pickerType == 1) {
            sourceAccountView.setText(valueName);
            selectPickerItem(position);
        }
        if (pickerType == 2) {
            sourceAmountView.setText(valueName);
            if (position != 0) {
                selectedAmount = (String) amountOptions.get(position);
                if (selectedAmount.contains(".")) {
                    // For example, "1.500 RON" becomes "1.500", then 1500, then 150000 cents.
                    amountCents = Long.parseLong(selectedAmount.substring(0, selectedAmount.indexOf(" ")).replace(".", "")) * 100;
                } else {
                    // For example, "50 RON" becomes 50, then 5000 cents.
                    amountCents = Long.parseLong(selectedAmount.substring(0, selectedAmount.indexOf(" "))) * 100;
                }
                // With no account selected the balance is 0, so every amount is rejected and the
                // display resets to "--".
                if (amountCents > availableBalanceCents) {
                    Toast.makeText(getActivity(), R.string.insufficien_step1_mcash, Toast.LENGTH_SHORT).show();
                    selectedAmount = "0";
                    amountCents = 0L;
                    sourceAmountView.setText("--");
                }
            } else {
                // Choosing "--" clears the amount.
                selectedAmount = "0";
                amountCents = 0L;
            }

        }
    }

    private void setupStatText() {
        // Client type "J" counts as corporate and shows the corporate terms text.
        isCorporate = "J".equals(RecurringSession.getInstance().getClientType());
        TextView termsText = rootView.findViewById(R.id.text_cut_off_times);
        TextView personalTerms = rootView.findViewById(R.id.text);
        TextView corpTerms = rootView.findViewById(R.id.text_corp);
        termsText.setText(R.string.mcash_step1_stat_txt);

        if (isCorporate) {
            corpTerms.setVisibility(View.VISIBLE);
            personalTerms.setVisibility(View.GONE);
            corpTerms.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            corpTerms.setVisibility(View.GONE);
            personalTerms.setVisibility(View.VISIBLE);
            personalTerms.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    private void setUpPickerAccount() {
        // A fresh list is filled, then the initial selection is applied using accountIds.
        accountNames = new ArrayList();
        fillNamesAndIds(accountNames, accountIds);
        setPickerSelectionAndRemoveSrcAccountIfNeeded(accountIds);
    }
}
