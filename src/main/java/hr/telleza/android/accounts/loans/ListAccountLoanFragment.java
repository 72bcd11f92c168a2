/*
 * Lists the user's loan accounts from the session's accounts summary, showing those marked "SHOWN"
 * in the RecyclerView and offering the rest through a hidden-accounts dialog behind an animated
 * expand button. When an activity returns result 5 with an accountId, the matching account is
 * remembered and a CreditAccountExecutor is started. Its result arrives in onResult through the
 * handler interfaces this fragment implements. onResult decodes the PDF into pdfData and opens the
 * PDF viewer with request code 101. When that returns OK with a Uri, the same bytes are written
 * there, so selectedAccount and pdfData must be set before those later steps run.
 */
package hr.telleza.android.accounts.loans;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.accounts.current.utils.ShownAccountsAdapter;
import hr.telleza.android.accounts.loans.utils.LoanAccountsAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.BaseFragment2;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.online_products.OnlineProductsFragment;
import hr.telleza.android.payment.ownaccounts.PaymentFragment;
import hr.telleza.android.transactions.ActivityTransactionPdfWebVIew;
import hr.telleza.android.utils.Base64;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CreditAccountExecutor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ListAccountLoanFragment extends Fragment implements CreditAccountExecutor.ResultHandler, CreditAccountExecutor.ErrorHandler {
    private LoanAccountsAdapter loanAdapter;
    /**
     * Raw lists of Account objects, rebuilt on every loadAccounts call; hiddenAccounts is also
     * handed to the dialog opened by the show button.
     */
    private ArrayList shownAccounts;
    private ArrayList hiddenAccounts;
    private RecyclerView loanList;
    private FontTextView footerText;
    private LinearLayout otherAccountLayout;
    private ImageButton expandButton;
    private Button showButton;
    /**
     * Decoded PDF bytes kept between onResult and the request-101 result that writes them to the
     * chosen Uri.
     */
    byte[] pdfData;
    /**
     * Set in onActivityResult before the executor runs; onResult reads its account number and
     * dueDate for the file title.
     */
    private Account selectedAccount;

    /**
     * Rotates the arrow back to 0 and slides the button up by its own height while fading it out;
     * the button only becomes GONE when the animation ends, so it stays visible while it moves.
     */
    private void collapseSection(ImageButton btn, Button button) {
        btn.animate().rotation(0).setDuration(300).start();

        button.animate().
                translationY(-button.getHeight())
                .alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        button.setVisibility(View.GONE);
                    }

                }).start();

    }

    /**
     * The button must be VISIBLE before animating, or the slide back to translation 0 and fade to
     * alpha 1 would not be seen.
     */
    private void expandSection(ImageButton btn, Button button) {

        btn.animate().rotation(180).setDuration(300).start();
        button.setVisibility(View.VISIBLE);
        button.animate()
                .translationY(0)
                .alpha(1f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }

                }).start();
    }

    private void bindViews(View view) {
        loanList = view.findViewById(R.id.recyclerLoan);
        footerText = view.findViewById(R.id.tvFooter);
        otherAccountLayout = view.findViewById(R.id.layoutOtherAccount);
        expandButton = view.findViewById(R.id.btnAccountExpand);
        showButton = view.findViewById(R.id.btnShow);
        // The adapter is only created here and attached in loadAccounts, so bindViews must run
        // first.
        loanAdapter = new LoanAccountsAdapter(requireActivity());
    }

    /**
     * Chooses by the button's current visibility; because a collapsing button stays VISIBLE until
     * its animation ends, a tap during a collapse starts another collapse rather than an expand.
     */
    private void toggleSection(View view) {
        if (showButton.getVisibility() == View.VISIBLE) {
            collapseSection(expandButton, showButton);
        } else {
            expandSection(expandButton, showButton);
        }
    }

    private void openAccountDetails(ShownAccountsAdapter shownAccountsAdapter, View view) {
        // Opens the dialog listing hiddenAccounts as loadAccounts last built them.
        ListDialogs.showHiddenAccounts(requireActivity(), hiddenAccounts, shownAccountsAdapter);
    }

    private void openOnlineProducts(View view) {
        Bundle args = new Bundle();
        // The product list opens with ACCOUNT_TYPE_LOANS set to true and is added to the back
        // stack, so Back returns here; the host context must be an ActivityHome for the cast.
        Fragment accountsFragment = new OnlineProductsFragment(true);
        args.putBoolean("ACCOUNT_TYPE_LOANS", true);
        accountsFragment.setArguments(args);
        FragmentTransaction fragmentTransaction = ((ActivityHome) requireContext()).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        fragmentTransaction.replace(R.id.container_menu, accountsFragment).addToBackStack("FragmentOnlineProducts").commit();
    }

    /**
     * Builds fresh lists on each call, so calling it again does not duplicate entries.
     */
    public void loadAccounts() {
        AccountsSummary accountsSummary = RecurringSession.getInstance().getAccountsSummary();

        int numberOfAccounts = accountsSummary.getNonKidsAccounts().size();

        shownAccounts = new ArrayList();
        hiddenAccounts = new ArrayList();
        // Loan accounts are split by their "visibility" property into shown and hidden ones
        for (int i = 0; i < numberOfAccounts; i++) {
            // Only accounts whose type equals AppConstants.codeFour are kept; all other accounts
            // are skipped.
            if (((Account) accountsSummary.getNonKidsAccounts().get(i)).getType().equals(AppConstants.codeFour)) {
                // Any visibility value other than exactly "SHOWN" puts the account in the hidden
                // list.
                if (AppUtils.getProductNameOrAlias("visibility", ((Account) accountsSummary.getNonKidsAccounts().get(i)).getAdditionalProperties()).equals("SHOWN")) {
                    shownAccounts.add(accountsSummary.getNonKidsAccounts().get(i));
                } else {
                    hiddenAccounts.add(accountsSummary.getNonKidsAccounts().get(i));
                }
            }
        }

        // This only turns the "other accounts" row on; it is not hidden again here when the hidden
        // list is empty.
        if (!hiddenAccounts.isEmpty()) {
            otherAccountLayout.setVisibility(View.VISIBLE);
        }

        loanList.setAdapter(loanAdapter);
        loanAdapter.setAccounts(shownAccounts);
    }

    @Override
    public boolean handleReimbursementPlanError(ClientException clientException) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                clientException.getMessage(),
                DialogInterface::dismiss);
        // Returns true after showing the server message in an error dialog.
        return true;
    }

    /**
     * Rebuilds the Base64 PDF from the response items in order, repeated items included: items
     * "A", "B", "A" are joined as "ABA".
     */
    @Override
    public void onResult(final ContentResponse contentResponse) {
        StringBuilder inputs = new StringBuilder();

        for (Object item : contentResponse.getItems()) {
            inputs.append(item.toString());
        }

        try {
            // If decoding throws, the failure is logged and the viewer is not opened.
            pdfData = Base64.decode(inputs.toString());
        } catch (Exception e) {
            Log.d("FragmentListAccountLoan", "onGetReimbursementPlanResult: Exception");
            return;
        }

        String dueDate = "";
        // Every property is scanned and the last "dueDate" wins; dashes are removed from it, and
        // if none is found the title for account "123" becomes "123_.pdf".
        for (int i = 0; i < selectedAccount.getAdditionalProperties().size(); ++i) {
            if (((KeyValuePair2) selectedAccount.getAdditionalProperties().get(i)).getKey().equals("dueDate")) {
                dueDate = ((KeyValuePair2) selectedAccount.getAdditionalProperties().get(i)).getValue();
                dueDate = dueDate.replace("-", "");
            }
        }

        // commit() writes synchronously, so the joined chunks are stored before the next activity
        // starts.
        JimbaApplication.getInstance(getContext()).getPreferences().edit().putStringSet("PDF_FILE", Collections.singleton(inputs.toString())).commit();

        Intent intent = new Intent(getActivity(), ActivityTransactionPdfWebVIew.class);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, selectedAccount.getAccountNumber() + "_" + dueDate + ".pdf");

        // Request code 101 routes the returned Uri to the write branch of onActivityResult.
        startActivityForResult(intent, 101);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 1 returning OK either highlights the BaseFragment2 menu group and refreshes the
        // menu (result 2) or selects PaymentFragment in the side menu (result 3).
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent.getExtras().getInt("result") == 2) {
                    ((HomeMenuFragment) getFragmentManager().findFragmentById(R.id.container_frame_slidemenu)).highlightGroupByClass(BaseFragment2.class);
                    ((ActivityHome) getActivity()).refreshMenu();
                } else if (intent.getExtras().getInt("result") == 3) {
                    ((HomeMenuFragment) getFragmentManager().findFragmentById(R.id.container_frame_slidemenu)).selectClass(PaymentFragment.class);
                }
            }
        } else {
            // For any request code other than 1, result 5 is handled first and returns, so the 101
            // write branch is not reached for that intent.
            if (intent != null && intent.getIntExtra("result", 0) == 5) {
                String selected = intent.getStringExtra("accountId");
                AccountsSummary accountsSummary = RecurringSession.getInstance().getAccountsSummary();

                // Searches all accounts in the summary by accountId; if none matches,
                // selectedAccount keeps its earlier value.
                for (int i = 0; i < accountsSummary.getAccounts().size(); i++) {
                    if (selected.equals(((Account) accountsSummary.getAccounts().get(i)).getAccountId())) {
                        selectedAccount = (Account) accountsSummary.getAccounts().get(i);
                        break;
                    }
                }
                CreditAccountExecutor creditAccountExecutor = new CreditAccountExecutor();
                creditAccountExecutor.setCreditAccId(selected);
                creditAccountExecutor.execute(getChildFragmentManager());
                return;
            }

            if (requestCode == 101) {
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = intent.getData();
                    // Try-with-resources closes the stream after writing; an IOException shows a
                    // generic error dialog and nothing is retried.
                    try (OutputStream outputStream = getActivity().getContentResolver().openOutputStream(uri)) {
                        outputStream.write(pdfData);
                        outputStream.flush();
                    } catch (IOException e) {
                        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                                "Error",
                                DialogInterface::dismiss);
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        AppUtils.setupToolbar(((BaseSlidingMenuActivity) requireActivity()), getString(R.string.side_menu_title_account_loans), true, requireActivity());

        View view = inflater.inflate(R.layout.fragment_list_account_loan, container, false);
        // bindViews must run before loadAccounts, which uses loanList and loanAdapter.
        bindViews(view);
        loadAccounts();

        expandButton.setOnClickListener(v -> {
            if (showButton.getVisibility() == View.VISIBLE) {
                collapseSection(expandButton, showButton);
            } else {
                expandSection(expandButton, showButton);
            }
        });
        // Tapping the whole "other accounts" row has the same effect as tapping the arrow.
        otherAccountLayout.setOnClickListener(this::toggleSection);

        ListAccountLoanFragment listener = new ListAccountLoanFragment();
        ShownAccountsAdapter shownAccountsAdapter = new ShownAccountsAdapter(requireActivity(), false, listener);

        showButton.setOnClickListener(v -> openAccountDetails(shownAccountsAdapter, v));

        footerText.setOnClickListener(this::openOnlineProducts);

        return view;
    }


}
