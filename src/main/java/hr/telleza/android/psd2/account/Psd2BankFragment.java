/*
 * Drives adding a bank through PSD2 consent. When its view is created it fetches the client's bank
 * skills, lists the ones still lacking consent, and starts a session for the bank the user picks.
 * The session result either submits the first step's consent data or hands off to the account
 * input screen. The consent step result then opens the bank's page in an embedded web view or an
 * external browser, or moves straight to the token exchange. A temporary token, caught from a web
 * redirect or from the consent response, is exchanged through a dialog whose success result swaps
 * in the second bank fragment. The client id, chosen bank and token are kept in fields between
 * these asynchronous callbacks.
 */
package hr.telleza.android.psd2.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.AppFragment;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.psd2.util.BankListAdapter;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AuthSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ConsentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ConsentStepResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ItemDetails;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillRequest;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ClientIdExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ClientSkillFragment2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DataExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.SkillTokenDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Psd2BankFragment extends AppFragment implements ClientIdExecutor.ClientIdResultHandler,
        BankListAdapter.BankActionListener, ClientSkillFragment2.ScaListener, DataExecutor.DataResultHandler,
        SkillTokenDialogFragment.ResultHandler {

    private String clientId;
    /**
     * Filled with eligible banks from the skills result and reset on each load, so repeated loads
     * do not pile up entries.
     */
    private ArrayList<SkillInfo> banks = new ArrayList<>();
    /**
     * Temporary token taken from a redirect URL or a consent response, then consumed by
     * requestAccessToken.
     */
    private String token;
    /**
     * Set when a bank is picked. The session and consent step callbacks do nothing while it is
     * null.
     */
    private SkillInfo selectedBank;

    private ImageView topImage;

    /**
     * Weak hold on the inflated root so that late callbacks find null once the view has been
     * collected, and skip their UI work.
     */
    private WeakReference viewRef;
    private final int state = 0;

    /**
     * Builds the payload for an sca step from the step's own consent data. First it overwrites the
     * redirect link with the app template, filled with the current download id; for example, a
     * download id of 42 replaces the %1$s placeholder with 42. It then copies the fields into a
     * new response, swapping any null accounts for an empty list and any null link, PSU id or
     * consent id for an empty string.
     */
    private ConsentResponse buildStepData(ItemDetails step) {
        SessionPreferences pref = new SessionPreferences(requireActivity());
        ConsentResponse consentResponse = step.getData();

        String redirectLink = "examplebanking://bank.example/psd2/downloadId=%1$s/";
        redirectLink = String.format(redirectLink, pref.getCurrentDownloadId());
        consentResponse.setPsuRedirectLink(redirectLink);
        ConsentResponse response = new ConsentResponse((consentResponse.getAccounts() == null) ? new ArrayList<>() :
                consentResponse.getAccounts(), (consentResponse.getPsuRedirectLink() == null) ? "" :
                consentResponse.getPsuRedirectLink(), (consentResponse.getPsuId() == null) ? "" :
                consentResponse.getPsuId(), (consentResponse.getConsentId() == null) ? "" :
                consentResponse.getConsentId());

        return response;
    }

    private void loadBankSkills() {
        banks = new ArrayList<>();
        // The client id read here is reused by every later request in this flow. The skills result
        // arrives in onResult(SkillsResponse).
        clientId = RecurringSession.getInstance().getClientId();
        Log.d("Mgd", "getBankSkillList: clientId: " + clientId);
        ClientIdExecutor executor = new ClientIdExecutor();
        executor.setClientId(clientId);
        executor.showDialog(this.getChildFragmentManager());
    }

    private void selectBank(SkillInfo bank) {
        // Starts a session for the bank's skill with the client id and the user identifier; the
        // AuthSession callback continues from the bank recorded below.
        ClientSkillFragment2 fragment = new ClientSkillFragment2();
        fragment.withParams(clientId, bank.getSkill(), RecurringSession.getInstance().getUserIdentifier());
        fragment.showDialog(this.getChildFragmentManager());
        selectedBank = bank;

        Log.d("Mgd", "handleItemClick: clientId: " + clientId + "\n bank.getSkill(): " + bank.getSkill() + "\n JimbaUserData.getInstance" +
                "()" + ".getCnp(): " + RecurringSession.getInstance().getUserIdentifier());
    }

    private void openAccountSelection(String clientId, SkillInfo bank, ItemDetails step) {
        Log.d("Mgd", "openAccountSelection: clientId: " + clientId + "\n selectedBank: " + bank + "\n selectedStep: " + step);
        replaceFragment(this, new Psd2AccountInputFragment(clientId, bank, step));
    }

    /**
     * Needs selectedBank and token to be set first. Both callers set token just before calling,
     * and the result comes back in handleResult.
     */
    private void requestAccessToken() {
        SkillTokenDialogFragment fragment = null;
        fragment = new SkillTokenDialogFragment();
        fragment.setParams(clientId, selectedBank.getSkill(), token);
        fragment.showDialog(this.getChildFragmentManager());
    }

    private void showBankList() {
        Activity activity = getActivity();
        // Guards against results that arrive after the fragment was detached or its activity began
        // finishing.
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        View view = (View) viewRef.get();
        if (view == null) {
            return;
        }
        RecyclerView recyclerView = view.findViewById(R.id.bank_recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.standard_margin);
        recyclerView.setPadding(0, 0, 0, 0);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets this fragment as its listener, so its action and selection callbacks
        // both come back into selectBank.
        recyclerView.setAdapter(new BankListAdapter(activity, banks, this));
    }

    private void showWebView(String url) {
        View view = (View) viewRef.get();
        if (view == null) {
            return;
        }
        WebView webView = view.findViewById(R.id.psd2_web_view);
        NestedScrollView scrollView = view.findViewById(R.id.nestedScrollView);
        ProgressBar webProgressBar = view.findViewById(R.id.web_view_progress_bar);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                webProgressBar.setVisibility(View.GONE);
                super.onPageCommitVisible(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view1, String url) {
                // The spinner shows on every navigation and hides again when the next page is
                // committed as visible.
                webProgressBar.setVisibility(View.VISIBLE);
                // A redirect carrying temp_token ends the web flow; exchange it for an access token
                if (url.contains("temp_token")) {
                    // Only the temp_token query parameter is read. The web view is hidden, but the
                    // navigation still goes through the default handling.
                    token = AppUtils.getUriQueryParam(url, "temp_token");
                    view1.setVisibility(View.GONE);
                    requestAccessToken();
                }
                return super.shouldOverrideUrlLoading(view1, url);
            }
        });
        webView.loadUrl(url);
        webView.setVisibility(View.VISIBLE);
        // The web view takes the place of the scrolling content and the account list until
        // handleResult shows them again.
        scrollView.setVisibility(View.GONE);
        ConstraintLayout layoutAccountList = view.findViewById(R.id.layoutAccountList);
        layoutAccountList.setVisibility(View.GONE);
    }

    @Override
    public void onBankActionClicked(SkillInfo info) {
        selectBank(info);
    }

    @Override
    public void onResult(SkillsResponse response) {
        Log.d("Mgd", "onGetTenantSkillsResult: " + response);
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }

        // Any status other than "200" shows the server message, if there is one, and leaves for
        // home without listing banks.
        if (!"200".equalsIgnoreCase(response.getStatus())) {
            if (response.getMessage() != null) {
                showToast(response.getMessage());
            }
            navigateToHome();
            return;
        }

        for (SkillInfo skill : response.getSkills()) {
            // Only skills without consent whose name contains aisp count as addable banks; for
            // example, a matching skill that already has consent is skipped.
            if (!skill.getConsentGiven() && skill.getSkill().contains("aisp")) {
                banks.add(skill);
            }
        }

        Log.d("Mgd", "onGetTenantSkillsResult: banksList: " + banks);

        // An empty result shows the empty-state text and hides the bank list instead.
        if (!banks.isEmpty()) {
            showBankList();
        } else {
            View view = (View) viewRef.get();
            if (view == null) {
                return;
            }
            LinearLayout emptyStateHolder = view.findViewById(R.id.empty_state_holder);
            TextView emptyStateText = view.findViewById(R.id.empty_state_text);
            RecyclerView bankRecyclerView = view.findViewById(R.id.bank_recycler_view);
            emptyStateHolder.setVisibility(View.VISIBLE);
            emptyStateText.setText(getString(R.string.psd2_no_bank_to_add));
            bankRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBankSelected(SkillInfo bank) {
        selectBank(bank);
    }

    @Override
    public void handleResult(StatusResponse4 response) {

        View view = (View) viewRef.get();
        // A null response or a collected view does nothing, which leaves the web view as it is.
        if (response != null && view != null) {
            WebView webView = view.findViewById(R.id.psd2_web_view);
            NestedScrollView scrollView = view.findViewById(R.id.nestedScrollView);
            // Code "1" means the bank was added. In that case the second bank fragment replaces
            // the menu container through the activity's own fragment manager, not this fragment's
            // child manager. Any other code only shows the response message.
            if ("1".equalsIgnoreCase(response.getCode())) {
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();

                Psd2BankFragment2 fragment = null;
                fragment = new Psd2BankFragment2();

                fragmentManager.beginTransaction().replace(R.id.container_menu, fragment, null).commit();
                showToast(getString(R.string.psd2_bank_added));

            } else {
                showToast(response.getMsg());

            }
            // Both outcomes bring back the scrolling content and account list that showWebView
            // hid.
            webView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            ConstraintLayout layoutAccountList = view.findViewById(R.id.layoutAccountList);
            layoutAccountList.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onResult(AuthSession response) {
        Log.d("Mgd", "onGetSessionsPsd2Result: " + response);
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }

        // A non-200 status with no message returns silently; with a message, it is shown as a
        // toast and nothing else happens.
        if (!"200".equalsIgnoreCase(response.getStatusCode())) {
            if (response.getMessage() == null) {
                return;
            }
            showToast(response.getMessage());
            return;
        }

        // Only the first step of the chosen bank decides the next action, and banks without steps
        // stop here.
        if (selectedBank != null && !selectedBank.getSteps().isEmpty()) {
            new SessionPreferences(requireContext()).setSkillPSD2(selectedBank.getSkill());

            ItemDetails currentStep = selectedBank.getSteps().get(0);
            // An sca step submits consent data unless the skill contains unicredit_ro. That skill,
            // like the four listed input steps, goes to account selection instead, and any other
            // step name does nothing.
            if (currentStep.getName().equalsIgnoreCase("sca") && !selectedBank.getSkill().contains("unicredit_ro")) {
                DataExecutor executor = new DataExecutor();
                SkillRequest request =
                        new SkillRequest(clientId, response.getNonce() != null ? response.getNonce() : "", selectedBank.getSkill(),
                                currentStep.getName(), response.getSessionId(), buildStepData(currentStep));

                executor.setData(request);
                executor.showDialog(this.getChildFragmentManager());
                Log.d("Mgd", "onGetSessionsPsd2Result: SubmitStepDataRequest: " +
                        "\n getSkill: " + selectedBank.getSkill() + "\n currentStep: "
                        + currentStep.getName() + "\n generateStepData(currentStep)" + buildStepData
                        (currentStep));
            } else if (currentStep.getName().equalsIgnoreCase("account_input") || currentStep.getName().equalsIgnoreCase("psu_id_consent") ||
                    currentStep.getName().equalsIgnoreCase("psu_id_input") || currentStep.getName().equalsIgnoreCase("psu_input") ||
                    selectedBank.getSkill().contains("unicredit_ro")) {
                openAccountSelection(clientId, selectedBank, currentStep);
            }
        }
    }

    @Override
    public void onResult(ConsentStepResponse response) {
        if (response == null) {
            return;
        }

        if (selectedBank != null && !selectedBank.getSteps().isEmpty()) {
            ItemDetails currentStep = selectedBank.getSteps().get(0);

            // The four input step names fall through to the same account selection; names not
            // listed are ignored.
            switch (currentStep.getName()) {
                case "psu_id_consent":

                case "psu_id_input":

                case "account_input":

                case "psu_input": {
                    openAccountSelection(clientId, selectedBank, currentStep);
                    break;
                }
                case "sca": {
                    // For skills containing unicredit_ro or revolut_uk the consent URL opens
                    // outside the app, so the web view's temp_token redirect check does not apply
                    // to them.
                    if (selectedBank.getSkill().contains("unicredit_ro") || selectedBank.getSkill().contains("revolut_uk")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(response.getUrl()));
                        startActivity(browserIntent);
                    } else {
                        showWebView(response.getUrl());
                    }
                    break;
                }
                case "consent_confirmed": {
                    // A confirmed consent carries the temporary token directly, so the web view is
                    // skipped.
                    token = response.getTempToken();
                    requestAccessToken();
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_psd2_bank, container, false);

        FontTextView tvPSD2BankAddNewAccount = view.findViewById(R.id.tvPSD2BankAddNewAccount);
        tvPSD2BankAddNewAccount.setVisibility(View.GONE);

        // The stored locale is applied before the dialog title and other strings below are
        // fetched.
        AppUtils.applyStoredLocale(getContext());
        showDialog(getString(R.string.add_new_current_account), true);
        // Set before loadBankSkills so that the skills callback can reach the view through it.
        viewRef = new WeakReference<>(view);

        topImage = view.findViewById(R.id.top_image);
        topImage.setVisibility(View.GONE);

        loadBankSkills();
        return view;
    }
}
