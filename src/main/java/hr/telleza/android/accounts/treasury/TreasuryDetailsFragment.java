/*
 * Shows one treasury account's details and lets the user rename it with an alias or switch whether
 * it is shown. onCreateView reads the account, its detail properties and its name, ISIN and value
 * from the fragment arguments, then fills the label/value views. It sets the show/hide button from
 * the account's visibility property and starts loading the current alias. Each network call is an
 * executor run in the child fragment manager, and the answers come back to this fragment's
 * callbacks. onAliasResult applies a loaded alias, onResult reacts to setting or clearing an
 * alias, and handleResult reacts to a visibility change. The fields aliasCancelled, hasAlias,
 * newAlias and accountShown carry state from the dialogs and button to those callbacks.
 */
package hr.telleza.android.accounts.treasury;

import hr.telleza.android.utils.AppUtils;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountAliasResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AliasExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AliasLoadExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.VisibilityExecutor;

import java.util.ArrayList;

public class TreasuryDetailsFragment extends Fragment implements AliasExecutor.ResultListener, AliasExecutor.ErrorListener, AliasLoadExecutor.ErrorListener, AliasLoadExecutor.ResultListener, View.OnClickListener, VisibilityExecutor.ResultListener, VisibilityExecutor.ErrorListener, BackPressHandler {

    private FontTextView productNameView;
    private FontTextView isinView;
    private FontTextView amountView;
    private FontTextView maturityDateView;
    private FontTextView maturityDateValueView;
    private FontTextView issueDateView;
    private FontTextView issueDateValueView;
    private FontTextView bondCountView;
    private FontTextView bondCountValueView;
    private FontTextView nominalValueView;
    private FontTextView nominalValueValueView;
    private FontTextView totalValueView;
    private FontTextView totalValueValueView;
    private RelativeLayout aliasLayout;
    private String accountName;
    private String accountIban;
    private String accountValue;
    private String maturityDateLabel;
    private String issueDateLabel;
    private String bondCountLabel;
    private String nominalValueLabel;
    private String totalValueLabel;
    private String maturityDate;
    private String issueDate;
    private String bondCount;
    private String nominalValue;
    private String totalValue;

    /**
     * Set just before an alias request goes out: true for the reset request, false for a new
     * alias, so onResult knows which name to show on success.
     */
    boolean aliasCancelled;
    /**
     * Whether the account has an alias as last reported by a callback; the alias popup enables its
     * reset button only when this is true.
     */
    boolean hasAlias;
    /**
     * The alias text sent with the latest set request, shown by onResult when that request
     * succeeds.
     */
    String newAlias;
    /**
     * Mirrors the visibility property: set by updateShowHideButton, flipped in handleResult, and
     * read by onClick to request the opposite state.
     */
    private boolean accountShown;
    private Button showHideButton;

    private Account account;


    /**
     * Property list from the arguments; readDetails and the alias reset look up labels and values
     * in it by key.
     */
    private ArrayList accountDetails;

    /**
     * Copies the strings prepared by readArguments and readDetails into the views, so it must run
     * after both and after bindViews.
     */
    private void showDetails() {
        productNameView.setText(accountName);
        isinView.setText(accountIban);
        amountView.setText(accountValue);

        maturityDateView.setText(maturityDateLabel);
        maturityDateValueView.setText(maturityDate);
        issueDateView.setText(issueDateLabel);
        issueDateValueView.setText(issueDate);
        bondCountView.setText(bondCountLabel);
        bondCountValueView.setText(bondCount);
        nominalValueView.setText(nominalValueLabel);
        nominalValueValueView.setText(nominalValue);
        totalValueView.setText(totalValueLabel);
        totalValueValueView.setText(totalValue);


    }


    /**
     * Starts loading the alias stored for the given IBAN; if one exists, onAliasResult replaces
     * the product name with it.
     */
    private void showConfirmation(String account) {
        AliasLoadExecutor executor = new AliasLoadExecutor();
        executor.setIban(account);
        executor.execute(getChildFragmentManager());
    }


    /**
     * Each detail is a label and a value looked up with the same key, so the label text comes from
     * the account data, not from string resources.
     */
    private void readDetails() {
        maturityDateLabel = AppUtils.getPropertyLabel(AppConstants.maturityDateKey, accountDetails);
        maturityDate = AppUtils.getPropertyValue(AppConstants.maturityDateKey, accountDetails);

        issueDateLabel = AppUtils.getPropertyLabel(AppConstants.issueDateKey, accountDetails);
        issueDate = AppUtils.getPropertyValue(AppConstants.issueDateKey, accountDetails);

        bondCountLabel = AppUtils.getPropertyLabel(AppConstants.noTbondsKey, accountDetails);
        bondCount = AppUtils.getPropertyValue(AppConstants.noTbondsKey, accountDetails);

        nominalValueLabel = AppUtils.getPropertyLabel(AppConstants.nominalValueKey, accountDetails);
        nominalValue = AppUtils.getPropertyValue(AppConstants.nominalValueKey, accountDetails);

        totalValueLabel = AppUtils.getPropertyLabel(AppConstants.totalValueKey, accountDetails);
        totalValue = AppUtils.getPropertyValue(AppConstants.totalValueKey, accountDetails);

        totalValueLabel = AppUtils.getPropertyLabel(AppConstants.totalValueKey, accountDetails);
        totalValue = AppUtils.getPropertyValue(AppConstants.totalValueKey, accountDetails);
    }


    private void readArguments() {
        // Without arguments nothing is read and the activity's back handling is triggered instead.
        if (getArguments() != null) {
            accountDetails = getArguments().getParcelableArrayList(AppConstants.treasurySelectedKey);

            accountName = getArguments().getString("AccountName");
            accountIban = getArguments().getString("AccountIBAN");
            accountValue = getArguments().getString("AccountValue");
            account =  getArguments().getParcelable(AppConstants.treasuryAccountKey);

        } else {
            requireActivity().onBackPressed();
        }
    }


    private void bindViews(View v) {

        aliasLayout = v.findViewById(R.id.alliasLinear);
        productNameView = v.findViewById(R.id.tvProductName);
        isinView = v.findViewById(R.id.tvISIN);
        amountView = v.findViewById(R.id.tvAmount);
        maturityDateView = v.findViewById(R.id.tvMaturityDate);
        maturityDateValueView = v.findViewById(R.id.tvMaturityDateValue);
        issueDateView = v.findViewById(R.id.tvIssueDate);
        issueDateValueView = v.findViewById(R.id.tvIssueDateValue);
        bondCountView = v.findViewById(R.id.tvNoTbonds);
        bondCountValueView = v.findViewById(R.id.tvNoTbondsValue);
        nominalValueView = v.findViewById(R.id.tvNominalValue);
        nominalValueValueView = v.findViewById(R.id.tvNominalValueValue);
        totalValueView = v.findViewById(R.id.tvTotalValue);
        totalValueValueView = v.findViewById(R.id.tvTotalValueValue);
        showHideButton = v.findViewById(R.id.btnShowHide);
        // The button's clicks go to this fragment's onClick, which checks the view id before
        // acting.
        showHideButton.setOnClickListener(this);
        aliasLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAliasPopup(getActivity());
            }
        });

    }

    @Override
    public boolean handleError(ClientException a1) {
        return false;
    }

    @Override
    public void onResult(StatusResponse4 response) {
        ((ActivityHome) getActivity()).refreshAccountsCards(1000);
        // Code "1" shows the new name, "-1" a generic error, and any other code shows nothing and
        // leaves hasAlias as it was.
        if(response.getCode().equals("1")){
            if(aliasCancelled){
                // After a reset the name falls back to the productType property text, not to the
                // AccountName argument.
                productNameView.setText(AppUtils.getPropertyText("productType", accountDetails));
                hasAlias=false;
            }
            else{
                productNameView.setText(newAlias);
                hasAlias=true;
            }
            AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.name_updated), DialogInterface::dismiss);
        } else if (response.getCode().equals("-1")) {
            AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.error_occurred), DialogInterface::dismiss);
        }
    }

    @Override
    public void handleResult(StatusResponse4 response) {
        // Example: accountShown is true, so HIDDEN was requested; on code "1" the flag becomes
        // false, the fragment's account gets visibility HIDDEN, and closing the alert refreshes
        // the lists and dismisses it.
        if(response.getCode().equals("1")) {
            AccountsSummary accountData = RecurringSession.getInstance().getAccountsData();
            for (Account accountDTO : (ArrayList<Account>) accountData.getAccounts()) {
                if (account.getAccountId().equals(accountDTO.getAccountId())) {
                    // XOR with true flips the flag; this happens once for each account in the
                    // summary with the same id.
                    accountShown^=true;
                    for (KeyValuePair2 property : (ArrayList<KeyValuePair2>) account.getAdditionalProperties()) {
                        if (property.getKey().equals("visibility")) {
                            if(accountShown) {
                                property.setValue("SHOWN");
                                AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                        requireActivity().getResources().getString(R.string.account_shown),
                                        dialog -> {
                                            // Closing the "shown" alert refreshes the button and
                                            // stores the summary back in the session; the hidden
                                            // branch below also refreshes the account lists and
                                            // dismisses the alert.
                                            applyAccountVisibility(accountData, dialog);
                                        });
                            } else {
                                property.setValue("HIDDEN");
                                AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                        requireActivity().getResources().getString(R.string.account_hidden),
                                        dialog -> {
                                            applyAccountVisibilityAndClose(accountData, dialog);
                                        });
                            }
                        }
                    }
                }
            }
        }
        else {
           // Any code other than "1" leaves the flag and the property untouched and only reports
           // that the change was not possible.
           AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
            requireActivity().getResources().getString(R.string.account_hide_show_not_possible), DialogInterface::dismiss);
        }
    }


    private void updateShowHideButton(){

        // The button offers the opposite action: a SHOWN account gets the hide icon and text, any
        // other value the show ones. accountShown is reset from the property here, so after each
        // call it matches the property.
        if (AppUtils.getPropertyValue("visibility", account.getAdditionalProperties()).equals("SHOWN")) {
            showHideButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.round_icon_hide, 0, 0);
            showHideButton.setText(R.string.settings_accounts_balances_hide);
            accountShown = true;
        }
        else{
            showHideButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.round_icon_show, 0, 0);
            showHideButton.setText(R.string.settings_accounts_balances_show);
            accountShown = false;
        }
    }

    @Override
    public boolean onError(ClientException a1) {
        return false;
    }

    @Override
    public boolean onRequestError(ClientException a1) {
        // Shows the exception message in an error alert and returns true.
        AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), a1.getMessage(), DialogInterface::dismiss);
        return true;
    }

    @Override
    public void onAliasResult(AccountAliasResult response) {
        // "1" means an alias exists and is shown; "2" falls back to the AccountName argument; any
        // other code leaves the name and hasAlias unchanged.
        if (response.getResult().getCode().equals("1")) {
            productNameView.setText(response.getAccountAlias());
            hasAlias = true;
        } else if (response.getResult().getCode().equals("2")) {
            productNameView.setText(accountName);
            hasAlias = false;
        }
    }

    private void applyAccountVisibility(AccountsSummary accountData, DialogInterface dialog) {
        // Rebuilds the button from the property that handleResult just rewrote, then stores the
        // summary in the session.
        updateShowHideButton();
        RecurringSession.getInstance().setAccountsData(accountData);
    }


    private void applyAccountVisibilityAndClose(AccountsSummary accountData, DialogInterface dialog) {
        updateShowHideButton();
        RecurringSession.getInstance().setAccountsData(accountData);
        // Beyond what applyAccountVisibility does, this refreshes the account lists and closes the
        // alert.
        AppConstants.refreshAccounts(requireActivity());
        dialog.dismiss();
    }
    @Override
    public boolean onBackPressed() {
        // Pops the top entry of the activity's back stack and returns false.
        requireActivity().getSupportFragmentManager().popBackStack();
        return false;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btnShowHide){
        // Executed in the child manager, so this fragment (the parent) gets the result and the error.
        VisibilityExecutor visibilityRequest = new VisibilityExecutor();
        visibilityRequest.setVisibility(this.account.getAccountId(),(accountShown?"HIDDEN":"SHOWN"));
        visibilityRequest.execute(getChildFragmentManager());
        }
    }


    private void showAliasRequest(String account, String alias, String action){
        // The action is "set" with the typed alias, or "cancel" with an empty alias from the reset
        // confirmation.
        AliasExecutor m = new AliasExecutor();
        m.setAliasParams(account, alias, action);
        m.execute(getChildFragmentManager());
    }

    private void showAliasPopup(Activity activity) {
        // The popup is built anew on each tap, so the reset button's enabled state reflects
        // hasAlias at the moment of opening.
        final Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        AppUtils.setupDialogWindow(dialog.getWindow());
        dialog.setContentView(R.layout.alias_popup);
        dialog.show();
        ImageView exitButton = dialog.findViewById(R.id.btnClose);
        final EditText inputAlias = dialog.findViewById(R.id.edAlias);
        TextView confirmButton = dialog.findViewById(R.id.btnConfirm);
        TextView resetButton = dialog.findViewById(R.id.btnReset);


        inputAlias.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The allowed set is ASCII letters, digits, whitespace and the escaped characters
                // listed; the star means an empty field also matches.
                String regex = "^[a-zA-Z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff\u0102\u0103\u00c2\u00e2\u00ce\u00ee\u0218\u0219\u021a\u021b\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u00d3\u00f3\u015a\u015b\u0179\u017a\u017b\u017c\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa\u00dc\u00fc\u00df\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00c0\u00e0\u00c2\u00e2\u00c6\u00e6\u00c7\u00e7\u00c9\u00e9\u00c8\u00e8\u00ca\u00ea\u00cb\u00eb\u00ce\u00ee\u00cf\u00ef\u00d4\u00f4\u0152\u0153\u00d9\u00f9\u00db\u00fb\u0178\u00ff\u00d1\u00f10-9\\s]*$";

                if (!s.toString().matches(regex)) {
                    // setText fires afterTextChanged again, but the cleaned text then matches, so
                    // the second pass stops. Moving the selection to the end puts the cursor after
                    // the text that was set.
                    inputAlias.setText(s.toString().replaceAll("[^a-zA-Z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff\u0102\u0103\u00c2\u00e2\u00ce\u00ee\u0218\u0219\u021a\u021b\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u00d3\u00f3\u015a\u015b\u0179\u017a\u017b\u017c\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa\u00dc\u00fc\u00df\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00c0\u00e0\u00c2\u00e2\u00c6\u00e6\u00c7\u00e7\u00c9\u00e9\u00c8\u00e8\u00ca\u00ea\u00cb\u00eb\u00ce\u00ee\u00cf\u00ef\u00d4\u00f4\u0152\u0153\u00d9\u00f9\u00db\u00fb\u0178\u00ff\u00d1\u00f10-9\\s]", ""));
                    inputAlias.setSelection(inputAlias.getText().length());
                }
            }

        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blank or whitespace-only input does nothing and keeps the popup open; other
                // input is sent untrimmed, with its spaces.
                if(!(inputAlias.getText().toString().trim()).equals("")){
                    aliasCancelled = false;
                    newAlias = inputAlias.getText().toString();
                    showAliasRequest(accountIban, newAlias, "set");
                    dialog.dismiss();}
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset needs a second confirmation; the popup stays open until that is confirmed.
                showConfirmDialog(dialog, getActivity(),  getString(R.string.Information), getString(R.string.reset_confirmation));
            }
        });


        // Reset stays disabled unless the last alias answer reported an alias.
        resetButton.setEnabled(hasAlias);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }

        });


    }

    /**
     * Confirm marks aliasCancelled so that onResult shows the product type, sends the cancel
     * request, and closes both the alias popup (_dialog) and this dialog; Cancel closes only this
     * dialog.
     */
    private void showConfirmDialog(final Dialog _dialog, Activity activity, String yourTitle, String yourDescription){
        final Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        AppUtils.setupDialogWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();

        TextView tvTitle = dialog.findViewById(R.id.text_title);
        TextView tvDescription = dialog.findViewById(R.id.text_desc);
        TextView btnConfirm = dialog.findViewById(R.id.btn_confirm);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        tvTitle.setText(yourTitle);
        tvDescription.setText(yourDescription);


        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aliasCancelled = true;
                showAliasRequest(accountIban, "", "cancel");
                _dialog.dismiss();
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The cast requires the host activity to be a BaseSlidingMenuActivity.
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.title_account_list_treasury), false, requireActivity());

        View v = inflater.inflate(R.layout.treasury_details_fragment, container, false);
        // Order matters: views are bound before they are written, arguments are read before
        // details because readDetails uses accountDetails, and updateShowHideButton needs the
        // account from the arguments. The alias load runs last and may later replace the product
        // name.
        bindViews(v);
        readArguments();
        readDetails();
        showDetails();
        updateShowHideButton();
        showConfirmation(accountIban);
        return v;
    }

}
