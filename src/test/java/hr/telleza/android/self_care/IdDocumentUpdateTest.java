package hr.telleza.android.self_care;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.ShadowNativeWrapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/**
 * ID document update: from personal data, the identity card's update opens the document scan,
 * whose reader fetches its database and then has its licence refused (no licence ships; the
 * reader's native core is the test stand-in that refuses every licence).
 */
@RunWith(RobolectricTestRunner.class)
// The whole SDK package (not only its core, as the SDK's own tests have it) gives this test its
// own sandbox: the reader keeps the files directory it first started with for the process's life.
@Config(instrumentedPackages = "com.ralnevio", shadows = ShadowNativeWrapper.class)
public class IdDocumentUpdateTest {

    @Rule public final BankRule server = new BankRule();
    /** The reader vendor's database server, on this machine (the setting rdr_db_base_url). */
    private HttpServer readerDb;

    @Before
    public void startReaderDb() throws Exception {
        byte[] db = "database bytes".getBytes(StandardCharsets.UTF_8);
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(db)) hash.append(String.format("%02x", b));
        readerDb = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        readerDb.createContext("/mobile_sdk_db/ROU_AUTH/db.json", exchange -> send(exchange,
                ("{\"url\":\"http://localhost:8089/files/db.dat\",\"hash\":\"" + hash + "\"}").getBytes(StandardCharsets.UTF_8)));
        readerDb.createContext("/files/db.dat", exchange -> send(exchange, db));
        readerDb.start();
    }

    @After
    public void stopReaderDb() {
        readerDb.stop(0);
    }

    @Test
    public void theScanScreenStopsAtTheRefusedReaderLicence() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        View overview = HomeScreens.fromSideMenu(home, PersonalDataOverviewFragment.class).requireView();
        ((SwitchCompat) overview.findViewById(R.id.agreement)).setChecked(true);
        overview.findViewById(R.id.identity_card).performClick();
        AppStart.settle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(1200);
        assertTrue(server.calls().toString(), server.calls().contains("getCorrelationidUpdateData"));
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof IdScanFragment);

        String refused = home.getString(R.string.something_went_wrong);
        for (int i = 0; i < 100 && !HomeScreens.dialogTexts().contains(refused); i++) AppStart.settle(100);
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(refused));
        // The database step passed (its file is stored), so the refusal is the licence's.
        assertTrue(new java.io.File(home.getFilesDir(), "DocReaderData/update/db.dat").isFile());
        assertFalse(DocumentReader.getInstance().isReady());
        assertFalse(server.calls().toString(), server.calls().contains("eloUpload"));

        // OK leaves the scan for a fresh personal data overview.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(800);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof PersonalDataOverviewFragment);
    }

    private static void send(HttpExchange exchange, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
