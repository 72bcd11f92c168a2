/*
 * Shows the terms screen for paying debts and, once the user accepts, looks up the user's debts by
 * the CNP held in RecurringSession. onCreateView wires the buttons and keeps Continue disabled
 * until the agreement switch is on. Continue opens CnpFragment as a child dialog, and this
 * fragment receives its outcome through onResult or handleError. Those handlers replace the
 * activity's container_menu with the taxes screen or the user registration screen, or show the
 * server's message in an alert. Close leaves the flow by starting the home activity that
 * ClassMapper resolves and finishing the current one.
 */
package hr.telleza.android.ghiseul;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DebitsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CnpFragment;

/**
 * Debts payment (terms and conditions) screen.
 */
public class GhiseulTermsFragment extends Fragment implements View.OnClickListener, CnpFragment.ResultHandler, CnpFragment.ErrorHandler {

    /**
     * Stored from onCreateView; no other method in this class reads it.
     */
    private LayoutInflater inflater;
    /**
     * Enabled only while agreementSwitch is checked, so startRegistration cannot run before the
     * user accepts the terms.
     */
    private AppCompatButton continueButton;
    private AppCompatButton closeButton;
    private SwitchCompat agreementSwitch;
    private FontTextView agreementText;
    private ImageView topImage;

    /**
     * Opens CnpFragment with the CNP held by the shared RecurringSession, on this fragment's
     * child manager. This fragment implements CnpFragment's ResultHandler and ErrorHandler, so
     * onResult and handleError below are its handlers.
     */
    private void startRegistration() {
        CnpFragment registration = new CnpFragment();
        registration.withParams(RecurringSession.getInstance().getCnp());
        registration.showDialog(getChildFragmentManager());
    }

    /**
     * Reads agreementSwitch directly rather than the isChecked argument; both give the same value
     * for this switch.
     */
    private CompoundButton.OnCheckedChangeListener createCheckedListener() {
        return new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                continueButton.setEnabled(agreementSwitch.isChecked());
            }
        };
    }

    /**
     * ClassMapper chooses the concrete home activity class, and finish removes this activity, so
     * Back from home does not return to the terms screen.
     */
    private void goBack() {
        startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        getActivity().finish();
    }

    /**
     * Branches on the response code. Code 1 opens the taxes list and code 0 shows the server
     * message. Any other code opens registration unless debits is empty and the code is not 2, in
     * which case the message is shown instead. For example, code 2 with no debits goes to
     * registration, code 3 with no debits shows an alert, and code 3 with debits goes to
     * registration.
     */
    @Override
    public void onResult(final DebitsResponse response) {
        if (response.getResponseCode() == 1) {
            final Fragment fragment = ClassMapper.getInstance().createFragment(GhiseulTaxesFragment.class, null);
            this.getFragmentManager()
                    .beginTransaction()
                    .addToBackStack(fragment.getClass().getCanonicalName())
                    .replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName())
                    .commit();
        } else if (response.getResponseCode() == 0) {
            AppUtils.showAlertDialog(getContext(), getString(R.string.common_alert_info_title), response.getResponseMessage(), null);
        } else {
            // For codes other than 0 and 1, getDebits must not be null, because isEmpty is called
            // on it.
            if (response.getDebits().isEmpty() && response.getResponseCode() != 2) {
                AppUtils.showAlertDialog(getContext(), getString(R.string.common_alert_info_title), response.getResponseMessage(), null);
                return;
            }

            final Fragment fragment = ClassMapper.getInstance().createFragment(GhiseulRegisterUser.class, null);
            // Adds two back-stack entries, one named by a fixed string and one by this fragment's
            // tag, in the same commit.
            this.getFragmentManager()
                    .beginTransaction()
                    .addToBackStack("GhiseulTermsAndConditions")
                    .replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName())
                    .addToBackStack(getTag())
                    .commit();
        }
    }

    /**
     * A client error from the CNP lookup sends the user to the registration screen instead of
     * showing an alert. It returns false, unlike the groupama handlers, which return true after
     * showing their own alert.
     */
    @Override
    public boolean handleError(Storage.ClientException t) {
        final Fragment fragment = ClassMapper.getInstance().createFragment(GhiseulRegisterUser.class, null);
        this.getFragmentManager()
                .beginTransaction()
                .addToBackStack("GhiseulTermsAndConditions")
                .replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName())
                .commit();
        return false;
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        if (id == R.id.button_continue) {
            startRegistration();
        } else if (id == R.id.button_close) {
            goBack();
        } else if (id == R.id.btn_screen_info) {
            // The info button shows the debts payment description through the shared payment info
            // helper.
            AppConstants.showPaymentInfo(requireActivity(), requireContext().getString(R.string.pay_debts_description));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.inflater = inflater;
        final View view = inflater.inflate(R.layout.fragment_ghiseul_terms, container, false);

        continueButton = view.findViewById(R.id.button_continue);
        continueButton.setOnClickListener(this);

        view.findViewById(R.id.btn_screen_info).setOnClickListener(this);

        closeButton = view.findViewById(R.id.button_close);
        closeButton.setOnClickListener(this);

        agreementSwitch = view.findViewById(R.id.switch_pay_debts_agreement_confirmation);
        agreementText = view.findViewById(R.id.pay_debts_agreement_confirmation_text);
        // LinkMovementMethod makes any link spans in the agreement text clickable.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementSwitch.setOnCheckedChangeListener(createCheckedListener());
        // Starts disabled. The checked listener above re-enables it only when the switch is turned
        // on.
        continueButton.setEnabled(false);

        // The cast requires the hosting activity to be a BaseSlidingMenuActivity. Any other host
        // throws ClassCastException.
        BaseSlidingMenuActivity mBaseSlidingMenuActivity = (BaseSlidingMenuActivity) requireActivity();
        AppUtils.setupMenuActionBar(mBaseSlidingMenuActivity, getString(R.string.menu_item_pay_debts), true, requireActivity());

        topImage = view.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(), topImage, "GhiseulTermsAndConditions");
        return view;
    }

}
