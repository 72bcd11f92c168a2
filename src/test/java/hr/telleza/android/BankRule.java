package hr.telleza.android;

import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;

import java.util.List;

import bankserver.BankServer;

/**
 * The app tests' setup: before each test the bank server stand-in (AppStart.startServer) and
 * Firebase's default app (AppStart.initFirebase), after it the server stops. Its methods are the
 * server's, so a test reads {@code @Rule public final BankRule server = new BankRule();} then
 * {@code server.calls()}.
 */
public final class BankRule extends ExternalResource {

    private final boolean firebase;
    private BankServer server;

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
