// Stand-in for the walk server (the app fetches walk zips from mMainWebURL + "/" + barcode + "/" + wid
// + "_New.zip"): serves a folder's files over HTTP on 127.0.0.1 with their Content-Length, the URL path
// read as a path under the folder; 404 for a file that is not there. Built on the JDK's
// com.sun.net.httpserver. From tests: WalkServer.start(folder, port) (0 = a free port), getUrl(), stop().
// Alone: java walkserver.WalkServer <folder> [port]  (prints the URL; runs until killed).
package walkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WalkServer {

    private final File mRoot;
    private final HttpServer mServer;
    private final ExecutorService mExecutor;

    private WalkServer(File root, HttpServer server, ExecutorService executor) {
        mRoot = root;
        mServer = server;
        mExecutor = executor;
    }

    // Serves `folder` on 127.0.0.1:port (0 = a free port) until stop().
    public static WalkServer start(File folder, int port) throws IOException {
        final File root = folder.getCanonicalFile();
        if (!root.isDirectory()) {
            throw new IOException("Not a folder: " + folder);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(root, exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return new WalkServer(root, server, executor);
    }

    public File getFolder() {
        return mRoot;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    // The base URL, without a trailing "/", as ApplicationManager.mMainWebURL wants it.
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    private static void serve(File root, HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        if (!"GET".equals(method)) {
            sendText(exchange, 405, "Only GET is served\n");
            return;
        }
        // The decoded URL path, read under the root; anything that leaves the root is not there.
        String path = exchange.getRequestURI().getPath();
        File file = new File(root, path == null ? "" : path).getCanonicalFile();
        boolean inside = file.toPath().startsWith(root.toPath());
        if (!inside || !file.isFile()) {
            sendText(exchange, 404, "Not found: " + path + "\n");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        exchange.sendResponseHeaders(200, file.length());
        try (InputStream in = Files.newInputStream(file.toPath());
                OutputStream out = exchange.getResponseBody()) {
            byte[] buffer = new byte[64 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".zip")) {
            return "application/zip";
        }
        if (lower.endsWith(".json") || lower.endsWith(".geojson")) {
            return "application/json";
        }
        return "application/octet-stream";
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1 || args.length > 2) {
            System.err.println("usage: java walkserver.WalkServer <folder> [port]");
            System.exit(2);
        }
        int port = args.length == 2 ? Integer.parseInt(args[1]) : 0;
        final WalkServer server = start(new File(args[0]), port);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                server.stop();
            }
        }));
        System.out.println("Serving " + server.getFolder() + " at " + server.getUrl());
        System.out.flush();
    }
}
