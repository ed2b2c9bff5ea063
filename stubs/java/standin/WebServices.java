/*
 * Stand-in for the web services the app asks, which can't be reached from here: the DDNS
 * services (req_ip.asp answers the address of a DDNS name as [[DDNS_REQIP<address>]]) and the
 * notice server (m_notice_max.php answers the latest notice id, m_notice_title.php?e_seq=<id>
 * its title in EUC-KR), all from one mapping: ddns.<name>=<address>, notice.id, notice.title.
 * Their host names reach this machine through stubs/hosts, given to the JVM as
 * -Djdk.net.hosts.file.
 *
 *   java -cp <classes> standin.WebServices [mapping file, default stubs/web.properties]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Properties;

public class WebServices {
    /** The ports of the DDNS services and the notice server. */
    public static final int[] PORTS = {80, 8245, 10000};

    private final Properties map;
    private final ArrayList<HttpServer> servers = new ArrayList<HttpServer>();

    public WebServices(Properties map) throws Exception {
        this.map = map;
        for (int port : PORTS) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", this::answer);
            server.start();
            servers.add(server);
        }
    }

    public void stop() {
        for (HttpServer server : servers) server.stop(0);
    }

    private String query(HttpExchange ex, String key) {
        String q = ex.getRequestURI().getQuery();
        if (q == null) return "";
        for (String kv : q.split("&")) {
            if (kv.startsWith(key + "=")) return kv.substring(key.length() + 1);
        }
        return "";
    }

    private void answer(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = null;
        if (path.equals("/req_ip.asp")) {
            String ip = map.getProperty("ddns." + query(ex, "mac_addr"));
            if (ip != null) body = ("[[DDNS_REQIP" + ip + "]]").getBytes(StandardCharsets.US_ASCII);
        } else if (path.equals("/m_notice_max.php")) {
            body = map.getProperty("notice.id", "0").getBytes(StandardCharsets.US_ASCII);
        } else if (path.equals("/m_notice_title.php") && query(ex, "e_seq").equals(map.getProperty("notice.id"))) {
            body = map.getProperty("notice.title", "").getBytes(Charset.forName("EUC-KR"));
        }
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", "text/plain");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    public static void main(String[] args) throws Exception {
        Properties map = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(args.length > 0 ? args[0] : "stubs/web.properties"), StandardCharsets.UTF_8)) {
            map.load(in);
        }
        new WebServices(map);
        System.out.println("DDNS and notice stand-in listening on ports 80, 8245 and 10000");
        Thread.currentThread().join();
    }
}
