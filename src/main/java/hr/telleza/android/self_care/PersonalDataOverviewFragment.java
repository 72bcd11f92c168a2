/*
 * Shows the user's email and identity card number, reloaded on every resume through
 * UserPersonalDataFragment, and gates changes to them behind the agreement switch. With the switch
 * on, the email rows open EmailChangeFragment with the current address. The identity card rows ask
 * for confirmation and then send a SimpleRequestFragment, whose answer in onResult opens
 * IdScanFragment. The agreement text gets five clickable phrases that open info dialogs or
 * external pages. Back, toolbar, close and menu actions check forceUpdateRequired first, and back
 * and toolbar actions also honour the static pendingExit flag.
 */
package hr.telleza.android.self_care;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.search_inside_app.SearchInsideAppFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.MenuItemListener;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PersonalDataResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Status;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.UserPersonalDataFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.SimpleRequestFragment;

public class PersonalDataOverviewFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        MenuItemListener, UserPersonalDataFragment.ResultHandler, UserPersonalDataFragment.ErrorHandler, BackPressHandler, SimpleRequestFragment.SimpleResultHandler, SimpleRequestFragment.SimpleErrorHandler {
    public final static String CLASS_NAME = PersonalDataOverviewFragment.class.getName();

    private FontEditText emailField;
    private FontEditText identityCardField;
    private SwitchCompat agreementSwitch;
    private ImageView topImageView;

    /**
     * Bottom item selected when the view was created; its check mark is put back when the user
     * keeps this screen in the force update dialog.
     */
    private int selectedMenuId;
    private ActivityHome activity;
    /**
     * Static, so it is shared by every instance and outlives this one. While true, the toolbar
     * shows a back arrow and back navigation opens the home screen. It is cleared on detach and
     * after a back action has used it.
     */
    public static boolean pendingExit;
    /**
     * Read from RecurringSession.isValid() on each resume and false until then. When true, back,
     * close, toolbar and menu actions show the force update dialog instead of navigating.
     */
    private boolean forceUpdateRequired;

    public PersonalDataOverviewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A custom toolbar is always built first, showing the menu icon only when the screen was
        // opened from search. What follows then configures the toolbar a second time.
        setupToolbar(inflater, getArguments() != null ? getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY)
                : false, getString(R.string.ocr_personal_data_title));

        // With pendingExit set, the toolbar is rebuilt with a back arrow whatever the search flag
        // is; otherwise setupMenuToolbar takes over.
        if (pendingExit) {
            setupToolbar(inflater, false, getString(R.string.ocr_personal_data_title));
        } else {
            AppUtils.setupMenuToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.ocr_personal_data_title),
                    getArguments() != null ? getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY) : false, requireActivity());

        }

        activity = ((ActivityHome) requireActivity());
        // Registers for bottom menu taps; onResume registers again because other screens and
        // onMenuItemSelected clear the handler.
        activity.setMenuHandler(this);
        selectedMenuId = activity.bottomNavigation.getSelectedItemId();

        View view = inflater.inflate(R.layout.fragment_personal_data_overview, container, false);

        // The label, field and icon of each row share one listener, so a tap anywhere on a row
        // leads to the same branch in onClick.
        view.findViewById(R.id.personal_data_info_button).setOnClickListener(this);
        view.findViewById(R.id.text_agreement).setOnClickListener(this);
        view.findViewById(R.id.change_email).setOnClickListener(this);
        view.findViewById(R.id.email).setOnClickListener(this);
        view.findViewById(R.id.change_email_icon).setOnClickListener(this);
        view.findViewById(R.id.identity_card).setOnClickListener(this);
        view.findViewById(R.id.et_identity_card).setOnClickListener(this);
        view.findViewById(R.id.identity_card_icon).setOnClickListener(this);
        view.findViewById(R.id.button_close).setOnClickListener(this);

        emailField = view.findViewById(R.id.email);
        identityCardField = view.findViewById(R.id.et_identity_card);

        agreementSwitch = view.findViewById(R.id.agreement);
        setupAgreementText((TextView) view.findViewById(R.id.text_agreement));

        topImageView = view.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(), topImageView, "FragmentPersonalDataOverview");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Data is requested on every resume, so returning from the email change or scan screens
        // refreshes both fields; the answer arrives in handleResult.
        new UserPersonalDataFragment().showDialog(getChildFragmentManager());

        forceUpdateRequired = RecurringSession.getInstance().isValid();
        activity = (ActivityHome) requireActivity();
        activity.setMenuHandler(this);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the shared flag when this screen leaves, so the next instance starts without it.
        if (pendingExit) {
            pendingExit = false;
        }
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        // Outside a force update, this unregisters before selecting the tapped item so the
        // selection is not routed back here.
        if (forceUpdateRequired) {
            AppUtils.showConfirmDialog(requireContext(),
                    getString(R.string.attention),
                    getString(R.string.force_retail_update),
                    getString(R.string.common_alert_ok),
                    getString(R.string.logout),
                    this::selectSavedMenuItem,
                    this::logout,
                    false);
        } else {
            activity.setMenuHandler(null);
            activity.bottomNavigation.getMenu().findItem(item.getItemId()).setChecked(true);
            activity.bottomNavigation.setSelectedItemId(item.getItemId());
        }
    }

    /**
     * Replaces the action bar content with an inflated custom view. showSandwichMenu picks the
     * menu icon over the back arrow, and it also decides in onToolbarBack whether a tap on the
     * title area toggles the sliding menu or goes back.
     */
    public void setupToolbar(LayoutInflater inflater, boolean showSandwichMenu, String title) {
        View v = inflater.inflate(R.layout.toolbar_mcash, null);
        TextView textView = v.findViewById(hr.telleza.android.jimba.cecro.R.id.title);
        textView.setText(title);
        LinearLayout mainLayout = v.findViewById(R.id.mainLayout);
        ImageView backBtn = v.findViewById(R.id.backBtn);
        if (!showSandwichMenu) {
            backBtn.setImageResource(R.drawable.ic_arrow_back);
        } else {
            backBtn.setImageResource(R.drawable.menu_icon_small);
        }
        mainLayout.setOnClickListener(v1 -> onToolbarBack(showSandwichMenu, v1));

        ActionBar toolbar = ((BaseSlidingMenuActivity) requireActivity()).getSupportActionBar();
        // Nothing is changed when the activity has no support action bar.
        if (toolbar != null) {
            toolbar.setCustomView(v);
            toolbar.setDisplayShowHomeEnabled(false);
            toolbar.setDisplayHomeAsUpEnabled(false);
            toolbar.setDisplayShowCustomEnabled(true);
            toolbar.setElevation(0f);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The order matters: a force update wins over pendingExit, which wins over normal back.
        // Normal back pops the top back stack entry unless the screen was opened from search, in
        // which case the activity handles back and true is returned.
        if (forceUpdateRequired) {
            showForceUpdateDialog();
            return false;
        } else if (pendingExit) {
            AppUtils.openHome(getActivity());
            pendingExit = false;
            return true;
        } else {
            if (getArguments() == null || !getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY)) {
                requireActivity().getSupportFragmentManager().popBackStack();
            } else {
                getActivity().onBackPressed();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onClick(View v) {
        // The three groups are checked with independent ifs, but they use distinct ids, so a view
        // matches at most one group.
        final int id = v.getId();
        if (id == R.id.personal_data_info_button) {
            showInfoDialog(getString(R.string.ocr_personal_data_info_button));
        }

        if ((id == R.id.change_email) || (id == R.id.change_email_icon) || (id == R.id.email)) {
            // With the agreement switch off, only an info dialog is shown and no navigation
            // happens.
            if (agreementSwitch.isChecked()) {
                Bundle bundle = new Bundle();
                // The displayed email is passed under the key Email, the same key EmailOtpFragment
                // reads from its arguments.
                bundle.putString("Email", emailField.getText().toString());
                EmailChangeFragment fragment = (EmailChangeFragment) ClassMapper.getInstance().createFragment(EmailChangeFragment.class, null);
                fragment.setArguments(bundle);

                // Added to the back stack under the fragment's canonical name and tagged with
                // EmailChangeFragment.TAG, which EmailOtpFragment later pops inclusively.
                this.getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                        .addToBackStack(fragment.getClass().getCanonicalName())
                        .replace(R.id.container_menu, fragment, EmailChangeFragment.TAG)
                        .commit();

            } else {
                AppUtils.showConfirmOnlyDialog(requireContext(),
                        getString(R.string.info),
                        getString(R.string.ocr_confirm_statements),
                        PersonalDataOverviewFragment::ignoreEmailDialog);
            }
        }

        if ((id == R.id.et_identity_card) || (id == R.id.identity_card) || (id == R.id.identity_card_icon)) {
            if (agreementSwitch.isChecked()) {
                // The message embeds the displayed email. The first button sends the identity
                // request, and the second opens the email change screen instead.
                View.OnClickListener confirmListener = v1 -> showIdentityDialog(v1);
                View.OnClickListener changeEmailListener = v1 -> openChangeEmail(v1);
                // The resource string is used as a format pattern with the email as its only
                // argument.
                String message = String.format(getString(R.string.ocr_make_sure_data_not_ok), emailField.getText().toString());

                AppUtils.showConfirmDialog(PersonalDataOverviewFragment.this.requireContext(),
                        getString(R.string.info),
                        message,
                        getString(R.string.ocr_data_correct),
                        getString(R.string.ocr_want_to_update_data),
                        confirmListener,
                        changeEmailListener,
                        true
                );
            } else {
                AppUtils.showConfirmOnlyDialog(requireContext(),
                        getString(R.string.info),
                        getString(R.string.ocr_confirm_statements),
                        PersonalDataOverviewFragment::ignoreIdentityDialog);
            }
        }

        if (id == R.id.button_close) {
            // Close ignores pendingExit and goes straight to a new home activity unless a force
            // update is pending.
            if (forceUpdateRequired) {
                showForceUpdateDialog();
            } else {
                returnToHome();
            }
        }
    }

    private void returnToHome() {
        // Starts the activity class that ClassMapper resolves for ActivityHome and finishes the
        // current activity.
        startActivity(new Intent(this.getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        getActivity().finish();
    }

    private void showIdentityDialog(View v) {
        // The answer comes back through onResult(Status) on this fragment.
        SimpleRequestFragment simpleRequestFragment = new SimpleRequestFragment();
        simpleRequestFragment.configure();
        simpleRequestFragment.showDialog(getChildFragmentManager());
    }

    private void openChangeEmail(View view) {
        // Same navigation as the email rows in onClick but without the switch check, because it is
        // only reached from the identity dialog, which already required the switch.
        Bundle bundle = new Bundle();
        bundle.putString("Email", emailField.getText().toString());
        EmailChangeFragment fragment = (EmailChangeFragment) ClassMapper.getInstance().createFragment(EmailChangeFragment.class, null);
        fragment.setArguments(bundle);

        this.getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                .addToBackStack(fragment.getClass().getCanonicalName())
                .replace(R.id.container_menu, fragment, EmailChangeFragment.TAG)
                .commit();
    }

    private static void ignoreIdentityDialog(DialogInterface dialog) {
    }

    private static void ignoreEmailDialog(DialogInterface dialog) {
    }

    private void setupAgreementText(TextView view) {
        final String publiclyExposed = getString(R.string.publicly_exposed_person);
        final String realBeneficiary = getString(R.string.real_beneficiary_of_the_funds);
        final String gdpr = getString(R.string.gdpr_notice);
        final String personalData = getString(R.string.personal_data);
        final String terms = getString(R.string.terms_and_conditions);

        // The five phrases are formatted into the HTML agreement string first, so each can then be
        // found in the rendered text and linked; LinkMovementMethod is what lets the spans receive
        // taps.
        Spannable text = (Spannable) Html.fromHtml(getString(R.string.ocr_agreement,
                publiclyExposed, realBeneficiary, gdpr, personalData, terms), 0);
        linkSpan(text, publiclyExposed, this::showPubliclyExposedInfo);
        linkSpan(text, realBeneficiary, this::showBeneficiaryInfo);
        linkSpan(text, gdpr, this::openGdprLink);
        linkSpan(text, personalData, this::openPersonalDataPdf);
        linkSpan(text, terms, this::openTermsLink);
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void linkSpan(Spannable text, String clickable, Runnable action) {
        // Only the first occurrence of the phrase is linked, and an absent phrase is skipped. For
        // example, a phrase of length 8 found at index 20 gets a span over 20 to 28, exclusive at
        // both ends, so text inserted at the edges does not extend it.
        int start = text.toString().indexOf(clickable);
        if (start < 0) {
            return;
        }
        int end = start + clickable.length();
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void showPubliclyExposedInfo() {
        showInfoDialog(getString(R.string.ocr_agreement_publicly_exposed_info));
    }

    private void showInfoDialog(String message) {
        // The info button and both info phrases all show their text through this one dialog call.
        AppConstants.showPaymentInfo(requireActivity(), message);
    }

    private void showBeneficiaryInfo() {
        showInfoDialog(getString(R.string.ocr_agreement_real_beneficiary_info));
    }

    private void openGdprLink() {
        // Opens a fixed web page through ACTION_VIEW; the personal data document and the terms
        // document below use the same pattern.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://www.bank.example/informare-privind-prelucrarea-datelor-cu-caracter-personal"));
        startActivity(browserIntent);
    }

    private void openPersonalDataPdf() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://files.bank.example/declaratie-date-personale.pdf"));
        startActivity(browserIntent);
    }

    private void openTermsLink() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://www.bank.example/sites/default/files/public_folder/termeni_si_conditii_ib_mb_final_2.pdf"));
        startActivity(browserIntent);
    }

    @Override
    public void onResult(Status status) {
        // A missing status or an empty code is ignored without any feedback to the user.
        if (status == null || status.getCode() == null || status.getCode().isEmpty()) {
            return;
        }
        // Codes "1" and "0" both open the ID scan screen. Getting DocumentResultViewModel from the
        // activity's provider creates it in activity scope if it does not exist yet, so fragments
        // of this activity share one instance.
        if (status.getCode().equals("1") || status.getCode().equals("0")) {
            DocumentResultViewModel model = new ViewModelProvider(requireActivity()).get(DocumentResultViewModel.class);
            final IdScanFragment scan = (IdScanFragment) ClassMapper.getInstance().createFragment(IdScanFragment.class, null);
            this.getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back,
                    R.anim.fragment_slide_out_back).addToBackStack(scan.getClass().getCanonicalName())
                    .replace(R.id.container_menu, scan, IdScanFragment.TAG)
                    .commit();
        } else {
            // Any other code with a message shows that message and logs out on confirmation;
            // without a message nothing happens.
            if (status.getMsg() != null) {
                AppConstants.showConfirmationActivity(requireActivity(),
                        PersonalDataOverviewFragment.this.getString(R.string.info),
                        status.getMsg(),
                        PersonalDataOverviewFragment.this::logoutConfirmed
                );
            }
        }
    }

    private void logoutConfirmed(DialogInterface dialog) {
        AppUtils.logoutAndRestart(requireActivity(), new SessionPreferences(requireContext()));
    }

    @Override
    public boolean shouldHandleError(Storage.ClientException exception) {
        return false;
    }

    @Override
    public void handleResult(PersonalDataResponse response) {
        if (response != null) {
            // Codes "1" and "0" fill only the fields that have values, leaving the others as they
            // were; any other code shows the response's own message in an error dialog.
            if (response.getCode() != null && (response.getCode().equals("1") || response.getCode().equals("0"))) {
                if (response.getEmail() != null) {
                    emailField.setText(response.getEmail());
                }
                if (response.getIdentityCard() != null) {
                    identityCardField.setText(response.getIdentityCard());
                }
            } else {
                AppUtils.showConfirmOnlyDialog(requireContext(),
                        getString(R.string.common_alert_error_title),
                        response.getMessage(),
                        PersonalDataOverviewFragment::ignoreDataDialog);
            }
        } else {
            // A null response shows a generic error and leaves both fields unchanged.
            AppUtils.showConfirmOnlyDialog(requireContext(),
                    getString(R.string.common_alert_error_title),
                    getString(R.string.something_went_wrong),
                    PersonalDataOverviewFragment::ignoreUpdateDialog);
        }
    }

    @Override
    public boolean handleError(Storage.ClientException exception) {
        return false;
    }

    private static void ignoreDataDialog(DialogInterface dialog) {
    }

    private static void ignoreUpdateDialog(DialogInterface dialog) {
    }

    private void selectSavedMenuItem(View view) {
        activity.bottomNavigation.getMenu().findItem(selectedMenuId).setChecked(true);
    }

    private void logout(View view) {
        AppUtils.logoutAndRestart(requireActivity(), new SessionPreferences(requireContext()));
    }

    private void onToolbarBack(boolean showSandwich, View v) {
        // A pending force update blocks every toolbar action. In back arrow mode, pendingExit
        // sends the user home and is cleared; otherwise the activity's back handling runs. In menu
        // icon mode, the sliding menu is toggled instead.
        if (forceUpdateRequired) {
            showForceUpdateDialog();
        } else if (!showSandwich) {
            if (pendingExit) {
                AppUtils.openHome(getActivity());
                pendingExit = false;
            } else {
                getActivity().onBackPressed();
            }
        } else {
            ((BaseSlidingMenuActivity) getActivity()).toggleSlidingMenu();
        }
    }

    private void showForceUpdateDialog() {
        // The first button only closes the dialog that AppConstants tracks as current; the second
        // logs out and restarts the app.
        AppConstants.showCancelableTwoButtonDialog(requireContext(),
                getString(R.string.info),
                getString(R.string.force_retail_update),
                getString(R.string.common_alert_ok),
                getString(R.string.logout),
                false,
                PersonalDataOverviewFragment::dismissDialog,
                PersonalDataOverviewFragment.this::logoutFromDialog
        );
    }

    private static void dismissDialog(View view) {
        AppConstants.getCurrentDialog().dismiss();
    }

    private void logoutFromDialog(View view) {
        AppUtils.logoutAndRestart(requireActivity(), new SessionPreferences(requireContext()));
    }
}
