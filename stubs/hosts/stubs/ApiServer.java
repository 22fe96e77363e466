// Stand-in for the app's HTTP API servers: stock.example (c=api, signed with the app's key/secret),
// ads.example (c=api2, signed with the fixed YOUR_API_KEY/YOUR_API_SECRET) and cards.example (json_cardrcmd,
// unsigned). All three names map to 127.0.0.1 (stubs/hosts.txt), so one server on one port answers them.
// Requests: ?c=..&a=<api>&k=<key>&v=..&t=<ms>&data=<base64 JSON>&sign=<md5 hex of secret + sorted key+value + secret>.
// Answers: {"err_code":"0","data":"<base64 JSON>"}; err_code "1" bad key or sign, "2" unknown api, "3" bad request,
// "4" wrong phone or password (user_login), "200" phone already registered (user_register).
// Answers come from the data file stubs/hosts/data/api.json (or system property "stub.api.data");
// what the server receives is kept in memory (users, accounts, profiles, requests ...) for tests to read.
// The same HttpServer also serves the object storage of files.example (ObjectStore) under /<bucket>/.
// Card images of img.example (/img_card/<name>) are all the one placeholder stubs/hosts/data/card_img.png.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ApiServer implements HttpHandler {
    public static final String V2_KEY = "YOUR_API_KEY";
    public static final String V2_SECRET = "YOUR_API_SECRET";

    private final int port;
    private final String key;
    private final String secret;
    private final JSONObject data;
    private HttpServer server;
    private long nextUserId;

    /** device fingerprint ("d" of user_re) -> user id */
    public final Map<String, String> users = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** phone -> registered account {id, u_phone, u_email, u_password, u_nickname}: api.json's and new ones */
    public final Map<String, JSONObject> accounts = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    /** user id -> its user_update request (the user's info) */
    public final Map<String, JSONObject> profiles = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    /** user id -> its user_bd_push_bind request (push channel and push user ids) */
    public final Map<String, JSONObject> pushBinds = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    /** lq_err_mail reports as received */
    public final List<JSONObject> errorMails = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** the object storage served on this address and port */
    public final ObjectStore objects;
    /** every accepted request: {"a": api, "data": decoded data or null} */
    public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** the values of card applications (user_history_data_one) by value id */
    public final Map<String, JSONObject> historyValues = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    /** pushed application id -> the state its user's app reported (update_history_state) */
    public final Map<String, String> historyStates = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private long nextHistoryId = 1;

    public ApiServer(int port, String key, String secret) throws Exception {
        this.port = port;
        this.key = key;
        this.secret = secret;
        String file = System.getProperty("stub.api.data", "stubs/hosts/data/api.json");
        this.data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        this.nextUserId = data.getLong("first_user_id");
        JSONArray known = data.getJSONArray("accounts");
        for (int i = 0; i < known.length(); i++) {
            accounts.put(known.getJSONObject(i).getString("u_phone"), known.getJSONObject(i));
        }
        this.objects = new ObjectStore(data.getJSONObject("oss"));
    }

    public ApiServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("stock.example"), port), 0);
        server.createContext("/", this);
        for (String bucket : objects.buckets) {
            server.createContext("/" + bucket + "/", objects);
        }
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The loaded data file; a test may change it while the server runs. */
    public JSONObject data() {
        return data;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/img_card/")) {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ObjectStore.send(ex, 200, Files.readAllBytes(Paths.get("stubs/hosts/data/card_img.png")));
            return;
        }
        if (!ex.getRequestURI().getPath().equals("/")) {
            ObjectStore.send(ex, 404, new byte[0]);
            return;
        }
        String answer;
        try {
            answer = reply(params(ex)).toString();
        } catch (Exception e) {
            answer = "{\"err_code\":\"3\"}";
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ObjectStore.send(ex, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    /** Checks key and sign, decodes data, records the request and answers it. */
    JSONObject reply(Map<String, String> p) throws Exception {
        try {
            String api = p.get("a");
            Object req = null;
            if (p.containsKey("c")) {
                boolean v2 = "api2".equals(p.get("c"));
                if (!(v2 ? V2_KEY : key).equals(p.get("k")) || !sign(p, v2 ? V2_SECRET : secret).equals(p.get("sign"))) {
                    throw new Refusal("1", "bad key or sign");
                }
                if (p.containsKey("data")) {
                    String json = new String(Base64.getMimeDecoder().decode(p.get("data")), StandardCharsets.UTF_8);
                    req = new JSONTokener(json).nextValue();
                }
            } else if (!"json_cardrcmd".equals(api)) {
                throw new Refusal("1", "unsigned request");
            }
            requests.add(new JSONObject().put("a", api).put("data", req == null ? JSONObject.NULL : req));
            Object out = answer(api, req);
            JSONObject answer = new JSONObject().put("err_code", "0");
            if (out != null) {
                answer.put("data", Base64.getEncoder().encodeToString(out.toString().getBytes(StandardCharsets.UTF_8)));
            }
            return answer;
        } catch (Refusal r) {
            return new JSONObject().put("err_code", r.code).put("err_msg", r.getMessage());
        }
    }

    /** One method per api; the returned value becomes "data" (null: no data). */
    protected Object answer(String api, Object req) throws Exception {
        switch (api == null ? "" : api) {
            case "get_sync_timestamp": return getSyncTimestamp();
            case "sync": return sync((JSONObject) req);
            case "user_re": return userRe((JSONObject) req);
            case "user_activate": return null;
            case "user_register": return userRegister((JSONObject) req);
            case "user_login": return userLogin((JSONObject) req);
            case "user_update": return userUpdate((JSONObject) req);
            case "user_bd_push_bind": return userBdPushBind((JSONObject) req);
            case "lq_err_mail": return lqErrMail((JSONObject) req);
            case "conf": return data.getJSONArray("conf");
            case "lq_recommend": return lqRecommend();
            case "lq_ky_recommend": return data.getJSONArray("ky_recommend_cards");
            case "json_cardrcmd": return data.getJSONArray("recommend_cards");
            case "tbkw": return tbkw();
            case "card_progress": return cardProgress((JSONObject) req);
            case "user_history": return userHistory((JSONObject) req);
            case "user_history_data_one": return userHistoryDataOne((JSONArray) req);
            case "update_history_state": return updateHistoryState((JSONObject) req);
            case "lq_push_history": return lqPushHistory((JSONObject) req);
            default: throw new Refusal("2", "unknown api " + api);
        }
    }

    /** [{id, tbl, ts}]: per synced table, its sync id and the newest row stamp. */
    synchronized JSONArray getSyncTimestamp() throws Exception {
        JSONArray out = new JSONArray();
        JSONObject tables = data.getJSONObject("tables");
        for (Iterator<String> it = tables.keys(); it.hasNext(); ) {
            String tbl = it.next();
            long ts = 0;
            JSONArray rows = tables.getJSONObject(tbl).getJSONArray("rows");
            for (int i = 0; i < rows.length(); i++) {
                ts = Math.max(ts, rows.getJSONObject(i).getLong("ts"));
            }
            out.put(new JSONObject().put("id", tables.getJSONObject(tbl).getString("id")).put("tbl", tbl).put("ts", String.valueOf(ts)));
        }
        return out;
    }

    /** {ts1, ts2, tbl} -> the rows of tbl whose stamp is in (ts1, ts2]. */
    synchronized JSONArray sync(JSONObject req) throws Exception {
        JSONObject table = data.getJSONObject("tables").optJSONObject(req.getString("tbl"));
        if (table == null) {
            throw new Refusal("3", "unknown table " + req.getString("tbl"));
        }
        long ts1 = Long.parseLong(req.getString("ts1"));
        long ts2 = Long.parseLong(req.getString("ts2"));
        JSONArray out = new JSONArray();
        JSONArray rows = table.getJSONArray("rows");
        for (int i = 0; i < rows.length(); i++) {
            long ts = rows.getJSONObject(i).getLong("ts");
            if (ts > ts1 && ts <= ts2) {
                out.put(rows.getJSONObject(i));
            }
        }
        return out;
    }

    /** {d: device fingerprint} -> {id}: the same device keeps its id. */
    synchronized JSONObject userRe(JSONObject req) throws Exception {
        String device = req.getString("d");
        String id = users.get(device);
        if (id == null) {
            id = String.valueOf(nextUserId++);
            users.put(device, id);
        }
        return new JSONObject().put("id", id);
    }

    /** {u_id, u_phone, u_email, u_password, u_nickname} -> [account]. The device's anonymous id (u_id)
     * becomes the account's id and leaves the device, so user_re gives the device a new one. */
    synchronized JSONArray userRegister(JSONObject req) throws Exception {
        String phone = req.getString("u_phone");
        if (accounts.containsKey(phone)) {
            throw new Refusal("200", "phone already registered");
        }
        String id = req.getString("u_id");
        if (!users.values().remove(id)) {
            id = String.valueOf(nextUserId++);
        }
        JSONObject account = new JSONObject().put("id", id).put("u_phone", phone).put("u_email", req.getString("u_email"))
                .put("u_password", req.getString("u_password")).put("u_nickname", req.getString("u_nickname"));
        accounts.put(phone, account);
        return new JSONArray().put(account);
    }

    /** {u_phone, u_password} -> [account] when the password hash matches the account's. */
    synchronized JSONArray userLogin(JSONObject req) throws Exception {
        JSONObject account = accounts.get(req.getString("u_phone"));
        if (account == null || !account.getString("u_password").equals(req.getString("u_password"))) {
            throw new Refusal("4", "wrong phone or password");
        }
        return new JSONArray().put(account);
    }

    /** {id, the user's info ...} -> no data: kept as the user's profile. */
    Object userUpdate(JSONObject req) throws Exception {
        profiles.put(req.getString("id"), req);
        return null;
    }

    /** {bd_channel_id, bd_user_id, user_id} -> no data: the user's push binding. */
    Object userBdPushBind(JSONObject req) throws Exception {
        pushBinds.put(req.getString("user_id"), req);
        return null;
    }

    /** {user_id, month, bank_code, mail_title, mail_url} -> no data: a mail the app could not read. */
    Object lqErrMail(JSONObject req) {
        errorMails.add(req);
        return null;
    }

    /** recommend_cards grouped by bank, banks in first-seen order: [{bank_code, cards:[...]}]. */
    synchronized JSONArray lqRecommend() throws Exception {
        Map<String, JSONArray> banks = new LinkedHashMap<String, JSONArray>();
        JSONArray cards = data.getJSONArray("recommend_cards");
        for (int i = 0; i < cards.length(); i++) {
            String bank = cards.getJSONObject(i).getString("bank_code");
            if (!banks.containsKey(bank)) {
                banks.put(bank, new JSONArray());
            }
            banks.get(bank).put(cards.getJSONObject(i));
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> e : banks.entrySet()) {
            out.put(new JSONObject().put("bank_code", e.getKey()).put("cards", e.getValue()));
        }
        return out;
    }

    /** The shopping keywords of tbkw_keywords as [{kw}]. */
    JSONArray tbkw() throws Exception {
        JSONArray out = new JSONArray();
        JSONArray words = data.getJSONArray("tbkw_keywords");
        for (int i = 0; i < words.length(); i++) {
            out.put(new JSONObject().put("kw", words.getString(i)));
        }
        return out;
    }

    /**
     * {identity_card, time, history_id} -> {progress} of the card application of that identity card in
     * card_applications, the one made on the day of time (its date part) if there are several; none: refused
     * with "3".
     */
    synchronized JSONObject cardProgress(JSONObject req) throws Exception {
        String time = req.getString("time");
        JSONObject found = null;
        JSONArray applications = data.getJSONArray("card_applications");
        for (int i = 0; i < applications.length(); i++) {
            JSONObject a = applications.getJSONObject(i);
            if (a.getString("identity_card").equals(req.getString("identity_card")) && (found == null || time.startsWith(a.getString("date")))) {
                found = a;
            }
        }
        if (found == null) {
            throw new Refusal("3", "no application");
        }
        return new JSONObject().put("progress", found.getString("progress"));
    }

    /** {id (empty for a new one), card_id, step, user_id, status, values...} -> {id}: a new application gets a new id. */
    synchronized JSONObject userHistory(JSONObject req) throws Exception {
        String id = req.optString("id", "");
        if (id.isEmpty() || id.equals("null")) {
            id = String.valueOf(nextHistoryId++);
        }
        return new JSONObject().put("id", id);
    }

    /** [{pk_id, id (missing for a new one), ui, hi, vn, v}] -> [{id, pk_id}]: each value kept under its id. */
    synchronized JSONArray userHistoryDataOne(JSONArray req) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < req.length(); i++) {
            JSONObject row = req.getJSONObject(i);
            String id = row.optString("id", "");
            if (id.isEmpty()) {
                id = String.valueOf(nextHistoryId++);
            }
            historyValues.put(id, row.put("id", id));
            out.put(new JSONObject().put("id", id).put("pk_id", row.getString("pk_id")));
        }
        return out;
    }

    /** {history_id, finish} -> no data: the pushed application is done ("1") or failed ("0"). */
    Object updateHistoryState(JSONObject req) throws Exception {
        historyStates.put(req.getString("history_id"), req.getString("finish"));
        return null;
    }

    /** {user_id} -> [{id, card_id, data}]: the user's pushed applications (push_histories) not yet reported. */
    synchronized JSONArray lqPushHistory(JSONObject req) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray pushes = data.getJSONArray("push_histories");
        for (int i = 0; i < pushes.length(); i++) {
            JSONObject push = pushes.getJSONObject(i);
            if (push.getString("user_id").equals(req.getString("user_id")) && !historyStates.containsKey(push.getString("id"))) {
                out.put(new JSONObject().put("id", push.getString("id")).put("card_id", push.getString("card_id"))
                        .put("data", push.getJSONObject("data")));
            }
        }
        return out;
    }

    /** As CommonUtils.buildSignedUrl: md5 hex of secret + each sorted key and value (sign left out) + secret. */
    static String sign(Map<String, String> p, String secret) throws Exception {
        StringBuilder s = new StringBuilder(secret);
        for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
            if (!e.getKey().equals("sign")) {
                s.append(e.getKey()).append(e.getValue());
            }
        }
        s.append(secret);
        return ObjectStore.hex(MessageDigest.getInstance("MD5").digest(s.toString().getBytes(StandardCharsets.UTF_8))).toLowerCase();
    }

    /** Query string and form body parameters, URL-decoded. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        String all = (query == null ? "" : query) + "&" + new String(ObjectStore.read(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : all.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    static class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
