/*
 * Shows identity-card data read by a document reader, lets the user correct it, and uploads it
 * with a card image once the user unlocks their token. onCreateView binds the form and observes a
 * view model shared with the activity; a delivered result fills the fields, builds the card image
 * and releases the reader. Continue validates the required fields, then opens a PIN input and,
 * where biometric login is set up, a biometric unlock; either path loads a TokenFacade on an
 * AsyncTask and ends in onTokenUnlocked, which packs the form into key-value pairs and starts an
 * upload dialog. Upload outcomes arrive in onResult and handleError, and the latter may log the
 * user out or send them to a login screen. Leaving by back, close, the toolbar or the bottom menu
 * first shows a confirmation dialog.
 */
package hr.telleza.android.self_care;

import hr.telleza.android.token.TokenStorageKey;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.results.DocumentResults;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.biometricssdk.IBiometricProgress;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.fingerprint.internal.FingerprintAuthenticator;
import hr.telleza.android.fingerprint.internal.FingerprintProvider;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.prelogin.PreLoginActivity;
import hr.telleza.android.prelogin.UserSelectionFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;
import hr.telleza.android.tokenfacadesdk.BiometricAuthenticationMechanism;
import hr.telleza.android.tokenfacadesdk.BiometricPromptText;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.MenuItemListener;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.DateEditText;
import hr.telleza.android.widget.DismissListener;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.PinEditText;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.EloUploadResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ReaderSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.EloUploadExecutor;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Acts as its own listener for clicks, PIN text changes, popup dismissal, biometric progress and
 * upload outcomes, so every flow here shares the fields below.
 */
public class OcrResultFragment extends Fragment
        implements View.OnClickListener, BackPressHandler, MenuItemListener, DismissListener, TextWatcher, FingerprintProvider.RegistrationCallback, IBiometricProgress, EnterPinCallback, EloUploadExecutor.EloUploadResultHandler,EloUploadExecutor.EloUploadErrorHandler {

    /**
     * Storage key passed, together with the current token name, to both the PIN load and the
     * biometric load.
     */
    private static final String DEFAULT_ENCRYPTED_TOKEN_KEY = TokenStorageKey.VALUE;

    /**
     * Each of showProgressDialog and onFingerAuthenticated creates a new dialog here; the unlock
     * paths dismiss whichever one is current.
     */
    private ProgressDialog progressDialog;

    private BiometricAuthenticationMechanism authMechanism;
    /**
     * Created anew on each biometric attempt and handed to BiometricUnlockTask as its only
     * argument.
     */
    private BiometricScanCallback cancellationWrapper;
    private SessionPreferences userPrefs;
    private BiometricPromptText biometricPromptText;
    private JimbaApplication app;
    /**
     * Card image to upload; set from the reader result after compressToLimit and read again in
     * onTokenUnlocked.
     */
    private Bitmap ciBitmap;
    /**
     * Created on each Continue tap; its text starts the PIN unlock, its pin value is read by
     * UnlockTokenTask, and handleError clicks it again.
     */
    private PinEditText codeInput;
    private FingerprintAuthenticator fingerprintHelper;
    private ActivityHome homeActivity;
    /**
     * Bottom-menu item that was selected when the view was created; selectHomeMenu checks it
     * again.
     */
    private int selectedMenuId;
    /**
     * Refreshed in onResume from RecurringSession; decides which leave dialog onMenuItemSelected
     * shows.
     */
    private boolean forceUpdate;


    private final String dateFormatPattern = "dd.MM.yyyy";
    /**
     * -1 means no picker is open; onClick sets the target before showDatePicker, and
     * applyPickedDate resets it.
     */
    private int pickerTarget = -1; // 0 for DOB, 1 for DOI, 2 for DOE

    public static final String TAG = OcrResultFragment.class.getName();
    /**
     * Shared by showDatePicker, which seeds it from the target field, and applyPickedDate, which
     * writes the picked day into it.
     */
    private final Calendar calendar = Calendar.getInstance(); // Calendar instance to manage date
    private DatePickerDialog datePickerDialog; // DatePickerDialog instance

    private TextView termsLink;
    private View rootView;

    /**
     * Sent as SELF_CARE_FEL_ID; stays empty until a reader result arrives, which sets it to "1".
     */
    private String felId = "";

    /**
     * Cleared and rebuilt by each onTokenUnlocked call, so a repeated unlock does not add
     * duplicate entries.
     */
    private ArrayList requestParams=new ArrayList<KeyValuePair>();

    private FontTextView firstNameView, lastNameView, cnpView;
    private FontEditText streetField,addressNumberField,addressBlockField, staircaseField, apartmentField, floorField;
    private FontEditText seriesIdField, citizenshipField, districtField, cityField, issuerField;
    private DateEditText birthDateField, issueDateField, expiryDateField;
    /**
     * Random UUID made once per view creation and sent as the correlation id with every upload
     * from this screen.
     */
    private String requestId;

    //Keeping track of finding the focus field and focus view
    //if there are empty fields inside the form
    private FontEditText focusField = null;
    private View focusView = null;

    private DocumentResultViewModel viewModel;

    /**
     * Set by handleError for the session-ending codes; the next dismissal of the PIN popup then
     * logs out in onDismiss.
     */
    private boolean logoutPending=false;

    // DateSetListener to update EditText when a date is selected in DatePickerDialog
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {


            // DatePicker months are zero-based, hence month+1: January arrives as 0 and is written
            // as "01".
            String selectedDate = String.format("%02d.%02d.%d", day, month+1, year);

            // Determine which EditText to update
            if (pickerTarget == 0) {
                birthDateField.setText(selectedDate);
                applyPickedDate(selectedDate, dateFormatPattern, year, month, day, calendar);
            } else if (pickerTarget == 1) {
                issueDateField.setText(selectedDate);
                applyPickedDate(selectedDate, dateFormatPattern, year, month, day, calendar);
            } else if (pickerTarget == 2) {
                expiryDateField.setText(selectedDate);
                applyPickedDate(selectedDate, dateFormatPattern, year, month, day, calendar);
            }
        }
    };

    /**
     * Function to stack bitmaps vertically (second image below first)
     */
    public static Bitmap stackBitmapsVertically(Context context, Bitmap topBitmap, Bitmap bottomBitmap) {

        // 5 dp converted to pixels for this screen's density, e.g. 10 px at density 2.
        int spaceBetweenInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());

        // A 1000x600 top and a 900x600 bottom at density 2 give a 1000x1210 result; the unpainted
        // gap and the narrower image's right strip stay transparent.
        int newWidth = Math.max(topBitmap.getWidth(), bottomBitmap.getWidth());
        int newHeight = topBitmap.getHeight() + bottomBitmap.getHeight() + spaceBetweenInPx;

        Bitmap combinedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Both images are drawn at x 0; the bottom one starts at the top image's height plus the
        // gap.
        canvas.drawBitmap(topBitmap, 0, 0, paint);
        canvas.drawBitmap(bottomBitmap, 0, topBitmap.getHeight() + spaceBetweenInPx, paint);
        return combinedBitmap;
    }

    /**
     * Detaches this fragment from menu callbacks, then checks and re-selects the currently
     * selected item so the bar shows it again.
     */
    private void resetNavigation(View view) {
        homeActivity.setMenuHandler(null);
        homeActivity.bottomNavigation.getMenu().findItem(homeActivity.bottomNavigation.getSelectedItemId()).setChecked(true);
        homeActivity.bottomNavigation.setSelectedItemId(homeActivity.bottomNavigation.getSelectedItemId());
    }

    private void showMainMenuFragment() {
        // Pop the back stack up to and including the overview fragment, then show it again.
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        fm.popBackStack(PersonalDataOverviewFragment.CLASS_NAME, 1);

        // A new overview instance replaces whatever sits in container_menu and is pushed under its
        // canonical class name.
        PersonalDataOverviewFragment menuFragment = new PersonalDataOverviewFragment();
        fm.beginTransaction()
                .replace(R.id.container_menu, menuFragment, PersonalDataOverviewFragment.class.getCanonicalName())
                .addToBackStack(PersonalDataOverviewFragment.class.getCanonicalName())
                .commit();
    }

    /**
     * Re-encodes as JPEG at falling quality until the encoded size is at most maxBytes, then
     * decodes it back to a Bitmap.
     */
    public static Bitmap compressToLimit(Bitmap original) {

        // Fixed byte limit that each JPEG encoding is checked against.
        double maxBytes = 1.9710075187969925E06;
        int quality = 100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Quality steps 100, 95, ... 15: the loop ends once the size fits, or after the pass at 15
        // lowers quality to 10; at most 18 encodings, and the last one is kept even if it is still
        // over the limit.
        do {
            // Reset so each pass measures only the current encoding.
            out.reset();
            original.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 5;
        } while (out.size() > maxBytes && quality > 10);

        byte[] bytes = out.toByteArray();
        // The returned bitmap carries the JPEG loss. Its later PNG encoding for upload is not
        // bound by this size limit.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Show DatePicker dialog based on selected target (birth, issue or expiry date)
     */
    private void showDatePicker() {
        // Parse the current date from the appropriate field
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        // Stays empty when pickerTarget is -1; the parse below then fails and the picker opens on
        // today.
        String currentDate = "";

        if (pickerTarget == 0) {
            currentDate = birthDateField.getText().toString();
        } else if (pickerTarget == 1) {
            currentDate = issueDateField.getText().toString();
        } else if (pickerTarget == 2) {
            currentDate = expiryDateField.getText().toString();
        }

        try {
            Date date = sdf.parse(currentDate); // Parse the date
            calendar.setTime(date); // Set the calendar to the parsed date
        } catch (ParseException e) {
            calendar.setTime(new Date()); // Fallback to the current date if parsing fails
        }

        // Initialize the DatePickerDialog with the Calendar instance
        datePickerDialog = new DatePickerDialog(
                requireContext(),
                dateSetListener,
                calendar.get(Calendar.YEAR),   // Year
                calendar.get(Calendar.MONTH),  // Month
                calendar.get(Calendar.DAY_OF_MONTH) // Day
        );

        // Applied before the window is shown, as for the progress dialogs.
        AppUtils.applySecureWindow(datePickerDialog.getWindow());
        // Display the DatePicker dialog
        datePickerDialog.show();
    }


    /**
     * Checks the required fields in a fixed order and lists their labels comma-separated in that
     * order; street, block, staircase, floor and apartment are not checked. Whitespace-only text
     * counts as empty. The first missing editable field becomes focusField, which clearFocusTarget
     * focuses when the alert closes. Returns true only if nothing is missing.
     */
    private boolean validateRequiredFields() {
        StringBuilder missingFieldsBuilder = new StringBuilder();
        boolean isValid = true;

        // Names are read-only text views, so they set only focusView and never focusField.
        if (isEmptyTextView(firstNameView)) {
            missingFieldsBuilder.append(requireContext().getString(R.string.ocr_first_name));
            isValid = false;
            focusView = rootView.findViewById(R.id.ftv_first_name);
        }
        if (isEmptyTextView(lastNameView)) {
            if (missingFieldsBuilder.length() > 0) missingFieldsBuilder.append(", ");
            missingFieldsBuilder.append(requireContext().getString(R.string.ocr_last_name));
            isValid = false;
            if (focusView == null) {
                focusView = rootView.findViewById(R.id.ftv_last_name);
            }
        }
        if (isEmptyEditText(seriesIdField)) {
            if (missingFieldsBuilder.length() > 0) missingFieldsBuilder.append(", ");
            missingFieldsBuilder.append( requireContext().getString(R.string.ocr_series_and_id_number));
            if (focusField == null) {
                focusField = seriesIdField;
            }
            if (focusView == null) {
                focusView = rootView.findViewById(R.id.ftv_series_ci_number);
            }
            isValid = false;
        }
        if (isEmptyEditText(citizenshipField)) {
            if (missingFieldsBuilder.length() > 0) missingFieldsBuilder.append(", ");
            missingFieldsBuilder.append(requireContext().getString(R.string.ocr_citizenship));
            if (focusField == null) {
                focusField = citizenshipField;
            }
            if (focusView == null) {
                focusView = rootView.findViewById(R.id.ftv_citizenship);
            }
            isValid = false;
        }
        if (isEmptyEditText(districtField)) {
            if (missingFieldsBuilder.length() > 0) missingFieldsBuilder.append(", ");
            missingFieldsBuilder.append(requireContext().getString(R.string.ocr_district));
            if (focusField == null) {
                focusField = districtField;
            }
            if (focusView == null) {
                focusView = rootView.findViewById(R.id.ftv_district);
            }
            isValid = false;
        }
        if (isEmptyEditText(cityField)) {
            if (missingFieldsBuilder.length() > 0) missingFieldsBuilder.append(", ");
            missingFieldsBuilder.append(requireContext().getString(R.string.ocr_city));
            if (focusField == null) {
                focusField = cityField;
            }
            if (focusView == null) {
                focusView = rootView.findViewById(R.id.ftv_city);
            }
            isValid = false;
        }
        if (isEmptyEditText(addressNumberField)) {
            if (missingFieldsBuilder.length() > 0) missingFieldsBuilder.append(", ");
            missingFieldsBuilder.append(requireContext().getString(R.string.ocr_number));
            if (focusField == null) {
                focusField = addressNumberField;
            }
            if (focusView == null) {
                focusView = rootView.findViewById(R.id.ftv_street_number);
            }
            isValid = false;
        }
        if (isEmptyEditText(issuerField)) {
            if (missingFieldsBuilder.length() > 0) missingFieldsBuilder.append(", ");
            missingFieldsBuilder.append(requireContext().getString(R.string.ocr_issuer));
            if (focusField == null) {
                focusField = issuerField;
            }
            if (focusView == null) {
                focusView = rootView.findViewById(R.id.ftv_issuer);
            }
            isValid = false;
        }
        if (isEmptyEditText(birthDateField)) {
            if (missingFieldsBuilder.length() > 0) missingFieldsBuilder.append(", ");
            missingFieldsBuilder.append(requireContext().getString(R.string.ocr_birth_date));
            if (focusField == null) {
                focusField = birthDateField;
            }
            if (focusView == null) {
                focusView = rootView.findViewById(R.id.ftv_date_of_birth);
            }
            isValid = false;
        }
        // Issue and expiry dates set only focusField, never focusView.
        if (isEmptyEditText(issueDateField)) {
            if (missingFieldsBuilder.length() > 0) missingFieldsBuilder.append(", ");
            missingFieldsBuilder.append(requireContext().getString(R.string.ocr_issue_date));
            if (focusField == null) {
                focusField = issueDateField;
            }
            isValid = false;
        }
        if (isEmptyEditText(expiryDateField)) {
            if (missingFieldsBuilder.length() > 0) missingFieldsBuilder.append(", ");
            missingFieldsBuilder.append(requireContext().getString(R.string.ocr_expiry_date));
            if (focusField == null) {
                focusField = expiryDateField;
            }
            isValid = false;
        }
        if (!isValid) {
            // Every '.' in the message becomes ':', so the sentence leads into the list of missing
            // labels on the next line.
            String message = requireContext().getString(R.string.common_alert_please_fill_all_fields).replace(".",":");
             AppConstants.showConfirmationContext(
                     requireContext(),
                    requireContext().getString(R.string.common_alert_info_title),
                    message + "\n" + missingFieldsBuilder,
                    this::clearFocusTarget);
        }

        return isValid;
    }

    /**
     * onPreExecute runs inside executeOnExecutor, so the PIN is read before the progress dialog
     * appears; the serial executor runs queued unlocks one at a time.
     */
    private void callUnlockToken() {
        new UnlockTokenTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        showProgressDialog(getString(R.string.task_waiting_message));
    }

    /**
     * The first action pops back to the overview screen; the second does nothing and keeps the
     * user on this form.
     */
    private void onBack() {
        AppUtils.showConfirmDialog(requireContext(),
                getString(R.string.attention),
                getString(R.string.ocr_leaving_otp_screen_warning),
                null,
                null,
                this::goToMainMenu,
                OcrResultFragment::ignoreClick,
                null);

    }

    /**
     * Writes the picked day into the field chosen by pickerTarget and stores it as a Date on that
     * field. It is called only from dateSetListener, with the same pattern and the shared
     * calendar. Parsing rawText only seeds the calendar's other fields, because year, month and
     * day are overwritten right after.
     */
    public void applyPickedDate(
            String rawText,
            String formatPattern,
            int year, int month, int day,
            Calendar calendar
    ) {
        // Parse typed text (if any) to seed the default (we still overwrite with picked date)
        try {
            calendar.setTime(new SimpleDateFormat(formatPattern, java.util.Locale.US).parse(rawText));
        } catch (ParseException ignored) {
            // no-op; picker will set anyways
        }

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        SimpleDateFormat out = new SimpleDateFormat(formatPattern, java.util.Locale.US); // e.g., "dd.MM.yyyy"

        if ( pickerTarget == 0){
            birthDateField.setText(out.format(calendar.getTime()));
            birthDateField.setDate(calendar.getTime());
        } else if (pickerTarget == 1) {
            issueDateField.setText(out.format(calendar.getTime()));
            issueDateField.setDate(calendar.getTime());
        } else if (pickerTarget == 2) {
            expiryDateField.setText(out.format(calendar.getTime()));
            expiryDateField.setDate(calendar.getTime());
        }

        // Cleared so that a later onDateSet with no new target changes no field.
        pickerTarget=-1;
        // Dismisses the dialog created by the latest showDatePicker call.
        datePickerDialog.dismiss();

    }

    /**
     * Used for the reader's issue and expiry dates: null, or text that is not a real dd.MM.yyyy
     * date, gives an empty string, which validateRequiredFields then reports as missing.
     */
    public String validateDateOrEmpty(String input) {
        if (input == null) input = "";

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        // Non-lenient parsing rejects values such as day 32 or month 13 instead of rolling them
        // into the next month or year.
        sdf.setLenient(false);

        try {
            sdf.parse(input);
            return input;
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Reorders dd.MM.yyyy text into yyyyMMdd, year first and without dots. Text that does not
     * parse, including an empty field, is logged to stderr and returns null, and onTokenUnlocked
     * then sends that null as the value.
     */
    public static String toServerDate(String inputDate) {
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd.MM.yyyy");
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMdd");

            try {
                Date date = inputFormat.parse(inputDate);
                return outputFormat.format(date);
            } catch (ParseException e) {
                System.err.println("Error parsing the date: " + e.getMessage());
                return null;
            }
    }
    private boolean isEmptyEditText(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }
    private boolean isEmptyTextView(FontTextView fontTextView) {
        return fontTextView.getText().toString().trim().isEmpty();
    }
    /**
     * Does the same pop and replace as showMainMenuFragment, in the form of a View callback for
     * the leave dialog.
     */
    private void goToMainMenu(View v) {
        // Pop the back stack up to and including the overview fragment, then show it again.
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        fm.popBackStack(PersonalDataOverviewFragment.CLASS_NAME, 1);

        PersonalDataOverviewFragment menuFragment = new PersonalDataOverviewFragment();
        fm.beginTransaction()
            .replace(R.id.container_menu, menuFragment, PersonalDataOverviewFragment.class.getCanonicalName())
            .addToBackStack(PersonalDataOverviewFragment.class.getCanonicalName())
            .commit();
    }

    /**
     * True only when the helper exists, the hardware is present, fingerprints are enrolled and all
     * four preference flags are on; a helper left null by a failed getInstance counts as no
     * support.
     */
    private boolean showFingerprintLogin() {
        // Are any fingerprints enrolled
        if (fingerprintHelper == null || !fingerprintHelper.isHardwareAvailable() || !fingerprintHelper.hasEnrolledFingerprints()) {
            return false;
        }

        if (userPrefs == null || !userPrefs.isFingerprintEnabled() || !userPrefs.isFingerprintConfirmed() || !userPrefs.isBiometricLoginEnabled() || !userPrefs.isBiometricTokenEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * Each call creates a new dialog and overwrites progressDialog, so only the latest one can be
     * dismissed through the field.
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
     * Runs the biometric unlock when fingerprints are enrolled and both biometric preferences are
     * on; otherwise it asks the helper to register a fingerprint and, if that returns false, opens
     * the system security settings.
     */
    private void startFingerprint() {

        try {
            // A failure here is rethrown unchecked and ends the method.
            cancellationWrapper = TokenFacade.createBiometricsCancellationWrapper(authMechanism);
        } catch (TokenBaseException e) {
            throw new RuntimeException(e);
        }
        if (fingerprintHelper.hasEnrolledFingerprints() && userPrefs.isBiometricLoginEnabled() && userPrefs.isBiometricTokenEnabled()) {
            // Clears the application's biometric callback before the task starts.
            app.setBiometricsCallback(null);
            try {
                // The task runs only if biometrics are available and the current token is secured
                // with biometrics; any exception from these checks is swallowed and nothing
                // starts.
                if (TokenFacade.isBiometricsAvailable() && userPrefs.isBiometricTokenEnabled() && TokenFacade.isTokenSecuredWithBiometrics(new SessionPreferences(getActivity()).getCurrentTokenName())) {
                    try {
                        new BiometricUnlockTask().execute(cancellationWrapper);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {

            }
        } else {
            if (!fingerprintHelper.registerFingerprint(this)) {
                // FLAG_ACTIVITY_NO_HISTORY keeps the settings screen off the back stack once the
                // user leaves it.
                startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
            }
        }
    }

    @Override
    public void onAuthenticationFailed() {
        // Re-arms the one-time failure toast in onBiometricTokenLoaded.
        AppConstants.showFingerprintFailureToast = true;
    }

    @Override
    public boolean onBackPressed() {
        onBack();
        return false;
    }

    @Override
    public void onClick(View v) {

        // Opens the terms document in whatever app handles ACTION_VIEW for that URI.
        if (termsLink.equals(v)) {
            Uri uri = Uri.parse("https://www.bank.example/files/terms_and_conditions.pdf");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        // The date field and its button open the picker for the same target.
        if(v.getId() == R.id.ocr_date_of_birth || v.getId() == R.id.btn_ocr_date_of_birth){
            pickerTarget = 0;
            showDatePicker();
        }

        if(v.getId() == R.id.ocr_date_of_issue || v.getId() == R.id.btn_ocr_date_of_issue){
            pickerTarget = 1;
            showDatePicker();
        }

        if(v.getId() == R.id.ocr_expiry_date || v.getId() == R.id.btn_ocr_expiry_date){
            pickerTarget = 2;
            showDatePicker();
        }

      if(v.getId() == R.id.button_continue) {
            if (validateRequiredFields()) {

                // A new PIN input is made on each tap, with this fragment as its dismiss listener
                // and text watcher, so typed text reaches afterTextChanged and closing it reaches
                // onDismiss.
                codeInput = new PinEditText(getActivity());
                codeInput.performClick();
                codeInput.setDismissListener(this);
                codeInput.addTextChangedListener(this);

                // Try to unlock the token with fingerprint first
                if (showFingerprintLogin() && AppConstants.fingerprintPaymentOn) {
                    if (userPrefs.isBiometricLoginEnabled() == true && userPrefs.isBiometricTokenEnabled() == true) {
                        startFingerprint();
                    }
                }
            }
      }

        if(v.getId() == R.id.button_close) {
            onBack();
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The toolbar's navigation action goes through the same confirmation as back and close.
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.ocr_result_title), false, view -> onBack());

        rootView = inflater.inflate(R.layout.fragment_personal_data_ocr_result, container, false);

        homeActivity = (ActivityHome) requireActivity();
        // Registers this fragment for bottom-menu selections; resetNavigation and onDestroy remove
        // it.
        homeActivity.setMenuHandler(this);
        selectedMenuId = homeActivity.bottomNavigation.getSelectedItemId();
        app = (JimbaApplication) homeActivity.getApplication();
        userPrefs = new SessionPreferences(homeActivity.getApplicationContext());

        // Scoped to the activity rather than this fragment, so the result is shared with anything
        // else in the activity that uses this ViewModel class.
        viewModel = new ViewModelProvider(requireActivity()).get(DocumentResultViewModel.class);
        requestId = UUID.randomUUID().toString();

        // A failure leaves fingerprintHelper null, which showFingerprintLogin treats as no
        // fingerprint support.
        try {
                fingerprintHelper = FingerprintAuthenticator.getInstance(getActivity());
        } catch (Exception e) {
        }

        authMechanism = BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS;
        biometricPromptText = AppUtils.getLocalizedCancelText(requireActivity(), R.string.fingerprint_autorize_title);

        // Opens on today's date at first; showDatePicker replaces this dialog before any picker is
        // shown.
        datePickerDialog = new DatePickerDialog(
                requireContext(),
                dateSetListener,
                calendar.get(Calendar.YEAR),   // Year
                calendar.get(Calendar.MONTH),  // Month
                calendar.get(Calendar.DAY_OF_MONTH) // Day
        );
        AppUtils.applySecureWindow(datePickerDialog.getWindow());

        termsLink = rootView.findViewById(R.id.tv_terms_and_conditions);
        termsLink.setOnClickListener(this);

        firstNameView =  rootView.findViewById(R.id.ftv_ocr_first_name);
        lastNameView = rootView.findViewById(R.id.ocr_last_name);
        cnpView = rootView.findViewById(R.id.ocr_cnp);
        seriesIdField = rootView.findViewById(R.id.ocr_series_id_number);
        citizenshipField =  rootView.findViewById(R.id.ocr_citizenship);
        districtField = rootView.findViewById(R.id.ocr_district);
        cityField = rootView.findViewById(R.id.ocr_city);
        streetField = rootView.findViewById(R.id.ocr_street);
        addressNumberField = rootView.findViewById(R.id.ocr_address_number);
        addressBlockField = rootView.findViewById(R.id.ocr_address_block);
        staircaseField = rootView.findViewById(R.id.ocr_address_staircase);
        floorField = rootView.findViewById(R.id.ocr_floor);
        apartmentField = rootView.findViewById(R.id.ocr_apartment);
        issuerField = rootView.findViewById(R.id.ocr_issuer);
        birthDateField = rootView.findViewById(R.id.ocr_date_of_birth);
        issueDateField = rootView.findViewById(R.id.ocr_date_of_issue);
        expiryDateField = rootView.findViewById(R.id.ocr_expiry_date);

        AppUtils.restrictToLatinText(seriesIdField);
        AppUtils.restrictToLatinText(citizenshipField);
        AppUtils.restrictToLatinText(districtField);
        AppUtils.restrictToLatinText(cityField);
        AppUtils.restrictToLatinText(streetField);
        AppUtils.restrictToLatinText(addressBlockField);
        AppUtils.restrictToLatinText(staircaseField);
        AppUtils.restrictToLatinText(issuerField);

        birthDateField.setOnClickListener(this);
        rootView.findViewById(R.id.btn_ocr_date_of_birth).setOnClickListener(this);
        issueDateField.setOnClickListener(this);
        rootView.findViewById(R.id.btn_ocr_date_of_issue).setOnClickListener(this);
        expiryDateField.setOnClickListener(this);
        rootView.findViewById(R.id.btn_ocr_expiry_date).setOnClickListener(this);

        rootView.findViewById(R.id.button_continue).setOnClickListener(this);
        rootView.findViewById(R.id.button_close).setOnClickListener(this);

        // Tied to the view lifecycle; each delivered result overwrites every field of the form.
        viewModel.getResult().observe(getViewLifecycleOwner(), new Observer<DocumentResults>() {
            @Override
            public void onChanged(DocumentResults documentResults) {
                // The numbers passed to getString and getImage select reader fields; each value
                // goes to the view it is assigned to.
                firstNameView.setText(AppUtils.removeDiacritics(documentResults.getString(9)));
                lastNameView.setText(AppUtils.removeDiacritics(documentResults.getString(8)));
                cnpView.setText(AppUtils.removeDiacritics(documentResults.getString(7)));
                birthDateField.setText(AppUtils.removeDiacritics(documentResults.getString(5)));
                seriesIdField.setText(AppUtils.removeDiacritics(documentResults.getString(2)));
                citizenshipField.setText(AppUtils.removeDiacritics(documentResults.getString(11)));

                String city = AppUtils.removeDiacritics(documentResults.getString(77));
                String judetSector = AppUtils.removeDiacritics(documentResults.getString(64));
                String bucharestSector = AppUtils.removeDiacritics(documentResults.getString(677));

                String finalDistrict = "";
                // When the city matches the literal ignoring case and the sector value is
                // non-empty, the sector is used; otherwise the other value when non-empty;
                // otherwise the field stays empty. A null city fails the match.
                if ("Bucuresti".equalsIgnoreCase(city) && bucharestSector != null && !bucharestSector.isEmpty()) {
                    finalDistrict = bucharestSector;
                } else if (judetSector != null && !judetSector.isEmpty()) {
                    finalDistrict = judetSector;
                }

                districtField.setText(finalDistrict);

                cityField.setText(city);
                streetField.setText(AppUtils.removeDiacritics(documentResults.getString(76)));
                addressNumberField.setText(AppUtils.removeDiacritics(documentResults.getString(675)));
                addressBlockField.setText(AppUtils.removeDiacritics(documentResults.getString(674)));
                staircaseField.setText(AppUtils.removeDiacritics(documentResults.getString(673)));
                apartmentField.setText(AppUtils.removeDiacritics(documentResults.getString(68)));
                floorField.setText(AppUtils.removeDiacritics(documentResults.getString(672)));
                issuerField.setText(AppUtils.removeDiacritics(documentResults.getString(24)));
                // Through validateDateOrEmpty, a date the reader returns in another shape leaves
                // the field empty for the user to pick.
                issueDateField.setText(validateDateOrEmpty(documentResults.getString(4)));
                expiryDateField.setText(validateDateOrEmpty(documentResults.getString(3)));
                felId="1";
                ImageView ciImageView = rootView.findViewById(R.id.ocr_image_ci);
                // Whole-document image first; replaced below by the two page images stacked when
                // both exist and the result has more than one entry.
                ciBitmap = documentResults.getImage(207);

                // Merge images for CI
                Bitmap img1 = documentResults.getImage(207, 1, 0);

                Bitmap img2 = documentResults.getImage(207, 1, 1);

                if (documentResults.resultEntries.size() > 1 && img1!=null && img2!=null) {
                    ciBitmap = stackBitmapsVertically(requireContext(), img1, img2);
                }

                if (ciBitmap != null) {
                    // The compressed copy is both shown here and uploaded later.
                    ciBitmap = OcrResultFragment.compressToLimit(ciBitmap);
                    ciImageView.setImageBitmap(ciBitmap);
                    ciImageView.setVisibility(View.VISIBLE);
                }

                // The reader is deinitialized each time a result has filled the form.
                DocumentReader.getInstance().deinitializeReader();

            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this fragment from the activity's menu callbacks.
        homeActivity.setMenuHandler(null);
    }

    /**
     * Runs when the PIN popup closes and acts only once handleError has set logoutPending: it
     * clears the session, releases the token (a failure is only logged), sets the current user to
     * -1 and replaces the activity with the login screen.
     */
    @Override
    public void onDismiss() {
        if (logoutPending) {
            JimbaApplication app = (JimbaApplication) getActivity().getApplication();
            app.setSession(null);

            try {
                app.getToken().getFacade().releaseToken();
            } catch (TokenBaseException e) {
                e.printStackTrace();
            }
            SessionPreferences prefs = new SessionPreferences(getActivity());
            prefs.setCurrentUser(-1);
            startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class)));
            getActivity().finish();
        }
    }

    @Override
    public void onFingerAuthenticated() {
        // Progress callback of the biometric load; the dialog it shows is dismissed in
        // onBiometricTokenLoaded.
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

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so the menu dialog reflects the current session state.
        forceUpdate = RecurringSession.getInstance().isValid();

    }

    /**
     * Exceptions from starting the unlock are swallowed.
     */
    @Override
    public void onPinSuccess() {
        try {
            callUnlockToken();
        } catch (Exception e) {

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any change that leaves the PIN text non-empty starts an unlock through login.
        if (codeInput.getText().toString().length() > 0) {
            login();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * With forceUpdate the dialog's first action checks again the item saved at creation and the
     * second logs out; otherwise it warns about leaving, with the first action resetting
     * navigation and the second checking the More item.
     */
    @Override
    public void onMenuItemSelected(MenuItem item) {

        if(forceUpdate) {
            AppUtils.showConfirmDialog(requireContext(),
                    getString(R.string.attention),
                    getString(R.string.force_retail_update),
                    getString(R.string.common_alert_ok),
                    getString(R.string.logout),
                    this::selectHomeMenu,
                    this::returnToLogin,
                    false);
        }else {
            AppUtils.showConfirmDialog(requireContext(),
                    getString(R.string.attention),
                    getString(R.string.ocr_leaving_otp_screen_warning),
                    null,
                    null,
                    this::resetNavigation,
                    this::selectMoreMenu,
                    null);
        }

    }

    /**
     * Loads the token with a biometric prompt off the main thread and hands the result to
     * onTokenUnlocked, or shows the failure toast when it is null.
     */
    private class BiometricUnlockTask extends AsyncTask<BiometricScanCallback, Void, TokenFacade> {

        private SessionPreferences prefs;

        @Override
        protected void onPreExecute() {
            // Built on the main thread before the background step reads the token name from it.
            prefs = new SessionPreferences(getActivity());
        }

        @Override
        protected TokenFacade doInBackground(BiometricScanCallback... bio) {
            TokenFacade token = loadBiometricToken(bio);
            return token;
        }

        /**
         * Try to load token with biometrics.
         *
         * @return TokenFacade
         */
        protected TokenFacade loadBiometricToken(BiometricScanCallback... bio) {
            try {
                // This fragment is passed as the IBiometricProgress callback; a TokenBaseException
                // yields null.
                return TokenFacade.loadTokenWithBiometrics(prefs.getCurrentTokenName(), CharArrayExt.valueOf(DEFAULT_ENCRYPTED_TOKEN_KEY),
                        bio[0], OcrResultFragment.this, biometricPromptText, true, BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS, null);
            } catch (TokenBaseException e1) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(TokenFacade tokenFacade) {
            onBiometricTokenLoaded(tokenFacade);
        }

        protected void onBiometricTokenLoaded(TokenFacade token) {
            // Dismisses the current progress dialog on success and on failure.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (token != null) {
                // Re-armed on success, so a later failure shows the toast again.
                AppConstants.showFingerprintFailureToast = true;
                onTokenUnlocked(token);
            } else {
                // showFingerprintFailureToast is set again by onAuthenticationFailed or a success, so the toast shows
                // at most once per failure streak.
                if (AppConstants.showFingerprintFailureToast) { // we want to show error only one time
                    Toast.makeText(requireActivity(), R.string.fingerprint_auth_failed, Toast.LENGTH_LONG).show();
                    AppConstants.showFingerprintFailureToast = false;
                }
            }
        }
    }

    /**
     * Loads the token with the PIN from codeInput off the main thread; a null result shows a
     * generic error toast, otherwise onTokenUnlocked continues.
     */
    private class UnlockTokenTask extends AsyncTask<Uri, Void, TokenFacade> {

        private SessionPreferences session;
        private String pin;

        @Override
        protected void onPreExecute() {
            session = new SessionPreferences(getActivity());
            // Read here, on the main thread, so the background step touches no view.
            pin = String.valueOf(codeInput.getPin().getValue());
        }

        @Override
        protected TokenFacade doInBackground(Uri... uris) {
            TokenFacade token = loadPasswordToken(uris);
            return token;
        }

        protected TokenFacade loadPasswordToken(Uri... uris) {
            try {
                return TokenFacade.loadToken(
                        session.getCurrentTokenName(),
                        CharArrayExt.valueOf(DEFAULT_ENCRYPTED_TOKEN_KEY),
                        CharArrayExt.valueOf(pin));
            } catch (TokenBaseException e1) {
                // On failure null reaches onPasswordTokenLoaded, which shows the error instead.
                return null;
            }
        }

        @Override
        protected void onPostExecute(TokenFacade tokenFacade) {
            onPasswordTokenLoaded(tokenFacade);
        }

        protected void onPasswordTokenLoaded(TokenFacade token) {
            if (token == null) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(requireActivity(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                return;
            }
            onTokenUnlocked(token);
        }
    }

    /**
     * Ends both unlock paths: closes the progress dialog and PIN popup, stores the token in the
     * application, then builds the upload request from the form's current text and starts the
     * upload dialog. Values are taken as shown on screen, after any user edits, not from the
     * reader result.
     */
    public void onTokenUnlocked(TokenFacade token) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if(codeInput != null) {
            codeInput.dismissPopup();
        }

        app.setToken(token, false);

        requestParams.clear();
        requestParams.add(new KeyValuePair("SELF_CARE_CORELATION_ID", requestId));
        requestParams.add(new KeyValuePair("SELF_CARE_NUME_CLIENT", lastNameView.getText().toString()));
        requestParams.add(new KeyValuePair("SELF_CARE_PRENUME_CLIENT", firstNameView.getText().toString()));
        requestParams.add(new KeyValuePair("SELF_CARE_CNP", cnpView.getText().toString()));
        // Each date field goes through toServerDate; text that does not parse is sent as null.
        requestParams.add(new KeyValuePair("SELF_CARE_DATA_NASTERII", toServerDate(birthDateField.getText().toString())));
        // The first two characters are the series and the rest the number: "AB123456" sends "AB"
        // and "123456". Shorter text is sent whole as the series with an empty number.
        requestParams.add(new KeyValuePair("SELF_CARE_SERIE_CI", seriesIdField.getText().toString().substring(0, Math.min(2, seriesIdField.getText().length()))));
        requestParams.add(new KeyValuePair("SELF_CARE_NUMAR_DOCUMENT_CI", seriesIdField.getText().toString().substring(Math.min(2, seriesIdField.getText().length()))));
        requestParams.add(new KeyValuePair("SELF_CARE_CETATENIE", citizenshipField.getText().toString()));
        requestParams.add(new KeyValuePair("SELF_CARE_FEL_ID", felId));
        // The country is the fixed value "RO" in every request.
        requestParams.add(new KeyValuePair("SELF_CARE_TARA_ID", "RO"));
        requestParams.add(new KeyValuePair("SELF_CARE_JUDET_SECTOR", districtField.getText().toString()));
        requestParams.add(new KeyValuePair("SELF_CARE_ORAS", cityField.getText().toString()));
        // An empty street is sent as "-"; the other optional address parts are sent as they are,
        // even when empty.
        if(streetField != null && !streetField.getText().toString().isEmpty()) {
            requestParams.add(new KeyValuePair("SELF_CARE_STRADA", streetField.getText().toString()));
        }else{
            requestParams.add(new KeyValuePair("SELF_CARE_STRADA", "-"));
        }
        requestParams.add(new KeyValuePair("SELF_CARE_NUMAR", addressNumberField.getText().toString()));
        requestParams.add(new KeyValuePair("SELF_CARE_BLOC", addressBlockField.getText().toString()));
        requestParams.add(new KeyValuePair("SELF_CARE_SCARA", staircaseField.getText().toString()));
        requestParams.add(new KeyValuePair("SELF_CARE_ETAJ", floorField.getText().toString()));
        requestParams.add(new KeyValuePair("SELF_CARE_APARTAMENT", apartmentField.getText().toString()));
        requestParams.add(new KeyValuePair("SELF_CARE_EMITENT", issuerField.getText().toString()));
        requestParams.add(new KeyValuePair("SELF_CARE_ID_CLIENT", RecurringSession.getInstance().getClientId()));
        requestParams.add(new KeyValuePair("SELF_CARE_DATA_EMITERII_CI", toServerDate(issueDateField.getText().toString())));
        requestParams.add(new KeyValuePair("SELF_CARE_DATA_EXPIRARE_CI", toServerDate(expiryDateField.getText().toString())));
        // File name, content type and encoding describe the fileContent entry that follows.
        requestParams.add(new KeyValuePair("filename", "example_file.png"));
        requestParams.add(new KeyValuePair("contentType", "application/png"));
        requestParams.add(new KeyValuePair("format", "base64"));

        String base64String ="";
        if (ciBitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality value 100.
            ciBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] imageBytes = baos.toByteArray();
            // NO_WRAP keeps the Base64 text on one line; with no image an empty string is sent.
            base64String = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
        }
        requestParams.add(new KeyValuePair("fileContent", base64String));

        ReaderSession sourceMetadata = new ReaderSession();
        sourceMetadata.setSource("self_care");
        sourceMetadata.setMetadata(requestParams);

        // A new executor per unlock, shown as a non-cancelable dialog in this fragment's child
        // fragment manager; this fragment implements its result and error handlers.
        EloUploadExecutor eloUploadExecutor = new EloUploadExecutor();

        eloUploadExecutor.setUploadRequest(sourceMetadata);
        eloUploadExecutor.setCancelable(false);
        eloUploadExecutor.showDialog(getChildFragmentManager());



    }
    /**
     * Only sets the checked state of the More item.
     */
    private void selectMoreMenu(View view) {
        homeActivity.bottomNavigation.getMenu().findItem(R.id.nav_more).setChecked(true);
    }

    private void selectHomeMenu(View view) {
        homeActivity.bottomNavigation.getMenu().findItem(selectedMenuId).setChecked(true);
    }
    private void returnToLogin(View view) {
        //finish the session by logging out
        AppUtils.logoutAndRestart(requireActivity(), new SessionPreferences(requireContext()));
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Starts the PIN unlock when the popup has text; otherwise shows the fill-all-fields toast.
     */
    public void login() {
        if (codeInput.getText().toString().length() > 0) {
            callUnlockToken();
        } else {
            Toast.makeText(
                    getActivity().getApplicationContext(),
                    R.string.common_alert_please_fill_all_fields,
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Handles upload errors by code and returns true in every branch. Codes 100000002 and 9 mark
     * logout pending and click the PIN input, so its later dismissal logs out in onDismiss. Code
     * 100000007 stores the message as the block reason, ends the session, marks the user
     * deactivated, removes them from the login users and restarts login. Any other code shows a
     * generic error dialog.
     */
    @Override
    public boolean handleError(Storage.ClientException e) {

        if (e.getErrorCode() == 100000002 || e.getErrorCode() == 9) {
            logoutPending = true;
            codeInput.performClick();
        }else if (e.getErrorCode() == 100000007) {

            SessionPreferences prefs = new SessionPreferences(this.getActivity());
            prefs.setServiceWasBlocked(e.getMessage());
            JimbaApplication app = (JimbaApplication) getActivity().getApplication();
            app.setSession(null);

            try {
                app.getToken().getFacade().releaseToken();
            } catch (TokenBaseException ex) {
                ex.printStackTrace();
            }

            prefs.setCurrentUser(-1);
            prefs.setDeactivated(true);
            // Remove the current user from the logged-in users
            String serviceNumber = prefs.getCurrentDownloadId();
            prefs.removeLoginUser(serviceNumber);

            Intent loginIntent;
            // After the removal, exactly one remaining login user leads to the pre-login screen;
            // any other count leads to the login screen with the pending fingerprint flag cleared.
            if (prefs.getLoginUsers().size() == 1) {
                loginIntent = new Intent(getActivity(), ClassMapper.getInstance().resolve(PreLoginActivity.class));
            } else {
                UserSelectionFragment.fingerprintPending = false;
                loginIntent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class));
            }
            startActivity(loginIntent);
            getActivity().finish();

        } else {
            AppConstants.showConfirmationActivity(
                    requireActivity(),
                    getString(R.string.common_alert_error_title),
                    getString(R.string.something_went_wrong),
                    OcrResultFragment::ignoreDismiss);
        }
        return true;
    }

    /**
     * No-op callbacks for dialogs that need a listener but take no action.
     */
    private static void ignoreDialogAction(DialogInterface dialog) {
    }

    private static void ignoreDismiss(DialogInterface ignored) {
    }

    private static void ignoreClick(View ignored) {
    }

    @Override
    public void onResult(EloUploadResponse result) {

        // Status "0", or "ok" in any letter case, counts as success; anything else shows the
        // server's message in an error dialog.
        if (result.getStatus().equals("0") || result.getStatus().equalsIgnoreCase("ok")) {


             AppConstants.showConfirmationActivity(requireActivity(),
                     getString(R.string.common_alert_info_title),
                     requireContext().getString(R.string.ocr_result_success_message),
                     this::onSuccessDialogDismissed);

        } else {
            AppConstants.showConfirmationActivity(requireActivity(),
                    getString(R.string.common_alert_error_title),
                    result.getMessage(),
                    OcrResultFragment::ignoreDialogAction);

        }
    }

    /**
     * After the success dialog closes, a valid recurring session is ended by logout and restart;
     * otherwise the user returns to the overview screen.
     */
    private void onSuccessDialogDismissed(DialogInterface ignored) {
        if (RecurringSession.getInstance().isValid()) {
            AppUtils.logoutAndRestart(requireActivity(), new SessionPreferences(requireContext()));
        } else {
            showMainMenuFragment();
        }
    }

    /**
     * Runs when the missing-fields alert closes: focuses the first missing editable field, then
     * clears both targets so the next validation picks them afresh.
     */
    private void clearFocusTarget(DialogInterface dialog) {
        if (focusField != null) {
            focusField.requestFocus();
        }
        focusField = null;
        focusView = null;
    }
}
