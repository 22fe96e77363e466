// Stand-in for the mail providers' POP3 servers (pop.163.com, pop.qq.com, pop.126.com, pop.sina.com,
// pop.sina.cn, pop.yeah.net, pop.gmail.com): GreenMail's POP3 server over TLS on port 995, where
// MailServerHelper connects, bound to the address the hosts file gives pop.163.com (all the POP3 hosts
// map to it) and serving with the certificate in stubs/hosts/tls.p12. A mailbox logs in with its whole
// address and its password; UIDL gives each mail a lasting UID.
// Mailboxes and their mails come from stubs/hosts/data/mail/mailboxes.json (or system property
// "stub.mail.data"): {"<address>": {"password": "..", "mails": ["<file>.eml", ..]}}, the .eml files
// lying beside it.
package stubs;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.DummySSLServerSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Provider;
import java.security.Security;
import java.util.Iterator;
import java.util.Properties;

import javax.net.ssl.SSLContext;

public class MailServer {
    /** System property under which the running server is kept, for a server started by another class loader. */
    private static final String RUNNING = "stubs.MailServer";
    private static GreenMail greenMail;
    private static Path dir;

    /**
     * Starts the server once (stopping one that another class loader of this JVM started) and puts
     * the mailboxes of the data file into it.
     */
    public static synchronized GreenMail start() throws Exception {
        if (greenMail != null) {
            return greenMail;
        }
        Object other = System.getProperties().get(RUNNING);
        if (other != null) {
            other.getClass().getMethod("stop").invoke(other);
        }
        System.setProperty("greenmail.tls.keystore.file", "stubs/hosts/tls.p12");
        System.setProperty("greenmail.tls.keystore.password", "changeit");
        // javax.mail 1.4.7 speaks TLSv1 only (it sets its sockets so), as the mail servers of its time did:
        // this JVM's TLS may speak it again, the JDK's own and Conscrypt's (that Robolectric puts first).
        Security.setProperty("jdk.tls.disabledAlgorithms",
                Security.getProperty("jdk.tls.disabledAlgorithms").replaceAll("TLSv1(\\.1)?,\\s*", ""));
        Conscrypt.newProviderBuilder().isTlsV1Enabled(true).build();
        // Conscrypt's server sockets refuse the anonymous cipher suites that GreenMail adds, and the JDK's
        // TLS fails to set up its EC groups through Conscrypt: GreenMail's socket factory is made, and the
        // JDK's TLS set up (by making a socket), while Conscrypt stands aside.
        Provider first = Security.getProviders()[0];
        boolean conscrypt = first.getName().equals("Conscrypt");
        if (conscrypt) {
            Security.removeProvider(first.getName());
        }
        try {
            DummySSLServerSocketFactory.getDefault();
            SSLContext jdk = SSLContext.getInstance("TLS", "SunJSSE");
            jdk.init(null, null, null);
            jdk.getSocketFactory().createSocket().close();
        } finally {
            if (conscrypt) {
                Security.insertProviderAt(first, 1);
            }
        }
        String address = InetAddress.getByName("pop.163.com").getHostAddress();
        greenMail = new GreenMail(new ServerSetup(995, address, ServerSetup.PROTOCOL_POP3S));
        greenMail.start();
        System.getProperties().put(RUNNING, greenMail);

        Path file = Paths.get(System.getProperty("stub.mail.data", "stubs/hosts/data/mail/mailboxes.json"));
        dir = file.getParent();
        JSONObject boxes = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        for (Iterator<String> it = boxes.keys(); it.hasNext();) {
            String box = it.next();
            JSONArray mails = boxes.getJSONObject(box).getJSONArray("mails");
            String[] files = new String[mails.length()];
            for (int i = 0; i < files.length; i++) {
                files[i] = mails.getString(i);
            }
            deliver(box, boxes.getJSONObject(box).getString("password"), files);
        }
        return greenMail;
    }

    /** Makes the mailbox (or sets its password) and puts the mails of the data folder's files into it. */
    public static synchronized void deliver(String address, String password, String... files) throws Exception {
        GreenMailUser user = greenMail.setUser(address, address, password);
        Session session = Session.getInstance(new Properties());
        for (String name : files) {
            try (InputStream in = Files.newInputStream(dir.resolve(name))) {
                user.deliver(new MimeMessage(session, in));
            }
        }
    }
}
