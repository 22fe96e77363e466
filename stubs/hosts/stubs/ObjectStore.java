// Stand-in for the object storage on files.example (the host of the app's uploaded files), served as a
// context of ApiServer's HttpServer (same address and port). Path-style: /<bucket>/<key>.
// PUT stores the body as the object; GET /<bucket>/<key> returns it (public read); GET /<bucket>/ lists the
// bucket as ListBucketResult XML (prefix, marker, max-keys, delimiter). PUT and listing must carry
// "Authorization: OSS <access_id>:<signature>", the Base64 HmacSHA1 with access_key of
// verb \n Content-Md5 \n Content-Type \n Date \n (x-oss-* headers, lower-cased and sorted, "name:value\n") /<bucket>/<key>;
// otherwise 403. Objects are kept in memory; access keys and buckets come from api.json's "oss".
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ObjectStore implements HttpHandler {
    private final String accessId;
    private final String accessKey;
    public final List<String> buckets = new java.util.ArrayList<String>();
    /** "/bucket/key" -> object, in key order */
    public final Map<String, Stored> objects = java.util.Collections.synchronizedMap(new TreeMap<String, Stored>());

    public static class Stored {
        public final byte[] body;
        public final String etag;
        public final String lastModified;

        Stored(byte[] body) throws Exception {
            this.body = body;
            this.etag = hex(MessageDigest.getInstance("MD5").digest(body));
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            iso.setTimeZone(TimeZone.getTimeZone("GMT"));
            this.lastModified = iso.format(new Date());
        }
    }

    public ObjectStore(JSONObject conf) throws Exception {
        accessId = conf.getString("access_id");
        accessKey = conf.getString("access_key");
        JSONArray b = conf.getJSONArray("buckets");
        for (int i = 0; i < b.length(); i++) {
            buckets.add(b.getString(i));
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            int slash = path.indexOf('/', 1);
            String bucket = path.substring(1, slash);
            String key = path.substring(slash + 1);
            String verb = ex.getRequestMethod();
            byte[] body = read(ex.getRequestBody());
            if (!buckets.contains(bucket)) {
                send(ex, 404, error("NoSuchBucket", bucket));
            } else if (verb.equals("GET") && !key.isEmpty()) {
                Stored o = objects.get(path);
                send(ex, o == null ? 404 : 200, o == null ? error("NoSuchKey", key) : o.body);
            } else if (!signed(ex, verb, path)) {
                send(ex, 403, error("SignatureDoesNotMatch", path));
            } else if (verb.equals("PUT") && !key.isEmpty()) {
                Stored o = new Stored(body);
                objects.put(path, o);
                ex.getResponseHeaders().set("ETag", "\"" + o.etag + "\"");
                send(ex, 200, new byte[0]);
            } else if (verb.equals("GET")) {
                send(ex, 200, list(bucket, query(ex)).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 405, error("MethodNotAllowed", verb));
            }
        } catch (Exception e) {
            send(ex, 400, error("InvalidRequest", String.valueOf(e)));
        }
    }

    /**
     * Checks only the Authorization header. Unlike the real object storage service, it never
     * accepts a signature carried in query parameters of a signed URL, and it does not reject a
     * request whose Date is far from the server's clock.
     */
    boolean signed(HttpExchange ex, String verb, String resource) throws Exception {
        StringBuilder s = new StringBuilder(verb).append('\n');
        for (String h : new String[] { "Content-Md5", "Content-Type", "Date" }) {
            String v = ex.getRequestHeaders().getFirst(h);
            s.append(v == null ? "" : v).append('\n');
        }
        TreeMap<String, String> oss = new TreeMap<String, String>();
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            if (e.getKey().toLowerCase().startsWith("x-oss-")) {
                oss.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
        }
        for (Map.Entry<String, String> e : oss.entrySet()) {
            s.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        }
        s.append(resource);
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(accessKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(s.toString().getBytes(StandardCharsets.UTF_8)));
        return ("OSS " + accessId + ":" + expected).equals(ex.getRequestHeaders().getFirst("Authorization"));
    }

    /** ListBucketResult of the keys after marker that start with prefix; with a delimiter, keys that
     * have it after the prefix roll up into CommonPrefixes. */
    String list(String bucket, Map<String, String> q) {
        String prefix = q.getOrDefault("prefix", "");
        String marker = q.getOrDefault("marker", "");
        String delimiter = q.getOrDefault("delimiter", "");
        int max = Integer.parseInt(q.getOrDefault("max-keys", "100"));
        StringBuilder contents = new StringBuilder();
        TreeSet<String> prefixes = new TreeSet<String>();
        String last = null;
        boolean truncated = false;
        int n = 0;
        synchronized (objects) {
            for (Map.Entry<String, Stored> e : objects.entrySet()) {
                if (!e.getKey().startsWith("/" + bucket + "/")) {
                    continue;
                }
                String key = e.getKey().substring(bucket.length() + 2);
                int d = delimiter.isEmpty() ? -1 : key.indexOf(delimiter, prefix.length());
                String common = d < 0 ? null : key.substring(0, d + delimiter.length());
                if (!key.startsWith(prefix) || key.compareTo(marker) <= 0 || (common != null && prefixes.contains(common))) {
                    continue;
                }
                if (n++ == max) {
                    truncated = true;
                    break;
                }
                if (common != null) {
                    prefixes.add(common);
                } else {
                    Stored o = e.getValue();
                    contents.append("<Contents><Key>").append(esc(key)).append("</Key><LastModified>").append(o.lastModified)
                            .append("</LastModified><ETag>\"").append(o.etag).append("\"</ETag><Type>Normal</Type><Size>")
                            .append(o.body.length).append("</Size><StorageClass>Standard</StorageClass><Owner><ID>")
                            .append(esc(accessId)).append("</ID><DisplayName>").append(esc(accessId)).append("</DisplayName></Owner></Contents>");
                }
                last = common != null ? common : key;
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ListBucketResult xmlns=\"http://doc.oss.aliyuncs.com\">");
        xml.append("<Name>").append(esc(bucket)).append("</Name><Prefix>").append(esc(prefix)).append("</Prefix><Marker>")
                .append(esc(marker)).append("</Marker><MaxKeys>").append(max).append("</MaxKeys><Delimiter>").append(esc(delimiter))
                .append("</Delimiter><IsTruncated>").append(truncated).append("</IsTruncated>");
        if (truncated) {
            xml.append("<NextMarker>").append(esc(last)).append("</NextMarker>");
        }
        xml.append(contents);
        for (String p : prefixes) {
            xml.append("<CommonPrefixes><Prefix>").append(esc(p)).append("</Prefix></CommonPrefixes>");
        }
        return xml.append("</ListBucketResult>").toString();
    }

    private static byte[] error(String code, String message) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + esc(message)
                + "</Message></Error>").getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new TreeMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Answers with status and body; an empty body is sent as none. */
    static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
