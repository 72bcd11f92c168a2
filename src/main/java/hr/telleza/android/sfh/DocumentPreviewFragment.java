/*
 * Shows a preview image for one document. onViewReady reads a documentId argument and, when it is
 * non-zero, starts a DocumentDialog with the shared AppConstants.zeroCode session. The last path
 * segment of the reply's value names a bitmap, which is loaded from the app cache into the image
 * view. A null reply, a missing value or a request error each shows an error dialog, and
 * dismissing it leaves the screen through the activity's back press.
 */
package hr.telleza.android.sfh;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.ActionBarFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ImageFile;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DocumentDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DocumentPreviewFragment extends ActionBarFragment implements
        BackPressHandler, DocumentDialog.ResultHandler, DocumentDialog.ErrorHandler {

    private AppCompatImageView previewImage;
    /**
     * The activity's manager, used by goBack to pop the back stack.
     */
    private FragmentManager fragmentManager;

    public DocumentPreviewFragment() {
    }

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return new ActionBarConfiguration();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_image_preview;
    }

    @Override
    protected void onViewReady(View view) {
        bindPreview(view);
        AppUtils.prepareToolbar((BaseSlidingMenuActivity) requireActivity());

        fragmentManager = requireActivity().getSupportFragmentManager();

        if (getArguments() != null) {
            // A missing key defaults to 0; like a missing bundle, this starts no request and
            // leaves the image empty.
            long docId = getArguments().getLong("documentId",0);
            if (docId != 0) {
                DocumentDialog dd = new DocumentDialog();
                dd.withSessionAndDocument(AppConstants.zeroCode, docId);
                dd.showDialog(getChildFragmentManager());
            }
        }
    }

    @Override
    public void onResult(ImageFile imageFileResponse) {
        if(imageFileResponse != null) {
            // Only the text after the last slash of this value is used, as the key into the bitmap
            // cache.
            String url = imageFileResponse.getImageEncoded();
            if(url != null) {
                // The cached bitmap is stored under the last path segment of the URL
                Pattern pattern = Pattern.compile(".*/([^/]+)$");
                Matcher matcher = pattern.matcher(url);
                // For example, "docs/42/page1.png" yields "page1.png". A value with no slash, or
                // one that ends in a slash, does not match and gives an empty name.
                String imageFile = matcher.find() ? matcher.group(1) : "";
                Bitmap b = AppUtils.loadBitmapFromCache(requireContext(), imageFile);
                // A cache miss leaves the image view unchanged and shows no message.
                if(b != null) {
                    previewImage.setImageBitmap(b);
                }
            }
            else {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                                requireActivity().getResources().getString(R.string.sfh_error_occurred),DocumentPreviewFragment.this::onNoUrlDismiss);
            }
        }
        else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                            requireActivity().getResources().getString(R.string.sfh_error_occurred),DocumentPreviewFragment.this::onNullResponseDismiss);
        }
    }

    @Override
    public boolean handleError(Storage.ClientException ase) {
        // The exception text is not shown; the request error gets the same generic message as a
        // null reply.
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                        requireActivity().getResources().getString(R.string.sfh_error_occurred),DocumentPreviewFragment.this::onFirstErrorDismiss);
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Pops the activity back stack without the immediate variant and returns false.
        goBack();
        return false;
    }

    private void onNullResponseDismiss(DialogInterface dialog) {
        // The back press runs before the dismiss, and all three error callbacks use this same
        // order.
        requireActivity().onBackPressed();
        dialog.dismiss();
    }

    private void onNoUrlDismiss(DialogInterface dialog) {
        requireActivity().onBackPressed();
        dialog.dismiss();
    }

    private void onFirstErrorDismiss(DialogInterface dialog) {
        requireActivity().onBackPressed();
        dialog.dismiss();
    }

    private void bindPreview(View rootView) {
        previewImage = rootView.findViewById(R.id.imgSFHDocPreview);
    }

    private void goBack() {
        fragmentManager.popBackStack();
    }
}
