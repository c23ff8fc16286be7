package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * The stand-in Firebase server: serves a data folder over HTTP on 127.0.0.1:9000, the address of
 * the app's firebase_database_url setting. GET /Users.json is the database node Users,
 * GET or HEAD /Users/&lt;name&gt; a stored object; anything the folder lacks is 404.
 */
public class FirebaseServer {

    public static final int PORT = 9000;

    private static HttpServer server;
    private static volatile File root;

    /**
     * Serves dataDir from now on, starting the server if it is not running yet.
     */
    public static synchronized void start(File dataDir) throws IOException {
        root = dataDir;
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(root, exchange.getRequestURI().getPath());
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
                } else if ("HEAD".equals(exchange.getRequestMethod())) {
                    exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
                    exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, -1);
                } else {
                    exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, file.length());
                    OutputStream out = exchange.getResponseBody();
                    InputStream in = new FileInputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                }
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start(new File(args.length > 0 ? args[0] : "stubs/data"));
        System.out.println("Stand-in Firebase server on http://127.0.0.1:" + PORT + " serving " + root.getAbsolutePath());
    }
}
