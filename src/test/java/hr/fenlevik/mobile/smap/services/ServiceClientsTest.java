package hr.fenlevik.mobile.smap.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Calendar;

import bankserver.BankServer;
import hr.fenlevik.mobile.smap.sdk.data.json.streaming.JSONStreamWriter;
import hr.fenlevik.mobile.smap.sdk.data.json.streaming.JsonStreamReader;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.groupama.client.android.executors.StaticPdfExecutor;
import hr.fenlevik.mobile.smap.services.groupama.client.android.executors.StaticPdfTask;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Transaction;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.GetGenericTransactionsExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.SetPaymentExecutor;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.SyncData;
import hr.fenlevik.mobile.smap.services.lbs.client.android.executors.EoiLoader;
import hr.fenlevik.mobile.smap.services.marketing.client.android.data.BannerInfo;
import hr.fenlevik.mobile.smap.services.marketing.client.android.executors.BannerLoader;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.AccountInfo;
import hr.fenlevik.mobile.smap.services.mcash.client.android.executors.CreateTacLoader;
import hr.fenlevik.mobile.smap.services.msgs.client.android.data.Message2;
import hr.fenlevik.mobile.smap.services.msgs.client.android.data.MessageList;
import hr.fenlevik.mobile.smap.services.msgs.client.android.data.MessageQuery;
import hr.fenlevik.mobile.smap.services.msgs.client.android.executors.GetMessagesTask;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.BasicResponse;
import hr.fenlevik.mobile.smap.services.visa.client.android.executors.ActivateClickToPayLoader;
import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.token.remoting.TokenRemoteService;

/**
 * The server client layer: for each service interface one call goes from its loader through the
 * app's own client (JimbaApplication as ClientProvider) to the bank stand-in, which receives the rpc
 * name and the arguments, and the answer comes back read into the data class. Then the error path:
 * a refusal comes back as the client's ClientException with the bank's code and message, and through
 * an executor dialog to its host's error handler.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceClientsTest {

    private static final String IBAN = "RO49AAAA1B31007593840000";

    @Rule public final BankRule server = BankRule.withoutFirebase();

    @After
    public void tearDown() {
        System.clearProperty("jimba.server.keyModulus");
    }

    private static Object valueOf(ClientResult result) {
        assertNull(String.valueOf(result.getError()), result.getError());
        return result.getValue();
    }

    @Test
    public void serviceApiSendsTheIbanAndReadsTheTransactions() {
        ClientResult result = new GetGenericTransactionsExecutor(AppStart.app(), IBAN, new ArrayList(), "1M").loadInBackground();

        JsonObject request = server.request("getGenericTransactions");
        assertEquals(IBAN, request.getAsJsonArray("params").get(0).getAsString());
        assertEquals("", request.getAsJsonObject("headers").get("installationInfo").getAsString());
        ArrayList transactions = (ArrayList) valueOf(result);
        assertEquals("Electricity bill", ((Transaction) transactions.get(0)).getDescription());
    }

    @Test
    public void visaServiceSendsTheCardAndReadsTheAnswer() {
        ClientResult result = new ActivateClickToPayLoader(AppStart.app(), "ana@example.com", "4111111111111111", "+40700000000").loadInBackground();

        assertEquals("4111111111111111", server.request("activateClickToPay").getAsJsonArray("params").get(1).getAsString());
        BasicResponse response = (BasicResponse) valueOf(result);
        assertEquals("0", response.getCode());
        assertEquals("OK", response.getMsg());
    }

    @Test
    public void locationServiceSendsTheSnapshotAndReadsTheLocations() {
        server.setAnswer("getEOIs", "{\"snapshotId\":43,\"fullSet\":true,"
                + "\"eois\":[{\"id\":7,\"type\":1,\"count\":1,\"pin\":2,\"dhtml\":0,\"html\":0,\"owner\":1}]}");
        ArrayList filters = new ArrayList();
        filters.add(1L);
        ClientResult result = new EoiLoader(AppStart.app(), 42L, filters).loadInBackground();

        assertEquals(42L, server.request("getEOIs").getAsJsonArray("params").get(0).getAsLong());
        SyncData data = (SyncData) valueOf(result);
        assertEquals(Long.valueOf(43), data.getSnapshotId());
        assertEquals(Long.valueOf(7), data.getEois().get(0).getId());
    }

    @Test
    public void groupamaClientSendsTheFileNameAndReadsTheDocument() {
        ClientResult result = new StaticPdfTask(AppStart.app(), "IPID.pdf").loadInBackground();

        assertEquals("IPID.pdf", server.request("getStaticPdf").getAsJsonArray("params").get(0).getAsString());
        assertEquals("JVBERi0xLjQKJSBKaW1iYQo=", ((ContentResponse) valueOf(result)).getContent());
    }

    @Test
    public void aLongDocumentIsKeptInTheCacheAndReadAsItsKey() throws Exception {
        String pdf = new String(new char[3000]).replace('\0', 'A');
        server.setAnswer("getStaticPdf", "{\"content\":\"" + pdf + "\"}");
        ClientResult result = new StaticPdfTask(AppStart.app(), "IPID.pdf").loadInBackground();

        String content = ((ContentResponse) valueOf(result)).getContent();
        assertTrue(JsonStreamReader.isCacheKey(content));
        assertEquals(pdf, new String(Files.readAllBytes(JsonStreamReader.cacheKeyToFile(content).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theStreamingReaderDecodesAUnicodeEscape() throws Exception {
        JsonStreamReader reader = new JsonStreamReader(new ByteArrayInputStream("\"Bun\\u0103 ziua\"}".getBytes(StandardCharsets.UTF_8)));

        assertEquals("Bun\u0103 ziua", reader.readStringValue());
    }

    @Test
    public void theStreamingWriterEscapesANewlineAndATabInAString() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new JSONStreamWriter(out).writeString("Line one\nLine\ttwo");

        assertEquals("\"Line one\\u000aLine\\u0009two\"", out.toString("UTF-8"));
    }

    @Test
    public void messagesApiSendsTheQueryAndReadsTheInbox() {
        ClientResult result = new GetMessagesTask(AppStart.app(), new MessageQuery(new ArrayList(), null, 0L, 20L)).loadInBackground();

        assertEquals(20, server.request("getMessages").getAsJsonArray("params").get(0).getAsJsonObject().get("limit").getAsInt());
        MessageList list = (MessageList) valueOf(result);
        assertEquals("Welcome", ((Message2) list.getMsgs().get(0)).getTitle());
        assertEquals(Long.valueOf(1), list.getUnreadCount());
    }

    @Test
    public void bannerClientSendsItsHeadersAndReadsTheBanner() {
        ClientResult result = new BannerLoader(AppStart.app()).loadInBackground();

        JsonObject request = server.request("getBanner");
        assertEquals("", request.getAsJsonObject("headers").get("installationInfo").getAsString());
        BannerInfo banner = (BannerInfo) valueOf(result);
        assertTrue(String.valueOf(banner.getBannerContent().get(0)).contains("Welcome to Jimba mobile banking"));
    }

    @Test
    public void mcashClientSendsTheAccountAndReadsTheTac() {
        ClientResult result = new CreateTacLoader(AppStart.app(), "1001", 20000L, "0").loadInBackground();

        JsonObject params = server.request("createTAC").getAsJsonObject("params");
        assertEquals("1001", params.get("accountId").getAsString());
        assertEquals(20000L, params.get("amount").getAsLong());
        AccountInfo tac = (AccountInfo) valueOf(result);
        assertTrue(tac.getNumber(), tac.getNumber().matches("\\d{6}"));
        assertEquals(Long.valueOf(20000), tac.getAmount());
    }

    @Test
    public void jsonRemotingClientSetsUpASession() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();
        System.setProperty("jimba.server.keyModulus", key.getModulus().toString(16));
        assertEquals(BigInteger.valueOf(0x10001), key.getPublicExponent());

        TokenRemoteService service = (TokenRemoteService) AppStart.app().getStorage(TokenRemoteService.class, "setup");
        service.putParam("downloadID", "download-0");
        String sessionId = service.computeMac(new byte[16]);

        JsonObject request = server.request("setup");
        assertEquals("download-0", request.getAsJsonObject("headers").get("downloadID").getAsString());
        assertEquals("setup", request.getAsJsonObject("params").get("userKey").getAsString());
        assertEquals(256, request.getAsJsonObject("params").getAsJsonArray("initData").size());
        assertTrue(sessionId, sessionId.matches("[0-9a-f-]{36}"));
    }

    @Test
    public void aRefusedPaymentComesBackWithTheBanksCodeAndMessage() {
        ValidatedPayment payment = new ValidatedPayment(null, IBAN, "RO66BACX0000001234567890", new Amount("RON", 99999999L),
                new Amount("RON", 99999999L), Calendar.getInstance(), null, null, null);
        ClientResult result = new SetPaymentExecutor(AppStart.app(), payment).loadInBackground();

        Storage.ClientException error = result.getError();
        assertNotNull(error);
        assertEquals(Integer.valueOf(BankServer.REFUSED), error.getErrorCode());
        assertEquals("Insufficient funds", error.getMessage());
    }

    @Test
    public void aGeneratedClientReadsTheErrorAnswer() {
        server.setError("createTAC", BankServer.REFUSED, "Daily cash limit reached");
        ClientResult result = new CreateTacLoader(AppStart.app(), "1001", 20000L, "0").loadInBackground();

        assertEquals(Integer.valueOf(BankServer.REFUSED), result.getError().getErrorCode());
        assertEquals("Daily cash limit reached", result.getError().getMessage());
    }

    /**
     * Hosts an executor dialog as the app's screens do (their child fragment manager).
     */
    public static class PdfHost extends Fragment implements StaticPdfExecutor.ResultHandler, StaticPdfExecutor.ErrorHandler {
        ContentResponse response;
        Storage.ClientException error;

        @Override
        public void handleResult(ContentResponse response) {
            this.response = response;
        }

        @Override
        public boolean handleStaticPdfError(Storage.ClientException e) {
            error = e;
            return true;
        }
    }

    @Test
    public void anErrorReachesTheHostThroughTheExecutorDialog() throws Exception {
        server.setError("getStaticPdf", BankServer.REFUSED, "Document unavailable");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PdfHost host = new PdfHost();
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();

        new StaticPdfExecutor().setFileName("IPID.pdf").execute(host.getChildFragmentManager());
        AppStart.settle(1500);

        assertNull(host.response);
        assertEquals(Integer.valueOf(BankServer.REFUSED), host.error.getErrorCode());
        assertEquals("Document unavailable", host.error.getMessage());
    }

    /**
     * An activity that takes the errors no screen handles, as ActivityHome and ActivityLogin do.
     */
    public static class ErrorListeningActivity extends FragmentActivity implements LoaderDialogFragment.ClientErrorListener {
        Storage.ClientException error;

        @Override
        public void onClientError(Storage.ClientException error) {
            this.error = error;
        }
    }

    @Test
    public void anErrorNoHandlerTakesGoesToTheActivity() throws Exception {
        server.setError("getStaticPdf", BankServer.REFUSED, "Document unavailable");
        ErrorListeningActivity activity = Robolectric.buildActivity(ErrorListeningActivity.class).setup().get();
        Fragment host = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();

        new StaticPdfExecutor().setFileName("IPID.pdf").execute(host.getChildFragmentManager());
        AppStart.settle(1500);

        assertEquals(Integer.valueOf(BankServer.REFUSED), activity.error.getErrorCode());
    }
}
