/*
 * Collects a user's registration details and sends them after PIN or biometric confirmation.
 * onCreateView builds the toolbar and binds the fields. It pre-fills first name, last name and CNP
 * from RecurringSession and creates an EnterPinController with this fragment as its callback.
 * Continue checks the email, then starts biometric confirmation. onPinSuccess builds an
 * AccountEntry2 and shows a UserDataExecutor dialog. The fragment implements that executor's
 * result and error handler interfaces through onResult and handleError. A successful result
 * replaces the screen with GhiseulTaxesFragment, and the close button replaces it with
 * GhiseulTermsFragment.
 */
package hr.telleza.android.ghiseul;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountEntry2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DebitsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.UserDataExecutor;
import hr.telleza.android.stub.Storage;

public class GhiseulRegisterUser extends Fragment implements EnterPinCallback, View.OnClickListener, UserDataExecutor.UserDataResultHandler, UserDataExecutor.UserDataErrorHandler {
    private FontButton continueButton;
    private FontButton closeButton;
    private EnterPinController pinHandler;
    private TextView cnpText;
    private TextView firstNameText;
    private TextView lastNameText;
    private TextView countryText;
    private TextView cityText;
    private TextView addressText;
    private TextView telephoneText;
    private TextView emailText;
    private LinearLayout fieldsLayout;


    /**
     * Used after specific error codes: the controller is told to log out if dismissed, and then it
     * asks for confirmation again.
     */
    private void proceedAfterPin() {
        pinHandler.setLogoutOnDismiss(true);
        pinHandler.startBiometric();
    }

    @Override
    public void onPinSuccess() {
        try {
            submitRegistration();
        }catch (Exception exc){

        }


    }

    private void closeFragment(View view) {
        getParentFragmentManager().popBackStackImmediate();
    }

    /**
     * The CNP is taken from RecurringSession and not from cnpText, so the cnpText field's text is
     * never sent. Every other value is the field text as typed, including the telephone when it is
     * empty. The executor dialog is shown in the child fragment manager, which ties it to this
     * fragment.
     */
    private void submitRegistration(){
        AccountEntry2 userData = new AccountEntry2();
        userData.setCnp(RecurringSession.getInstance().getCnp());
        userData.setFirstName(firstNameText.getText().toString());
        userData.setLastName(lastNameText.getText().toString());
        userData.setCounty(countryText.getText().toString());
        userData.setCity(cityText.getText().toString());
        userData.setAddress(addressText.getText().toString());
        userData.setTelephone(telephoneText.getText().toString());
        userData.setEmail(emailText.getText().toString());

        UserDataExecutor exec = new UserDataExecutor();
        exec.setUserData(userData);
        exec.showDialog(this.getChildFragmentManager());
    }

    /**
     * One shared watcher re-runs updateContinueState after every edit in any watched field.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateContinueState();
        }
    };

    /**
     * Only direct children of fieldsLayout are visited, so an EditText nested in another layout
     * gets no watcher. The telephone field and disabled fields also get no watcher, so edits to
     * them do not re-run updateContinueState.
     */
    void attachTextWatchers() {

        for (int i = 0; i < fieldsLayout.getChildCount(); i++) {

            View child = fieldsLayout.getChildAt(i);

            if (child instanceof EditText
                    && child.getId() != R.id.edit_telephone
                    && child.isEnabled()) {

                ((EditText) child).addTextChangedListener(textWatcher);
            }
        }
    }

    /**
     * The button is enabled first and disabled again at the first empty EditText found, with the
     * telephone excluded. For example, with every field filled except email, it ends disabled at
     * alpha 0.5. Disabled fields still count here. The button keeps its layout state until the
     * first watched edit, because onCreateView does not call this method.
     */
    void updateContinueState() {

        continueButton.setEnabled(true);
        continueButton.setAlpha(1f);

        for (int i = 0; i < fieldsLayout.getChildCount(); i++) {

            View child = fieldsLayout.getChildAt(i);

            if (child instanceof EditText
                    && child.getId() != R.id.edit_telephone
                    && ((EditText) child).getText().toString().length() == 0) {

                continueButton.setEnabled(false);
                continueButton.setAlpha(0.5f);
                return;
            }
        }
    }

    public void setupToolbar(LayoutInflater inflater) {

        // The toolbar view is inflated without a parent and set as the action bar's custom view.
        // The host activity must be a BaseSlidingMenuActivity and an ActivityHome, or the casts
        // throw ClassCastException.
        final View view = inflater.inflate(R.layout.toolbar_mcash, null);

        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(view);

        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);

        final TextView title = view.findViewById(hr.telleza.android.jimba.cecro.R.id.title);
        title.setText(getString(R.string.menu_item_pay_debts));

        final ImageView back = view.findViewById(R.id.backBtn);
        back.setImageResource(R.drawable.ic_arrow_back);

        final LinearLayout toolbarBack = view.findViewById(R.id.mainLayout);
        // A tap anywhere on the toolbar's main layout pops this fragment from the parent back
        // stack.
        toolbarBack.setOnClickListener(v -> closeFragment(v));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.activity_ghiseul_user_registration, container, false);

        setupToolbar(inflater);

        fieldsLayout = contentView.findViewById(R.id.registrationFieldsLayout);

        continueButton = contentView.findViewById(R.id.button_continue);
        continueButton.setOnClickListener(this);

        closeButton = contentView.findViewById(R.id.button_close);
        closeButton.setOnClickListener(this);

        firstNameText = contentView.findViewById(R.id.edit_firstname);
        lastNameText = contentView.findViewById(R.id.edit_lastname);
        countryText = contentView.findViewById(R.id.edit_country);
        cityText = contentView.findViewById(R.id.edit_city);
        addressText = contentView.findViewById(R.id.edit_address);
        telephoneText = contentView.findViewById(R.id.edit_telephone);
        emailText = contentView.findViewById(R.id.edit_email);
        cnpText = contentView.findViewById(R.id.edit_cnp);

        firstNameText.setText(RecurringSession.getInstance().getFirstName());
        lastNameText.setText(RecurringSession.getInstance().getLastName());
        cnpText.setText(RecurringSession.getInstance().getCnp());

        // These fields are declared as TextView but must be EditText views in the layout, or these
        // casts throw.
        AppUtils.restrictToLatinText((EditText) countryText);
        AppUtils.restrictToLatinText((EditText) cityText);
        AppUtils.restrictToLatinText((EditText) addressText);
        AppUtils.restrictToLatinText((EditText) telephoneText);

        attachTextWatchers();

        pinHandler = new EnterPinController((androidx.appcompat.app.AppCompatActivity) getActivity(), this);

        return contentView;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public boolean handleError(Storage.ClientException error) {
        // Codes 100000002 and 9 restart confirmation with logout on dismiss. Code 100000007 stores
        // the error message through setServiceWasBlocked and logs out. Any other code gets no
        // action here, and false is returned in every case.
        if (error.getErrorCode() == 100000002 || error.getErrorCode() == 9) {

            this.proceedAfterPin();
        }
        else if (error.getErrorCode() == 100000007) {

            new SessionPreferences(getContext()).setServiceWasBlocked(error.getMessage());
            pinHandler.logoutAndRestart();
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.button_continue) {

            // An invalid email stops here with a cancelable error dialog, and no confirmation is
            // started.
            if (!AppUtils.isValidEmail(emailText.getText().toString())) {

                AppConstants.showCancelableConfirmation(getActivity(), getString(R.string.common_alert_error_title),
                        getString(R.string.error_invalid_email_message), getString(R.string.common_alert_ok), Boolean.TRUE, null);
                return;
            }

            pinHandler.startBiometric();
        }
        else if (id == R.id.button_close) {

            // Close replaces the container without a back-stack entry, so back does not return to
            // this form.
            Fragment fragmentMatchingTag = ClassMapper.getInstance().createFragment(GhiseulTermsFragment.class, null);
            this.getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_menu, fragmentMatchingTag, fragmentMatchingTag.getClass().getCanonicalName())
                    .commit();
        }
    }

    @Override
    public void onResult(DebitsResponse result) {
        // Any response code other than -1 counts as success: the message is shown, and the taxes
        // list replaces this screen once the dialog is dismissed. With -1 the message is shown and
        // the form stays open.
        if (result.getResponseCode() != -1) {
            // show the taxes list after the message is dismissed
            AppUtils.showAlertDialog(this.getContext(), getString(R.string.messageBox_title_info), result.getResponseMessage(), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {

                    Fragment fragmentMatchingTag = ClassMapper.getInstance().createFragment(GhiseulTaxesFragment.class, null);
                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.container_menu, fragmentMatchingTag, fragmentMatchingTag.getClass().getCanonicalName())
                            .commit();
                }
            });
        }else{
            AppUtils.showAlertDialog(this.getContext(), getString(R.string.messageBox_title_info), result.getResponseMessage(), null);
        }
    }
}
