// Stand-in for the bank's exchange-rate page https://wap.boc.cn/data/fx/ (read by util.ExchangeRateTask): an HTTPS
// server on port 443 of the address wap.boc.cn resolves to, with the stand-ins' certificate (stubs/hosts/tls.p12).
// GET /data/fx/ answers an HTML table, one header row and then one row per currency: code, buy, sell, middle (yuan
// per 100 units), built from the data file stubs/hosts/data/fx_rates.json (or system property "stub.fx.data").
// Start it from a running Robolectric test (not from @BeforeClass): TLS then comes from the same provider
// (Conscrypt) as the app's client, as the JDK's own TLS fails once Robolectric has installed Conscrypt.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RatePageServer {
    /** code -> {buy, sell, middle}, in the data file's order; a test may change it while the server runs. */
    public final Map<String, String[]> rates = new LinkedHashMap<String, String[]>();
    private HttpsServer server;

    public RatePageServer() throws Exception {
        String file = System.getProperty("stub.fx.data", "stubs/hosts/data/fx_rates.json");
        JSONArray rows = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getJSONArray("rates");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            rates.put(row.getString("code"), new String[] { row.getString("buy"), row.getString("sell"), row.getString("middle") });
        }
    }

    public RatePageServer start() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/hosts/tls.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("wap.boc.cn"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/data/fx/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>外汇牌价</title></head><body><table>\n");
        page.append("<tr><td>货币</td><td>买入价</td><td>卖出价</td><td>中间价</td></tr>\n");
        synchronized (rates) {
            for (Map.Entry<String, String[]> e : rates.entrySet()) {
                page.append("<tr><td>").append(e.getKey()).append("</td>");
                for (String value : e.getValue()) {
                    page.append("<td>").append(value).append("</td>");
                }
                page.append("</tr>\n");
            }
        }
        page.append("</table></body></html>\n");
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ObjectStore.send(ex, 200, page.toString().getBytes(StandardCharsets.UTF_8));
    }
}
