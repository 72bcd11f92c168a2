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
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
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
 * ("methods" gives each name its service and a fixed answer; accounts, transactions, beneficiaries and
 * messages are live data), plus Session/setup and MTS/activateExternalToken. Writes change that
 * data: a payment lowers the balance of its account and shows in its history, an added beneficiary
 * is listed, a message marked read stays read.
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
     * update.
     */
    public synchronized void setAnswer(String method, String json) {
        JsonObject entry = methods.has(method) ? methods.getAsJsonObject(method) : new JsonObject();
        entry.add("result", parse(json));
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
                case "getGenericTransactions":
                    return result(id, described(transactions(accountOf(params)), params));
                case "setPayment":
                case "setPayment_mac":
                    return result(id, pay(objectParam(params, 0)));
                case "postOtpAction":
                    return result(id, otpAction(params));
                case "getBeneficiaries":
                    return result(id, beneficiaries());
                case "setBeneficiary":
                    return result(id, addBeneficiary(objectParam(params, 0)));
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

    private JsonObject login() {
        JsonObject user = data.getAsJsonObject("user").deepCopy();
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
        if (iban.isJsonNull() && params.getAsJsonArray().size() > 1 && param(params, 1).isJsonArray()) {
            for (JsonElement filter : param(params, 1).getAsJsonArray()) {
                if (filter.isJsonObject() && "accountId".equals(text(filter.getAsJsonObject(), "key"))) {
                    return filter.getAsJsonObject().get("value");
                }
            }
        }
        return iban;
    }

    /** The history filter's "description" (case-insensitive part of the text), when the request sends one. */
    private static JsonArray described(JsonArray list, JsonElement params) throws BadParams {
        if (params.getAsJsonArray().size() < 2 || !param(params, 1).isJsonArray()) return list;
        for (JsonElement filter : param(params, 1).getAsJsonArray()) {
            if (filter.isJsonObject() && "description".equals(text(filter.getAsJsonObject(), "key"))) {
                String part = text(filter.getAsJsonObject(), "value").toLowerCase(java.util.Locale.ROOT);
                JsonArray kept = new JsonArray();
                for (JsonElement t : list) {
                    String d = text(t.getAsJsonObject(), "description");
                    if (d != null && d.toLowerCase(java.util.Locale.ROOT).contains(part)) kept.add(t);
                }
                return kept;
            }
        }
        return list;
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
        JsonObject available = balance(account);
        if (available.get("amount").getAsLong() < cents) {
            throw new Refused("Insufficient funds");
        }
        String currency = text(available, "currencyCode");
        for (JsonElement element : account.getAsJsonArray("balances")) {
            JsonObject value = element.getAsJsonObject().getAsJsonObject("value");
            value.addProperty("amount", value.get("amount").getAsLong() - cents);
        }
        String paymentId = "P" + (nextId++);
        String date = now();

        JsonObject transaction = new JsonObject();
        transaction.addProperty("_type", "Transaction");
        transaction.addProperty("transactionId", paymentId);
        transaction.addProperty("accountId", text(account, "accountId"));
        transaction.addProperty("beneficiaryAccountNumber", destination);
        transaction.add("amount", money(currency, -cents));
        transaction.add("balance", money(currency, available.get("amount").getAsLong()));
        transaction.addProperty("date", date);
        transaction.addProperty("description", text(payment, "description") != null ? text(payment, "description") : "Payment to " + destination);
        transaction.addProperty("status", "EXECUTED");
        JsonObject history = data.getAsJsonObject("transactions");
        JsonArray list = history.has(text(account, "accountId")) ? history.getAsJsonArray(text(account, "accountId")) : new JsonArray();
        JsonArray updated = new JsonArray();
        updated.add(transaction);
        updated.addAll(list);
        history.add(text(account, "accountId"), updated);

        JsonObject validated = new JsonObject();
        validated.addProperty("paymentId", paymentId);
        validated.addProperty("sourceAccountNumber", source);
        validated.addProperty("destinationAccountNumber", destination);
        validated.add("sourceAmount", money(currency, cents));
        validated.add("destinationAmount", money(currency, cents));
        validated.addProperty("date", date);
        validated.addProperty("status", "0");
        validated.add("additionalProperties", payment.has("additionalProperties") ? payment.get("additionalProperties").deepCopy() : new JsonArray());
        JsonObject response = new JsonObject();
        response.add("validatedPayment", validated);
        JsonArray messages = new JsonArray();
        messages.add("Payment " + paymentId + " executed");
        response.add("messages", messages);
        return response;
    }

    /**
     * The SMS code step of a payment (params: payment id, code, action): "generate" sends a new
     * code (the answer gives its validity in seconds), "validate" answers "1" for the code the
     * seed names under methods.postOtpAction.smsCode and "0" for any other.
     */
    private JsonObject otpAction(JsonElement params) throws BadParams {
        String action = param(params, 2).getAsString();
        JsonObject status = new JsonObject();
        if ("generate".equals(action)) {
            status.addProperty("code", "120");
            status.addProperty("msg", "Code sent");
        } else if ("validate".equals(action)) {
            String sent = param(params, 1).isJsonNull() ? null : param(params, 1).getAsString();
            boolean right = sent != null && sent.equals(text(methods.getAsJsonObject("postOtpAction"), "smsCode"));
            status.addProperty("code", right ? "1" : "0");
            status.addProperty("msg", right ? "OK" : "Wrong code");
        } else {
            throw new BadParams("unknown action " + action);
        }
        return status;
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

    private JsonObject beneficiaries() {
        JsonObject list = new JsonObject();
        list.add("beneficiaries", data.getAsJsonArray("beneficiaries").deepCopy());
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
        JsonObject status = new JsonObject();
        status.addProperty("code", "0");
        status.addProperty("msg", "OK");
        return status;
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
