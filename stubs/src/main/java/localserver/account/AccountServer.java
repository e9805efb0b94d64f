// Stand-in for the account server (and WeChat's OAuth token endpoint), a small HTTP server on
// 127.0.0.1 that speaks what the account SDK sends: a form POST with method, v, timestamp,
// request_id, client_id, format, client_info, the method's own fields and sign = MD5 hex of the
// sorted "name=value" pairs (raw values, "null" for a missing one) followed by the salt. Replies are
// JSON {"status":..,"message":..,"baseData":{"tip":..},"data":{..}}. The app reaches it through the
// account SDK's access URL (property account.server.url) and WeChat's API base (wechat.api.base).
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
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountServer {

    /** The code every "sent" SMS carries. */
    public static final String SMS_CODE = "246810";

    private final String salt;
    private HttpServer server;
    private final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Integer> forcedStatus = new ConcurrentHashMap<>();
    private final Map<String, String> tickets = new ConcurrentHashMap<>();   // ticket -> uid
    private final Map<String, String> smsSent = new ConcurrentHashMap<>();   // mobile -> code
    private final Map<String, String> passwords = new ConcurrentHashMap<>(); // login name -> password
    private volatile boolean challengeSms;
    private int seq;

    public AccountServer(String salt) {
        this.salt = salt;
        passwords.put("alice", "secret");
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

    /** The next call of this method answers with this status (and no data). */
    public void force(String method, int status) {
        forcedStatus.put(method, status);
    }

    /** SMS code requests without an auth_code are first sent to the web risk challenge. */
    public void challengeSmsCode(boolean on) {
        challengeSms = on;
    }

    /** Makes a ticket valid for the uid, as a stored login would have it. */
    public void issueTicket(String ticket, String uid) {
        tickets.put(ticket, uid);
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
                send(exchange, 200, "<html><body>risk challenge</body></html>", "text/html");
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
        Integer forced = method == null ? null : forcedStatus.remove(method);
        if (forced != null) {
            return reply(forced, "forced", new JSONObject().put("permitType", 1));
        }
        if (method == null) {
            return reply(40021, "no method", null);
        }
        switch (method) {
            case "cas.sendSmsCodeForMobileAuthAndLogin": {
                String mobile = form.get("mobile");
                if (mobile == null || mobile.isEmpty()) {
                    return reply(50002, "mobile required", null);
                }
                String authCode = form.get("auth_code");
                if (challengeSms && (authCode == null || authCode.isEmpty())) {
                    return reply(54000, "challenge", new JSONObject().put("authUri", wechatBase() + "/challenge"));
                }
                smsSent.put(mobile, SMS_CODE);
                return reply(20000, "sent", new JSONObject());
            }
            case "cas.loginWithSmsCodeAndToken": {
                String mobile = form.get("mobile");
                String code = smsSent.get(mobile);
                if (code == null || !code.equals(form.get("sms_code"))) {
                    return reply(52004, "invalid sms code", null);
                }
                smsSent.remove(mobile);
                return login("u-" + mobile, "sms user", 20000);
            }
            case "cas.loginWithThirdPartyToken": {
                String token = form.get("third_party_token");
                if (token == null || token.isEmpty()) {
                    return reply(40025, "token required", null);
                }
                if ("unbound".equals(form.get("open_id"))) {
                    return reply(50022, "bind a mobile", new JSONObject().put("thirdpartyMobile", ""));
                }
                return login("u-" + form.get("third_party_name") + "-" + form.get("open_id"), "third user", 20003);
            }
            case "cas.login": {
                String name = form.get("login_name");
                String password = passwords.get(name);
                if (password == null || !password.equals(form.get("password"))) {
                    return reply(50065, "auth code required", null);
                }
                return login("u-" + name, name, 20000);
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
                JSONObject data = new JSONObject().put("uid", uid).put("nickname", "nick-" + uid)
                        .put("avatar", new JSONObject().put("avatarUri", "http%3A%2F%2F127.0.0.1%2Fa.png").put("avatarState", 0))
                        .put("registerTime", 1600000000000L).put("securityMobile", "138****0000")
                        .put("isRealnameByMobile", "1").put("thirdPartyList", new JSONArray().put("wechat"));
                return reply(20000, "ok", data);
            }
            case "account.updateProfileByServiceTicket": {
                if (!tickets.containsKey(String.valueOf(form.get("service_ticket")))) {
                    return reply(50051, "ticket invalid", null);
                }
                return reply(20000, "ok", new JSONObject().put("nicknameState", 1)
                        .put("avatar", new JSONObject().put("avatarState", 0)));
            }
            case "cas.logout": {
                tickets.remove(String.valueOf(form.get("service_ticket")));
                return reply(20000, "ok", new JSONObject());
            }
            default:
                return reply(40003, "api unavailable", null);
        }
    }

    private JSONObject login(String uid, String nickname, int status) throws JSONException {
        String ticket = newTicket(uid);
        return reply(status, "ok", new JSONObject().put("uid", uid).put("serviceTicket", ticket)
                .put("nickname", nickname).put("avatarUri", ""));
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
