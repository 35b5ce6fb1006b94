package com.zalnovio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's content server, on this machine only. It serves the files under
 * stubs/data: /icons/{placement}/{name} is data/icons/{name}, any other path is the file of that
 * path, or of that path with ".json". It also stands in for Facebook's Graph API, keeping likes and
 * comments in memory: POST and DELETE /{id}/likes like and unlike, POST /{id}/comments with a
 * message adds a comment, GET /{id}/comments lists the file's comments and the added ones, and
 * every JSON object served with an "id" shows its likes ("liked", "likes") and added comments
 * ("comments").
 */
public class ContentServer {
    private final HttpServer mServer;
    private final File mRoot;
    private final Set<String> mLiked = ConcurrentHashMap.newKeySet();
    private final Map<String, List<JSONObject>> mComments = new ConcurrentHashMap<String, List<JSONObject>>();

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
        try {
            serve(exchange);
        } catch (JSONException e) {
            // Errors here carry only a message, while Graph API errors also give a type and a
            // code.
            send(exchange, 500, ("{\"error\":{\"message\":" + JSONObject.quote(e.getMessage()) + "}}").getBytes("UTF-8"));
        }
    }

    private void serve(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.substring(1).split("/");
        String method = exchange.getRequestMethod();
        // No access token is checked, and any method but GET, not only DELETE, removes the like,
        // whereas the Graph API refuses such writes without a token.
        if (parts.length == 2 && parts[1].equals("likes") && !method.equals("GET")) {
            if (method.equals("POST")) {
                mLiked.add(parts[0]);
            } else {
                mLiked.remove(parts[0]);
            }
            send(exchange, 200, "{\"success\":true}".getBytes("UTF-8"));
            return;
        }
        if (parts.length == 2 && parts[1].equals("comments") && method.equals("POST")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            String message = body.startsWith("message=") ? URLDecoder.decode(body.substring(8), "UTF-8") : "";
            if (message.trim().isEmpty()) {
                send(exchange, 400, "{\"error\":{\"message\":\"A comment needs a message\"}}".getBytes("UTF-8"));
                return;
            }
            List<JSONObject> comments = mComments.computeIfAbsent(parts[0], id -> new CopyOnWriteArrayList<JSONObject>());
            String id = parts[0] + "_added" + (comments.size() + 1);
            comments.add(new JSONObject().put("id", id).put("message", message).put("time", System.currentTimeMillis())
                    .put("from", new JSONObject().put("name", "You").put("picture", "/images/photo7.png")));
            send(exchange, 200, new JSONObject().put("id", id).toString().getBytes("UTF-8"));
            return;
        }
        if (path.startsWith("/icons/")) {
            path = "/icons/" + path.substring(path.lastIndexOf('/') + 1);
        }
        File file = new File(mRoot, path);
        if (!file.isFile()) {
            file = new File(mRoot, path + ".json");
        }
        boolean comments = parts.length == 2 && parts[1].equals("comments");
        if (path.contains("..") || (!file.isFile() && !comments)) {
            send(exchange, 404, "{\"error\":{\"message\":\"not found\"}}".getBytes("UTF-8"));
        } else if (!file.getName().endsWith(".json") && !comments) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            JSONObject json = file.isFile() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")) : new JSONObject();
            if (comments) {
                // Comments are listed under items with no paging, while the Graph API returns them
                // under data with paging cursors.
                JSONArray items = json.optJSONArray("items") != null ? json.getJSONArray("items") : new JSONArray();
                for (JSONObject added : mComments.getOrDefault(parts[0], new ArrayList<JSONObject>())) {
                    items.put(new JSONObject(added.toString()));
                }
                json.put("items", items);
            }
            send(exchange, 200, decorate(json).toString().getBytes("UTF-8"));
        }
    }

    /** Marks liked objects and counts their likes and added comments, throughout the JSON. */
    private Object decorate(Object node) throws JSONException {
        if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                decorate(((JSONArray) node).get(i));
            }
        } else if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            String id = object.optString("id");
            if (mLiked.contains(id)) {
                object.put("liked", true).put("likes", object.optInt("likes") + 1);
            }
            if (mComments.containsKey(id) && object.has("comments")) {
                object.put("comments", object.optInt("comments") + mComments.get(id).size());
            }
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                decorate(object.get(keys.next()));
            }
        }
        return node;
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
