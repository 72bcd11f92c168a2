/*
 * Runs the live document camera and hands each captured page to SavingScannedFragment. Captures
 * come either from continuous capture, started in onCreateView, or from the take-picture button.
 * The capture listener reposts each capture to the UI thread, where the image is appended to
 * AppConstants.capturedImages and SavingScannedFragment is pushed onto the back stack. The page
 * count in AppConstants.scannedPages, which SavingScannedFragment fills, caps capture at ten
 * pages, and Continue opens ScanPreviewFragment once at least one page is saved. The capture
 * experience is created with the view and torn down in onDestroyView; onDestroy repeats the
 * teardown if the field is still set.
 */
package hr.telleza.android.sfh.scan;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.utils.AppUtils;
import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvaren.kmc.kui.uicontrols.IImagesCaptured;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEventListener;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.DocumentCaptureExperience;
import com.cyvaren.kmc.kui.uicontrols.captureanimations.DocumentCaptureExperienceCriteriaHolder;
import com.cyvaren.kmc.kut.utilities.Licensing;

import hr.telleza.android.dialogs.PermissionRationaleDialog;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.BackPressHandler;

/**
 * Fragment zaduzen za skeniranje debit instrumenta
 */
public class ScanFragment extends Fragment implements BackPressHandler {

    /**
     * The camera view that the capture experience is built on and that forceTakePicture triggers.
     */
    private ImageCaptureView captureView;
    private TextView scanInfoView;
    private TextView continueView;
    private Button takePictureButton;
    private FragmentManager fragmentManager;
    /**
     * Null when its construction failed, and again after onDestroyView has released it.
     */
    private DocumentCaptureExperience captureExperience;
    /**
     * Kept in a final field so that the object removed in onDestroyView or onDestroy is the same one that was
     * added. Evaluating the method reference again might give an object that does not compare
     * equal.
     */
    private final ImageCapturedEventListener captureListener = this::postCapturedImage;

    @Override
    public boolean onBackPressed() {
        // Pops only the latest back-stack transaction.
        goBack();
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String licenseKey = "CYVAREN_MOBILE_SDK_LICENSE_PLACEHOLDER";
        // Set before the capture experience below is created.
        Licensing.setMobileSDKLicense(licenseKey);

        View view = inflater.inflate(R.layout.fragment_scan, container, false);

        fragmentManager = requireActivity().getSupportFragmentManager();

        bindViews(view);

        // The toolbar's back action does the same as the back key, through goBack.
        AppUtils.setupToolbar(((BaseSlidingMenuActivity) requireActivity()), getString(R.string.sfh_take_photo_document), false, v -> {
            goBack();
        });

        try {
            // Creation errors are only logged and leave captureExperience null; the listener call
            // below then throws, is caught and logged as well, and no capture reaches this
            // fragment.
            captureExperience = new DocumentCaptureExperience(captureView, new DocumentCaptureExperienceCriteriaHolder());
        } catch (Exception e) {
            Log.d("Mgd: ScanFragment", "onCreateView: mExperience");
        }

        try {
            captureExperience.addOnImageCapturedEventListener(captureListener);
        } catch (Exception e) {
            Log.d("Mgd: ScanFragment", "onCreateView: mExperience");
        }

        scanInfoView.setOnClickListener(this::showHelp);
        takePictureButton.setOnClickListener(this::onTakePictureClicked);
        continueView.setOnClickListener(this::onContinueClicked);

        // Continuous capture starts only while fewer than ten pages are saved; at the limit the
        // alert appears at once, and dismissing it disables the button.
        if (hasRoomForMoreImages()) {
            if (captureExperience != null)
                captureExperience.takePictureContinually();
        } else
            showMaxImagesAlert();

        return view;
    }

    private void postCapturedImage(IImagesCaptured imageCaptured) {
        // runOnUiThread runs the handler at once when already on the UI thread and otherwise posts
        // it there; the handler commits fragment transactions and shows dialogs.
        requireActivity().runOnUiThread(() -> handleCapturedImage(imageCaptured));
    }

    private void handleCapturedImage(IImagesCaptured imageCaptured) {

        // Room is checked again at capture time. For example, with ten saved pages the capture is
        // dropped and the limit alert is shown; a null primary image takes the same alert path.
        if (hasRoomForMoreImages() && imageCaptured.getPrimaryImage() != null) {

            SavingScannedFragment savingFragment = new SavingScannedFragment();

            // The image goes into the shared list, and the new SavingScannedFragment reads element
            // 0 of that list when its view is created.
            AppConstants.capturedImages.add(imageCaptured.getPrimaryImage());

            // Replaces this fragment in the menu container and records the transaction under the
            // canonical class name, so back returns to this camera screen.
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                    .addToBackStack(SavingScannedFragment.class.getCanonicalName())
                    .replace(R.id.container_menu, savingFragment)
                    .commit();
        } else {
            showMaxImagesAlert();
        }
    }

    private void bindViews(View view) {

        scanInfoView = view.findViewById(R.id.tvScanInfo);
        continueView = view.findViewById(R.id.tvContinue);
        takePictureButton = view.findViewById(R.id.btnTakePicture);
        captureView = view.findViewById(R.id.view_capture);
    }

    private void showHelp(View view) {

        // Shows the help text on how to photograph the document.
        AppConstants.showPaymentInfo(requireActivity(), requireActivity().getResources().getString(R.string.sfh_how_photograph_debit_instrument));
    }

    private void onTakePictureClicked(View view) {

        // Checked before each forced picture, in the same way that continuous capture is checked
        // in onCreateView.
        if (hasRoomForMoreImages())
            captureView.forceTakePicture();
        else
            showMaxImagesAlert();
    }

    private void onContinueClicked(View view) {

        // With no saved page, the tap does nothing.
        if (AppConstants.scannedPages.size() > 0) {

            ScanPreviewFragment preview = new ScanPreviewFragment();

            requireActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                    .addToBackStack(ScanPreviewFragment.class.getCanonicalName())
                    .replace(R.id.container_menu, preview)
                    .commit();
        }
    }

    private void showMaxImagesAlert() {
        // The dialog callback disables the take-picture button and closes the dialog.
        AppUtils.showAlertDialog(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.sfh_maximum_number_of_images), this::disableTakePicture);
    }

    private void disableTakePicture(DialogInterface dialogInterface) {
        takePictureButton.setEnabled(false);
        // Half opacity marks the button as disabled.
        takePictureButton.setAlpha(.5f);

        dialogInterface.dismiss();
    }

    // At most 10 images can be scanned
    private Boolean hasRoomForMoreImages() {
        // Counts saved pages, not captures still waiting in capturedImages; for example, 9 gives
        // true and 10 gives false.
        return AppConstants.scannedPages.size() < 10;
    }

    private void goBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onDestroyView() {
        // The listener is removed using the same object that was added; nulling the field keeps
        // onDestroy from destroying it a second time.
        if (captureExperience != null) {
            captureExperience.removeOnImageCapturedEventListener(captureListener);
            captureExperience.destroy();
            captureExperience = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The field is non-null here only if onDestroyView did not release it.
        if(captureExperience!=null) {
            captureExperience.removeOnImageCapturedEventListener(captureListener);
            captureExperience.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // True when the camera permission was denied before and a rationale should be shown; the
        // button stays disabled in that case.
        if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), (Manifest.permission.CAMERA))) {
            PermissionRationaleDialog.showPermissionDialog(requireActivity(), Manifest.permission.CAMERA, true);

            takePictureButton.setEnabled(false);
        } else {
            // Re-enables the button on every resume, including after the ten-page alert disabled
            // it; onTakePictureClicked still checks the limit.
            takePictureButton.setEnabled(true);
        }

    }
}
