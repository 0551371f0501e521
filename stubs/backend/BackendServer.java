// Stands in for the app's backend at Cost.HOST: the four /api calls, from a CSV file and a settings file.
package backend;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;

public class BackendServer {
    private record Source(String name, String type, double lat, double lng, String address) { }

    private final List<Source> sources = new ArrayList<>();
    private final Properties settings = new Properties();
    private final Map<String, Deque<String[]>> searches = new HashMap<>();
    private HttpServer http;

    /** Data: header line, then name,deviceType,lat,lng,address. Settings: vers, url, contents, isQiangZhi. */
    public BackendServer(Path dataFile, Path settingsFile) throws IOException {
        List<String> lines = Files.readAllLines(dataFile, UTF_8);
        for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
            String[] f = line.split(",", -1);
            if (f.length == 5) {
                double lat = Double.parseDouble(f[2]);
                sources.add(new Source(f[0].trim(), f[1].trim(), lat, Double.parseDouble(f[3]), f[4].trim()));
            } else if (!line.isBlank()) {
                throw new IOException("bad line in " + dataFile + ": " + line);
            }
        }
        try (Reader r = Files.newBufferedReader(settingsFile, UTF_8)) {
            settings.load(r);
        }
        Integer.parseInt(setting("vers", "1"));
    }

    /** Files from system properties backend.data, backend.settings; default stubs/backend/ of the current dir. */
    public static BackendServer start(int port) throws IOException {
        return start(port, Path.of(System.getProperty("backend.data", "stubs/backend/water_sources.csv")),
                Path.of(System.getProperty("backend.settings", "stubs/backend/version.properties")));
    }

    public static BackendServer start(int port, Path dataFile, Path settingsFile) throws IOException {
        BackendServer s = new BackendServer(dataFile, settingsFile);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for Cost.HOST, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("BackendServer listening on " + s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        // "//api/..." parses as authority "api": put it back, then collapse the slashes.
        String path = uri.getScheme() == null && uri.getRawAuthority() != null ? "//" + uri.getRawAuthority() : "";
        int status = 200;
        String body;
        try {
            String q = uri.getRawQuery();
            switch ((path + uri.getRawPath()).replaceAll("/+", "/")) {
                case "/api/CheckIn/GetPoints" -> body = points(query(q));
                case "/api/CheckIn/AddSearch" -> body = addSearch(query(q));
                case "/api/CheckIn/GetSearchList" -> body = searchList(query(q));
                case "/api/Account/GetAppVersion" -> body = ok("{\"vers\":" + Integer.parseInt(setting("vers", "1"))
                        + ",\"url\":" + str(setting("url", "")) + ",\"contents\":" + str(setting("contents", ""))
                        + ",\"isQiangZhi\":\"" + Boolean.parseBoolean(setting("isQiangZhi", "")) + "\"}");
                default -> {
                    status = 404;
                    body = "{\"type\":0,\"message\":\"接口不存在\",\"value\":null}";
                }
            }
        } catch (IllegalArgumentException e) {
            body = "{\"type\":0,\"message\":" + str(e.getMessage()) + ",\"value\":null}";
        }
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String points(Map<String, String> q) {
        double lng = number(need(q, "lng"), "lng", 180);
        double lat = number(need(q, "lat"), "lat", 90);
        double km = number(need(q, "km"), "km", 1e5);
        String type = q.getOrDefault("deviceType", "").trim();
        String name = q.getOrDefault("name", "").trim();
        if (km < 0 || !type.matches("[1-6]?")) {
            throw new IllegalArgumentException("参数错误: " + (km < 0 ? "km" : "deviceType"));
        }
        StringJoiner list = new StringJoiner(",", "[", "]");
        sources.stream()
                .filter(s -> (type.isEmpty() || s.type.equals(type)) && s.name.contains(name))
                .filter(s -> distance(lat, lng, s.lat, s.lng) <= km)
                .sorted(Comparator.comparingDouble(s -> distance(lat, lng, s.lat, s.lng)))
                .forEach(s -> list.add("{\"lat\":" + s.lat + ",\"lng\":" + s.lng + ",\"deviceType\":" + str(s.type)
                        + ",\"name\":" + str(s.name) + ",\"address\":" + str(s.address) + "}"));
        return ok(list.toString());
    }

    private String addSearch(Map<String, String> q) {
        String openid = need(q, "openid");
        String coordinate = need(q, "coordinate");
        String keyword = need(q, "keyword");
        String[] c = coordinate.split(",", -1);
        number(c.length == 2 ? c[0] : "", "coordinate", 180);
        number(c[c.length - 1], "coordinate", 90);
        synchronized (searches) {
            searches.computeIfAbsent(openid, k -> new ArrayDeque<>()).addFirst(new String[] {keyword, coordinate});
        }
        return ok("null");
    }

    private String searchList(Map<String, String> q) {
        String openid = need(q, "openid");
        StringJoiner list = new StringJoiner(",", "[", "]");
        synchronized (searches) {
            for (String[] s : searches.getOrDefault(openid, new ArrayDeque<>())) {
                list.add("{\"key\":" + str(s[0]) + ",\"coordinate\":" + str(s[1]) + "}");
            }
        }
        return ok(list.toString());
    }

    /** Great-circle distance in km (haversine, earth radius 6371 km). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.sin(Math.toRadians(lat2 - lat1) / 2);
        double b = Math.sin(Math.toRadians(lng2 - lng1) / 2);
        double h = a * a + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * b * b;
        return 2 * 6371 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private String setting(String key, String fallback) {
        return settings.getProperty(key, fallback).trim();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            try {
                q.putIfAbsent(URLDecoder.decode(key, UTF_8), URLDecoder.decode(value, UTF_8));
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("参数错误: " + key);
            }
        }
        return q;
    }

    private static String need(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.isBlank()) {
            throw new IllegalArgumentException("缺少参数: " + key);
        }
        return v;
    }

    private static double number(String v, String key, double limit) {
        double d = v.trim().matches("-?\\d+(\\.\\d*)?([eE][-+]?\\d+)?") ? Double.parseDouble(v) : Double.NaN;
        if (!(Math.abs(d) <= limit)) {
            throw new IllegalArgumentException("参数错误: " + key);
        }
        return d;
    }

    private static String ok(String valueJson) {
        return "{\"type\":1,\"message\":\"成功\",\"value\":" + valueJson + "}";
    }

    private static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : "" + c);
        }
        return b.append('"').toString();
    }
}
