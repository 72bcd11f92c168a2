package hr.telleza.android.IntermediaryPage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import hr.telleza.android.IntermediaryPage.utils.viewmodel.ExternalLinkViewModel;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;

/**
 * The legal consent page of a campaign (its address shown in a web view), with agree and disagree.
 * Links inside the page open outside the app.
 */
public class LegalDialogFragment extends DialogFragment {

    private static final String ARG_URL = "campaignUrl";

    private Runnable onAgree;
    private Runnable onDisagree;

    public static LegalDialogFragment newInstance(String url) {
        LegalDialogFragment fragment = new LegalDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnAgree(Runnable onAgree) {
        this.onAgree = onAgree;
    }

    public void setOnDisagree(Runnable onDisagree) {
        this.onDisagree = onDisagree;
    }

    /** A web view that loads url and sends the links the user follows to the browser. */
    static WebView campaignView(DialogFragment owner, String url) {
        final ExternalLinkViewModel links = new ViewModelProvider(owner).get(ExternalLinkViewModel.class);
        WebView view = new WebView(owner.requireContext());
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest request) {
                links.openLink(v, request.getUrl().toString());
                return true;
            }
        });
        if (url != null) {
            view.loadUrl(url);
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String url = requireArguments().getString(ARG_URL);
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(campaignView(this, url))
                .setPositiveButton(R.string.core_consent_agree, (d, w) -> {
                    if (onAgree != null) {
                        onAgree.run();
                    }
                })
                .setNegativeButton(R.string.core_consent_disagree, (d, w) -> {
                    if (onDisagree != null) {
                        onDisagree.run();
                    }
                })
                .create();
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }
}
