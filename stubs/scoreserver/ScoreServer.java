/*
 * Stand-in for the app's score server, which is not available: a small working replacement on
 * this machine that answers the two form-encoded POSTs of Services.Service from the scores it has
 * stored, kept in memory for as long as it runs.
 * Alone: java -cp target/classes scoreserver.ScoreServer [port]   (port 8080 by default)
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ScoreServer {
    /** Score per user and test, under the key "user\ntest". */
    private final Map<String, String> scores = new ConcurrentHashMap<>();
    private final HttpServer server;

    /**
     * Listens on the loopback address at port (0 picks a free one) until stop().
     */
    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // FinalResult: the stored score of myusername and testnum, or "f" when there is none.
        server.createContext("/FinalResult", exchange -> {
            Map<String, String> form = form(exchange);
            String score = scores.get(form.get("myusername") + "\n" + form.get("testnum"));
            answer(exchange, 200, "{\"result\":\"" + (score == null ? "f" : score) + "\"}");
        });
        // sendTest: stores userQ for myusername and testnum.
        server.createContext("/sendTest", exchange -> {
            Map<String, String> form = form(exchange);
            scores.put(form.get("myusername") + "\n" + form.get("testnum"), form.get("userQ"));
            answer(exchange, 200, "{\"status\":\"1\"}");
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The form fields of the POST's body.
     */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("score server on http://localhost:" + server.port() + "/");
    }
}
