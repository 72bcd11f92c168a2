/*
 * Shows a terms-and-conditions screen whose rows each open a PDF document in ActivityBase64PDF.
 * onCreateView sets up the toolbar and keeps the activity's FragmentManager. bindViews then looks
 * up the rows, hides some of them based on the user type from RecurringSession, and registers this
 * fragment as their click listener. onClick maps the clicked row's id to a fixed document address
 * and title and hands them to openPdf.
 */
package hr.telleza.android.jimba;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.ActivityBase64PDF;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;

public class TermsConditionsFragment extends Fragment implements View.OnClickListener, BackPressHandler {

    /**
     * Set in onCreateView and reused by onBackPressed, so a back press before the view is created
     * would find it null.
     */
    private FragmentManager fragmentManager;
    private RelativeLayout ropayTermsLayout;
    private RelativeLayout aliasTermsLayout;
    private RelativeLayout gdprLayout;
    /**
     * Line views that are hidden along with the alias and GDPR rows for user type J.
     */
    private View gdprLine;
    private View roPayTnCLine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.terms_conditions_fragment, container, false);

        fragmentManager = requireActivity().getSupportFragmentManager();
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(),
                this.getString(R.string.terms_conditions), false,
                requireActivity(), fragmentManager);

        bindViews(rootView);

        return rootView;
    }

    private void bindViews(View view) {
        ropayTermsLayout = view.findViewById(R.id.layoutRoPay_terms_cond);
        aliasTermsLayout = view.findViewById(R.id.layoutAliasRoPay_terms_cond);
        gdprLayout = view.findViewById(R.id.layoutGDPR);
        roPayTnCLine = view.findViewById(R.id.roPayTnCLine);
        gdprLine = view.findViewById(R.id.gdprLine);

        // Users of type "J" only see the RoPay terms entry
        if ("J".equals(RecurringSession.getInstance().getUserType())) {
            // GONE also removes these views' space from the layout, unlike INVISIBLE.
            aliasTermsLayout.setVisibility(View.GONE);
            gdprLayout.setVisibility(View.GONE);

            roPayTnCLine.setVisibility(View.GONE);
            gdprLine.setVisibility(View.GONE);
        }

        // Listeners are set on all three rows, including hidden ones; a GONE view receives no
        // touches, so only visible rows can reach onClick.
        ropayTermsLayout.setOnClickListener(this);
        aliasTermsLayout.setOnClickListener(this);
        gdprLayout.setOnClickListener(this);
    }

    /**
     * The title is sent both as the file name and as the action bar title, and the address travels
     * under the stringCached key for ActivityBase64PDF to read.
     */
    private void openPdf(String url, String title) {
        Intent intent = new Intent(requireContext(), ActivityBase64PDF.class);
        intent.putExtra("fileName", title);
        intent.putExtra("actionBarTitle", title);
        intent.putExtra("stringCached", url);
        startActivity(intent);
    }

    /**
     * Pops the back stack through the FragmentManager kept from onCreateView and returns false to
     * the BackPressHandler caller.
     */
    @Override
    public boolean onBackPressed() {
        fragmentManager.popBackStack();
        return false;
    }

    @Override
    public void onClick(View v) {
        // Matches on the clicked view's id. Each row gets its own document address and a title
        // from a string resource, and any other id does nothing.
        int id = v.getId();
        if (id == R.id.layoutAliasRoPay_terms_cond) {
            openPdf("https://docs.bank.example/sites/default/files/public_folder/TC%20RoPay", getString(R.string.terms_conditions_alias_ropay));
        } else if (id == R.id.layoutRoPay_terms_cond) {
            openPdf("https://docs.bank.example/sites/default/files/2025-09/Termeni%20%C8%99i%20condi%C8%9Bii%20RoPay.pdf", getString(R.string.terms_conditions_ropay));
        } else if (id == R.id.layoutGDPR) {
            openPdf("https://docs.bank.example/sites/default/files/2025-09/Not%C4%83%20de%20informare%20privind%20prelucrarea%20datelor%20personale%20RoPay_1.pdf", getString(R.string.terms_conditions_gdpr_ropay));
        }
    }
}
