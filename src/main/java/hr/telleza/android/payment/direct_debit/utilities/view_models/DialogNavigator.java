/*
 * Opens dialogs from the client library. Each method creates a new dialog instance, passes the
 * given values through that dialog's configuration call, and shows it with the supplied
 * FragmentManager. The class keeps no fields, so calls do not depend on each other and can come in
 * any order. Every call shows a fresh dialog instead of reusing an earlier one.
 */
package hr.telleza.android.payment.direct_debit.utilities.view_models;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountFilter;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Mandate;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionSearchFilter;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AuthTokenQueryFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AuthTokenQueryFragment2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CancelSubscriptionExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.LoginFragment2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.OtpPaymentExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.RegisterBillPresentmentFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TemplateFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ValidateSubscriptionDialog;

import java.util.ArrayList;

public class DialogNavigator extends ViewModel {

    /**
     * Only username, password, accountId and transactionId are forwarded; request is not passed
     * on, and the fifth argument is always an empty string.
     */
    public void showPaymentDialog(String username, String password, String accountId, String transactionId, String request, FragmentManager f) {
        CancelSubscriptionExecutor cancelSubscriptionExecutor = new CancelSubscriptionExecutor();
        cancelSubscriptionExecutor.setArguments(username, password, accountId, transactionId, "");
        cancelSubscriptionExecutor.showDialog(f);
    }

    public void showStatusDialog(String username, Mandate data, FragmentManager f) {
        ValidateSubscriptionDialog validateSubscriptionDialog = new ValidateSubscriptionDialog();
        // The username and the mandate are handed over together in one call before the dialog is
        // shown.
        validateSubscriptionDialog.withAuthTokenAndCommand(username, data);
        validateSubscriptionDialog.showDialog(f);
    }

    public void showMessageDialog(String message, String messageType, FragmentManager f) {
        LoginFragment2 messageDialog = new LoginFragment2();
        messageDialog.configure(message, messageType);
        // setCancelable(false) stops a back press or an outside touch from dismissing this dialog.
        messageDialog.setCancelable(false);
        messageDialog.showDialog(f);
    }

    public void showListDialog(String username, String request, ArrayList mandates, FragmentManager f) {
        TemplateFragment templateFragment = new TemplateFragment();
        // The mandate list is passed by reference along with the username and the request.
        templateFragment.withParams(username, request, mandates);
        templateFragment.showDialog(f);
    }

    public void showConfirmDialog(String username, AccountFilter data, FragmentManager f) {
        AuthTokenQueryFragment authTokenQueryFragment = new AuthTokenQueryFragment();
        // This sets the direct debit flag on the caller's own filter object before it is passed
        // on, so the caller sees the change too.
        data.setDirectDebit(true);
        authTokenQueryFragment.withParams(username, data);
        // Like the message dialog, this one cannot be dismissed with back or an outside touch.
        authTokenQueryFragment.setCancelable(false);
        authTokenQueryFragment.showDialog(f);
    }

    public void showInfoDialog(String username, TransactionSearchFilter transactionSearchFilter, FragmentManager f) {
        AuthTokenQueryFragment2 authTokenQueryFragment = new AuthTokenQueryFragment2();
        authTokenQueryFragment.withParams(username, transactionSearchFilter);
        // Also not cancelable, like the confirm dialog.
        authTokenQueryFragment.setCancelable(false);
        authTokenQueryFragment.showDialog(f);
    }

    public void showAmountDialog(String message, String messageType, String message2, String messageType2, Double amount, FragmentManager f) {
        OtpPaymentExecutor otpPaymentExecutor = new OtpPaymentExecutor();
        // All five values, including the boxed amount, are handed over in one call.
        otpPaymentExecutor.withParams(message, messageType, message2, messageType2, amount);
        otpPaymentExecutor.showDialog(f);
    }

    public void showDetailDialog(String username, String message, String message2, Mandate subscription, FragmentManager f) {
        RegisterBillPresentmentFragment registerBillPresentmentFragment = new RegisterBillPresentmentFragment();
        // Both messages and the mandate are set in one call before the dialog is shown.
        registerBillPresentmentFragment.withParams(username, message, message2, subscription);
        registerBillPresentmentFragment.showDialog(f);
    }

}
