package hr.telleza.android.interest_income;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountDetailsFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.ActivityBase64PDF;
import hr.telleza.android.utils.RecurringSession;

/**
 * The interest income statement, opened from the documents hub: the user picks one of the
 * accounts, the bank generates the statement for it ("generateInterestIncomePdf") and it opens as
 * a PDF.
 */
public class InterestIncomeFragment extends Fragment
        implements AccountDetailsFragment.ResultHandler, AccountDetailsFragment.ErrorHandler {

    private final ArrayList<String> ibans = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        ibans.clear();
        for (Object account : RecurringSession.getInstance().getAccountsSummary().getAccounts()) {
            ibans.add(((Account) account).getIban());
        }
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, ibans));
        list.setOnItemClickListener((parent, view, position, id) -> new AccountDetailsFragment()
                .setAccountData(ibans.get(position), RecurringSession.getInstance().getCnp())
                .execute(getChildFragmentManager()));
        return list;
    }

    @Override
    public void onAccountDetailsResult(AccountResult result) {
        Intent pdf = new Intent(requireContext(), ActivityBase64PDF.class);
        pdf.putExtra("fileName", result.getFileName());
        // The content is the path of the cache file the PDF was kept in; the viewer takes its name.
        pdf.putExtra("stringCached", new File(result.getContent()).getName());
        pdf.putExtra("actionBarTitle", getString(R.string.menu_item_interest_income));
        startActivity(pdf);
    }

    @Override
    public boolean onAccountDetailsError(ClientException ex) {
        return false;
    }
}
