/*
 * Shows a PDF in a PDFView and lets the user save it through the system document picker or share
 * it. The bytes come from a Base64 string kept in preferences under PDF_FILE. When the intent asks
 * for openLink, they come instead from a fixed HTTPS download that runs on a background executor.
 * pdfBytes is the state shared by rendering, saving and sharing, and documentName supplies the
 * file name for both save and share. The download posts each dialog, toast and render back to the
 * UI thread with runOnUiThread.
 */
package hr.telleza.android.transactions;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alamin5g.pdf.PDFView;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.dialogs.PermissionRationaleDialog;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.BaseActionBarActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.Base64;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public class ActivityTransactionPdfWebVIew extends BaseActionBarActivity {

    private ProgressDialog progressDialog;

    /**
     * Document bytes; null until onCreate decodes preferences or downloadPdf succeeds, and set
     * back to null by a failed download. saveAsPdf and sharePdf check for null before use.
     */
    private byte[] pdfBytes;
    /**
     * Set only in downloadPdf and closed in its finally block.
     */
    private InputStream downloadStream = null;
    String iban;
    String startDate;
    String endDate;
    String openPdfLink;
    /**
     * Base of the saved or shared file name; .pdf is appended where it is used.
     */
    String documentName = "";
    private PDFView pdfView;

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return new ActionBarConfiguration(R.layout.toolbar_with_text, getString(R.string.pdf_download_button), R.drawable.abs__ic_ab_back_holo_dark, this::onBackButtonClick);
    }

    /**
     * Creates the file in the app's private files directory if it is absent, then writes binData
     * over any earlier contents, because FileOutputStream opens without append. Returns null when
     * creation or writing throws IOException, which sharePdf reports as an error.
     */
    private static File writeToFilesDir(Context context, String fileName,
                                        byte[] binData) {
        File file = new File(context.getFilesDir(), fileName);
        try {
            if (!file.exists() && !file.createNewFile()) {
                throw new IOException("Cannot create file");
            }
            try (OutputStream os = new FileOutputStream(file)) {
                os.write(binData);
            }
            return file;
        } catch (IOException ioException) {
        }
        return null;
    }

    /**
     * Launches the system create-document picker with documentName plus .pdf as the suggested
     * name. The bytes are written later in onActivityResult under request code 101, so both places
     * must use the same code.
     */
    private void saveAsPdf() {
        if (pdfBytes == null) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, documentName + ".pdf");
        startActivityForResult(intent, 101);
    }

    private void onBackButtonClick(View view) {
        onBackPressed();
    }

    /**
     * Makes the view visible only once the library reports a successful load.
     */
    private void onPdfLoaded(int nbPages) {
        pdfView.setVisibility(View.VISIBLE);
        Log.d("ActivityTransactionPdfW", "PDF loaded with " + nbPages + " pages");
    }

    private void notifyPdfLoaded(int nbPages) {
        // Posted with runOnUiThread so the view change runs on the UI thread whichever thread the
        // library calls back on.
        runOnUiThread(() -> onPdfLoaded(nbPages));
    }

    private void showPdfError(Throwable error) {
        Log.e("ActivityTransactionPdfW", "PDF loading error: " + error.getMessage());
        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
    }

    private void notifyPdfError(Throwable error) {
        // Same posting as notifyPdfLoaded, for load errors, so the toast is shown from the UI
        // thread.
        runOnUiThread(() -> showPdfError(error));
    }

    /**
     * Pads the content root by the system bar insets so the PDF is not drawn under the status or
     * navigation bar, and returns the insets unchanged.
     */
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat m) {
        Insets systemBars = m.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        return m;
    }

    private void showProgressDialog() {
        // Indeterminate and not cancelable by the user. The secure window setting is applied to it
        // too, since a dialog has its own window.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.task_waiting_message), true, false);
        AppUtils.applySecureWindow(progressDialog.getWindow());
    }

    /**
     * Used only after a successful download: it renders first, with pdfBytes already set, then
     * dismisses the dialog; the isShowing check covers a dialog that is already gone.
     */
    private void dismissProgressDialog() {
        renderPdf();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs on the executor thread from startDownload, so the dialog and rendering are posted to
     * the UI thread. pdfBytes is assigned before the dismiss is posted, so the render sees the
     * downloaded bytes. On an IOException or a status other than 200, pdfBytes is cleared and the
     * dialog is dismissed without rendering.
     */
    private void downloadPdf() {
        runOnUiThread(this::showProgressDialog);
        HttpsURLConnection urlConnection = null;
        try {
            URL url = new URL("https://www.bank.example/sites/default/files/public_folder/manual_mb.pdf");
            urlConnection = (HttpsURLConnection) url.openConnection();
            int statusCode = urlConnection.getResponseCode();
            // The switch admits only 200; every other code, including other 2xx codes such as 204,
            // is thrown as IOException.
            switch (statusCode) {
                case 200:
                    downloadStream = new BufferedInputStream(urlConnection.getInputStream());
                    break;
                default:
                    throw new IOException("Unexpected response code " + statusCode);
            }
            // Reads the whole response body into memory; the stream is closed in finally whether
            // or not this read succeeds.
            pdfBytes = org.apache.commons.io.IOUtils.toByteArray(downloadStream);
        } catch (IOException exception) {
            exception.printStackTrace();
            pdfBytes = null;
            runOnUiThread(this::onDownloadFailed);
            return;
        } finally {
            if (downloadStream != null) {
                try {
                    downloadStream.close();
                } catch (IOException ignored) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        runOnUiThread(this::dismissProgressDialog);
    }

    /**
     * Failure path for downloadPdf: dismisses the dialog if it is still showing and shows a
     * generic error toast; nothing is rendered.
     */
    private void onDownloadFailed() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
    }

    /**
     * Configures PDFView from the current pdfBytes with vertical scrolling, each page fitted,
     * double tap off, and the first page as start. The load outcome comes back through the onLoad
     * and onError callbacks. Exceptions thrown while the view is being configured are caught here
     * and shown as a toast.
     */
    private void renderPdf() {
        try {
            PDFView.Configurator config = pdfView.fromBytes(pdfBytes)
                    .swipeHorizontal(false)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .enableAnnotationRendering(true)
                    .enableAntialiasing(true)
                    .useBestQuality(true)
                    .autoSpacing(true)
                    .pageFling(true)
                    .useBestQuality(true)
                    .pageSnap(false)
                    .defaultPage(0)
                    .enableSwipe(true);

            config.onLoad(this::notifyPdfLoaded);
            config.onError(this::notifyPdfError);
            config.load();
        } catch (Exception exception) {
            Log.d("ActivityTransactionPdfW", "errorpdf", exception);
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    private void startDownload() {
        // Each call creates a new single-thread executor, so downloadPdf runs off the UI thread
        // and its network call does not block it.
        Executors.newSingleThreadExecutor().execute(this::downloadPdf);

    }

    /**
     * Copies pdfBytes into the private files directory, then shares it as a FileProvider content
     * URI whose authority is the package name, granting the receiver read access. Null bytes or a
     * failed write show an error toast instead.
     */
    private void sharePdf() {
        File pdfFile = pdfBytes == null ? null : writeToFilesDir(this, documentName + ".pdf", pdfBytes);
        if (pdfFile == null) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri providerUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName(), pdfFile);
        startActivity(ShareCompat.IntentBuilder.from(this).setStream(providerUri)
                .setType("application/pdf").getIntent().setAction(Intent.ACTION_SEND).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();

            try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {
                outputStream.write(pdfBytes);
                outputStream.flush();
            } catch (IOException e) {
                Toast.makeText(ActivityTransactionPdfWebVIew.this, "Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 33, without the storage write permission, only the rationale dialog is shown;
        // the layout, pdfView and intent values are not set up. Otherwise this branch picks
        // documentName, decodes any stored PDF and either downloads or renders.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < 33) {
            PermissionRationaleDialog.showPermissionDialog(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        } else {
            setContentView(R.layout.activity_transaction_pdf_web_view);
            pdfView = findViewById(R.id.pdfView);
            pdfView.setBackgroundColor(Color.WHITE);

            // Reads the set that the details screen stores under PDF_FILE; a missing key gives an
            // empty set.
            Set<String> message = JimbaApplication.from(this).getPreferences().getStringSet("PDF_FILE", new HashSet<>());
            iban = getIntent().getStringExtra("iban");
            startDate = getIntent().getStringExtra("startDate");
            endDate = getIntent().getStringExtra("endDate");
            openPdfLink = getIntent().getStringExtra("openPDFFromLink");

            // With a transactionId the name is transactionId, an underscore and transactionDate.
            // Otherwise iban, startDate and endDate are joined by underscores, e.g. iban X, start
            // a and end b give X_a_b. A missing extra becomes the text null through string
            // concatenation. EXTRA_TITLE, when present, replaces either name.
            if (getIntent().getStringExtra("transactionId") != null) {
                documentName = getIntent().getStringExtra("transactionId") + "_" + getIntent().getStringExtra("transactionDate");
            } else {
                documentName = iban + "_" + startDate + "_" + endDate;
            }
            if (getIntent().getStringExtra(Intent.EXTRA_TITLE) != null) {
                documentName = getIntent().getStringExtra(Intent.EXTRA_TITLE);
            }
            try {
                // Joins the stored strings with no separator before Base64 decoding; a failure is
                // only logged and leaves pdfBytes as it was.
                pdfBytes = Base64.decode(TextUtils.join("", message));
            }catch (Exception exception){
                Log.d("ActivityTransactionPdfW", "Error decoding PDF", exception);
            }


            // For openLink, the name becomes the URL's last path segment cut at its first dot,
            // e.g. guide.v2.pdf gives guide, and the bytes are downloaded. Any other value renders
            // the decoded bytes straight away.
            if ("openLink".equals(openPdfLink)) {
                Uri uri = Uri.parse("https://www.bank.example/sites/default/files/public_folder/manual_mb.pdf");
                documentName = uri.getLastPathSegment().split("\\.")[0];
                startDownload();
            } else {
                renderPdf();
            }
            // Installs a VM policy built with no detections, which replaces any VM-level
            // StrictMode checks set earlier in the process.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

            ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), ActivityTransactionPdfWebVIew::applyWindowInsets);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.pdf_download_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Maps the two menu items to saveAsPdf and sharePdf; any other item goes to the
        // superclass.
        if (item.getItemId() == R.id.btn_pdf_download) {
            saveAsPdf();
            return true;
        } else if (item.getItemId() == R.id.btn_pdf_share) {
            sharePdf();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
