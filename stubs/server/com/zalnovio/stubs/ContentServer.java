package com.zalnovio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's content server, on this machine only. It serves the files under
 * stubs/data: /icons/{placement}/{name} is data/icons/{name}, any other path is the file of that
 * path, or of that path with ".json".
 */
public class ContentServer {
    private final HttpServer mServer;
    private final File mRoot;

    public ContentServer(int port, File root) throws IOException {
        mRoot = root;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", this::handle);
    }

    public ContentServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/icons/")) {
            path = "/icons/" + path.substring(path.lastIndexOf('/') + 1);
        }
        File file = new File(mRoot, path);
        if (!file.isFile()) {
            file = new File(mRoot, path + ".json");
        }
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, "{\"error\":{\"message\":\"not found\"}}".getBytes("UTF-8"));
        } else {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        }
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server on the given port until the process ends. */
    public static void main(String[] args) throws IOException {
        new ContentServer(Integer.parseInt(args[0]), new File("stubs/data")).start();
    }
}
