/*
 * Lets the user pick one of two mutually exclusive switches for the geolocation option and submit
 * it after a PIN or biometric check. The previous session choice preselects a switch, and
 * confirming with neither switch checked just pops the back stack. After a successful PIN entry,
 * the checked switch is mapped to a code and passed with the geolocation code to the
 * activity-scoped GeolocationDialogViewModel. The outcome arrives through onResult or onError.
 * Success stores the returned status in RecurringSession and flags that the location permission is
 * required. Failures show an error dialog and reopen the PIN prompt, or log out for one specific
 * error code.
 */
package hr.telleza.android.antifraud_geolocation;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.telleza.android.antifraud_geolocation.utils.ViewModels.GeolocationDialogViewModel;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StatusTypeFragment;

/**
 * Registered as the EnterPinController callback in bindViews, so PIN results come back to
 * onPinSuccess and onDismiss.
 */
public class GeolocationOptionsFragment extends Fragment
        implements View.OnClickListener,
        BackPressHandler,
        EnterPinCallback,
        StatusTypeFragment.ActivationListener,
        StatusTypeFragment.ActivationResultListener {

    /**
     * The activity's support fragment manager, used by goBack to pop this screen; it is set in
     * onCreateView, so goBack needs the view to have been created.
     */
    private FragmentManager fragmentManager;

    /**
     * Created once per view in bindViews with this fragment as its callback. dismissPin, onResume
     * and onResult clear its logout-on-dismiss flag, and onError can log out through it.
     */
    private EnterPinController enterPinDialog;

    private ImageView topImage;
    private TextView infoText;

    private SwitchCompat agreeSwitch;
    private SwitchCompat disagreeSwitch;

    private FontButton confirmButton;

    /**
     * The code last sent for saving: accessAllCode when the disagree switch is off, readCode when
     * it is on.
     */
    private String selectedOption;

    private GeolocationDialogViewModel geolocationViewModel;

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_geo_location,container,false);
        // Marks the 'more' item of the activity's BottomNavigationView as checked while this
        // screen shows.
        View bottomNav = requireActivity().findViewById(R.id.bottom_navigation);
        ((BottomNavigationView)bottomNav).getMenu().findItem(R.id.nav_more).setChecked(true);

        fragmentManager = requireActivity().getSupportFragmentManager();

        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.anti_fraud_geolocation_title), false, requireActivity(), fragmentManager);

        // Scoped to the activity, so this fragment shares one view model instance with other
        // fragments of the same activity, such as the permission screen.
        geolocationViewModel = new ViewModelProvider(requireActivity()).get(GeolocationDialogViewModel.class);

        bindViews(v);

        // Runs before the change listeners below are attached, so restoring sets both switches
        // directly without triggering the cross-updates. For example, a stored writeCode checks
        // agree and unchecks disagree.
        restoreChoice(RecurringSession.getInstance().getChoice());

        AppUtils.loadImage(requireActivity(),topImage,"FragmentLocationsMenu");

        // The two switches are mutually exclusive
        agreeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateDisagreeSwitch(buttonView,isChecked));
        // A change on one switch sets the other to the opposite state. The cascade stops after one
        // step because CompoundButton notifies listeners only when the checked state actually
        // changes.
        disagreeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> updateAgreeSwitch(buttonView,isChecked));

        return v;
    }
    /**
     * Starts the home activity class resolved through ClassMapper and finishes the current
     * activity, so back does not return to this screen.
     */
    private void navigateToHome() {
        startActivity(new Intent(requireActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        requireActivity().finish();
    }
    /**
     * Keeps the session alive when the prompt is dismissed and starts the biometric or PIN prompt
     * again, so the user can retry after an error dialog.
     */
    private void dismissPin() {
        enterPinDialog.setLogoutOnDismiss(false);
        enterPinDialog.startBiometric();
    }
    private void bindViews(View view){
        topImage = view.findViewById(R.id.topImage);
        infoText = view.findViewById(R.id.tvInfo);
        agreeSwitch = view.findViewById(R.id.cbAgree);
        disagreeSwitch = view.findViewById(R.id.cbDisagree);
        confirmButton = view.findViewById(R.id.btnConfirm);

        infoText.setOnClickListener(this);
        agreeSwitch.setOnClickListener(this);
        disagreeSwitch.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        enterPinDialog = new EnterPinController((AppCompatActivity) requireActivity(), this);
    }

    private void updateDisagreeSwitch(CompoundButton compoundButton, boolean isChecked) {
        disagreeSwitch.setChecked(!isChecked);
    }

    private void updateAgreeSwitch(CompoundButton compoundButton, boolean isChecked) {
        agreeSwitch.setChecked(!isChecked);
    }
    @Override
    public void onPause() {
        super.onPause();
        ((BaseSlidingMenuActivity) requireActivity()).getSlidingMenu().setTouchEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseSlidingMenuActivity) requireActivity()).getSlidingMenu().setTouchEnabled(false);
        // Resets logout-on-dismiss each time the screen becomes visible again; this is skipped if
        // bindViews has not yet created the controller.
        EnterPinController pinDialog = enterPinDialog;
        if (pinDialog != null) {
            pinDialog.setLogoutOnDismiss(false);
        }

    }
    @Override
    public void onDismiss() {
    }

    @Override
    public void onPinSuccess() {
        // With neither switch checked there is nothing to save, so the user is asked to pick one
        // instead.
        if (!(disagreeSwitch.isChecked() || agreeSwitch.isChecked())) {
            showSelectOneAlert();
        } else {
            // Disagree unchecked maps to accessAllCode and disagree checked maps to readCode; for
            // example, agree on and disagree off sends accessAllCode.
            selectedOption = !disagreeSwitch.isChecked() ? AppConstants.accessAllCode : AppConstants.readCode;
            geolocationViewModel.showMessageWithTitle(AppConstants.geolocCode, selectedOption, getChildFragmentManager());
        }
    }

    /**
     * Matching ignores case. accessAllCode and writeCode both show as agree, readCode shows as
     * disagree, and any other value, such as "Fail", leaves both switches off.
     */
    public void restoreChoice(String choice) {
        if (choice.equalsIgnoreCase(AppConstants.accessAllCode) || choice.equalsIgnoreCase(AppConstants.writeCode)) {
            agreeSwitch.setChecked(true);
            disagreeSwitch.setChecked(false);
        } else if (choice.equalsIgnoreCase(AppConstants.readCode)) {
            agreeSwitch.setChecked(false);
            disagreeSwitch.setChecked(true);
        } else {
            agreeSwitch.setChecked(false);
            disagreeSwitch.setChecked(false);
        }
    }

    private void showSelectOneAlert() {
        AppConstants.showConfirmationActivity(
                requireActivity(),
                requireActivity().getResources().getString(R.string.common_alert_info_title),
                requireActivity().getResources().getString(R.string.anti_fraud_geolocation_select_one),
                di -> di.dismiss()
        );
    }

    @Override
    public boolean onError(ClientException e) {
        // Either of these two error codes shows a generic error and reopens the PIN prompt without
        // touching the stored choice.
        if (e.getErrorCode() == 100000002 || e.getErrorCode() == 9) {
            AppConstants.showConfirmationActivity(
                    requireActivity(),
                    requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong),
                    di -> onErrorDismissed(di));
        } else if (e.getErrorCode() == 100000007) {
            // Records the error message as the service-blocked marker in SessionPreferences before
            // logging out and restarting.
            new SessionPreferences(getContext()).setServiceWasBlocked(e.getMessage());

            enterPinDialog.logoutAndRestart();
        } else {
            // Any other error marks the session choice as "Fail" before showing the generic error
            // dialog, which reopens the PIN prompt when closed.
            RecurringSession.getInstance().setChoice("Fail");
            AppConstants.showConfirmationActivity(
                    requireActivity(),
                    requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong),
                    di -> onErrorDialogClosed(di));
        }

        // Returns true on every branch.
        return true;
    }

    private void onErrorDismissed(DialogInterface dialog) {
        dismissPin();
    }

    private void onErrorDialogClosed(DialogInterface dialog) {
        dismissPin();
    }

    /**
     * A null response or status stores "Fail" and leaves the permission-required flag unset. A
     * present status becomes the session choice and sets the flag, so the home screen asks for the
     * location permission. Both paths go home once the dialog is closed.
     */
    @Override
    public void onResult(StatusResponse2 statusResponse) {

        if (statusResponse == null || statusResponse.getStatus() == null) {
            RecurringSession.getInstance().setChoice("Fail");
            AppConstants.showConfirmationActivity(
                    requireActivity(),
                    requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong),
                    di -> onSavedDialogClosed(di));
        } else {
            RecurringSession.getInstance().setChoice(statusResponse.getStatus());
            RecurringSession.getInstance().setGeolocationPermissionRequired(true);
            AppConstants.showConfirmationActivity(
                    requireActivity(),
                    requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.anti_fraud_geolocation_option_saved),
                    di -> onSavedDismissed(di));
        }

        // Runs for both outcomes, so dismissing the PIN prompt after a result does not log the
        // user out.
        enterPinDialog.setLogoutOnDismiss(false);
    }

    @Override
    public boolean onBackPressed() {
        goBack();

        // Pops this screen itself and always returns false.
        return false;
    }


    private void goBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.tvInfo) {
            CharSequence paymentInfo = getContext().getText(R.string.anti_fraud_geolocation_info);
            AppConstants.showPaymentInfoText(requireActivity(), paymentInfo);

        } else if (view.getId() == R.id.btnConfirm) {
            // With neither switch checked, the screen closes without a PIN check or a save.
            // Otherwise the PIN or biometric prompt starts, and saving continues in onPinSuccess.
            if (!(agreeSwitch.isChecked()) && !(disagreeSwitch.isChecked())) {
                goBack();
            } else {
                enterPinDialog.startBiometric();
            }
        } else if (view.getId() == R.id.cbAgree) {
            // Mirrors the change listener so the two switches stay opposite after a click.
            disagreeSwitch.setChecked(!agreeSwitch.isChecked());

        } else if (view.getId() == R.id.cbDisagree) {
            agreeSwitch.setChecked(!disagreeSwitch.isChecked());
        }
    }

    private void onSavedDismissed(DialogInterface dialog) {
        navigateToHome();
    }

    private void onSavedDialogClosed(DialogInterface dialog) {
        navigateToHome();
    }
}
