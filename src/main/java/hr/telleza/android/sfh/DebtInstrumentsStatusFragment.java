/*
 * Shows debt instruments either as a list of batches or as documents filtered by status, and runs
 * the remote requests behind both lists. onViewReady binds the views into static fields, builds
 * the status labels and calls the static showStatus. For the first label, showStatus starts a
 * SessionHistoryFragment; for any other label it starts a DocumentsSearchFragment. Replies return
 * through the handler interfaces this class implements and fill the recyclers. Opening a batch
 * runs BatchDocumentsDialog, a document tap runs DocumentFetchFragment, and an INVALID_SESSION_ID
 * batch reply requests credentials and then retries that batch once.
 */
package hr.telleza.android.sfh;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.dialogs.PermissionRationaleDialog;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.ActionBarFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.sfh.scan.ScanFragment;
import hr.telleza.android.sfh.utilities.BatchAdapter;
import hr.telleza.android.sfh.utilities.BatchSearchAdapter;
import hr.telleza.android.sfh.utilities.DocsAdapter;
import hr.telleza.android.sfh.utilities.ItemClickListener;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentDetails;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentListResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SessionData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SessionStatus2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.BatchDocumentsDialog;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DocumentFetchFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DocumentsSearchFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.SessionHistoryFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.UserDetailsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * Implements the result and error handlers for session history, user details, batch documents,
 * document search and document fetch requests, as well as click, item click and back handling.
 */
public class DebtInstrumentsStatusFragment
        extends ActionBarFragment
        implements BackPressHandler, View.OnClickListener, SessionHistoryFragment.ResultHandler,
        SessionHistoryFragment.ErrorHandler, UserDetailsFragment.UserDetailsResultHandler,
        UserDetailsFragment.UserDetailsErrorHandler, BatchDocumentsDialog.BatchDocumentsResultHandler,
        BatchDocumentsDialog.BatchDocumentsErrorHandler,
        DocumentsSearchFragment.DocumentsSearchResultHandler, DocumentsSearchFragment.DocumentsSearchErrorHandler, DocumentFetchFragment.ErrorHandler, DocumentFetchFragment.ResultHandler, ItemClickListener {
    private RelativeLayout statusLayout;
    /**
     * Static so the static showStatus and dismiss callbacks can reach it; bindViews replaces it
     * with the view of the latest instance.
     */
    private static TextView statusText;
    private TextView filterText;

    private Button scanDepButton;

    /**
     * Holds the batch list for the first status label; showStatus keeps it visible exactly when
     * searchRecycler is hidden.
     */
    public static RecyclerView instrumentsRecycler;

    private BatchAdapter instrumentsAdapter;
    private BatchSearchAdapter searchAdapter;

    /**
     * Not bound in bindViews; loadDocumentsForBatch stores the recycler its caller passes, and
     * onResult(DocumentListResponse) fills it.
     */
    public static RecyclerView batchRecycler;
    private DocsAdapter batchAdapter;
    public static RecyclerView searchRecycler;

    /**
     * Together with scanImageButton, this is the panel that expands after a batch's documents load
     * and collapses in the batch dismiss callbacks; both come from the last loadDocumentsForBatch
     * call.
     */
    private static RelativeLayout scanLayout;
    private static ImageButton scanImageButton;

    /**
     * This fragment's child manager, stored statically in bindViews so showStatus and
     * loadDocumentsForBatch can show their request dialogs.
     */
    public static FragmentManager fragmentManager;
    /**
     * The activity's manager, used only by goBack to pop the back stack.
     */
    private FragmentManager activityFragmentManager;
    public static String selectedStatus;

    /**
     * The recurring session id, with null mapped to an empty string; it is passed to each
     * UserDetailsFragment credentials request.
     */
    public static String sessionId;
    /**
     * True from an INVALID_SESSION_ID batch reply until the next successful credentials reply runs
     * the retry.
     */
    private boolean sessionRetryPending;

    /**
     * The eight status labels built in onViewReady; index 0 selects the batch list and each other
     * entry selects a document search.
     */
    public static ArrayList statusNames;
    /**
     * The batch id from the last loadDocumentsForBatch call, reused when a batch request is
     * retried after new credentials.
     */
    private static long documentId;

    public DebtInstrumentsStatusFragment() {
    }

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return new ActionBarConfiguration();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_debt_instruments_status;
    }

    @Override
    protected void onViewReady(View view) {
        // bindViews must run before showStatus below, because it sets the static views and
        // fragmentManager that showStatus uses.
        bindViews(view);
        activityFragmentManager = requireActivity().getSupportFragmentManager();

        searchAdapter = new BatchSearchAdapter(requireActivity(), requireContext(), this);
        instrumentsAdapter = new BatchAdapter(requireActivity(), requireContext());

        AppUtils.setToolbarTitle((BaseSlidingMenuActivity) requireActivity(), getString(R.string.sfh_instruments), false, requireActivity());
        // This list must exist before showStatus runs, because showStatus and every dismiss
        // callback compare against or reload statusNames.get(0).
        statusNames = new ArrayList<>(Arrays.asList(requireActivity().getResources().getString(R.string.sfh_all), requireActivity().getResources().getString(R.string.sfh_in_processing),
                                                    requireActivity().getResources().getString(R.string.debt_processed), requireActivity().getResources().getString(R.string.debt_collected),
                                                    requireActivity().getResources().getString(R.string.sfh_refused), requireActivity().getResources().getString(R.string.debt_partial_refused),
                                                    requireActivity().getResources().getString(R.string.debt_technical_refused), requireActivity().getResources().getString(R.string.sfh_withdrawn)));
        sessionRetryPending = false;
        // Starts the first load: with the first label, showStatus asks for the batch list with
        // status code "0".
        DebtInstrumentsStatusFragment.showStatus("0", (String)statusNames.get(0));
    }

    /**
     * Maps null to an empty string so sessionId is never null.
     */
    private String nonNullOrEmpty(String value) {
        return value != null ? value : "";
    }

    /**
     * Shows the batch list for the first status, otherwise searches documents by the selected status.
     */
    public static void showStatus(String status, String selectetStatus) {
        // The mode is chosen by a case-insensitive match against the first label. For example,
        // showStatus("0", statusNames.get(0)) shows instrumentsRecycler and asks
        // SessionHistoryFragment for batches. Any other label hides that recycler and passes
        // status to DocumentsSearchFragment as the search status. Both requests use
        // AppConstants.zeroCode as the session.
        if(selectetStatus.equalsIgnoreCase(((String) statusNames.get(0)))) {
            instrumentsRecycler.setVisibility(View.VISIBLE);
            searchRecycler.setVisibility(View.GONE);
            statusText.setText(selectetStatus);
            SessionHistoryFragment shf = new SessionHistoryFragment();
            shf.setParams(AppConstants.zeroCode, "", "", status);
            shf.showDialog(fragmentManager);
        }
        else {
            statusText.setText(selectetStatus);
            instrumentsRecycler.setVisibility(View.GONE);
            searchRecycler.setVisibility(View.VISIBLE);
            DocumentsSearchFragment dsf = new DocumentsSearchFragment();
            dsf.withParams(AppConstants.zeroCode, status, "", "", "");
            dsf.showDialog(fragmentManager);
        }
    }

    @Override
    public void handleResult(DocumentsResponse searchResponse) {
        // A missing status code shows a generic error, and codes other than the four handled here
        // leave the screen unchanged.
        if(searchResponse.getStatusCode() != null) {
            // Both REQUEST_FAILED and the two no-document codes reload the batch list once their
            // dialog is dismissed.
            if(searchResponse.getStatusCode().equalsIgnoreCase("REQUEST_FAILED")) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                                 requireActivity().getResources().getString(R.string.sfh_temp_unavail),DebtInstrumentsStatusFragment::onRequestFailedDismiss);
            }
            else if(searchResponse.getStatusCode().equalsIgnoreCase("NO_DOCUMENTS") || searchResponse.getStatusCode().equalsIgnoreCase("NO_DOCUMENT")) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                                 requireActivity().getResources().getString(R.string.sfh_no_scanned_documents),DebtInstrumentsStatusFragment::onNoDocumentsDismiss);
            }
            else if(searchResponse.getStatusCode().equalsIgnoreCase("OK")) {
                // Each OK reply builds a fresh adapter over a copy of the documents and replaces
                // the old one, so earlier search results are dropped.
                ArrayList sessions = new ArrayList<>(searchResponse.getDocuments());
                searchAdapter = new BatchSearchAdapter(requireActivity(), requireContext(), this);
                searchAdapter.setItems(sessions);
                searchRecycler.setAdapter(searchAdapter);
            }
        }
        else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                             requireActivity().getResources().getString(R.string.sfh_error_occurred),DialogInterface::dismiss);
        }
    }

    /**
     * Called from outside with a row's views. It stores them statically so the asynchronous reply
     * can fill and expand them, then requests that batch's documents with the current session.
     * session must parse as a long, otherwise Long.valueOf throws NumberFormatException before any
     * dialog is shown.
     */
    public static void loadDocumentsForBatch(String session, RecyclerView el, RelativeLayout el2,
                                             ImageButton ib) {
        batchRecycler = el;
        scanLayout = el2;
        scanImageButton = ib;

        BatchDocumentsDialog bdd = new BatchDocumentsDialog();
        bdd.withSessionAndBatch(AppConstants.zeroCode, Long.valueOf(session));
        bdd.showDialog(fragmentManager);

        // Kept for the batch retry in onUserDetailsResult.
        documentId = Long.parseLong(session);
    }

    @Override
    public void onResult(DocumentListResponse docsResponse) {
        if(docsResponse.getStatusCode() != null) {
            // NO_DOCS_FOR_THIS_BATCH shows the server's own message, and on dismiss the view
            // resets to the batch list with the panel collapsed.
            if(docsResponse.getStatusCode().equalsIgnoreCase("NO_DOCS_FOR_THIS_BATCH")) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                                 docsResponse.getStatusMessage(), DebtInstrumentsStatusFragment::onNoDocsBatchDismiss);
                return;
            } else if(docsResponse.getStatusCode().equalsIgnoreCase("INVALID_SESSION_ID")) {
                // Session is no longer valid: ask for credentials and retry the batch request afterwards
                UserDetailsFragment udf = new UserDetailsFragment();
                udf.setParams(sessionId, "");
                udf.showDialog(getChildFragmentManager());
                // Set only after the credentials request is started. The retry itself happens in
                // onUserDetailsResult.
                sessionRetryPending = true;
                return;
            }
            else if(docsResponse.getStatusCode().equalsIgnoreCase("OK")) {
                // The adapter gets this fragment as its item listener, so taps on a document reach
                // onItemClick and then DocumentFetchFragment.
                batchAdapter = new DocsAdapter(requireActivity(), requireContext(), this);
                batchAdapter.setDocs(docsResponse);
                batchRecycler.setAdapter(batchAdapter);
                // Expands the panel that loadDocumentsForBatch stored for this batch.
                AppConstants.expandRelativePanel(scanImageButton, scanLayout);
            }
        }
        else {
            // A null status code collapses the panel after dismiss; codes that are not matched
            // above do nothing.
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                             requireActivity().getResources().getString(R.string.sfh_error_occurred),DebtInstrumentsStatusFragment::onErrorDismiss);
        }
    }

    @Override
    public void onUserDetailsResult(SessionStatus2 statusResponse) {
        if(statusResponse.getStatusCode() != null) {
            // Success is checked against the text of R.string.ok rather than a literal, so the
            // reply code must equal that resource, ignoring case.
            if(statusResponse.getStatusCode().equalsIgnoreCase(requireActivity().getResources().getString(R.string.ok))) {
                // The new id replaces the shared AppConstants.zeroCode, which the history, search,
                // batch, fetch and preview requests all read.
                AppConstants.zeroCode = statusResponse.getSessionId();
                // Only a credentials request started by an INVALID_SESSION_ID batch reply leads to
                // a retry. A request started by the scan button only stores the id, and the scan
                // screen opens on the next tap.
                if(sessionRetryPending) {
                    BatchDocumentsDialog bdd = new BatchDocumentsDialog();
                    bdd.withSessionAndBatch(AppConstants.zeroCode, documentId);
                    bdd.showDialog(getChildFragmentManager());
                    // Cleared so that a later credentials reply does not repeat the same batch
                    // request.
                    sessionRetryPending = false;
                }
            }
            else {
                // Any other code shows the server's message, and dismissing it leaves the screen
                // through the activity's back press.
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                                 statusResponse.getStatusMessage(), DebtInstrumentsStatusFragment.this::onAccountErrorDismiss);
            }
        }
        else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                             requireActivity().getResources().getString(R.string.sfh_error_occurred), DialogInterface::dismiss);
        }
    }

    @Override
    public void onResult(SessionData sessionData) {
        // Unlike the other result handlers, this one also accepts a null reply and shows the
        // generic error for it.
        if(sessionData != null && sessionData.getStatusCode() != null) {
            // NO_BATCH requests nothing more and resets selectedStatus to the first label.
            if(sessionData.getStatusCode().equalsIgnoreCase("NO_BATCH")) {
                // NO_BATCH changes only selectedStatus; the batch recycler keeps whatever adapter
                // it already had.
                selectedStatus = (String)statusNames.get(0);
                return;
            }
            // Any code other than NO_BATCH, not only OK, fills the batch list from getBatches.
            instrumentsAdapter = new BatchAdapter(requireActivity(), requireContext());
            instrumentsAdapter.setBatches(sessionData.getBatches());
            instrumentsRecycler.setAdapter(instrumentsAdapter);
        }
        else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                             requireActivity().getResources().getString(R.string.sfh_error_occurred), DialogInterface::dismiss);
        }
    }

    @Override
    public boolean handle(Storage.ClientException sessionHistoryServiceException) {
        // History errors close the screen on dismiss, while search and batch errors reset to the
        // batch list instead.
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                         sessionHistoryServiceException.getMessage(),DebtInstrumentsStatusFragment.this::onActivityErrorDismiss);
        return true;
    }

    @Override
    public boolean handleDocumentsSearchError(Storage.ClientException docSearchServiceException) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                         docSearchServiceException.getMessage(),DebtInstrumentsStatusFragment::onSearchErrorDismiss);
        return true;
    }

    @Override
    public boolean handleBatchDocumentsError(Storage.ClientException batchDocsServiceException) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                         batchDocsServiceException.getMessage(),DebtInstrumentsStatusFragment::onBatchErrorDismiss);
        return true;
    }

    @Override
    public boolean onUserDetailsError(Storage.ClientException docsResponse) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                         docsResponse.getMessage(),DialogInterface::dismiss);
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Pops the activity back stack immediately and returns false.
        goBack(); return false;
    }

    private void goBack() {
        activityFragmentManager.popBackStackImmediate();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id against the three views that bindViews registered this fragment
        // on.
        if(v.getId() == statusLayout.getId()) {
            // Shows statusNames as a simple list, tagged with AppConstants.optionOne.
            ListDialogs.showSimpleList(AppConstants.optionOne, requireActivity(), statusNames);
        }
        else if(v.getId() == filterText.getId()) {
            DebtInstrumentFilterFragment dff = new DebtInstrumentFilterFragment();
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                    .addToBackStack(null)
                    .replace(R.id.container_menu, dff)
                    .commit();
        }
        else if(v.getId() == scanDepButton.getId()) {
            // This is true when the camera permission was requested and denied before; in that
            // case the rationale dialog is shown instead of the scan flow.
            if(ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.CAMERA)) {
                PermissionRationaleDialog.showPermissionDialog(requireActivity(), Manifest.permission.CAMERA, true);
            }
            else {
                // Without a session, credentials are requested first and the scan waits for
                // another tap.
                if(!hasValidSession()) {
                    UserDetailsFragment udf = new UserDetailsFragment();
                    udf.setParams(sessionId, "");
                    udf.showDialog(getChildFragmentManager());
                    return;
                }
                takePhoto();
            }
        }
    }

    /**
     * Leaves the screen through the activity's back handling once the history error dialog is
     * dismissed.
     */
    private void onActivityErrorDismiss(DialogInterface dialog) {
        requireActivity().onBackPressed();
    }

    private void onAccountErrorDismiss(DialogInterface dialog) {
        requireActivity().onBackPressed();
    }

    private static void onBatchErrorDismiss(DialogInterface dialog) {
        dialog.dismiss();
        // Resets selectedStatus to the first label, reloads the batch list, and collapses the
        // panel stored by the last loadDocumentsForBatch call.
        showStatus("0", selectedStatus = (String)statusNames.get(0));
        AppConstants.collapseRelativePanel(scanImageButton, scanLayout);
    }

    /**
     * Performs the same reset and collapse as onBatchErrorDismiss, here for a batch that has no
     * documents.
     */
    private static void onNoDocsBatchDismiss(DialogInterface dialog) {
        dialog.dismiss();
        showStatus("0", selectedStatus = (String)statusNames.get(0));
        AppConstants.collapseRelativePanel(scanImageButton, scanLayout);
    }

    /**
     * The search-side resets reload the batch list but leave the scan panel as it is.
     */
    private static void onNoDocumentsDismiss(DialogInterface dialog) {
        dialog.dismiss();
        showStatus("0", selectedStatus = (String)statusNames.get(0));
    }

    /**
     * Only collapses the panel; the current list and selectedStatus stay as they are.
     */
    private static void onErrorDismiss(DialogInterface dialog) {
        dialog.dismiss();
        AppConstants.collapseRelativePanel(scanImageButton, scanLayout);
    }

    private static void onSearchErrorDismiss(DialogInterface dialog) {
        dialog.dismiss();
        showStatus("0", selectedStatus = (String)statusNames.get(0));
    }

    private static void onRequestFailedDismiss(DialogInterface dialog) {
        dialog.dismiss();
        showStatus("0", selectedStatus = (String)statusNames.get(0));
    }

    private void takePhoto() {
        // A new empty page list is set before ScanFragment opens, so pages from an earlier scan
        // are not carried into the new one.
        AppConstants.scannedPages = new ArrayList<>();
        ScanFragment sf = new ScanFragment();
        requireActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                .addToBackStack(null)
                .replace(R.id.container_menu, sf)
                .commit();
    }

    private boolean hasValidSession() {
        // A session counts as valid whenever zeroCode differs from the string "0"; because
        // Objects.equals is used, a null zeroCode also counts as valid.
        return !Objects.equals(AppConstants.zeroCode, "0") ? true : false;
    }

    private void bindViews(View rootView) {
        //filter
        statusLayout = rootView.findViewById(R.id.layDeptStatusInst);
        statusLayout.setOnClickListener(this);
        statusText = rootView.findViewById(R.id.tvDeptStatusInst);
        filterText = rootView.findViewById(R.id.tvDeptFilter);
        filterText.setOnClickListener(this);
        scanDepButton = rootView.findViewById(R.id.btnScanDep);
        scanDepButton.setOnClickListener(this);
        //view batches
        instrumentsRecycler = rootView.findViewById(R.id.recyclerDebtInstStatus);
        searchRecycler = rootView.findViewById(R.id.recyclerDebtSearchStatus);
        // Stored statically before onViewReady calls showStatus, which shows its dialogs on this
        // manager.
        fragmentManager = getChildFragmentManager();
        loadSessionId();
    }

    private void loadSessionId() {
        sessionId = nonNullOrEmpty(RecurringSession.getInstance().getRecurringSessionId());
    }

    @Override
    public void onItemClick(int position, Long docId) {
        loadDocumentDetails(docId);
    }

    private void loadDocumentDetails(Long docId) {
        DocumentFetchFragment documentFetch = new DocumentFetchFragment();
        documentFetch.configure(AppConstants.zeroCode, docId);
        documentFetch.showDialog(getChildFragmentManager());
    }

    @Override
    public void onResult(DocumentDetails response) {
        // A null code shows the generic error and returns before the comparisons below would call
        // methods on it.
        if(response.getStatusCode() == null) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                             requireActivity().getResources().getString(R.string.sfh_error_occurred), DialogInterface::dismiss);
            return;
        }
        if(response.getStatusCode().equalsIgnoreCase("OK")) {
            Fragment newFragment = new InstrumentDetailsFragment();
            Bundle bundle = new Bundle();
            // The whole reply is passed to InstrumentDetailsFragment as a Parcelable under the key
            // SfhDocumentDetailsResponse.
            bundle.putParcelable("SfhDocumentDetailsResponse", response);
            newFragment.setArguments(bundle);
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                    .addToBackStack(null)
                    .replace(R.id.container_menu, newFragment)
                    .commit();
        }
        else if(response.getStatusCode().equalsIgnoreCase("REQUEST_FAILED") || response.getStatusCode().equalsIgnoreCase("DOCUMENT_ID_NOT_FOUND")) {
            // DOCUMENT_ID_NOT_FOUND is reported the same way as REQUEST_FAILED, as temporarily
            // unavailable; codes not matched here show nothing.
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                             requireActivity().getResources().getString(R.string.sfh_temp_unavail),DialogInterface::dismiss);
        }
        else if(response.getStatusCode().equalsIgnoreCase("NO_DOCUMENT") || response.getStatusCode().equalsIgnoreCase("NO_DOCUMENTS")
                || response.getStatusCode().equalsIgnoreCase("NOT_DOCUMENT_OWNER")) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                             requireActivity().getResources().getString(R.string.sfh_no_scanned_documents),DialogInterface::dismiss);
        }
    }

    @Override
    public boolean handleError(Storage.ClientException ase) {
        // Fetch errors show the exception message and only dismiss the dialog, leaving the screen
        // as it is.
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                         ase.getMessage(),DialogInterface::dismiss);
        return true;
    }
}
