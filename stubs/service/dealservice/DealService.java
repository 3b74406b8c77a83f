/*
 * Stand-in for the deals web service (api.dealcatalog.example, api.deals.example and
 * api.shopping.example in the app, all one API), which can't be reached from here. It serves on
 * 127.0.0.1 and computes every answer from a catalog JSON file (stubs/catalog.json unless another
 * is given). The app reaches it through the JVM's http.proxyHost and http.proxyPort, set by
 * useAsProxy(), so its code keeps its own hosts.
 */
package dealservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DealService implements HttpHandler {

    public static final File DEFAULT_CATALOG = new File("stubs/catalog.json");
    private static final File PLACEHOLDER = new File("stubs/placeholder.png");

    private final JsonObject catalog;
    private final HttpServer server;

    private DealService(File catalogFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(catalogFile.toPath(), StandardCharsets.UTF_8)) {
            catalog = new Gson().fromJson(reader, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public static DealService start(File catalogFile) throws IOException {
        return new DealService(catalogFile);
    }

    /** Points the JVM's HTTP connections at this service. */
    public DealService useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    /** Stops serving; connections through the proxy setting are then refused. */
    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getRawPath().split("/");
        for (int i = 0; i < path.length; i++) {
            path[i] = URLDecoder.decode(path[i], "UTF-8");
        }
        try {
            if (path.length > 1 && path[1].equals("images")) {
                send(exchange, "image/png", Files.readAllBytes(PLACEHOLDER.toPath()));
                return;
            }
            JsonElement answer = path.length > 2 && path[1].equals("api") ? answer(path) : null;
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException e) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement answer(String[] path) {
        String method = path[2];
        long id = path.length > 3 && !method.equals("search") ? Long.parseLong(path[3]) : -1;
        switch (method) {
            case "popular": {
                JsonArray deals = new JsonArray();
                for (JsonObject deal : objects("deals")) {
                    if (deal.get("popular").getAsBoolean()) {
                        deals.add(deal(deal));
                    }
                }
                return deals;
            }
            case "search": {
                String query = path[3].toLowerCase();
                JsonArray deals = new JsonArray();
                for (JsonElement deal : deals(-1, -1)) {
                    JsonObject found = deal.getAsJsonObject();
                    if (found.get("description").getAsString().toLowerCase().contains(query)
                            || found.get("merchant_name").getAsString().toLowerCase().contains(query)) {
                        deals.add(found);
                    }
                }
                return deals;
            }
            case "new_merchant_list":
            case "merchant_list": {
                List<JsonObject> merchants = objects("merchants");
                merchants.sort(method.equals("merchant_list")
                        ? Comparator.comparing((JsonObject m) -> m.get("name").getAsString())
                        : Comparator.comparing((JsonObject m) -> m.get("date_added").getAsString()).reversed());
                JsonArray answer = new JsonArray();
                for (JsonObject merchant : merchants) {
                    answer.add(merchant(merchant));
                }
                return answer;
            }
            case "category_list": {
                JsonArray answer = new JsonArray();
                for (JsonObject category : objects("categories")) {
                    JsonObject copy = category.deepCopy();
                    copy.addProperty("num_links", deals(-1, id(category)).size());
                    answer.add(copy);
                }
                return answer;
            }
            case "category": {
                find("categories", id);
                JsonArray merchants = new JsonArray();
                for (JsonObject merchant : objects("merchants")) {
                    if (deals(id(merchant), id).size() > 0) {
                        merchants.add(merchant(merchant));
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("merchants", merchants);
                answer.add("links", deals(-1, id));
                return answer;
            }
            case "merchant": {
                JsonObject merchant = find("merchants", id);
                JsonObject answer = new JsonObject();
                answer.add("pdf_url", merchant.get("pdf_url"));
                answer.add("hours", merchant.get("hours"));
                answer.add("categories", new JsonArray());
                answer.add("deals", deals(id, -1));
                return answer;
            }
            case "merchant_category_list": {
                JsonObject merchant = find("merchants", id);
                JsonArray categories = new JsonArray();
                for (JsonObject category : objects("categories")) {
                    int count = deals(id, id(category)).size();
                    if (count > 0) {
                        JsonObject row = new JsonObject();
                        row.addProperty("category_id", id(category));
                        row.add("category_name", category.get("name"));
                        row.add("image", category.get("image"));
                        row.addProperty("merchant_id", id);
                        row.add("merchant_name", merchant.get("name"));
                        row.addProperty("num_links", count);
                        categories.add(row);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("merchant", merchant(merchant));
                answer.add("categories", categories);
                return answer;
            }
            case "merchant_category": {
                JsonObject merchant = find("merchants", id);
                long category = Long.parseLong(path[4]);
                find("categories", category);
                JsonObject answer = new JsonObject();
                answer.add("merchant_category", merchant(merchant));
                answer.add("hours", merchant.get("hours"));
                answer.add("pdf_url", merchant.get("pdf_url"));
                answer.add("deals", deals(id, category));
                return answer;
            }
            case "deal":
                return deal(find("deals", id));
            default:
                return null;
        }
    }

    /** The catalog's deals of a merchant and of a category; -1 matches any. */
    private JsonArray deals(long merchantId, long categoryId) {
        JsonArray deals = new JsonArray();
        for (JsonObject deal : objects("deals")) {
            if ((merchantId == -1 || deal.get("merchant_id").getAsLong() == merchantId)
                    && (categoryId == -1 || deal.get("category_id").getAsLong() == categoryId)) {
                deals.add(deal(deal));
            }
        }
        return deals;
    }

    private JsonObject deal(JsonObject deal) {
        JsonObject copy = deal.deepCopy();
        copy.add("merchant_name", find("merchants", deal.get("merchant_id").getAsLong()).get("name"));
        return copy;
    }

    private JsonObject merchant(JsonObject merchant) {
        JsonObject copy = merchant.deepCopy();
        copy.addProperty("num_links", deals(id(merchant), -1).size());
        copy.add("pdf", merchant.get("pdf_url"));
        return copy;
    }

    private List<JsonObject> objects(String kind) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : catalog.getAsJsonArray(kind)) {
            objects.add(element.getAsJsonObject());
        }
        return objects;
    }

    /** The object of that kind and id; an unknown id, like a malformed one, answers 404. */
    private JsonObject find(String kind, long id) {
        for (JsonObject object : objects(kind)) {
            if (id(object) == id) {
                return object;
            }
        }
        throw new IllegalArgumentException("no " + kind + " " + id);
    }

    private static long id(JsonObject object) {
        return object.get("id").getAsLong();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        send(exchange, 200, type, body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
