/*
 * Collects a PSU identifier and a list of accounts for a PSD2 bank consent, then drives the bank's
 * consent steps one server round trip at a time. The confirm button validates the input and
 * launches ClientSkillFragment2, whose session result arrives in onResult(AuthSession), which
 * stores sessionId and submits firstStep through DataExecutor. Each ConsentStepResponse arrives in
 * onResult(ConsentStepResponse), which advances stepIndex and submits the next entry of
 * bank.getSteps(), shows a confirmation dialog, or opens the returned URL in a browser or the
 * embedded WebView. A temp token opens SkillTokenDialogFragment, whose StatusResponse4 reaches
 * handleResult and returns the user to Psd2BankFragment.
 */
package hr.telleza.android.psd2.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.AppFragment;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.psd2.util.AccountInputAdapter;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.MarginItemDecoration;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account3;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AuthSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ConsentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ConsentStepResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ItemDetails;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillRequest;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ClientSkillFragment2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DataExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.SkillTokenDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements the callback interfaces of the child fragments it starts through
 * getChildFragmentManager, so every server result comes back into this instance and shares its
 * fields.
 */
public class Psd2AccountInputFragment extends AppFragment implements ClientSkillFragment2.ScaListener, DataExecutor.DataResultHandler, SkillTokenDialogFragment.ResultHandler, BackPressHandler {

    private static final String TAG = "Mgd";

    /**
     * Passed unchanged into every SkillRequest, ClientSkillFragment2 and SkillTokenDialogFragment
     * started here.
     */
    private final String sessionKey;
    /**
     * Its skill string selects the per-bank branches throughout, and its step list is indexed by
     * stepIndex.
     */
    private final SkillInfo bank;
    /**
     * Submitted right after a session is obtained; a name of "sca" also switches
     * onResult(ConsentStepResponse) to its redirect branch.
     */
    private final ItemDetails firstStep;
    /**
     * Starts empty and gets one blank row in setupAccountList; refreshAccountList later points it
     * at the adapter's own list.
     */
    private ArrayList<Account3> accounts = new ArrayList<>();
    /**
     * Stays null when setupAccountList hides the list, so any adapter call must only happen on the
     * branch that built it.
     */
    private AccountInputAdapter accountAdapter;
    /**
     * Placeholder view that takes focus after a row is added, so the keyboard can be dismissed.
     */
    private View focusView;

    /**
     * Last step response kept by the dialog-driven branch; its consent id fills the
     * consent_confirmed request.
     */
    private ConsentStepResponse lastResult;
    /**
     * Set from a WebView redirect or a step response, and read by showConfirmation, which must run
     * after it is set.
     */
    private String tempToken;
    /**
     * Weak reference to the inflated root, set in onCreateView; every helper that reads it returns
     * early once it is cleared.
     */
    WeakReference viewRef;

    /**
     * Index into bank.getSteps() of the step to submit next; showStepDialog and onResult move it
     * forward, and a failed redirect resets it to 0.
     */
    private int stepIndex = 0;
    /**
     * Null until onResult(AuthSession) gets status "200"; sent with every SkillRequest after that.
     */
    private String sessionId;

    public Psd2AccountInputFragment(String sessionKey, SkillInfo bank, ItemDetails firstStep) {
        this.sessionKey = sessionKey;
        this.bank = bank;
        this.firstStep = firstStep;
    }


    /**
     * Appends a blank Account3 to the adapter's list and notifies both row 0 and the new last row,
     * then moves focus to the placeholder view and hides the keyboard. Example: a list of one
     * entry grows to two and notifyItemInserted(1) is sent.
     */
    private void refreshAccountList() {
        // Uses the adapter's list so the new row lands in the list the adapter actually renders.
        accounts = accountAdapter.getAccounts();
        accounts.add(new Account3());
        accountAdapter.notifyItemChanged(0);
        accountAdapter.notifyItemInserted(accounts.size() -1);
        focusView.setFocusable(true);
        focusView.setFocusableInTouchMode(true);
        focusView.requestFocus();
        InputMethodManager keyboard = (InputMethodManager)
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when it is active; the window token comes from the
        // activity's current focus after the placeholder has requested it.
        if (keyboard.isAcceptingText() || keyboard.isActive())
            keyboard.hideSoftInputFromWindow(requireActivity().getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Maps the step name to which of the four ConsentResponse fields are filled, leaving the rest
     * null. Returns null when the view is gone or the fragment is detached, and submitStep then
     * sends a SkillRequest with a null payload.
     */
    private ConsentResponse buildStepRequest(ItemDetails step) {

        View dialogView = (View) viewRef.get();
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded() || dialogView == null) {
            return null;
        }
        SessionPreferences preferences = new SessionPreferences(activity);
        // The %1$s slot is filled with the current download id from SessionPreferences.
        String downloadUrl = "bankapp://bank.example/psd2/downloadId=%1$s/";
        String appUrl = String.format(downloadUrl, preferences.getCurrentDownloadId());
        // Only these banks redirect back into the app; the others get a neutral page
        if (!bank.getSkill().contains("unicredit_ro") && !bank.getSkill().contains("rzb_ro")) {
            appUrl = "https://www.blank.org/";
        }
        FontEditText editText = dialogView.findViewById(R.id.psu_id_edit_text);
        // An empty string stands in when the field has no text.
        String psuId = editText.getText() == null ? "" : editText.getText().toString().trim();
        // Example: "psu_input" sets both the PSU id and the accounts, "sca" sets only the return
        // URL, and "consent_confirmed" sets only the consent id taken from lastResult.
        boolean isPsuInput = "psu_id_input".equalsIgnoreCase(step.getName()) || "psu_id_consent".equalsIgnoreCase(step.getName()) || "psu_input".equalsIgnoreCase(step.getName());
        boolean isAccountInput = "account_input".equalsIgnoreCase(step.getName()) || "psu_input".equalsIgnoreCase(step.getName());
        boolean isRedirectStep = "sca".equalsIgnoreCase(step.getName());

        // Argument order is accounts, return URL, PSU id, consent id.
        ConsentResponse consentResponse = new ConsentResponse(
                isAccountInput ? accountAdapter.getAccounts() : null,
                isRedirectStep ? appUrl : null,
                isPsuInput ? psuId : null,
                "consent_confirmed".equalsIgnoreCase(step.getName()) ? lastResult.getConsentId() : null
        );

        return consentResponse;
    }

    /**
     * A status of "400" shows a fill-all-fields alert and nothing else. Any other status shows a
     * two-button dialog whose OK button calls onConfirmClicked with this response.
     */
    private void showStepDialog(ConsentStepResponse response) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        // Example: message "Created" and consent id "x1" give the dialog text "Created x1".
        String stepResult = String.format("%1$s %2$s", response.getMessage(), response.getConsentId());
        Activity hostActivity = requireActivity();
        if (response.getStatusCode().equalsIgnoreCase("400")) {
            String errorMessage = getString(R.string.common_alert_please_fill_all_fields);
            AppConstants.showConfirmationActivity(hostActivity, hostActivity.getResources().getString(R.string.info), errorMessage, dialog -> {
                dialog.dismiss();
            });
        } else {
            AppConstants.showTwoButtonDialog(requireContext(), hostActivity.getResources().getString(R.string.info), stepResult, hostActivity.getResources().getString(R.string.common_alert_ok), hostActivity.getResources().getString(R.string.common_cancel), view -> {
                        onConfirmClicked(response, view);
                    }
            );
            // Moves from 0 to 1 only on the first dialog, so the first OK submits the second step;
            // later dialogs keep the index as it is.
            if (stepIndex == 0) {
                stepIndex++;
            }
        }
    }

    /**
     * Acts only for one redirect-capable skill. It saves the skill to SessionPreferences and opens
     * the URL with an ACTION_VIEW intent in a new task; for other skills nothing happens, although
     * the WebView caller still blocks the load.
     */
    private void openBrowser(String url) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        if (this.bank.getSkill().contains("unicredit_ro")) {
            new SessionPreferences(activity).setSkillPSD2(this.bank.getSkill());
            Intent psd2Activity = new Intent(Intent.ACTION_VIEW);
            psd2Activity.setData(Uri.parse(url));
            psd2Activity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(psd2Activity);
        }
    }

    /**
     * Dismisses the dialog held by AppConstants, then submits the step at the current stepIndex
     * with the nonce of the response being confirmed.
     */
    private void onConfirmClicked(ConsentStepResponse response, View view) {
        AppConstants.getCurrentDialog().dismiss();
        ItemDetails step = bank.getSteps().get(this.stepIndex);
        submitStep(response.getNonce(), step);
    }

    private void onCancelClicked(View view) {
        replaceFragment(this, new Psd2BankFragment());
    }

    /**
     * Runs when the browser hint is dismissed and performs the same session launch as the else
     * branch of validateAndSubmit.
     */
    private void onChromeHintDismissed(DialogInterface v) {
        new SessionPreferences(requireContext()).setSkillPSD2(this.bank.getSkill());
        ClientSkillFragment2 webView = new ClientSkillFragment2();
        webView.withParams(sessionKey, this.bank.getSkill(), RecurringSession.getInstance().getSessionToken());
        webView.execute(getChildFragmentManager());
    }

    private void onToolbarBackClicked(View view) {
        replaceFragment(this, new Psd2BankFragment());
    }

    private void onAddAccountClicked(View view) {
        refreshAccountList();
    }


    /**
     * The PSU id is required unless the skill is the one whose PSU input setupPsuInput hides.
     * Every account needs an IBAN and a currency, and an empty list is accepted only for the skill
     * without a list. A passing form starts ClientSkillFragment2, whose session comes back in
     * onResult(AuthSession).
     */
    private void validateAndSubmit() {
        View dialogView = (View) viewRef.get();
        if (dialogView == null) {
            return;
        }
        FontEditText editText = dialogView.findViewById(R.id.psu_id_edit_text);
        if (!bank.getSkill().contains("unicredit_ro") && editText.getText() == null || (!bank.getSkill().contains("unicredit_ro") && editText.getText().toString().trim().isEmpty())) {
            showToast(getString(R.string.common_alert_please_fill_all_fields));
            return;
        }
        if (accounts.isEmpty()) {
            if (!bank.getSkill().contains("brd_ro")) {
                showToast(getString(R.string.common_alert_please_fill_all_fields));
                return;
            }
        } else {
            for (Account3 account : accounts) {
                // A currency of "--" counts as missing, the same as null or empty.
                if (isNullOrEmpty(account.getIban()) || isNullOrEmpty(account.getCurrency()) || account.getCurrency().equalsIgnoreCase("--")) {
                    showToast(getString(R.string.common_alert_please_fill_all_fields));
                    return;
                }
            }
        }
        // One skill first sees an informational hint dialog, and dismissing it starts the same
        // session launch.
        if (bank.getSkill().contains("rzb_ro")) {
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.use_chrome_hint), dialog -> {
                onChromeHintDismissed(dialog);
            });
        } else {
            // The skill is saved to SessionPreferences before the session fragment is started.
            new SessionPreferences(requireContext()).setSkillPSD2(this.bank.getSkill());
            ClientSkillFragment2 webView = new ClientSkillFragment2();
            webView.withParams(sessionKey, bank.getSkill(), RecurringSession.getInstance().getSessionToken());
            webView.execute(getChildFragmentManager());
        }
    }

    /**
     * Needs tempToken to be set; the final StatusResponse4 from this dialog arrives in
     * handleResult.
     */
    private void showConfirmation() {
        SkillTokenDialogFragment fragment = new SkillTokenDialogFragment();
        fragment.setParams(sessionKey, bank.getSkill(), tempToken);
        fragment.execute(getChildFragmentManager());
    }

    /**
     * The host activity is cast to BaseSlidingMenuActivity, so any other host throws
     * ClassCastException. It swaps the action bar title for a custom view whose back icon returns
     * to the bank list.
     */
    private void setupToolbar() {
        BaseSlidingMenuActivity activity = (BaseSlidingMenuActivity) getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            View toolbarView = activity.getLayoutInflater().inflate(R.layout.toolbar_only_text, null);
            activity.getSupportActionBar().setCustomView(toolbarView);

            ImageView backIcon = toolbarView.findViewById(R.id.icon);
            backIcon.setImageResource(R.drawable.pinned_ic_back);
            backIcon.setFocusable(true);
            TextView title = toolbarView.findViewById(R.id.title);
            title.setText(getString(R.string.add_new_current_account));
            backIcon.setOnClickListener((v) -> onToolbarBackClicked(v));
        }
    }

    /**
     * For the skill without an account list, the list is hidden and no adapter is created.
     * Otherwise the list gets a large top margin, a decoration built from its own left, right and
     * bottom margins, and an adapter that starts with one blank row.
     */
    private void setupAccountList() {
        Activity activity = getActivity();
        View dialogView = (View) viewRef.get();
        if (dialogView == null || activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        final RecyclerView recyclerView = dialogView.findViewById(R.id.account_input_list);
        if (bank.getSkill().contains("brd_ro")) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();

            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.large_margin);
            recyclerView.setLayoutParams(lp);

            // The large margin is passed together with the FIRST_ONLY placement.
            recyclerView.addItemDecoration(new MarginItemDecoration(lp.leftMargin, 0,
                    lp.rightMargin, lp.bottomMargin, getResources().getDimensionPixelSize(
                    R.dimen.large_margin), MarginItemDecoration.Placement.FIRST_ONLY));
            accounts.add(new Account3());
            accountAdapter = new AccountInputAdapter(requireContext(), requireActivity(),
                    accounts);
            recyclerView.setAdapter(accountAdapter);

            FontTextView addNewAccount = dialogView.findViewById(R.id.tv_add_new_account);
            if (!bank.getSkill().contains("brd_ro")) {
                addNewAccount.setVisibility(View.VISIBLE);
                addNewAccount.setOnClickListener(v -> {
                    onAddAccountClicked(v);
                });
                addNewAccount.requestFocus();
            } else {
                addNewAccount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For the skill without a PSU id, hides the PSU holder and clears the list's top margin and
     * padding so the list moves to the top.
     */
    private void setupPsuInput() {
        View dialogView = (View) viewRef.get();
        if (dialogView == null) {
            return;
        }
        final LinearLayout psdIdHolder = dialogView.findViewById(R.id.psu_id_holder);
        final RecyclerView recyclerView = dialogView.findViewById(R.id.account_input_list);
        if (bank.getSkill().contains("unicredit_ro")) {
            psdIdHolder.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            layoutParams.topMargin = 0;
            recyclerView.setPadding(0, 0, 0, 0);
            recyclerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Turns on JavaScript, wide viewport, DOM and database storage, then loads the URL and shows
     * the WebView; the progress bar is hidden once a page commits or finishes.
     */
    private void showWebView(String url) {
        View dialogView = (View) viewRef.get();
        if (dialogView == null) {
            return;
        }
        WebView webView = dialogView.findViewById(R.id.psd2_web_view);
        final ProgressBar progressBar = dialogView.findViewById(R.id.web_view_progress_bar);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing() || !isAdded()) {
                    return false;
                }
                progressBar.setVisibility(View.VISIBLE);
                if (bank.getSkill().contains("unicredit_ro")) {
                    progressBar.setVisibility(View.GONE);
                }
                if (url.contains("temp_token")) {
                    tempToken = AppUtils.getUriQueryParam(url, "temp_token");
                    showConfirmation();
                } else if (url.contains("psd2/consentID")) {
                    openBrowser(url);
                    progressBar.setVisibility(View.GONE);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.loadUrl(url);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * A null nonce is sent as an empty string. The request carries sessionKey, nonce, skill, step
     * name, sessionId and the payload from buildStepRequest, and the reply arrives as a
     * ConsentStepResponse in onResult.
     */
    private void submitStep(String nonce, ItemDetails step) {
        Log.d(TAG, "submitDataForStep: " + "nonce: " + nonce + " step: " + step);
        DataExecutor executor = new DataExecutor();
        if (nonce == null) {
            nonce = "";
        }
        SkillRequest req = new SkillRequest(sessionKey, nonce, bank.getSkill(),
                step.getName(), sessionId, buildStepRequest(step));
        Log.d(TAG, "generateStepData: " + buildStepRequest(step));
        executor.setData(req);
        executor.execute(getChildFragmentManager());
    }

    @Override
    public void handleResult(StatusResponse4 response) {
        // A null response is ignored and the fragment stays open.
        if (response == null) {
            return;
        }
        // Code "1" means the bank was added. In every case the user is sent back to
        // Psd2BankFragment.
        if ("1".equalsIgnoreCase(response.getCode())) {
            showToast(getString(R.string.psd2_bank_added));
        } else {
            showToast(response.getMsg());
        }
        replaceFragment(this, new Psd2BankFragment());
    }

    @Override
    public void onResult(AuthSession data) {
        Log.d(TAG, "onGetSessionsPsd2Result: " + data);
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }
        if ("200".equalsIgnoreCase(data.getStatusCode())) {
            sessionId = data.getSessionId();
            submitStep(data.getNonce(), firstStep);
        } else {
            if (data.getMessage() != null) {
                showToast(data.getMessage());
            }
        }
    }

    @Override
    public void onResult(ConsentStepResponse data) {
        Log.d(TAG, "onSubmitStepDataResult: " + data);
        if (data == null) {
            return;
        }
        if (bank.getSkill().contains("brd_ro")) {
            if ("consent_confirmed".equalsIgnoreCase(bank.getSteps().get(stepIndex).getName())) {
                if (data.getTempToken() != null) {
                    tempToken = data.getTempToken();
                    showConfirmation();
                } else {
                    showStepDialog(lastResult);
                }
            } else {
                lastResult = data;
                showStepDialog(data);
            }
        } else {
            stepIndex++;
            if (firstStep.getName().equalsIgnoreCase("sca")) {
                Log.d(TAG, "onSubmitStepDataResult: sca: " + firstStep.getName());
                Log.d(TAG, "onSubmitStepDataResult: skills: " + bank.getSkill().toString());
                if (data.getUrl() != null) {
                    hideKeyboard();

                    // Two skills open the URL in an external browsable activity, and the others
                    // use the embedded WebView.
                    if (bank.getSkill().contains("unicredit_ro") || bank.getSkill().contains("rzb_ro")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl()));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        startActivity(intent);
                    } else {
                        showWebView(data.getUrl());
                    }
                } else {
                    if ("400".equalsIgnoreCase(data.getStatusCode())) {
                        showToast(getString(R.string.psd2_validation_error));
                    } else if (data.getStatusMessage() != null) {
                        showToast(data.getStatusMessage());
                    }
                    // Reset so that a later attempt counts its steps from the start again.
                    stepIndex = 0;
                }
            } else {
                // Reached once every step in the list has been submitted; only then is a redirect
                // URL expected.
                if (bank.getSteps().size() <= stepIndex) {
                    Log.d(TAG, "onSubmitStepDataResult: " + " else if (bank.getSteps().size() <= stepIndex)");
                    if (data.getUrl() != null) {
                        hideKeyboard();

                        if (bank.getSkill().contains("unicredit_ro") || bank.getSkill().contains("rzb_ro")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl()));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            startActivity(intent);
                        } else {
                            showWebView(data.getUrl());
                        }
                    } else {
                        if ("400".equalsIgnoreCase(data.getStatusCode())) {
                            showToast(getString(R.string.psd2_validation_error));
                        } else if (data.getStatusMessage() != null) {
                            showToast(data.getStatusMessage());
                        }
                        stepIndex = 0;
                    }
                } else {
                    Log.d(TAG, "onSubmitStepDataResult: " + " else ");
                    // Submits the next step with the nonce from this reply.
                    ItemDetails step = bank.getSteps().get(stepIndex);
                    submitStep(data.getNonce(), step);
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        replaceFragment(this, new Psd2BankFragment());
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.fragment_psd2_account_input,
                container, false);
        this.viewRef = new WeakReference(dialogView);
        focusView = dialogView.findViewById(R.id.dummyFocus);
        setupToolbar();
        setupAccountList();
        setupPsuInput();
        Button addAccount = dialogView.findViewById(R.id.button_confirm);
        addAccount.setOnClickListener(view -> validateAndSubmit());
        Button cancelButtonClicked = dialogView.findViewById(R.id.button_cancel);
        cancelButtonClicked.setOnClickListener(v -> {
            onCancelClicked(v);
        });
        return dialogView;
    }
}
