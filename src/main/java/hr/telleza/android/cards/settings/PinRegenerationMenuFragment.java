/*
 * Offers two actions for the session's selected card: changing the transmission mode and
 * regenerating the PIN. Each tap wraps the card in a "card" argument and replaces the menu
 * container with the target fragment on the activity's back stack, so back returns to this menu.
 */
package hr.telleza.android.cards.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;

public class PinRegenerationMenuFragment extends Fragment implements BackPressHandler, View.OnClickListener {

    private FragmentManager fragmentManager;
    private RelativeLayout transmissionModeButton;
    private RelativeLayout regeneratePinButton;

    /**
     * Both rows share this fragment as their click listener, and onClick tells them apart by view
     * id.
     */
    private void initViews(View v) {
        transmissionModeButton = v.findViewById(R.id.btnChangeTransmissionMode);
        regeneratePinButton = v.findViewById(R.id.btnRegeneratePIN);
        transmissionModeButton.setOnClickListener(this);
        regeneratePinButton.setOnClickListener(this);
    }

    private void goBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnChangeTransmissionMode) {
            // The selected card is read at tap time, so a change to the session's card after the
            // menu opened is still picked up.
            CardData cardData = RecurringSession.getInstance().getSelectedCard();
            Fragment fragment = new TransmissionModeFragment();
            Bundle args = new Bundle();
            args.putParcelable("card", cardData);
            fragment.setArguments(args);

            // Slide animations cover enter, exit and both back-stack directions;
            // addToBackStack(null) lets back press return to this menu.
            requireActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                    .replace(R.id.container_menu, fragment)
                    .addToBackStack(null)
                    .commit();
        } else if (id == R.id.btnRegeneratePIN) {
            CardData cardData = RecurringSession.getInstance().getSelectedCard();
            Fragment fragment = new RegeneratePinFragment();
            Bundle args = new Bundle();
            args.putParcelable("card", cardData);
            fragment.setArguments(args);

            requireActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                    .replace(R.id.container_menu, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pin_regeneration_menu, container, false);
        fragmentManager = requireActivity().getSupportFragmentManager();
        AppUtils.applySecureFlag(requireActivity());

        // The toolbar receives the activity's fragment manager, the same one the row taps and
        // goBack use.
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(),
                requireActivity().getResources().getString(R.string.card_settings__regenerate_pin), false, requireActivity(), fragmentManager);

        initViews(v);

        return v;
    }
}
