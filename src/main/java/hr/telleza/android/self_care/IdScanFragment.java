/*
 * Checks an identity document scanned by the camera against the signed-in user's data held in
 * RecurringSession. onCreateView reads the license bytes from a raw resource, shows a progress
 * dialog and calls startScanning; only when that succeeds does initDocumentReader initialize the
 * reader with those bytes and set its processing parameters, and while the fragment is still added
 * every outcome of these two steps ends the wait and sets scanAborted. The scan button then calls
 * startScan, whose callback handleScanResult rejects results by page checks, names, personal
 * number and expiry, and on success stores them in an activity-scoped DocumentResultViewModel
 * before opening OcrResultFragment. scanAborted gates onBack, and forceRetailUpdate decides how
 * menu taps are handled.
 */
package hr.telleza.android.self_care;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.completions.AbstractBoolCompletion;
import com.ralnevio.documentreader.api.completions.BoolCompletionListener;
import com.ralnevio.documentreader.api.config.ScanConfig;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.DocumentParams;
import com.ralnevio.documentreader.api.results.DocumentResults;
import com.ralnevio.documentreader.api.results.FeatureResult;
import com.ralnevio.documentreader.api.results.PageResult;
import com.ralnevio.documentreader.api.results.ResultEntry;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.dialogs.PermissionRationaleDialog;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.MenuItemListener;
import hr.telleza.android.utils.RecurringSession;

import java.io.IOException;
import java.io.InputStream;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class IdScanFragment extends Fragment implements MenuItemListener, BackPressHandler {
    public static final String TAG = "hr.telleza.android.self_care.x0";
    private Button scanButton;
    /**
     * Gates onBack: navigation back to the overview happens only once this is true; it is reset in
     * onCreateView and set by the reader callbacks and the license read error handlers.
     */
    private boolean scanAborted = false;
    /**
     * Shared by onCreateView and the reader callbacks, and dismissed again in onDestroy in case it
     * is still showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Refreshed in onResume; chooses between the force-update dialog and a direct menu switch.
     */
    private boolean forceRetailUpdate;
    /**
     * Bottom-navigation item selected at view creation, restored by selectCurrentMenuItem.
     */
    private int selectedMenuId;
    private ActivityHome activityHome;

    /**
     * Configures the shared DocumentReader singleton only after initialization succeeds; the
     * isAdded check keeps the callback from calling requireContext or getString after the fragment
     * is detached, in which case it does nothing.
     */
    private void initDocumentReader(byte[] licenseBytes) {
        DocumentReader.getInstance().initializeReader(requireActivity(), new DocumentParams(licenseBytes), new BoolCompletionListener() {
            @Override
            public void onResult(boolean success, DocumentReaderException error) {
                if (IdScanFragment.this.isAdded()) {
                    if (success) {
                        DocumentReader.getInstance().getProcessParams().setScenario("FullProcess");
                        DocumentReader.getInstance().getProcessParams().multipageProcessing = true;
                        DocumentReader.getInstance().getProcessParams().dateFormat = "dd.mm.yyyy";
                        // Sets an overall timeout plus shorter limits counted from first detection
                        // and from first document type.
                        DocumentReader.getInstance().getProcessParams().timeout = 40.0d;
                        DocumentReader.getInstance().getProcessParams().timeoutFromFirstDetect = 20.0d;
                        DocumentReader.getInstance().getProcessParams().timeoutFromFirstDocType = 20.0d;
                        // The first three ids in this list are the ones handleScanResult turns
                        // away when the first result entry carries one of them.
                        DocumentReader.getInstance().getProcessParams().documentIdList = new int[]{-576722102, 1160957158, -1621891638, 951801533, 951860229, -796271501, 2137186281, 2137238650};
                        DocumentReader.getInstance().getProcessParams().respectImageQuality = true;
                        DocumentReader.getInstance().getProcessParams().checkRequiredTextFields = true;
                        DocumentReader.getInstance().getProcessParams().imageQuality.colornessCheck = true;
                        DocumentReader.getInstance().getProcessParams().imageQuality.expectedPass = new int[]{3, 2, 0};
                        DocumentReader.getInstance().getReaderConfig().toBuilder().setEnableCamera(false).setEnableStrictMode(false).apply();
                        DocumentReader.getInstance().getRfidParams().newBuilder().withCloseLabel("#1AA358").withHintText("#1AA358").withCloseText("#1AA358").withShowLabel(true).build();
                        // Set on success too, so onBack will navigate once the reader is ready.
                        scanAborted = true;
                        AppUtils.dismissSafely(progressDialog);
                        return;
                    }
                    // On failure the wait ends and the dialog's confirm runs onBack, which
                    // navigates because scanAborted is already true by the time the user confirms.
                    AppUtils.dismissSafely(progressDialog);
                    scanAborted = true;
                    AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.something_went_wrong), dialogInterface -> onBack());
                }
            }
        });
    }

    /**
     * Returns the empty string for null. Otherwise NFD splits accented letters into base letter
     * plus combining mark, the marks are dropped, every character that is not an ASCII letter is
     * removed and the rest is lowercased: "Šumić-Loš" becomes "sumiclos". A letter with no
     * decomposition, such as "Đ", is removed entirely, so "Đana" gives "ana" on both sides of a
     * comparison.
     */
    public static String normalizeForComparison(String value) {
        if (value == null)
            return "";

        String normalized = Normalizer.normalize(value, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")  // remove diacritics
                .replaceAll("[^a-zA-Z]", "")                          // remove non-letters
                .toLowerCase();

        return normalized;
    }

    /**
     * Parses with dd.MM.yyyy; a date before today counts as expired, today itself does not, and
     * text that fails to parse is treated as expired. Example: "01.02.2020" parses and lies in the
     * past, so true; "2020-02-01" fails to parse, so also true.
     */
    public boolean isExpired(String dateStr) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");
        try {
            LocalDate date = LocalDate.parse(dateStr, formatter);
            return date.isBefore(LocalDate.now());
        } catch (DateTimeParseException e) {
            return true;
        }
    }

    /**
     * Navigation happens inside onBack only when scanAborted is set; false is returned either way.
     */
    @Override
    public boolean onBackPressed() {
        onBack();
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Toolbar back goes through onBack as well, so it too does nothing until scanAborted is
        // set.
        AppUtils.setupToolbar((BaseSlidingMenuActivity)requireActivity(), getString(R.string.ocr_first_screen_title), false, view -> onBack());
        // The host must be an ActivityHome; the fragment registers itself as its menu handler.
        activityHome = (ActivityHome)requireActivity();
        activityHome.setMenuHandler(this);
        selectedMenuId = activityHome.bottomNavigation.getSelectedItemId();
        View view = inflater.inflate(R.layout.fragment_personal_data_ocr, container, false);
        // Built once per view and captured by the scan button's listener.
        ScanConfig scanConfig = new ScanConfig.Builder("FullProcess").build();
        // Reset so back does not leave until the reader setup below reports back or the license
        // read fails.
        scanAborted = false;
        InputStream licenseStream = getResources().openRawResource(R.raw.regula_license);
        progressDialog = new ProgressDialog(requireContext());
        AppUtils.showProgressDialog(progressDialog, getResources().getString(R.string.task_waiting_message));
        // If available() throws, the size stays 0 and an empty array is read; the error dialog's
        // confirm sets scanAborted and goes back.
        int licenseSize = 0;
        try {
            licenseSize = licenseStream.available();
        } catch (IOException e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.something_went_wrong), dialogInterface -> onAvailableSizeError(dialogInterface));
        }
        byte[] licenseBytes = new byte[licenseSize];
        try {
            licenseStream.read(licenseBytes);
        } catch (IOException e2) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.something_went_wrong), dialogInterface -> onReadError(dialogInterface));
        }
        Button button = view.findViewById(R.id.btn_ScanCI);
        this.scanButton = button;
        AppUtils.showProgressDialog(progressDialog, getString(R.string.task_waiting_message));
        // This first step must succeed before the reader is initialized; the license bytes are
        // captured by the callback and passed on only on success.
        DocumentReader.getInstance().startScanning(requireContext(), "ROU_AUTH", new AbstractBoolCompletion() {
            @Override
            public void onResult(boolean success, DocumentReaderException error) {
                if (success) {
                    IdScanFragment.this.initDocumentReader(licenseBytes);
                } else if (IdScanFragment.this.isAdded()) {
                    // A failed database step ends the wait here, as a failed init does.
                    AppUtils.dismissSafely(progressDialog);
                    scanAborted = true;
                    AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.something_went_wrong), dialogInterface -> onBack());
                }
            }
        });
        this.scanButton.setOnClickListener(v -> startScan(scanConfig, v));
        return view;
    }

    /**
     * Uses commitAllowingStateLoss, so the transaction is committed even after the activity state
     * has been saved, at the cost of the change being lost if that state is restored.
     */
    private void showResultFragment() {
        OcrResultFragment ocrResultFragment = (OcrResultFragment)ClassMapper.getInstance().createFragment(OcrResultFragment.class, null);

        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                .addToBackStack(ocrResultFragment.getClass().getCanonicalName())
                .replace(R.id.container_menu, ocrResultFragment, OcrResultFragment.TAG)
                .commitAllowingStateLoss();

    }

    /**
     * Confirm action of the surname-mismatch dialog; it pushes a new overview on top of the back
     * stack rather than popping back to an existing one.
     */
    private void showMenuAfterSurnameMismatch(DialogInterface dialogInterface) {
        PersonalDataOverviewFragment personalDataOverviewFragment = (PersonalDataOverviewFragment)ClassMapper.getInstance().createFragment(PersonalDataOverviewFragment.class, null);

        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                .addToBackStack(personalDataOverviewFragment.getClass().getCanonicalName())
                .replace(R.id.container_menu, personalDataOverviewFragment, PersonalDataOverviewFragment.CLASS_NAME)
                .commitAllowingStateLoss();
    }

    /**
     * Confirm action of the first-name mismatch dialog, doing the same navigation as
     * showMenuAfterSurnameMismatch.
     */
    private void showMenuAfterNameMismatch(DialogInterface dialogInterface) {
        PersonalDataOverviewFragment personalDataOverviewFragment = (PersonalDataOverviewFragment)ClassMapper.getInstance().createFragment(PersonalDataOverviewFragment.class, null);

        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                .addToBackStack(personalDataOverviewFragment.getClass().getCanonicalName())
                .replace(R.id.container_menu, personalDataOverviewFragment, PersonalDataOverviewFragment.CLASS_NAME)
                .commitAllowingStateLoss();
    }

    /**
     * Sorts the reader callback by action code; each branch tests a different action value, so at
     * most one applies per call. Action 6 shows the timeout message without returning, and action
     * 4 shows the generic error whose confirm deinitializes the reader and runs onBack.
     */
    private void handleScanResult(int action, DocumentResults results, DocumentReaderException error) {
        if (action == 6) {
            AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.ocr_process_timeout), dialogInterface -> {
            });
        }
        if (action == 2 && results != null) {
            // Both rejections in this branch re-initialize the reader with the context and show
            // the timeout message.
            if (results.resultEntries.isEmpty()) {
                DocumentReader.getInstance().initializeWithContext(requireContext());
                AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.ocr_process_timeout), dialogInterface -> {
                });
                return;
            } else {
                // Only the first result entry's document id is checked.
                int documentId = ((ResultEntry) results.resultEntries.get(0)).documentId;
                if (documentId == -576722102 || documentId == 1160957158 || documentId == -1621891638) {
                    DocumentReader.getInstance().initializeWithContext(requireContext());
                    AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.ocr_process_timeout), dialogInterface -> {
                    });
                    return;
                }
            }
        }
        if (action == 0 && results != null) {
            // Results whose entry count differs from the page count are rejected, e.g. one entry
            // with two pages.
            if (results.resultEntries.size() != results.pageResults.size()) {
                AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.ocr_process_timeout), dialogInterface -> {
                });
                return;
            }
            if (!results.pageResults.isEmpty()) {
                Iterator iterator = results.pageResults.iterator();
                while (iterator.hasNext()) {
                    for (FeatureResult featureResult : (List<FeatureResult>) ((PageResult) iterator.next()).features) {
                        // Any feature on any page with type 3 and result 0 rejects the whole scan.
                        if (featureResult.featureType == 3 && featureResult.result == 0) {
                            AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.ocr_process_timeout), dialogInterface -> {
                            });
                            return;
                        }
                    }
                }
            }
            // The checks run in a fixed order, surname, first name, personal number, expiry, and
            // each failure returns, so only the first problem is reported. A missing value shows
            // the plain mismatch message, while a differing name shows the other message whose
            // confirm opens the overview.
            String surname = results.getString(8);
            if (surname == null || surname.isEmpty()) {
                AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.ocr_data_does_not_match), dialogInterface -> {
                });
                return;
            } else if (!normalizeForComparison(RecurringSession.getInstance().getSurname()).equals(normalizeForComparison(surname))) {
                AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.ocr_data_does_not_match_1), dialogInterface -> showMenuAfterSurnameMismatch(dialogInterface));
                return;
            }
            String firstName = results.getString(9);
            if (firstName == null || firstName.isEmpty()) {
                AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.ocr_data_does_not_match), dialogInterface -> {
                });
                return;
            } else if (!normalizeForComparison(RecurringSession.getInstance().getFirstName()).equals(normalizeForComparison(firstName))) {
                AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.ocr_data_does_not_match_1), dialogInterface -> showMenuAfterNameMismatch(dialogInterface));
                return;
            }
            String personalNumber = results.getString(7);
            if (personalNumber == null || personalNumber.isEmpty()) {
                AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.ocr_data_does_not_match), dialogInterface -> {
                });
                return;
            } else if (!Objects.equals(RecurringSession.getInstance().getPersonalNumber(), personalNumber)) {
                AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.ocr_data_does_not_match), dialogInterface -> {
                });
                return;
            }
            // A missing or empty expiry shows the same expired message as a past date.
            String expiryDate = results.getString(3);
            if (expiryDate == null || expiryDate.isEmpty()) {
                AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.ocr_ci_expired), dialogInterface -> {
                });
                return;
            } else if (isExpired(expiryDate)) {
                AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.ocr_ci_expired), dialogInterface -> {
                });
                return;
            }
            // Scoping the ViewModel to the activity lets any fragment of that activity get this
            // same instance and read the results after navigation.
            DocumentResultViewModel documentResultViewModel = new ViewModelProvider(requireActivity()).get(DocumentResultViewModel.class);
            documentResultViewModel.setResult(results);
            // Posts the navigation to the UI thread in case the callback arrives on another
            // thread.
            requireActivity().runOnUiThread(() -> showResultFragment());
        }
        if (action == 4) {
            AppUtils.showConfirmOnlyDialog(requireContext(), getString(R.string.info), getString(R.string.something_went_wrong), dialogInterface -> onScanFailedDismissed(dialogInterface));
        }
    }

    private void onScanFailedDismissed(DialogInterface dialogInterface) {
        // Releases the reader before leaving; onBack then navigates only if scanAborted was set
        // earlier.
        DocumentReader.getInstance().deinitializeReader();
        onBack();
    }

    private void startScan(ScanConfig scanConfig, View view) {
        // Without camera permission only the rationale dialog is shown; nothing here starts the
        // scan after a later grant, so the user has to tap again.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            DocumentReader.getInstance().startWithConfig(requireContext(), scanConfig, (action, results, error) -> handleScanResult(action, results, error));
        } else {
            PermissionRationaleDialog.showPermissionDialog(getActivity(), Manifest.permission.CAMERA, true);
        }
    }

    @Override
    public void onMenuItemSelected(MenuItem menuItem) {
        // With forceRetailUpdate set, OK re-checks selectedMenuId and the other button logs out;
        // otherwise the fragment detaches as menu handler and switches directly to the tapped
        // item, with no leaving warning.
        if (forceRetailUpdate) {
            AppUtils.showConfirmDialog(requireContext(), getString(R.string.attention), getString(R.string.force_retail_update), getString(R.string.common_alert_ok), getString(R.string.logout), view -> selectCurrentMenuItem(view), view -> logout(view), Boolean.FALSE);
        } else {
            activityHome.setMenuHandler(null);
            activityHome.bottomNavigation.getMenu().findItem(menuItem.getItemId()).setChecked(true);
            activityHome.bottomNavigation.setSelectedItemId(menuItem.getItemId());
        }
    }

    private void selectCurrentMenuItem(View view) {
        this.activityHome.bottomNavigation.getMenu().findItem(this.selectedMenuId).setChecked(true);
    }

    /**
     * Confirm action of the license-read error dialog; setting scanAborted first makes onBack
     * navigate.
     */
    private void onReadError(DialogInterface dialogInterface) {
        this.scanAborted = true;
        this.onBack();
    }

    private void logout(View view) {
        AppUtils.logoutAndRestart(this.requireActivity(), new SessionPreferences(this.requireContext()));
    }

    /**
     * Confirm action of the license-size error dialog; setting scanAborted first makes onBack
     * navigate.
     */
    private void onAvailableSizeError(DialogInterface dialogInterface) {
        this.scanAborted = true;
        this.onBack();
    }

    /**
     * Pops back to and including the overview entry and pushes a new overview; the pop is queued
     * and runs before the commit in the order issued.
     */
    private void onBack() {
        if (this.scanAborted) {
            FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();
            fragmentManager.popBackStack(PersonalDataOverviewFragment.CLASS_NAME, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            PersonalDataOverviewFragment personalDataOverviewFragment = new PersonalDataOverviewFragment();
            fragmentManager.beginTransaction().replace(R.id.container_menu, personalDataOverviewFragment, PersonalDataOverviewFragment.class.getCanonicalName()).addToBackStack(PersonalDataOverviewFragment.class.getCanonicalName()).commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog in case no callback did and deinitializes the shared
        // reader singleton.
        AppUtils.dismissSafely(progressDialog);
        DocumentReader.getInstance().deinitializeReader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so menu handling reflects the current session state.
        forceRetailUpdate = RecurringSession.getInstance().isValid();
    }

}
