package hr.telleza.android.constants;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.hms.api.HuaweiApiAvailability;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.fingerprint.internal.FingerprintAuthenticator;
import hr.telleza.android.fingerprint.internal.FingerprintProvider;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.LocationHelper;
import hr.telleza.android.utils.LocationProvider;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.GeoLocationConsentFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Every member is static, so the fields below are one shared copy for the whole process. None of
 * the access is synchronized; location fields are written from callbacks.
 */
public abstract class AppConstants {
    public static String marketingCode = "MARKETING";
    public static String legalCode = "LEGAL";
    public static String noCode = "N";
    public static String accessAllCode = "A";
    public static String readCode = "R";
    public static String writeCode = "W";
    public static String geolocCode = "GEOLOC";
    public static String tcropCode = "TCROP";
    public static String tcrtpCode = "TCRTP";
    public static boolean loadingFlag = false;
    /** Set once a user has logged in, until the process ends. */
    public static boolean userLoggedIn = false;
    /** The last login unlocked the token with biometrics. */
    public static boolean biometricUnlock = false;
    public static boolean userSelectionActive = false;
    public static boolean sessionStarted = false;
    /** Bundle keys of the early repayment screens. */
    public static String productNameKey = "nameOfProduct";
    public static String amountKey = "amount";
    public static String paymentDueDateKey = "paymentDueDate";
    /** The account type of current accounts in RON. */
    public static String ACCOUNT_TYPE_CODE = "CURRENT";
    /** Pages scanned in the debt instrument flow, kept between its screens. */
    public static List scannedPages = new ArrayList();
    /** Captured images (capture SDK Image) waiting for the saving screen of the same flow. */
    public static ArrayList capturedImages = new ArrayList();
    /**
     * Holds the last text confirmed in the alias dialog. It stays empty until a confirm happens.
     */
    private static String aliasValue = "";
    /**
     * Null when location permission is missing or GPS is off. Otherwise it is filled
     * asynchronously by requestLocation's callback, so a read right after requestLocation may
     * still see the previous value.
     */
    public static Double latitude;
    public static Double longitude;
    /**
     * Overwritten by each two-button dialog helper and not cleared on dismiss, so it may refer to
     * a dialog that is already closed.
     */
    private static Dialog currentDialog;
    /**
     * A Boolean; reading it into a boolean throws if it was set to null through setConfirmed.
     */
    private static Boolean confirmed = false;
    /**
     * TimeZone.getTimeZone returns GMT for an unknown ID instead of failing, so this ID must stay
     * spelled exactly.
     */
    public static final TimeZone bucharestTimeZone = TimeZone.getTimeZone("Europe/Bucharest");
    /**
     * One shared mutable list of strings; a change made by any caller is seen by all.
     */
    public static ArrayList loanTermMonths = new ArrayList(Arrays.asList("1", "3", "6", "9", "12", "18"));

    public static String treasurySelectedKey = "treasurySelected";

    public static String treasuryAccountKey = "treasuryAccount";

    public static String productTypeKey = "productType";

    public static String maturityDateKey = "maturityDate";

    public static String issueDateKey = "issueDate";

    public static String noTbondsKey = "noTbonds";

    public static String nominalValueKey = "nominalValue";

    public static String totalValueKey = "totalValue";

    public static String creditLinesSelectedKey = "creditLinesSelected";

    public static String creditLinesAccountKey = "creditLinesAccount";

    public static String totalBalanceKey = "totalBalance";

    public static String availableBalanceKey = "availableBalance";

    public static String accountNameKey = "accountName";

    public static String accountIbanKey = "accountIBAN";

    public static String accountValueKey = "accountValue";

    public static String arrearKey = "arrear";

    public static String lastUsageDateKey = "lastUsageDate";

    public static String dueAmountKey = "dueAmount";

    public static String nextInstallmentAmountKey = "nextInstallmentAmount";

    public static String srcAccountNameKey = "srcAccountName";

    public static String destAccountNameKey = "destAccountName";

    public static String sourceAccountKey = "sourceAccount";

    public static String ibanKey = "IBAN";

    public static String destinationAccountKey = "destinationAccount";

    public static String earlyPayFeeKey = "earlyPayFee";

    public static String sourceAmountKey = "sourceAmount";

    public static String totalAmountKey = "totalAmount";

    public static String currencyCodeKey = "currencyCode";

    public static String paymentIdKey = "paymentId";

    public static String paymentTypeKey = "paymentType";

    public static String installmentTypeKey = "installmentType";

    public static String rnpmTaxKey = "RNPMtax";

    /**
     * Same string as earlyPayFeeKey, so both names address the same entry.
     */
    public static String earlyPayFeeAltKey = "earlyPayFee";

    public static String earlyRepaymentTermsUrl = "https://files.example/termeni-conditii-rambursare-anticipata-credite.pdf";
    /**
     * codeTwo/codeTwoB and codeThree/codeThreeB hold equal values. Compare these Long constants
     * with equals(); == compares references and is only correct by accident within the small-value
     * cache.
     */
    public static final Long codeTwo = 2L;
    public static final Long codeThree = 3L;
    public static boolean externalIdentifierUpdatePending = true;
    public static boolean emailUpdatePromptPending = true;
    public static boolean screenProtectionDisabled = false;
    public static boolean fingerprintLoginOn = false;
    public static boolean fingerprintPaymentOn = false;
    public static boolean showFingerprintFailureToast = true;
    public static ArrayList pendingItemsA = new ArrayList();
    public static ArrayList pendingItemsB = new ArrayList();
    public static String zeroCode = "0";
    public static String oneCode = "1";
    public static int optionOne = 1;
    public static int optionTwo = 2;
    public static int optionThree = 3;
    public static int optionFour = 4;
    public static boolean homeDialogShown = false;
    public static boolean waitingDialogShown = false;

    public static final Long codeOne = 1L;
    public static final Long codeTwoB = 2L;
    public static final Long codeThreeB = 3L;
    public static final Long codeFour = 4L;
    public static final Long codeFive = 5L;
    public static final Long codeSix = 6L;

    /**
     * The direction follows current visibility. A collapsing panel stays VISIBLE until its
     * animation ends, so a tap during the collapse expands it again.
     */
    public static void toggleLinearPanel(ImageButton toggleButton, LinearLayout panelLayout) {
        if (panelLayout.getVisibility() == View.VISIBLE) {
            AppConstants.collapseLinearPanel(toggleButton, panelLayout);
        } else {
            AppConstants.expandLinearPanel(toggleButton, panelLayout);
        }
    }

    public static void toggleConstraintPanel(ImageButton toggleButton, ConstraintLayout panelLayout) {
        if (panelLayout.getVisibility() == View.VISIBLE) {
            AppConstants.collapseConstraintPanel(toggleButton, panelLayout);
        } else {
            AppConstants.expandConstraintPanel(toggleButton, panelLayout);
        }
    }

    /**
     * Visibility is set before animating so the slide back to translationY 0 and the fade to alpha
     * 1 can be seen. The 300 ms duration matches collapse.
     */
    public static void expandLinearPanel(ImageButton toggleButton, LinearLayout panelLayout) {
        toggleButton
                .animate()
                .rotation(180f)
                .setDuration(300)
                .start();

        panelLayout.setVisibility(View.VISIBLE);
        panelLayout.animate()
                .translationY(0)
                .alpha(1f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    // This listener only calls super, but it replaces the one a previous collapse
                    // left on the view's animator. Without it, that listener would fire again when
                    // this animation ends and set the panel GONE right after it was shown.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .start();

    }

    public static void expandRelativePanel(ImageButton toggleButton, RelativeLayout panelLayout) {
        toggleButton
                .animate()
                .rotation(180f)
                .setDuration(300)
                .start();

        panelLayout.setVisibility(View.VISIBLE);
        panelLayout.animate()
                .translationY(0)
                .alpha(1f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    // Replaces any collapse listener still attached to the animator, as in
                    // expandLinearPanel, so the panel is not hidden when expanding ends.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .start();
    }

    public static void expandConstraintPanel(ImageButton toggleButton, ConstraintLayout panelLayout) {
        toggleButton
                .animate()
                .rotation(180f)
                .setDuration(300)
                .start();

        panelLayout.setVisibility(View.VISIBLE);
        panelLayout.animate()
                .translationY(0)
                .alpha(1f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    // Replaces any collapse listener still attached to the animator, as in
                    // expandLinearPanel, so the panel is not hidden when expanding ends.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .start();
    }

    public static void collapseRelativePanel(ImageButton toggleButton, RelativeLayout panelLayout) {
        toggleButton
                .animate()
                .rotation(0f)
                .setDuration(300)
                .start();

        // The panel slides up by its own height while fading and becomes GONE only at the end, so
        // the motion stays visible. If it has not been laid out yet, its height is 0 and it only
        // fades.
        panelLayout.animate()
                .translationY(-panelLayout.getHeight())
                .alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        panelLayout.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    public static void collapseConstraintPanel(ImageButton toggleButton, ConstraintLayout panelLayout) {
        toggleButton
                .animate()
                .rotation(0f)
                .setDuration(300)
                .start();

        panelLayout.animate()
                .translationY(-panelLayout.getHeight())
                .alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        panelLayout.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    public static void collapseLinearPanel(ImageButton toggleButton, LinearLayout panelLayout) {
        toggleButton
                .animate()
                .rotation(0f)
                .setDuration(300)
                .start();

        panelLayout.animate()
                .translationY(-panelLayout.getHeight())
                .alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        panelLayout.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    /**
     * This hides the panel at once and resets the arrow. The translation still moves the panel up
     * by its height, so a later expand slides it down as after a collapse.
     */
    public static void hideLinearPanel(ImageButton toggleButton, LinearLayout panelLayout) {
        panelLayout.setVisibility(View.GONE);
        toggleButton
                .animate()
                .rotation(0f)
                .start();

        panelLayout.animate()
                .translationY(-panelLayout.getHeight())
                .start();
    }


    public static Boolean getConfirmed() {
        return confirmed;
    }

    public static Dialog getCurrentDialog() {
        return currentDialog;
    }

    public static String getAliasValue() {
        return aliasValue;
    }

    /**
     * Confirm always dismisses first and then navigates according to cardClosedFlag. Cancel only
     * dismisses.
     */
    public static void showConfirmationDialog(boolean cardClosedFlag, boolean isFragmentOpen, BaseSlidingMenuActivity mActivity, String dialogTitle, String dialogDescription, String confirmButtonContent, String cancelButtonContent, FragmentManager fragmentManager, Fragment fragment) {
        final Dialog dialog = new Dialog(mActivity, R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();

        TextView textTitle = dialog.findViewById(R.id.text_title);
        TextView textDesc = dialog.findViewById(R.id.text_desc);
        TextView btnConfirm = dialog.findViewById(R.id.btn_confirm);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnConfirm.setText(confirmButtonContent);
        btnCancel.setText(cancelButtonContent);
        textTitle.setText(dialogTitle);
        textDesc.setText(dialogDescription);
        btnCancel.setOnClickListener(v -> dismissDialog(dialog, v));
        btnConfirm.setOnClickListener(v -> confirmAndNavigate(dialog, cardClosedFlag, fragment, isFragmentOpen, fragmentManager, mActivity, v));
    }

    /**
     * finish() removes the current screen, so back does not return to it from home.
     */
    public static void openHome(Activity currentActivity) {
        Intent i = new Intent(currentActivity, ClassMapper.getInstance().resolve(ActivityHome.class));
        currentActivity.startActivity(i);
        currentActivity.finish();
    }

    public static void placeholder(Activity currentActivity) {
        // Intentionally empty.
    }

    /**
     * All five checks must pass. Any exception from getInstance is logged and counts as
     * unavailable. Because && short-circuits, the preferences are read only when the hardware is
     * present and has enrolled fingerprints.
     */
    public static boolean isBiometricAvailable(Activity currentActivity, SessionPreferences sharedpref) {
        boolean isBiometric;

        FingerprintProvider fingerprintProvider = null;
        try {
            fingerprintProvider =
                    FingerprintAuthenticator.getInstance(currentActivity);
        } catch (Exception ex) {
            Log.d("AppConstant", "isBiometric: exception");
        }

        isBiometric = fingerprintProvider != null
                && fingerprintProvider.isHardwareAvailable()
                && fingerprintProvider.hasEnrolledFingerprints()
                && sharedpref.isCurrentUserFingerprintInitialized()
                && sharedpref.isUseFingerprintForPayment();

        return isBiometric;
    }

    /**
     * The pattern is compiled on every call and a bad pattern throws PatternSyntaxException. In
     * regexReplace, $ and \ are group and escape syntax. Example: replaceByRegex("RO 12 34",
     * "\\s", "") returns "RO1234".
     */
    public static String replaceByRegex(String input, String regexPattern, String regexReplace) {
        Pattern mPattern = Pattern.compile(regexPattern);
        return mPattern.matcher(input).replaceAll(regexReplace);
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * The dialog is dismissed before navigating, so it is not left attached to an activity that
     * finish() is about to destroy. fragmentManager must be non-null whenever cardClosedFlag is
     * true.
     */
    private static void confirmAndNavigate(Dialog dialog, boolean cardClosedFlag, Fragment fragment, boolean isFragmentOpen, FragmentManager fragmentManager, BaseSlidingMenuActivity mActivity, View v) {
        dialog.dismiss();
        if (cardClosedFlag) {
            if (fragment != null && isFragmentOpen) {
                fragmentManager.popBackStack(fragment.getClass().getSimpleName(), 0);
            } else {
                fragmentManager.popBackStack();
            }
        } else {
            Intent i = new Intent(mActivity, ActivityHome.class);
            mActivity.startActivity(i);
            mActivity.finish();
        }
    }

    /**
     * Registers a show listener that applies consistent styling to a DatePickerDialog.
     *
     * @param dialog The DatePickerDialog to style.
     * @param context The context in which the dialog is shown, used to access resources and styles.
     */
    public static void setDatePickerOnShowListener(DatePickerDialog dialog, Context context) {
        // The dialog's buttons exist only after it is shown, so styling is deferred to the show
        // callback.
        dialog.setOnShowListener(dialogInterface -> styleDatePickerDialog(dialog, context, dialogInterface));
    }

    /**
     * Styles the DatePickerDialog with custom font and button styles.
     *
     * <p>This method retrieves the Cancel and OK buttons from the dialog
     * and applies specific styles, including setting font families and text colors.</p>
     *
     * @param dialog The DatePickerDialog to style.
     * @param context The context used to access resources and styles.
     * @param dialogInterface The dialog's interface for callbacks.
     */
    private static void styleDatePickerDialog(DatePickerDialog dialog, Context context, DialogInterface dialogInterface) {
        Button btnCancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        TextView btnOk = dialog.getButton(DialogInterface.BUTTON_POSITIVE).findViewById(android.R.id.button1);
        TextView btnCancelText = btnCancel.findViewById(android.R.id.button2);
        if (btnCancelText != null) {
            btnCancelText.setText(context.getString(R.string.date_picker_btn_cancel));
            btnCancel.setAllCaps(false);
            btnCancel.setTextColor(ContextCompat.getColor(context, R.color.text_color));
            btnCancel.setTypeface(Typeface.create("montserrat_medium", Typeface.NORMAL));
            btnOk.setTypeface(Typeface.create("montserrat_medium", Typeface.NORMAL));
        }
        TextView customTitle = new TextView(context);
        customTitle.setTypeface(Typeface.create("montserrat_medium", Typeface.NORMAL));
        dialog.setCustomTitle(customTitle);
    }

    /**
     * Stores the typed, already upper-cased text and dismisses. confirmed is left false, so a
     * dismiss listener can tell this path from the close icon.
     */
    private static void confirmAlias(FontEditText edAlias, Dialog dialog, View v) {
        aliasValue = edAlias.getText().toString();
        AppConstants.setAliasValue(aliasValue);
        dialog.dismiss();
    }

    /**
     * The close icon is the only path that sets confirmed to true. The confirm button and a
     * back-press dismissal leave it at the false value set when the dialog opened.
     */
    private static void closeAliasDialog(Dialog dialog, View v) {
        AppConstants.setConfirmed(true);
        dialog.dismiss();
    }

    public static void setConfirmed(Boolean confirmed) {
        AppConstants.confirmed = confirmed;
    }

    public static void setCurrentDialog(Dialog currentDialog) {
        AppConstants.currentDialog = currentDialog;
    }

    public static void setAliasValue(String aliasValue) {
        AppConstants.aliasValue = aliasValue;
    }

    /**
     * Empty or null texts keep the layout's defaults. dismissListener runs on every dismissal
     * (confirm, close icon, or back when cancelable), so it should read getAliasValue() and
     * getConfirmed() to tell which one happened.
     */
    public static void showAliasDialog(Context context, String dialogTitle, String dialogDescription, String confirmButtonContent, String dialogPlaceholder, Boolean isCancelable, DialogInterface.OnDismissListener dismissListener) {
        final Dialog dialog = new Dialog(context, R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.alias_dialog);
        dialog.setCancelable(isCancelable);
        dialog.show();

        ImageView btnClose = dialog.findViewById(R.id.btnClose);
        FontTextView textTitle = dialog.findViewById(R.id.text_title);
        FontTextView textDesc = dialog.findViewById(R.id.text_desc);
        FontTextView btnConfirm = dialog.findViewById(R.id.btn_confirm);
        FontEditText edAlias = dialog.findViewById(R.id.edAlias);

        if (!TextUtils.isEmpty(dialogTitle))
            textTitle.setText(dialogTitle);

        if (!TextUtils.isEmpty(dialogDescription))
            textDesc.setText(dialogDescription);

        if (!TextUtils.isEmpty(dialogPlaceholder))
            edAlias.setText(dialogPlaceholder);

        if (!TextUtils.isEmpty(confirmButtonContent))
            btnConfirm.setText(confirmButtonContent);

        edAlias.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Characters outside this set (letters listed here, digits, whitespace) are
                // stripped first, then the rest is upper-cased. Example: "ab-c1!" becomes "ABC1".
                String pattern = "^[a-zA-ZÀ-ÖØ-öø-ÿĂăÂâÎîȘșȚțĄąĆćĘęŁłŃńÓóŚśŹźŻżÁáÉéÍíÓóÚúÜüßÄäÖöÜüÀàÂâÆæÇçÉéÈèÊêËëÎîÏïÔôŒœÙùÛûŸÿÑñ0-9\\s]*$";
                if (!editable.toString().matches(pattern)) {
                    String regularChars = editable.toString()
                            .replaceAll("[^a-zA-ZÀ-ÖØ-öø-ÿĂăÂâÎîȘșȚțĄąĆćĘęŁłŃńÓóŚśŹźŻżÁáÉéÍíÓóÚúÜüßÄäÖöÜüÀàÂâÆæÇçÉéÈèÊêËëÎîÏïÔôŒœÙùÛûŸÿÑñ0-9\\s]", "");
                    // This setText runs while the watcher is still attached, so it re-enters
                    // afterTextChanged. The nested call finds the text valid and upper-cases it,
                    // and the outer call then repeats that. Upper-casing twice gives the same
                    // result.
                    edAlias.setText(regularChars);
                    edAlias.setSelection(edAlias.getText().length());
                }

                // Read the current (possibly filtered) text, not the replaced editable
                String upperStr = edAlias.getText().toString().toUpperCase();
                // The watcher is detached around this setText so the upper-casing does not call
                // afterTextChanged again and loop.
                edAlias.removeTextChangedListener(this);
                edAlias.setText(upperStr);
                // toUpperCase can change the length (ß becomes SS), so the caret is placed from
                // upperStr, not from the editable's old length.
                edAlias.setSelection(upperStr.length());
                edAlias.addTextChangedListener(this);
            }
        });

        dialog.setOnDismissListener(dismissListener);
        // Reset on every show, so a true value left from an earlier alias dialog cannot leak into
        // this one.
        setConfirmed(false);

        btnConfirm.setOnClickListener(v -> confirmAlias(edAlias, dialog, v));
        btnClose.setOnClickListener(v -> closeAliasDialog(dialog, v));
    }

    /**
     * Only one button is shown. dismissListener also runs when the dialog is closed by back or an
     * outside tap.
     */
    public static void showConfirmationActivity(Activity currentActivity, String dialogTitle, String dialogDescription, DialogInterface.OnDismissListener dismissListener) {
        final Dialog dialog = new Dialog(currentActivity, R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        if (dialog.isShowing())
            dialog.dismiss();

        dialog.setContentView(R.layout.dialog_confirmation_mcash_without_cancel);
        dialog.show();

        TextView textTitle = dialog.findViewById(R.id.text_title);
        TextView textDesc = dialog.findViewById(R.id.text_desc);
        TextView btnClose = dialog.findViewById(R.id.btn_confirm);

        textTitle.setText(dialogTitle);
        textDesc.setText(dialogDescription);

        dialog.setOnDismissListener(dismissListener);
        btnClose.setOnClickListener(v -> dismissInfoDialog(dialog, v));
    }

    /**
     * The same information dialog, whose button runs okListener (which closes it, as
     * dialogInterface.dismiss() in the callers); without a listener the button just closes it.
     */
    public static void showAlert(Activity currentActivity, String dialogTitle, String dialogDescription, DialogInterface.OnClickListener okListener) {
        showAlertDialog(currentActivity, dialogTitle, dialogDescription, okListener);
    }

    public static void showContextAlert(Context context, String dialogTitle, String dialogDescription, DialogInterface.OnClickListener okListener) {
        showAlertDialog(context, dialogTitle, dialogDescription, okListener);
    }

    private static void showAlertDialog(Context context, String dialogTitle, String dialogDescription, DialogInterface.OnClickListener okListener) {
        final Dialog dialog = new Dialog(context, R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_confirmation_mcash_without_cancel);
        dialog.show();

        ((TextView) dialog.findViewById(R.id.text_title)).setText(dialogTitle);
        ((TextView) dialog.findViewById(R.id.text_desc)).setText(dialogDescription);
        dialog.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            if (okListener != null) {
                okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            } else {
                dialog.dismiss();
            }
        });
    }

    private static void dismissInfoDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Same as showConfirmationActivity, but it only needs a Context, not an Activity.
     */
    public static void showConfirmationContext(Context context, String dialogTitle, String dialogDescription, DialogInterface.OnDismissListener dismissListener) {
        final Dialog dialog = new Dialog(context, R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        if (dialog.isShowing())
            dialog.dismiss();

        dialog.setContentView(R.layout.dialog_confirmation_mcash_without_cancel);
        dialog.show();

        TextView textTitle = dialog.findViewById(R.id.text_title);
        TextView textDesc = dialog.findViewById(R.id.text_desc);
        TextView btnClose = dialog.findViewById(R.id.btn_confirm);

        textTitle.setText(dialogTitle);
        textDesc.setText(dialogDescription);

        dialog.setOnDismissListener(dismissListener);
        btnClose.setOnClickListener(v -> dismissContextDialog(dialog, v));
    }

    private static void dismissContextDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * setCancelable takes effect even though it is called after show().
     */
    public static void showCancelableConfirmation(Activity currentActivity, String dialogTitle, String dialogDescription, String confirmButtonContent, Boolean isCancelable, DialogInterface.OnDismissListener dismissListener) {
        final Dialog dialog = new Dialog(currentActivity, R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_confirmation_mcash_without_cancel);
        dialog.show();
        dialog.setCancelable(isCancelable);

        TextView textTitle = dialog.findViewById(R.id.text_title);
        TextView textDesc = dialog.findViewById(R.id.text_desc);
        TextView btnClose = dialog.findViewById(R.id.btn_confirm);

        btnClose.setText(confirmButtonContent);
        textTitle.setText(dialogTitle);
        textDesc.setText(dialogDescription);

        dialog.setOnDismissListener(dismissListener);
        btnClose.setOnClickListener(v -> dismissConfirmDialog(dialog, v));
    }

    private static void dismissConfirmDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Back and outside taps are disabled, so only the OK button closes the sheet. Any message
     * containing "href" as plain text is parsed as HTML with clickable links; other messages show
     * tags literally. message must be non-null.
     */
    public static void showPaymentInfo(Activity currentActivity, String message) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(currentActivity);
        AppUtils.applySecureWindow(bottomSheetDialog.getWindow());
        bottomSheetDialog.setContentView(R.layout.payments_info_view);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.getBehavior().setSkipCollapsed(true);
        bottomSheetDialog.show();

        TextView hintText = bottomSheetDialog.findViewById(R.id.hintText);
        hintText.setText(message);
        if (message.contains("href")) {
            hintText.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING));
            hintText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        TextView backButton = bottomSheetDialog.findViewById(R.id.hintBtnOk);
        backButton.setOnClickListener(v -> dismissBottomSheet(bottomSheetDialog, v));
    }

    private static void dismissBottomSheet(BottomSheetDialog bottomSheetDialog, View v) {
        bottomSheetDialog.dismiss();
    }

    /**
     * The CharSequence is set as given, so existing spans are kept. Link handling is always
     * enabled, so any link span in it is clickable.
     */
    public static void showPaymentInfoText(Activity currentActivity, CharSequence message) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(currentActivity);
        AppUtils.applySecureWindow(bottomSheetDialog.getWindow());
        bottomSheetDialog.setContentView(R.layout.payments_info_view);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.getBehavior().setSkipCollapsed(true);
        bottomSheetDialog.show();

        TextView hintText = bottomSheetDialog.findViewById(R.id.hintText);
        hintText.setText(message);
        hintText.setMovementMethod(LinkMovementMethod.getInstance());

        TextView backButton = bottomSheetDialog.findViewById(R.id.hintBtnOk);
        backButton.setOnClickListener(v -> dismissBottomSheetAlt(bottomSheetDialog, v));
    }

    private static void dismissBottomSheetAlt(BottomSheetDialog bottomSheetDialog, View v) {
        bottomSheetDialog.dismiss();
    }

    /**
     * The listener runs before dismiss, so the dialog is still showing while it executes. If the
     * listener throws, the dialog stays open. This dialog also becomes the current dialog.
     */
    public static void showTwoButtonDialog(Context context, String dialogTitle, String dialogDescription, String confirmButtonContent, String cancelButtonContent, View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.Custom_Dialog);
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();

        TextView textTitle = dialog.findViewById(R.id.text_title);
        TextView textDesc = dialog.findViewById(R.id.text_desc);
        TextView btnConfirm = dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setText(confirmButtonContent);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setText(cancelButtonContent);
        textTitle.setText(dialogTitle);
        textDesc.setText(dialogDescription);

        setCurrentDialog(dialog);
        btnConfirm.setOnClickListener(v -> invokeClickAndDismiss(listener, dialog, v));
        btnCancel.setOnClickListener(v -> dismissCancelDialog(dialog, v));
    }

    private static void invokeClickAndDismiss(View.OnClickListener listener, Dialog dialog, View v) {
        listener.onClick(v);
        dialog.dismiss();
    }

    /**
     * Both listeners must be non-null. Each one runs before the dialog is dismissed.
     */
    public static void showTwoListenerDialog(Context context, String dialogTitle, String dialogDescription, String confirmButtonContent, String cancelButtonContent, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(context, R.style.Custom_Dialog);
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();

        TextView textTitle = dialog.findViewById(R.id.text_title);
        TextView textDesc = dialog.findViewById(R.id.text_desc);
        TextView btnConfirm = dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setText(confirmButtonContent);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setText(cancelButtonContent);
        textTitle.setText(dialogTitle);
        textDesc.setText(dialogDescription);

        setCurrentDialog(dialog);
        btnConfirm.setOnClickListener(v -> confirmTwoListenerDialog(confirmListener, dialog, v));
        btnCancel.setOnClickListener(v -> cancelTwoListenerDialog(cancelListener, dialog, v));
    }

    private static void cancelTwoListenerDialog(View.OnClickListener listener, Dialog dialog, View v) {
        listener.onClick(v);
        dialog.dismiss();
    }

    private static void dismissCancelDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * isCancelable decides whether back or an outside tap may close the dialog without calling
     * either listener.
     */
    public static void showCancelableTwoButtonDialog(Context context, String dialogTitle, String dialogDescription, String confirmButtonContent, String cancelButtonContent, boolean isCancelable, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(context, R.style.Custom_Dialog);
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.setCancelable(isCancelable);
        dialog.show();

        TextView textTitle = dialog.findViewById(R.id.text_title);
        TextView textDesc = dialog.findViewById(R.id.text_desc);
        TextView btnConfirm = dialog.findViewById(R.id.btn_confirm);
        btnConfirm.setText(confirmButtonContent);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);
        btnCancel.setText(cancelButtonContent);
        textTitle.setText(dialogTitle);
        textDesc.setText(dialogDescription);

        setCurrentDialog(dialog);
        btnConfirm.setOnClickListener(v -> confirmCancelableDialog(confirmListener, dialog, v));
        btnCancel.setOnClickListener(v -> cancelCancelableDialog(cancelListener, dialog, v));
    }

    private static void confirmCancelableDialog(View.OnClickListener listener, Dialog dialog, View v) {
        listener.onClick(v);
        dialog.dismiss();
    }

    private static void cancelCancelableDialog(View.OnClickListener listener, Dialog dialog, View v) {
        listener.onClick(v);
        dialog.dismiss();
    }

    private static void confirmTwoListenerDialog(View.OnClickListener listener, Dialog dialog, View v) {
        listener.onClick(v);
        dialog.dismiss();
    }

    public static void showToastMessage(Context context, String toastText) {
        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
    }

    /**
     * The location request starts before the consent dialog is shown, so coordinates may already
     * be stored by the time the user answers. The dialog cannot be dismissed by back or an outside
     * tap.
     */
    public static void showLocationPermissionDialog(Context mContext, String operationType, String treasuryAccount, FragmentManager fragmentManager) {
        requestLocation(mContext);
        GeoLocationConsentFragment geoLocationConsentFragment = new GeoLocationConsentFragment();
        geoLocationConsentFragment.withOperation(operationType, treasuryAccount);
        geoLocationConsentFragment.setCancelable(false);
        geoLocationConsentFragment.showDialog(fragmentManager);
    }

    public static void showToastResource(Context context, int toastText) {
        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null bundle or an unset flag changes nothing. When several flags are set, mcash wins over
     * requestMoney, which wins over domestic, then ropay, sendMoney and currencyExchange.
     */
    public static void routeFromBundle(SessionPreferences sessionPreferences, Bundle bundle, String mcash, String requestMoney, String domestic,
                                       String ropay, String sendMoney, String currencyExchange) {
        boolean isMcash = bundle != null && bundle.getBoolean(mcash);
        boolean isRequestMoney = bundle != null && bundle.getBoolean(requestMoney);
        boolean isDomestic = bundle != null && bundle.getBoolean(domestic);
        boolean isRopay = bundle != null && bundle.getBoolean(ropay);
        boolean isSendMoney = bundle != null && bundle.getBoolean(sendMoney);
        boolean isCurrencyExchange = bundle != null && bundle.getBoolean(currencyExchange);
        if (isMcash) {
            sessionPreferences.setShortCut("mcash");
        } else if (isRequestMoney) {
            sessionPreferences.setShortCut("requestMoney");
        } else if (isDomestic) {
            sessionPreferences.setShortCut("domestic");
        } else if (isRopay) {
            sessionPreferences.setShortCut("ropay");
        } else if (isSendMoney) {
            sessionPreferences.setShortCut("sendMoney");
        } else if (isCurrencyExchange) {
            sessionPreferences.setShortCut("currencyExchange");
        }
    }

    /**
     * Nothing is posted when count is zero or negative; the fixed-ID notification and the badge
     * are cleared instead. Exactly one unread item uses the resource string, any higher count uses
     * localizedUnreadMessage.
     */
    public static void showUnreadBadge(Context context, int count, String localizedUnreadMessage, String line1) {
        String channelId = "unread_message_channel_id";
        String channelName = "Silent Notification Channel";
        String text = "";
        String body = line1;

        NotificationChannel channel = new NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("Channel for silent notifications");
        channel.setShowBadge(true); // ensure badges are allowed

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int unreadCount = count;
        if (unreadCount > 0) {
            if (unreadCount == 1) {
                // "One unread..." message
                text = context.getResources().getString(R.string.count_one_unread_messages);
            } else {
                text = localizedUnreadMessage;
            }

            // Creating a channel with an existing ID does not change the importance that ID
            // already has, so this call is safe to repeat on every update.
            notificationManager.createNotificationChannel(channel);

            // Build the notification carrying the unread count
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.transparent_notification)
                    .setContentText(text)
                    .setContentTitle(body)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(true)
                    .setNumber(unreadCount);

            // Notify with the fixed ID 70
            notificationManager.notify(70, builder.build());

            // Also update the launcher badge for supported devices
            ShortcutBadger.applyCount(context, unreadCount);
        } else {
            // If no unread messages, clear notification and inform Badger
            clearNotificationBadge(context);
        }
    }

    private static void clearNotificationBadge(Context context) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancel the notification (ID must match the one used when notifying)
        notificationManager.cancel(70);

        // Remove badge on supported launchers
        ShortcutBadger.removeCount(context);
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked, so a coarse-only grant counts as no permission. When
     * GPS_PROVIDER is off, both coordinates are cleared even if another provider could give a fix.
     * Coordinates are set later by a callback, never before this method returns.
     */
    /**
     * A start screen (login) begins with none of the dialog state a previous screen left here:
     * no current dialog, no confirmation and no alias.
     */
    public static void initialize(Activity activity) {
        currentDialog = null;
        confirmed = false;
        aliasValue = "";
    }

    /** The personalisation screen starts from the same clean dialog state as the login screen. */
    public static void onActivityCreated(Activity activity) {
        initialize(activity);
    }

    /** Reloads the accounts and cards of the session (after a change to them), with the progress dialog. */
    public static void refreshAccounts(Activity activity) {
        if (activity instanceof hr.telleza.android.jimba.BaseJimbaActivity) {
            ((hr.telleza.android.jimba.BaseJimbaActivity) activity).refreshAccountsCards(1);
        }
    }

    public static void requestLocation(Context context) {
        // Check for ACCESS_FINE_LOCATION
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Permission not granted
            latitude = null;
            longitude = null;
        } else {
            LocationManager locationManager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsEnabled = false;

            if (locationManager != null) {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }

            // If GPS location is enabled, request a location update and store the result.
            if (gpsEnabled) {
                // Any exception from the Huawei availability check leaves isHms false, so the
                // non-Huawei provider is used.
                boolean isHms = false;
                try {
                    int hmsStatus = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
                    if (hmsStatus == com.huawei.hms.api.ConnectionResult.SUCCESS) {
                        isHms = true;
                    }
                } catch (Exception e) {
                    // ignore and fall back
                }

                if (isHms) {
                    LocationHelper locationHelper = new LocationHelper(context);
                    locationHelper.requestLocation((lat, lng) -> storeLocationFromHuawei(locationHelper, lat, lng));
                } else {
                    LocationProvider locationProvider = new LocationProvider(context);
                    locationProvider.requestLocation((lat, lng) -> storeLocationFromGoogle(locationProvider, lat, lng));
                }
            } else {
                // GPS is not enabled. Make sure to set latitude & longitude to null
                latitude = null;
                longitude = null;
            }
        }
    }

    private static void storeLocationFromHuawei(LocationHelper helper, double lat, double lng) {
        latitude = lat;
        longitude = lng;
        // Updates stop only once a nonzero latitude arrives. A 0.0 fix is still stored, but the
        // request keeps running until a later fix replaces it.
        if (lat != 0.0) {
            helper.stopLocationUpdates();
        }
    }

    private static void storeLocationFromGoogle(LocationProvider provider, double lat, double lng) {
        latitude = lat;
        longitude = lng;
        // Same rule as the Huawei path: a 0.0 latitude is stored, but updates continue.
        if (lat != 0.0) {
            provider.stopUpdates();
        }
    }
}
