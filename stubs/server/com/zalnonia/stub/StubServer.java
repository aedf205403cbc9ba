/*
 * Stand-in for the app's backend, which can't be had: an HTTPS server on this machine that answers
 * every request of the app's ApiRequestHelper from its in-memory state, seeded from a data file.
 *
 *   java com.zalnonia.stub.StubServer PORT SEED_JSON KEYSTORE
 *
 * The keystore (PKCS12, password "changeit") holds a self-signed certificate for localhost; it is
 * made with the JDK's keytool when missing, and the test JVM trusts it. Answers are
 * {"success": true, "data": ...} or {"success": false, "error": {"code": ..., "message": ...}}.
 * Every user is a non-member. A user's flash cards are those of the unit not yet answered, from an
 * offset; the daily digest holds the questions of the user's exam. Under /stub/, tests may set the
 * API version answered, read a user's record, and take the server off line for a while.
 */
package com.zalnonia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();

    /** A failed request: HTTP status and message. */
    static class ApiException extends Exception {
        final int code;

        ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final int port;
    private final SSLContext sslContext;
    private final JSONObject seed;
    private int apiVersion;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> emailsByToken = new HashMap<>();
    private HttpsServer server;

    StubServer(int port, JSONObject seed, SSLContext sslContext) throws JSONException {
        this.port = port;
        this.seed = seed;
        this.sslContext = sslContext;
        apiVersion = seed.getInt("apiVersion");
        JSONArray seedUsers = seed.getJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            JSONObject user = seedUsers.getJSONObject(i);
            users.put(user.getString("email"), newUser(user.getString("email"), user.optString("password", null),
                    user.getString("name"), user.getLong("examId")));
        }
    }

    public static void main(String[] args) throws Exception {
        File keystore = new File(args[2]);
        if (!keystore.exists()) {
            keystore.getAbsoluteFile().getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stub-server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", keystore.getPath(), "-storepass", new String(KEYSTORE_PASSWORD))
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8));
        new StubServer(Integer.parseInt(args[0]), seed, sslContext).start();
        System.out.println("Stub server listening on https://localhost:" + args[0]);
    }

    synchronized void start() throws IOException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server.createContext("/", this::exchange);
        server.start();
    }

    private void exchange(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JSONObject body = new JSONObject();
        int status = 200;
        try {
            synchronized (this) {
                Object data = answer(path, params);
                body.put("success", true).put("data", data == null ? JSONObject.NULL : data);
            }
        } catch (ApiException e) {
            status = e.code;
            error(body, e.code, e.getMessage());
        } catch (JSONException e) {
            status = 500;
            error(body, status, e.toString());
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " " + status);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        if (path.equals("/stub/offline")) {
            goOffline(Long.parseLong(params.get("millis")));
        }
    }

    private static void error(JSONObject body, int code, String message) {
        try {
            body.put("success", false).put("error", new JSONObject().put("code", code).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                params.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Closes the port, and opens it again with the same state once the time is up. */
    private void goOffline(long millis) {
        new Thread(() -> {
            try {
                server.stop(0);
                Thread.sleep(millis);
                start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    Object answer(String path, Map<String, String> params) throws ApiException, JSONException {
        if (!path.startsWith("/api/")) {
            return answerTest(path, params);
        }
        String name = path.substring("/api/".length());
        switch (name) {
            case "version":
                return new JSONObject().put("apiVersion", apiVersion);
            case "auth": {
                JSONObject user = users.get(params.get("email"));
                if (user == null || !user.optString("password").equals(params.get("password"))) {
                    throw new ApiException(401, "The email or password is not right.");
                }
                return newSession(user);
            }
            case "auth/facebook": {
                String email = required(params, "email");
                JSONObject user = users.get(email);
                if (user == null) {
                    user = newUser(email, null, required(params, "name"), seed.getLong("defaultExamId"));
                    users.put(email, user);
                }
                return newSession(user.put("fbId", required(params, "fb_id")));
            }
            case "signup": {
                String email = required(params, "email");
                if (users.containsKey(email)) {
                    throw new ApiException(409, "An account with this email exists already.");
                }
                JSONObject user = newUser(email, required(params, "password"), required(params, "name"),
                        seed.getLong("defaultExamId"));
                users.put(email, user);
                return newSession(user);
            }
            case "password/reset":
                if (!users.containsKey(params.get("email"))) {
                    throw new ApiException(404, "No account has this email.");
                }
                return new JSONObject().put("email", params.get("email"));
            case "profilepic": {
                JSONObject user = users.get(params.get("email"));
                if (user == null) {
                    throw new ApiException(404, "No account has this email.");
                }
                return new JSONObject().put("url", seed.getString("profilePicBaseUrl") + user.getString("email"));
            }
            default:
                return answerUser(name, user(params), params);
        }
    }

    /** The calls of a logged-in user. */
    private Object answerUser(String name, JSONObject user, Map<String, String> params)
            throws ApiException, JSONException {
        switch (name) {
            case "learningmap":
                return new JSONObject().put("exams", seed.getJSONArray("learningMap"));
            case "flashcards": {
                JSONArray cards = seed.getJSONObject("flashCards").optJSONArray(required(params, "unit_id"));
                JSONObject answered = user.getJSONObject("answered");
                JSONArray unanswered = new JSONArray();
                for (int i = 0; cards != null && i < cards.length(); i++) {
                    if (!answered.has(cards.getJSONObject(i).get("id").toString())) {
                        unanswered.put(cards.getJSONObject(i));
                    }
                }
                int offset = Integer.parseInt(required(params, "offset"));
                int limit = Integer.parseInt(required(params, "limit"));
                JSONArray page = new JSONArray();
                for (int i = offset; i < unanswered.length() && i < offset + limit; i++) {
                    page.put(unanswered.get(i));
                }
                return page;
            }
            case "flashcards/status": {
                boolean right = Boolean.parseBoolean(required(params, "attempt_status"));
                user.getJSONObject("answered").put(required(params, "formula_id"), new JSONObject()
                        .put("unit_id", required(params, "unit_id"))
                        .put("time_taken", Integer.parseInt(required(params, "time_taken")))
                        .put("right", right));
                if (right) {
                    user.put("points", user.getLong("points") + seed.getLong("pointsPerRightAnswer"));
                }
                return new JSONObject().put("points", user.getLong("points"));
            }
            case "points":
                return new JSONObject().put("points", user.getLong("points"));
            case "dailydigest": {
                JSONArray digest = seed.getJSONArray("dailyDigest");
                JSONArray list = new JSONArray();
                for (int i = 0; i < digest.length(); i++) {
                    JSONObject question = digest.getJSONObject(i);
                    if (question.getLong("examId") != user.getLong("examId")) {
                        continue;
                    }
                    list.put(new JSONObject().put("id", question.get("id")).put("questioninfo", question.get("questioninfo")));
                }
                return list;
            }
            case "dailydigest/question": {
                String id = required(params, "question_id");
                JSONObject question = new JSONObject(question(id).toString());
                JSONArray notes = new JSONArray();
                JSONArray texts = user.getJSONObject("notes").optJSONArray(id);
                for (int i = 0; texts != null && i < texts.length(); i++) {
                    notes.put(new JSONObject().put("notes_content", texts.get(i)));
                }
                return question.put("user_notes", notes);
            }
            case "dailydigest/save": {
                JSONObject question = question(required(params, "question_id"));
                user.getJSONObject("saved").put(question.get("id").toString(), true);
                return new JSONObject().put("question_id", question.get("id"));
            }
            case "dailydigest/note": {
                JSONObject question = question(required(params, "question_id"));
                String id = question.get("id").toString();
                JSONObject notes = user.getJSONObject("notes");
                notes.put(id, notes.optJSONArray(id) == null ? new JSONArray() : notes.getJSONArray(id));
                notes.getJSONArray(id).put(required(params, "notes"));
                return new JSONObject().put("question_id", question.get("id"));
            }
            case "formulae/search": {
                String query = required(params, "query").toLowerCase();
                JSONArray formulae = seed.getJSONArray("formulae");
                JSONArray found = new JSONArray();
                for (int i = 0; i < formulae.length(); i++) {
                    JSONObject formula = formulae.getJSONObject(i);
                    if (formula.getString("name").toLowerCase().contains(query)
                            || formula.getString("text").toLowerCase().contains(query)) {
                        found.put(formula);
                    }
                }
                return found;
            }
            default:
                if (name.startsWith("formulae/")) {
                    return byId(seed.getJSONArray("formulae"), name.substring("formulae/".length()), "There is no such formula.");
                }
                throw new ApiException(404, "Unknown request: " + name);
        }
    }

    /** The test controls under /stub/. */
    private Object answerTest(String path, Map<String, String> params) throws ApiException, JSONException {
        switch (path) {
            case "/stub/apiVersion":
                apiVersion = Integer.parseInt(required(params, "version"));
                return null;
            case "/stub/user":
                if (!users.containsKey(params.get("email"))) {
                    throw new ApiException(404, "No account has this email.");
                }
                return users.get(params.get("email"));
            case "/stub/offline":
                required(params, "millis");
                return null;
            default:
                throw new ApiException(404, "Unknown request: " + path);
        }
    }

    private static JSONObject newUser(String email, String password, String name, long examId) throws JSONException {
        return new JSONObject().put("email", email).put("password", password == null ? JSONObject.NULL : password)
                .put("name", name).put("examId", examId).put("points", 0L)
                .put("answered", new JSONObject()).put("saved", new JSONObject()).put("notes", new JSONObject());
    }

    private JSONObject newSession(JSONObject user) throws JSONException {
        String token = UUID.randomUUID().toString();
        emailsByToken.put(token, user.getString("email"));
        return new JSONObject().put("access_token", token).put("firstName", user.getString("name"))
                .put("examId", user.getLong("examId")).put("isZalnoniaUser", false);
    }

    private JSONObject user(Map<String, String> params) throws ApiException {
        String email = params.get("email");
        if (email == null || !email.equals(emailsByToken.get(params.get("access_token")))) {
            throw new ApiException(401, "Your session is not valid. Please log in again.");
        }
        return users.get(email);
    }

    private JSONObject question(String id) throws ApiException, JSONException {
        return byId(seed.getJSONArray("dailyDigest"), id, "There is no such question.");
    }

    /** The item with that id, or a 404 with the message. */
    private static JSONObject byId(JSONArray items, String id, String missing) throws ApiException, JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).get("id").toString().equals(id)) {
                return items.getJSONObject(i);
            }
        }
        throw new ApiException(404, missing);
    }

    private static String required(Map<String, String> params, String name) throws ApiException {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiException(400, "The request has no " + name + ".");
        }
        return value;
    }
}
