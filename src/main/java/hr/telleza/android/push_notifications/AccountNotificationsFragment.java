/*
 * Lets the user switch push notifications on or off for each account. onCreateView picks the
 * session accounts of type 1 or 2 and asks IbanListExecutor for their push status.
 * onIbanListResult passes the reply to populateAccounts, which builds one row per matching IBAN
 * and records each status in both initialStates and currentStates. Tapping a row flips its status
 * in currentStates, and the confirm button is enabled only while the two maps differ. Confirm
 * sends every entry of currentStates through IbanListDialog; onResult then rebuilds the list and
 * shows an info dialog that pops the back stack when it is closed.
 */
package hr.telleza.android.push_notifications;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.push_notifications.adapters.AccountNotificationItem;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.NonScrollListViewActivity;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountStatus2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.IbanListDialog;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.IbanListExecutor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * Listens to its own buttons and rows, and handles results and errors both for the status lookup
 * (IbanListExecutor) and for the status update (IbanListDialog).
 */
public class AccountNotificationsFragment extends Fragment implements BackPressHandler, View.OnClickListener,
        AccountNotificationItem.OnAccountClickListener, IbanListExecutor.IbanListResultHandler, IbanListExecutor.IbanListErrorHandler, IbanListDialog.IbanListResultHandler, IbanListDialog.IbanListErrorHandler {

    private NonScrollListViewActivity accountsList;
    private TypedListAdapter adapter;
    /**
     * Holds Account objects of type 1 or 2 from the session; accountIds holds their account
     * numbers in the same order and is sent as the lookup request.
     */
    private ArrayList accounts = new ArrayList<>();
    private ArrayList accountIds = new ArrayList<>();
    /**
     * Static, so every instance shares it; it is reset to -1 whenever a fragment is destroyed.
     */
    public static int selectedIndex = -1;
    private View rootView;
    private View headerView;
    private FontTextView headerTitle;
    private Button cancelButton;
    private Button confirmButton;
    // IBAN -> push status ("A" active, "I" inactive) as loaded and as currently chosen
    private final Map initialStates = new HashMap();
    private final Map currentStates = new HashMap();
    /**
     * Position given to the next row, counting rows added since the last resetAdapter.
     */
    private int itemCount = 0;

    /**
     * Clears the rows and restarts numbering at zero, but leaves initialStates and currentStates
     * as they are.
     */
    private void resetAdapter() {
        adapter.clear();
        itemCount = 0;
    }

    @Override
    public void onIbanListResult(IbanResponse result) {
        // Codes "0" and "1" count as success; any other code leaves both the list and the header
        // untouched.
        if(result.getCode().equals("0") || result.getCode().equals("1")) {
            if(!result.getIbanList().isEmpty()) {
                populateAccounts(result);
            }
            else {
                // No IBANs came back, so the list stays empty and the header is removed instead of
                // standing over nothing.
                accountsList.removeHeaderView(headerView);
            }
        }
    }

    @Override
    public boolean handleIbanListError(Storage.ClientException e) {
        // A failed lookup drops the header and returns true to the lookup's error handling.
        accountsList.removeHeaderView(headerView);
        return true;
    }


    @Override
    public void onAccountClick(AccountNotificationItem item) {
        // The checked flag is flipped first, and the map entry is then written from the new value.
        item.setChecked(!item.isChecked());

        // Only IBANs recorded by populateAccounts are tracked, so a row with no entry changes its
        // look but never affects confirm.
        if (currentStates.containsKey(item.getNumber())) {
            if (item.isChecked()) {
                currentStates.put(item.getNumber(), "A");
            } else {
                currentStates.put(item.getNumber(), "I");
            }
        }

        adapter.notifyDataSetChanged();

        // HashMap equality compares all entries, so toggling a row back restores equality. For
        // example, initial {X=A, Y=I}: turning X off gives {X=I, Y=I} and confirm is enabled;
        // turning it on again gives {X=A, Y=I} and confirm is disabled.
        if (initialStates.equals(currentStates)) {
            disableConfirm();
        } else {
            enableConfirm();
        }
    }

    private void returnToHomeScreen() {

        Activity activity=getActivity();
        // Returns early when the fragment is detached or the activity is closing, because starting
        // an activity needs a live host.
        if(activity==null || activity.isFinishing() || !isAdded())
            return;

        // home
        Intent intent = new Intent(activity,
                ClassMapper.getInstance().resolve(ActivityHome.class));



        // The home screen starts before this activity is finished, so the user lands on home
        // instead of the previous screen.
        startActivity(intent);

        // complete activity
        activity.finish();
    }


    private void showAccountPushInfo(View view) {
        // Opens an info dialog with the push-notification explanation text; it is wired to the
        // info text view in onCreateView.
        AppConstants.showPaymentInfo(requireActivity(), requireContext().getString(R.string.account_push_info));
    }


    // --- Info dialog handling ---
    private void onActivateAllDialogClosed(DialogInterface dlg) {
        // Every info dialog, whatever its message, ends by popping this fragment off the back
        // stack.
        onBack();
    }

    private void onDeactivateAllDialogClosed(DialogInterface dlg) {
        onBack();
    }

    private void onSelectedDialogClosed(DialogInterface dlg) {
        onBack();
    }

    private void onInfoDialogClosed(DialogInterface dlg) {
        onBack();
    }
    private static boolean isActive(AccountStatus2 account) {
        // Only an exact upper-case "A" counts here, while populateAccounts also accepts lower case
        // through equalsIgnoreCase.
        return "A".equals(account.getStatus());
    }
    private static boolean matchesProductAtIndex(IbanResponse response, int idx, Account account) {
        // Compares the IBAN at position idx of the reply with an account number; List.get throws
        // if idx is outside the list.
        return response.getIbanList().get(idx).getIban().equals(account.getAccountNumber());
    }
    private static boolean matchesProductAtIndexFirst(IbanResponse response, int idx, Account account) {
        return response.getIbanList().get(idx).getIban().equals(account.getAccountNumber());
    }
    private void populateAccounts(IbanResponse result) {
        // Sorting by the status string puts "A" before "I", so active accounts come first; for
        // example, statuses [I, A, I] become [A, I, I].
        result.getIbanList().sort(Comparator.comparing(AccountStatus2::getStatus));
        result.getIbanList().stream().anyMatch(AccountNotificationsFragment::isActive);

        for (int idx = 0; idx < result.getIbanList().size(); idx++) {

            final int finalIdx = idx; // required for lambda use

            // An IBAN with no matching session account is skipped, so rows appear only for the
            // accounts chosen in onCreateView.
            boolean alreadyExists = accounts.stream()
                    .anyMatch(account -> matchesProductAtIndex(result, finalIdx, (Account) account));

            if (!alreadyExists) {
                continue;
            }

            // Any capitalisation of "a" marks the row as checked.
            boolean isActive = result.getIbanList().get(idx)
                    .getStatus()
                    .equalsIgnoreCase("a");

            final int finalIdx1 = idx; // required for lambda use

            // The matched account supplies the name, balance and currency; its first balance entry
            // is read, so each matched account needs at least one.
            Optional match = accounts.stream()
                    .filter(account -> matchesProductAtIndexFirst(result, finalIdx1, (Account) account))
                    .findFirst();

            if (!match.isPresent()) {
                continue;
            }

            String amountFormatted = AppUtils.formatCents(
                    ((Account) match.get()).getBalances()
                            .get(0)
                            .getAmount()
                            .getValue()
            );

            // The display name is read from the nameOfProduct additional property of the account.
            String displayName = AppUtils.getProductNameOrAlias(
                    "nameOfProduct",
                    ((Account) match.get()).getAdditionalProperties()
            );

            String iban = ((Account) match.get()).getAccountNumber();

            String currency = ((Account) match.get())
                    .getBalances()
                    .get(0)
                    .getAmount()
                    .getCurrency();

            // Passing this routes taps on the row to onAccountClick; itemCount gives the row its
            // position.
            AccountNotificationItem item =
                    new AccountNotificationItem(
                            displayName,
                            iban,
                            amountFormatted,
                            currency,
                            this,
                            itemCount,
                            isActive
                    );

            adapter.addItem(item);

            // Both maps get the same status, so they are equal right after loading; put overwrites
            // any entry left from an earlier load of the same IBAN.
            String ibanValue = result.getIbanList().get(idx).getIban();
            String status = result.getIbanList().get(idx).getStatus();

            initialStates.put(ibanValue, status);
            currentStates.put(ibanValue, status);

            itemCount++;
        }
    }


    /**
     * Dims and disables the button together, so its look matches whether it accepts taps.
     */
    private void disableConfirm() {
        confirmButton.setAlpha(0.5f);
        confirmButton.setEnabled(false);
    }

    private void enableConfirm() {

        confirmButton.setAlpha(1f);
        confirmButton.setEnabled(true);
    }

    @Override
    public boolean onBackPressed() {
        onBack();
        return false;
    }

    private void onBack() {

        // Pops the top back stack entry of the hosting activity, returning to the screen that
        // opened this one.
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View v) {
        // Cancel leaves the whole activity for the home screen instead of only popping this
        // fragment.
        if (v.getId() == R.id.button_cancel)
            returnToHomeScreen();
        if(v.getId() == R.id.button_confirm){
           // Each entry of currentStates becomes an AccountStatus2 of IBAN and status, so
           // unchanged accounts are sent as well; HashMap order is not defined, so neither is the
           // list order.
           ArrayList ibans = new ArrayList<>();
            Iterator iterator = currentStates.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ibans.add(new AccountStatus2( (String) entry.getKey(),  (String) entry.getValue()));
            }
            IbanListDialog ibanProdMapExec = new IbanListDialog();
            ibanProdMapExec.withIbanList(ibans);
            ibanProdMapExec.execute(getChildFragmentManager());
        }

        }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar's back action pops this fragment, the same as onBackPressed.
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.push_notifications), false, v -> onBack());

        rootView = inflater.inflate(R.layout.fragment_account_notifications, container, false);



        cancelButton = rootView.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = rootView.findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(this);

        ImageView topImage = rootView.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(), topImage, "FragmentAccountNotifications");
        TextView pushinfo = rootView.findViewById(R.id.account_transaction_info);
        pushinfo.setOnClickListener(this::showAccountPushInfo);

        accountsList = rootView.findViewById(R.id.list_accounts_notifications);


        adapter = new TypedListAdapter(getActivity());

        // Only accounts of type 1 or 2 are kept, and their numbers form the lookup request.
        List<Account> accountList = RecurringSession.getInstance().getAccountsData().getAccounts();
        for(Account account : accountList) {
            if(account.getType().equals(1L) || account.getType().equals(2L)) {
                accounts.add(account);
                accountIds.add(account.getAccountNumber());
            }
        }

        headerView = getLayoutInflater().inflate(R.layout.list_header, null);
        headerTitle = headerView.findViewById(R.id.listHeader);
        headerTitle.setText(requireContext().getText(R.string.selector_accounts_title));

        accountsList.addHeaderView(headerView);

        // With no qualifying accounts, no lookup is made and the header is removed at once.
        if(!accounts.isEmpty()) {
            IbanListExecutor ibanExec = new IbanListExecutor();
            ibanExec.setIbans(accountIds);
            ibanExec.execute(getChildFragmentManager());
        } else accountsList.removeHeaderView(headerView);

        // The adapter is attached while still empty; rows appear when populateAccounts adds them.
        accountsList.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        selectedIndex = -1;
    }

    @Override
    public boolean handleError(Storage.ClientException e) {
        return false;
    }

    @Override
    public void onResult(IbanResponse data) {
        // Objects.equals treats a null code as failure and sends it to the else branch.
        if(Objects.equals(data.getCode(), "1") || Objects.equals(data.getCode(), "0")) {
            // Rows are rebuilt from the reply, and map entries for the returned IBANs are
            // overwritten with the saved statuses.
            resetAdapter();
            populateAccounts(data);

            // The message is chosen from initialStates after the rebuild: all "A" gives the
            // activate text, all "I" the deactivate text, and a mix the selected-transactions
            // text. An empty map passes both allMatch checks, so it gets the activate text.
            boolean allActive = initialStates.values().stream().allMatch(Predicate.isEqual("A"));
            boolean allInactive = initialStates.values().stream().allMatch(Predicate.isEqual("I"));

            // Display appropriate info dialog based on states:
            if (allActive) {
                AppUtils.showConfirmOnlyDialog(
                        requireActivity(),
                        getString(R.string.info),
                        getString(R.string.activate_all_push_notifications),
                        dlg -> {
                            onActivateAllDialogClosed(dlg);
                        }
                );
            } else if (allInactive) {
                AppUtils.showConfirmOnlyDialog(
                        requireActivity(),
                        getString(R.string.info),
                        getString(R.string.dectivate_all_push_notifications),
                        dlg -> {
                            onDeactivateAllDialogClosed(dlg);
                        }
                );
            } else {
                AppUtils.showConfirmOnlyDialog(
                        requireActivity(),
                        getString(R.string.info),
                        getString(R.string.notifications_for_selected_transactions),
                        dlg -> {
                            onSelectedDialogClosed(dlg);
                        }
                );
            }

            // The maps match again after the rebuild, so confirm stays disabled until a row is
            // toggled.
            disableConfirm();
        }
        else{
            // Any other code shows the server's message, and closing that dialog also pops back.
            AppUtils.showConfirmOnlyDialog(
                    requireActivity(),
                    getString(R.string.info),
                    data.getMsg(),
                    dlg -> {
                        onInfoDialogClosed(dlg);
                    }
            );}



    }
}
