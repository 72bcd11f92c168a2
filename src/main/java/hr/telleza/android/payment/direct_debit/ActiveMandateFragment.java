/*
 * Shows the user's active direct-debit mandates in a list, narrows them by issuer name as the user
 * types, and routes each row's actions to dialogs, fragments or a PDF viewer. The list comes from
 * the activity-scoped MandateViewModel's activeMandatesWithAccounts LiveData, observed in
 * onCreateView. onMandatesChanged keeps the unfiltered copy in mandates, and filterMandates
 * searches that copy. Deactivation asks for confirmation, computes an OTP and hands it to
 * DialogNavigator's payment dialog, and the server's StatusResponse3 comes back through onResult.
 * A PDF request goes through the list dialog, and a PdfDocument2 with status 200 opens
 * ActivityBase64PDF.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.direct_debit.utilities.ActiveMandateAdapter;
import hr.telleza.android.payment.direct_debit.utilities.ActiveMandateListener;
import hr.telleza.android.payment.direct_debit.utilities.models.MandateItem;
import hr.telleza.android.payment.direct_debit.utilities.view_models.DialogNavigator;
import hr.telleza.android.payment.direct_debit.utilities.view_models.MandateViewModel;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.utils.ActivityBase64PDF;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DirectDebitSubscription;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PdfDocument2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse3;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CancelSubscriptionExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TemplateFragment;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Besides the adapter's row-action listener, the class takes the result and error callbacks
 * declared by TemplateFragment and CancelSubscriptionExecutor, so those responses are handled here
 * rather than in the dialogs.
 */
public class ActiveMandateFragment extends Fragment implements ActiveMandateListener,
        TemplateFragment.ResultHandler, TemplateFragment.ErrorHandler,
        CancelSubscriptionExecutor.CancelSubscriptionResultHandler, CancelSubscriptionExecutor.CancelSubscriptionErrorHandler {
    private MandateViewModel mandateViewModel;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment. It is
     * used only to delay filtering, and onDestroyView clears it.
     */
    private final Handler handler = new Handler();
    /**
     * Keeps the last posted filter task so that the next keystroke can cancel it before it runs.
     */
    private Runnable filterRunnable;
    private RecyclerView mandateList;
    private FontTextView addMandateButton;
    private ActiveMandateAdapter mandateAdapter;
    private SessionPreferences settings;
    /**
     * Either "ro-RO" or "en-GB". It is sent as the Language parameter of the PDF request.
     */
    private String locale;
    /**
     * The unfiltered list from the last LiveData delivery. Filtering always starts from this list,
     * never from what the adapter currently shows.
     */
    private ArrayList mandates;
    /**
     * requestId and otpCode are set in deactivateMandate just before they are handed to the
     * payment dialog.
     */
    private String requestId;
    private String otpCode;
    private FontEditText filterField;
    /**
     * Filled only in onDownloadPdf, from the view model's searchQuery rather than from the text
     * typed in filterField.
     */
    private String selectedIssuer;
    private DialogNavigator actionViewModel;


    /**
     * Matching is a case-insensitive substring test on the issuer name, so "ban" matches "Banca
     * X". Empty text puts the full list back in the adapter instead.
     */
    private void filterMandates(String selectedIssuer) {
        if (selectedIssuer.isEmpty()) {
            showMandates(mandates);
        } else {
            ArrayList filteredMandates = new ArrayList<>();
            // mandates starts as an empty list in initViews, so filtering before the first
            // delivery gives an empty result.
            if (mandates != null && !mandates.isEmpty()) {
                for (MandateItem mandate : (ArrayList<MandateItem>) mandates) {
                    if (mandate.getIssuerName().toLowerCase().contains(selectedIssuer.toLowerCase())) {
                        filteredMandates.add(mandate);
                    }
                }
            }
            // The filtered list is stored in issuerList and shown in the adapter.
            mandateViewModel.setIssuerList(filteredMandates);
            showFilteredMandates(filteredMandates);
        }
    }

    /**
     * Creates the adapter with this fragment as its row listener. It must run before the LiveData
     * is observed, because onMandatesChanged writes to mandateAdapter. Any saved language other
     * than "ro" falls back to "en-GB".
     */
    private void initViews(View view) {
        mandateList = view.findViewById(R.id.recyclerAccount);
        addMandateButton = view.findViewById(R.id.tvAddMandate);
        filterField = view.findViewById(R.id.etFilter);

        mandateAdapter = new ActiveMandateAdapter(requireContext(), this);
        settings = new SessionPreferences(requireContext());
        if (settings.getLanguage().equals("ro")) {
            locale = "ro-RO";
        } else {
            locale = "en-GB";
        }

        mandates = new ArrayList<>();
        // With nested scrolling off, the RecyclerView does not dispatch nested scroll events to an
        // enclosing scrolling parent.
        mandateList.setNestedScrollingEnabled(false);
        mandateList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mandateList.setLayoutManager(new LinearLayoutManager(requireContext()));

        // A one-shot listener: it asks for one more layout after the first pass, then removes
        // itself. Otherwise each requestLayout would trigger another global layout and call it
        // again.
        mandateList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mandateList.requestLayout();
                mandateList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void showMandates(ArrayList mandates) {
        mandateAdapter.setMandates(mandates);
    }

    private void showFilteredMandates(ArrayList mandates) {
        mandateAdapter.setMandates(mandates);
    }

    /**
     * Success path only: closing the "mandate deactivated" dialog leaves this screen for home.
     */
    private void onDeactivateDialogDismissed(DialogInterface dialogInterface) {
        AppConstants.openHome(requireActivity());
    }

    /**
     * Each delivery replaces what the adapter shows and gives it the full activeMandates list as
     * well. It also updates the filter source and issuerList. Text already in filterField is not
     * applied again until the next edit.
     */
    private void onMandatesChanged(ArrayList mandates) {
        mandateAdapter.setMandates(mandates);
        mandateAdapter.setAllMandates(mandateViewModel.activeMandates.getValue());
        this.mandates = mandates;
        mandateViewModel.setIssuerList(mandates);
    }

    /**
     * Opens AddMandateFragment without arguments, unlike onEdit, and adds it to the back stack so
     * that Back returns here.
     */
    private void openAddMandate(View view) {
        AddMandateFragment addMandateFragment = new AddMandateFragment();

        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_menu, addMandateFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The OTP is computed fresh on every deactivation. A TokenBaseException shows an error
     * instead, so the payment dialog is never shown in that case.
     */
    private void deactivateMandate(String selectedMandateId, View view) {
        // The session token from SessionPreferences serves as the request id.
        requestId = settings.getToken();
        TokenFacade tokenFacade = ((JimbaApplication) requireActivity().getApplication()).getToken().getTokenFacade();

        try {
            otpCode = String.valueOf(tokenFacade.calculateOTP(CharArrayExt.valueOf("OTP_APP")));
        } catch (TokenBaseException e) {
            // The confirmation dialog that led here is closed first, so the error dialog does not
            // stack on top of it.
            AppConstants.getCurrentDialog().dismiss();
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
            return;
        }

        // The payment dialog gets searchQuery, the token, the fresh OTP, the mandate id and an
        // empty string. The confirmation dialog is dismissed only after this request is made.
        actionViewModel.showPaymentDialog(mandateViewModel.searchQuery.getValue(), requestId, otpCode, selectedMandateId, "", getChildFragmentManager());
        AppConstants.getCurrentDialog().dismiss();
    }

    private void setSelectedIssuer(String issuerId) {
        selectedIssuer = issuerId;
    }

    /**
     * Joins the server messages, each followed by a space, so ["A","B"] becomes "A B ". A code
     * equal to "200" in any case replaces that text with the success string, and closing the
     * dialog goes home. Any other code shows the server text, and closing the dialog just
     * dismisses it.
     */
    @Override
    public void onResult(StatusResponse3 statusResponse) {
        String[] errorMessage = new String[1];

        StringBuilder errorMessageBuilder = new StringBuilder();
        int noOfMessages = statusResponse.getMessages() != null ? statusResponse.getMessages().size() : 0;
        for (int i = 0; i < noOfMessages; i++) {
            errorMessageBuilder.append(statusResponse.getMessages().get(i));
            errorMessageBuilder.append(" ");
        }
        errorMessage[0] = errorMessageBuilder.toString();

        if (statusResponse.getCode().equalsIgnoreCase("200")) {
            errorMessage[0] = requireActivity().getResources().getString(R.string.direct_debit_mandate_deactivated);
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), errorMessage[0], this::onDeactivateDialogDismissed);
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), errorMessage[0], DialogInterface::dismiss);
        }
    }

    /**
     * Shows the generic error dialog and returns true.
     */
    @Override
    public boolean onPdfTemplateError(Storage.ClientException e) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        return true;
    }

    /**
     * Same handling as onPdfTemplateError: a generic error dialog and a result of true.
     */
    @Override
    public boolean handleError(Storage.ClientException clientException) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        return true;
    }

    /**
     * Nothing happens until the user confirms. The positive button's callback runs
     * deactivateMandate with the chosen id.
     */
    @Override
    public void onDeactivate(int mandatePosition, String selectedMandateId) {
        AppConstants.showTwoButtonDialog(requireContext(), getResources().getString(R.string.common_alert_info_title),
                requireActivity().getResources().getString(R.string.direct_debit_are_you_sure_to_deactivate),
                requireActivity().getResources().getString(R.string.common_yes), requireActivity().getResources().getString(R.string.common_no),
                view -> deactivateMandate(selectedMandateId, view));
    }

    /**
     * Only a non-null document with status code 200 opens the viewer. Any other result shows
     * nothing.
     */
    @Override
    public void onPdfTemplateResult(PdfDocument2 pdfDocument) {
        if (pdfDocument != null && pdfDocument.getStatusCode() != null && pdfDocument.getStatusCode() == 200) {
            // Takes the last path segment, so "/cache/docs/m.pdf" gives "m.pdf". A path with no
            // slash leaves stringCached as "".
            Pattern pattern = Pattern.compile(".*/([^/]+)$");
            Matcher matcher = pattern.matcher(pdfDocument.getFilePath());

            String stringCached = "";
            if (matcher.find()) {
                stringCached = matcher.group(1);
            }

            Intent intent = new Intent(requireContext(), ActivityBase64PDF.class);
            intent.putExtra("fileName", pdfDocument.getFileName());
            intent.putExtra("stringCached", stringCached);
            intent.putExtra("actionBarTitle", getString(R.string.direct_debit));

            startActivity(intent);
        }
    }

    /**
     * Reuses AddMandateFragment, this time passing the issuer, mandate id, auth token and
     * subscription as arguments. The back-stack replace works as in openAddMandate.
     */
    @Override
    public void onEdit(int mandatePosition, String issuerId, String subscriptionId, String subscriptionAuthToken, DirectDebitSubscription subscription) {
        Fragment editMandateFragment = new AddMandateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("issuerId", issuerId);
        bundle.putString("mandateId", subscriptionId);
        bundle.putString("accountKey", subscriptionAuthToken);
        bundle.putParcelable("billPresentmentSubscription", subscription);
        editMandateFragment.setArguments(bundle);

        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_menu, editMandateFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onDownloadPdf(int mandatePosition, String issuerId, String subscriptionId) {
        // Builds the template parameters: the locale, the subscription id, the issuer id after
        // replaceByRegex with [a-zA-Z] and "", and a beneficiary name.
        ArrayList<KeyValuePair> params = new ArrayList<>();

        params.add(new KeyValuePair("Language", locale));
        params.add(new KeyValuePair("SubscriptionId", subscriptionId));
        params.add(new KeyValuePair("IssuerId", AppConstants.replaceByRegex(issuerId, "[a-zA-Z]", "")));
        // The lookup uses the issuer id as received, not the version from replaceByRegex.
        String beneficiaryName = mandateViewModel.getAccountName(issuerId);
        params.add(new KeyValuePair("BeneficiaryName", beneficiaryName));

        // selectedIssuer takes the current searchQuery value, which may still be null.
        setSelectedIssuer(mandateViewModel.searchQuery.getValue());
        // "Subscription_MB" and the parameters go to the list dialog. Its PDF result is expected
        // back in onPdfTemplateResult.
        actionViewModel.showListDialog(selectedIssuer, "Subscription_MB", params, getChildFragmentManager());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both view models are scoped to the activity, so this fragment shares them with
        // DirectDebitFragment. They must exist before onCreateView observes them.
        mandateViewModel = new ViewModelProvider(requireActivity()).get(MandateViewModel.class);
        actionViewModel = new ViewModelProvider(requireActivity()).get(DialogNavigator.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_active_mandate, viewGroup, false);

        // initViews runs first because the lines below use mandateList, mandateAdapter and
        // filterField.
        initViews(view);

        mandateList.setAdapter(mandateAdapter);
        mandateList.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The observer is tied to the view's lifecycle, so it is removed when the view is
        // destroyed and added again when the view is recreated.
        mandateViewModel.activeMandatesWithAccounts.observe(getViewLifecycleOwner(), this::onMandatesChanged);

        filterField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Drops the task still waiting from the previous keystroke, so only the last pause
                // in typing triggers a filter.
                if (filterRunnable != null) {
                    handler.removeCallbacks(filterRunnable);
                }

                // toString is called when the task runs, so it reads the field's text as it stands
                // after the delay.
                filterRunnable = () -> {
                    filter(s);
                };

                // Debounce: filter only once typing pauses for 200 ms
                handler.postDelayed(filterRunnable, 200);
            }

            private void filter(CharSequence s) {
                filterMandates(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        addMandateButton.setOnClickListener(v -> openAddMandate(v));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops any pending filter task so that it cannot run after the view has been destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The adapter is refreshed both when the fragment pauses and when it resumes.
        mandateAdapter.refresh();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mandateAdapter.refresh();
    }

}
