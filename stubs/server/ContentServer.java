/*
 * A stand-in for the centre's content server, for runs and tries on this machine. It answers
 * every request of the app's WebServiceApi from the JSON files of a data folder, and serves the
 * images those files name.
 *
 * Start (from the repository's root):  java stubs/server/ContentServer.java [port] [dataDir]
 * port defaults to 8091, dataDir to stubs/server/data. It listens on 127.0.0.1 only and prints
 * "content server on http://127.0.0.1:PORT/" when ready. Point the app at it by writing that
 * address to the "api_base_url" preference of the "settings" file before the app starts.
 *
 * Data layout: each answer is one file, named by the path and the query values the endpoint
 * takes, in this order:
 *   GET /headerfooter?lang=L               -> headerfooter-L.json
 *   GET /contentpages?lang=L               -> contentpages-L.json
 *   GET /newsevents?status=S&lang=L        -> newsevents-S-L.json (S: News, Events, Offers, Coupons, ContentTeasers)
 *   GET /blog?lang=L                       -> blog-L.json
 *   GET /darksite?lang=L                   -> darksite-L.json
 *   GET /shops?lang=L                      -> shops-L.json
 *   GET /theme                             -> theme.json
 *   GET /translations?lang=L               -> translations-L.json
 *   GET /images/NAME.png                   -> images/NAME.png
 * The centre's content is German: a language without files of its own gets the "de" files.
 * "{{base}}" in a JSON file is replaced by this server's own http://127.0.0.1:PORT, so image
 * addresses in the data point here. An unknown path, a missing query value or a missing file
 * answers 404.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ContentServer {

    /**
     * The endpoints and the query parameters whose values name their data file, in file-name order.
     */
    private static final Map<String, List<String>> ENDPOINTS = Map.of(
            "headerfooter", List.of("lang"),
            "contentpages", List.of("lang"),
            "newsevents", List.of("status", "lang"),
            "blog", List.of("lang"),
            "darksite", List.of("lang"),
            "shops", List.of("lang"),
            "theme", List.of(),
            "translations", List.of("lang"));

    private static final String DEFAULT_LANG = "de";

    /**
     * Query values and image names may only be plain words, so they never leave the data folder.
     */
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_-]+");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        String base = "http://127.0.0.1:" + port;

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, dataDir, base);
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("content server on " + base + "/");
    }

    private static void answer(HttpExchange exchange, Path dataDir, String base) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        int status;
        if (path.startsWith("/images/")) {
            String name = path.substring("/images/".length());
            Path file = name.endsWith(".png") && NAME.matcher(name.substring(0, name.length() - 4)).matches()
                    ? dataDir.resolve("images").resolve(name) : null;
            status = file != null && Files.isRegularFile(file)
                    ? send(exchange, 200, "image/png", Files.readAllBytes(file))
                    : notFound(exchange);
        } else {
            Path file = dataFile(dataDir, path.substring(1), query);
            status = file != null
                    ? send(exchange, 200, "application/json; charset=utf-8",
                            Files.readString(file, StandardCharsets.UTF_8).replace("{{base}}", base)
                                    .getBytes(StandardCharsets.UTF_8))
                    : notFound(exchange);
        }
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
    }

    /**
     * The file answering the endpoint with these query values, or null when there is none.
     */
    private static Path dataFile(Path dataDir, String endpoint, Map<String, String> query) {
        List<String> params = ENDPOINTS.get(endpoint);
        if (params == null) {
            return null;
        }
        StringBuilder name = new StringBuilder(endpoint);
        StringBuilder fallback = new StringBuilder(endpoint);
        for (String param : params) {
            String value = query.get(param);
            if (value == null || !NAME.matcher(value).matches()) {
                return null;
            }
            name.append('-').append(value);
            fallback.append('-').append(param.equals("lang") ? DEFAULT_LANG : value);
        }
        Path file = dataDir.resolve(name + ".json");
        if (Files.isRegularFile(file)) {
            return file;
        }
        file = dataDir.resolve(fallback + ".json");
        return Files.isRegularFile(file) ? file : null;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static int notFound(HttpExchange exchange) throws IOException {
        return send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static int send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        return status;
    }
}
