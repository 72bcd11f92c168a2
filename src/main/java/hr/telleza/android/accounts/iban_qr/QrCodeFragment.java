/*
 * Shows a QR code for the text passed in the "QR_TEXT" argument, marks the host window secure, and
 * lets the user share the image. onCreateView picks the toolbar by host activity, encodes the text
 * with ZXing into qrBitmap and wires the share button only when encoding succeeds. onClick passes
 * that stored bitmap to shareBitmap, which saves it to the media store and opens a chooser with
 * the resulting URI. Back navigation pops the fragment back stack, and createScreenQrBitmap is a
 * separate static helper that sizes a code to the display.
 */
package hr.telleza.android.accounts.iban_qr;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import androidmads.library.qrgenearator.QRGEncoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

public class QrCodeFragment extends Fragment implements View.OnClickListener, BackPressHandler {
    /**
     * Assigned only after a successful encode in onCreateView, which is also the only place the
     * share listener is attached, so onClick reaches it only once it is set.
     */
    private Bitmap qrBitmap;

    public static Bitmap createScreenQrBitmap(Context context,String qrText) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        int smallerDimension = Math.min(width, height);
        // A 1080x1920 display gives min 1080, then 1080 * 3 / 4 = 810 pixels per side.
        smallerDimension = smallerDimension * 3 / 4;
        QRGEncoder qrgEncoder =
                new QRGEncoder(qrText, null, "TEXT_TYPE", smallerDimension);
        Bitmap bitmap = null;
        try {
            bitmap = qrgEncoder.encodeAsBitmap();

        } catch (WriterException e) {
            // encoding failed, null is returned
        }
        return bitmap;
    }

    public static Bitmap createQrBitmap(String qrText) throws WriterException {
        Hashtable<EncodeHintType, Object> qrParam = new Hashtable<>();
        // Level H is the highest ZXing error correction and yields a denser code.
        qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        int size = 1000;
        BitMatrix matrix = new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, size, size, qrParam);
        // QRCodeWriter may return a matrix wider than the requested 1000 when the code needs more
        // modules, so the real width sizes the bitmap and bounds both loops.
        size = matrix.getWidth();
        // RGB_565 has no alpha channel, which is enough for pure black and white pixels.
        Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                // i walks x and j walks y for both setPixel and BitMatrix.get, so the image keeps
                // the matrix orientation.
                image.setPixel(i, j, matrix.get(i, j) ? Color.BLACK : Color.WHITE);
            }
        }
        return image;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_q_r, container, false);
        // Home hosts get a toolbar whose navigation click pops the back stack, and other hosts get
        // a back-press toolbar.
        if (requireActivity() instanceof ActivityHome) {
            AppUtils.setupHomeToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.qr), false, v -> onBack());
        } else {
            AppUtils.setupToolbarWithBackPress((AppCompatActivity) requireActivity(), getString(R.string.qr), false);
        }
        AppUtils.applySecureFlag(requireActivity());
        // Without arguments or text the layout shows no image, qrBitmap stays null and the share
        // button gets no listener.
        if (getArguments() == null || getArguments().getString("QR_TEXT") == null) {
            return rootView;
        }
        String qrText = getArguments().getString("QR_TEXT");
        try {
            qrBitmap = createQrBitmap(qrText);
            ((ImageView) rootView.findViewById(R.id.qr_image)).setImageBitmap(qrBitmap);
            rootView.findViewById(R.id.share_btn).setOnClickListener(this);

        } catch (WriterException e) {
            // On failure the alert shows the exception message and the share button is left
            // unwired.
            AppConstants.showAlert(requireActivity(), getResources().getString(R.string.error_title), e.getLocalizedMessage(),
                    (dialog, which) -> dialog.dismiss());
        }
        return rootView;
    }

    private void onBack() {

        requireActivity().getSupportFragmentManager().popBackStack();
    }

    public Uri saveBitmapToUri(Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // The image is inserted with an empty title, and insertImage returns the new entry's URI
        // string or null when the insert fails.
        String path = MediaStore.Images.Media.insertImage(
                requireActivity().getContentResolver(),
                inImage,
                "",
                null);
        return path == null ? null : Uri.parse(path);
    }

    public void shareBitmap(Bitmap img) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Uri uri = saveBitmapToUri(img);
        // When saving fails, the method returns without opening the chooser and without telling
        // the user.
        if (uri == null) {
            return;
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        try {
            startActivity(Intent.createChooser(shareIntent, ""));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        onBack();
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_btn) {
            shareBitmap(qrBitmap);
        }
    }
}
