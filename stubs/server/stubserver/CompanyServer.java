package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the company's server, which is not to be had: a small working HTTP server on
 * 127.0.0.1 at the port of app_settings.xml's urlserver. It serves the contents (the store row only
 * with store=1) and news trees, the gallery and products lists and the beacon message from the data
 * files in stubs/server/data (/json/{approute}/...), the pictures (/img/...) and the beacon banner
 * page; it registers users and logs them in (kept in memory), and stores each order with its
 * pictures under target/server/orders. It is not part of the app.
 * Start: java stubs/server/stubserver/CompanyServer.java (from the project's root), or start().
 */
public class CompanyServer {

    public static final File DATA = new File("stubs/server/data");
    public static final File ORDERS = new File("target/server/orders");
    private static final File SETTINGS = new File("src/main/assets/app_settings.xml");

    private static CompanyServer running;

    private final String route;
    /** email -> {ID_utente, password} */
    private final Map<String, String[]> users = new ConcurrentHashMap<>();

    private CompanyServer(String route) {
        this.route = route;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("CompanyServer listening on " + setting("urlserver"));
    }

    /**
     * Starts the server once per class loader; a port already taken is taken to be this server,
     * started by an earlier run in the same machine.
     */
    public static synchronized void start() throws IOException {
        if (running != null) return;
        Matcher url = Pattern.compile("^http://([^:/]+):(\\d+)").matcher(setting("urlserver"));
        if (!url.find()) throw new IOException("urlserver needs a host and port");
        CompanyServer companyServer = new CompanyServer(setting("approute"));
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(url.group(1), Integer.parseInt(url.group(2))), 0);
            server.createContext("/", companyServer::handle);
            server.start();
        } catch (BindException e) {
            System.err.println("CompanyServer: port " + url.group(2) + " already in use, using the server there");
        }
        running = companyServer;
    }

    private static String setting(String tag) throws IOException {
        String xml = new String(Files.readAllBytes(SETTINGS.toPath()), StandardCharsets.UTF_8);
        Matcher matcher = Pattern.compile("<" + tag + ">\\s*(.*?)\\s*</" + tag + ">").matcher(xml);
        if (!matcher.find()) throw new IOException("app_settings.xml has no " + tag);
        return matcher.group(1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String[] parts = path.substring(1).split("/");
            boolean post = exchange.getRequestMethod().equals("POST");
            if (path.startsWith("/json/" + route + "/")) {
                File file = new File(DATA, path.substring(route.length() + 7) + ".json");
                String query = exchange.getRequestURI().getRawQuery();
                if (file.isFile() && path.contains("/contenuti") && !"1".equals(parseQuery(query == null ? "" : query).get("store"))) {
                    // a contents answer offers the store row only when the request says store=1
                    send(exchange, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                            .replaceAll("\\{[^{}]*\"extra\"\\s*:\\s*\"store\"[^{}]*\\}\\s*,?", "").replaceAll(",(\\s*])", "$1"));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", file);
                }
            } else if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", new File(DATA, path.substring(1)));
            } else if (path.equals("/" + route + "/banner")) {
                send(exchange, 200, "text/html; charset=utf-8", new File(DATA, "banner.html"));
            } else if (post && path.equals("/" + route + "/ordini/new")) {
                send(exchange, order(exchange));
            } else if (post && parts.length == 4 && parts[0].equals(route) && parts[2].equals("utenti")) {
                Map<String, String> form = parseQuery(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                if (parts[3].equals("register")) {
                    send(exchange, register(parts[1], form));
                } else if (parts[3].equals("login")) {
                    send(exchange, login(parts[1], form));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", new byte[0]);
        }
    }

    private String register(String language, Map<String, String> form) {
        List<String> errors = new ArrayList<>();
        for (String field : new String[]{"nome", "telefono", "email", "password"}) {
            if (form.getOrDefault(field, "").trim().isEmpty()) {
                errors.add(message(language, "Campo obbligatorio mancante: ", "Missing required field: ") + field);
            }
        }
        String email = form.getOrDefault("email", "").trim().toLowerCase();
        if (errors.isEmpty()) {
            String[] user = {String.valueOf(users.size() + 1), form.get("password")};
            if (users.putIfAbsent(email, user) != null) {
                errors.add(message(language, "Email già registrata: ", "Email already registered: ") + email);
            }
        }
        return errors.isEmpty() ? "{\"status\":\"success\"}" : fail(errors);
    }

    private String login(String language, Map<String, String> form) {
        String[] user = users.get(form.getOrDefault("email", "").trim().toLowerCase());
        if (user == null || !user[1].equals(form.get("password"))) {
            return fail(Collections.singletonList(message(language, "Email o password errati", "Wrong email or password")));
        }
        return "{\"status\":\"success\",\"ID_utente\":" + quote(user[0]) + "}";
    }

    /**
     * Multipart order: fields ID_utente, email, ID_dettaglio, quantita (one per picture, comma
     * separated) and the pictures as immagine[]. Stored as order.txt and the picture files.
     */
    private synchronized String order(HttpExchange exchange) throws IOException {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!boundary.find()) return fail(Collections.singletonList("multipart body expected"));
        Map<String, String> fields = new LinkedHashMap<>();
        List<String[]> fileNames = new ArrayList<>();
        List<byte[]> fileContents = new ArrayList<>();
        byte[] body = readAll(exchange.getRequestBody());
        byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) break;
            String part = new String(body, headersStart, next - headersStart, StandardCharsets.ISO_8859_1);
            int headersEnd = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, headersEnd);
            byte[] content = java.util.Arrays.copyOfRange(body, headersStart + headersEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (fileName.find()) {
                    fileNames.add(new String[]{name.group(1), new File(fileName.group(1)).getName()});
                    fileContents.add(content);
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
        List<String> errors = new ArrayList<>();
        for (String field : new String[]{"ID_utente", "email", "ID_dettaglio", "quantita"}) {
            if (fields.getOrDefault(field, "").trim().isEmpty()) errors.add("Missing required field: " + field);
        }
        if (fileNames.isEmpty()) errors.add("No picture in the order");
        else if (fields.getOrDefault("quantita", "").split(",").length != fileNames.size()) errors.add("One quantity per picture");
        if (!errors.isEmpty()) return fail(errors);

        String[] existing = ORDERS.list();
        String id = String.valueOf(existing == null ? 1 : existing.length + 1);
        File dir = new File(ORDERS, id);
        dir.mkdirs();
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append(field.getKey()).append('=').append(field.getValue()).append('\n');
        }
        for (int i = 0; i < fileNames.size(); i++) {
            String stored = (i + 1) + "-" + fileNames.get(i)[1];
            text.append(fileNames.get(i)[0]).append('=').append(stored).append('\n');
            Files.write(new File(dir, stored).toPath(), fileContents.get(i));
        }
        Files.write(new File(dir, "order.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        return "{\"status\":\"success\",\"ID_ordine\":" + quote(id) + "}";
    }

    private static String message(String language, String italian, String english) {
        return language.equals("it") ? italian : english;
    }

    private static String fail(List<String> errors) {
        StringBuilder json = new StringBuilder("{\"status\":\"fail\",\"errors\":[");
        for (int i = 0; i < errors.size(); i++) {
            json.append(i > 0 ? "," : "").append(quote(errors.get(i)));
        }
        return json.append("]}").toString();
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) out.write(buffer, 0, read);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, File file) throws IOException {
        if (file != null && file.isFile()) send(exchange, status, type, Files.readAllBytes(file.toPath()));
        else send(exchange, 404, "text/plain", new byte[0]);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
