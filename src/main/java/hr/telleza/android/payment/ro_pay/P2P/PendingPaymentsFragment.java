/*
 * Shows the user's pending payment requests in a list, lets them open one as a prefilled payment
 * or cancel it, and leaves the screen once nothing is left. onCreateView sets up the toolbar and
 * the adapter and then starts a fetch. Results come back through the dialog handler interfaces
 * this class implements: the list as a RemoteTransactionsResponse in handleResult, and a cancel
 * outcome as a MessageReceipt in onResult, which refetches after a successful cancel. The adapter
 * owns a per-row expiry timer and calls back here for deletes, row taps and an emptied list.
 * onDestroyView stops those timers.
 */
package hr.telleza.android.payment.ro_pay.P2P;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CityReader;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.MessageReceipt;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RemoteTransactionsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.SimpleDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.UniqueIdDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PendingPaymentsFragment extends Fragment implements SimpleDialogFragment.ResultHandler, SimpleDialogFragment.ErrorHandler, UniqueIdDialog.ResultHandler, UniqueIdDialog.ErrorHandler {

    private RecyclerView recyclerView;
    /**
     * Assigned in onCreateView, so it is null until the view exists; handleResult and
     * onDestroyView both depend on it.
     */
    private PendingTransactionsAdapter adapter;
    private View rootView;
    private ImageView topImage;

    /**
     * The single callback passed here leads to the cancel through onDeleteConfirmed; this dialog
     * has no other path to deleteTransaction.
     */
    private void showDeleteConfirmation(String txId) {
        AppConstants.showTwoButtonDialog(
                getActivity(),
                getString(R.string.common_alert_info_title),
                getString(R.string.delete_transaction_confirmation),
                getString(R.string.common_alert_ok),
                getString(R.string.common_cancel),
                view -> onDeleteConfirmed(txId, view)
        );
    }

    /**
     * Serializes the selected transaction into the JSON string handed to the payment screen, one
     * short key per getter. On a JSONException it logs the error and returns null instead of
     * throwing.
     */
    private String convertTransactionToJson(CityReader tx) {
        try {
            JSONObject json = new JSONObject();

            // With org.json, put with a null value removes that key, so a null getter leaves its
            // key out of the object rather than storing a JSON null.
            json.put("pmtAmt", tx.getPaymentAmount());
            json.put("pmtCcy", tx.getPaymentCurrency());
            json.put("pmtEditAmt", tx.getPaymentEditAmount());
            json.put("pmtDtls", tx.getPaymentDetails());
            json.put("bfyNm", tx.getBeneficiaryName());
            json.put("bfyIban", tx.getBeneficiaryIban());
            json.put("msgDef", tx.getMsgDef());
            json.put("msgId", tx.getMsgId());
            json.put("creDtTm", tx.getCreationDateTime());
            json.put("uniqueId", tx.getUniqueId());
            json.put("orderId", tx.getOrderId());
            json.put("status", tx.getStatus());
            json.put("accptDtTm", tx.getAcceptDateTime());
            json.put("tp", tx.getType());
            json.put("schNm", tx.getSchemeName());
            json.put("pmtExpDtTm", tx.getPaymentExpiryDateTime());

            return json.toString();
        } catch (JSONException e) {
            android.util.Log.e("PendingPayments", "Error converting transaction to JSON", e);
            return null;
        }
    }

    /**
     * Runs the cancel dialog for one unique id on this fragment's child fragment manager, which
     * ties the dialog to this fragment rather than to the activity.
     */
    private void deleteTransaction(String txId) {
        UniqueIdDialog d = new UniqueIdDialog();
        d.withUniqueId(txId);
        d.execute(getChildFragmentManager());
    }

    /**
     * Used both for the first load and after a successful cancel; each result replaces every
     * adapter row through setItems.
     */
    private void fetchTransactions() {
        SimpleDialogFragment dialog = new SimpleDialogFragment();
        dialog.configure();
        dialog.execute(getChildFragmentManager());
    }

    /**
     * The view argument from the dialog is ignored; only the id captured in showDeleteConfirmation
     * matters.
     */
    private void onDeleteConfirmed(String transactionId, View v) {
        deleteTransaction(transactionId);
    }

    /**
     * This and the next two dismiss callbacks do nothing else, so the dialog closes and the user
     * stays on the list.
     */
    private static void onNavigationErrorDismissed(DialogInterface dialog) {
    }

    private static void onFetchErrorDismissed(DialogInterface dialog) {
    }

    private static void onCancelErrorDismissed(DialogInterface dialog) {
    }

    private void navigateBack() {
        getParentFragmentManager().popBackStackImmediate();
    }

    /**
     * Posts the pop to the main looper so it runs after the adapter's current removal and notify
     * calls have returned, not inside them. The adapter's empty listener uses this path.
     */
    private void navigateBackOnMainThread() {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(this::navigateBack);
    }

    private void onTransactionSelected(CityReader tx) {
        navigateToPaymentFragment(tx);
    }

    /**
     * Used by handleError27, so dismissing that error dialog also leaves this screen.
     */
    private void onErrorDismissedNavigateBack(DialogInterface dialog) {
        getParentFragmentManager().popBackStackImmediate();
    }

    private void onBackClicked(View v) {
        getParentFragmentManager().popBackStackImmediate();
    }

    /**
     * Opens the payment screen in request-money mode for a pending entry, passing the JSON, the
     * two flags and the unique id. The transaction is added to the back stack under the payment
     * fragment's class name, so Back returns to this list.
     */
    private void navigateToPaymentFragment(CityReader tx) {
        try {
            String paymentJson = convertTransactionToJson(tx);

            android.os.Bundle args = new android.os.Bundle();
            args.putString("ropayPaymentData", paymentJson);
            args.putBoolean("isRequestMoney", true);
            args.putBoolean("fromPendingPayments", true);
            args.putString("id", tx.getUniqueId());

            hr.telleza.android.payment.ro_pay.RoPayPaymentFragment paymentFrag = new hr.telleza.android.payment.ro_pay.RoPayPaymentFragment();
            paymentFrag.setArguments(args);

            getParentFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_menu, paymentFrag)
                    .addToBackStack(hr.telleza.android.payment.ro_pay.RoPayPaymentFragment.class.getCanonicalName())
                    .commit();
        } catch (Exception e) {
            android.util.Log.e("PendingPayments", "Error navigating to payment fragment", e);
            AppConstants.showConfirmationActivity(
                    getActivity(),
                    getString(R.string.common_alert_info_title),
                    getString(R.string.technical_error),
                    PendingPaymentsFragment::onNavigationErrorDismissed
            );
        }
    }

    /**
     * Puts a custom toolbar with a back arrow and a title on the host's action bar. The host must
     * be an ActivityHome that is also a BaseSlidingMenuActivity, or the casts throw.
     */
    private void setupToolbar(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.toolbar_mcash, null);

        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(view);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((ActivityHome) getActivity()).getSupportActionBar().setElevation(0);

        ImageView backBtn = view.findViewById(R.id.backBtn);
        TextView tv = view.findViewById(R.id.title);
        tv.setText(R.string.pending_payments);

        backBtn.setImageResource(R.drawable.ic_arrow_back);
        backBtn.setOnClickListener(this::onBackClicked);
    }

    /**
     * A fetch error shows a generic error and leaves the user on the screen. It returns true in
     * every case.
     */
    @Override
    public boolean handleError(Storage.ClientException e) {
        AppConstants.showConfirmationActivity(
                getActivity(),
                getString(R.string.common_alert_error_title),
                getString(R.string.technical_error_1),
                PendingPaymentsFragment::onFetchErrorDismissed
        );
        return true;
    }


    @Override
    public void onResult(MessageReceipt data) {
        // A cancelled status means the transaction was removed, so the list is reloaded
        if (!"CANCELLED_PAYER".equals(data.getStatus()) && !"CANCELLED_BEN".equals(data.getStatus())) {
            // Any status other than the two cancelled ones shows the receipt's own error details
            // as the message, and the list is not reloaded.
            AppConstants.showConfirmationActivity(
                    getActivity(),
                    getString(R.string.common_alert_error_title),
                    data.getErrorDetails(),
                    PendingPaymentsFragment::onCancelErrorDismissed
            );
        } else {
            fetchTransactions();
        }
    }

    /**
     * A null or empty list pops this screen instead of showing it empty. Only the number of entries
     * is logged at debug level.
     */
    @Override
    public void handleResult(RemoteTransactionsResponse data) {
        List<CityReader> transactions = data.getRemoteTransactionsList();
        android.util.Log.d("FragmentPending", "Fetched transactions: " + (transactions != null ? transactions.size() : 0));

        if (transactions != null && !transactions.isEmpty()) {
            // setItems also restarts the expiry countdowns, so already expired rows can be dropped
            // right away, and that can fire the empty listener.
            adapter.setItems(transactions);
        } else {
            getParentFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Shows the same message as handleError but with the info title, and dismissing it pops this
     * screen instead of staying.
     */
    public boolean handleError27(Storage.ClientException e) {
        AppConstants.showConfirmationActivity(
                getActivity(),
                getString(R.string.common_alert_info_title),
                getString(R.string.technical_error_1),
                this::onErrorDismissedNavigateBack
        );
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity title is blanked because the custom toolbar view from setupToolbar shows
        // this screen's title.
        getActivity().setTitle("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pending_transactions_ropay, container, false);
        topImage = rootView.findViewById(R.id.top_image);
        recyclerView = rootView.findViewById(R.id.recycler);

        setupToolbar(inflater);
        AppUtils.loadImage(requireActivity(), topImage, "FragmentPendingPaymentsTransactions");

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // All three listeners are attached before fetchTransactions runs, so handleResult always
        // finds a fully wired adapter.
        adapter = new PendingTransactionsAdapter(getContext());
        adapter.setEmptyListener(this::navigateBackOnMainThread);
        adapter.setDeleteListener(this::showDeleteConfirmation);
        adapter.setItemClickListener(this::onTransactionSelected);

        recyclerView.setAdapter(adapter);

        fetchTransactions();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every countdown so no timer keeps ticking and notifying an adapter whose list is
        // gone. The null check covers a destroy that happens before onCreateView has assigned the
        // adapter.
        if (adapter != null) {
            adapter.release();
        }
    }
}
