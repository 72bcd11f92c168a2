/*
 * Lists the customer's connected banks and leads to the account screens. loadBanks reads the
 * customer id from RecurringSession into the static customerId and asks ClientIdExecutor for the
 * skills; onResult(SkillsResponse) keeps only active ones whose code contains "aisp" and shows
 * them. Deleting a bank goes through a confirmation dialog and ClientSkillFragment, whose
 * onResult(StatusResponse4) reloads the list on success. Selecting a bank stores it in the static
 * selectedAccount and opens AccountDetailsFragment, while the account screens fill the other
 * static fields, so these hold the latest selection across fragment instances.
 */
package hr.telleza.android.psd2.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.AppFragment;
import hr.telleza.android.constants.CommonActions;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.Utils;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentContext;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ServiceData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ClientIdExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ClientSkillFragment;
import hr.telleza.android.psd2.util.BankListAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Psd2BankFragment2 extends AppFragment implements ClientIdExecutor.ClientIdResultHandler, ClientIdExecutor.ClientIdErrorHandler, BankListAdapter.BankActionListener, ClientSkillFragment.ResultHandler, ClientSkillFragment.ErrorHandler, BackPressHandler {

    /**
     * Static, so values persist for the process and are shared by every fragment that reads them.
     */
    public static SkillInfo selectedAccount;
    public static ServiceData selectedAccountInfo;
    public static PaymentContext selectedPaymentContext;
    /**
     * Set on each loadBanks call; delete and bank selection both use it.
     */
    public static String customerId;
    View rootView = null;
    /**
     * Banks shown in the list, rebuilt from each load result.
     */
    private ArrayList banks = new ArrayList<>();
    /**
     * Weak reference to the bank RecyclerView, read by showBanks and onResult.
     */
    private WeakReference bankListRef;
    private ImageView topImage;
    private FontTextView addAccountButton;

    private void loadBanks() {
        banks = new ArrayList<>();
        // The id is refreshed from the session before each request, so delete and selection use
        // the latest one.
        customerId = RecurringSession.getInstance().getCustomerId();

        ClientIdExecutor allAccountsTask = new ClientIdExecutor();
        allAccountsTask.setClientId(customerId);
        allAccountsTask.execute(getChildFragmentManager());
    }

    private void confirmDelete(SkillInfo skill, Dialog dialog, View view) {
        // delete skill
        ClientSkillFragment psd2BankTask = new ClientSkillFragment();
        // Deletes by the static customer id and the skill's code; the dialog is closed without
        // waiting for the result.
        psd2BankTask.withParams(customerId, skill.getCode());
        psd2BankTask.execute(getChildFragmentManager());
        dialog.dismiss();
    }

    /**
     * The view parameter is unused; the signature matches the click lambda.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void showBanks() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()
                || !isAdded())
            return;

        // Returns early if the list view has been cleared.
        RecyclerView recyclerView = (RecyclerView) bankListRef.get();
        if (recyclerView == null) {
            return;
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // A new adapter is built over the current banks list on every call.
        recyclerView.setAdapter(new BankListAdapter(activity, banks, this));

    }

    private void goBack() {
        boolean external = false;
        try {
            // True only when the arguments hold "payment_external" set to true; any exception
            // while reading them leaves it false.
            external = getArguments() != null && getArguments().getBoolean("payment_external");
        } catch (Exception ignored) {

        }
        if (external) {
            // When coming from a payment flow, the user goes back to the payment screen instead of
            // the previous fragment.
            CommonActions.returnToPayment(requireActivity());
            return;
        }
        getParentFragmentManager().popBackStackImmediate();

    }

    @Override
    public void onBankActionClicked(SkillInfo skill) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()
                || !isAdded())
            return;

        // Uses the custom dialog style and confirmation layout: confirm deletes and dismisses,
        // cancel only dismisses.
        final Dialog dialog = new Dialog(requireContext(),
                R.style.Custom_Dialog);
        Utils.setupDialogWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();
        TextView dialogTitle = dialog.findViewById(R.id.text_title);
        TextView dialogText = dialog.findViewById(R.id.text_desc);
        TextView confirmButton = dialog.findViewById(R.id.btn_confirm);
        TextView cancelButton = dialog.findViewById(R.id.btn_cancel);
        dialogTitle.setText(R.string.common_alert_info_title);
        dialogText.setText(R.string.psd2_delete_check);
        confirmButton.setOnClickListener(view -> confirmDelete(skill, dialog, view));
        cancelButton.setOnClickListener(view -> dismissDialog(dialog, view));
    }

    @Override
    public void onResult(SkillsResponse viewPsd2BanksResponse) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()
                || !isAdded())
            return;


        // Any status other than "200", compared ignoring case, toasts the message if present and
        // leaves for the home screen.
        if (!"200".equalsIgnoreCase(viewPsd2BanksResponse.getStatus())) {
            if (viewPsd2BanksResponse.getMessage() != null) {
                showToast(viewPsd2BanksResponse.getMessage());
            }
            navigateToHome();
            return;

        }
        ArrayList bankResponse = viewPsd2BanksResponse.getSkills();
        banks = new ArrayList<>();

        for (SkillInfo bank : (ArrayList<SkillInfo>) bankResponse) {
            // An active skill whose code contains "aisp" is listed; an inactive one, or one
            // without that text, is dropped.
            if (bank.isActive() && bank.getCode().contains("aisp")) {
                banks.add(bank);
            }
        }

        // the list is shown only when there are active banks with account information access

        if (!banks.isEmpty()) {
            ((RecyclerView) bankListRef.get()).setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) addAccountButton.getLayoutParams()).topMargin =
                    getResources().getDimensionPixelSize(R.dimen.small_margin);
            // The add button's top margin is small when banks are listed and extra large when the
            // list is hidden.
            showBanks();
        } else {
            ((RecyclerView) bankListRef.get()).setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) addAccountButton.getLayoutParams()).topMargin =
                    getResources().getDimensionPixelSize(R.dimen.xxlarge_margin);
        }
    }

    @Override
    public boolean handleError(Storage.ClientException ce) {
        // Ignores the exception and returns false.
        return false;
    }


    public boolean onItemActionDismissed(Storage.ClientException ce) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once. Later calls reuse the view and skip the load and click setup, but the
        // header image below is reloaded on every call.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_psd2_bank, container, false);
            addAccountButton = rootView.findViewById(R.id.tvPSD2BankAddNewAccount);
            Utils.prepareScreen(getContext());
            hr.telleza.android.utils.AppUtils.setToolbarTitle((androidx.appcompat.app.AppCompatActivity) requireActivity(), getString(R.string.view_psd2_accounts), true);

            bankListRef = new WeakReference<>((RecyclerView) rootView.findViewById(R.id.bank_recycler_view));
            rootView.findViewById(R.id.view_banks_info_text).setVisibility(View.VISIBLE);

            loadBanks();


            addAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's context must be an AppCompatActivity for this cast; the new
                    // fragment replaces container_menu and goes on the back stack.
                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    Psd2BankFragment connectPsd2BankFragment = new Psd2BankFragment();
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, connectPsd2BankFragment).addToBackStack(null).commit();
                }
            });
        }
        topImage = rootView.findViewById(R.id.top_image);
        Utils.loadHeaderImage(requireActivity(), topImage, "ViewPSD2BankFragment");
        return rootView;
    }


    @Override
    public void onResult(StatusResponse4 response) {
        if (!isAdded())
            return;
        // Code "1" is treated as a successful delete: the list is reloaded and a toast confirms
        // it. Any other code toasts the response message.
        if ("1".equalsIgnoreCase(response.getCode())) {
            loadBanks();
            showToast(getString(R.string.psd2_bank_deleted));
            return;
        }
        showToast(response.getMsg());
    }

    @Override
    public void onBankSelected(SkillInfo skill) {
        selectedAccount = skill;
        // The customer id, not a bank code, is passed as the first constructor argument, which
        // AccountDetailsFragment uses as its bankId.
        replaceFragment(this, new AccountDetailsFragment(customerId, skill));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including after returning from the account screens.
        loadBanks();
    }
}
