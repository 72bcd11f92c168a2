package hr.telleza.android;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;

import java.util.List;

import bankserver.BankServer;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.utils.RecurringSession;

/**
 * The app tests' setup: before each test a new process's session, the bank server stand-in
 * (AppStart.startServer) and Firebase's default app (AppStart.initFirebase), after it the server stops. Its methods are the
 * server's, so a test reads {@code @Rule public final BankRule server = new BankRule();} then
 * {@code server.calls()}.
 */
public final class BankRule extends ExternalResource {

    private final boolean firebase;
    private BankServer server;
    private JsonArray userProperties;

    public BankRule() {
        this(true);
    }

    private BankRule(boolean firebase) {
        this.firebase = firebase;
    }

    /** The stand-in alone, Firebase left as the test finds it. */
    public static BankRule withoutFirebase() {
        return new BankRule(false);
    }

    @Override
    protected void before() throws Throwable {
        // Each test is a new process: a new session, and the home screen's once-per-process loaders
        // (option menus, cards) and e-mail prompt not yet run, no tax flow open.
        RecurringSession.getInstance().clear();
        AppConstants.homeDialogShown = false;
        AppConstants.waitingDialogShown = false;
        AppConstants.emailUpdatePromptPending = true;
        hr.telleza.android.payment.tax.TaxPaymentFragment2.refreshOnResume = false;
        server = AppStart.startServer();
        if (firebase) AppStart.initFirebase(AppStart.app());
    }

    @Override
    protected void after() {
        server.stop();
    }

    public BankServer server() {
        return server;
    }

    public List<String> calls() {
        return server.calls();
    }

    public JsonObject request(String method) {
        return server.request(method);
    }

    public JsonObject data() {
        return server.data();
    }

    /** The bank's login answer gives the user's property (userProperties) this value. */
    public void setUserProperty(String key, String value) {
        if (userProperties == null) userProperties = data().getAsJsonObject("user").getAsJsonArray("userProperties");
        userProperties.asList().removeIf(property -> key.equals(property.getAsJsonObject().get("key").getAsString()));
        JsonObject property = new JsonObject();
        property.addProperty("_type", "KeyValuePair");
        property.addProperty("key", key);
        property.addProperty("value", value);
        userProperties.add(property);
        JsonObject login = new JsonObject();
        login.add("userProperties", userProperties);
        setAnswer("login", login.toString());
    }

    /** The bank's login answer lists these accounts, with the seed's account types and details. */
    public void setLoginAccounts(JsonArray accounts) {
        JsonObject bank = data();
        JsonObject summary = new JsonObject();
        summary.add("accountTypes", bank.get("accountTypes"));
        summary.add("accountDetails", bank.get("accountDetails"));
        summary.add("accounts", accounts);
        summary.add("nonKidsAccounts", new JsonArray());
        summary.add("kidsAccounts", new JsonArray());
        summary.add("lastTransactions", new JsonArray());
        setAnswer("login", "{\"accounts\": " + summary + "}");
    }

    /** The bank's login answer gives the seed's account at this index a type that its type list does not hold. */
    public void setUnlistedAccountType(int index) {
        JsonArray accounts = data().getAsJsonArray("accounts");
        accounts.get(index).getAsJsonObject().addProperty("accountTypeId", 99);
        setLoginAccounts(accounts);
    }

    public void setAnswer(String method, String json) {
        server.setAnswer(method, json);
    }

    public void setError(String method, int code, String message) {
        server.setError(method, code, message);
    }

    public void expireSession() {
        server.expireSession();
    }
}
