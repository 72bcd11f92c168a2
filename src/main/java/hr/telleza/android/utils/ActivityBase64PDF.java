/*
 * Shows a PDF inside the activity. The bytes come either from an HTTP(S) download on a background
 * thread or from base64 text in a cache file named by the "stringCached" extra. Once the bytes are
 * in pdfBytes, loadPdf passes them to the PDFView with fixed display settings, and its load and
 * error callbacks are posted back to the UI thread. An error whose message mentions "password"
 * swaps the viewer for a password field, and the field's Done action retries with the typed text.
 * The options menu saves the same bytes through the system create-document picker, or shares them
 * through a FileProvider URI after writing them to the app's files directory.
 */
package hr.telleza.android.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alamin5g.pdf.PDFView;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.BaseActionBarActivity;
import hr.telleza.android.jimba.cecro.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

public class ActivityBase64PDF extends BaseActionBarActivity {

    private PDFView pdfView;
    private String pdfUrl;
    private String fileName;
    /**
     * Raw PDF bytes used by the viewer, save and share paths; null until a download or cache
     * decode succeeds. The download thread writes this field before it posts reloadPdf.
     */
    private byte[] pdfBytes;
    private LinearLayout protectedView;
    private EditText passwordField;

    private String actionBarTitle;
    // true until the first password prompt; later prompts report a wrong password
    private boolean done = true;

    /**
     * Copies the stream into memory in 16 KiB reads until read returns -1, so the whole document
     * ends up in one array; the caller owns and closes the stream.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        byte[] buffer = new byte[16384];
        while (true) {
            int bytesRead = inputStream.read(buffer);
            if (bytesRead == -1) {
                return byteArrayOutputStream.toByteArray();
            }
            byteArrayOutputStream.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Creates or overwrites fileName under getFilesDir with data and returns that file; on an I/O
     * failure it logs and returns null, which sharePdf turns into an error dialog.
     */
    private static File writeBytesToFile(Context context, String fileName, byte[] data) {
        File file = new File(context.getFilesDir(), fileName);

        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(data);
            return file;     // SUCCESS
        } catch (IOException e) {
            Log.e("ActivityBase64PDF", "File creation error", e);
            return null;     // FAILURE
        }
    }

    private void startDownload() {
        // Network I/O has to run off the main thread, so fetchPdf gets its own thread and posts
        // every view change back.
        new Thread(this::fetchPdf).start();
    }

    /**
     * The first call only reveals the password panel. Each later call also shows an
     * invalid-password dialog that clears the field, because reaching here again means the last
     * password was rejected.
     */
    private void showPasswordPrompt() {
        if (!done) {
            AppConstants.showConfirmationActivity(this, "Invalid Password", "Please enter the password again.", this::clearPasswordField);
        }

        done = false;
        pdfView.setVisibility(View.GONE);
        protectedView.setVisibility(View.VISIBLE);
        passwordField.setOnEditorActionListener(this::onPasswordSubmit);
    }

    private void reloadPdf() {
        // Posted from the download thread so PDFView is only touched on the UI thread; the first
        // attempt is made without a password.
        loadPdf(pdfBytes, null);
    }

    /**
     * Only HTTP 200 counts as success. Any other status code, or any exception, goes to
     * showLoadError, which posts its dialog to the UI thread itself. The finally block disconnects
     * on every path.
     */
    private void fetchPdf() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(pdfUrl).openConnection();
            conn.setRequestMethod("GET");
            conn.connect();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (InputStream is = conn.getInputStream()) {
                    pdfBytes = readAllBytes(is);
                }
                runOnUiThread(this::reloadPdf);
            } else {
                showLoadError();
            }
        } catch (Exception e) {
            showLoadError();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void clearPasswordField(DialogInterface dialogInterface) {
        passwordField.setText("");
    }

    /**
     * Reacts only to the keyboard's Done action: it retries with the typed text and clears the
     * field at once, so a rejected password is not left on screen when the prompt comes back.
     * Returning false for other actions leaves them to default handling.
     */
    private boolean onPasswordSubmit(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            AppUtils.hideKeyboard(this);
            loadPdf(pdfBytes, passwordField.getText().toString());
            passwordField.setText("");
            return true;
        }
        return false;
    }

    /**
     * Hides the password panel as well as showing the viewer, so a retry that succeeds after a
     * prompt restores the normal view.
     */
    private void onPdfLoaded(int pageCount) {
        pdfView.setVisibility(View.VISIBLE);
        protectedView.setVisibility(View.GONE);
        String message = "PDF loaded with " + pageCount + " pages";
        Log.d("ActivityBase64PDF", message);
    }

    /**
     * Load and error callbacks hop to the UI thread before touching views, whatever thread PDFView
     * calls them from.
     */
    private void postPdfLoaded(int pageCount) {
        runOnUiThread(() -> onPdfLoaded(pageCount));
    }

    /**
     * Password detection depends on the message text, in any letter case. For example, "Password
     * required" opens the prompt, while a null message is treated as a generic load error.
     */
    private void handlePdfError(Throwable error) {
        if (error.getMessage() != null &&
                error.getMessage().toLowerCase().contains("password")) {
            showPasswordPrompt();
        } else {
            Log.e("ActivityBase64PDF", "PDF loading error: " + error.getMessage());
            showLoadError();
        }
    }

    private void postPdfError(Throwable error) {
        runOnUiThread(() -> handlePdfError(error));
    }


    /**
     * Registered in a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires; results go to saveToDocument.
     */
    androidx.activity.result.ActivityResultLauncher<Intent> saveLauncher =
            registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                    this::saveToDocument);

    /**
     * Writes pdfBytes to the document the user picked. A cancelled picker or a missing URI does
     * nothing, and a null stream from the resolver is skipped without a message.
     */
    private void saveToDocument(androidx.activity.result.ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null && result.getData().getData() != null) {
            Uri uri = result.getData().getData();

            try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {
                if (outputStream != null) {
                    outputStream.write(pdfBytes);
                    outputStream.flush();
                }
            } catch (IOException e) {
                AppConstants.showConfirmationActivity(ActivityBase64PDF.this, getString(R.string.common_alert_error_title), getString(R.string.something_went_wrong), DialogInterface::dismiss);
            }
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void showErrorDialog() {
        AppConstants.showConfirmationActivity(this, getString(R.string.info), getString(R.string.something_went_wrong), DialogInterface::dismiss);
    }

    /**
     * Builds a fresh configuration on each call: it opens on page 0, scrolls vertically, fits each
     * page and renders annotations. An empty or null password is not passed on. Exceptions thrown
     * during setup get the same password-or-generic split as handlePdfError.
     */
    private void loadPdf(byte[] data, String password) {
        try {
            PDFView.Configurator config = pdfView.fromBytes(data)
                    .fitEachPage(true)
                    .enableDoubletap(false)
                    .enableAnnotationRendering(true)
                    .enableAntialiasing(true)
                    .useBestQuality(false)
                    .autoSpacing(true)
                    .pageFling(true)
                    .pageSnap(false)
                    .defaultPage(0)
                    .swipeHorizontal(false)
                    .enableSwipe(true);

            if (password != null && !password.isEmpty()) {
                config.password(password);
            }

            config.onLoad(this::postPdfLoaded);
            config.onError(this::postPdfError);
            config.load();

        } catch (Exception e) {
            Log.e("ActivityBase64PDF", "Exception in loadPdf", e);
            if (e.getMessage() != null && e.getMessage().toLowerCase().contains("password")) {
                showPasswordPrompt();
            } else {
                showLoadError();
            }
        }
    }

    /**
     * Shares through a content URI whose FileProvider authority is the package name, and
     * FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read it without access to the files
     * directory.
     */
    private void sharePdf() {
        File file = pdfBytes == null ? null : ActivityBase64PDF.writeBytesToFile(this, fileName + ".pdf", pdfBytes);
        if (file == null) {
            showErrorDialog();
            return;
        }
        Context context = getApplicationContext();
        Uri fileUri = FileProvider.getUriForFile(
                this, context.getPackageName(),
                file
        );

        Intent intent = androidx.core.app.ShareCompat.IntentBuilder.from(this)
                .setStream(fileUri)
                .setType("application/pdf")
                .getIntent()
                .setAction(Intent.ACTION_SEND)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    private void showLoadError() {
        // Callable from the download thread because the dialog is posted to the UI thread.
        runOnUiThread(this::showErrorDialog);
    }

    /**
     * Replaces the standard title with a custom toolbar layout. The title comes from the intent,
     * falling back to menu_account_letter, and the back button behaves like system back.
     */
    private void setActionBar() {
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);

        View actionBar = getLayoutInflater().inflate(R.layout.toolbar_pdf_back_title, null);
        getSupportActionBar().setCustomView(actionBar);

        actionBar.findViewById(R.id.title).setVisibility(View.VISIBLE);

        actionBarTitle = actionBarTitle == null ? getString(R.string.menu_account_letter) :
                actionBarTitle;

        ((TextView) actionBar.findViewById(R.id.title)).setText(actionBarTitle);
        Button btnBack = actionBar.findViewById(R.id.backButton);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this::onBackClicked);
    }

    /**
     * Opens the system create-document picker and suggests fileName plus ".pdf"; the chosen URI
     * comes back through saveLauncher. An error dialog shows instead if no bytes have loaded yet.
     */
    public void launchSaveDialog() {
        if (pdfBytes == null) {
            showErrorDialog();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, fileName + ".pdf");

        saveLauncher.launch(intent);
    }

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base64_pdf);

        pdfView = findViewById(R.id.pdfView);
        pdfView.setBackgroundColor(Color.WHITE);
        protectedView = findViewById(R.id.pdf_protected_view);
        passwordField = findViewById(R.id.et_pdf_password);

        // The "stringCached" extra holds either a URL or a cache file name; see the branch below.
        Intent intent = getIntent();
        if (intent != null) {
            pdfUrl = intent.getStringExtra("stringCached");
            fileName = intent.getStringExtra("fileName");
            actionBarTitle = intent.getStringExtra("actionBarTitle");
        }

        setActionBar();

        // Only values starting with "http" (which includes "https") are downloaded. Anything else,
        // including null, names the cache file that holds the answer's base64 text, decoded here.
        if (pdfUrl != null && pdfUrl.startsWith("http")) {
            startDownload();
        } else {
            try {
                // Reads the cached base64 text and decodes it with the DEFAULT flags; a missing
                // file or bad base64 lands in the catch and shows the load error.
                pdfBytes = android.util.Base64.decode(AppUtils.loadCachedBytes(this, pdfUrl), android.util.Base64.DEFAULT);
                loadPdf(pdfBytes, null);
            } catch (Exception e) {
                showLoadError();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pdf_download_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menu actions work on pdfBytes, so each one reports an error until the bytes have
        // been loaded.
        if (item.getItemId() == R.id.btn_pdf_download) {
            launchSaveDialog();
            return true;
        }

        if (item.getItemId() == R.id.btn_pdf_share) {
            sharePdf();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
