package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.ralnevio.documentreader.api.completions.AbstractBoolCompletion;
import com.ralnevio.documentreader.api.completions.BoolCompletionListener;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.DocumentParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The self-care job: the reader fetches its database from the stand-in server on this machine,
 * then checks the licence, which the stand-in core refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ralnevio.core", shadows = ShadowNativeWrapper.class)
public class ReaderInitJobTest {
    private static final byte[] DB = "database bytes".getBytes(StandardCharsets.UTF_8);
    private HttpServer server;
    private String hash;

    @Before
    public void startServer() throws Exception {
        hash = hex(MessageDigest.getInstance("SHA-256").digest(DB));
        server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        server.createContext("/mobile_sdk_db/ROU_AUTH/db.json", exchange -> {
            String json = "{\"url\":\"http://localhost:8089/files/db.dat\",\"hash\":\"" + hash + "\"}";
            send(exchange, json.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/mobile_sdk_db/BAD/db.json", exchange -> {
            String json = "{\"url\":\"http://localhost:8089/files/db.dat\",\"hash\":\"00\"}";
            send(exchange, json.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/db.dat", exchange -> send(exchange, DB));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void databaseIsFetchedThenLicenceIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object[]> db = new AtomicReference<>();
        DocumentReader.getInstance().startScanning(activity, "ROU_AUTH", new AbstractBoolCompletion() {
            @Override
            public void onResult(boolean success, DocumentReaderException error) {
                db.set(new Object[]{success, error});
            }
        });
        await(db);
        assertEquals(Boolean.TRUE, db.get()[0]);
        File stored = new File(activity.getFilesDir(), "DocReaderData/update/db.dat");
        assertEquals(DB.length, stored.length());

        AtomicReference<Object[]> init = new AtomicReference<>();
        DocumentReader.getInstance().initializeReader(activity, new DocumentParams("licence".getBytes(StandardCharsets.UTF_8)), new BoolCompletionListener() {
            @Override
            public void onResult(boolean success, DocumentReaderException error) {
                init.set(new Object[]{success, error});
            }
        });
        await(init);
        assertEquals(Boolean.FALSE, init.get()[0]);
        DocumentReaderException error = (DocumentReaderException) init.get()[1];
        assertNotNull(error);
        assertEquals(13, error.errorCode);
        assertEquals(LicenseInitTask.COMMAND_INIT, ShadowNativeWrapper.lastCommand);
        assertFalse(DocumentReader.getInstance().isReady());
    }

    @Test
    public void databaseWithWrongChecksumIsRejected() {
        Context context = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object[]> db = new AtomicReference<>();
        DocumentReader.getInstance().startScanning(context, "BAD", new AbstractBoolCompletion() {
            @Override
            public void onResult(boolean success, DocumentReaderException error) {
                db.set(new Object[]{success, error});
            }
        });
        await(db);
        assertEquals(Boolean.FALSE, db.get()[0]);
        assertEquals(9, ((DocumentReaderException) db.get()[1]).errorCode);
    }

    @Test
    public void emptyDatabaseDescriptionIsRefused() {
        server.createContext("/mobile_sdk_db/EMPTY/db.json", exchange -> send(exchange, new byte[0]));
        Context context = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object[]> db = new AtomicReference<>();
        DocumentReader.getInstance().startScanning(context, "EMPTY", new AbstractBoolCompletion() {
            @Override
            public void onResult(boolean success, DocumentReaderException error) {
                db.set(new Object[]{success, error});
            }
        });
        await(db);
        assertEquals(Boolean.FALSE, db.get()[0]);
        assertEquals(7, ((DocumentReaderException) db.get()[1]).errorCode);
    }

    @Test
    public void scanStartWithoutContextIsRefusedAtOnce() {
        AtomicReference<Object[]> db = new AtomicReference<>();
        DocumentReader.getInstance().startScanning(null, "ROU_AUTH", new AbstractBoolCompletion() {
            @Override
            public void onResult(boolean success, DocumentReaderException error) {
                db.set(new Object[]{success, error});
            }
        });
        assertNotNull(db.get());
        assertEquals(400, ((DocumentReaderException) db.get()[1]).errorCode);
    }

    private static void await(AtomicReference<?> ref) {
        long end = System.currentTimeMillis() + 15000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue("no answer in time", ref.get() != null);
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
