/*
 * Stand-in for the app's backend server (which can't be had here), on the JDK's own HTTP server.
 * It serves the places of a tab-separated data file (country, category, name, address, lat, lng)
 * and the ad manager's endpoints, keeping users and submitted reports in memory.
 *
 * Start: java stubs/server/backend/BackendServer.java PORT stubs/server/places.tsv
 * and point the app at it with the system property tourguide.server=http://127.0.0.1:PORT/
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private static final Pattern PART = Pattern.compile("name=\"([^\"]*)\"[^\\r]*\\r\\n(?:[^\\r]+\\r\\n)*\\r\\n(.*)\\r\\n", Pattern.DOTALL);

    private final HttpServer http;
    private final List<String[]> places = new ArrayList<>();
    /** User id to {status, appStatus}. */
    public final Map<Integer, int[]> users = new ConcurrentHashMap<>();
    /** "userId date" to the posted userData, adminData and bonusData. */
    public final Map<String, Map<String, String>> reports = new ConcurrentHashMap<>();

    public BackendServer(int port, Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            if (!line.isBlank()) {
                places.add(line.split("\t"));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/getDataList.php", exchange -> {
            Map<String, String> query = query(exchange);
            StringBuilder json = new StringBuilder();
            for (String[] place : places) {
                if (place[0].equalsIgnoreCase(query.get("country")) && place[1].equalsIgnoreCase(query.get("category"))) {
                    json.append(json.length() == 0 ? "" : ",").append(String.format("{\"name\":%s,\"address\":%s,\"lat\":%s,\"lng\":%s}",
                            quote(place[2]), quote(place[3]), quote(place[4]), quote(place[5])));
                }
            }
            answer(exchange, "[" + json + "]");
        });
        http.createContext("/simpleSubscribe.php", exchange -> {
            form(exchange);
            int userId;
            synchronized (users) {
                userId = users.size() + 1;
                users.put(userId, new int[]{1, 1});
            }
            answer(exchange, subscribe(userId));
        });
        http.createContext("/getAppStatus.php", exchange -> answer(exchange, subscribe(number(query(exchange).get("userId")))));
        http.createContext("/submitReport.php", exchange -> {
            Map<String, String> form = form(exchange);
            int userId = number(form.get("userId"));
            if (users.containsKey(userId)) {
                String key = userId + " " + form.get("date");
                form.keySet().retainAll(List.of("userData", "adminData", "bonusData"));
                reports.put(key, form);
            }
            answer(exchange, subscribe(userId));
        });
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** A known user's id, status and app status; zeros for an unknown one. */
    private String subscribe(int userId) {
        int[] user = users.getOrDefault(userId, new int[2]);
        return String.format("{\"userId\":%d,\"status\":%d,\"appStatus\":%d}", users.containsKey(userId) ? userId : 0, user[0], user[1]);
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    /** The fields of a multipart/form-data body. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        if (type == null || !type.contains("boundary=")) {
            return form;
        }
        for (String part : body.split("--" + Pattern.quote(type.substring(type.indexOf("boundary=") + 9)))) {
            Matcher matcher = PART.matcher(part);
            if (matcher.find()) {
                form.put(matcher.group(1), new String(matcher.group(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.port() + "/ with " + server.places.size() + " places");
    }
}
