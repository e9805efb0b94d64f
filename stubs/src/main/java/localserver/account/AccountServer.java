// Stand-in for the account server (and WeChat's OAuth token endpoint), a small HTTP server on
// 127.0.0.1 that speaks what the account SDK sends: a form POST with method, v, timestamp,
// request_id, client_id, format, client_info, the method's own fields and sign = MD5 hex of the
// sorted "name=value" pairs (raw values, "null" for a missing one) followed by the salt. Replies are
// JSON {"status":..,"message":..,"baseData":{"tip":..},"data":{..}}. The app reaches it through the
// account SDK's access URL (property account.server.url) and WeChat's API base (wechat.api.base).
// It holds what its operators publish (addUser, block, markRisky, banDevice, link) and what the
// requests make: a fresh code per SMS sent (its record read through smsCode), tickets, profiles and
// their updates, the third-party accounts bound to a mobile, the risk challenge's issued codes.
package localserver.account;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountServer {

    private final String salt;
    private HttpServer server;
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<String[]> smsSent = Collections.synchronizedList(new ArrayList<>()); // {mobile, code}
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();   // mobile -> code not yet used
    private final Map<String, Long> smsTimes = new ConcurrentHashMap<>();     // mobile -> when its last code went
    private final Map<String, String> tickets = new ConcurrentHashMap<>();    // ticket -> uid
    private final Map<String, String> passwords = new ConcurrentHashMap<>();  // login name -> password
    private final Map<String, Integer> blocked = new ConcurrentHashMap<>();   // mobile -> permit type
    private final Map<String, String> links = new ConcurrentHashMap<>();      // "party:open_id" -> uid
    private final Map<String, String> thirdTokens = new ConcurrentHashMap<>(); // "party:open_id" -> last token seen
    private final Map<String, JSONObject> profiles = new ConcurrentHashMap<>(); // uid -> profile
    private final Set<String> risky = ConcurrentHashMap.newKeySet();          // mobiles sent to the challenge
    private final Set<String> challengeCodes = ConcurrentHashMap.newKeySet(); // issued, not yet used
    private final Set<String> bannedDevices = ConcurrentHashMap.newKeySet();  // utdids
    private final SecureRandom random = new SecureRandom();
    private int seq;

    public AccountServer(String salt) {
        this.salt = salt;
    }

    public AccountServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The account SDK's access URL for this server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    /** WeChat's API base for this server's token endpoint. */
    public String wechatBase() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Every request seen, as its decoded form (GETs: the query, plus "path"). */
    public List<Map<String, String>> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public Map<String, String> last(String method) {
        List<Map<String, String>> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (method.equals(all.get(i).get("method"))) {
                return all.get(i);
            }
        }
        return null;
    }

    /** The code of the last SMS sent to the mobile (null when none), as its owner reads it. */
    public String smsCode(String mobile) {
        synchronized (smsSent) {
            for (int i = smsSent.size() - 1; i >= 0; i--) {
                if (smsSent.get(i)[0].equals(mobile)) {
                    return smsSent.get(i)[1];
                }
            }
        }
        return null;
    }

    // Publishing: what the operators put into the account system.

    /** A password account; it logs in as uid "u-" + name. */
    public void addUser(String name, String password) {
        passwords.put(name, password);
        register("u-" + name, "");
    }

    /** A mobile that may not receive login codes (52003 with this permit type). */
    public void block(String mobile, int permitType) {
        blocked.put(mobile, permitType);
    }

    /** A mobile whose code requests must first pass the web risk challenge. */
    public void markRisky(String mobile) {
        risky.add(mobile);
    }

    /** A device (utdid) whose every request is refused (40004). */
    public void banDevice(String utdid) {
        bannedDevices.add(utdid);
    }

    /** A third-party account bound earlier to the account of the mobile (uid "u-" + mobile). */
    public void link(String party, String openId, String mobile) {
        register("u-" + mobile, mobile);
        links.put(party + ":" + openId, "u-" + mobile);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/sns/oauth2/access_token")) {
                Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
                query.put("path", path);
                requests.add(query);
                JSONObject reply = new JSONObject();
                if (query.get("code") == null || query.get("code").isEmpty()) {
                    reply.put("errcode", "40029").put("errmsg", "invalid code");
                } else {
                    reply.put("access_token", "wx-token-" + query.get("code")).put("openid", "wx-open-" + query.get("code"));
                }
                send(exchange, 200, reply.toString(), "application/json");
            } else if (path.startsWith("/challenge")) {
                // Passing the challenge leads to a page whose address carries a code issued for it.
                String code = newCode();
                challengeCodes.add(code);
                send(exchange, 200, "<html><body><a href=\"" + wechatBase() + "/challenge/done?auth_code=" + code
                        + "\">risk challenge</a></body></html>", "text/html");
            } else if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                requests.add(form);
                send(exchange, 200, answer(form).toString(), "application/json");
            } else {
                send(exchange, 404, "not found", "text/plain");
            }
        } catch (JSONException e) {
            send(exchange, 500, e.toString(), "text/plain");
        }
    }

    private JSONObject answer(Map<String, String> form) throws JSONException {
        String method = form.get("method");
        if (!sign(form).equals(form.get("sign"))) {
            return reply(40002, "invalid signature", null);
        }
        String info = String.valueOf(form.get("client_info"));
        if (bannedDevices.contains(info.replaceAll(".*`utdid:([^`]*).*", "$1"))) {
            return reply(40004, "operation forbidden", null);
        }
        if (method == null) {
            return reply(40021, "no method", null);
        }
        String mobile = form.get("mobile");
        switch (method) {
            case "cas.sendSmsCodeForMobileAuthAndLogin": {
                if (mobile == null || mobile.isEmpty()) {
                    return reply(50002, "mobile required", null);
                }
                if (blocked.containsKey(mobile)) {
                    return reply(52003, "not allowed", new JSONObject().put("permitType", blocked.get(mobile)));
                }
                if (risky.contains(mobile) && !challengeCodes.remove(String.valueOf(form.get("auth_code")))) {
                    return reply(54000, "challenge", new JSONObject().put("authUri", wechatBase() + "/challenge"));
                }
                Long last = smsTimes.get(mobile);
                if (last != null && System.currentTimeMillis() - last < 60000) {
                    return reply(52002, "one code a minute", null);
                }
                String code = newCode();
                smsCodes.put(mobile, code);
                smsTimes.put(mobile, System.currentTimeMillis());
                smsSent.add(new String[]{mobile, code});
                return reply(20000, "sent", new JSONObject());
            }
            case "cas.loginWithSmsCodeAndToken": {
                String code = smsCodes.get(String.valueOf(mobile));
                if (code == null || !code.equals(form.get("sms_code"))) {
                    return reply(52004, "invalid sms code", null);
                }
                smsCodes.remove(mobile);
                String uid = "u-" + mobile;
                String party = form.get("third_party_name");
                if (party != null) {
                    // Binding: the token must be the one the third party gave for this open_id.
                    String key = party + ":" + form.get("open_id");
                    if (!String.valueOf(form.get("third_party_token")).equals(thirdTokens.get(key))) {
                        return reply(40025, "third party token invalid", null);
                    }
                    links.put(key, uid);
                }
                return login(uid, mobile);
            }
            case "cas.loginWithThirdPartyToken": {
                String token = form.get("third_party_token");
                if (token == null || token.isEmpty()) {
                    return reply(40025, "token required", null);
                }
                String key = form.get("third_party_name") + ":" + form.get("open_id");
                thirdTokens.put(key, token);
                if (!links.containsKey(key)) {
                    return reply(50022, "bind a mobile", new JSONObject().put("thirdpartyMobile", ""));
                }
                return login(links.get(key), "");
            }
            case "cas.login": {
                String name = form.get("login_name");
                String password = passwords.get(String.valueOf(name));
                if (password == null || !password.equals(form.get("password"))) {
                    return reply(50065, "auth code required", null);
                }
                return login("u-" + name, "");
            }
            case "cas.getUserBasicInfoByServiceTicket": {
                String uid = tickets.remove(String.valueOf(form.get("service_ticket")));
                if (uid == null) {
                    return reply(50051, "ticket invalid", null);
                }
                String ticket = newTicket(uid);
                return reply(20002, "renewed", new JSONObject().put("serviceTicket", ticket));
            }
            case "account.getProfileByServiceTicket": {
                String uid = tickets.get(String.valueOf(form.get("service_ticket")));
                if (uid == null) {
                    return reply(50004, "ticket invalid", null);
                }
                JSONObject profile = profiles.get(uid);
                JSONArray parties = new JSONArray();
                for (Map.Entry<String, String> link : links.entrySet()) {
                    if (link.getValue().equals(uid)) {
                        parties.put(link.getKey().substring(0, link.getKey().indexOf(':')));
                    }
                }
                String bound = profile.optString("mobile");
                return reply(20000, "ok", new JSONObject().put("uid", uid).put("nickname", profile.getString("nickname"))
                        .put("avatar", new JSONObject().put("avatarUri", urlEncode(profile.getString("avatarUri"))).put("avatarState", 1))
                        .put("registerTime", profile.getLong("registerTime"))
                        .put("securityMobile", bound.replaceAll("^(\\d{3})\\d*(\\d{4})$", "$1****$2"))
                        .put("isRealnameByMobile", bound.isEmpty() ? "0" : "1").put("thirdPartyList", parties));
            }
            case "account.updateProfileByServiceTicket": {
                String uid = tickets.get(String.valueOf(form.get("service_ticket")));
                if (uid == null) {
                    return reply(50051, "ticket invalid", null);
                }
                JSONObject profile = profiles.get(uid);
                JSONObject data = new JSONObject().put("nicknameState", form.containsKey("nickname") ? 1 : -1);
                if (form.containsKey("nickname")) {
                    profile.put("nickname", form.get("nickname"));
                }
                if (form.containsKey("avatar")) {
                    profile.put("avatarUri", form.get("avatar"));
                    data.put("avatar", new JSONObject().put("avatarUri", urlEncode(form.get("avatar"))).put("avatarState", 1));
                }
                return reply(20000, "ok", data);
            }
            case "cas.logout": {
                tickets.remove(String.valueOf(form.get("service_ticket")));
                return reply(20000, "ok", new JSONObject());
            }
            default:
                return reply(40003, "api unavailable", null);
        }
    }

    /** Signs the uid in; an account seen for the first time is registered and answered with 20003. */
    private JSONObject login(String uid, String mobile) throws JSONException {
        boolean registered = register(uid, mobile);
        JSONObject profile = profiles.get(uid);
        return reply(registered ? 20003 : 20000, "ok", new JSONObject().put("uid", uid).put("serviceTicket", newTicket(uid))
                .put("nickname", profile.getString("nickname")).put("avatarUri", profile.getString("avatarUri")));
    }

    /** Creates the account's profile (default nickname and avatar) unless it has one; true when created. */
    private boolean register(String uid, String mobile) {
        try {
            return profiles.putIfAbsent(uid, new JSONObject().put("nickname", "nick-" + uid)
                    .put("avatarUri", "http://127.0.0.1/a.png").put("registerTime", System.currentTimeMillis())
                    .put("mobile", mobile)) == null;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String newCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private synchronized String newTicket(String uid) {
        String ticket = "st-" + (++seq) + "-" + uid;
        tickets.put(ticket, uid);
        return ticket;
    }

    private static JSONObject reply(int status, String message, JSONObject data) throws JSONException {
        JSONObject reply = new JSONObject().put("status", status).put("message", message)
                .put("baseData", new JSONObject().put("tip", message));
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    /** The signature the client must have sent: MD5 hex of sorted name=value pairs plus the salt. */
    String sign(Map<String, String> form) {
        StringBuilder source = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(form).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                source.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        source.append(salt);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(source.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int split = pair.indexOf('=');
            String name = split < 0 ? pair : pair.substring(0, split);
            String value = split < 0 ? "" : pair.substring(split + 1);
            try {
                form.put(name, URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                form.put(name, value);
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
