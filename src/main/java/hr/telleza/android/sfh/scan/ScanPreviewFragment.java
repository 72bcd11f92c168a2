/*
 * Previews up to ten pending images taken from the static AppConstants.pendingItemsA list, each in
 * a fixed ImageView slot, and opens SendingFragment when send is tapped. onViewReady binds the
 * slots, fills one slot per list item in list order, and wires the send button. Both the toolbar
 * back and the system back show a discard confirmation through AppConstants.showConfirmationDialog
 * instead of popping directly.
 */
package hr.telleza.android.sfh.scan;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.ActionBarFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.sfh.DebtInstrumentsStatusFragment;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;

import java.util.ArrayList;

public class ScanPreviewFragment extends ActionBarFragment implements BackPressHandler {

    private FragmentManager fragmentManager;

    /**
     * Ten fixed slots in rows of four, four and two; this is the most the screen can show.
     */
    private ImageView img1View, img2View, img3View, img4View, img5View, img6View, img7View, img8View, img9View, img10View;
    /**
     * Rows two and three are made visible when their first slot, index 4 or index 8, is filled.
     */
    private LinearLayout layoutSecond, layoutThird;
    private Button sendButton;

    private void bindViews(final View view) {
        img1View = view.findViewById(R.id.img1);
        img2View = view.findViewById(R.id.img2);
        img3View = view.findViewById(R.id.img3);
        img4View = view.findViewById(R.id.img4);
        img5View = view.findViewById(R.id.img5);
        img6View = view.findViewById(R.id.img6);
        img7View = view.findViewById(R.id.img7);
        img8View = view.findViewById(R.id.img8);
        img9View = view.findViewById(R.id.img9);
        img10View = view.findViewById(R.id.img10);
        img10View = view.findViewById(R.id.img10);
        layoutSecond = view.findViewById(R.id.layoutSecond);
        layoutThird = view.findViewById(R.id.layoutThird);
        sendButton = view.findViewById(R.id.btnSendScannedPic);
    }

    private void onBackClick(View view) { goBack(); }

    private void openNextScreen(View view) {
        // The sending screen goes on the back stack so back returns to this preview.
        SendingFragment nextScreen = new SendingFragment();
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out,
                        R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                .addToBackStack(SendingFragment.class.getCanonicalName())
                .replace(R.id.container_menu, nextScreen).commit();
    }

    private void goBack() {
        // The helper receives this activity's fragment manager and a new
        // DebtInstrumentsStatusFragment along with the info, discard text, OK and cancel labels.
        AppConstants.showConfirmationDialog(true, true, (BaseSlidingMenuActivity) requireActivity(),
                requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.sfh_discard_scanned_image),
                requireActivity().getResources().getString(R.string.common_alert_ok),
                requireActivity().getResources().getString(R.string.sfh_cancel), fragmentManager, new DebtInstrumentsStatusFragment());
    }

    /**
     * The index j chooses the slot, and each item must be a Bitmap or the cast throws; indices
     * above 9 match no case and are not shown. For example, six items fill slots 1 to 6, row two
     * is made visible at index 4, and row three is left as it is.
     */
    private void showImage(ArrayList pendingItemsA, int j) {
        switch (j) {
            case 0:
                img1View.setVisibility(View.VISIBLE);
                img1View.setImageBitmap((Bitmap) pendingItemsA.get(j));
                break;
            case 1:
                img2View.setVisibility(View.VISIBLE);
                img2View.setImageBitmap((Bitmap) pendingItemsA.get(j));
                break;
            case 2:
                img3View.setVisibility(View.VISIBLE);
                img3View.setImageBitmap((Bitmap) pendingItemsA.get(j));
                break;
            case 3:
                img4View.setVisibility(View.VISIBLE);
                img4View.setImageBitmap((Bitmap) pendingItemsA.get(j));
                // Caps the fourth slot's maximum height at the view's current width.
                img4View.setMaxHeight(img4View.getWidth());
                break;
            case 4:
                layoutSecond.setVisibility(View.VISIBLE);
                img5View.setVisibility(View.VISIBLE);
                img5View.setImageBitmap((Bitmap) pendingItemsA.get(j));
                break;
            case 5:
                img6View.setVisibility(View.VISIBLE);
                img6View.setImageBitmap((Bitmap) pendingItemsA.get(j));
                break;
            case 6:
                img7View.setVisibility(View.VISIBLE);
                img7View.setImageBitmap((Bitmap) pendingItemsA.get(j));
                break;
            case 7:
                img8View.setVisibility(View.VISIBLE);
                img8View.setImageBitmap((Bitmap) pendingItemsA.get(j));
                break;
            case 8:
                layoutThird.setVisibility(View.VISIBLE);
                img9View.setVisibility(View.VISIBLE);
                img9View.setImageBitmap((Bitmap) pendingItemsA.get(j));
                break;
            case 9:
                img10View.setVisibility(View.VISIBLE);
                img10View.setImageBitmap((Bitmap) pendingItemsA.get(j));
                break;
        }
    }

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return new ActionBarConfiguration();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_preview_send_image;
    }

    @Override
    protected void onViewReady(View view) {
        bindViews(view);
        fragmentManager = requireActivity().getSupportFragmentManager();
        AppUtils.setupToolbarWithBack((BaseSlidingMenuActivity) requireActivity(), getString(R.string.sfh_instruments), false, this::onBackClick);
        // The list's order decides which slot each image lands in.
        final ArrayList pendingItemsA = AppConstants.pendingItemsA;
        for (int j = 0; j < pendingItemsA.size(); j++) {
            showImage(pendingItemsA, j);
        }
        // Send is wired after the images are placed.
        sendButton.setOnClickListener(this::openNextScreen);
    }

    @Override
    public boolean onBackPressed() {
        // System back takes the same confirmation path as the toolbar back arrow.
        goBack();
        return false;
    }
}
