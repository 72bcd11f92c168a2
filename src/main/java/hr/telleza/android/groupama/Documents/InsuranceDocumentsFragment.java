/*
 * Shows an insurance documents menu with four tappable rows and turns each tap into a dialog or a
 * PDF viewer launch. The GDPR and IPID rows open a message dialog with a fixed PDF name. The DNT
 * and policy rows store the choice in isDnt and open a loading dialog through a view model shared
 * with the activity. The callbacks carry the flow on from there: a policy list becomes a report
 * request for the first policy, a content result is cut to its last path segment and passed to
 * ActivityBase64PDF, and an error shows a generic alert. isDnt is the only state that links a tap
 * to its later callbacks, so it decides which document label they use.
 */
package hr.telleza.android.groupama.Documents;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.groupama.utiles.ViewModels.DialogViewModel;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.ActivityBase64PDF;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.ContentRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.ReportRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.executors.PrintExecutor;
import hr.fenlevik.mobile.smap.services.groupama.client.android.executors.StaticPdfExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PoliciesList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DefaultLoaderFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InsuranceDocumentsFragment extends Fragment implements View.OnClickListener, BackPressHandler, StaticPdfExecutor.ResultHandler, StaticPdfExecutor.ErrorHandler, PrintExecutor.ResultHandler, PrintExecutor.ErrorHandler, DefaultLoaderFragment.ResultHandler, DefaultLoaderFragment.ErrorHandler {

    /**
     * The four rows are bound in bindViews, and each one routes its clicks to onClick, which tells
     * them apart by view id.
     */
    private RelativeLayout layoutGdpr;
    private RelativeLayout layoutIpid;
    private RelativeLayout layoutDnt;
    private RelativeLayout layoutPolicy;
    /**
     * Because it is obtained from the activity's ViewModelProvider, this instance is shared with
     * every other fragment of the same activity.
     */
    private DialogViewModel viewModel;
    /**
     * This is the activity's support manager, not the child manager, so the action bar setup and
     * onBackPressed act on the activity's back stack.
     */
    private FragmentManager fragmentManager;
    // true when the DNT document was requested, false for the policy document
    private boolean isDnt = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insurance, container, false);
        // fragmentManager must be set before the action bar setup, because the setup call receives
        // it.
        fragmentManager = requireActivity().getSupportFragmentManager();
        AppUtils.setupActionBar((BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.groupama_insurance_document), false, requireActivity(), fragmentManager);
        viewModel = new ViewModelProvider(requireActivity()).get(DialogViewModel.class);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        layoutGdpr = view.findViewById(R.id.layoutGDPR);
        layoutIpid = view.findViewById(R.id.layoutIPID);
        layoutDnt = view.findViewById(R.id.layoutDNT);
        layoutPolicy = view.findViewById(R.id.layoutPolicy);
        layoutGdpr.setOnClickListener(this);
        layoutIpid.setOnClickListener(this);
        layoutDnt.setOnClickListener(this);
        layoutPolicy.setOnClickListener(this);
    }

    @Override
    public boolean handleStaticPdfError(Storage.ClientException error) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        return true;
    }

    @Override
    public boolean onInsurancePoliciesError(Storage.ClientException error) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        return true;
    }

    @Override
    public void handleResult(ContentRequest content) {
        // A null content and a null payload are handled the same way, with the generic info
        // dialog.
        if (content != null && content.getContent() != null) {
            String pdfBinary = content.getContent();
            // keep only the part after the last slash
            Pattern p = Pattern.compile(".*/([^/]+)$");
            Matcher m = p.matcher(pdfBinary);
            // If the content has no slash, or ends with one, there is no match and name stays
            // empty. Unlike the ContentResponse handler, this one still starts the viewer with
            // that empty value. For example, "files/out/doc.pdf" gives "doc.pdf".
            String name = m.find() ? m.group(1) : "";
            Intent intent = new Intent(requireContext(), ActivityBase64PDF.class);
            // The label chosen here matches the report name that onInsurancePoliciesResult chose
            // for the same isDnt value, as long as no pause or new tap has changed it in between.
            if (isDnt)
                intent.putExtra("fileName", "DNT CEC");
            else
                intent.putExtra("fileName", "Polita CEC");
            intent.putExtra("actionBarTitle", requireActivity().getResources().getString(R.string.groupama_travel_insurance));
            // The viewer receives only the last path segment, under the "stringCached" key, never
            // the full content string.
            intent.putExtra("stringCached", name);
            startActivity(intent);
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        }
    }

    @Override
    public boolean handleError(Storage.ClientException error) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        return true;
    }

    @Override
    public void handleResult(ContentResponse response) {
        if (response != null && response.getContent() != null) {
            String pdfBinary = response.getContent();
            // keep only the part after the last slash
            Pattern p = Pattern.compile(".*/([^/]+)$");
            Matcher m = p.matcher(pdfBinary);
            String name = m.find() ? m.group(1) : "";
            // A match always captures at least one character, so this check only catches an
            // unmatched input, or a last segment made only of whitespace. In either case the
            // viewer is not started.
            if (name != null && name.trim().isEmpty()) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
                return;
            }
            Intent intent = new Intent(requireContext(), ActivityBase64PDF.class);
            // This handler always uses the IPID file name, whatever row was tapped.
            intent.putExtra("fileName", "Nota_distribuitor_IPID_Conditii_asigurare_calatorie_in_CEC_Mobile_Banking.pdf");
            intent.putExtra("actionBarTitle", requireActivity().getResources().getString(R.string.groupama_travel_insurance));
            intent.putExtra("stringCached", name);
            startActivity(intent);
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Pops the activity's back stack rather than this fragment's child stack.
        fragmentManager.popBackStack();
        return false;
    }

    @Override
    public void onClick(View v) {
        // Tapping GDPR or IPID only opens a message dialog with the PDF name. Neither tap changes
        // isDnt.
        if (v.getId() == R.id.layoutGDPR) {
            viewModel.showMessageDialog("Nota_de_informare_generala_20_RO_27_03_2023.pdf", getChildFragmentManager());
        } else if (v.getId() == R.id.layoutIPID) {
            viewModel.showMessageDialog("Nota_distribuitor_IPID_Conditii_asigurare_calatorie_in_CEC_Mobile_Banking.pdf", getChildFragmentManager());
        } else if (v.getId() == R.id.layoutDNT) {
            // isDnt must be set before the loading dialog opens, because the later policy and
            // content callbacks read it to choose the document label.
            isDnt = true;
            viewModel.showLoadingDialog(getChildFragmentManager());
        } else {
            // Any click from a view with another id is ignored.
            if (v.getId() == R.id.layoutPolicy) {
                isDnt = false;
                viewModel.showLoadingDialog(getChildFragmentManager());
            }
        }
    }

    @Override
    public void onPause() {
        // After a pause, isDnt is false, so later callbacks build the policy document until DNT is
        // tapped again.
        isDnt = false;
        super.onPause();
    }

    @Override
    public void onInsurancePoliciesResult(PoliciesList policy) {
        if (policy != null && policy.getPoliciesDataList() != null && !policy.getPoliciesDataList().isEmpty()) {
            // Only the first policy's offer id is used. Any further entries in the list are
            // ignored. The report name is "DNT CEC" or "Polita CEC", the same strings handleResult
            // passes as the viewer file name.
            ReportRequest reportRequest = isDnt ? new ReportRequest("DNT CEC", policy.getPoliciesDataList().get(0).getOfferId(), "mobile") :
                    new ReportRequest("Polita CEC", policy.getPoliciesDataList().get(0).getOfferId(), "mobile");
            viewModel.showInfoDialog(reportRequest, getChildFragmentManager());
        } else {
            // A null policy list, a null data list or an empty data list all end here with the "no
            // data found" message.
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.no_data_found), DialogInterface::dismiss);
        }
    }
}
