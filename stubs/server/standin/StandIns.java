/*
 * The stand-in servers (README, "Stand-ins"): the servers that the app talks to can't be had, so
 * the tests and the start command run small working replacements on this machine. The JVM's hosts
 * file (src/test/resources/standin-hosts) points every host name of the code at 127.0.0.1; HTTPS
 * uses the certificate that build/standin-cert.sh makes for those names. Each host is served by
 * the Service registered for it here.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIns {

    /** One server answers the requests for one host name. */
    public interface Service {
        void handle(Request request) throws IOException;
    }

    private static final Map<String, Service> SERVICES = new ConcurrentHashMap<>();

    private StandIns() {
    }

    /**
     * Starts the servers once per JVM. Robolectric loads this class once per sandbox, so the flag
     * that says they run is a system property, which all sandboxes share.
     */
    public static synchronized void start() {
        if (System.getProperty("standin.started") != null) {
            return;
        }
        registerServices();
        try {
            InetAddress local = InetAddress.getLoopbackAddress();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            serve(https);
            for (int port : new int[] {80, 8080}) {
                serve(HttpServer.create(new InetSocketAddress(local, port), 0));
            }
        } catch (Exception e) {
            throw new IllegalStateException("the stand-in servers could not start", e);
        }
        System.setProperty("standin.started", "true");
    }

    /** The stand-in of each host name that the code calls, per module. */
    private static void registerServices() {
        // App (io.melletec.android)
        register(AppGateway.HOST, AppGateway.get());
        register(AppGateway.Redirect.HOST, new AppGateway.Redirect());
        register(AppGateway.Mall.HOST, new AppGateway.Mall());
        register(AppGatewayShop.Reading.HOST, new AppGatewayShop.Reading());
        register(AppGatewayShop.GameLogin.HOST, new AppGatewayShop.GameLogin());

        // Live module (com.lanvezo.sh.live.mini.library)
        register(LiveApi.HOST, LiveApi.INSTANCE);
        register(LiveApi.PICTURES, LiveApi.INSTANCE);
        register(LiveApi.EXCHANGE, LiveApi.INSTANCE);
        register(LiveApi.EXCHANGE_RULES, LiveApi.INSTANCE);
        try {
            LiveChat.start();
        } catch (Exception e) {
            throw new IllegalStateException("the live chat stand-in could not start", e);
        }

        // Zone, player and tracker (com.lanvezo.h5, com.lanvezo.app, com.lanvezo.tracker)
        register("api.video-portal.example", new MiguPayServer());
        ZonePagesServer zonePages = new ZonePagesServer();
        register("zone.example", zonePages);
        register("app.video-portal.example", zonePages);
        register("static.sdkhost.example", zonePages);
        register("cdn.example", new CdnServer());
        TrackingServer tracking = new TrackingServer();
        register("m.irs01.com", tracking);
        register("app.tracker.example", tracking);

        // Ad SDK (cn.com.qualezo.sdk): the ad server shares playersdk.example with the player API
        register("playersdk.example", new PlayerSdkServer());

        // Smart campus (com.zenvatec.smart)
        CampusServer campus = new CampusServer();
        register("app-server.example", campus);
        register("service.example", campus);
        register("auth-gateway.example", new CampusAuthGateway());
        register("ad-gateway.example", new CampusAdGateway());
    }

    /** Serves the given host name (any port) with the service. */
    public static void register(String host, Service service) {
        SERVICES.put(host.toLowerCase(Locale.ROOT), service);
    }

    private static void serve(HttpServer server) {
        server.createContext("/", StandIns::dispatch);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        try {
            Service service = SERVICES.get(request.host());
            if (service == null) {
                request.respond(404, "text/plain", "no stand-in serves " + request.host());
            } else {
                service.handle(request);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            request.respond(500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm(), "SunJSSE");
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }
}
