// Stands in for the update host that SoftUpdateDialog asks (https://apprun.updates.example:9100):
// a JDK HTTP server on this machine. It answers the version check from a properties file (see
// update.properties) and serves the APK that file names. Point the app at it with the system
// property dualopen.update.host=http://127.0.0.1:PORT.
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public final class UpdateServer {

    /** Starts on 127.0.0.1 (port 0 picks a free one); the file is read again on every request. */
    public static HttpServer start(File config, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/http-update-url-one-zero-zero-zero/", exchange -> {
            Properties p = load(config);
            String json = String.format("{\"ver\":\"%s\",\"vers\":\"%s\",\"qzgx\":\"%s\"}",
                    p.getProperty("ver", ""), p.getProperty("vers", ""), p.getProperty("qzgx", "0"));
            send(exchange, "application/json", json.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/apprun.apk", exchange -> send(exchange, "application/vnd.android.package-archive",
                Files.readAllBytes(new File(config.getAbsoluteFile().getParentFile(), load(config).getProperty("apk")).toPath())));
        server.start();
        return server;
    }

    private static Properties load(File config) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(config)) {
            p.load(in);
        }
        return p;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** java updateserver.UpdateServer [config file] [port] */
    public static void main(String[] args) throws IOException {
        File config = new File(args.length > 0 ? args[0] : "stubs/updateserver/update.properties");
        HttpServer server = start(config, args.length > 1 ? Integer.parseInt(args[1]) : 9100);
        System.out.println("update server on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
