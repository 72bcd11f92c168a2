package bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the bank's mobile server, not served by any registry (the real one is not public):
 * JSON-RPC 2.0 over HTTP POST on the loopback address, as the app's clients write it (BannerClient,
 * McashClient, SessionRpcClient, hr.telleza.android.stub.JsonRpcStorage). It answers every rpc name
 * the app's loaders use, from data held in memory and seeded from bank-data.json beside this file
 * ("methods" gives each name its service and a fixed answer; accounts, transactions, beneficiaries,
 * templates, standing orders, messages, push and card notification settings, consents, round-up, RoPay
 * enrolment, connected PSD2 banks, the cash withdrawal code, the external bank's transactions and the
 * people enrolled by phone are live data; the portfolio is computed from the accounts),
 * plus Session/setup and MTS/activateExternalToken. Writes change that data: a payment lowers the
 * balance of its account and shows in its history, an exchange moves money between two accounts at
 * the rate list's rates, a beneficiary, template or standing order is added, changed or deleted, a
 * deposit opens from an account and is withdrawn to one, a closed account leaves the list, a message
 * marked read stays read, an alias, alias name, e-mail, consent or push setting is kept, a phone
 * enrolment answers later lookups until it is deleted, a hidden account stays hidden, a cancelled
 * collect request leaves the pending list.
 * A collect request is dated at its arrival, and a scanned code answers its biller's form.
 * Validation computes the amounts (and rate and fee) of the payment sent, transaction queries apply
 * their filters, and documents come back as PDFs written from the request.
 * setPayment_mac without its MAC (headers mac, maclen, macts) is refused, as the bank refuses an
 * unsigned payment.
 * Errors: unknown method -32601, bad parameters -32602, unreadable request -32700, refused business
 * rule 10001 with a message, and the session-expired code 100102 once after expireSession() (the
 * app then sets up a session again and the next call goes through).
 * <p>
 * Start: from a test with BankServer.start(0), or on its own with main ("--port N", "--data FILE").
 */
public class BankServer {

    public static final int METHOD_NOT_FOUND = -32601;
    public static final int INVALID_PARAMS = -32602;
    public static final int PARSE_ERROR = -32700;
    public static final int REFUSED = 10001;
    public static final int SESSION_EXPIRED = 100102;

    private static final String DATE_FORMAT = "dd-MM-yyyy HH:mm:ss.SSS Z";

    private final HttpServer server;
    private final JsonObject data;
    private final JsonObject methods;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, JsonObject> quotes = new HashMap<>();
    private final List<JsonObject> psd2Payments = new ArrayList<>();
    private boolean sessionExpired;
    private long nextId = 1000;

    private BankServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        this.methods = data.getAsJsonObject("methods");
    }

    /**
     * Starts on 127.0.0.1 (port 0 picks a free one) with the data file given by the system property
     * "bankserver.data", else stubs/bankserver/bank-data.json under the working folder.
     */
    public static BankServer start(int port) throws IOException {
        return start(port, new File(System.getProperty("bankserver.data", "stubs/bankserver/bank-data.json")));
    }

    public static BankServer start(int port, File dataFile) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        BankServer bank = new BankServer(http, seed);
        http.createContext("/", bank::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "bankserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return bank;
    }

    public static void main(String[] args) throws Exception {
        int port = 8089;
        File dataFile = new File(System.getProperty("bankserver.data", "stubs/bankserver/bank-data.json"));
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            if (args[i].equals("--data")) dataFile = new File(args[i + 1]);
        }
        BankServer bank = start(port, dataFile);
        System.out.println("bank server stand-in at " + bank.baseUrl());
        Thread.currentThread().join();
    }

    /**
     * The address to give the app as its server (ServerSettings / -Djimba.server.url).
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/sp/PS/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The rpc names received, in order.
     */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /**
     * The last request received for an rpc name (its headers, params and id as sent), or null.
     */
    public JsonObject request(String method) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (method.equals(requests.get(i).get("method").getAsString())) return requests.get(i).deepCopy();
            }
        }
        return null;
    }

    /**
     * Makes a method answer with a JSON-RPC error (e.g. REFUSED and the bank's message).
     */
    public synchronized void setError(String method, int code, String message) {
        JsonObject entry = methods.has(method) ? methods.getAsJsonObject(method) : new JsonObject();
        entry.add("error", error(JsonNull.INSTANCE, code, message).get("error"));
        methods.add(method, entry);
    }

    /**
     * The next call is answered with 100102 (session expired), as the bank does after its timeout.
     */
    public synchronized void expireSession() {
        sessionExpired = true;
    }

    /**
     * Replaces the fixed answer of a method (a JSON value), e.g. to make the version check ask for an
     * update; for a method the stand-in computes, it is answered instead (the login's fields are
     * merged into the user's).
     */
    public synchronized void setAnswer(String method, String json) {
        JsonObject entry = methods.has(method) ? methods.getAsJsonObject(method) : new JsonObject();
        entry.add("result", parse(json));
        entry.addProperty("set", true);
        methods.add(method, entry);
    }

    /**
     * The live data (accounts, transactions, beneficiaries, messages), for checks.
     */
    public synchronized JsonObject data() {
        return data.deepCopy();
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        JsonElement id = JsonNull.INSTANCE;
        JsonObject response;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "");
                return;
            }
            JsonObject request;
            try {
                request = parse(readAll(exchange.getRequestBody())).getAsJsonObject();
            } catch (RuntimeException e) {
                response = error(JsonNull.INSTANCE, PARSE_ERROR, "Parse error");
                send(exchange, 200, response.toString());
                return;
            }
            if (request.has("id")) id = request.get("id");
            String method = request.has("method") && request.get("method").isJsonPrimitive() ? request.get("method").getAsString() : null;
            if (method == null || !request.has("jsonrpc")) {
                response = error(id, -32600, "Invalid Request");
            } else {
                calls.add(method);
                requests.add(request);
                response = answer(method, request, id);
            }
        } catch (RuntimeException e) {
            response = error(id, 1000, "Server error: " + e);
        }
        send(exchange, 200, response.toString());
    }

    private static JsonElement parse(String text) {
        // The app writes strings unescaped inside its data objects; lenient reading takes them.
        // Its data objects also write dates bare ("date":15-12-2026 09:30:00.000 +0200): quoted here.
        text = text.replaceAll(":(\\d{2}-\\d{2}-\\d{4} \\d{2}:\\d{2}:\\d{2}\\.\\d{3} [+-]\\d{4})", ":\"$1\"");
        JsonReader reader = new JsonReader(new StringReader(text));
        reader.setLenient(true);
        return JsonParser.parseReader(reader);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // Each test starts a server on a free port, which a later one may take again: no kept-alive connection.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject error(JsonElement id, int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject response = new JsonObject();
        response.addProperty("jsonrpc", "2.0");
        response.add("error", error);
        response.add("id", id);
        return response;
    }

    private static JsonObject result(JsonElement id, JsonElement result) {
        JsonObject response = new JsonObject();
        response.addProperty("jsonrpc", "2.0");
        response.add("headers", new JsonObject());
        response.add("result", result == null ? JsonNull.INSTANCE : result);
        response.add("id", id);
        return response;
    }

    // ---- methods --------------------------------------------------------------------------------

    private synchronized JsonObject answer(String method, JsonObject request, JsonElement id) {
        if (sessionExpired && !method.equals("setup")) {
            sessionExpired = false;
            return error(id, SESSION_EXPIRED, "Session expired");
        }
        if (methods.has(method) && methods.getAsJsonObject(method).has("error")) {
            JsonObject error = methods.getAsJsonObject(method).getAsJsonObject("error");
            return error(id, error.get("code").getAsInt(), error.get("message").getAsString());
        }
        JsonElement params = request.has("params") ? request.get("params") : JsonNull.INSTANCE;
        if (methods.has(method) && methods.getAsJsonObject(method).has("set") && !method.equals("login")) {
            return result(id, methods.getAsJsonObject(method).get("result").deepCopy());
        }
        try {
            switch (method) {
                case "setup":
                    return result(id, sessionSetup());
                case "activateExternalToken":
                    return result(id, activateExternalToken(params));
                case "login":
                    return result(id, login());
                case "getAccounts":
                    return result(id, accountsSummary());
                case "getPortfolio":
                    return result(id, portfolio());
                case "getGenericTransactions":
                    return result(id, filtered(transactions(accountOf(params)), filters(params, 1),
                            "dateFrom", "dateTo", "minAmount", "maxAmount"));
                case "getTransactionsPsd2":
                    return result(id, psd2Transactions(filters(params, 2)));
                case "getStandingOrders":
                    return result(id, standingOrders(filters(params, 0)));
                case "setStandingOrder":
                    setStandingOrder(objectParam(params, 0));
                    return result(id, methods.getAsJsonObject(method).get("result").deepCopy());
                case "deleteStandingOrder":
                    standingOrders().remove(indexOf(standingOrders(), "id", param(params, 0)));
                    return result(id, methods.getAsJsonObject(method).get("result").deepCopy());
                case "setPayment":
                case "setPayment_mac":
                    if (method.endsWith("_mac") && !signed(request)) throw new Refused("The payment is not signed");
                    return result(id, pay(objectParam(params, 0)));
                case "validatePayment":
                    return result(id, validate(objectParam(params, 0)));
                case "setExchangePayment":
                    return result(id, exchange(objectParam(params, 0)));
                case "createTAC":
                    return result(id, createTac(params));
                case "getActiveTAC":
                    return result(id, data.has("activeTAC") ? data.get("activeTAC").deepCopy() : noTac());
                case "invalidateTAC":
                    data.remove("activeTAC");
                    return result(id, methods.getAsJsonObject(method).get("result").deepCopy());
                case "getAccountAlias":
                    return result(id, accountAlias(param(params, 0)));
                case "setAccountAlias":
                    return result(id, setAccountAlias(param(params, 0), param(params, 1), param(params, 2)));
                case "setAccountVisibility":
                    property(knownAccount(param(params, 0)).getAsJsonArray("additionalProperties"), "visibility", param(params, 1).getAsString());
                    return result(id, methods.getAsJsonObject(method).get("result").deepCopy());
                case "lookupForProxy":
                    return result(id, lookupForProxy(objectParam(params, 0)));
                case "enrolProxy":
                    enrolProxy(objectParam(params, 0));
                    return result(id, methods.getAsJsonObject(method).get("result").deepCopy());
                case "getConsent":
                    return result(id, consent(param(params, 0).getAsString()));
                case "setConsent":
                    return result(id, setConsent(param(params, 0), param(params, 1)));
                case "deleteEraseProxy":
                    return result(id, deleteEraseProxy(objectParam(params, 0)));
                case "setUserAliasName":
                    return result(id, setUserAliasName(param(params, 0), param(params, 1)));
                case "getUserAliasName":
                    return result(id, userAliasName(param(params, 0)));
                case "roPayEnroll":
                    return result(id, roPayEnroll(param(params, 3)));
                case "roPayEnrollmentStatus":
                    return result(id, data.has("roPayEnrollment") ? data.get("roPayEnrollment").deepCopy() : methods.getAsJsonObject(method).get("result").deepCopy());
                case "roPayDeactivateEnrollment":
                    return result(id, roPayDeactivate(param(params, 1)));
                case "getPushNotifStatus":
                    return result(id, pushStatus(param(params, 0), false));
                case "setPushNotifStatus":
                    return result(id, pushStatus(param(params, 0), true));
                case "submitPaymentStep":
                    return result(id, submitPaymentStep(objectParam(params, 0)));
                case "getPaymentPsd2":
                    return result(id, psd2Payment(param(params, 0)));
                case "deleteConsent":
                    return result(id, deleteConsent(param(params, 1)));
                case "activateRoundUpSubscription":
                case "updateRoundUpSubscription":
                    return result(id, roundUp(objectParam(params, 0), method.startsWith("update")));
                case "getRoundUpSubscription":
                    return result(id, roundUpSubscription(param(params, 0)));
                case "deactivateRoundUpSubscription":
                    roundUpEntry(param(params, 0)).addProperty("subscriptionFlag", "N");
                    return result(id, status("1", "OK"));
                case "getNotificationPrefs":
                    return result(id, cardNotifications(param(params, 1), null));
                case "putNotificationPrefs":
                    return result(id, cardNotifications(param(params, 1), objectParam(params, 2)));
                case "paymentIntentRegistration":
                    return result(id, paymentIntent(objectParam(params, 0)));
                case "setDeposit":
                    openDeposit(objectParam(params, 0));
                    return result(id, methods.getAsJsonObject(method).get("result").deepCopy());
                case "withdrawDeposit":
                    withdrawDeposit(knownAccount(param(params, 0)), knownAccount(param(params, 1)));
                    return result(id, methods.getAsJsonObject(method).get("result").deepCopy());
                case "setDeactivatedAccount":
                    accounts().remove(knownAccount(param(params, 0)));
                    return result(id, methods.getAsJsonObject(method).get("result").deepCopy());
                case "cancelPaymentIntent":
                    return result(id, cancelPaymentIntent(param(params, 0)));
                case "updateEmail":
                    // The address is kept once the e-mailed code is sent with it (the first call asks for the code).
                    if (param(params, 1).isJsonPrimitive() && !param(params, 1).getAsString().isEmpty()) {
                        methods.getAsJsonObject("getUserPersonalData").getAsJsonObject("result").add("email", param(params, 0));
                    }
                    return result(id, methods.getAsJsonObject(method).get("result").deepCopy());
                case "getSpecificPaymentCfgFromBarcode":
                    return result(id, barcodeForm(param(params, 0), param(params, 1)));
                case "dmsDownloadDocument":
                case "generateInterestIncomePdf":
                case "generateStatement":
                case "getAccountLetter":
                case "getTransactionPdf":
                    return result(id, document(method, params));
                case "postOtpAction":
                    return result(id, otpAction(params));
                case "getBeneficiaries":
                    return result(id, beneficiaries(filters(params, 0)));
                case "setBeneficiary":
                    return result(id, addBeneficiary(objectParam(params, 0)));
                case "deleteBeneficiary":
                    data.getAsJsonArray("beneficiaries").remove(indexOf(data.getAsJsonArray("beneficiaries"), "id", param(params, 0)));
                    return result(id, methods.getAsJsonObject(method).get("result").deepCopy());
                case "getTemplates":
                    return result(id, templates(param(params, 0)));
                case "setTemplate":
                    return result(id, setTemplate(objectParam(params, 0)));
                case "deleteTemplate":
                    data.getAsJsonArray("templates").remove(indexOf(data.getAsJsonArray("templates"), "templateId", param(params, 0)));
                    return result(id, methods.getAsJsonObject(method).get("result").deepCopy());
                case "getMessages":
                    return result(id, messages());
                case "markMessageAs":
                    markMessage(param(params, 0), param(params, 1));
                    return result(id, JsonNull.INSTANCE);
                case "deleteMessages":
                    deleteMessages(param(params, 0));
                    return result(id, JsonNull.INSTANCE);
                default:
                    if (!methods.has(method)) {
                        return error(id, METHOD_NOT_FOUND, "Method not found: " + method);
                    }
                    JsonObject entry = methods.getAsJsonObject(method);
                    return result(id, entry.has("result") ? entry.get("result").deepCopy() : JsonNull.INSTANCE);
            }
        } catch (BadParams e) {
            return error(id, INVALID_PARAMS, "Invalid params: " + e.getMessage());
        } catch (Refused e) {
            return error(id, REFUSED, e.getMessage());
        }
    }

    private static class BadParams extends Exception {
        BadParams(String message) {
            super(message);
        }
    }

    private static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private static JsonElement param(JsonElement params, int index) throws BadParams {
        if (params == null || !params.isJsonArray() || params.getAsJsonArray().size() <= index) {
            throw new BadParams("parameter " + index + " missing");
        }
        return params.getAsJsonArray().get(index);
    }

    private static JsonObject objectParam(JsonElement params, int index) throws BadParams {
        JsonElement value = param(params, index);
        if (!value.isJsonObject()) {
            throw new BadParams("parameter " + index + " must be an object");
        }
        return value.getAsJsonObject();
    }

    private static String text(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonPrimitive() ? object.get(key).getAsString() : null;
    }

    private static String now() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    private JsonObject sessionSetup() {
        JsonObject session = new JsonObject();
        session.addProperty("sessionID", UUID.randomUUID().toString());
        JsonArray key = new JsonArray();
        for (int i = 0; i < 16; i++) key.add(Integer.toHexString((i * 37 + 11) & 0xff));
        session.add("sessionKey", key);
        return session;
    }

    /**
     * MTS/activateExternalToken (named params tokenId, otp): the download id under which the
     * activated token's device is known.
     */
    private JsonPrimitive activateExternalToken(JsonElement params) throws BadParams {
        if (params == null || !params.isJsonObject()) {
            throw new BadParams("tokenId and otp are required");
        }
        String tokenId = text(params.getAsJsonObject(), "tokenId");
        String otp = text(params.getAsJsonObject(), "otp");
        if (tokenId == null || tokenId.isEmpty() || otp == null || otp.isEmpty()) {
            throw new BadParams("tokenId and otp are required");
        }
        return new JsonPrimitive("download-" + tokenId);
    }

    private JsonArray accounts() {
        return data.getAsJsonArray("accounts");
    }

    private JsonObject findAccount(String accountNumber) {
        for (JsonElement element : accounts()) {
            JsonObject account = element.getAsJsonObject();
            if (accountNumber != null && (accountNumber.equals(text(account, "accountNumber")) || accountNumber.equals(text(account, "accountId")))) {
                return account;
            }
        }
        return null;
    }

    private JsonObject accountsSummary() {
        JsonObject summary = new JsonObject();
        summary.add("accountTypes", data.has("accountTypes") ? data.get("accountTypes").deepCopy() : new JsonArray());
        summary.add("accountDetails", data.has("accountDetails") ? data.get("accountDetails").deepCopy() : new JsonArray());
        summary.add("accounts", accounts().deepCopy());
        summary.add("nonKidsAccounts", accounts().deepCopy());
        summary.add("kidsAccounts", new JsonArray());
        JsonArray last = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("transactions").entrySet()) {
            JsonArray list = entry.getValue().getAsJsonArray();
            if (list.size() > 0) last.add(list.get(0).deepCopy());
        }
        summary.add("lastTransactions", last);
        return summary;
    }

    /**
     * getPortfolio: the dashboard's overview of every account held (hidden ones too), by its available
     * balance in the rate list's base currency, in four categories in the order the overview reads them:
     * current accounts (type 1), card accounts and overdraft (types 2 and 5, a credit line being the
     * account's overdraft), savings products (type 3) and credit cards (no seeded type); loans (4) and
     * treasury bonds (6) stay out. Amounts in cents, shares in hundredths of a percent.
     */
    private JsonObject portfolio() throws BadParams {
        String base = text(rateList(), "baseCurrencyCode");
        String[] names = {"Current accounts", "Card accounts and overdraft", "Savings products", "Credit cards"};
        int[] categoryOfType = {-1, 0, 1, 2, -1, 1, -1};
        long[] sums = new long[names.length];
        long total = 0;
        for (JsonElement element : accounts()) {
            JsonObject account = element.getAsJsonObject();
            int type = account.get("accountTypeId").getAsInt();
            if (type < 0 || type >= categoryOfType.length || categoryOfType[type] < 0) continue;
            JsonObject balance = balance(account);
            long cents = exchanged(balance.get("amount").getAsLong(), text(balance, "currencyCode"), base);
            sums[categoryOfType[type]] += cents;
            total += cents;
        }
        JsonArray products = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            JsonObject product = new JsonObject();
            product.addProperty("_type", "Discount");
            product.addProperty("description", names[i]);
            product.addProperty("percentageValue", total == 0 ? 0
                    : BigDecimal.valueOf(sums[i] * 10000).divide(BigDecimal.valueOf(total), 0, RoundingMode.HALF_UP).longValue());
            product.addProperty("absoluteValue", sums[i]);
            products.add(product);
        }
        JsonObject portfolio = new JsonObject();
        portfolio.addProperty("code", 0);
        portfolio.addProperty("msg", "OK");
        portfolio.addProperty("visible", 1);
        portfolio.addProperty("totalAmount", total);
        portfolio.addProperty("referenceCurrency", base);
        portfolio.add("products", products);
        return portfolio;
    }

    private JsonObject login() {
        JsonObject user = data.getAsJsonObject("user").deepCopy();
        for (String type : data.getAsJsonObject("consents").keySet()) followConsent(user, type);
        user.add("accounts", accountsSummary());
        // Fields given with setAnswer("login", ...) replace the seed user's (e.g. its campaigns).
        JsonElement set = methods.has("login") ? methods.getAsJsonObject("login").get("result") : null;
        if (set != null && set.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : set.getAsJsonObject().entrySet()) user.add(e.getKey(), e.getValue().deepCopy());
        }
        return user;
    }

    /**
     * The account of a transactions query: the iban (parameter 0), else the "accountId" entry of
     * the filters (parameter 1, key/value pairs), as the account overview sends it.
     */
    private static JsonElement accountOf(JsonElement params) throws BadParams {
        JsonElement iban = param(params, 0);
        String accountId = filters(params, 1).get("accountId");
        return iban.isJsonNull() && accountId != null ? new JsonPrimitive(accountId) : iban;
    }

    /** The key/value pairs of a query's filter list (parameter index), empty when it sends none. */
    private static Map<String, String> filters(JsonElement params, int index) throws BadParams {
        Map<String, String> filters = new HashMap<>();
        if (params.getAsJsonArray().size() <= index || !param(params, index).isJsonArray()) return filters;
        for (JsonElement filter : param(params, index).getAsJsonArray()) {
            if (filter.isJsonObject() && text(filter.getAsJsonObject(), "key") != null) {
                filters.put(text(filter.getAsJsonObject(), "key"), text(filter.getAsJsonObject(), "value"));
            }
        }
        return filters;
    }

    /**
     * The transactions that pass a query's filters, named by the keys given: the date range (a day
     * "yyyy-MM-dd" counts whole, or a time as the app writes dates), the amount range in minor units
     * (debits and credits alike, by their size) and the "description" (case-insensitive part of the text).
     */
    private static JsonArray filtered(JsonArray list, Map<String, String> filters, String fromKey, String toKey,
            String minKey, String maxKey) throws BadParams {
        Date from = dateOf(filters.get(fromKey), false);
        Date to = dateOf(filters.get(toKey), true);
        String min = filters.get(minKey);
        String max = filters.get(maxKey);
        String part = filters.get("description");
        JsonArray kept = new JsonArray();
        for (JsonElement element : list) {
            JsonObject t = element.getAsJsonObject();
            Date date = dateOf(text(t, "date"), false);
            long size = Math.abs(t.getAsJsonObject("amount").get("amount").getAsLong());
            String d = text(t, "description");
            if ((from != null && date.before(from)) || (to != null && date.after(to))) continue;
            if ((min != null && !min.isEmpty() && size < Long.parseLong(min)) || (max != null && !max.isEmpty() && size > Long.parseLong(max))) continue;
            if (part != null && !part.isEmpty() && (d == null || !d.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT)))) continue;
            kept.add(t);
        }
        return kept;
    }

    private static Date dateOf(String text, boolean endOfDay) throws BadParams {
        if (text == null || text.isEmpty()) return null;
        try {
            if (text.length() == 10) {
                Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
                return endOfDay ? new Date(day.getTime() + 24 * 3600 * 1000L - 1) : day;
            }
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            throw new BadParams("unreadable date " + text);
        }
    }

    /** An external bank account's transactions (filter "account_id"), through the PSD2 query's filters. */
    private JsonObject psd2Transactions(Map<String, String> filters) throws BadParams {
        JsonElement list = data.getAsJsonObject("psd2Transactions").get(filters.get("account_id"));
        if (list == null) {
            throw new BadParams("unknown external account " + filters.get("account_id"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "200");
        answer.add("message", JsonNull.INSTANCE);
        answer.add("transactions", filtered(list.getAsJsonArray().deepCopy(), filters, "booking_date_gte", "booking_date_lte", "gte", "lte"));
        return answer;
    }

    /** The standing orders of the seed's getStandingOrders answer, kept as the user changes them. */
    private JsonArray standingOrders() {
        return methods.getAsJsonObject("getStandingOrders").getAsJsonObject("result").getAsJsonArray("standingOrders");
    }

    /**
     * getStandingOrders: the orders that pass the filters sent (case ignored): "typeId" the payment's
     * "paymentType", "standOrderStatus" the status, "soName" the name and "ibanBeneficiary" the
     * account paid into (its IBAN or account id).
     */
    private JsonObject standingOrders(Map<String, String> filters) {
        JsonArray kept = new JsonArray();
        for (JsonElement element : standingOrders()) {
            JsonObject order = element.getAsJsonObject();
            JsonObject payment = objectOrEmpty(order, "payment");
            JsonArray properties = properties(payment);
            String beneficiary = filters.get("ibanBeneficiary");
            String destination = text(payment, "destinationAccountNumber");
            if (asked(filters.get("typeId"), pairValue(properties, "paymentType")) && asked(filters.get("standOrderStatus"), text(order, "status"))
                    && asked(filters.get("soName"), text(order, "name"))
                    && (asked(beneficiary, destination) || (findAccount(beneficiary) != null && findAccount(beneficiary) == findAccount(destination)))) {
                kept.add(order.deepCopy());
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("standingOrders", kept);
        return answer;
    }

    /** A filter left out, or one the value meets (case ignored). */
    private static boolean asked(String filter, String value) {
        return filter == null || filter.equalsIgnoreCase(value);
    }

    /**
     * setStandingOrder: the order sent replaces the kept one of its id; without an id (none or empty)
     * it is a new order, kept under an id the bank gives.
     */
    private void setStandingOrder(JsonObject order) throws BadParams {
        JsonObject stored = order.deepCopy();
        JsonObject payment = objectOrEmpty(stored, "payment");
        if (text(stored, "name") == null || text(payment, "sourceAccountNumber") == null) {
            throw new BadParams("name and payment.sourceAccountNumber are required");
        }
        stored.addProperty("_type", "StandingOrder");
        payment.addProperty("_type", "ValidatedPayment");
        for (JsonElement property : properties(payment)) property.getAsJsonObject().addProperty("_type", "KeyValuePair2");
        String orderId = text(stored, "id");
        if (orderId == null || orderId.isEmpty()) {
            stored.addProperty("id", "SO" + (nextId++));
            standingOrders().add(stored);
        } else {
            standingOrders().set(indexOf(standingOrders(), "id", stored.get("id")), stored);
        }
    }

    private JsonArray transactions(JsonElement accountParam) throws BadParams {
        if (!accountParam.isJsonPrimitive()) {
            throw new BadParams("account must be a string");
        }
        JsonObject account = findAccount(accountParam.getAsString());
        if (account == null) {
            throw new BadParams("unknown account " + accountParam.getAsString());
        }
        JsonElement list = data.getAsJsonObject("transactions").get(text(account, "accountId"));
        return list == null ? new JsonArray() : list.getAsJsonArray().deepCopy();
    }

    /**
     * A payment from one of the user's accounts: the amount leaves its balances and the payment is
     * the newest entry of its history.
     */
    private JsonObject pay(JsonObject payment) throws BadParams, Refused {
        String source = text(payment, "sourceAccountNumber");
        String destination = text(payment, "destinationAccountNumber");
        JsonObject amount = payment.has("sourceAmount") && payment.get("sourceAmount").isJsonObject()
                ? payment.getAsJsonObject("sourceAmount") : null;
        if (source == null || destination == null || amount == null || !amount.has("amount")) {
            throw new BadParams("sourceAccountNumber, destinationAccountNumber and sourceAmount are required");
        }
        long cents;
        try {
            cents = amount.get("amount").getAsLong();
        } catch (RuntimeException e) {
            throw new BadParams("sourceAmount.amount must be a whole number of cents");
        }
        if (cents <= 0) {
            throw new BadParams("sourceAmount.amount must be positive");
        }
        JsonObject account = findAccount(source);
        if (account == null) {
            throw new BadParams("unknown account " + source);
        }
        if (balance(account).get("amount").getAsLong() < cents) {
            throw new Refused("Insufficient funds");
        }
        String paymentId = "P" + (nextId++);
        String currency = book(account, -cents, paymentId, destination,
                text(payment, "description") != null ? text(payment, "description") : "Payment to " + destination);
        JsonObject validated = validated(payment, paymentId, money(currency, cents), money(currency, cents), "0", null);
        validated.add("additionalProperties", payment.has("additionalProperties") ? payment.get("additionalProperties").deepCopy() : new JsonArray());
        return answered(validated, "Payment " + paymentId + " executed");
    }

    /**
     * Moves an amount (minor units, negative for a debit) on every balance of an account and makes
     * it the newest entry of the account's history; gives the account's currency.
     */
    private String book(JsonObject account, long cents, String transactionId, String counterpart, String description) {
        for (JsonElement element : account.getAsJsonArray("balances")) {
            JsonObject value = element.getAsJsonObject().getAsJsonObject("value");
            value.addProperty("amount", value.get("amount").getAsLong() + cents);
        }
        JsonObject available = balance(account);
        String currency = text(available, "currencyCode");
        JsonObject transaction = new JsonObject();
        transaction.addProperty("_type", "Transaction");
        transaction.addProperty("transactionId", transactionId);
        transaction.addProperty("accountId", text(account, "accountId"));
        transaction.addProperty("beneficiaryAccountNumber", counterpart);
        transaction.add("amount", money(currency, cents));
        transaction.add("balance", money(currency, available.get("amount").getAsLong()));
        transaction.addProperty("date", now());
        transaction.addProperty("description", description);
        transaction.addProperty("status", "EXECUTED");
        JsonObject history = data.getAsJsonObject("transactions");
        JsonArray list = history.has(text(account, "accountId")) ? history.getAsJsonArray(text(account, "accountId")) : new JsonArray();
        JsonArray updated = new JsonArray();
        updated.add(transaction);
        updated.addAll(list);
        history.add(text(account, "accountId"), updated);
        return currency;
    }

    /** The validated payment of an answer: the accounts sent, the amounts, the date and the status. */
    private static JsonObject validated(JsonObject payment, String paymentId, JsonObject source, JsonObject destination,
            String status, String description) {
        JsonObject validated = new JsonObject();
        validated.addProperty("_type", "ValidatedPayment");
        validated.addProperty("paymentId", paymentId);
        validated.addProperty("sourceAccountNumber", text(payment, "sourceAccountNumber"));
        validated.addProperty("destinationAccountNumber", text(payment, "destinationAccountNumber"));
        validated.add("sourceAmount", source);
        validated.add("destinationAmount", destination);
        validated.addProperty("date", now());
        validated.addProperty("status", status);
        validated.addProperty("statusDescription", description);
        return validated;
    }

    private static JsonObject answered(JsonObject validated, String message) {
        JsonObject response = new JsonObject();
        response.add("validatedPayment", validated);
        JsonArray messages = new JsonArray();
        messages.add(message);
        response.add("messages", messages);
        return response;
    }

    /**
     * validatePayment: the payment sent, with its amounts worked out: the source amount (in the
     * source account's currency, else in the currency it names, which is then what arrives), else
     * the destination amount, converted through the rate list's buy and sell rates where the two
     * sides' currencies differ. It carries the request's properties, the tariff's fee (a transfer fee
     * when the money leaves the user's accounts, an exchange fee in percent when it changes currency)
     * and SMS-code validity ("otpRequired", seconds), and the rate when it crosses currencies. A
     * payment the user's source account cannot cover comes back with status "-1" and the reason.
     */
    private JsonObject validate(JsonObject payment) throws BadParams {
        // A source outside the user's accounts is a payer asked for money (a P2P request).
        JsonObject account = findAccount(text(payment, "sourceAccountNumber"));
        String destination = text(payment, "destinationAccountNumber");
        JsonObject own = destination == null ? null : findAccount(destination.replace(" ", ""));
        if (destination == null || (account == null && own == null)) {
            throw new BadParams("one of the user's accounts and a destinationAccountNumber are required");
        }
        JsonObject asked = objectOrEmpty(payment, "sourceAmount");
        JsonObject wanted = objectOrEmpty(payment, "destinationAmount");
        String sourceCurrency = account != null ? text(balance(account), "currencyCode") : currencyOr(asked, text(balance(own), "currencyCode"));
        String askedCurrency = currencyOr(asked, sourceCurrency);
        String destinationCurrency = own != null ? text(balance(own), "currencyCode") : currencyOr(wanted, askedCurrency);
        long source;
        long arriving;
        if (cents(asked) > 0 && askedCurrency.equals(sourceCurrency)) {
            source = cents(asked);
            arriving = exchanged(source, sourceCurrency, destinationCurrency);
        } else if (cents(asked) > 0 || cents(wanted) > 0) {
            if (cents(asked) > 0) destinationCurrency = askedCurrency;
            arriving = cents(asked) > 0 ? cents(asked) : cents(wanted);
            source = costOf(arriving, sourceCurrency, destinationCurrency);
        } else {
            throw new BadParams("sourceAmount or destinationAmount must be positive");
        }
        JsonObject tariff = methods.getAsJsonObject("validatePayment");
        boolean crosses = !sourceCurrency.equals(destinationCurrency);
        long fee = (own == null ? tariff.get("transferFee").getAsLong() : 0)
                + (crosses ? tariff.get("exchangeFeePercent").getAsBigDecimal().multiply(BigDecimal.valueOf(source))
                .divide(BigDecimal.valueOf(100), 0, RoundingMode.HALF_UP).longValue() : 0);
        boolean covered = account == null || balance(account).get("amount").getAsLong() >= source + fee;
        String paymentId = "V" + (nextId++);
        JsonObject validated = validated(payment, paymentId, money(sourceCurrency, source), money(destinationCurrency, arriving),
                covered ? "0" : "-1", covered ? "Validated" : "Refused");
        JsonArray properties = new JsonArray();
        for (JsonElement property : properties(payment)) {
            JsonObject kept = property.getAsJsonObject().deepCopy();
            kept.addProperty("_type", "KeyValuePair2");
            properties.add(kept);
        }
        property(properties, "fee", BigDecimal.valueOf(fee, 2).toPlainString());
        property(properties, "otpRequired", text(tariff, "otpRequired"));
        if (crosses) property(properties, "exchangeRate", rateOf(sourceCurrency, destinationCurrency).toPlainString());
        validated.add("additionalProperties", properties);
        if (covered) quotes.put(paymentId, validated.deepCopy());
        return answered(validated, covered ? "OK" : "Insufficient funds");
    }

    /**
     * setExchangePayment: the exchange validated under the payment's id (else the one sent, validated
     * now) between two of the user's accounts: the source amount and the fee leave one, the
     * destination amount arrives in the other, all in their histories.
     */
    private JsonObject exchange(JsonObject payment) throws BadParams, Refused {
        JsonObject quote = quotes.remove(String.valueOf(text(payment, "paymentId")));
        if (quote == null) {
            quote = validate(payment).getAsJsonObject("validatedPayment");
        }
        JsonObject source = findAccount(text(quote, "sourceAccountNumber"));
        JsonObject destination = findAccount(text(quote, "destinationAccountNumber").replace(" ", ""));
        if (destination == null || source == destination) {
            throw new BadParams("an exchange goes between two of the user's accounts");
        }
        long out = quote.getAsJsonObject("sourceAmount").get("amount").getAsLong();
        long in = quote.getAsJsonObject("destinationAmount").get("amount").getAsLong();
        String feeText = pairValue(quote.getAsJsonArray("additionalProperties"), "fee");
        long fee = feeText == null ? 0 : new BigDecimal(feeText).movePointRight(2).longValue();
        if (!"0".equals(text(quote, "status")) || balance(source).get("amount").getAsLong() < out + fee) {
            throw new Refused("Insufficient funds");
        }
        String exchangeId = "X" + (nextId++);
        book(source, -out, exchangeId, text(destination, "accountNumber"), "Exchange to " + text(balance(destination), "currencyCode"));
        if (fee > 0) book(source, -fee, exchangeId, "", "Exchange fee");
        book(destination, in, exchangeId, text(source, "accountNumber"), "Exchange from " + text(balance(source), "currencyCode"));
        JsonObject validated = validated(quote, exchangeId, quote.getAsJsonObject("sourceAmount").deepCopy(), quote.getAsJsonObject("destinationAmount").deepCopy(), "0", "Executed");
        validated.add("additionalProperties", quote.get("additionalProperties").deepCopy());
        return answered(validated, "Exchange " + exchangeId + " executed");
    }

    /** A payment's additionalProperties (KeyValuePair2 list), or an empty list when it sends none. */
    private static JsonArray properties(JsonObject payment) {
        return payment.has("additionalProperties") && payment.get("additionalProperties").isJsonArray()
                ? payment.getAsJsonArray("additionalProperties") : new JsonArray();
    }

    private static JsonObject objectOrEmpty(JsonObject object, String key) {
        return object.has(key) && object.get(key).isJsonObject() ? object.getAsJsonObject(key) : new JsonObject();
    }

    private static long cents(JsonObject amount) throws BadParams {
        try {
            return amount.has("amount") && !amount.get("amount").isJsonNull() ? amount.get("amount").getAsLong() : 0;
        } catch (RuntimeException e) {
            throw new BadParams("amounts are whole numbers of cents");
        }
    }

    private static String currencyOr(JsonObject amount, String otherwise) {
        String currency = text(amount, "currencyCode");
        return currency == null || currency.trim().isEmpty() ? otherwise : currency;
    }

    /** The value of a key in a KeyValuePair2 list, or null. */
    private static String pairValue(JsonArray pairs, String key) {
        for (JsonElement element : pairs) {
            if (key.equals(text(element.getAsJsonObject(), "key"))) return text(element.getAsJsonObject(), "value");
        }
        return null;
    }

    /** Replaces or adds a property of a KeyValuePair2 list. */
    private static void property(JsonArray properties, String key, String value) {
        for (JsonElement element : properties) {
            if (key.equals(text(element.getAsJsonObject(), "key"))) {
                element.getAsJsonObject().addProperty("value", value);
                return;
            }
        }
        JsonObject pair = new JsonObject();
        pair.addProperty("_type", "KeyValuePair2");
        pair.addProperty("key", key);
        pair.addProperty("value", value);
        properties.add(pair);
    }

    /** The bank's rate list (getExchangeLists). */
    private JsonObject rateList() {
        return methods.getAsJsonObject("getExchangeLists").getAsJsonArray("result").get(0).getAsJsonObject();
    }

    /** A rate of the bank's rate list (getExchangeLists): "Buy" when the bank buys the currency, "Sell" when it sells it. */
    private BigDecimal rate(String currency, String name) throws BadParams {
        JsonObject list = rateList();
        if (currency.equals(text(list, "baseCurrencyCode"))) return BigDecimal.ONE;
        for (JsonElement entry : list.getAsJsonArray("exchangeListEntries")) {
            if (!currency.equals(text(entry.getAsJsonObject(), "currencyCode"))) continue;
            for (JsonElement rate : entry.getAsJsonObject().getAsJsonArray("rates")) {
                if (name.equals(text(rate.getAsJsonObject(), "rateName"))) return rate.getAsJsonObject().get("amount").getAsBigDecimal();
            }
        }
        throw new BadParams("the bank does not exchange " + currency);
    }

    /** What an amount in one currency gives in another: the bank buys the one and sells the other. */
    private long exchanged(long cents, String from, String to) throws BadParams {
        return BigDecimal.valueOf(cents).multiply(rate(from, "Buy")).divide(rate(to, "Sell"), 0, RoundingMode.HALF_UP).longValue();
    }

    /** What an amount arriving in one currency costs in another. */
    private long costOf(long cents, String from, String to) throws BadParams {
        return BigDecimal.valueOf(cents).multiply(rate(to, "Sell")).divide(rate(from, "Buy"), 0, RoundingMode.HALF_UP).longValue();
    }

    /** The rate shown for an exchange: base-currency units of the foreign one (or, between two foreign ones, of the source). */
    private BigDecimal rateOf(String from, String to) throws BadParams {
        BigDecimal rate = rate(from, "Buy").equals(BigDecimal.ONE) ? rate(to, "Sell")
                : rate(to, "Sell").equals(BigDecimal.ONE) ? rate(from, "Buy") : rate(from, "Buy").divide(rate(to, "Sell"), 8, RoundingMode.HALF_UP);
        return rate.setScale(4, RoundingMode.HALF_UP);
    }

    /**
     * McashService/createTAC (named params accountId, amount, fee): a withdrawal code for that
     * account and amount, valid for a day, kept as the active code (getActiveTAC) until invalidated.
     */
    private JsonObject createTac(JsonElement params) throws BadParams, Refused {
        JsonObject asked = params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject();
        JsonObject account = findAccount(text(asked, "accountId"));
        long cents = cents(asked);
        if (account == null || cents <= 0) {
            throw new BadParams("a known accountId and a positive amount are required");
        }
        if (balance(account).get("amount").getAsLong() < cents) {
            throw new Refused("Insufficient funds");
        }
        JsonObject tac = new JsonObject();
        tac.addProperty("number", String.format(Locale.US, "%06d", (nextId++ * 7919) % 1000000));
        tac.addProperty("accountId", text(asked, "accountId"));
        tac.addProperty("amount", cents);
        tac.addProperty("expirationTime", new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)));
        tac.addProperty("fee", text(asked, "fee") == null ? 0 : new BigDecimal(text(asked, "fee")).longValue());
        data.add("activeTAC", tac);
        return tac.deepCopy();
    }

    /** getActiveTAC without an active code: an empty number. */
    private static JsonObject noTac() {
        JsonObject none = new JsonObject();
        none.addProperty("number", "");
        return none;
    }

    private static JsonObject status(String code, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("msg", message);
        return status;
    }

    private JsonObject knownAccount(JsonElement accountParam) throws BadParams {
        JsonObject account = accountParam.isJsonPrimitive() ? findAccount(accountParam.getAsString()) : null;
        if (account == null) {
            throw new BadParams("unknown account " + accountParam);
        }
        return account;
    }

    /** The "accountAlias" entry of an account's properties (added when missing). */
    private static JsonObject aliasOf(JsonObject account) {
        for (JsonElement element : account.getAsJsonArray("additionalProperties")) {
            if ("accountAlias".equals(text(element.getAsJsonObject(), "key"))) return element.getAsJsonObject();
        }
        JsonArray pair = new JsonArray();
        property(pair, "accountAlias", "");
        account.getAsJsonArray("additionalProperties").add(pair.get(0));
        return pair.get(0).getAsJsonObject();
    }

    /** getAccountAlias: the account's alias with code "1", or code "2" while it has none. */
    private JsonObject accountAlias(JsonElement accountParam) throws BadParams {
        String alias = text(aliasOf(knownAccount(accountParam)), "value");
        JsonObject answer = new JsonObject();
        answer.add("result", status(alias == null || alias.isEmpty() ? "2" : "1", "OK"));
        answer.addProperty("accountAlias", alias);
        return answer;
    }

    /** setAccountAlias (account, alias, action): "set" gives the account the alias, "cancel" takes it away. */
    private JsonObject setAccountAlias(JsonElement accountParam, JsonElement alias, JsonElement action) throws BadParams {
        JsonObject entry = aliasOf(knownAccount(accountParam));
        if ("set".equals(action.getAsString()) && alias.isJsonPrimitive() && !alias.getAsString().trim().isEmpty()) {
            entry.addProperty("value", alias.getAsString().trim());
        } else if ("cancel".equals(action.getAsString())) {
            entry.addProperty("value", "");
        } else {
            throw new BadParams("action set with an alias, or cancel");
        }
        return status("1", "OK");
    }

    /** The seed's person enrolled with the phone of a request's alias (beneficiaryId), or null. */
    private JsonObject person(JsonObject request) {
        String phone = nationalPhone(text(objectOrEmpty(request, "aliasBeneficiary"), "beneficiaryId"));
        for (JsonElement element : data.getAsJsonArray("people")) {
            if (phone.equals(text(element.getAsJsonObject(), "phone"))) return element.getAsJsonObject();
        }
        return null;
    }

    /** A phone as the app writes it ("+40745123987", "0040...", "0745 123 987") in its national form "0745123987". */
    private static String nationalPhone(String phone) {
        String p = String.valueOf(phone).replaceAll("[\\s-]", "");
        return p.startsWith("+40") ? "0" + p.substring(3) : p.startsWith("0040") ? "0" + p.substring(4) : p;
    }

    /** lookupForProxy (alias, scope): code "1" with the name and IBAN the phone is enrolled with, code "-1" for a phone nobody enrolled. */
    private JsonObject lookupForProxy(JsonObject request) {
        JsonObject person = person(request);
        JsonObject answer = new JsonObject();
        // A request to pay (scope "2") reads the payer's IBAN and BIC from the message, joined by '#'.
        answer.add("resultStatus", person == null ? status("-1", "Not registered")
                : status("1", "2".equals(text(request, "scope")) ? text(person, "iban") + "#" + text(person, "bic") : "OK"));
        if (person == null) return answer;
        answer.addProperty("beneficiaryName", text(person, "beneficiaryName"));
        answer.addProperty("iban", text(person, "iban"));
        answer.addProperty("alias", text(objectOrEmpty(request, "aliasBeneficiary"), "beneficiaryId"));
        return answer;
    }

    /** enrolProxy (alias, iban, name, scope): the phone is enrolled with one of the user's accounts under the name sent. */
    private void enrolProxy(JsonObject request) throws BadParams {
        knownAccount(new JsonPrimitive(String.valueOf(text(request, "iban"))));
        JsonObject person = person(request);
        if (person == null) {
            person = new JsonObject();
            person.addProperty("phone", nationalPhone(text(objectOrEmpty(request, "aliasBeneficiary"), "beneficiaryId")));
            data.getAsJsonArray("people").add(person);
        }
        person.addProperty("beneficiaryName", text(request, "beneficiaryName"));
        person.addProperty("iban", text(request, "iban"));
    }

    /** getConsent (type): the type with the status kept for it ("A" given, "R" refused or read, "N" not asked yet). */
    private JsonObject consent(String type) throws BadParams {
        JsonObject consents = data.getAsJsonObject("consents");
        if (!consents.has(type)) {
            throw new BadParams("unknown consent type " + type);
        }
        JsonObject answer = status("0", "OK");
        answer.addProperty("type", type);
        answer.addProperty("status", text(consents, type));
        return answer;
    }

    /** setConsent (type, status): the status is kept for the type; a login answer given with setAnswer follows it too. */
    private JsonObject setConsent(JsonElement type, JsonElement status) throws BadParams {
        if (!type.isJsonPrimitive() || !status.isJsonPrimitive() || status.getAsString().trim().isEmpty()) {
            throw new BadParams("a consent type and its status are required");
        }
        data.getAsJsonObject("consents").addProperty(type.getAsString(), status.getAsString());
        JsonElement login = methods.getAsJsonObject("login").get("result");
        if (login != null && login.isJsonObject()) followConsent(login.getAsJsonObject(), type.getAsString());
        return consent(type.getAsString());
    }

    /** A login answer's consent of a type as kept: its campaigns of that type (LEGAL, MARKETING), its geolocationConsent (GEOLOC). */
    private void followConsent(JsonObject answer, String type) {
        String status = text(data.getAsJsonObject("consents"), type);
        for (JsonElement campaign : answer.has("campaigns") ? answer.getAsJsonArray("campaigns") : new JsonArray()) {
            if (type.equals(text(campaign.getAsJsonObject(), "campaignType"))) campaign.getAsJsonObject().addProperty("consentStatus", status);
        }
        JsonArray properties = answer.has("userProperties") ? answer.getAsJsonArray("userProperties") : new JsonArray();
        if ("GEOLOC".equals(type) && pairValue(properties, "geolocationConsent") != null) property(properties, "geolocationConsent", status);
    }

    /** deleteEraseProxy (alias, operation "delete" or "erase"): the phone's enrolment ends; a phone nobody enrolled gives code "-1". */
    private JsonObject deleteEraseProxy(JsonObject request) {
        JsonObject person = person(request);
        if (person == null) return status("-1", "Not registered");
        data.getAsJsonArray("people").remove(person);
        return methods.getAsJsonObject("deleteEraseProxy").getAsJsonObject("result").deepCopy();
    }

    /** setUserAliasName (user id, alias name): code "1" and the name accepted, kept for the user; a blank name is refused with code "0". */
    private JsonObject setUserAliasName(JsonElement userId, JsonElement name) {
        String alias = name.isJsonPrimitive() ? name.getAsString().trim() : "";
        if (!data.has("userAliasNames")) data.add("userAliasNames", new JsonObject());
        if (!alias.isEmpty()) data.getAsJsonObject("userAliasNames").addProperty(String.valueOf(userId.isJsonPrimitive() ? userId.getAsString() : null), alias);
        return aliasName(alias.isEmpty() ? status("0", "The alias name is required") : status("1", "OK"), alias);
    }

    /** getUserAliasName (user id): code "1" and the name kept for the user, or code "0" and no name while none is. */
    private JsonObject userAliasName(JsonElement userId) {
        JsonObject names = data.has("userAliasNames") ? data.getAsJsonObject("userAliasNames") : new JsonObject();
        String alias = text(names, String.valueOf(userId.isJsonPrimitive() ? userId.getAsString() : null));
        return aliasName(alias == null ? status("0", "No alias name") : status("1", "OK"), alias == null ? "" : alias);
    }

    private static JsonObject aliasName(JsonObject result, String accepted) {
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        answer.addProperty("aliasNameAccepted", accepted);
        return answer;
    }

    /**
     * roPayEnroll (session, policies, challenges, account id): RoPay business payments on that
     * account, kept (under the same enrolment when moved) and answered by roPayEnrollmentStatus.
     */
    private JsonObject roPayEnroll(JsonElement accountId) throws BadParams {
        JsonObject account = knownAccount(accountId);
        JsonObject enrollment = data.has("roPayEnrollment") ? data.getAsJsonObject("roPayEnrollment")
                : methods.getAsJsonObject("roPayEnroll").getAsJsonObject("result").deepCopy();
        if (!data.has("roPayEnrollment")) {
            enrollment.addProperty("enrollmentId", "E" + nextId);
            enrollment.addProperty("enrollmentReference", "REF" + (nextId++));
        }
        JsonObject enrolled = new JsonObject();
        enrolled.addProperty("_type", "EnrolledAccount");
        enrolled.addProperty("iban", text(account, "accountNumber"));
        enrolled.addProperty("accountId", text(account, "accountId"));
        JsonArray accounts = new JsonArray();
        accounts.add(enrolled);
        enrollment.add("accounts", accounts);
        data.add("roPayEnrollment", enrollment);
        return enrollment.deepCopy();
    }

    /** roPayDeactivateEnrollment (session, enrolment id, reference): the kept enrolment ends; any other is "REJECTED". */
    private JsonObject roPayDeactivate(JsonElement enrollmentId) {
        JsonObject answer = methods.getAsJsonObject("roPayDeactivateEnrollment").getAsJsonObject("result").deepCopy();
        JsonObject kept = data.has("roPayEnrollment") ? data.getAsJsonObject("roPayEnrollment") : new JsonObject();
        if (enrollmentId.isJsonNull() || !enrollmentId.getAsString().equals(text(kept, "enrollmentId"))) {
            answer.addProperty("status", "REJECTED");
            answer.addProperty("message", "No such RoPay enrolment");
            return answer;
        }
        data.remove("roPayEnrollment");
        answer.addProperty("enrollmentId", text(kept, "enrollmentId"));
        answer.addProperty("enrollmentReference", text(kept, "enrollmentReference"));
        return answer;
    }

    /**
     * get/setPushNotifStatus: each account's push status ("A" on, "I" off, off until set); set
     * takes AccountStatus2 entries, keeps them and answers with them.
     */
    private JsonObject pushStatus(JsonElement list, boolean set) throws BadParams {
        if (!list.isJsonArray()) {
            throw new BadParams("a list of accounts is required");
        }
        JsonObject stored = data.getAsJsonObject("pushNotifStatus");
        JsonArray statuses = new JsonArray();
        for (JsonElement element : list.getAsJsonArray()) {
            String iban = element.isJsonObject() ? text(element.getAsJsonObject(), "iban") : element.getAsString();
            knownAccount(new JsonPrimitive(String.valueOf(iban)));
            if (set) {
                String status = text(element.getAsJsonObject(), "status");
                if (!"A".equals(status) && !"I".equals(status)) throw new BadParams("status A or I for " + iban);
                stored.addProperty(iban, status);
            }
            JsonObject status = new JsonObject();
            status.addProperty("_type", "AccountStatus2");
            status.addProperty("iban", iban);
            status.addProperty("status", stored.has(iban) ? text(stored, iban) : "I");
            statuses.add(status);
        }
        JsonObject answer = status("0", "OK");
        answer.add("ibanList", statuses);
        return answer;
    }

    /**
     * submitPaymentStep: the payment sent (a SessionRequest's data) is kept for its client, paid from
     * the customer's account at the external bank in the payment's currency (getAccountsPsd2), and
     * the answer gives the bank's consent page for it.
     */
    private JsonObject submitPaymentStep(JsonObject request) throws BadParams {
        JsonObject group = objectOrEmpty(request, "data").deepCopy();
        JsonArray infos = group.has("paymentInfo") && group.get("paymentInfo").isJsonArray() ? group.getAsJsonArray("paymentInfo") : new JsonArray();
        if (infos.size() == 0) {
            throw new BadParams("data.paymentInfo with a transaction is required");
        }
        JsonArray userProperties = data.getAsJsonObject("user").getAsJsonArray("userProperties");
        for (JsonElement element : infos) {
            JsonObject info = element.getAsJsonObject();
            JsonArray transfers = info.has("transactions") && info.get("transactions").isJsonArray() ? info.getAsJsonArray("transactions") : new JsonArray();
            if (transfers.size() == 0) {
                throw new BadParams("data.paymentInfo with a transaction is required");
            }
            String currency = text(objectOrEmpty(transfers.get(0).getAsJsonObject(), "amount"), "currency");
            info.addProperty("_type", "PaymentInfo");
            JsonObject debtor = new JsonObject();
            debtor.addProperty("name", pairValue(userProperties, "name") + " " + pairValue(userProperties, "surname"));
            info.add("debtor", debtor);
            info.add("debtorAccount", externalAccount(currency));
            for (JsonElement transfer : transfers) transfer.getAsJsonObject().addProperty("_type", "CreditTransfer");
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("id", "PSD2-P" + (nextId++));
        payment.addProperty("status", "payment_completed");
        payment.add("info", group);
        payment.addProperty("clientId", text(request, "clientId"));
        psd2Payments.add(payment);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "OK");
        answer.addProperty("statusCode", "200");
        answer.add("statusMessage", JsonNull.INSTANCE);
        answer.addProperty("url", text(methods.getAsJsonObject("submitPaymentStep"), "consentUrl") + text(payment, "id"));
        answer.add("tempToken", JsonNull.INSTANCE);
        return answer;
    }

    /** The customer's account at the external bank in a currency, as an AccountCurrency. */
    private JsonObject externalAccount(String currency) throws BadParams {
        for (JsonElement element : methods.getAsJsonObject("getAccountsPsd2").getAsJsonObject("result").getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject().getAsJsonObject("data");
            if (String.valueOf(currency).equals(text(account, "currency"))) {
                JsonObject iban = new JsonObject();
                iban.addProperty("iban", text(account.getAsJsonArray("accountSchemes").get(0).getAsJsonObject(), "identification"));
                iban.addProperty("currency", currency);
                return iban;
            }
        }
        throw new BadParams("no external account in " + currency);
    }

    /** getPaymentPsd2 (client id, the bank's temporary token): the payment the client submitted last. */
    private JsonObject psd2Payment(JsonElement clientId) {
        JsonObject answer = new JsonObject();
        for (int i = psd2Payments.size() - 1; i >= 0; i--) {
            JsonObject payment = psd2Payments.get(i);
            if (String.valueOf(text(payment, "clientId")).equals(clientId.isJsonNull() ? "null" : clientId.getAsString())) {
                answer.add("resultStatus", status("200", null));
                JsonObject shown = payment.deepCopy();
                shown.remove("clientId");
                answer.add("payment", shown);
                return answer;
            }
        }
        answer.add("resultStatus", status("404", "No payment"));
        return answer;
    }

    /** deleteConsent (customer id, skill): the bank's access ends and getTenantSkills no longer lists it; code "1". */
    private JsonObject deleteConsent(JsonElement skill) throws BadParams {
        JsonArray skills = methods.getAsJsonObject("getTenantSkills").getAsJsonObject("result").getAsJsonArray("skills");
        skills.remove(indexOf(skills, "skill", skill));
        return status("1", "OK");
    }

    /** A current account's round-up entry of getRoundUpCustomer ("A" subscribed, "N" not). */
    private JsonObject roundUpEntry(JsonElement account) throws BadParams {
        JsonArray subscriptions = methods.getAsJsonObject("getRoundUpCustomer").getAsJsonObject("result").getAsJsonArray("subscriptions");
        return subscriptions.get(indexOf(subscriptions, "currentAccount", account)).getAsJsonObject();
    }

    /**
     * activate/updateRoundUpSubscription (an AccountSettings): the current account rounds up into one
     * of the user's accounts with the multiplier sent, kept on its entry; an update needs it subscribed.
     */
    private JsonObject roundUp(JsonObject settings, boolean update) throws BadParams, Refused {
        JsonObject entry = roundUpEntry(settings.get("currentAccount"));
        String saving = text(knownAccount(settings.get("savingAccount")), "accountId");
        int multiplier = settings.get("roundUpMultiplier").getAsInt();
        if (multiplier < 1) {
            throw new BadParams("roundUpMultiplier must be positive");
        }
        if (update && !"A".equals(text(entry, "subscriptionFlag"))) {
            throw new Refused("Round-up is not active on this account");
        }
        entry.addProperty("subscriptionFlag", "A");
        entry.addProperty("savingAccount", saving);
        entry.addProperty("roundUpMultiplier", multiplier);
        return status("1", "OK");
    }

    /** getRoundUpSubscription (current account): its kept round-up, or the flag "Inactiva" while it has none. */
    private JsonObject roundUpSubscription(JsonElement account) throws BadParams {
        JsonObject entry = roundUpEntry(account);
        JsonObject answer = status("1", "OK");
        answer.addProperty("currentAccount", text(entry, "currentAccount"));
        boolean active = "A".equals(text(entry, "subscriptionFlag"));
        answer.addProperty("subscriptionFlag", active ? "A" : "Inactiva");
        if (active) {
            answer.addProperty("savingAccount", text(entry, "savingAccount"));
            answer.add("roundUpMultiplier", entry.get("roundUpMultiplier"));
        }
        return answer;
    }

    /**
     * get/putNotificationPrefs (person id, card token[, CardNotificationPrefs]): each card's pushes
     * ("ALL" or "NONE"), kept under methods.getNotificationPrefs.cards; a put answers code "204".
     */
    private JsonObject cardNotifications(JsonElement cardToken, JsonObject prefs) throws BadParams {
        JsonObject cards = methods.getAsJsonObject("getNotificationPrefs").getAsJsonObject("cards");
        String card = cardToken.isJsonPrimitive() ? cardToken.getAsString() : null;
        if (card == null || !cards.has(card)) {
            throw new BadParams("unknown card token " + cardToken);
        }
        if (prefs != null) {
            String enabled = text(prefs, "notificationsEnabled");
            if (!"ALL".equals(enabled) && !"NONE".equals(enabled)) throw new BadParams("notificationsEnabled ALL or NONE");
            cards.getAsJsonObject(card).addProperty("notificationsEnabled", enabled);
            return status("204", "OK");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "200");
        answer.add("message", JsonNull.INSTANCE);
        answer.add("cardNotificationPrefs", cards.getAsJsonObject(card).deepCopy());
        return answer;
    }

    /**
     * paymentIntentRegistration (a PaymentOrder2): the seed's receipt, created at the request's time
     * and valid for the seconds the request asks for (intExp).
     */
    private JsonObject paymentIntent(JsonObject order) throws BadParams {
        if (text(order, "intExp") == null) {
            throw new BadParams("intExp is required");
        }
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        long created = System.currentTimeMillis();
        JsonObject receipt = methods.getAsJsonObject("paymentIntentRegistration").getAsJsonObject("result").deepCopy();
        receipt.addProperty("creDtTm", iso.format(new Date(created)));
        receipt.addProperty("intExpDtTm", iso.format(new Date(created + 1000L * order.get("intExp").getAsLong())));
        return receipt;
    }

    /**
     * setDeposit (a DepositOrder: sourceAccount, depositTypeId, amount, alias): a deposit of that type
     * (getDepositTypes) is opened among the user's accounts (type 3), named by its IBAN as the seeded ones are,
     * under the alias, else the type's name, and the amount moves to it from the source account.
     */
    private void openDeposit(JsonObject order) throws BadParams, Refused {
        JsonObject source = knownAccount(order.has("sourceAccount") ? order.get("sourceAccount") : JsonNull.INSTANCE);
        JsonObject type = null;
        for (JsonElement element : methods.getAsJsonObject("getDepositTypes").getAsJsonObject("result").getAsJsonArray("depositTypes")) {
            if (String.valueOf(text(order, "depositTypeId")).equals(text(element.getAsJsonObject(), "id"))) type = element.getAsJsonObject();
        }
        long cents = cents(objectOrEmpty(order, "amount"));
        if (type == null || cents <= 0) {
            throw new BadParams("a known depositTypeId and a positive amount are required");
        }
        if (balance(source).get("amount").getAsLong() < cents) {
            throw new Refused("Insufficient funds");
        }
        String accountId;
        do {
            accountId = String.valueOf(nextId++);
        } while (findAccount(accountId) != null);
        String iban = iban(String.format(Locale.US, "AAAA1B31007593%06d", Long.parseLong(accountId)));
        String name = text(type, "name");
        String alias = text(order, "alias") == null || text(order, "alias").trim().isEmpty() ? name : text(order, "alias").trim();
        JsonObject deposit = new JsonObject();
        deposit.addProperty("_type", "Account");
        deposit.addProperty("accountId", accountId);
        deposit.addProperty("accountTypeId", 3);
        deposit.addProperty("accountNumber", iban);
        deposit.addProperty("name", iban);
        deposit.addProperty("icon", 3);
        deposit.addProperty("status", 1);
        deposit.addProperty("productCode", text(type, "id"));
        deposit.addProperty("productType", name);
        JsonObject setting = new JsonObject();
        setting.addProperty("_type", "KeyValuePair");
        setting.addProperty("key", "alias");
        setting.addProperty("value", alias);
        JsonArray settings = new JsonArray();
        settings.add(setting);
        deposit.add("settings", settings);
        JsonObject available = new JsonObject();
        available.addProperty("_type", "AccountBalance");
        available.addProperty("key", "availableBalance");
        available.addProperty("name", "Available");
        available.add("value", money(text(balance(source), "currencyCode"), 0));
        JsonArray balances = new JsonArray();
        balances.add(available);
        deposit.add("balances", balances);
        JsonArray properties = new JsonArray();
        property(properties, "accountAlias", alias);
        property(properties, "nameOfProduct", name);
        property(properties, "productType", name);
        property(properties, "accHolderName", pairValue(source.getAsJsonArray("additionalProperties"), "accHolderName"));
        property(properties, "visibility", "SHOWN");
        property(properties, "RelatedKidsProduct", "0");
        deposit.add("additionalProperties", properties);
        accounts().add(deposit);
        String transactionId = "D" + (nextId++);
        book(source, -cents, transactionId, iban, "Deposit " + name);
        book(deposit, cents, transactionId, text(source, "accountNumber"), "Deposit " + name);
    }

    /** An IBAN of the bank's country with its check digits for an account number (BBAN). */
    private static String iban(String bban) {
        StringBuilder digits = new StringBuilder();
        for (char c : (bban + "RO00").toCharArray()) digits.append(Character.getNumericValue(c));
        return String.format(Locale.US, "RO%02d%s", 98 - new BigDecimal(digits.toString()).remainder(BigDecimal.valueOf(97)).intValue(), bban);
    }

    /** withdrawDeposit (deposit id, destination id): the deposit is closed and its balance arrives in the destination account. */
    private void withdrawDeposit(JsonObject deposit, JsonObject destination) throws BadParams {
        if (deposit.get("accountTypeId").getAsLong() != 3 || deposit == destination) {
            throw new BadParams("a deposit is withdrawn to another account");
        }
        book(destination, balance(deposit).get("amount").getAsLong(), "W" + (nextId++), text(deposit, "accountNumber"),
                "Deposit closed: " + text(deposit, "productType"));
        accounts().remove(deposit);
        data.getAsJsonObject("transactions").remove(text(deposit, "accountId"));
    }

    /**
     * cancelPaymentIntent (the request's unique id): the request is cancelled by the payer and leaves
     * the pending list (getRemoteTransactionsList); the receipt gives the cancelled status.
     */
    private JsonObject cancelPaymentIntent(JsonElement uniqueId) throws BadParams {
        if (!uniqueId.isJsonPrimitive()) {
            throw new BadParams("the request's unique id is required");
        }
        JsonArray pending = methods.getAsJsonObject("getRemoteTransactionsList").getAsJsonObject("result").getAsJsonArray("remoteTransactionsList");
        for (int i = pending.size() - 1; i >= 0; i--) {
            if (uniqueId.getAsString().equals(text(pending.get(i).getAsJsonObject(), "uniqueId"))) pending.remove(i);
        }
        JsonObject receipt = new JsonObject();
        receipt.addProperty("_type", "MessageReceipt");
        receipt.addProperty("status", "CANCELLED_PAYER");
        receipt.addProperty("uniqueId", uniqueId.getAsString());
        receipt.addProperty("errorCode", "0");
        return receipt;
    }

    /**
     * getSpecificPaymentCfgFromBarcode (biller id, scanned code): the payment settings' form of type 2
     * with that biller alone; a code with no biller of the form comes back as type -1 with the reason.
     */
    private JsonObject barcodeForm(JsonElement billerId, JsonElement code) {
        for (JsonElement element : data.getAsJsonObject("user").getAsJsonObject("paymentCfg").getAsJsonArray("specPayCfgs")) {
            JsonObject form = element.getAsJsonObject();
            if (form.get("paymentType").getAsInt() != 2) continue;
            for (JsonElement biller : form.getAsJsonArray("frmCfg")) {
                if (billerId.isJsonPrimitive() && billerId.getAsString().equals(text(biller.getAsJsonObject(), "id"))
                        && code.isJsonPrimitive() && !code.getAsString().trim().isEmpty()) {
                    JsonObject answer = form.deepCopy();
                    JsonArray billers = new JsonArray();
                    billers.add(biller.deepCopy());
                    answer.add("frmCfg", billers);
                    return answer;
                }
            }
        }
        JsonObject refused = new JsonObject();
        refused.addProperty("_type", "PaymentForm");
        refused.addProperty("paymentType", -1);
        JsonArray reasons = new JsonArray();
        reasons.add("The code scanned names no biller the bank takes payments for.");
        refused.add("disclamer", reasons);
        refused.add("frmSrcAccIds", new JsonArray());
        refused.add("frmCfg", new JsonArray());
        return refused;
    }

    /**
     * The bank's documents, written as PDFs from the request: an account statement (account and
     * period end, the period's transactions), an interest income statement (the account), an account
     * letter (the letter's fields), a transaction's receipt (its TransactionInfo) and an archived
     * document (dmsSearch's record).
     */
    private JsonObject document(String method, JsonElement params) throws BadParams {
        JsonObject answer = new JsonObject();
        List<String> lines = new ArrayList<>();
        if (method.equals("generateStatement")) {
            JsonObject account = knownAccount(param(params, 0));
            String end = param(params, 1).getAsString();
            String start = end;
            for (JsonElement period : methods.getAsJsonObject("getStatementsList").getAsJsonObject("result").getAsJsonArray("statementsList")) {
                if (end.equals(text(period.getAsJsonObject(), "endDate"))) start = text(period.getAsJsonObject(), "startDate");
            }
            lines.add("Account: " + text(account, "accountNumber"));
            lines.add("Period: " + start + " - " + end);
            String[] from = start.split("\\.");
            String[] to = end.split("\\.");
            Map<String, String> range = new HashMap<>();
            range.put("from", from.length == 3 ? from[2] + "-" + from[1] + "-" + from[0] : null);
            range.put("to", to.length == 3 ? to[2] + "-" + to[1] + "-" + to[0] : null);
            for (JsonElement t : filtered(transactions(param(params, 0)), range, "from", "to", "min", "max")) {
                JsonObject amount = t.getAsJsonObject().getAsJsonObject("amount");
                lines.add(text(t.getAsJsonObject(), "date").substring(0, 10) + "  " + text(t.getAsJsonObject(), "description") + "  "
                        + BigDecimal.valueOf(amount.get("amount").getAsLong(), 2).toPlainString() + " " + text(amount, "currencyCode"));
            }
            answer.addProperty("content", pdf("Account statement", lines));
            answer.addProperty("fileName", "extras_" + text(account, "accountNumber") + "_" + end + ".pdf");
        } else if (method.equals("generateInterestIncomePdf")) {
            JsonObject account = knownAccount(param(params, 0));
            answer = methods.getAsJsonObject(method).getAsJsonObject("result").deepCopy();
            lines.add("Account: " + text(account, "accountNumber") + " (" + text(account, "productType") + ")");
            answer.addProperty("content", pdf("Interest income", lines));
        } else if (method.equals("getAccountLetter")) {
            lines.add("We confirm that " + param(params, 5).getAsString() + " (CNP " + param(params, 6).getAsString() + ")");
            lines.add("holds the account " + param(params, 2).getAsString() + " in " + param(params, 4).getAsString() + " with our bank.");
            if (param(params, 9).getAsBoolean()) lines.add("Balance: " + param(params, 3).getAsString() + " " + param(params, 4).getAsString());
            lines.add("Reason: " + param(params, 7).getAsString());
            lines.add("Reference: " + param(params, 8).getAsString());
            answer.addProperty("statusCode", 200);
            answer.addProperty("code", 200);
            answer.addProperty("status", "OK");
            answer.addProperty("contentType", "application/pdf");
            answer.addProperty("fileName", "scrisoare_" + param(params, 8).getAsString() + ".pdf");
            // The letter travels in the field the app reads as the cached file's path (its reader keeps a
            // long string in a cache file and hands on the path).
            answer.addProperty("cachedPath", pdf("Account letter", lines));
        } else if (method.equals("getTransactionPdf")) {
            JsonObject info = objectParam(params, 0);
            for (Map.Entry<String, JsonElement> field : info.entrySet()) {
                if (!field.getValue().isJsonNull()) lines.add(field.getKey() + ": " + field.getValue().getAsString());
            }
            answer.addProperty("status", "SUCCESS");
            answer.addProperty("message", "OK");
            JsonArray items = new JsonArray();
            items.add(pdf("Transaction " + text(info, "transactionId"), lines));
            answer.add("items", items);
        } else {
            JsonObject record = null;
            for (JsonElement document : methods.getAsJsonObject("dmsSearch").getAsJsonObject("result").getAsJsonArray("documents")) {
                if (param(params, 0).getAsString().equals(text(document.getAsJsonObject(), "sordId"))) record = document.getAsJsonObject();
            }
            if (record == null) {
                throw new BadParams("unknown document " + param(params, 0));
            }
            lines.add("Document: " + text(record, "sordId") + " (" + text(record, "documentType") + ")");
            lines.add("Archived: " + text(record, "archiveDate"));
            answer.addProperty("contentEncoded", pdf(text(record, "displayName"), lines));
            answer.addProperty("contentType", "application/pdf");
            answer.addProperty("documentName", text(record, "displayName") + ".pdf");
        }
        return answer;
    }

    /**
     * A one-page PDF (1.4, Helvetica) under the bank's letterhead with a title and lines of text,
     * base64-encoded as the bank sends documents. Text is kept to ASCII (diacritics dropped).
     */
    static String pdf(String title, List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 9 Tf 50 800 Td 12 TL (Jimba Bank S.A. - Calea Victoriei 13, Bucuresti - www.bank.example) Tj")
                .append(" (Trade register J40/0000/1990, fiscal code RO0000000, share capital 1,000,000,000 RON) '")
                .append(" (Registered with the National Bank of Romania in the register of credit institutions) '")
                .append(" /F2 16 Tf 0 -40 Td (").append(ascii(title)).append(") Tj /F1 10 Tf 0 -14 Td 14 TL");
        for (String line : lines) text.append(" (").append(ascii(line)).append(") '");
        text.append(" /F1 8 Tf 12 TL () ' (Issued ").append(now()).append(" by Jimba Bank S.A.) '")
                .append(" (This document was produced electronically and is valid without signature or stamp.) '")
                .append(" (Deposits are guaranteed by the Bank Deposit Guarantee Fund up to the equivalent of 100,000 EUR.) '")
                .append(" (Customer service: 0800 000 000, free of charge from any network, contact@bank.example) ' ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R /F2 5 0 R >> >> /Contents 6 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold /Encoding /WinAnsiEncoding >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Title (" + ascii(title) + ") /Author (Jimba Bank S.A.) /Producer (Jimba bank server stand-in) >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R /Info 7 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return Base64.getEncoder().encodeToString(pdf.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private static String ascii(String text) {
        String plain = Normalizer.normalize(String.valueOf(text), Normalizer.Form.NFD).replaceAll("\\p{M}", "").replaceAll("[^\\x20-\\x7e]", "?");
        return plain.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    /** setPayment_mac is signed: the call carries the token's MAC, its length and its time. */
    private static boolean signed(JsonObject request) {
        JsonObject headers = objectOrEmpty(request, "headers");
        for (String key : new String[]{"mac", "maclen", "macts"}) {
            if (text(headers, key) == null || text(headers, key).isEmpty()) return false;
        }
        return true;
    }

    /**
     * The SMS code step of a payment (params: payment id, code, action): "generate" sends a new
     * code (the answer gives its validity in seconds), "validate" answers "1" for the code the
     * seed names under methods.postOtpAction.smsCode and "0" for any other.
     */
    private JsonObject otpAction(JsonElement params) throws BadParams {
        String action = param(params, 2).getAsString();
        if ("generate".equals(action)) {
            return status("120", "Code sent");
        } else if ("validate".equals(action)) {
            String sent = param(params, 1).isJsonNull() ? null : param(params, 1).getAsString();
            boolean right = sent != null && sent.equals(text(methods.getAsJsonObject("postOtpAction"), "smsCode"));
            return status(right ? "1" : "0", right ? "OK" : "Wrong code");
        }
        throw new BadParams("unknown action " + action);
    }

    private static JsonObject balance(JsonObject account) {
        JsonArray balances = account.getAsJsonArray("balances");
        for (JsonElement element : balances) {
            if ("availableBalance".equals(text(element.getAsJsonObject(), "key"))) {
                return element.getAsJsonObject().getAsJsonObject("value");
            }
        }
        return balances.get(0).getAsJsonObject().getAsJsonObject("value");
    }

    private static JsonObject money(String currency, long cents) {
        JsonObject money = new JsonObject();
        money.addProperty("currencyCode", currency);
        money.addProperty("amount", cents);
        return money;
    }

    /**
     * The beneficiaries of the list a tab asks for: its payment type ("typeId" 3 domestic, 4 foreign,
     * 8 budget, kept as beneficiaryType) and list type ("benefListTypes", kept as listType); a filter
     * not sent takes every entry.
     */
    private JsonObject beneficiaries(Map<String, String> filters) {
        JsonArray kept = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("beneficiaries")) {
            JsonObject beneficiary = element.getAsJsonObject();
            if ((filters.get("typeId") == null || filters.get("typeId").equals(text(beneficiary, "beneficiaryType")))
                    && (filters.get("benefListTypes") == null || filters.get("benefListTypes").equals(text(beneficiary, "listType")))) {
                kept.add(beneficiary.deepCopy());
            }
        }
        JsonObject list = new JsonObject();
        list.add("beneficiaries", kept);
        return list;
    }

    private JsonObject addBeneficiary(JsonObject beneficiary) throws BadParams {
        String name = text(beneficiary, "name");
        // The app sends the account as a BankBeneficiary object ({"accountNumber": ...}).
        String account = beneficiary.has("bankAccount") && beneficiary.get("bankAccount").isJsonObject()
                ? text(beneficiary.getAsJsonObject("bankAccount"), "accountNumber") : text(beneficiary, "bankAccount");
        if (name == null || name.trim().isEmpty() || account == null || account.trim().isEmpty()) {
            throw new BadParams("name and bankAccount are required");
        }
        JsonObject stored = beneficiary.deepCopy();
        stored.addProperty("_type", "Beneficiary4");
        if (text(stored, "id") == null || "null".equals(text(stored, "id"))) {
            stored.addProperty("id", String.valueOf(nextId++));
        }
        data.getAsJsonArray("beneficiaries").add(stored);
        return status("0", "OK");
    }

    /** The position of the entry of a live list whose field (key) holds the id sent. */
    private static int indexOf(JsonArray entries, String key, JsonElement idParam) throws BadParams {
        for (int i = 0; i < entries.size(); i++) {
            if (idParam.isJsonPrimitive() && idParam.getAsString().equals(text(entries.get(i).getAsJsonObject(), key))) return i;
        }
        throw new BadParams("unknown " + key + " " + idParam);
    }

    /**
     * The kept templates of the payment type asked (3 domestic, 4 foreign, 8 budget: the payment's
     * "paymentType" property, as the app writes it); null asks for all.
     */
    private JsonObject templates(JsonElement typeParam) {
        JsonArray kept = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("templates")) {
            String type = pairValue(properties(objectOrEmpty(element.getAsJsonObject(), "payment")), "paymentType");
            if (typeParam.isJsonNull() || typeParam.getAsString().equals(type)) kept.add(element.deepCopy());
        }
        JsonObject list = new JsonObject();
        list.add("templates", kept);
        return list;
    }

    /**
     * Keeps a saved template (the template editor, "save as template" on the payment screens): one
     * with an id the bank gave replaces that template; one without (null or "-1") is new and gets an id.
     */
    private JsonObject setTemplate(JsonObject template) throws BadParams {
        String name = text(template, "templateName");
        if (name == null || name.trim().isEmpty() || !template.has("payment") || !template.get("payment").isJsonObject()) {
            throw new BadParams("templateName and payment are required");
        }
        JsonObject stored = template.deepCopy();
        stored.addProperty("_type", "PaymentTemplate");
        for (JsonElement property : properties(stored.getAsJsonObject("payment"))) property.getAsJsonObject().addProperty("_type", "KeyValuePair2");
        String templateId = text(template, "templateId");
        JsonArray templates = data.getAsJsonArray("templates");
        if (templateId == null || templateId.equals("-1") || templateId.equals("null")) {
            stored.addProperty("templateId", "T" + nextId++);
            templates.add(stored);
        } else {
            templates.set(indexOf(templates, "templateId", template.get("templateId")), stored);
        }
        return status("0", "OK");
    }

    private JsonObject messages() {
        JsonArray all = data.getAsJsonArray("messages");
        long unread = 0;
        for (JsonElement element : all) {
            if (hasTag(element.getAsJsonObject(), "UNREAD")) unread++;
        }
        JsonObject list = new JsonObject();
        list.add("msgs", all.deepCopy());
        list.addProperty("unreadCount", unread);
        list.addProperty("totalCount", all.size());
        return list;
    }

    private static boolean hasTag(JsonObject message, String tag) {
        if (!message.has("tags")) return false;
        for (JsonElement element : message.getAsJsonArray("tags")) {
            if (tag.equalsIgnoreCase(text(element.getAsJsonObject(), "key"))) return true;
        }
        return false;
    }

    private JsonObject findMessage(JsonElement idParam) throws BadParams {
        if (!idParam.isJsonPrimitive()) {
            throw new BadParams("message id must be a number");
        }
        for (JsonElement element : data.getAsJsonArray("messages")) {
            JsonObject message = element.getAsJsonObject();
            if (idParam.getAsString().equals(text(message, "messageId"))) {
                return message;
            }
        }
        throw new BadParams("unknown message " + idParam.getAsString());
    }

    /**
     * The tags given replace the message's tags; "READ" also clears "UNREAD".
     */
    private void markMessage(JsonElement idParam, JsonElement tagsParam) throws BadParams {
        JsonObject message = findMessage(idParam);
        if (!tagsParam.isJsonArray()) {
            throw new BadParams("tags must be a list");
        }
        JsonArray tags = new JsonArray();
        for (JsonElement tag : tagsParam.getAsJsonArray()) {
            JsonObject keyValue = new JsonObject();
            keyValue.addProperty("_type", "KeyValue");
            keyValue.addProperty("key", tag.getAsString());
            keyValue.addProperty("value", "true");
            tags.add(keyValue);
        }
        message.add("tags", tags);
    }

    private void deleteMessages(JsonElement idsParam) throws BadParams {
        if (!idsParam.isJsonArray()) {
            throw new BadParams("message ids must be a list");
        }
        for (JsonElement id : idsParam.getAsJsonArray()) {
            JsonObject message = findMessage(id);
            data.getAsJsonArray("messages").remove(message);
        }
    }
}
