/*
 * Shows the first step of a round-up flow, in which the user picks an account. When the view is
 * created it opens a balance dialog that cannot be cancelled, and the dialog's outcome comes back
 * through onResult, which fills the account list. The list adapter calls onAccountSelected and
 * onSelectionCleared, which switch the continue button between enabled at full opacity and
 * disabled at half opacity. Continue packs the selected account into a bundle and replaces the
 * menu container with the next round-up fragment, keeping this step on the back stack. Cancel
 * starts the home activity and finishes this one, and an empty response shows a dialog whose
 * dismissal pops the back stack.
 */
package hr.telleza.android.round_up;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountDetails;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SubscriptionsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.BalanceFragment;

import java.util.ArrayList;

public class RoundUpFragment2 extends Fragment implements BalanceFragment.ResultHandler, BalanceFragment.ErrorHandler, RoundUpAdapter.SelectionListener {

    View rootView;
    TextView infoText;
    Button cancelButton, continueButton;
    RecyclerView accountsList;
    private RoundUpAdapter accountAdapter;
    private ImageView topImage;
    ArrayList items = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_roundup_step1, container, false);
        AppUtils.setupActionBar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.roundup), false, getParentFragmentManager());
        items.clear();
        // The dialog goes through the child fragment manager, so it lives inside this fragment;
        // this class implements its ResultHandler and ErrorHandler callbacks to receive the
        // outcome.
        BalanceFragment dialog = new BalanceFragment();
        dialog.init();
        // Back presses and outside taps cannot close the dialog, so the screen waits for its
        // result.
        dialog.setCancelable(false);
        dialog.showDialog(getChildFragmentManager());

        cancelButton = rootView.findViewById(R.id.button_cancel);
        continueButton = rootView.findViewById(R.id.button_continue);
        accountsList = rootView.findViewById(R.id.listAccounts);
        infoText = rootView.findViewById(R.id.activationInfo);
        // Tapping the activation text shows the payment info popup with the round-up statement
        // string.
        infoText.setOnClickListener(v -> AppConstants.showPaymentInfo(requireActivity(), requireContext().getString(R.string.stat2_roundup)));

        accountsList.setLayoutManager(new LinearLayoutManager(requireContext()));
        accountAdapter = new RoundUpAdapter(requireContext(), this);
        accountsList.setAdapter(accountAdapter);
        continueButton.setText(getString(R.string.common_continue));
        // Continue stays disabled until the adapter reports a selection through onAccountSelected.
        continueButton.setEnabled(false);

        cancelButton.setOnClickListener(this::onCancelClicked);
        continueButton.setOnClickListener(this::onContinueClicked);

        topImage = rootView.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(), topImage, "FragmentRoundUp");

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The soft input mode belongs to the whole activity window, so it is set again on every
        // resume: the window pans instead of resizing when the keyboard opens.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private void onCancelClicked(View v) {
        openHome();
    }

    /**
     * The home activity class is resolved through ClassMapper rather than used directly, and
     * finishing the current activity keeps back from returning to this screen.
     */
    private void openHome() {
        Intent intent = new Intent(requireActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
        startActivity(intent);
        requireActivity().finish();
    }

    /**
     * Does nothing when the adapter has no selected item. Both selectedAccountId and
     * selectedAccountNumber carry the same getCurrentAccount() value.
     */
    private void onContinueClicked(View v) {
        AccountDetails selectedItem = accountAdapter.getSelectedItem();
        if (selectedItem != null) {
            Log.d("Fragment", "Continue clicked with account - subscribed: " + selectedItem.getSubscriptionFlag());

            Bundle dataBundle = new Bundle();
            dataBundle.putString("selectedAccountId", selectedItem.getCurrentAccount());
            dataBundle.putString("selectedAccountName", selectedItem.getDescription());
            dataBundle.putString("selectedAccountNumber", selectedItem.getCurrentAccount());
            // Only the flag "A" marks the account as subscribed; any other value gives false, and
            // a null flag throws NullPointerException here.
            if (selectedItem.getSubscriptionFlag().equals("A")) {
                dataBundle.putBoolean("isSubscribed", true);
            } else {
                dataBundle.putBoolean("isSubscribed", false);
            }
            Fragment fragment = ClassMapper.getInstance().createFragment(RoundUpFragment.class, dataBundle);
            // The back stack entry is named "FragmentRoundUp_Step1", so popping it returns to this
            // step.
            requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, fragment).addToBackStack("FragmentRoundUp_Step1").commit();
        }
    }

    @Override
    public void onResult(SubscriptionsResponse data) {
        Log.e("roundup_customer_result", new Gson().toJson(data));
        if (data != null && data.getSubscriptions() != null && !data.getSubscriptions().isEmpty()) {
            accountAdapter.setItems(data.getSubscriptions());
            accountAdapter.setSelectedPosition(-1); // Reset selection for new data
        } else {
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info2), getString(R.string.no_accounts_roundup), this::dismissAccountDialog);
        }
    }

    @Override
    public boolean handleError(Storage.ClientException e) {
        return false;
    }

    /**
     * Runs when the no-accounts confirmation is dismissed and immediately pops the parent back
     * stack, leaving this step.
     */
    private void dismissAccountDialog(DialogInterface dialog) {
        getParentFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onAccountSelected(AccountDetails item, int position) {
        Log.d("Fragment", "onItemClicked at position: " + position + ", subscribed: " + item.getSubscriptionFlag());

        AccountDetails selectedItem = accountAdapter.getSelectedItem();

        Log.d("Fragment", "Selected item is: " + (selectedItem != null ? "NOT null, subscribed: " + selectedItem.getSubscriptionFlag() : "null"));

        continueButton.setEnabled(selectedItem != null);
        if (continueButton.isEnabled()) continueButton.setAlpha(1f);
        else continueButton.setAlpha(0.5f);

        Log.d("Fragment", "Continue button enabled: " + (selectedItem != null));

    }

    @Override
    public void onSelectionCleared() {
        Log.d("Fragment", "onItemDeselected called");
        continueButton.setEnabled(false);
        continueButton.setAlpha(0.5f);
        Log.d("Fragment", "Continue button disabled");
    }
}
