// Stand-in for the host's order server (orders.url): answers ?pageIndex=N&pageSize=M with
// {"orders":[...]}, that page of the orders in orders.tsv beside this file (its first line names
// the fields).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

class OrderServer implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = StandInServer.query(exchange);
        List<String> lines = Files.readAllLines(Paths.get("stubs/standin/orders.tsv"), StandardCharsets.UTF_8);
        String[] fields = lines.get(0).split("\t");
        int size = Integer.parseInt(q.get("pageSize"));
        int first = (Integer.parseInt(q.get("pageIndex")) - 1) * size + 1;
        JSONArray orders = new JSONArray();
        try {
            for (int i = first; i < first + size && i < lines.size(); i++) {
                String[] values = lines.get(i).split("\t", -1);
                JSONObject order = new JSONObject();
                for (int f = 0; f < fields.length; f++) {
                    order.put(fields[f], values[f]);
                }
                orders.put(order);
            }
            StandInServer.answer(exchange, "application/json; charset=utf-8",
                    new JSONObject().put("orders", orders).toString().getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
