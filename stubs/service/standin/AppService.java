// Stand-in for the app's own web service, which is not reachable here: a small http server on the
// JDK that answers check_version_code and app_list from a data file of tab-separated rows:
//   version <package> <newest version code>
//   trending|exit <package> <app name>
// It serves on this machine only, at the port of the app's service_url setting.
package standin;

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

public class AppService {

    private final List<String[]> rows = new ArrayList<String[]>();
    private final HttpServer server;

    public AppService(Path dataFile, int port) throws IOException {
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/check_version_code", exchange -> answer(exchange, checkVersionCode(form(exchange))));
        server.createContext("/app_list", exchange -> answer(exchange, appList(form(exchange))));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    String checkVersionCode(Map<String, String> form) {
        int asked = Integer.parseInt(form.getOrDefault("version_code", "0"));
        for (String[] row : rows) {
            if (row[0].equals("version") && row[1].equals(form.get("package_name"))
                    && Integer.parseInt(row[2]) > asked) {
                return "{\"flag\": true}";
            }
        }
        return "{\"flag\": false}";
    }

    String appList(Map<String, String> form) {
        return "{\"trending\": " + apps("trending", form.get("package_name"))
                + ", \"exit\": " + apps("exit", form.get("package_name")) + "}";
    }

    private String apps(String kind, String askingPackage) {
        List<String> items = new ArrayList<String>();
        for (String[] row : rows) {
            if (row[0].equals(kind) && !row[1].equals(askingPackage)) {
                items.add("{\"name\": " + quote(row[2]) + ", \"package\": " + quote(row[1]) + "}");
            }
        }
        return "[" + String.join(", ", items) + "]";
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
