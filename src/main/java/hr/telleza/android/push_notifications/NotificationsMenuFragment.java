/*
 * Shows two buttons that open either the account or the card notification screen in place of this
 * menu. Each choice replaces the content of container_menu and is added to the back stack under
 * the new fragment's canonical class name, so going back from it returns here.
 */
package hr.telleza.android.push_notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;

public class NotificationsMenuFragment extends Fragment implements View.OnClickListener, BackPressHandler {
   private View rootView;


    /**
     * Used by the toolbar's back action to pop this menu.
     */
    private void onBack() {
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * The back key is handled here by doing nothing and returning false; leaving through the
     * toolbar goes via onBack.
     */
    @Override
    public boolean onBackPressed() {


        return false;
    }

    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager=requireActivity().getSupportFragmentManager();
        FragmentTransaction fragTransac;


        // Each press creates a new fragment instance; any other view id does nothing.
        switch (v.getId()) {
            case R.id.btnAccountTransactions:
                AccountNotificationsFragment accountNotificationsFragment= new AccountNotificationsFragment();
                 fragTransac = fragmentManager.beginTransaction();
                 fragTransac.replace(R.id.container_menu, accountNotificationsFragment, AccountNotificationsFragment.class.getCanonicalName())
                        .addToBackStack(AccountNotificationsFragment.class.getCanonicalName())
                        .commit();
                break;
            case R.id.btnCardTransactions:
                CardNotificationsFragment cardNotificationsFragment = new CardNotificationsFragment();
                fragTransac = fragmentManager.beginTransaction();
                fragTransac.replace(R.id.container_menu, cardNotificationsFragment, CardNotificationsFragment.class.getCanonicalName())
                        .addToBackStack(CardNotificationsFragment.class.getCanonicalName())
                        .commit();
                break;
            default:break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // UI
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.push_notifications), false, v -> onBack());

        rootView = inflater.inflate(R.layout.fragment_push_notifications, container, false);

        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        rootView.findViewById(R.id.btnAccountTransactions).setOnClickListener(this);
        rootView.findViewById(R.id.btnCardTransactions).setOnClickListener(this);


        return rootView;
    }

}
