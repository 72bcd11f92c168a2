/*
 * Shows a payment authorisation page in a WebView and hands off to a summary screen once the page
 * navigates to a URL with a non-blank temp_token query parameter. The constructor packs every
 * input into the fragment arguments, and onCreate reads them back into fields. onCreateView keeps
 * a weak reference to the inflated layout, which loadWebPage later uses to find the WebView and
 * progress bar. onViewCreated first sets a custom toolbar whose back icon replaces this screen
 * with ExternalPaymentFragment, then loads the stored url. onResult can swap in a URL from a
 * service response and load it again.
 */
package hr.telleza.android.psd2.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hr.telleza.android.AppFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AuthSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentContext;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PsuPaymentGroup;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ServiceData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ServiceResponse2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ParcelDataFragment;

import java.lang.ref.WeakReference;

public class PaymentWebViewFragment extends AppFragment implements ParcelDataFragment.ResultHandler {

    private String accountId;
    private AuthSession options;
    private SkillInfo account;
    private PsuPaymentGroup limits;
    private String url;
    /**
     * Set in onCreateView; loadWebPage dereferences it without a null check on the reference
     * itself, so it relies on onCreateView having run first.
     */
    private WeakReference viewRef;
    private ServiceData accountInfo;
    private PaymentContext paymentInfo;

    /** The system re-creates the screen through this constructor and the arguments the other one sets. */
    public PaymentWebViewFragment() {
    }

    /**
     * The keys stored here must match those onCreate reads: psd2AuthOptionsParcel goes under
     * "paymentInfo" and purposeLimits under "limits". Values are kept as arguments rather than
     * only fields so they survive when the system re-creates the fragment.
     */
    public PaymentWebViewFragment(String accountId, SkillInfo account, ServiceData accountInfo, PaymentContext psd2AuthOptionsParcel, String url, PsuPaymentGroup purposeLimits, AuthSession options) {
        Bundle args = new Bundle();
        args.putString("accountId", accountId);
        args.putParcelable("account", account);
        args.putParcelable("accountInfo", accountInfo);
        args.putParcelable("paymentInfo", psd2AuthOptionsParcel);
        args.putString("url", url);
        args.putParcelable("limits", purposeLimits);
        args.putParcelable("options", options);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments were set, for example if
        // the no-argument constructor is used without setArguments.
        Bundle args = requireArguments();
        this.accountId = args.getString("accountId");
        this.account = args.getParcelable("account");
        this.accountInfo = args.getParcelable("accountInfo");
        this.paymentInfo = args.getParcelable("paymentInfo");
        this.url = args.getString("url");
        this.limits = args.getParcelable("limits");
        this.options = args.getParcelable("options");
    }

    /**
     * Back-icon handler: it rebuilds the previous screen from the same account, service data,
     * payment context and limits, but not from url or options, which ExternalPaymentFragment does
     * not take.
     */
    private void openAccountDetails(View v) {
        replaceFragment(this, new ExternalPaymentFragment(accountId, account, accountInfo, paymentInfo, limits));
    }

    private void setupToolbar() {
        final BaseSlidingMenuActivity activity = (BaseSlidingMenuActivity) getActivity();
        // The host may be detached (null), finishing, or without an action bar; in any of these
        // cases the toolbar is left as is. The cast assumes the host is a BaseSlidingMenuActivity.
        if (activity != null && !activity.isFinishing() && isAdded() && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
            // Inflated with a null parent because the action bar attaches the custom view itself
            // in setCustomView.
            View viewToolbar = activity.getLayoutInflater().inflate(R.layout.toolbar_only_text, null);
            activity.getSupportActionBar().setCustomView(viewToolbar);
            ImageView icon = viewToolbar.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.toolbar_btn_back);
            icon.setFocusable(true);
            TextView title = viewToolbar.findViewById(R.id.title);
            title.setText(getString(R.string.payment_psd2_accounts));
            icon.setOnClickListener(this::openAccountDetails);
        }
    }

    private void loadWebPage() {
        // Returns quietly if the layout has already been garbage-collected, so a late onResult
        // does nothing.
        final View view = (View) viewRef.get();
        if (view == null) {
            return;
        }
        final WebView webView = view.findViewById(R.id.payment_web_view);
        final ProgressBar progressBar = view.findViewById(R.id.web_view_progress_bar);
        // Settings are applied before loadUrl so the first page already runs with JavaScript, DOM
        // storage and the database enabled.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                // Hides the spinner once the new page is first drawn; shouldOverrideUrlLoading
                // shows it again for each later navigation.
                progressBar.setVisibility(View.GONE);
                super.onPageCommitVisible(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                progressBar.setVisibility(View.VISIBLE);
                // For example, a redirect to a URL ending in "?temp_token=abc" yields "abc", so
                // the web view is hidden and PaymentSummaryFragment takes over with the account id
                // and token. A URL with "temp_token" but a blank value keeps loading in place.
                if (url.contains("temp_token")) {
                    String token = AppUtils.getUriQueryParam(url, "temp_token");
                    if (token != null && !token.trim().isEmpty()) {
                        webView.setVisibility(View.GONE);
                        replaceFragment(PaymentWebViewFragment.this, new PaymentSummaryFragment(accountId, token));
                    }
                }
                // The base implementation returns false, so the WebView still loads the URL
                // itself, even after the replacement has been requested.
                return super.shouldOverrideUrlLoading(webView, url);
            }

        });
        webView.loadUrl(url);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(ServiceResponse2 serviceResponse) {
        // Replaces the stored url, then loadWebPage applies the settings again and installs a
        // fresh client before loading.
        url = serviceResponse.getUrl();
        loadWebPage();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_psd2_payment_web_view, container, false);
        viewRef = new WeakReference<>(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is set before the page load starts.
        setupToolbar();
        loadWebPage();
    }
}
