package hr.telleza.android.InterContTransfer;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.telleza.android.jimba.cecro.R;

/**
 * The intercontinental transfer's web step: the transfer (source account, amount, description, as
 * InterContTransferFragment hands them on) goes to the card gateway's page in a web view. The
 * gateway's address is the setting intercont_gateway_url; its signed form is not in the tree.
 */
public class InterContTransferWebViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView web = new WebView(requireContext());
        web.getSettings().setJavaScriptEnabled(true);
        Bundle args = requireArguments();
        Account account = args.getParcelable("selectedAccount");
        String form = "account=" + Uri.encode(account != null ? account.getIban() : "")
                + "&amount=" + Uri.encode(args.getString("amount", ""))
                + "&desc=" + Uri.encode(args.getString("desc", ""));
        web.postUrl(getString(R.string.intercont_gateway_url), form.getBytes());
        return web;
    }
}
