// Stand-in library server for runs and tests, on loopback. It serves the app's configuration files
// and the library's services: patrons, their checkouts and holds, checking items out, the
// catalogue with its covers, and events. Its data comes from stubs/server/data; checkouts made
// while it runs are kept in memory.
package libraryserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class LibraryServer
{
    static final Path DATA = Paths.get("stubs/server/data");
    static final int LOAN_DAYS = 21;

    /** The server's own address, ending in a slash. */
    public final String address;
    final HttpServer server;
    final JsonArray patrons = read("patrons.json"), items = read("items.json"), holds = read("holds.json");

    public LibraryServer() throws IOException
    {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        address = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop()
    {
        server.stop(0);
    }

    static JsonArray read(String file)
    {
        try
        {
            return JsonParser.parseString(Files.readString(DATA.resolve(file))).getAsJsonArray();
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
    }

    synchronized void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&"))
        {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], URLDecoder.decode(parts.length > 1 ? parts[1] : "", StandardCharsets.UTF_8));
        }
        JsonObject patron = findPatron(query.get("barcode"), query.get("password"));
        byte[] answer;
        if (path.startsWith("/configurations/library/"))
            answer = Files.readString(DATA.resolve(path.substring(24))).replace("{server}", address).getBytes(StandardCharsets.UTF_8);
        else if (path.startsWith("/covers/"))
            answer = Files.readAllBytes(DATA.resolve(path.substring(8)));
        else if (path.equals("/patron"))
            answer = json(validation(patron));
        else if (path.equals("/checkouts") && patron != null)
            answer = json(checkouts(patron));
        else if (path.equals("/holds") && patron != null)
            answer = json(holds(patron));
        else if (path.equals("/checkout") && exchange.getRequestMethod().equals("POST"))
            answer = json(checkout(patron, query.get("item")));
        else if (path.equals("/search"))
            answer = json(search(query.get("terms"), query.getOrDefault("material", "")));
        else if (path.equals("/events"))
            answer = json(read("events.json"));
        else
        {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(answer);
        }
    }

    static byte[] json(JsonElement element)
    {
        return new Gson().toJson(element).getBytes(StandardCharsets.UTF_8);
    }

    JsonObject findPatron(String barcode, String password)
    {
        for (JsonElement element : patrons)
        {
            JsonObject patron = element.getAsJsonObject();
            if (patron.get("barcode").getAsString().equals(barcode) && patron.get("password").getAsString().equals(password))
                return patron;
        }
        return null;
    }

    static JsonObject validation(JsonObject patron)
    {
        JsonObject answer = new JsonObject();
        answer.addProperty("valid", patron != null);
        answer.add("patron", patron);
        return answer;
    }

    JsonArray checkouts(JsonObject patron)
    {
        JsonArray checkouts = new JsonArray();
        for (JsonElement element : items)
        {
            JsonObject item = element.getAsJsonObject();
            if (item.has("checkedOutTo") && item.get("checkedOutTo").equals(patron.get("barcode")))
            {
                String dueDate = item.get("dueDate").getAsString();
                JsonObject checkout = new JsonObject();
                checkout.addProperty("title", item.get("title").getAsString());
                checkout.addProperty("status", "Due " + dueDate);
                checkout.addProperty("isOverdue", LocalDate.parse(dueDate).isBefore(LocalDate.now()));
                checkouts.add(checkout);
            }
        }
        return checkouts;
    }

    JsonArray holds(JsonObject patron)
    {
        JsonArray patronHolds = new JsonArray();
        for (JsonElement hold : holds)
            if (hold.getAsJsonObject().get("patron").equals(patron.get("barcode")))
                patronHolds.add(hold);
        return patronHolds;
    }

    JsonObject checkout(JsonObject patron, String itemBarcode)
    {
        JsonObject answer = new JsonObject();
        answer.addProperty("successful", false);
        JsonObject item = null;
        for (JsonElement element : items)
            if (element.getAsJsonObject().get("barcode").getAsString().equals(itemBarcode))
                item = element.getAsJsonObject();
        if (patron == null)
            answer.addProperty("message", "Patron not found");
        else if (item == null)
            answer.addProperty("message", "Item not found");
        else if (item.has("checkedOutTo"))
            answer.addProperty("message", "Item is already checked out");
        else
        {
            String dueDate = LocalDate.now().plusDays(LOAN_DAYS).toString();
            item.add("checkedOutTo", patron.get("barcode"));
            item.addProperty("dueDate", dueDate);
            answer.addProperty("successful", true);
            answer.addProperty("message", "Checked out");
            answer.addProperty("title", item.get("title").getAsString());
            answer.addProperty("dueDate", dueDate);
        }
        return answer;
    }

    JsonArray search(String terms, String material)
    {
        JsonArray results = new JsonArray();
        for (JsonElement element : items)
        {
            JsonObject item = element.getAsJsonObject();
            String title = item.get("title").getAsString(), author = item.get("author").getAsString();
            if ((title + "\n" + author).toLowerCase().contains(terms.toLowerCase())
                    && (material.isEmpty() || item.get("material").getAsString().equalsIgnoreCase(material)))
            {
                JsonObject result = new JsonObject();
                result.addProperty("title", title);
                result.addProperty("author", author);
                result.addProperty("material", item.get("material").getAsString());
                result.addProperty("coverImage", item.has("cover") ? address + "covers/" + item.get("cover").getAsString() : "");
                results.add(result);
            }
        }
        return results;
    }
}
