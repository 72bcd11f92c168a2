/*
 * Shows the summary of a travel insurance offer and drives its next steps from an activity-scoped
 * DataViewModel, whose clientData LiveData holds the current InsuranceInfo. Each change to that
 * value rebinds the insured name, the period and the coverage amounts, and opens the options
 * dialog through DialogViewModel; once the fragment has resumed, it also refreshes the
 * insured-names adapter. Tapping add insured opens AddInsuredFragment while fewer than six
 * insureds are listed, and issuer data delivered under "request_key" is appended by
 * addInsuredPerson, which sets the matching request flags and republishes the offer. The executor
 * callbacks write the policy total and the tariff coverages back into the same shared state, and
 * the tariff handler relies on fields that addInsuredPerson filled. Continue validates the email,
 * stores it on the offer and moves to AgreementsFragment, while the cancel and error dialogs go
 * through AppConstants helpers or pop the back stack.
 */
package hr.telleza.android.groupama;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.groupama.utiles.ViewModels.DataViewModel;
import hr.telleza.android.groupama.utiles.ViewModels.DialogViewModel;
import hr.telleza.android.groupama.utiles.adapters.InsuranceNameAdapter;
import hr.telleza.android.groupama.utiles.data.InsuranceInfo;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.AmountInfo;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.InsuranceRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.OfferRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.PersonData;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyInfo;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.TariffPackage;
import hr.fenlevik.mobile.smap.services.groupama.client.android.executors.GetOfferExecutor;
import hr.fenlevik.mobile.smap.services.groupama.client.android.executors.GetQuoteExecutor;

import java.util.ArrayList;

/**
 * Implements both executors' result and error handlers, so it can be handed to them as the
 * callback; the two handleResult overloads differ only by parameter type, PolicyInfo or
 * TariffPackage.
 */
public class TravelInsuranceFragment2 extends Fragment implements View.OnClickListener, BackPressHandler, GetQuoteExecutor.ResultHandler, GetQuoteExecutor.ErrorHandler, GetOfferExecutor.ResultHandler, GetOfferExecutor.ErrorHandler {
    /**
     * Written only by handleResult(PolicyInfo), from the parsed policy amount.
     */
    private double totalAmount;
    private TextView addInsuredView, emailInfoView;
    /**
     * Formatted texts kept across bindOffer calls; an amount field keeps its value from an earlier
     * offer when the current offer has no coverage with that code.
     */
    private String insuredNameText, startDateText, endDateText, periodText, medicalAmount, accidentAmount, planeAmount, sportAmount, documentAmount, interruptionAmount, liabilityAmount,
            totalAmountText;
    private FontButton cancelBtn, continueBtn;
    /**
     * The issuer fields hold the values from the last onIssuerResult call.
     */
    private String issuerName;
    private String issuerFamilyName;
    private String issuerCnp;
    private FontEditText emailEditText;
    /**
     * The activity's support fragment manager, used for the toolbar, the cancel dialog and every
     * popBackStack here.
     */
    private FragmentManager fragmentManager;
    private DialogViewModel navigationViewModel;
    private DataViewModel offerViewModel;
    /**
     * These four cache the offer parts that addInsuredPerson reads or creates;
     * handleResult(TariffPackage) later writes into offerData and insuredData.
     */
    private InsuranceInfo offerData;
    private InsuranceRequest offerRequest;
    private OfferRequest insuredData;
    /**
     * Raw list of the insureds; addInsuredPerson uses its size to pick the slot.
     */
    private ArrayList insuredList;
    private FontTextView nameTvClient, dateTvEnd, medicalTv, accidentTv, planeTv, sportTv, docTv, interTv, tplTv, amountTv;
    private ImageButton btnExpandableAccount;

    private LinearLayout layoutIncludeParent, mainLayout;

    private RecyclerView insuredRecycler;
    private InsuranceNameAdapter adapter;

    /**
     * Maps the lowercase letters ă and â to a, î to i, ș to s and ț to t; uppercase and any other
     * character come back unchanged, so 'Ș' stays 'Ș'.
     */
    private static char mapRomanianChar(char c) {
        switch (c) {
            case 'ă':
            case 'â':
                return 'a';
            case 'î':
                return 'i';
            case 'ș':
                return 's';
            case 'ț':
                return 't';
            default:
                return c;
        }
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated without being attached, since the fragment framework attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_overview, container, false);
        fragmentManager = requireActivity().getSupportFragmentManager();
        // Both view models are scoped to the activity, so other fragments in the same activity see
        // and change the same offer and dialog state.
        offerViewModel = new ViewModelProvider(requireActivity()).get((DataViewModel.class));
        navigationViewModel = new ViewModelProvider(requireActivity()).get(DialogViewModel.class);

        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.groupama_travel_insurance), false, requireActivity(), fragmentManager);

        // Must run before the observers are added: LiveData delivers the current value as soon as
        // the view lifecycle is started, and the observers write into these views.
        bindViews(view);
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed; a
        // null value is skipped inside onOfferBound.
        offerViewModel.clientData.observe(this.getViewLifecycleOwner(), this::onOfferBound);
        // A second observer on the same LiveData, so each new offer value both rebinds the screen
        // and opens the options dialog.
        offerViewModel.clientData.observe(this.getViewLifecycleOwner(), this::showOfferDetailsDialog);

        // Account Layout Expand
        btnExpandableAccount.setOnClickListener(this::toggleAccountExpand);
        // Set up the click listener for the main layout
        mainLayout.setOnClickListener(this::toggleAccountExpandFromMain);

        // Issuer details come back as a fragment result under "request_key" on the parent manager;
        // the listener is tied to this fragment's lifecycle, so it only fires while the fragment
        // is at least started.
        getParentFragmentManager().setFragmentResultListener("request_key", this, (requestKey, bundle) -> onIssuerResult(requestKey, bundle));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adds an observer that passes each non-null offer to the insured-names adapter; because
        // the view is already started, the current value arrives at once.
        offerViewModel.clientData.observe(this.getViewLifecycleOwner(), this::onOfferRefreshed);

    }

    /**
     * Appends one insured person built from the issuer form to the offer's insured list. The
     * current list size picks the slot, and the request flags are numbered one higher than the
     * slot: with 0 insureds the new person goes to index 0 and sets covvaccin2/age2, and with 5
     * insureds it goes to index 5 and sets covvaccin7/age7. With 6 or more insureds no case
     * matches, so nothing is added, but the options dialog at the end is still shown.
     */
    private void addInsuredPerson(String name, String familyName, String cnp) {
        // Missing parts of the offer fall back to fresh objects, so an absent InsuranceRequest or
        // OfferRequest still yields something to fill in.
        offerData = offerViewModel.clientData.getValue();
        offerRequest = offerData != null && offerData.getInsuredData() != null
                ? offerData.getInsuredData()
                : new InsuranceRequest();
        insuredData = offerData != null && offerData.getProductData() != null
                ? offerData.getProductData()
                : new OfferRequest();
        insuredList = offerData != null && offerData.getProductData().getInsureds() != null
                ? offerData.getProductData().getInsureds()
                : new ArrayList<>();
        // Customer tag of the form "CEC" followed by the session's customer id, appended to every
        // pid built below.
        String cec = "CEC" + RecurringSession.getInstance().getCustomerId();
        PersonData[] newInsured = new PersonData[1];

        switch (insuredList.size()) {
            case 0:
                newInsured[0] = new PersonData();
                newInsured[0].setGiven(name);
                newInsured[0].setFamily(familyName);
                newInsured[0].setGender(RecurringSession.getInstance().mapCategory(cnp));
                // The pid is the trimmed CNP, a single backslash, then the tag; the birth date is
                // derived from this combined string by RecurringSession.formatDate.
                String pid = cnp.trim() + "\\" + cec;
                newInsured[0].setPid(pid);
                String formatBirthDate = RecurringSession.getInstance().formatDate(pid);
                newInsured[0].setBirthdate(formatBirthDate);
                // The slot equals the current size, so this inserts at the end of the list.
                insuredList.add(0, newInsured[0]);
                insuredData.setInsureds(insuredList);
                offerData.setProductData(insuredData);
                offerRequest.setCovvaccin2(2);
                offerRequest.setAge2(1);
                // setValue runs the active observers right away on the main thread, so bindOffer,
                // the options dialog and the adapter refresh all happen before the confirm dialog
                // opens.
                offerViewModel.clientData.setValue(offerData);
                // The confirm dialog receives the request with the flags just set for this slot.
                navigationViewModel.showConfirmDialog(offerRequest, getChildFragmentManager());
                break;
            case 1:
                newInsured[0] = new PersonData();
                newInsured[0].setGiven(name);
                newInsured[0].setFamily(familyName);
                newInsured[0].setGender(RecurringSession.getInstance().mapCategory(cnp));
                String pid1 = cnp.trim() + "\\" + cec;
                newInsured[0].setPid(pid1);
                String formatB = RecurringSession.getInstance().formatDate(pid1);
                newInsured[0].setBirthdate(formatB);
                insuredList.add(1, newInsured[0]);
                insuredData.setInsureds(insuredList);
                offerData.setProductData(insuredData);
                offerRequest.setCovvaccin3(2);
                offerRequest.setAge3(1);
                offerViewModel.clientData.setValue(offerData);
                navigationViewModel.showConfirmDialog(offerRequest, getChildFragmentManager());
                break;
            case 2:
                newInsured[0] = new PersonData();
                newInsured[0].setGiven(name);
                newInsured[0].setFamily(familyName);
                newInsured[0].setGender(RecurringSession.getInstance().mapCategory(cnp));
                String pid2 = cnp.trim() + "\\" + cec;
                newInsured[0].setPid(pid2);
                String formatB2 = RecurringSession.getInstance().formatDate(pid2);
                newInsured[0].setBirthdate(formatB2);
                insuredList.add(2, newInsured[0]);
                insuredData.setInsureds(insuredList);
                offerData.setProductData(insuredData);
                offerRequest.setCovvaccin4(2);
                offerRequest.setAge4(1);
                offerViewModel.clientData.setValue(offerData);
                navigationViewModel.showConfirmDialog(offerRequest, getChildFragmentManager());
                break;
            case 3:
                newInsured[0] = new PersonData();
                newInsured[0].setGiven(name);
                newInsured[0].setFamily(familyName);
                newInsured[0].setGender(RecurringSession.getInstance().mapCategory(cnp));
                String pid3 = cnp.trim() + "\\" + cec;
                newInsured[0].setPid(pid3);
                String formatB3 = RecurringSession.getInstance().formatDate(pid3);
                newInsured[0].setBirthdate(formatB3);
                insuredList.add(3, newInsured[0]);
                insuredData.setInsureds(insuredList);
                offerData.setProductData(insuredData);
                offerRequest.setCovvaccin5(2);
                offerRequest.setAge5(1);
                offerViewModel.clientData.setValue(offerData);
                navigationViewModel.showConfirmDialog(offerRequest, getChildFragmentManager());
                break;
            case 4:
                newInsured[0] = new PersonData();
                newInsured[0].setGiven(name);
                newInsured[0].setFamily(familyName);
                newInsured[0].setGender(RecurringSession.getInstance().mapCategory(cnp));
                String pid4 = cnp.trim() + "\\" + cec;
                newInsured[0].setPid(pid4);
                String formatB4 = RecurringSession.getInstance().formatDate(pid4);
                newInsured[0].setBirthdate(formatB4);
                insuredList.add(4, newInsured[0]);
                insuredData.setInsureds(insuredList);
                offerData.setProductData(insuredData);
                offerRequest.setCovvaccin6(2);
                offerRequest.setAge6(1);
                offerViewModel.clientData.setValue(offerData);
                navigationViewModel.showConfirmDialog(offerRequest, getChildFragmentManager());
                break;
            case 5:
                newInsured[0] = new PersonData();
                newInsured[0].setGiven(name);
                newInsured[0].setFamily(familyName);
                newInsured[0].setGender(RecurringSession.getInstance().mapCategory(cnp));
                String pid5 = cnp.trim() + "\\" + cec;
                newInsured[0].setPid(pid5);
                String formatB5 = RecurringSession.getInstance().formatDate(pid5);
                newInsured[0].setBirthdate(formatB5);
                insuredList.add(5, newInsured[0]);
                insuredData.setInsureds(insuredList);
                offerData.setProductData(insuredData);
                offerRequest.setCovvaccin7(2);
                offerRequest.setAge7(1);
                offerViewModel.clientData.setValue(offerData);
                navigationViewModel.showConfirmDialog(offerRequest, getChildFragmentManager());
                break;
        }

        // The options dialog is shown once for the current offer.
        showOfferDialog(offerViewModel.clientData.getValue());
    }

    /**
     * Opens the options dialog with the offer's product data; a null offer is skipped.
     */
    private void showOfferDialog(InsuranceInfo info) {
        if (info == null) return;
        navigationViewModel.showOptionsDialog(info.getProductData(), getChildFragmentManager());
    }

    /**
     * The cast truncates toward zero: 1500.75 gives 1500, -2.9 gives -2, NaN gives 0, and values
     * beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
     */
    private int toInt(double value) {
        return (int) value;
    }

    /**
     * Expects the product data with its client, the insured data and the contract data with its
     * coverages all to be non-null; only coverages whose code matches are shown, and the others
     * keep the visibility they already had.
     */
    private void bindOffer(InsuranceInfo info) {
        // Format insured name
        insuredNameText = info.getProductData().getClient().getGiven() + " " + info.getProductData().getClient().getFamily();
        // The resource string is used as a format pattern, with the joined given and family name
        // as its argument.
        insuredNameText = String.format(requireActivity().getResources().getString(R.string.groupama_insured), insuredNameText);

        // Dates
        startDateText = info.getInsuredData().getDatain().replaceAll("-", ".");
        endDateText = info.getInsuredData().getDatasf().replaceAll("-", ".");
        periodText = startDateText + " - " + endDateText;
        periodText = String.format(requireActivity().getResources().getString(R.string.groupama_insured_period), periodText);

        // Codes are compared case-insensitively, and each amount is truncated by toInt before
        // AppUtils.formatInt formats it, so 1000.9 is shown as the formatting of 1000.
        for (int i = 0; i < info.getContractData().getCoverages().size(); i++) {
            if (((AmountInfo) info.getContractData().getCoverages().get(i)).getCode().equalsIgnoreCase("TH_ACC_PER")) {
                accidentAmount = AppUtils.formatInt(toInt(((AmountInfo) info.getContractData().getCoverages().get(i)).getAmount()));
                accidentTv.setVisibility(View.VISIBLE);
                accidentTv.setText(String.format(requireContext().getResources().getString(R.string.groupama_accident_insurence), accidentAmount));
            } else if (((AmountInfo) info.getContractData().getCoverages().get(i)).getCode().equalsIgnoreCase("TH_ACC_SIC")) {
                medicalAmount = AppUtils.formatInt(toInt(((AmountInfo) info.getContractData().getCoverages().get(i)).getAmount()));
                medicalTv.setText(String.format(requireContext().getResources().getString(R.string.groupama_medical_insurance), medicalAmount));
                medicalTv.setVisibility(View.VISIBLE);
            } else if (((AmountInfo) info.getContractData().getCoverages().get(i)).getCode().equalsIgnoreCase("TH_PLANE")) {
                planeAmount = AppUtils.formatInt(toInt(((AmountInfo) info.getContractData().getCoverages().get(i)).getAmount()));
                planeTv.setVisibility(View.VISIBLE);
                planeTv.setText(String.format(requireContext().getResources().getString(R.string.groupama_air_travel), planeAmount));
            } else if (((AmountInfo) info.getContractData().getCoverages().get(i)).getCode().equalsIgnoreCase("TH_SPORT")) {
                sportAmount = AppUtils.formatInt(toInt(((AmountInfo) info.getContractData().getCoverages().get(i)).getAmount()));
                sportTv.setVisibility(View.VISIBLE);
                sportTv.setText(String.format(requireContext().getResources().getString(R.string.groupama_season_sports), sportAmount));
            } else if (((AmountInfo) info.getContractData().getCoverages().get(i)).getCode().equalsIgnoreCase("TH_DOC_INS")) {
                documentAmount = AppUtils.formatInt(toInt(((AmountInfo) info.getContractData().getCoverages().get(i)).getAmount()));
                docTv.setVisibility(View.VISIBLE);
                docTv.setText(String.format(requireContext().getResources().getString(R.string.groupama_document_insurance), documentAmount));
            } else if (((AmountInfo) info.getContractData().getCoverages().get(i)).getCode().equalsIgnoreCase("TH_INTER")) {
                interruptionAmount = AppUtils.formatInt(toInt(((AmountInfo) info.getContractData().getCoverages().get(i)).getAmount()));
                interTv.setVisibility(View.VISIBLE);
                interTv.setText(String.format(requireContext().getResources().getString(R.string.groupama_trip_interruption), interruptionAmount));
            } else if (((AmountInfo) info.getContractData().getCoverages().get(i)).getCode().equalsIgnoreCase("TH_TPL")) {
                liabilityAmount = AppUtils.formatInt(toInt(((AmountInfo) info.getContractData().getCoverages().get(i)).getAmount()));
                tplTv.setVisibility(View.VISIBLE);
                tplTv.setText(String.format(requireContext().getResources().getString(R.string.groupama_civil_liability), liabilityAmount));
            }
        }
        nameTvClient.setText(insuredNameText);
        dateTvEnd.setText(periodText);
        // After the loop, the medical and accident texts are set again from the stored amount
        // fields, which may still hold a value from an earlier call.
        medicalTv.setText(String.format(requireContext().getResources().getString(R.string.groupama_medical_insurance), medicalAmount));
        accidentTv.setText(String.format(requireContext().getResources().getString(R.string.groupama_accident_insurence), accidentAmount));
    }

    /**
     * Passes the two flags on unchanged to AppConstants.showConfirmationDialog, together with the
     * info title, the cancel message, the submit and cancel labels, the activity fragment manager
     * and a new CreateInsuranceFragment.
     */
    private void showCancelDialog(boolean setSystemInfo, boolean goToOptions) {

        AppConstants.showConfirmationDialog(setSystemInfo, goToOptions, (BaseSlidingMenuActivity) requireActivity(),
                requireActivity().getResources().getString(R.string.info),
                requireActivity().getResources().getString(R.string.groupama_cancel),
                requireActivity().getResources().getString(R.string.common_submit),
                requireActivity().getResources().getString(R.string.common_cancel), fragmentManager,
                new CreateInsuranceFragment());

    }

    /**
     * Dismissing the error from handleError pops the top entry of the activity's back stack.
     */
    private void onInitErrorDismissed(DialogInterface dialogInterface) {
        fragmentManager.popBackStack();
    }

    /**
     * Reads the three issuer values from the result bundle and appends the person at once.
     */
    private void onIssuerResult(String requestKey, Bundle bundle) {
        issuerName = bundle.getString("issuer_name");
        issuerFamilyName = bundle.getString("issuer_family_name");
        // The CNP is trimmed directly, so the bundle must carry "issuer_cnp"; the name values may
        // be null and are passed on as they are.
        issuerCnp = bundle.getString("issuer_cnp").trim();
        addInsuredPerson(issuerName, issuerFamilyName, issuerCnp);
    }

    /**
     * Dismissing the info dialog from handleResult(PolicyInfo) also pops the back stack.
     */
    private void onDetailsErrorDismissed(DialogInterface dialogInterface) {
        fragmentManager.popBackStack();
    }

    /**
     * Used by handleQuoteError, with the same pop as the other error handlers.
     */
    private void onPaymentErrorDismissed(DialogInterface dialogInterface) {
        fragmentManager.popBackStack();
    }

    /**
     * Skips null so an empty LiveData does not reach bindOffer, which dereferences every part of
     * the offer.
     */
    private void onOfferBound(InsuranceInfo info) {
        if (info == null) return;
        bindOffer(info);
    }

    /**
     * Looks up every view the other methods use, installs the email input filter and the
     * insured-names adapter, and routes the four clickable views to onClick.
     */
    private void bindViews(View view) {
        nameTvClient = view.findViewById(R.id.tvClientName);
        dateTvEnd = view.findViewById(R.id.tvEndDate);
        medicalTv = view.findViewById(R.id.tvMedical);
        accidentTv = view.findViewById(R.id.tvAccident);
        planeTv = view.findViewById(R.id.tvPlane);
        sportTv = view.findViewById(R.id.tvSport);
        docTv = view.findViewById(R.id.tvDoc);
        interTv = view.findViewById(R.id.tvInter);
        tplTv = view.findViewById(R.id.tvTpl);
        amountTv = view.findViewById(R.id.tvAmount);
        btnExpandableAccount = view.findViewById(R.id.btnAccountExpand);
        layoutIncludeParent = view.findViewById(R.id.layoutIncludeParent);
        mainLayout = view.findViewById(R.id.mainLayout);
        cancelBtn = view.findViewById(R.id.btnCancel);
        continueBtn = view.findViewById(R.id.btnContinue);
        emailEditText = view.findViewById(R.id.etEmail);
        // Replaces the listed Romanian letters in typed or pasted text with their plain forms, so
        // typing "ș" inserts "s" and pasting "ăb" inserts "ab".
        InputFilter emailFilter = (source, start, end, dest, dstart, dend) -> {
            StringBuilder filtered = new StringBuilder(source.subSequence(start, end));
            boolean changed = false;
            for (int i = 0; i < filtered.length(); i++) {
                char originalChar = filtered.charAt(i);
                if (originalChar == 'ă' || originalChar == 'â' || originalChar == 'ș' || originalChar == 'ț' || originalChar == 'î') {
                    filtered.setCharAt(i, mapRomanianChar(originalChar));
                    changed = true;
                }
            }
            // Per the InputFilter contract, null keeps the source text as typed, and a returned
            // sequence replaces it.
            return changed ? filtered : null;
        };
        // setFilters replaces any filters the widget already had, leaving only this one.
        emailEditText.setFilters(new InputFilter[]{emailFilter});
        emailInfoView = view.findViewById(R.id.emailInfo);
        addInsuredView = view.findViewById(R.id.tvAddInsured);
        insuredRecycler = view.findViewById(R.id.recyclerInsured);
        // The adapter starts empty and receives the offer through onOfferRefreshed and
        // onOfferUpdated.
        adapter = new InsuranceNameAdapter(requireContext(), requireActivity());
        insuredRecycler.setAdapter(adapter);

        // All four share this fragment's onClick, which tells them apart by view id.
        addInsuredView.setOnClickListener(this);
        emailInfoView.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    /**
     * Observer target that opens the options dialog for each non-null offer value.
     */
    private void showOfferDetailsDialog(InsuranceInfo info) {
        if (info == null) return;
        navigationViewModel.showOptionsDialog(info.getProductData(), getChildFragmentManager());
    }

    /**
     * Toggles the account panel and its expand button through AppConstants.toggleLinearPanel.
     */
    private void toggleAccountExpand(View v) {
        AppConstants.toggleLinearPanel(btnExpandableAccount, layoutIncludeParent);
    }

    /**
     * Tapping the main layout has the same effect as tapping the expand button.
     */
    private void toggleAccountExpandFromMain(View v) {
        AppConstants.toggleLinearPanel(btnExpandableAccount, layoutIncludeParent);
    }

    /**
     * Does nothing when there is no offer yet.
     */
    private void onAddInsured(InsuranceInfo info) {
        if (info != null) {
            // The limit of six matches the six slots in addInsuredPerson: with 5 insureds the form
            // still opens and the new person takes index 5, and with 6 the max-persons dialog is
            // shown instead.
            if (info.getProductData().getInsureds() == null || info.getProductData().getInsureds().size() < 6) {
                AddInsuredFragment insuredFragment = new AddInsuredFragment();
                // Replaces the menu container and adds the transaction to the back stack, so back
                // returns to this screen.
                requireActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container_menu, insuredFragment)
                        .addToBackStack(null)
                        .commit();
            } else
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.groupama_max_insured_persons), DialogInterface::dismiss);
        }
    }

    /**
     * Observer target added in onResume that hands each non-null offer to the adapter.
     */
    private void onOfferRefreshed(InsuranceInfo info) {
        if (info == null) return;
        adapter.setInsuranceInfo(info);
    }

    /**
     * Shows the generic error dialog whose dismissal pops the back stack, and returns true to the
     * executor.
     */
    @Override
    public boolean handleQuoteError(Storage.ClientException error) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), this::onPaymentErrorDismissed);
        return true;
    }

    /**
     * A result counts as usable only when both the policy id and the policy number are present;
     * otherwise an info dialog is shown and its dismissal pops the back stack.
     */
    @Override
    public void handleResult(PolicyInfo result) {
        if (result != null && result.getPolicyId() != null && result.getPolicyNo() != null) {
            offerViewModel.setContractInfo(result);
            // The amount arrives as a decimal string, is parsed with Double.parseDouble, formatted
            // by AppUtils.formatAmount and then shown with " RON" appended.
            totalAmount = Double.parseDouble(result.getAmount());
            totalAmountText = AppUtils.formatAmount(totalAmount) + " RON";
            amountTv.setText(totalAmountText);
        } else
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), this::onDetailsErrorDismissed);
    }

    @Override
    public boolean handleError(Storage.ClientException error) {
        // Same dialog as handleQuoteError, but dismissal goes through onInitErrorDismissed.
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), this::onInitErrorDismissed);
        return true;
    }

    /**
     * Runs only when a result with a package code arrives; otherwise nothing changes and no dialog
     * appears. Relies on insuredData and offerData having been set by addInsuredPerson.
     */
    @Override
    public void handleResult(TariffPackage result) {

        if (result != null && result.getPackageCode() != null) {
            // A missing coverage list is stored as an empty list.
            ArrayList coverages = result.getCoverages() != null ? result.getCoverages() : new ArrayList();
            insuredData.setCoverages(coverages);
            offerData.setContractData(result);
            offerData.setProductData(insuredData);
            // Publishes through the view model's setClientData rather than clientData.setValue.
            offerViewModel.setClientData(offerData);
            // Refreshes the adapter and opens the options dialog once for the updated offer.
            onOfferUpdated(offerData);
            showOfferSummaryDialog(offerData);
        }
    }

    /**
     * Hands each non-null offer to the adapter after a tariff result.
     */
    private void onOfferUpdated(InsuranceInfo info) {
        if (info == null) return;
        adapter.setInsuranceInfo(info);
    }

    /**
     * Opens the options dialog with the offer's product data; null is skipped.
     */
    private void showOfferSummaryDialog(InsuranceInfo info) {
        if (info == null) return;
        navigationViewModel.showOptionsDialog(info.getProductData(), getChildFragmentManager());
    }

    /**
     * Pops the top back-stack entry itself and returns false to the caller.
     */
    @Override
    public boolean onBackPressed() {
        fragmentManager.popBackStack();
        return false;
    }

    /**
     * Dispatches by view id: the email info view, add insured, cancel and continue.
     */
    @Override
    public void onClick(View v) {
        // The email info view shows a reminder to check the email address.
        if (v.getId() == emailInfoView.getId())
            AppConstants.showPaymentInfo(requireActivity(), requireActivity().getResources().getString(R.string.groupama_check_the_mail_correctness));
        else if (v.getId() == addInsuredView.getId())
            onAddInsured(offerViewModel.clientData.getValue());
        else if (v.getId() == cancelBtn.getId())
            showCancelDialog(false, false);
        else if (v.getId() == continueBtn.getId()) {
            // The text is trimmed before validation, so surrounding spaces do not make a valid
            // address fail.
            String newEmail = emailEditText.getText().toString().trim();
            // An invalid address shows a dialog that only dismisses, leaving the user on this
            // screen.
            if (!(isValidEmail(newEmail))) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.groupama_enter_a_valid_email_address), DialogInterface::dismiss);
                return;
            }

            // Go to agreements fragment
            offerData = offerViewModel.clientData.getValue();
            // Needs a non-null offer in clientData; the trimmed email is stored on the offer
            // through setName.
            offerData.setName(emailEditText.getText().toString().trim());
            // Republishing runs the observers again, so the screen rebinds and the options dialog
            // opens before navigation.
            offerViewModel.clientData.setValue(offerData);

            // Replaces the menu container with AgreementsFragment and adds the transaction to the
            // back stack.
            AgreementsFragment agree = new AgreementsFragment();
            requireActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container_menu, agree)
                    .addToBackStack(null)
                    .commit();
        }
    }
}
