// Stand-in for the outside servers that the app reads (its links page and the video data API);
// built with the tests and run on this machine by them and by the start example.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in, on this machine, for the two outside servers that the app reads: the paste site that
 * holds its links page (links.html) and the video data API, whose playlistItems and search answers
 * are computed from videos.tsv. start() runs it once per JVM and hands every https URL to it as
 * http://127.0.0.1:PORT/host/path.
 */
public class StandInServer {
    private final List<String[]> videos = new ArrayList<>();

    public static synchronized int start() throws IOException {
        String running = System.getProperty("standin.port");
        if (running != null) {
            return Integer.parseInt(running);
        }
        final StandInServer stand = new StandInServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", stand::handle);
        server.start();
        final int port = server.getAddress().getPort();
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                return new URL("http://127.0.0.1:" + port + "/" + u.getHost() + u.getFile()).openConnection();
            }
        });
        System.setProperty("standin.port", String.valueOf(port));
        return port;
    }

    private StandInServer() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(data("videos.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.startsWith("#")) {
                    videos.add(line.split("\t"));
                }
            }
        }
    }

    private static InputStream data(String name) {
        return StandInServer.class.getResourceAsStream("/stubs/" + name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        byte[] body = null;
        try {
            if (path.equals("/paste.example/v/links")) {
                body = data("links.html").readAllBytes();
            } else if (path.equals("/www.googleapis.com/youtube/v3/playlistItems")) {
                body = playlistItems(query);
            } else if (path.equals("/www.googleapis.com/youtube/v3/search")) {
                body = search(query);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (body == null) {
            body = "Not Found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        } else {
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The playlist's items from the page that pageToken names, maxResults of them; null for an unknown list. */
    private byte[] playlistItems(Map<String, String> query) throws JSONException {
        List<String[]> list = new ArrayList<>();
        for (String[] video : videos) {
            if (video[0].equals(query.get("playlistId"))) {
                list.add(video);
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        int from = offset(query.get("pageToken"));
        JSONArray items = new JSONArray();
        for (int i = from; i < Math.min(from + max, list.size()); i++) {
            JSONObject snippet = snippet(list.get(i)).put("resourceId", new JSONObject().put("videoId", list.get(i)[1]));
            items.put(new JSONObject().put("snippet", snippet));
        }
        return new JSONObject().put("items", items).toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The videos whose title holds every word of q. */
    private byte[] search(Map<String, String> query) throws JSONException {
        // Unlike the real data API, which ranks results by relevance, this stub keeps only videos
        // whose title contains every lower-cased word of q.
        String[] words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        // The key, type and fields parameters are never read here, so the placeholder key in the
        // search test passes; the real API rejects a request whose key is not valid.
        int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        JSONArray items = new JSONArray();
        for (String[] video : videos) {
            boolean all = true;
            for (String word : words) {
                all &= video[2].toLowerCase(Locale.ROOT).contains(word);
            }
            if (all && items.length() < max) {
                items.put(new JSONObject().put("id", new JSONObject().put("videoId", video[1])).put("snippet", snippet(video)));
            }
        }
        return new JSONObject().put("items", items).toString().getBytes(StandardCharsets.UTF_8);
    }

    private static JSONObject snippet(String[] video) throws JSONException {
        String thumbnail = "https://i.ytimg.com/vi/" + video[1] + "/mqdefault.jpg";
        JSONObject snippet = new JSONObject().put("title", video[2]).put("channelTitle", video[3]);
        return video.length > 4 ? snippet
                : snippet.put("thumbnails", new JSONObject().put("medium", new JSONObject().put("url", thumbnail)));
    }

    /** A page token holds its first item's offset as field 1 (a varint) of a base64 protobuf message. */
    private static int offset(String pageToken) {
        if (pageToken == null) {
            return 0;
        }
        byte[] message = Base64.getDecoder().decode(pageToken);
        int offset = 0;
        for (int i = 1, shift = 0; i < message.length; i++, shift += 7) {
            offset |= (message[i] & 0x7f) << shift;
            if ((message[i] & 0x80) == 0) {
                break;
            }
        }
        return offset;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
