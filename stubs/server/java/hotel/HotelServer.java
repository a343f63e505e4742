/*
 * Stand-in for the hotel server, which can't be had here, and for the two weather hosts that
 * WeatherUtils calls (ip.ws.126.net and wthrcdn.etouch.cn), which it answers when it is the JVM's
 * HTTP proxy. It answers every /api/hotel/*.php call from ../../data.json, serves the files in
 * ../../files, and replaces "file:NAME" with that file's address and "md5:NAME" with its MD5.
 * Boxes are told apart by mac: an unbound box gets the default hotel; getChangeHotel binds one.
 */
package hotel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HotelServer {
    /** The port of R.string.server_url. */
    public static final int PORT = 18080;
    private static final Pattern FILE = Pattern.compile("\\b(file|md5):([\\w.-]+)");
    private final File dir;
    private final HttpServer server;
    private final Map<String, String> boxes = new ConcurrentHashMap<>();
    /** data.json as loaded; a test may change it before the app asks. */
    public final JsonObject data;
    /** The path of every request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public HotelServer(File dir) throws IOException {
        this.dir = dir;
        data = new JsonParser().parse(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server on stubs/server, found from the project's root. */
    public static HotelServer start() throws IOException {
        return new HotelServer(new File("stubs/server"));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        try {
            if (path.startsWith("/files/")) {
                File file = new File(dir, "files/" + new File(path).getName());
                send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            } else if (path.equals("/ipquery")) {
                // The city comes from data.json and province is always empty, whereas
                // ip.ws.126.net also reports the caller's province.
                send(exchange, 200, ("var lo=\"\", lc=\"\";\nvar localAddress={city:\"" + data.get("city").getAsString()
                        + "\", province:\"\"}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/weather_mini")) {
                JsonElement weather = data.getAsJsonObject("weather").get(query.getOrDefault("city", ""));
                JsonObject result = new JsonObject();
                // Only status and data are sent, unlike wthrcdn.etouch.cn, whose reply also
                // carries a desc text beside the status.
                result.addProperty("status", weather == null ? 1002 : 1000);
                result.add("data", weather);
                sendJson(exchange, result);
            } else {
                sendJson(exchange, api(path.replaceFirst("^/api/hotel/", ""), query));
            }
        } catch (RuntimeException e) {
            sendJson(exchange, result(500, String.valueOf(e), JsonNull.INSTANCE));
        }
    }

    private JsonObject api(String call, Map<String, String> query) {
        String mac = query.getOrDefault("mac", "");
        JsonObject hotel = data.getAsJsonObject("hotels").getAsJsonObject(boxes.getOrDefault(mac, data.get("defaultHotel").getAsString()));
        String version = hotel.get("version").getAsString();
        switch (call) {
            case "getMain.php": {
                JsonObject update = data.getAsJsonObject("update");
                JsonObject main = new JsonObject();
                main.add("updata", update.get("on").getAsBoolean() ? update : JsonNull.INSTANCE);
                return result(200, version, main);
            }
            case "getIndex.php":
                return result(200, version, hotel.get("index"));
            case "getHome.php":
                return result(200, version, hotel.get("home"));
            case "getChannelList.php":
                return group("channelGroups", query.get("id"), version);
            case "getAppGroup.php":
                return group("appGroups", query.get("id"), version);
            case "getProductGroup.php":
                return byIds("menus", query.get("ids"), version);
            case "getProductList.php":
                return byIds("products", query.get("ids"), version);
            case "getChangeHotel.php": {
                String uuid = query.getOrDefault("uuid", "");
                if (!data.getAsJsonObject("hotels").has(uuid)) {
                    return result(404, "酒店不存在：" + uuid, JsonNull.INSTANCE);
                }
                boxes.put(mac, uuid);
                return result(200, "绑定成功：" + uuid + " " + query.get("room"), JsonNull.INSTANCE);
            }
            default:
                return result(404, "no such call: " + call, JsonNull.INSTANCE);
        }
    }

    private JsonObject group(String groups, String id, String version) {
        JsonElement group = data.getAsJsonObject(groups).get(String.valueOf(id));
        return group == null ? result(404, "no such group: " + id, JsonNull.INSTANCE) : result(200, version, group);
    }

    private JsonObject byIds(String items, String ids, String version) {
        JsonArray list = new JsonArray();
        for (String id : String.valueOf(ids).split(",")) {
            JsonElement item = data.getAsJsonObject(items).get(id.trim());
            if (item != null) {
                list.add(item);
            }
        }
        return result(200, version, list);
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        result.add("data", data);
        return result;
    }

    private void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        Matcher matcher = FILE.matcher(json.toString());
        StringBuffer body = new StringBuffer();
        while (matcher.find()) {
            File file = new File(dir, "files/" + matcher.group(2));
            matcher.appendReplacement(body, matcher.group(1).equals("file") ? base + matcher.group(2) : md5(file));
        }
        matcher.appendTail(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5(File file) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("no file " + file, e);
        }
    }
}
