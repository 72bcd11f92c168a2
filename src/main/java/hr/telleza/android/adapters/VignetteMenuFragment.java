package hr.telleza.android.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.vignette.VignetteListFragment;
import hr.telleza.android.vignette.buyvignette.BuyVignetteActivity;

/**
 * The vignette screen the "payment_vignette" banner opens, laid out like the RCA menu
 * (payment.rca.FragmentRcaMenu): buy a vignette, or list the vignettes already bought.
 */
public class VignetteMenuFragment extends Fragment implements View.OnClickListener, BackPressHandler {

    public static final String TAG = "VignetteMenuFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.core_menu_item_vignette), true, v -> onBackPressed());
        View view = inflater.inflate(R.layout.fragment_vignette_menu, container, false);
        view.findViewById(R.id.buy_button_vignette).setOnClickListener(this);
        view.findViewById(R.id.list_button_vignette).setOnClickListener(this);
        ImageView topImage = view.findViewById(R.id.top_image);
        AppUtils.loadImage(requireContext(), topImage, TAG);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (!isAdded() || requireActivity().isFinishing()) {
            return;
        }
        if (view.getId() == R.id.buy_button_vignette) {
            startActivity(new Intent(requireActivity(), ClassMapper.getInstance().resolve(BuyVignetteActivity.class)));
        } else if (view.getId() == R.id.list_button_vignette) {
            Fragment fragment = ClassMapper.getInstance().createFragment(VignetteListFragment.class, null);
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName())
                    .addToBackStack(TAG).commit();
        }
    }

    @Override
    public boolean onBackPressed() {
        requireActivity().getSupportFragmentManager().popBackStack();
        return false;
    }
}
