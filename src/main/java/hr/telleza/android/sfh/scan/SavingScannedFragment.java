/*
 * Shows one captured page, runs it through the image processor and lets the user keep or discard
 * the result. When the view is created, it takes the first image from the shared
 * AppConstants.capturedImages list, shows it in the review control and starts processing with a
 * fixed configuration string. The processor calls back into imageOut, which swaps in the processed
 * image and stores a compressed bitmap. Save appends that bitmap to the shared
 * AppConstants.scannedPages list and leaves the screen, so Save has no effect until imageOut has
 * run. Retake leaves without saving and asks for confirmation while Save is still enabled.
 */
package hr.telleza.android.sfh.scan;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.utils.AppUtils;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyvaren.kmc.ken.engines.ImageProcessor;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.ken.engines.processing.ImageProcessorConfiguration;
import com.cyvaren.kmc.kui.uicontrols.ImgReviewEditCntrl;
import com.cyvaren.kmc.kut.utilities.AppContextProvider;
import com.cyvaren.kmc.kut.utilities.Licensing;
import com.cyvaren.kmc.kut.utilities.error.KmcException;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.BackPressHandler;

import java.util.ArrayList;

/**
 * Fragment zaduzen za spremanje fotke
 */
public class SavingScannedFragment extends Fragment implements BackPressHandler, ImageProcessor.ImageOutListener {

    /**
     * Null when the constructor in onCreateView threw; startProcessing then returns early, so this
     * screen never produces a processed bitmap.
     */
    private ImageProcessor imageProcessor;
    /**
     * Set only in imageOut, to the compressed processed bitmap; while it is null, onSaveClicked
     * does nothing.
     */
    private Bitmap scannedBitmap;
    /**
     * Parsed by ImageProcessorConfiguration in startProcessing, each time processing starts.
     */
    private final String processingConfig = "_DoCropCorrection__Do90DegreeRotation_4_DocDimLarge_7.5_DocDimSmall_3.9_DoSkewCorrectionAlt__DoBinarization__DoScaleImageToDPI_300_DoFindGraphicLines_";
    private ImgReviewEditCntrl reviewControl;
    private Button retakeButton;
    private Button saveButton;
    /**
     * Keeps the list that AppConstants.capturedImages pointed to before loadPendingImage replaced
     * the global with a new one.
     */
    private ArrayList pendingImages;
    private FragmentManager fragmentManager;

    @Override
    public boolean onBackPressed() {
        // Pops the latest back-stack transaction, which is the one ScanFragment recorded when it
        // opened this screen.
        goBack();
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String licenseKey = "CYVAREN_MOBILE_SDK_LICENSE_PLACEHOLDER";
        // The license is set before the ImageProcessor below is constructed.
        Licensing.setMobileSDKLicense(licenseKey);

        //set context
        AppContextProvider.setContext(requireContext().getApplicationContext());

        View view = inflater.inflate(R.layout.fragment_saving_scanned, container, false);

        fragmentManager = requireActivity().getSupportFragmentManager();

        bindViews(view);

        // A failure here is shown as an alert and leaves imageProcessor null; the unprocessed
        // image is still shown.
        try {
            imageProcessor = new ImageProcessor();
        } catch (Exception exc) {
            AppUtils.showAlertDialog(requireContext(), requireContext().getResources().getString(R.string.info), exc.getMessage(), DialogInterface::dismiss);
        }

        // Must run after bindViews, because showImage writes into reviewControl.
        loadPendingImage();

        retakeButton.setOnClickListener(this::onRetakeClicked);

        saveButton.setOnClickListener(this::onSaveClicked);

        return view;
    }

    private void loadPendingImage() {

        Image documentImage;
        // With an empty list nothing is shown and no processing starts. Only element 0 is used:
        // with two queued images, the second is not shown by this screen.
        if (AppConstants.capturedImages.size() > 0) {
            documentImage = (Image) AppConstants.capturedImages.get(0);

            pendingImages = AppConstants.capturedImages;

            showImage(documentImage);

            // A new list rather than clear(), so pendingImages keeps the old entries while the
            // next capture starts from an empty global list.
            AppConstants.capturedImages = new ArrayList<>();
        }
    }

    private void bindViews(View view) {

        retakeButton = view.findViewById(R.id.btnRetake);
        saveButton = view.findViewById(R.id.btnSaveDep);
        reviewControl = view.findViewById(R.id.cp_imageView);
    }

    private void onRetakeClicked(View view) {

        // Save is disabled only in onSaveClicked, so the discard prompt guards any page not yet
        // saved, whether processed or not.
        if (saveButton.isEnabled())
            AppConstants.showTwoButtonDialog(requireContext(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.sfh_discard_scanned_image),
                    requireActivity().getResources().getString(R.string.common_alert_ok),
                    requireActivity().getResources().getString(R.string.sfh_cancel),
                    v -> {
                        // Leaves through the activity's back handling, then closes the dialog that
                        // AppConstants keeps as current.
                        requireActivity().onBackPressed();
                        AppConstants.getCurrentDialog().dismiss();
                    });
        else
            requireActivity().onBackPressed();
    }

    private void onSaveClicked(View view) {

        // No bitmap exists before imageOut has run, for example while processing is unfinished or
        // after it failed.
        if (scannedBitmap != null) {

            // This is the shared list that ScanFragment checks for its ten-page limit and that
            // SendingFragment uploads from.
            AppConstants.scannedPages.add(scannedBitmap);

            requireActivity().onBackPressed();

            // Disabling Save also makes a later Retake skip the discard prompt.
            saveButton.setEnabled(false);
        }
    }

    private void startProcessing(Image curImage) {

        if (imageProcessor == null)
            return;

        try {
            // Registered for each run; imageOut removes the listener again, so each registration
            // serves one result.
            imageProcessor.addImageOutEventListener(this);

            ImageProcessorConfiguration config = new ImageProcessorConfiguration(processingConfig);

            imageProcessor.processImage(curImage, config);
        } catch (KmcException exception) {
            AppUtils.showAlertDialog(requireContext(), requireContext().getResources().getString(R.string.info), exception.getMessage(), DialogInterface::dismiss);
        }
    }

    private void showImage(Image documentImage) {
        try {
            // The unprocessed image is shown before processing starts; imageOut later replaces it
            // with the processed one.
            reviewControl.setImage(documentImage);

            startProcessing(documentImage);

        } catch (KmcException exception) {
            AppUtils.showAlertDialog(requireContext(), requireContext().getResources().getString(R.string.info), exception.getMessage(), DialogInterface::dismiss);
        }
    }

    private void goBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void imageOut(ImageProcessor.ImageOutEvent imageOutEvent) {

        try {
            // Removed first, so further events from this processor do not reach this fragment
            // until startProcessing registers it again.
            imageProcessor.removeImageOutEventListener(this);

            Image myImage = reviewControl.getImage();

            // Frees the bitmap of the unprocessed image before the control takes the processed
            // one.
            if (myImage != null)
                myImage.imageClearBitmap();

            try {
                reviewControl.setImage(imageOutEvent.getImage());

                scannedBitmap = imageOutEvent.getImage().getImageBitmap();

                // The processed bitmap is compressed with fixed arguments, and the result replaces
                // it in scannedBitmap; that is the bitmap Save stores.
                scannedBitmap = AppUtils.compressBitmap(requireActivity(), scannedBitmap, "newDpi", "jpg", 300, 100, 5242880);

            } catch (KmcException exception) {
                AppUtils.showAlertDialog(requireContext(), requireContext().getResources().getString(R.string.info), exception.getMessage(), DialogInterface::dismiss);
            }
        } catch (Exception exc) {
            AppUtils.showAlertDialog(requireContext(), requireContext().getResources().getString(R.string.info), exc.getMessage(), DialogInterface::dismiss);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // The keep-screen-on flag belongs to the activity window, which outlives this
            // fragment, so it is cleared here.
            requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // Both checks keep clearImage from running when the view was never bound or no image
            // was set.
            if (reviewControl != null) {
                if (reviewControl.getImage() != null)
                    reviewControl.clearImage();
            }
        } catch (Exception exc) {
            AppUtils.showAlertDialog(requireContext(), requireContext().getResources().getString(R.string.info), exc.getMessage(), DialogInterface::dismiss);
        }
    }
}
