/*
 * Shows the travel insurance agreements screen, which has three consent switches, two document
 * links and buy / ask-for-another-offer buttons. Buy goes on to InsurancePaymentFragment only when
 * all three switches are on. The document links go through the activity-scoped DialogViewModel,
 * and this fragment receives the returned content through two executor callback pairs. Each result
 * is reduced to the text after its last slash and passed to ActivityBase64PDF as "stringCached".
 * The dntRequested flag, set when the DNT link is tapped and cleared in onPause, chooses the file
 * name for the PrintExecutor result.
 */
package hr.telleza.android.groupama;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.groupama.payments.InsurancePaymentFragment;
import hr.telleza.android.groupama.utiles.ViewModels.DataViewModel;
import hr.telleza.android.groupama.utiles.ViewModels.DialogViewModel;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.ActivityBase64PDF;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.widget.FontButton;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.ContentRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.ReportRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.executors.PrintExecutor;
import hr.fenlevik.mobile.smap.services.groupama.client.android.executors.StaticPdfExecutor;
import hr.telleza.android.stub.Storage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgreementsFragment extends Fragment implements View.OnClickListener, BackPressHandler, StaticPdfExecutor.ResultHandler, StaticPdfExecutor.ErrorHandler, PrintExecutor.ResultHandler, PrintExecutor.ErrorHandler {

    private SwitchCompat ipidCheck, dntCheck, policyCheck;
    private FontButton buyButton, askOtherOfferButton;
    private TextView ipidText, dntText;
    /**
     * True after the DNT link is tapped, until the next onPause. It decides the fileName extra in
     * the ContentRequest handler.
     */
    private boolean dntRequested;
    /**
     * Both view models come from ViewModelProvider on the activity, so they are shared with other
     * fragments of the same activity.
     */
    private DialogViewModel insuranceViewModel;
    private DataViewModel agreementsViewModel;
    /**
     * Holds the activity's support fragment manager from onCreateView. It is used for back
     * navigation and handed to the confirmation dialog.
     */
    private FragmentManager fragmentManager;

    /**
     * The flags and a fresh CreateInsuranceFragment are passed to
     * AppConstants.showConfirmationDialog together with the activity fragment manager. What that
     * helper does with them is decided there.
     */
    private void showGoBackDialog(boolean loadNewOffer, boolean goBack) {

        AppConstants.showConfirmationDialog(loadNewOffer, goBack, (BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.info),
                requireActivity().getResources().getString(R.string.groupama_go_back), requireActivity().getResources().getString(R.string.common_submit),
                requireActivity().getResources().getString(R.string.common_cancel), fragmentManager, new CreateInsuranceFragment());
    }

    private void bindViews(View view) {

        ipidCheck = view.findViewById(R.id.cbIPIDCheck);
        dntCheck = view.findViewById(R.id.cbDNTCheck);
        policyCheck = view.findViewById(R.id.cbPolicyCheck);

        buyButton = view.findViewById(R.id.btnBuy);
        askOtherOfferButton = view.findViewById(R.id.btnAskOtherOffer);

        ipidText = view.findViewById(R.id.tvIPID);
        dntText = view.findViewById(R.id.tvDNT);

        ipidText.setOnClickListener(this);
        dntText.setOnClickListener(this);

        buyButton.setOnClickListener(this);
        askOtherOfferButton.setOnClickListener(this);
    }

    /**
     * Buy requires all three agreements; any one unchecked blocks it.
     */
    private boolean allChecksPassed() {
        return ipidCheck.isChecked() && dntCheck.isChecked() && policyCheck.isChecked();
    }

    /**
     * Runs from the confirm button of the "sent to e-mail" alert: it dismisses that alert first,
     * then replaces container_menu with the payment screen and adds a back-stack entry.
     */
    private void openPayments(DialogInterface callingDialog) {
        callingDialog.dismiss();

        InsurancePaymentFragment insurancePaymentFragment = new InsurancePaymentFragment();
        requireActivity().getSupportFragmentManager().beginTransaction().
                replace(R.id.container_menu, insurancePaymentFragment).
                addToBackStack(null).
                commit();
    }

    /**
     * StaticPdfExecutor error callback. It shows a generic error alert and returns true.
     */
    @Override
    public boolean handleStaticPdfError(Storage.ClientException t) {
        AppConstants.showAlert(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title)
                , requireActivity().getResources().getString(R.string.something_went_wrong), (dialogInterface, which) -> dialogInterface.dismiss());
        return true;
    }

    @Override
    public void handleResult(ContentRequest response) {
        if (response != null && response.getContent() != null) {

            String regex = ".*/([^/]+)$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(response.getContent());

            String lastPart = "";
            if (matcher.find()) {
                lastPart = matcher.group(1);
            }
            // group(1) always participates in a match, so the null check never decides the outcome
            // here; only an empty or blank lastPart leads to the alert.
            if (lastPart != null && lastPart.trim().isEmpty()) {
                AppConstants.showAlert(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), (dialogInterface, which) -> dialogInterface.dismiss());
            } else {
                Intent intent = new Intent(requireContext(), ActivityBase64PDF.class);
                // The file name depends on whether the DNT link started this request.
                if (dntRequested) {
                    intent.putExtra("fileName", "DNT CEC");
                } else {
                    intent.putExtra("fileName", "Polita ExampleBank");
                }
                intent.putExtra("actionBarTitle", requireActivity().getResources().getString(R.string.groupama_travel_insurance));
                intent.putExtra("stringCached", (lastPart));
                startActivity(intent);
            }
        } else {
            AppConstants.showAlert(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), (dialogInterface, which) -> dialogInterface.dismiss());
        }
    }

    /**
     * PrintExecutor error callback. It shows the same generic error alert and returns true.
     */
    @Override
    public boolean handleError(Storage.ClientException t) {
        AppConstants.showAlert(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title)
                , requireActivity().getResources().getString(R.string.something_went_wrong), (dialogInterface, which) -> dialogInterface.dismiss());
        return true;
    }

    /**
     * StaticPdfExecutor result, opened from the IPID link. It uses the same last-path-segment
     * extraction as the overload above, with a fixed file name.
     */
    @Override
    public void handleResult(ContentResponse response) {
        if (response != null && response.getContent() != null) {

            String regex = ".*/([^/]+)$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(response.getContent());

            String lastPart = "";
            if (matcher.find()) {
                lastPart = matcher.group(1);
            }
            if (lastPart != null && lastPart.trim().isEmpty()) {
                AppConstants.showAlert(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), (dialogInterface, which) -> dialogInterface.dismiss());
            } else {
                Intent intent = new Intent(requireContext(), ActivityBase64PDF.class);
                intent.putExtra("fileName", "Nota_distribuitor_IPID_Conditii_asigurare_calatorie_in_CEC_Mobile_Banking.pdf");
                intent.putExtra("actionBarTitle", requireActivity().getResources().getString(R.string.groupama_travel_insurance));
                intent.putExtra("stringCached", (lastPart));
                startActivity(intent);
            }
        } else {
            AppConstants.showAlert(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), (dialogInterface, which) -> dialogInterface.dismiss());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Pops the activity's back stack directly and returns false.
        fragmentManager.popBackStack();
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == buyButton.getId()) {
            if (allChecksPassed()) {
                AppConstants.showAlert(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.groupama_sent_to_the_e_mail), (dialogInterface, which) ->
                        openPayments(dialogInterface));
            } else {
                AppConstants.showAlert(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.groupama_terms_checker), (dialogInterface, which) -> dialogInterface.dismiss());
            }
        } else if (v.getId() == askOtherOfferButton.getId()) {
            showGoBackDialog(true, true);
        } else if (v.getId() == ipidText.getId()) {
            // Requests the IPID document by file name through the shared dialog view model. The
            // result comes back through handleResult(ContentResponse).
            insuranceViewModel.showMessageDialog("Nota_distribuitor_IPID_Conditii_asigurare_calatorie_in_CEC_Mobile_Banking.pdf", getChildFragmentManager());
        } else if (v.getId() == dntText.getId()) {
            // Set before the request so the ContentRequest handler chooses the DNT file name.
            dntRequested = true;
            // Requires agreementsViewModel.contractInfo to hold a value already. A null value
            // throws here.
            ReportRequest input = new ReportRequest("DNT CEC", agreementsViewModel.contractInfo.getValue().getPolicyId(), "mobile");
            insuranceViewModel.showInfoDialog(input, getChildFragmentManager());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_agreements_and_notes, container, false);
        // Captured before the action bar setup, which also receives it.
        fragmentManager = requireActivity().getSupportFragmentManager();
        AppUtils.setupActionBarWithManager((BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.groupama_travel_insurance), false, requireActivity(), fragmentManager);
        insuranceViewModel = new ViewModelProvider(requireActivity()).get(DialogViewModel.class);
        agreementsViewModel = new ViewModelProvider(requireActivity()).get(DataViewModel.class);
        bindViews(view);
        return view;
    }

    @Override
    public void onPause() {
        // Clears the flag so that after the user returns, a later result is not labelled as DNT
        // unless the link is tapped again.
        dntRequested = false;
        super.onPause();
    }
}
