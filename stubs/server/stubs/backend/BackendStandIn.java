// Stand-in for the company's HTTP backend (login, codes, version, call hints, organisation, log
// upload, H5 pages) that the app's tests start in-process (stubs/, not the real server).
// Reads stubs/server/data.json once; all runtime state lives in memory and the file is never written.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendStandIn {
    static final String OK = "0", CODE_LIMIT = "1008001", BAD_CODE = "1008002", NEW_DEVICE = "1008003",
            BAD_LOGIN = "1008004", TOKEN_INVALID = "1008005", BAD_PARAM = "1008006";
    private static final long CODE_TTL_MS = 5 * 60 * 1000L, TOKEN_TTL_MS = 24 * 3600 * 1000L;
    private static final int MAX_SENDS_PER_DAY = 5;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** An answer that is not a JSON envelope (pages, plain text). */
    private record Raw(int status, String contentType, String body) {}
    /** Thrown for malformed JSON or a missing field; answered as 1008006. */
    private static final class BadParam extends RuntimeException {
        private static final long serialVersionUID = 1L;
        BadParam() { super(null, null, false, false); }
    }
    private record Session(JsonObject account, long expireTime) {}
    private record SentCode(String code, long time) {}

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject data;
    private final int sipPort;
    private final SecureRandom random = new SecureRandom();
    private volatile boolean verbose;
    private JsonObject version;
    private final Map<String, Session> tokens = new HashMap<>();
    private final Map<String, SentCode> activeCodes = new HashMap<>();  // by phone, until used
    private final Map<String, String> lastCodes = new HashMap<>();      // by phone
    private final Map<String, Integer> sendCounts = new HashMap<>();    // account|day
    private final Map<String, Set<String>> newDevices = new HashMap<>(); // account -> serials
    private final Map<String, Integer> hintCounts = new HashMap<>();    // agentId|number|day
    private final List<String> uploadNames = new ArrayList<>();
    private final List<String> loginLogs = new ArrayList<>();

    private BackendStandIn(int port, File dataFile, int sipPort) throws IOException {
        this.data = JsonParser.parseString(Files.readString(dataFile.toPath(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        this.sipPort = sipPort;
        this.version = data.has("version") ? data.getAsJsonObject("version") : new JsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static BackendStandIn start(int port, File dataFile, int sipPort) {
        try {
            BackendStandIn b = new BackendStandIn(port, dataFile, sipPort);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in failed to start: " + e, e);
        }
    }

    public int getPort() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: BackendStandIn <port> <sipPort> [dataFile]");
            System.exit(2);
        }
        File file = new File(args.length > 2 ? args[2] : "stubs/server/data.json");
        BackendStandIn b = start(Integer.parseInt(args[0]), file, Integer.parseInt(args[1]));
        b.verbose = true;
        System.out.println("backend stand-in at " + b.baseUrl() + " (data " + file + ")");
        Thread.currentThread().join();
    }

    // ---- test accessors ----

    public synchronized String lastCode(String phone) { return lastCodes.get(phone); }

    public synchronized void expireTokens() {
        tokens.replaceAll((t, s) -> new Session(s.account(), 0));
    }

    public synchronized void setVersion(int versionCode, String versionName, boolean force) {
        JsonObject v = version.deepCopy();
        v.addProperty("versionCode", versionCode);
        v.addProperty("versionName", versionName);
        v.addProperty("force", force);
        version = v;
    }

    public synchronized List<String> uploadedLogFiles() { return new ArrayList<>(uploadNames); }

    public synchronized List<String> loginLogs() { return new ArrayList<>(loginLogs); }

    public synchronized int callCount(String agentId, String number) {
        return hintCounts.getOrDefault(agentId + "|" + number + "|" + LocalDate.now(), 0);
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            if (verbose) System.out.println(method + " " + ex.getRequestURI() + " " + ex.getProtocol());
            byte[] body = ex.getRequestBody().readAllBytes();
            Object answer;
            try {
                synchronized (this) {
                    answer = route(ex, method, path, body);
                }
            } catch (BadParam e) {
                answer = envelope(BAD_PARAM, "参数错误", null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                answer = new Raw(500, "application/json; charset=utf-8",
                        GSON.toJson(envelope("500", "服务器内部错误", null)));
            }
            if (answer instanceof JsonObject env) {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env));
            } else {
                Raw r = (Raw) answer;
                send(ex, r.status(), r.contentType(), r.body());
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("backend stand-in: " + e);
        } finally {
            ex.close();
        }
    }

    private Object route(HttpExchange ex, String method, String path, byte[] body) {
        boolean get = method.equals("GET"), post = method.equals("POST");
        String token = ex.getRequestHeaders().getFirst("token");
        String ip = ex.getRemoteAddress().getAddress().getHostAddress();
        if (post) switch (path) {
            case "/app/api/login": {
                // The app posts both of its logins here: the agent-number one carries agentNumber.
                JsonObject req = json(body);
                return req.has("agentNumber") ? login1(req) : login(req);
            }
            case "/app/api/code/send": return sendCode(json(body));
            case "/app/api/token/check":
                return session(token) == null ? tokenInvalid() : envelope(OK, "ok", new JsonPrimitive(true));
            case "/app/api/call/hint": return callHint(session(token), body);
            case "/app/api/log/upload":
                return upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
            case "/app/api/log/login": {
                JsonObject o = json(body);
                loginLogs.add(need(o, "account") + "|" + need(o, "message"));
                return envelope(OK, "ok", null);
            }
            default: break;
        }
        if (get) switch (path) {
            case "/app/api/version": return version(query(ex.getRequestURI().getRawQuery()));
            case "/app/api/ip": return envelope(OK, "ok", new JsonPrimitive(ip));
            case "/ip": return new Raw(200, "text/plain; charset=utf-8", ip);
            case "/app/api/organization": {
                if (session(token) == null) return tokenInvalid();
                JsonElement org = data.get("organisation");
                return envelope(OK, "ok", org == null ? new JsonObject() : org);
            }
            case "/h5/outcall.html": return page(Pages.OUTCALL);
            case "/h5/agreement.html": return page(Pages.AGREEMENT);
            case "/h5/privacy.html": return page(Pages.PRIVACY);
            case "/download":
                return page(Pages.DOWNLOAD.replace("{versionName}", escape(text(version, "versionName", ""))));
            default: break;
        }
        return new Raw(404, "text/html; charset=utf-8", Pages.NOT_FOUND);
    }

    // ---- endpoints ----

    private JsonObject login(JsonObject req) {
        String bizType = need(req, "bizType"), area = need(req, "area"), serial = need(req, "serialNumber");
        JsonObject acc;
        if (bizType.equals("1")) {
            String username = need(req, "username"), password = need(req, "password");
            acc = findAccount("username", area, username);
            if (acc == null || !text(acc, "password", "").equals(decodeBase64(password))) {
                return envelope(BAD_LOGIN, "企业、账号或密码错误", null);
            }
            if (!knownDevice(acc, serial)) return envelope(NEW_DEVICE, "新设备登录,请验证手机号", null);
        } else if (bizType.equals("2")) {
            String phone = need(req, "phone"), code = need(req, "verifyCode");
            acc = findAccount("phone", area, phone);
            if (acc == null) return envelope(BAD_LOGIN, "企业、账号或密码错误", null);
            SentCode sent = activeCodes.get(phone);
            if (sent == null || !sent.code().equals(code)
                    || System.currentTimeMillis() - sent.time() > CODE_TTL_MS) {
                return envelope(BAD_CODE, "验证码错误", null);
            }
            activeCodes.remove(phone);
            newDevices.computeIfAbsent(key(acc), k -> new HashSet<>()).add(serial);
        } else {
            throw new BadParam();
        }
        String token = randomHex(16);
        long expire = System.currentTimeMillis() + TOKEN_TTL_MS;
        tokens.put(token, new Session(acc, expire));
        String agentId = text(acc, "agentId", "");
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        d.addProperty("expireTime", expire);
        d.addProperty("agentName", text(acc, "agentName", ""));
        d.addProperty("agentId", agentId);
        d.addProperty("agentNumber", text(acc, "agentNum", ""));
        d.addProperty("area", text(acc, "enterprise", ""));
        d.addProperty("phone", text(acc, "phone", ""));
        d.addProperty("sipId", text(acc, "sipId", ""));
        d.addProperty("sipPassword", text(acc, "sipPassword", ""));
        d.addProperty("sipIP", "127.0.0.1");
        d.addProperty("sipPort", String.valueOf(sipPort));
        d.addProperty("domain", "");
        d.addProperty("htmlUrl", "<base>h5/outcall.html");
        d.addProperty("htmlTitle", text(acc, "htmlTitle", "外呼"));
        d.addProperty("callFrequencyHint", number(acc, "callFrequencyHint", 1));
        d.addProperty("isDesensitization", number(acc, "isDesensitization", 1));
        d.addProperty("codec", text(acc, "codec", "OPUS"));
        d.addProperty("openStun", number(acc, "openStun", 0));
        d.addProperty("openIce", number(acc, "openIce", 0));
        d.addProperty("stunIp", text(acc, "stunIp", ""));
        d.addProperty("connectionType", text(acc, "connectionType", "UDP"));
        d.addProperty("status", 1);
        d.addProperty("type", 1);
        d.addProperty("id", agentId);
        return envelope(OK, "ok", d);
    }

    private JsonObject login1(JsonObject req) {
        String agentNumber = need(req, "agentNumber"), password = need(req, "password");
        String shortName = need(req, "shortName");
        boolean ok = false;
        for (JsonObject acc : accounts()) {
            ok |= text(acc, "enterprise", "").equals(shortName) && text(acc, "agentNum", "").equals(agentNumber)
                    && text(acc, "password", "").equals(password);
        }
        JsonObject env = envelope(OK, "ok", null);
        env.addProperty("success", ok);
        env.add("erroMsg", ok ? JsonNull.INSTANCE : new JsonPrimitive("工号或密码错误"));
        return env;
    }

    private JsonObject sendCode(JsonObject req) {
        JsonObject acc = findAccount("username", need(req, "area"), need(req, "username"));
        if (acc == null) return envelope(BAD_LOGIN, "企业、账号或密码错误", null);
        String countKey = key(acc) + "|" + LocalDate.now();
        int count = sendCounts.merge(countKey, 1, Integer::sum);
        if (count > MAX_SENDS_PER_DAY) return envelope(CODE_LIMIT, "发送验证码超过次数限制", null);
        String phone = text(acc, "phone", "");
        String code = String.format("%06d", random.nextInt(1_000_000));
        activeCodes.put(phone, new SentCode(code, System.currentTimeMillis()));
        lastCodes.put(phone, code);
        System.out.println("code for " + phone + ": " + code);
        return envelope(OK, "ok", new JsonPrimitive(phone));
    }

    private JsonObject version(Map<String, String> q) {
        int current;
        try {
            current = Integer.parseInt(q.getOrDefault("versionCode", "").trim());
        } catch (NumberFormatException e) {
            throw new BadParam();
        }
        boolean newer = current < number(version, "versionCode", 0);
        JsonObject d = new JsonObject();
        d.addProperty("newVersion", newer ? text(version, "versionName", "") : "");
        d.addProperty("upgradeAddress", newer ? text(version, "upgradeAddress", "") : "");
        d.addProperty("forceUpgrade", newer && version.has("force") && version.get("force").getAsBoolean());
        d.addProperty("remarks", newer ? text(version, "remarks", "") : "");
        return envelope(OK, "ok", d);
    }

    private JsonObject callHint(Session s, byte[] body) {
        if (s == null) return tokenInvalid();
        String num = need(json(body), "num");
        String agentId = text(s.account(), "agentId", "");
        int n = hintCounts.merge(agentId + "|" + num + "|" + LocalDate.now(), 1, Integer::sum);
        JsonObject cfg = data.has("callHint") ? data.getAsJsonObject("callHint") : new JsonObject();
        int threshold = number(cfg, "threshold", 3), buttonLimit = number(cfg, "buttonLimit", 5);
        JsonObject d = new JsonObject();
        d.addProperty("hint", n > threshold ? 1 : 0);
        d.addProperty("content", n > threshold ? "今日已拨打该号码" + n + "次,请注意拨打频率" : "");
        d.addProperty("showButton", n <= buttonLimit ? 1 : 0);
        return envelope(OK, "ok", d);
    }

    /** Takes the part named "file" of a multipart/form-data body. */
    private JsonObject upload(String contentType, byte[] body) {
        String boundary = null;
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            for (String p : contentType.split(";")) {
                p = p.trim();
                if (p.toLowerCase().startsWith("boundary=")) boundary = unquote(p.substring(9));
            }
        }
        if (boundary == null || boundary.isEmpty()) throw new BadParam();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd);
            if (next < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            String name = null, fileName = null;
            for (String line : headers.split("\r\n")) {
                if (!line.toLowerCase().startsWith("content-disposition:")) continue;
                for (String p : line.substring(line.indexOf(':') + 1).split(";")) {
                    p = p.trim();
                    if (p.startsWith("name=")) name = unquote(p.substring(5));
                    else if (p.startsWith("filename=")) fileName = unquote(p.substring(9));
                }
            }
            if ("file".equals(name) && fileName != null) {
                uploadNames.add(fileName);
                return envelope(OK, "ok", null);
            }
            pos = next + 2;
        }
        throw new BadParam();
    }

    // ---- helpers ----

    private Session session(String token) {
        Session s = token == null ? null : tokens.get(token.trim());
        return s != null && s.expireTime() > System.currentTimeMillis() ? s : null;
    }

    private JsonObject tokenInvalid() { return envelope(TOKEN_INVALID, "登录已失效,请重新登录", null); }

    private List<JsonObject> accounts() {
        List<JsonObject> list = new ArrayList<>();
        if (data.has("accounts")) data.getAsJsonArray("accounts").forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private JsonObject findAccount(String field, String enterprise, String value) {
        for (JsonObject acc : accounts()) {
            if (text(acc, "enterprise", "").equals(enterprise) && text(acc, field, "").equals(value)) return acc;
        }
        return null;
    }

    private static String key(JsonObject acc) {
        return text(acc, "enterprise", "") + "|" + text(acc, "username", "");
    }

    private boolean knownDevice(JsonObject acc, String serial) {
        if (newDevices.getOrDefault(key(acc), Set.of()).contains(serial)) return true;
        JsonArray devices = acc.has("devices") && acc.get("devices").isJsonArray()
                ? acc.getAsJsonArray("devices") : new JsonArray();
        for (JsonElement d : devices) if (d.getAsString().equals(serial)) return true;
        return false;
    }

    private static String decodeBase64(String s) {
        try {
            return new String(Base64.getDecoder().decode(s.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // answered as a parameter error below
        }
        throw new BadParam();
    }

    /** A required field as text (numbers and booleans too); missing, null or nested → 1008006. */
    private static String need(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || !e.isJsonPrimitive()) throw new BadParam();
        return e.getAsString();
    }

    private static String text(JsonObject o, String name, String def) {
        JsonElement e = o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : def;
    }

    private static int number(JsonObject o, String name, int def) {
        JsonElement e = o.get(name);
        try {
            return e != null && e.isJsonPrimitive() ? e.getAsInt() : def;
        } catch (NumberFormatException x) {
            return def;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String unquote(String s) {
        s = s.trim();
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Raw page(String html) { return new Raw(200, "text/html; charset=utf-8", html); }

    private JsonObject envelope(String code, String msg, JsonElement d) {
        JsonObject env = new JsonObject();
        env.addProperty("code", code);
        env.addProperty("msg", msg);
        if (d != null) env.add("data", withBase(d));
        return env;
    }

    /** A copy of e with the literal "<base>" in every string replaced by this server's base URL. */
    private JsonElement withBase(JsonElement e) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(e.getAsString().replace("<base>", baseUrl()));
        } else if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(withBase(x)));
            return a;
        } else if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(en -> o.add(en.getKey(), withBase(en.getValue())));
            return o;
        }
        return e;
    }

    private void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
