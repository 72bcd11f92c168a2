/*
 * Lists inactive direct debit mandates from the activity-scoped MandateViewModel and lets the user
 * filter, edit them or download their PDF. The inactiveMandatesWithAccounts observer fills the
 * adapter and keeps allAccounts as the source for filtering. Typing in the filter box is debounced
 * by 200 ms before filterAccounts narrows the list by issuer name and publishes the result as the
 * creditor list. Edit opens AddMandateFragment with the row's data in its arguments. Download
 * sends a template request through DialogNavigator, and a 200 result opens the PDF viewer with the
 * text after the last slash of the returned path.
 */
package hr.telleza.android.payment.direct_debit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.direct_debit.utilities.InactiveMandateAdapter;
import hr.telleza.android.payment.direct_debit.utilities.InactiveMandateListener;
import hr.telleza.android.payment.direct_debit.utilities.models.MandateItem;
import hr.telleza.android.payment.direct_debit.utilities.view_models.DialogNavigator;
import hr.telleza.android.payment.direct_debit.utilities.view_models.MandateViewModel;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.ActivityBase64PDF;
import hr.telleza.android.widget.FontEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DirectDebitSubscription;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PdfDocument2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TemplateFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InactiveMandateFragment extends Fragment implements InactiveMandateListener, TemplateFragment.ResultHandler, TemplateFragment.ErrorHandler{

    private RecyclerView accountList;
    private InactiveMandateAdapter accountAdapter;
    private FontEditText filterInput;

    private MandateViewModel mandateViewModel;
    private DialogNavigator directDebitViewModel;
    private SessionPreferences localeSettings;
    /**
     * Created on the thread that builds the fragment, so the delayed search runs on that thread's
     * looper.
     */
    private Handler handler = new Handler();

    /**
     * Copy of the observed mandate list used as the filter source; empty until the first observer
     * delivery, so filtering earlier yields no rows.
     */
    private ArrayList allAccounts;
    private String language;
    /**
     * Pending debounced search; kept so the next keystroke or onDestroyView can cancel it.
     */
    private Runnable searchRunnable;
    private String selectedSubscriptionId;



    /**
     * An empty query restores the full observed list, if there is one, and leaves the creditor
     * list as it was. Otherwise issuer names are matched case-insensitively as substrings, e.g.
     * "ban" matches "Local Bank".
     */
    private void filterAccounts(String query) {
        if (query.isEmpty()) {
            // Reset to the original filtered objectList when the query is cleared
            if (mandateViewModel.inactiveMandatesWithAccounts.getValue() != null) {
                refreshAccounts((ArrayList) mandateViewModel.inactiveMandatesWithAccounts.getValue());
            }
        } else {
            // Filter the accounts based on the query
            ArrayList filteredAccounts = new ArrayList<MandateItem>();

            if (allAccounts != null && !allAccounts.isEmpty()) {
                for (MandateItem account : (ArrayList<MandateItem>)allAccounts) {
                    if (account.getIssuerName().toLowerCase().contains(query.toLowerCase())) {
                        filteredAccounts.add(account);
                    }
                }
            }

            // Update the objectList with filtered results
            mandateViewModel.setCreditorList(filteredAccounts);
            refreshFilteredAccounts(filteredAccounts);
        }

    }

    private void setupViews(final View root){
        accountList = root.findViewById(R.id.recyclerAccount);
        filterInput = root.findViewById(R.id.etFilter);
        accountAdapter = new InactiveMandateAdapter(requireContext(),this);
        accountList.setAdapter(accountAdapter);


        localeSettings = new SessionPreferences(requireContext());
        if (localeSettings.getLanguage().equals("ro")) {
            language = "ro-RO";
        }
        else {
            language = "en-GB";
        }

        allAccounts = new ArrayList();
        accountList.setNestedScrollingEnabled(false);
        accountList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        accountList.setLayoutManager(new LinearLayoutManager(requireContext()));

        // The listener requests one more layout pass after the first layout, then removes itself
        // so it runs only once.
        accountList.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // This ensures the layout is completed before requesting a new layout pass
                        accountList.requestLayout();
                        accountList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
        );

    }

    private void refreshAccounts(ArrayList tempMandatesInfo) {
        accountAdapter.setMandates(tempMandatesInfo);
    }

    private void refreshFilteredAccounts(ArrayList filteredMandatesInfo) {
        accountAdapter.setMandates(filteredMandatesInfo);
    }


    /**
     * The adapter gets the observed list to display and, separately, the value of inactiveMandates
     * as its full set. allAccounts and the creditor list are then reset to the unfiltered list, so
     * a new delivery drops any active filter.
     */
    private void onAccountsLoaded(ArrayList mandateItems) {
        accountAdapter.setMandates(mandateItems);
        accountAdapter.setAllMandates((List<MandateItem>) mandateViewModel.inactiveMandates.getValue());
        allAccounts = (ArrayList) mandateViewModel.inactiveMandatesWithAccounts.getValue();
        mandateViewModel.setCreditorList(allAccounts);

    }



    private void setSelectedSubscriptionId(String subId){
        selectedSubscriptionId= subId;
    }

    @Override
    public void onPdfTemplateResult(PdfDocument2 pdfDocument2){

        // getCode is unboxed here for the comparison, with no null check on the document or its
        // code.
        if(pdfDocument2.getCode() == 200){
            String stringPdfData = "";

            // Keeps the text after the last slash of the returned path; with no slash nothing
            // matches and the initial value is sent.
            Pattern pattern = Pattern.compile(".*/([^/]+)$");
            Matcher matcher = pattern.matcher(pdfDocument2.getPdf());
            if (matcher.find()) {
                stringPdfData = matcher.group(1);
            }

            Intent mypdfintent = new Intent(requireContext(), ActivityBase64PDF.class);
            mypdfintent.putExtra("fileName", pdfDocument2.getFileName());
            mypdfintent.putExtra("stringCached", stringPdfData);
            mypdfintent.putExtra("actionBarTitle", getString(R.string.direct_debit));
            startActivity(mypdfintent);
        }
        else{
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.something_went_wrong),
                    (alertDialog)->{
                        alertDialog.dismiss();
                    });
        }

    }

    @Override
    public void onEdit(int position, String fieldName,String issuerId, String name,DirectDebitSubscription billPmentSubs) {
        Fragment myFragment = new AddMandateFragment();
        Bundle args = new Bundle();
        args.putString("issuerId", fieldName);
        args.putString("mandateId", issuerId);
        args.putString("accountKey", name);
        args.putParcelable("billPresentmentSubscription",  billPmentSubs);
        myFragment.setArguments(args);

        // The replace is added to the back stack, so back returns to this list.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_menu, myFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onDownloadPdf(int position, String issuerId,String subscriptionId) {
        ArrayList<KeyValuePair> keyValuePairs = new ArrayList<>();

        keyValuePairs.add(new KeyValuePair("Language",language));
        keyValuePairs.add(new KeyValuePair("SubscriptionId", subscriptionId));
        // Letters are stripped from the issuer id before sending, while BeneficiaryName is looked
        // up with the unstripped id.
        keyValuePairs.add(new KeyValuePair("IssuerId", AppConstants.replaceByRegex(issuerId,"[a-zA-Z]","")));
        keyValuePairs.add(new KeyValuePair("BeneficiaryName", mandateViewModel.getAccountName(issuerId)));

        // selectedSubscriptionId receives the current search query, not the subscriptionId
        // parameter, and that value is the first argument of the dialog request.
        setSelectedSubscriptionId((String) mandateViewModel.searchQuery.getValue());

        directDebitViewModel.showListDialog(selectedSubscriptionId,"Subscription_MB", keyValuePairs,getChildFragmentManager());

    }

    @Override
    public boolean onPdfTemplateError(Storage.ClientException cause) {
        AppConstants.showConfirmationActivity(requireActivity(),
                requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong),
                (DialogInterface dialog) -> {dialog.dismiss();});
        return true;
    }



    // Lifecycle methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mandateViewModel = new ViewModelProvider(requireActivity()).get(MandateViewModel.class);
        directDebitViewModel = new ViewModelProvider(requireActivity()).get(DialogNavigator.class);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_inactive_mandate, container, false);

        setupViews(root);

        mandateViewModel.inactiveMandatesWithAccounts.observe(getViewLifecycleOwner(), mandateItems -> {
            onAccountsLoaded((ArrayList) mandateItems);
        });

        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No action needed here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke cancels the pending search and posts a new one 200 ms later, so
                // typing quickly filters once with the final text.
                if (searchRunnable != null) {
                    handler.removeCallbacks(searchRunnable);
                }

                // Create a new Runnable to perform the search after a delay
                searchRunnable = () -> searchAfterDelay(s);
                handler.postDelayed(searchRunnable, 200);

            }

            private void searchAfterDelay(CharSequence s) {
                filterAccounts(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No action needed here
            }
        });

        return root;
    }
    @Override
    public void onPause() {
        // The adapter is refreshed both when the screen pauses and when it resumes.
        accountAdapter.refresh();
        super.onPause();
    }
    @Override
    public void onDestroyView() {
        // Cancels a pending search so filterAccounts does not run after the view is gone.
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
        super.onDestroyView();
    }
    @Override
    public void onResume() {
        super.onResume();
        accountAdapter.refresh();
    };

}
