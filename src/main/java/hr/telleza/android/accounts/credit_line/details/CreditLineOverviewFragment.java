/*
 * Shows an overview of one credit line account: name, identifier and amount, a progress bar
 * comparing available with total balance, four label/value detail rows, and controls to rename the
 * account with an alias, show or hide it, and open payments. onCreateView runs a fixed sequence:
 * bind the views, read the fragment arguments, build the display strings, fill the views, set the
 * visibility button, then open an account dialog for the identifier. Renaming passes through the
 * alias popup, an optional reset confirmation and an AccountOperationFragment. The fields
 * pendingAlias, resetRequested and aliasSet carry state from the dialog clicks to the result
 * callbacks. Show/hide requests go through a DataTask whose successful result flips accountShown,
 * rewrites the account's "visibility" property and, when the confirmation is dismissed, redraws
 * the button and stores the account summary in RecurringSession.
 */
package hr.telleza.android.accounts.credit_line.details;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.payment.ownaccounts.PaymentFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.DataTask;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountAliasResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountOperationFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountVisibilityFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountFragment;

import java.util.ArrayList;
import java.util.Objects;

/**
 * 
 * Fragment works as a overview and show very detailed info from account like
 * Progress for overall credit line Avaialable amount Maximum usage
 *
 */

public class CreditLineOverviewFragment extends Fragment implements AccountOperationFragment.ErrorHandler, AccountOperationFragment.ResultHandler, AccountFragment.ResultHandler, AccountFragment.ErrorHandler, View.OnClickListener, AccountVisibilityFragment.ErrorHandler, AccountVisibilityFragment.ResultHandler,
        BackPressHandler {

    /**
     * Filled by populateFields; each label/value pair of text views shows one detail row built
     * from creditLineDetails.
     */
    private FontTextView tvProductName;
    private FontTextView tvIsin;
    private FontTextView tvAmount;
    private FontTextView tvMaxUsageDate;
    private FontTextView tvMaxUsageDateValue;
    private FontTextView tvArrear;
    private FontTextView tvArrearValue;
    private FontTextView tvTotal;
    private FontTextView tvAvailable;
    private FontTextView tvLineAmount;
    private FontTextView tvLineAmountValue;
    private FontTextView tvLineUsed;
    private FontTextView tvLineUsedValue;
    private AppCompatButton btnTransfer;

    /**
     * Balances read from the arguments; they are used only to scale the progress bar in
     * populateFields.
     */
    private Amount totalAmount;
    private Amount availableAmount;
    /**
     * Detail entries from the arguments; buildBalanceTexts looks up the four detail rows in this
     * list by constant key.
     */
    private ArrayList creditLineDetails;
    /**
     * Account from the arguments: its balances feed the balance texts, its additional properties
     * hold the "visibility" and "nameOfProduct" entries, and its id is sent with visibility
     * changes.
     */
    private Account creditLineAccount;

    private ProgressBar progressBar;
    private RelativeLayout aliasLayout;

    /**
     * Alias typed in the popup, kept until the status result shows it as the product name on
     * success.
     */
    String pendingAlias;
    /**
     * True when the last alias request was a reset; onResult(StatusResponse4) uses it to choose
     * between restoring the product name and showing pendingAlias.
     */
    boolean resetRequested;
    /**
     * Tracked by the result callbacks and starts false, so the popup's reset button stays disabled
     * until a set succeeds in this fragment instance.
     */
    boolean aliasSet;

    private Button btnShowHide;
    /**
     * Mirrors the account's "visibility" property: set by updateVisibilityButton, flipped by
     * handleResult, and read by onClick to request the opposite state.
     */
    private boolean accountShown;

    /**
     * The first three strings come straight from the arguments, the rest are built by
     * buildBalanceTexts; productName is also what onResult(AccountAliasResult) restores on a
     * reset.
     */
    private String productName;
    private String isin;
    private String amount;
    private String totalBalanceText;

    private String availableBalanceText;
    private String arrearLabel;
    private String maxUsageDateLabel;
    private String lineAmountLabel;
    private String lineUsedLabel;
    private String arrearValue;
    private String maxUsageDateValue;
    private String lineAmountValue;
    private String lineUsedValue;

    /**
     * Populate all fields in credit line
     */
    private void populateFields() {
        // Needs bindViews, readArguments and buildBalanceTexts to have run first, in the order
        // onCreateView calls them.
        tvProductName.setText( productName );
        tvIsin.setText( isin );
        tvAmount.setText( amount );

        // Both bar values divide the raw amounts by 100 and round, because ProgressBar takes ints.
        // The progress expression reduces to available/100: with total 500000 and available
        // 125000, max is 5000 and progress is round(5000 - (5000 - 1250)) = 1250, so the filled
        // part shows the available share.
        progressBar.setMax( Math.round( totalAmount.getAmount().floatValue() / 100F ) );
        progressBar.setProgress( Math.round( totalAmount.getAmount().floatValue() / 100f
                - (totalAmount.getAmount().floatValue() / 100f - availableAmount.getAmount().floatValue() / 100f) ) );

        tvTotal.setText( totalBalanceText );
        tvAvailable.setText( availableBalanceText );

        tvMaxUsageDate.setText( maxUsageDateLabel );
        tvMaxUsageDateValue.setText( maxUsageDateValue );

        tvArrear.setText( arrearLabel );
        tvArrearValue.setText( arrearValue );

        tvLineAmount.setText( lineAmountLabel );
        tvLineAmountValue.setText( lineAmountValue );

        tvLineUsed.setText( lineUsedLabel );
        tvLineUsedValue.setText( lineUsedValue );

    }

    /**
     * Shows the account dialog for the given ISIN
     *
     * @param iban
     *            specific iban from the account
     */
    private void showPinConfirmation(String iban) {
        // The identifier read from the arguments is passed as the account id, and the dialog is
        // hosted by this fragment's child fragment manager.
        AccountFragment accountFragment = new AccountFragment();
        accountFragment.withAccountId( iban );
        accountFragment.showDialog( getChildFragmentManager() );
    }

    /**
     * Builds the balance and credit line texts.
     */
    private void buildBalanceTexts() {

        // building balances texts
        totalBalanceText = AppUtils.getStringValueByKey( "totalBalance", creditLineAccount.getBalances() ) + " " + AppUtils.formatCents(AppUtils.getLongValueByKey( "totalBalance", creditLineAccount.getBalances() ))
                + " " + AppUtils.getDescriptionByKey( "totalBalance", creditLineAccount.getBalances() );

        // Each balance text joins three lookups on the same key in the account balances, separated
        // by single spaces: the string value, the long value formatted by AppUtils.formatCents,
        // then the description.
        availableBalanceText = AppUtils.getStringValueByKey( "availableBalance", creditLineAccount.getBalances() ) + " " + AppUtils.formatCents(AppUtils.getLongValueByKey( "availableBalance", creditLineAccount.getBalances() ))
                + " " + AppUtils.getDescriptionByKey( "availableBalance", creditLineAccount.getBalances() );

        // building clusters text.
        maxUsageDateLabel = AppUtils.getValueForKey( AppConstants.lastUsageDateKey, creditLineDetails );
        // Each detail row uses one constant key twice: getValueForKey supplies the label and
        // getProductNameOrAlias supplies the value, both read from creditLineDetails.
        maxUsageDateValue = AppUtils.getProductNameOrAlias( AppConstants.lastUsageDateKey, creditLineDetails );

        arrearLabel = AppUtils.getValueForKey( AppConstants.arrearKey, creditLineDetails );
        arrearValue = AppUtils.getProductNameOrAlias( AppConstants.arrearKey, creditLineDetails );

        lineAmountLabel = AppUtils.getValueForKey( AppConstants.dueAmountKey, creditLineDetails );
        lineAmountValue = AppUtils.getProductNameOrAlias( AppConstants.dueAmountKey, creditLineDetails );

        lineUsedLabel = AppUtils.getValueForKey( AppConstants.nextInstallmentAmountKey, creditLineDetails );
        lineUsedValue = AppUtils.getProductNameOrAlias( AppConstants.nextInstallmentAmountKey, creditLineDetails );
    }

    /**
     * Reads the fragment arguments.
     */
    private void readArguments() {
        // Without arguments the fragment asks the activity to go back, and every argument field
        // stays null.
        if( getArguments() != null ) {

            creditLineDetails = getArguments().getParcelableArrayList( AppConstants.creditLinesSelectedKey );

            creditLineAccount = getArguments().getParcelable( AppConstants.creditLinesAccountKey );

            productName = getArguments().getString( AppConstants.accountNameKey );
            // isin holds the value stored under the IBAN key; it is the identifier used for the
            // account dialog and for every alias request.
            isin = getArguments().getString( AppConstants.accountIbanKey );
            amount = getArguments().getString( AppConstants.accountValueKey );

            totalAmount = getArguments().getParcelable( AppConstants.totalBalanceKey );
            availableAmount = getArguments().getParcelable( AppConstants.availableBalanceKey );

        } else {
            requireActivity().onBackPressed();
        }
    }

    /**
     * Manually bind all vews
     */
    private void bindViews(View vews) {

        // Must run before anything touches the views; besides the lookups it wires the show/hide
        // button to this fragment's onClick and the alias row to the alias popup.
        progressBar = vews.findViewById( R.id.progressBarCR );

        // texts
        tvProductName = vews.findViewById( R.id.tvProductName );
        tvIsin = vews.findViewById( R.id.tvISIN );
        tvAmount = vews.findViewById( R.id.tvAmount );

        tvTotal = vews.findViewById( R.id.tvCRTotal );
        tvAvailable = vews.findViewById( R.id.tvAvailableCR );

        tvMaxUsageDate = vews.findViewById( R.id.tvMaxUsageDate );
        tvMaxUsageDateValue = vews.findViewById( R.id.tvMaxUsageDateValue );

        tvArrear = vews.findViewById( R.id.tvArrear );
        tvArrearValue = vews.findViewById( R.id.tvArrearValue );

        tvLineAmount = vews.findViewById( R.id.tvLineAmount );
        tvLineAmountValue = vews.findViewById( R.id.tvLineAmountValue );

        tvLineUsed = vews.findViewById( R.id.tvLineUsed );
        tvLineUsedValue = vews.findViewById( R.id.tvLineUsedValue );

        btnShowHide = vews.findViewById( R.id.btnShowHide );
        btnShowHide.setOnClickListener( this );

        // buttons
        btnTransfer = vews.findViewById( R.id.btnTransferCR );

        aliasLayout = vews.findViewById( R.id.alliasLinear );

        aliasLayout.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buildAliasPopup( getActivity() );
            }
        } );

    }

    // Called when the "account shown" dialog is dismissed
    private void onVisibilityShown(AccountsSummary accountsSummary, DialogInterface dialog) {
        // Runs as the callback of the "account shown" confirmation: redraws the button from the
        // "visibility" property that handleResult already rewrote, then stores the summary in the
        // session.
        updateVisibilityButton();
        RecurringSession.getInstance().setAccountInfo( accountsSummary );
    }

    // Called when the "account hidden" dialog is dismissed
    private void onVisibilityHidden(AccountsSummary accountsSummary, DialogInterface dialog) {
        // Same first two steps as onVisibilityShown, then opens the home screen through
        // AppConstants.openHome and dismisses the confirmation dialog.
        updateVisibilityButton();
        RecurringSession.getInstance().setAccountInfo( accountsSummary );
        AppConstants.openHome( requireActivity() );
        dialog.dismiss();
    }

    /**
     * Starts the alias operation for the given account.
     * 
     * @param accId
     *            account the alias belongs to
     */
    private void showAliasConfirmation(String accId, String aliasName, String action) {
        // Runs the alias operation under the child fragment manager; action is "set" with the
        // typed alias, or "cancel" with an empty alias for a reset.
        AccountOperationFragment aliasFragment = new AccountOperationFragment();
        aliasFragment.setAccountParams( accId, aliasName, action );
        aliasFragment.showDialog( getChildFragmentManager() );
    }

    private void buildAliasPopup(Activity ctx) {

        // Dialog with custom xml design
        final Dialog aliasDialog = new Dialog( ctx, R.style.Custom_Dialog );
        // The dialog window gets the secure treatment before it is shown. Views are looked up
        // after setContentView, because Dialog.findViewById searches the content set there.
        AppUtils.applySecureWindow( aliasDialog.getWindow() );
        aliasDialog.setContentView( R.layout.alias_popup );
        aliasDialog.show();

        ImageView ivCancel = aliasDialog.findViewById( R.id.btnClose );
        final EditText etPopUpAlias = aliasDialog.findViewById( R.id.edAlias );
        TextView tvPopUpSet = aliasDialog.findViewById( R.id.btnConfirm );
        TextView tvPopUpReset = aliasDialog.findViewById( R.id.btnReset );

        etPopUpAlias.addTextChangedListener( new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remove every character that is not a letter, digit or whitespace
                if( !s.toString().matches("^[a-zA-Z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff\u0102\u0103\u00c2\u00e2\u00ce\u00ee\u0218\u0219\u021a\u021b\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u00d3\u00f3\u015a\u015b\u0179\u017a\u017b\u017c\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa\u00dc\u00fc\u00df\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00c0\u00e0\u00c2\u00e2\u00c6\u00e6\u00c7\u00e7\u00c9\u00e9\u00c8\u00e8\u00ca\u00ea\u00cb\u00eb\u00ce\u00ee\u00cf\u00ef\u00d4\u00f4\u0152\u0153\u00d9\u00f9\u00db\u00fb\u0178\u00ff\u00d1\u00f10-9\\s]*$") ) {
                    // When the whole text fails the pattern, every character outside the same
                    // character class is stripped. setText fires afterTextChanged again, but the
                    // cleaned text then matches, so cleaning stops after one pass.
                    etPopUpAlias.setText( s.toString().replaceAll("[^a-zA-Z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff\u0102\u0103\u00c2\u00e2\u00ce\u00ee\u0218\u0219\u021a\u021b\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u00d3\u00f3\u015a\u015b\u0179\u017a\u017b\u017c\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa\u00dc\u00fc\u00df\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00c0\u00e0\u00c2\u00e2\u00c6\u00e6\u00c7\u00e7\u00c9\u00e9\u00c8\u00e8\u00ca\u00ea\u00cb\u00eb\u00ce\u00ee\u00cf\u00ef\u00d4\u00f4\u0152\u0153\u00d9\u00f9\u00db\u00fb\u0178\u00ff\u00d1\u00f10-9\\s]", "") );
                    // Keeps the cursor at the end of the cleaned text.
                    etPopUpAlias.setSelection( etPopUpAlias.getText().length() );
                }
            }
        } );

        tvPopUpSet.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blank or whitespace-only input is ignored and the popup stays open; when input
                // is accepted, the untrimmed text is what gets sent.
                if( !etPopUpAlias.getText().toString().trim().equals("") ) {
                    // Cleared so that a later success is shown as the new alias and not treated as
                    // a reset.
                    resetRequested = false;
                    pendingAlias = etPopUpAlias.getText().toString();
                    showAliasConfirmation( isin, pendingAlias, "set" );
                    aliasDialog.dismiss();
                }
            }
        } );

        tvPopUpReset.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The alias popup is passed along so that confirming the reset can close both
                // dialogs.
                buildResetDialog( aliasDialog, getActivity(), getString( R.string.Information ), getString( R.string.reset_confirmation ) );

            }
        } );

        // Reset is clickable only while aliasSet is true.
        tvPopUpReset.setEnabled( aliasSet );

        ivCancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliasDialog.dismiss();
            }
        } );
    }

    private void buildResetDialog(final Dialog dali, Activity ctx, String title, String message) {

        // Confirmation dialog for an alias reset, shown over the alias popup passed in as dali.
        final Dialog dialogrt = new Dialog( ctx, R.style.Custom_Dialog );
        AppUtils.applySecureWindow( dialogrt.getWindow() );
        dialogrt.setContentView( R.layout.dialog_confirmation_mcash );
        dialogrt.show();

        TextView titleTv = dialogrt.findViewById( R.id.text_title );
        TextView desctv = dialogrt.findViewById( R.id.text_desc );
        TextView confirmTv = dialogrt.findViewById( R.id.btn_confirm );
        TextView cancelTv = dialogrt.findViewById( R.id.btn_cancel );

        titleTv.setText( title );
        desctv.setText( message );

        confirmTv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks the request as a reset before sending it, so the status result restores
                // the product name instead of showing pendingAlias.
                resetRequested = true;
                showAliasConfirmation( isin, "", "cancel" );

                dali.dismiss();
                dialogrt.dismiss();
            }
        } );

        cancelTv.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only the confirmation and leaves the alias popup open.
                dialogrt.dismiss();
            }
        } );
    }

    /**
     * Updates the show/hide button according to the visibility attribute of the account.
     */
    private void updateVisibilityButton() {
        ArrayList<KeyValuePair2> list = creditLineAccount.getAdditionalProperties();
        // Any value other than "SHOWN", including "HIDDEN", is treated as hidden; the button then
        // offers the opposite action.
        if( AppUtils.getProductNameOrAlias( "visibility", list ).equals( "SHOWN" ) ) {
            btnShowHide.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.round_icon_hide, 0, 0 );
            btnShowHide.setText( R.string.settings_accounts_balances_hide );
            accountShown = true;
        } else {
            btnShowHide.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.round_icon_show, 0, 0 );
            btnShowHide.setText( R.string.settings_accounts_balances_show );
            accountShown = false;
        }
    }

    @Override
    public boolean handleError(ClientException ex) {
        // Shows nothing and returns false, as onError does.
        return false;
    }

    @Override
    public void onResult(StatusResponse4 result) {

        ((ActivityHome)getActivity()).refreshAccountsCards( 1000L );

        // Cards are refreshed first, whatever the code. On "1" the title depends on
        // resetRequested: a reset restores the "nameOfProduct" property, a set shows pendingAlias.
        // "-1" shows an error, and any other code shows nothing.
        if( result.getCode().equals( "1" ) ) {
            if( resetRequested ) {
                tvProductName.setText( AppUtils.getValueByKey( "nameOfProduct", creditLineAccount.getAdditionalProperties() ) );
                aliasSet = false;
            } else {
                tvProductName.setText( pendingAlias );
                aliasSet = true;
            }

            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString( R.string.info ), requireActivity().getResources().getString( R.string.name_updated ),
                    DialogInterface::dismiss );

        } else if( result.getCode().equals( "-1" ) ) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString( R.string.info ),
                    requireActivity().getResources().getString( R.string.error_occurred ), DialogInterface::dismiss );
        }
    }

    @Override
    public void handleResult(StatusResponse4 result) {

        // On "1" the session's account list is scanned for this account's id. For a match,
        // accountShown is flipped and the "visibility" pair in creditLineAccount is rewritten
        // before the confirmation appears, so the dismissal callbacks see the new value. Any other
        // code reports that hiding or showing was not possible.
        if( result.getCode().equals( "1" ) ) {
            AccountsSummary aSum = RecurringSession.getInstance().getAccountsSummary();

            for( Account account : (ArrayList<Account>)aSum.getAccounts() ) {
                if( creditLineAccount.getAccountId().equals( account.getAccountId() ) ) {

                    // Visibility change
                    accountShown = !accountShown;

                    // Update the visibility attribute
                    for( KeyValuePair2 pair : (ArrayList<KeyValuePair2>)creditLineAccount.getAdditionalProperties() ) {
                        if( pair.getKey().equals( "visibility" ) ) {
                            if( accountShown ) {
                                pair.setValue( "SHOWN" );
                                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString( R.string.common_alert_info_title ),
                                        requireActivity().getResources().getString( R.string.account_shown ), dialog -> CreditLineOverviewFragment.this.onVisibilityShown( aSum, dialog ));

                            } else {
                                pair.setValue( "HIDDEN" );
                                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString( R.string.common_alert_info_title ),
                                        requireActivity().getResources().getString( R.string.account_hidden ), dialog -> CreditLineOverviewFragment.this.onVisibilityHidden( aSum, dialog ));

                            }
                        }
                    }
                }
            }
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString( R.string.common_alert_info_title ),
                    requireActivity().getResources().getString( R.string.account_hide_show_not_possible ), DialogInterface::dismiss );
        }
    }

    @Override
    public boolean handleAccountVisibilityError(ClientException exception) {
        // Unlike handleError and onError, this reports the failure to the user and returns true.
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString( R.string.common_alert_error_title ),
                requireActivity().getResources().getString( R.string.account_hide_show_not_possible ), DialogInterface::dismiss );
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Pops the activity's fragment back stack itself, then returns false.
        requireActivity().getSupportFragmentManager().popBackStack();
        return false;
    }

    @Override
    public void onClick(View view) {
        if( view.getId() == btnShowHide.getId() ) {

            // This fragment serves as both result and error handler for the task. It requests the
            // state opposite to accountShown, for example "HIDDEN" while the account is shown.
            DataTask task = DataTask.createTask( CreditLineOverviewFragment.this, CreditLineOverviewFragment.this );
            task.setAccountVisibility( creditLineAccount.getAccountId(), accountShown ? "HIDDEN" : "SHOWN" );
            task.showDialog( getChildFragmentManager() );
        }
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host must be a BaseSlidingMenuActivity, or this cast fails.
        AppUtils.setupActionBar( (BaseSlidingMenuActivity)requireActivity(), getString( R.string.credit_line_details_title ), true );

        android.view.View view = inflater.inflate( R.layout.credit_lines_details_fragment, container, false );

        // Views must be bound before populateFields, and the arguments read before
        // buildBalanceTexts uses them.
        bindViews( view );
        readArguments();
        buildBalanceTexts();
        populateFields();

        btnTransfer.setOnClickListener( view1 -> {
            // Looks up the sliding menu fragment in the host activity and has it switch to the
            // payment screen; requireNonNull throws if that fragment is missing.
            HomeMenuFragment menuFragment = (HomeMenuFragment)((AppCompatActivity)view1.getContext()).getSupportFragmentManager()
                                   .findFragmentById(R.id.container_frame_slidemenu);
            Objects.requireNonNull(menuFragment).selectClass(PaymentFragment.class);
        } );

        updateVisibilityButton();

        // The account dialog opens each time this view is created.
        showPinConfirmation( isin );

        return view;
    }

    @Override
    public boolean onError(ClientException exception) {
        return false;
    }

    /**
     * Result for alias name change
     */
    @Override
    public void onResult(AccountAliasResult result) {
        // Code "1" shows the alias returned in the result, and "2" restores productName from the
        // arguments; other codes leave the title and aliasSet unchanged.
        if( result.getResult().getCode().equals( "1" ) ) { // alias name set
            tvProductName.setText( result.getAccountAlias() );
            aliasSet = true;
        } else if( result.getResult().getCode().equals( "2" ) ) { // alias name reset
            tvProductName.setText( productName );
            aliasSet = false;
        }
    }
}
