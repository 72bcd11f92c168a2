/*
 * Lists a card's instalment transactions under a heading for their account. onCreateView builds
 * the views from the "ACCOUNT" and "card" arguments. onResume starts a card PAN info request whose
 * result handler fills the list adapter and whose error handler shows an alert. The static
 * canOpenDialog flag limits that request to once per visit: onResume clears it after starting the
 * request, and goBack and onDestroy set it again.
 */
package hr.telleza.android.cards.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.adapters.InstalmentCardAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AuthTransactionList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CardPanInfoExecutor;

import java.util.Objects;

@SuppressWarnings("CanBeFinal")
public class InstallmentNumberFragment extends Fragment implements View.OnClickListener, BackPressHandler, CardPanInfoExecutor.CardPanInfoErrorHandler, CardPanInfoExecutor.CardPanInfoResultHandler {

    /**
     * Static, so one value is shared by every instance of this fragment; while it is false, a
     * later onResume skips the request.
     */
    public static boolean canOpenDialog = true;
    AuthTransactionList installmentData;
    private FragmentManager fragmentManager;
    private InstalmentCardAdapter adapter;
    private ImageView topImage;
    private CardData card;

    /**
     * Starts with an empty list so installmentData is never null before a result arrives, and
     * marks the cards tab as selected in the activity's bottom navigation.
     */
    private void initViews(View v) {
        installmentData = new AuthTransactionList();

        final RecyclerView recyclerView = v.findViewById(R.id.list_main);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        final BottomNavigationView navigationView = requireActivity().findViewById(R.id.bottom_navigation);
        navigationView.getMenu().findItem(R.id.nav_cards).setChecked(true);
        adapter = new InstalmentCardAdapter(requireActivity());
        recyclerView.setAdapter(adapter);

        topImage = v.findViewById(R.id.topImage);
        AppUtils.loadImage(requireContext(), topImage, "InstallmentNumberTransa");
    }

    private static void showInfoSheet(BottomSheetDialog infoSheet, View v) {
        infoSheet.show();
    }

    private static void dismissInfoSheet(BottomSheetDialog infoSheet, View v) {
        infoSheet.dismiss();
    }

    /**
     * Sets canOpenDialog again before popping the back stack, so the next visit starts a fresh
     * request.
     */
    private void goBack() {
        canOpenDialog = true;
        fragmentManager.popBackStack();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Every client error gets the same generic alert, whose button only dismisses it, and the
     * method returns true.
     */
    @Override
    public boolean handleError(Storage.ClientException e) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong),
                DialogInterface::dismiss);
        return true;
    }

    /**
     * Replaces the stored list and the adapter's data, then redraws the whole list rather than
     * single rows.
     */
    @Override
    public void onResult(AuthTransactionList authTransactionList) {
        installmentData = authTransactionList;
        adapter.setInstalments(authTransactionList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_installment_number_transaction_list, container, false);

        AppUtils.setupToolbarWithBack((BaseSlidingMenuActivity) requireActivity(),
                getString(R.string.change_installment_number),
                false, v1 -> goBack());

        fragmentManager = requireActivity().getSupportFragmentManager();
        initViews(v);
        // Without arguments no heading is set and card stays null, so onResume never starts the
        // request.
        if (getArguments() != null) {
            final Account account = getArguments().getParcelable("ACCOUNT");
            card = getArguments().getParcelable("card");
            if (account != null) {
                // Only the first balance entry is shown, so the account must carry at least one
                // balance.
                String formattedBalanceValue = AppUtils.formatCents(account.getBalances().get(0).getAmount().getValue());
                String balanceWithCurrency = formattedBalanceValue + " " + account.getBalances().get(0).getAmount().getCurrency();

                String subType = "";
                // The subtype line is added only when the account's type code equals one of the
                // session's configured account type ids; it then uses the first subtype's name and
                // stops at that first match.
                for (int i = 0; i < RecurringSession.getInstance().getSettings().getAccountTypes().size(); i++) {
                    if (Objects.equals(account.getTypeCode(), RecurringSession.getInstance().getSettings().getAccountTypes().get(i).getTypeId())) {
                        subType = account.getSubTypes().get(0).getName() + "\n";
                        break;
                    }
                }

                // For example, subtype S, name N and formatted balance B in EUR give the three
                // lines "S", "N" and "(B EUR)".
                String accountTxt = subType + account.getName() + "\n(" + balanceWithCurrency + ")";
                final TextView accountName = v.findViewById(R.id.accountTxt);
                accountName.setText(accountTxt);
            }
        }

        // A touch outside leaves the info sheet open, so it closes through its OK button.
        final BottomSheetDialog infoSheet = new BottomSheetDialog(requireContext());
        infoSheet.setContentView(R.layout.bottom_dialog);
        final View infoBtn = v.findViewById(R.id.installmentsInfo);
        final Button okBtn = infoSheet.findViewById(R.id.buttonDismiss);

        final TextView tvInfoText = infoSheet.findViewById(R.id.activationInfoText);
        // LinkMovementMethod lets links inside the info text respond to taps.
        Objects.requireNonNull(tvInfoText).setMovementMethod(LinkMovementMethod.getInstance());
        tvInfoText.setText(getString(R.string.installments_info));

        infoBtn.setOnClickListener(infoView -> showInfoSheet(infoSheet, infoView));

        infoSheet.setCanceledOnTouchOutside(false);
        Objects.requireNonNull(okBtn).setOnClickListener(v1 -> dismissInfoSheet(infoSheet, v1));

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        canOpenDialog = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing the flag right after showDialog keeps later resumes in the same visit from
        // starting the request again.
        if (card != null && canOpenDialog) {
            CardPanInfoExecutor cardPanInfoExecutor = new CardPanInfoExecutor();
            cardPanInfoExecutor.setPan(card.getPan());
            cardPanInfoExecutor.showDialog(getChildFragmentManager());
            canOpenDialog = false;
        }

    }
}
