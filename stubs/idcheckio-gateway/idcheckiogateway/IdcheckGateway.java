// Stand-in for the identity-check gateway (vendor server, not served by the registry).
package idcheckiogateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the identity-check gateway (not served by any registry; the real one is the vendor's):
 * the REST calls the SDK makes (com.welnolin.idcheckio.gateway.api.MobileGatewayApi), on the loopback
 * address. Point the SDK at it with the system property idcheckio.gateway.url = {@link #baseUrl()}.
 * <ul>
 * <li>POST conf/activate: the licence server. It refuses every licence (400), as a stand-in for a
 * licence server must.</li>
 * <li>POST auth/protocol/openid-connect/token: a token (no dot, so no account is read from it) for any
 * client id and secret it was given with {@link #allowClient}; 401 otherwise.</li>
 * <li>GET conf/sdk: the customer configuration.</li>
 * <li>POST ips/start {folderUid}: the onboarding set with {@link #setOnboarding} (404 for an unknown
 * folder); POST ips/notifyend: recorded (see {@link #notifications()}).</li>
 * <li>Under cis/v1/{realm}: file (creates a folder), file/{uid}/check, file/{uid}/attachment,
 * file/{uid}/link/{documentUid}, document?fileUid= (stores the document, answers its uid), document/{uid}/addImage,
 * document/{uid}/check, document/{uid}/videoscan, document/{uid}/emrtd, liveness?fileUid=, task/{id}
 * (ENDED). Folders and documents are kept in memory; an unknown one gives 404.</li>
 * <li>POST event/log: recorded.</li>
 * </ul>
 * Every call must carry the Authorization bearer token it was given, except activate and token
 * (401 "[SESSION_TIMEOUT]" otherwise). Errors come as {"message": "[CODE] text"}.
 */
public class IdcheckGateway {
    private final HttpServer server;
    private final Map<String, String> clients = new LinkedHashMap<>();
    private final Map<String, JsonObject> onboardings = new LinkedHashMap<>();
    private final Map<String, List<String>> folders = new LinkedHashMap<>();
    private final Map<String, JsonObject> documents = new LinkedHashMap<>();
    private final List<String> tokens = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> notifications = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> eventLogs = Collections.synchronizedList(new ArrayList<>());

    private IdcheckGateway(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    /** Starts a gateway on the loopback address; port 0 picks a free port. */
    public static IdcheckGateway start(int port) throws IOException {
        IdcheckGateway gateway = new IdcheckGateway(port);
        gateway.server.start();
        return gateway;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Lets a client id and secret obtain a token. */
    public synchronized void allowClient(String clientId, String clientSecret) {
        clients.put(clientId, clientSecret);
    }

    /** The onboarding ips/start answers for a folder (the JSON of StartIpsResponse). */
    public synchronized void setOnboarding(String folderUid, JsonObject startIpsResponse) {
        onboardings.put(folderUid, startIpsResponse);
        folders.putIfAbsent(folderUid, new ArrayList<>());
    }

    public List<JsonObject> notifications() {
        return new ArrayList<>(notifications);
    }

    public List<JsonObject> eventLogs() {
        return new ArrayList<>(eventLogs);
    }

    public synchronized List<String> documentsOf(String folderUid) {
        List<String> docs = folders.get(folderUid);
        return docs == null ? Collections.emptyList() : new ArrayList<>(docs);
    }

    private static final Pattern CIS = Pattern.compile("/cis/v1/([^/]+)/(.*)");

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            String body = read(exchange.getRequestBody());
            if (path.equals("/conf/activate") && method.equals("POST")) {
                error(exchange, 400, "INVALID_LICENSE", "The licence is not accepted by this gateway.");
                return;
            }
            if (path.equals("/auth/protocol/openid-connect/token") && method.equals("POST")) {
                token(exchange, body);
                return;
            }
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
                error(exchange, 401, "SESSION_TIMEOUT", "No valid token.");
                return;
            }
            if (path.equals("/conf/sdk") && method.equals("GET")) {
                JsonObject conf = new JsonObject();
                conf.addProperty("hideLogo", false);
                conf.addProperty("maxTriesQualityIssues", 3);
                send(exchange, 200, conf);
            } else if (path.equals("/ips/start") && method.equals("POST")) {
                String folderUid = JsonParser.parseString(body).getAsJsonObject().get("folderUid").getAsString();
                JsonObject onboarding;
                synchronized (this) {
                    onboarding = onboardings.get(folderUid);
                }
                if (onboarding == null) {
                    error(exchange, 404, "UNKNOWN_FOLDER", "No onboarding for " + folderUid);
                } else {
                    send(exchange, 200, onboarding);
                }
            } else if (path.equals("/ips/notifyend") && method.equals("POST")) {
                notifications.add(JsonParser.parseString(body).getAsJsonObject());
                send(exchange, 200, null);
            } else if (path.equals("/event/log") && method.equals("POST")) {
                eventLogs.add(JsonParser.parseString(body).getAsJsonObject());
                send(exchange, 200, null);
            } else {
                Matcher cis = CIS.matcher(path);
                if (cis.matches()) {
                    cis(exchange, cis.group(2), method, body, query(exchange.getRequestURI().getRawQuery()));
                } else {
                    error(exchange, 404, "NOT_FOUND", path);
                }
            }
        } catch (RuntimeException e) {
            error(exchange, 400, "BAD_REQUEST", String.valueOf(e.getMessage()));
        }
    }

    private void token(HttpExchange exchange, String body) throws IOException {
        Map<String, String> form = query(body);
        String expected;
        synchronized (this) {
            expected = clients.get(form.get("client_id"));
        }
        if (expected == null || !expected.equals(form.get("client_secret")) || !"client_credentials".equals(form.get("grant_type"))) {
            error(exchange, 401, "INVALID_CLIENT", "Unknown client.");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        send(exchange, 200, answer);
    }

    private synchronized void cis(HttpExchange exchange, String rest, String method, String body, Map<String, String> query) throws IOException {
        String[] parts = rest.split("/");
        if (parts[0].equals("file")) {
            if (parts.length == 1) {
                String folderUid = UUID.randomUUID().toString();
                folders.put(folderUid, new ArrayList<>());
                send(exchange, 200, gateway(folderUid, null, null));
                return;
            }
            List<String> docs = folders.get(parts[1]);
            if (docs == null) {
                error(exchange, 404, "UNKNOWN_FOLDER", parts[1]);
            } else if (parts.length == 4 && parts[2].equals("link")) {
                if (!documents.containsKey(parts[3])) {
                    error(exchange, 404, "UNKNOWN_DOCUMENT", parts[3]);
                    return;
                }
                docs.add(parts[3]);
                send(exchange, 200, null);
            } else if (parts.length == 3 && parts[2].equals("attachment")) {
                String documentUid = UUID.randomUUID().toString();
                documents.put(documentUid, JsonParser.parseString(body).getAsJsonObject());
                docs.add(documentUid);
                send(exchange, 200, gateway(parts[1], documentUid, null));
            } else {
                send(exchange, 200, gateway(parts[1], null, null));
            }
        } else if (parts[0].equals("document") && parts.length == 1) {
            String fileUid = query.get("fileUid");
            if (fileUid != null && !folders.containsKey(fileUid)) {
                error(exchange, 404, "UNKNOWN_FOLDER", fileUid);
                return;
            }
            String documentUid = UUID.randomUUID().toString();
            documents.put(documentUid, JsonParser.parseString(body).getAsJsonObject());
            if (fileUid != null) {
                folders.get(fileUid).add(documentUid);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("folderUid", fileUid);
            answer.addProperty("documentUid", documentUid);
            answer.add("imageParts", new JsonArray());
            send(exchange, 200, answer);
        } else if (parts[0].equals("document")) {
            if (!documents.containsKey(parts[1])) {
                error(exchange, 404, "UNKNOWN_DOCUMENT", parts[1]);
                return;
            }
            if (parts.length == 3 && parts[2].equals("addImage")) {
                documents.get(parts[1]).add("image" + documents.get(parts[1]).size(), JsonParser.parseString(body));
                JsonObject answer = new JsonObject();
                answer.add("imageParts", new JsonArray());
                send(exchange, 200, answer);
            } else {
                send(exchange, 200, gateway(null, parts[1], UUID.randomUUID().toString()));
            }
        } else if (parts[0].equals("liveness")) {
            JsonObject answer = gateway(query.get("fileUid"), null, UUID.randomUUID().toString());
            answer.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            send(exchange, 200, answer);
        } else if (parts[0].equals("task") && parts.length == 2) {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "ENDED");
            send(exchange, 200, answer);
        } else {
            error(exchange, 404, "NOT_FOUND", rest);
        }
    }

    private static JsonObject gateway(String folderUid, String documentUid, String taskUid) {
        JsonObject answer = new JsonObject();
        answer.addProperty("folderUid", folderUid);
        answer.addProperty("documentUid", documentUid);
        answer.addProperty("taskUid", taskUid);
        return answer;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void error(HttpExchange exchange, int status, String code, String text) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "[" + code + "] " + text);
        send(exchange, status, answer);
    }

    private static void send(HttpExchange exchange, int status, JsonElement answer) throws IOException {
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
