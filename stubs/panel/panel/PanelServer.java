// Stand-in for the radio panel server that the app calls at radio-panel.example: an HTTPS server on
// 127.0.0.1:443 answering api.php under any path with JSON arrays computed from stubs/panel/panel.json.
// The JVM's hosts file (stubs/hosts) points the host name here; the key store is the trust store that
// the build made (javax.net.ssl.trustStore).
package panel;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PanelServer {

    private static HttpsServer server;
    private static JsonObject data;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        try (FileReader reader = new FileReader("stubs/panel/panel.json")) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", PanelServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static void handle(HttpExchange exchange) throws java.io.IOException {
        String query = exchange.getRequestURI().getQuery();
        JsonArray answer = exchange.getRequestURI().getPath().endsWith("/api.php") && query != null ? answer(query) : null;
        byte[] body = (answer == null ? "[]" : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonArray answer(String query) {
        JsonArray categories = data.getAsJsonArray("categories");
        if (query.contains("get_category_index")) return categories;
        String cid = null;
        for (String param : query.split("&")) {
            if (param.startsWith("category_id=")) cid = param.substring("category_id=".length());
        }
        if (cid == null && !query.contains("get_recent_radio")) return null;
        List<JsonObject> radios = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("radios")) {
            JsonObject radio = element.getAsJsonObject().deepCopy();
            String radioCid = radio.remove("cid").getAsString();
            if (cid != null && !cid.equals(radioCid)) continue;
            for (JsonElement category : categories) {
                if (category.getAsJsonObject().get("cid").getAsString().equals(radioCid)) {
                    radio.add("category_name", category.getAsJsonObject().get("category_name"));
                }
            }
            radios.add(radio);
        }
        if (cid == null) {
            // Recent radios: the newest, with the highest id, first.
            radios.sort((a, b) -> Integer.compare(b.get("radio_id").getAsInt(), a.get("radio_id").getAsInt()));
        }
        JsonArray result = new JsonArray();
        radios.forEach(result::add);
        return result;
    }
}
