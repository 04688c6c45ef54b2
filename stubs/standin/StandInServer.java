// Stand-in for the servers this app talks to, on 127.0.0.1: the text translation server
// (translate.url), the plugin's OCR/TTS server (transapp.url) and the host's order server
// (orders.url). start() points those settings at it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {

    private static HttpServer server;

    /** Starts the server once and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/translate", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    translate(exchange);
                }
            });
            server.createContext("/orders", new OrderServer());
            server.createContext("/transapp/", new PluginServer());
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("translate.url", base + "/translate");
        System.setProperty("transapp.url", base + "/transapp/");
        System.setProperty("orders.url", base + "/orders");
        return base;
    }

    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // Answers as the translation server does: trans_result with src and dst, or error_code.
    private static void translate(HttpExchange exchange) throws IOException {
        // Only q, from and to are read; the appid, salt and sign are never checked, unlike the
        // Baidu translation API, which refuses a request whose sign does not match.
        Map<String, String> q = query(exchange);
        JSONObject json = new JSONObject();
        try {
            String dst = Glossary.translate(q.get("q"), q.get("from"), q.get("to"));
            if (dst == null) {
                json.put("error_code", "58001");
                json.put("error_msg", "INVALID_TO_PARAM");
            } else {
                json.put("from", q.get("from"));
                json.put("to", q.get("to"));
                // The whole of q comes back as a single trans_result entry, while the Baidu
                // translation API gives one entry for each line of q.
                json.put("trans_result", new JSONArray().put(new JSONObject().put("src", q.get("q")).put("dst", dst)));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        answer(exchange, "application/json; charset=utf-8", json.toString().getBytes("UTF-8"));
    }
}
