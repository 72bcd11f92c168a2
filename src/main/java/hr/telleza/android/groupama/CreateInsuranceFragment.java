/*
 * Shows the travel insurance introduction screen, which has an acceptance switch, a general
 * information note and an e-mail info link. Issue continues to TravelInsuranceFragment only when
 * the switch is on. The note link asks the activity-scoped DialogViewModel for a PDF by file name,
 * and this fragment, as the StaticPdfExecutor handler, receives the content and opens
 * ActivityBase64PDF with the text after its last slash. Close and the back handler both pop the
 * activity's back stack.
 */
package hr.telleza.android.groupama;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.groupama.utiles.ViewModels.DialogViewModel;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.ActivityBase64PDF;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.groupama.client.android.executors.StaticPdfExecutor;
import hr.telleza.android.stub.Storage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateInsuranceFragment extends Fragment implements BackPressHandler, StaticPdfExecutor.ResultHandler, StaticPdfExecutor.ErrorHandler {

    private Button issueCardButton;
    private Button closeButton;
    private TextView activationInfo, titleText;
    private SwitchCompat acceptCheckBox;
    private FragmentManager fragmentManager;
    private DialogViewModel viewModel;
    private ImageView topImage;
    private void bindViews(final View view) {
        // Uses the fully qualified R here; it resolves to the same class as the imported R.
        titleText = view.findViewById(hr.telleza.android.jimba.cecro.R.id.text);
        issueCardButton = view.findViewById(R.id.button_issue_card);
        closeButton = view.findViewById(R.id.button_close);
        activationInfo = view.findViewById(R.id.activationInfo);
        acceptCheckBox = view.findViewById(R.id.checkBox);
        // Clears the switch each time the view is built, so acceptance must be given again after
        // returning to this screen.
        acceptCheckBox.setChecked(false);
    }

    private void onIssueCardClick(View view) {
        // Proceeds only with acceptance; otherwise an alert asks the user to accept. The
        // back-stack entry is named by this class's simple name.
        if (acceptCheckBox.isChecked()) {
            TravelInsuranceFragment travelInsuranceFragment = new TravelInsuranceFragment();
            requireActivity().getSupportFragmentManager().beginTransaction().
                    replace(R.id.container_menu, travelInsuranceFragment).
                    addToBackStack(getClass().getSimpleName()).
                    commit();
        } else {
            AppConstants.showAlert(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.groupama_please_accept_groupama), (dialogInterface, which) -> dialogInterface.dismiss());
        }
    }

    private void onEmailClick (View view) {
        AppConstants.showPaymentInfo(requireActivity(), getString(R.string.groupama_doc_send_email));
    }

    private void onNoteClick(View view){
        // The file name passed here matches the fileName extra set in handleResult.
        viewModel.showMessageDialog("Nota_de_informare_generala_20_RO_27_03_2023.pdf", getChildFragmentManager());
    }

    private void goBack() {
        // Uses the activity support fragment manager captured in onCreateView, so onCreateView
        // must have run first.
        fragmentManager.popBackStack();
    }

    /**
     * Shows a generic info alert and returns true.
     */
    @Override
    public boolean handleStaticPdfError(Storage.ClientException t) {
        AppConstants.showAlert(requireActivity(), requireActivity().getResources().getString(R.string.info),
                requireActivity().getResources().getString(R.string.something_went_wrong), (dialogInterface, which) -> dialogInterface.dismiss());
        return true;
    }

    /**
     * Extracts the text after the last slash of the content, as in the agreements screen. For
     * example "dir/part" gives "part". If there is no slash or the content ends in one, lastPart
     * stays empty and an alert is shown instead of opening the viewer.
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
                intent.putExtra("fileName", "Nota_de_informare_generala_20_RO_27_03_2023.pdf");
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
        goBack();
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_insurance, container, false);
        fragmentManager = requireActivity().getSupportFragmentManager();
        AppUtils.setupActionBarWithManager((BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.groupama_travel_insurance), false, requireActivity(), fragmentManager);
        bindViews(view);
        // Created after bindViews but before the click listeners that use it are attached.
        viewModel = new ViewModelProvider(requireActivity()).get(DialogViewModel.class);
        closeButton.setOnClickListener(v -> goBack());
        issueCardButton.setOnClickListener(this::onIssueCardClick);
        activationInfo.setOnClickListener(this::onEmailClick);
        titleText.setOnClickListener(this::onNoteClick);
        topImage = view.findViewById(R.id.top_image);
        // Loads the header image with the key "CreateInsurance" through the shared loader.
        AppUtils.loadImage(requireActivity(), topImage, "CreateInsurance");
        return view;
    }
}
