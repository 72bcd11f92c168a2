/*
 * Lets the user pick a loaded product as the source account, accept the terms and open a new
 * account after a PIN check. onViewReady starts DefaultLoaderFragment2. The ProductsData that
 * arrives in onResult fills accounts and the picker labels, and onProductsError falls back to an
 * empty list. Confirm checks the selection and the terms, then calls restoreState on the PIN
 * controller, and onPinSuccess sends the chosen product id through ProductDetailsFragment.
 * Dismissing the returned message starts LoginFragment. Account data arriving in
 * onResult(UserData) or onResult(AccountsSummary) is saved in RecurringSession, and the home
 * activity opens.
 */
package hr.telleza.android.service_parametrization.open_new_account;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.ActionBarFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.UserData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Party;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ProductsData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.LoginFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DefaultLoaderFragment2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DialogResultFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ProductDetailsFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class OpenNewAccountFragment extends ActionBarFragment implements View.OnClickListener,
        ProductDetailsFragment.ResultHandler, ProductDetailsFragment.ErrorHandler,
        EnterPinCallback, DialogResultFragment.DialogResultHandler, DialogResultFragment.DialogErrorHandler,
        DefaultLoaderFragment2.ResultHandler, DefaultLoaderFragment2.ErrorHandler,
        LoginFragment.ResultHandler, LoginFragment.ErrorHandler,
        StringListAdapter.OnItemClickListener, BackPressHandler {
    private TextView sourceAccountText;
    private SwitchCompat newAccountSwitch;
    private ImageView sourceImage;
    /**
     * Set to 1 when the source picker opens. onItemClick records a choice only while it is 1.
     */
    private int accountPickMode = 0;
    private Button confirmButton, cancelButton;
    /**
     * Picker labels: index 0 is the placeholder prompt, and index i names accounts.get(i - 1).
     */
    private ArrayList<String> accountLabels;
    private EnterPinController pinHelper;
    private FontTextView termsLink;
    private ArrayList<Party> accounts;
    /**
     * An index into accountLabels, not into accounts, and 0 means the placeholder, so nothing is
     * picked. Example: with labels [prompt, A, B], picking B stores 2, and onPinSuccess then uses
     * accounts.get(1).
     */
    private int selectedAccountIndex = 0;
    private FragmentManager fragmentManager;

    /**
     * Any positive index passes. Otherwise the message depends on the labels. Fewer than two
     * labels means only the placeholder is there, so no accounts were loaded and the no-accounts
     * message appears. Otherwise the user is asked to fill all fields.
     */
    private boolean hasSelectedAccount() {
        if (selectedAccountIndex > 0) {
            return true;
        }
        if (accountLabels.size() < 2) {
            AppConstants.showConfirmationActivity(getActivity(), getResources().getString(R.string.common_alert_info_title),
                    getString(R.string.open_new_account_no_accounts_message),
                    DialogInterface::dismiss);
        } else {
            AppConstants.showConfirmationActivity(getActivity(), getResources().getString(R.string.common_alert_info_title),
                    getString(R.string.common_alert_please_fill_all_fields),
                    DialogInterface::dismiss);
        }
        return false;
    }

    /**
     * Runs whenever the product-details message is dismissed, whatever that message said, and goes
     * on to LoginFragment.
     */
    private void onErrorDismissed(DialogInterface dialog) {
        showProcessingDialog();
    }

    private void showOpenAccountDialog(String id) {
        ProductDetailsFragment productDetailsFragment = new ProductDetailsFragment();
        productDetailsFragment
            .withProductId(id);
        productDetailsFragment.execute(getChildFragmentManager());
    }

    private boolean isTermsAccepted() {
        if (newAccountSwitch.isChecked()) {
            return true;
        }
        AppConstants.showConfirmationActivity(getActivity(), getResources().getString(R.string.common_alert_info_title),
                getString(R.string.deposit_accept_terms),
                DialogInterface::dismiss);
        return false;
    }

    /**
     * && short-circuits, so when no account is picked only the selection dialog appears and the
     * terms are not checked.
     */
    private boolean canSubmit() {
        return hasSelectedAccount() && isTermsAccepted();
    }

    private void showProcessingDialog() {
        AppConstants.requestLocation(getActivity());

        final LoginFragment loaderFragment = new LoginFragment();
        loaderFragment.configure();
        loaderFragment.setCancelable(false);
        loaderFragment.execute(getChildFragmentManager());
    }

    /**
     * Only a valid form reaches the PIN controller. The product request itself is sent later, from
     * onPinSuccess.
     */
    private void submitIfValid() {
        if (canSubmit()) {
            pinHelper.restoreState(null);
        }
    }

    private void saveAccountAndExit(AccountsSummary result) {
        RecurringSession.getInstance().setAccountInfo(result);
        returnToHome();
    }

    private void showAccountLoader() {
        new DefaultLoaderFragment2().execute(getChildFragmentManager());
    }

    /**
     * Finishing the host activity after starting home takes this screen out of the task, so Back
     * does not return to it.
     */
    private void returnToHome() {
        startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        requireActivity().finish();
    }

    private void initViews(View view) {
        fragmentManager = requireActivity().getSupportFragmentManager();
        pinHelper = new EnterPinController((AppCompatActivity) getActivity(), this);
        newAccountSwitch = view.findViewById(R.id.swNewAccount);
        sourceAccountText = view.findViewById(R.id.tvSourceAccount);
        sourceImage = view.findViewById(R.id.imgSource);

        initTermsLink(view);

        confirmButton = view.findViewById(R.id.btnNewAcConfirm);
        confirmButton.setOnClickListener(this);

        cancelButton = view.findViewById(R.id.btnNewAcCancel);
        cancelButton.setOnClickListener(this);

        sourceAccountText.setOnClickListener(this);
        sourceImage.setOnClickListener(this);
    }

    /**
     * Copies the labels through an array into a new list. The order stays the same with the
     * placeholder first, and the new list replaces any earlier accountLabels.
     */
    private void buildAccountSpinnerList() {
        ArrayList<String> accounts = buildAccountLabels();
        String[] objs = new String[accounts.size()];
        for (int i = 0; i < accounts.size(); i++) {
            objs[i] = accounts.get(i);
        }
        accountLabels = new ArrayList<>(Arrays.asList(objs));
    }

    /**
     * Needs accounts to be non-null; both callers set it just before.
     */
    private ArrayList<String> buildAccountLabels() {
        final ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.initial_add_to_spinner));
        for (Party party : accounts) {
            items.add(party.getName());
        }
        return items;
    }

    private void initTermsLink(View view) {
        termsLink = view.findViewById(R.id.tvTermsLink);
        termsLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onProductDetailsResult(StatusResponse4 statusResponse) {
        // Clears the logout flag, then shows the server message only when it is non-empty, and
        // dismissing that message leads to onErrorDismissed. With a null or empty message no
        // dialog opens and the flow stops here.
        pinHelper.setLogoutOnDismiss(false);
        if (statusResponse.getMsg() != null && !statusResponse.getMsg().isEmpty()) {
            AppConstants.showConfirmationActivity(getActivity(),
                    getResources().getString(R.string.common_alert_info_title),
                    statusResponse.getMsg(),
                    this::onErrorDismissed);
        }
    }

    @Override
    public void onResult(UserData userData) {
        saveAccountAndExit(userData.getAccounts());
    }

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return new ActionBarConfiguration();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_open_new_account;
    }

    @Override
    protected void onViewReady(View view) {
        initViews(view);
        showAccountLoader();
        AppUtils.setupToolbar((BaseSlidingMenuActivity)requireActivity(),
                getString(R.string.product_and_services_open_new_account), false, requireActivity());
    }

    @Override
    public boolean onProductsError(final ClientException error) {
        // The empty list still produces labels holding just the placeholder. A later Confirm then
        // shows the no-accounts message instead of failing on a null list.
        accounts = new ArrayList<>();
        buildAccountSpinnerList();
        return false;
    }

    @Override
    public boolean onProductDetailsError(ClientException error) {
        // Codes 100000002 and 9 set the PIN controller to log out on dismiss and restore its
        // state. Code 100000007 saves the message as the blocked-service reason, then logs out and
        // restarts. Every path then also shows the error message and returns false.
        if (error.getErrorCode() == 100000002 || error.getErrorCode() == 9) {
            pinHelper.setLogoutOnDismiss(true);
            pinHelper.restoreState(null);
        } else if (error.getErrorCode() == 100000007) {
            SessionPreferences prefs = new SessionPreferences(getContext());
            prefs.setServiceWasBlocked(error.getMessage());
            pinHelper.logoutAndRestart();
        }
        AppConstants.showConfirmationActivity(getActivity(), getResources().getString(R.string.common_alert_info_title),
                error.getMessage(),
                DialogInterface::dismiss);
        return false;
    }

    @Override
    public void onPinSuccess() {
        // On the path from submitIfValid, hasSelectedAccount has made sure selectedAccountIndex is
        // at least 1. Subtracting 1 skips the placeholder label.
        Party account = accounts.get(selectedAccountIndex - 1);
        showOpenAccountDialog(String.valueOf(account.getId()));
    }

    @Override
    public boolean shouldHandleError(ClientException error) {
        // Goes home and returns true for any error passed here.
        returnToHome();
        return true;
    }

    @Override
    public void onResult(AccountsSummary accountsSummary) {
        RecurringSession.getInstance().setAccountInfo(accountsSummary);
        returnToHome();
    }

    @Override
    public boolean onBackPressed() {
        fragmentManager.popBackStack();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNewAcConfirm:
                submitIfValid();
                break;
            case R.id.btnNewAcCancel:
                returnToHome();
                break;
            default:
                // The source text and image have no case of their own. The default branch matches
                // them by id and opens the list picker with this fragment as its listener.
                if (v.getId() == sourceAccountText.getId() || v.getId() == sourceImage.getId()) {
                    accountPickMode = 1;
                    ListDialogs.showSpinnerList(requireActivity(), "", accountPickMode, accountLabels, this);
                }
                break;
        }
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onItemClick(int index, String item) {
        if (accountPickMode == 1) {
            selectedAccountIndex = index;
            sourceAccountText.setText(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the logout flag that onProductDetailsError may have set. pinHelper is null until
        // onViewReady has run.
        if (pinHelper != null) {
            pinHelper.setLogoutOnDismiss(false);
        }
    }

    @Override
    public void onResult(ProductsData productsData) {
        // A non-empty product list is kept. A null or empty one shows the no-accounts message and
        // uses an empty list instead. The labels are rebuilt in both cases, so accountLabels
        // exists once the products load.
        if (productsData != null && productsData.getProducts() != null && !productsData.getProducts().isEmpty()) {
            accounts = productsData.getProducts();
        } else {
            AppConstants.showConfirmationActivity(getActivity(), getResources().getString(R.string.common_alert_info_title),
                    getString(R.string.open_new_account_no_accounts_message),
                    DialogInterface::dismiss);
            accounts = new ArrayList<>();
        }
        buildAccountSpinnerList();
    }

    @Override
    public boolean handleLoginError(ClientException error) {
        // Returns false and does nothing else.
        return false;
    }
}
