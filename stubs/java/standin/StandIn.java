/*
 * Stand-in for the servers that the app and its SDKs call, which can't be reached here. One process
 * on this machine serves them all: HTTP on port 80 and HTTPS on port 443 (the ports the code's URLs
 * imply), each request handed to the stand-in of its Host header. The host names are pointed at
 * 127.0.0.1 by stubs/hosts (-Djdk.net.hosts.file), and the HTTPS certificate is made by the build
 * (target/standin.jks), which the test JVM trusts.
 *
 * Usage: java standin.StandIn <keystore> <password> [httpPort httpsPort]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIn implements HttpHandler {

    /** The stand-in of each host name. */
    final Map<String, HttpHandler> hosts = new HashMap<String, HttpHandler>();

    public static void main(String[] args) throws Exception {
        StandIn standIn = new StandIn();
        // The punch-card server (api.service.example, api.stampservice.example)
        Punchcard punchcard = new Punchcard(new java.io.File("stubs/data/punchcard.txt"));
        for (String host : new String[] {"api.service.example", "api.stampservice.example", "app.example", "api.app.example", "files.app.example"})
            standIn.hosts.put(host, punchcard);

        // The ad server (www.adserver.example, www.adnetwork.example)
        standIn.hosts.put("www.adserver.example", new AdServer());
        standIn.hosts.put("www.adnetwork.example", new AdServer());

        // The beacon-ad server (api.m2m-sdk.example)
        standIn.hosts.put("api.m2m-sdk.example", new BeaconAdServer());

        // Twitter's API (api.twitter.example, by twitter4j's configuration)
        standIn.hosts.put("api.twitter.example", new TwitterApi());

        int httpPort = (args.length > 2) ? Integer.parseInt(args[2]) : 80;
        int httpsPort = (args.length > 3) ? Integer.parseInt(args[3]) : 443;
        InetAddress loopback = InetAddress.getLoopbackAddress();

        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 64);
        http.createContext("/", standIn);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, args[1].toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, args[1].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", standIn);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.out.println("stand-in servers on ports " + httpPort + " and " + httpsPort + ": " + standIn.hosts.keySet());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = (host == null) ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.US);
            HttpHandler handler = hosts.get(host);
            if (handler == null)
                Http.reply(exchange, 404, "text/plain", "no stand-in for host " + host);
            else
                handler.handle(exchange);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Http.reply(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }
}
