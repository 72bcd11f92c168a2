/*
 * Drives the upload from result callbacks and keeps its progress in imageIndex and batchId between
 * them. onCreateView starts the sequence only on the first view creation: it counts the pages in
 * AppConstants.scannedPages and sends a DocumentCount with today's date. The BatchStatus reply
 * supplies the batch id, each CompressionResult reply either sends the next page or, after the
 * last one, the closing Batch, and the StatusResponse reply ends the flow. Each status code picks
 * an alert whose dismiss callback returns to the DebtInstrumentsStatusFragment entry, retries the
 * closing request or leaves through the activity's back handling; only the two successful codes
 * clear the saved pages.
 */
package hr.telleza.android.sfh.scan;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.utils.AppUtils;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.BaseFragment2;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.sfh.DebtInstrumentsStatusFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.BackPressHandler;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Batch;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentCount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BatchStatus;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CompressionResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.BatchExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.NewBatchExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DocumentUploadExecutor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Uploads the scanned images as one batch: a DocumentCount, then one upload per image, then a
 * Batch for the batch id. Each step starts from the previous step's result callback, so
 * only one request is in flight at a time.
 */
public class SendingFragment extends BaseFragment2 implements BackPressHandler, NewBatchExecutor.ResultListener, NewBatchExecutor.ErrorListener, BatchExecutor.ResultListener, BatchExecutor.ErrorListener, DocumentUploadExecutor.ResultListener, DocumentUploadExecutor.ErrorListener {

    /**
     * Equals the index of the next page to upload plus one. It starts at the page count, and
     * sendNextImage decrements it before each upload, so 0 means every page has been sent.
     */
    private int imageIndex;
    /**
     * The page count sent in the DocumentCount request.
     */
    private int totalImages;
    /**
     * True from onCreate until the first onCreateView consumes it.
     */
    private boolean initialLoad;
    /**
     * Used to refresh the session before each page upload.
     */
    private JimbaApplication app;
    private FragmentManager fragmentManager;
    /**
     * Null until an OK BatchStatus reply sets it; every upload and the closing Batch request read
     * it.
     */
    private Long batchId;

    @Override
    public boolean onBackPressed() {
        // Pops back to the DebtInstrumentsStatusFragment entry, not just one step.
        goBack();
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set once per fragment instance, so the block in onCreateView runs only on the
        // first view creation. Later view creations keep the counters and the open batch.
        setInitialLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sending_pic, container, false);

        fragmentManager = requireActivity().getSupportFragmentManager();

        // The host activity must be a BaseSlidingMenuActivity, or this cast throws.
        AppUtils.setupToolbar(((BaseSlidingMenuActivity) requireActivity()), getString(R.string.sfh_data_processing), false, v -> {
            goBack();
        });

        app = (JimbaApplication) requireActivity().getApplication();

        // For example, with 3 saved pages, imageIndex and totalImages both become 3.
        if (initialLoad) {
            imageIndex = AppConstants.scannedPages.size();
            initialLoad = false;
            totalImages = imageIndex;
        } else {
            // Returning here keeps a later view creation from sending another DocumentCount and
            // opening a second batch.
            return view;
        }

        Calendar cal = Calendar.getInstance();
        // Formats today as day/month/year; Locale.US keeps the digits independent of the device
        // locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        String documentDate = sdf.format(cal.getTime());

        DocumentCount request = new DocumentCount(totalImages, documentDate);

        // The BatchStatus reply to this request continues the flow in handleResult(BatchStatus).
        NewBatchExecutor executor = new NewBatchExecutor();
        executor.setSession(AppConstants.zeroCode, request);
        executor.execute(getChildFragmentManager());

        return view;
    }

    private void startBatchRequest() {
        // Closes the batch for the stored batchId; onResult handles the StatusResponse reply. The
        // retry dialogs call this as well.
        Batch request = new Batch(batchId);

        BatchExecutor executor = new BatchExecutor();
        executor.setSession(AppConstants.zeroCode, request);
        executor.execute(getChildFragmentManager());
    }

    private void setInitialLoad() {
        initialLoad = true;
    }

    private void sendNextImage(Long batchId) {
        // Images are uploaded from the last one towards the first
        imageIndex--;
        // The session is refreshed before each page upload, after imageIndex has already been
        // decremented.
        app.refreshSession();
        // The page is encoded into the string payload of the upload. For example, with imageIndex
        // at 3 before the call, page index 2 is sent first.
        String image = AppUtils.encodeBitmap((Bitmap) AppConstants.scannedPages.get(imageIndex), 300);

        DocumentUploadExecutor executor = new DocumentUploadExecutor();
        executor.setSession(AppConstants.zeroCode, batchId, image);
        executor.execute(getChildFragmentManager());
    }

    /**
     * Handles the reply that opens the batch: only OK stores the id and starts uploading.
     */
    @Override
    public void handleResult(BatchStatus r) {

        // A null reply shows nothing and sends no further request.
        if (r != null) {
            // These four codes show a generic error and return to the status list, with the saved
            // pages kept.
            if (r.getStatusCode().equalsIgnoreCase("REQUEST_FAILED")
                    || r.getStatusCode().equalsIgnoreCase("INVALID_NUMBER_FORMAT")
                    || r.getStatusCode().equalsIgnoreCase("SHORTCUT_ID_NOT_FOUND")
                    || r.getStatusCode().equalsIgnoreCase("INVALID_NUMBER_OF_DOCUMENT"))
                AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.sfh_error_occurred), this::goBackOnShortcutError);
            else if (r.getStatusCode().equalsIgnoreCase("OK")) {

                // Stored for the uploads and for the closing Batch, so it must be set
                // before either of them starts.
                batchId = r.getBatchId();
                // With a page count of zero, neither an upload nor the closing Batch request is
                // sent.
                if (imageIndex > 0) {
                    // Send image
                    sendNextImage(batchId);
                }
            } else
                AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), r.getStatusMessage(), this::goBackOnStatusError);
        }
    }

    /**
     * Handles the reply to the closing Batch request; every branch ends the flow with an alert.
     */
    @Override
    public void onResult(StatusResponse r) {

        // A null reply leaves through the activity's back handling after a generic error alert.
        if (r != null) {
            // A failed or already ended batch returns to the status list with the saved pages
            // kept.
            if (r.getStatusCode().equalsIgnoreCase("REQUEST_FAILED") || r.getStatusCode().equalsIgnoreCase("BATCH_ALREADY_ENDED") || r.getStatusCode().equalsIgnoreCase("NO_DOCS_FOR_THIS_BATCH"))
                AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.sfh_error_occurred), this::goBackOnStatusAlert);
            else if (r.getStatusCode().equalsIgnoreCase("NO_SUCH_BATCH") || r.getStatusCode().equalsIgnoreCase("BATCH_ID_NOT_FOUND") || r.getStatusCode().equalsIgnoreCase("BATCH_WITH_DIFFERENT_USERNAME")
                    || r.getStatusCode().equalsIgnoreCase("NUMBER_OF_DOCUMENTS_MISMATCH"))
                AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.sfh_no_scanned_documents), this::goBackOnNoScannedDocuments);
            else if (r.getStatusCode().equalsIgnoreCase("OK_AFTER_CUT_OF_TIME"))
                AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.sfh_sent_successfully_follow_status_in_app), this::resetAndGoBackOnAlert);
            else if (r.getStatusCode().equalsIgnoreCase("OK"))
                AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.sfh_documents_sent_successfully_processed_next_day), this::resetAndGoBackOnSuccess);
            else
                AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), r.getStatusDetails(), this::exitActivityOnInfo);
        } else
            AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.sfh_error_occurred), this::exitActivityOnFailure);
    }

    @Override
    public void handleResult(CompressionResult r) {

        // A null status code leads to an alert whose dismissal resends the closing Batch request.
        if (r.getStatusCode() != null) {
            // These five codes also offer a retry of the closing Batch, not a resend of the page,
            // so imageIndex stays where it was.
            if (r.getStatusCode().equalsIgnoreCase("REQUEST_FAILED")
                    || r.getStatusCode().equalsIgnoreCase("INVALID_NUMBER_FORMAT")
                    || r.getStatusCode().equalsIgnoreCase("FILE_NOT_PRESENT")
                    || r.getStatusCode().equalsIgnoreCase("NO_SUCH_BATCH")
                    || r.getStatusCode().equalsIgnoreCase("BATCH_WITH_DIFFERENT_USERNAME"))
                AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.sfh_error_occurred), this::retryBatchOnError);
            else if (r.getStatusCode().equalsIgnoreCase("OK")) {

                // For example, with 3 pages, the replies seen at imageIndex 2 and 1 send pages 1
                // and 0, and the reply at imageIndex 0 starts the closing Batch.
                if (imageIndex > 0)
                    // Send image
                    sendNextImage(batchId);
                else
                    // Send batch request
                    startBatchRequest();
            } else
                AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), r.getStatusMessage(), this::goBackOnStatusAlert);
        } else
            AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.sfh_error_occurred), this::retryBatchOnFailure);
    }

    @Override
    public boolean onBatchError(Storage.ClientException exception) {

        // A client exception on the closing Batch leaves through the activity's back handling.
        AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), exception.getMessage(), this::exitActivityOnAlert);

        return true;
    }

    @Override
    public boolean onNewBatchError(Storage.ClientException exception) {

        // A failed new-batch request returns to the status list with the saved pages kept.
        AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), exception.getMessage(), this::goBackOnUnexpectedError);

        return true;
    }

    @Override
    public boolean onDocumentUploadError(Storage.ClientException exception) {

        // An upload exception sends none of the remaining pages and returns to the status list.
        AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), exception.getMessage(), this::goBackOnExceptionAlert);

        return true;
    }

    private void resetAndGoBackOnSuccess(DialogInterface dialogInterface) {
        // A new empty list replaces the saved pages, so the next scan starts from zero and
        // ScanFragment's ten-page limit opens again.
        AppConstants.scannedPages = new ArrayList<>();
        goBack();
    }

    private void resetAndGoBackOnAlert(DialogInterface dialogInterface) {
        // The same reset as the OK path, used here for the OK_AFTER_CUT_OF_TIME reply.
        AppConstants.scannedPages = new ArrayList<>();
        goBack();
    }

    private void goBackOnStatusError(DialogInterface dialogInterface) {
        goBack();
        dialogInterface.dismiss();
    }

    private void retryBatchOnFailure(DialogInterface dialogInterface) {
        // Sends the closing Batch again with the stored batchId; its reply arrives in onResult
        // once more.
        startBatchRequest();
        dialogInterface.dismiss();
    }

    private void retryBatchOnError(DialogInterface dialogInterface) {
        startBatchRequest();
        dialogInterface.dismiss();
    }

    private void goBackOnShortcutError(DialogInterface dialogInterface) {
        goBack();
        dialogInterface.dismiss();
    }

    private void goBackOnStatusAlert(DialogInterface dialogInterface) {
        goBack();
        dialogInterface.dismiss();
    }

    private void goBackOnNoScannedDocuments(DialogInterface dialogInterface) {
        goBack();
        dialogInterface.dismiss();
    }

    private void goBackOnExceptionAlert(DialogInterface dialogInterface) {
        goBack();
        dialogInterface.dismiss();
    }

    private void goBackOnUnexpectedError(DialogInterface dialogInterface) {
        goBack();
        dialogInterface.dismiss();
    }

    private void exitActivityOnFailure(DialogInterface dialogInterface) {
        // Leaves through the activity's own back handling rather than popping this fragment
        // manager's back stack.
        requireActivity().onBackPressed();
        dialogInterface.dismiss();
    }

    private void exitActivityOnInfo(DialogInterface dialogInterface) {
        requireActivity().onBackPressed();
        dialogInterface.dismiss();
    }

    private void exitActivityOnAlert(DialogInterface dialogInterface) {
        requireActivity().onBackPressed();
        dialogInterface.dismiss();
    }

    private void goBack() {
        // The instance is created only to get its class name. popBackStack with flag 0 pops every
        // entry above the one recorded under that name and leaves that entry on top; if no entry
        // has that name, nothing is popped.
        DebtInstrumentsStatusFragment menu = new DebtInstrumentsStatusFragment();
        fragmentManager.popBackStack(menu.getClass().getSimpleName(), 0);
    }
}
