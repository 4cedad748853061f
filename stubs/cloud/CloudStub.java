/**
 * Stand-in for the cloud POS service at {@code globalinfo.cloudUrl} = http://127.0.0.1:PORT/cloud, to which a
 * till-side (offline) Function server uploads its local logs (posworklog, posworkacount, syjmainlog uploadData):
 * <ul>
 * <li>POST /cloud with {"command_id":"UPLOADPOSWORKLOG"|"UPLOADSYJMAINLOG"|...,"list":[..]}: keeps the body under its
 *     command_id and answers the reply the test set for that command_id; with none set it answers
 *     {"returncode":"50000","data":"no reply set for COMMAND"} (the upload is refused);</li>
 * <li>POST /admin/reply?command_id=X with a JSON body: sets the reply for X;
 *     GET /admin/received?command_id=X: the bodies received for X, as a JSON array; DELETE /admin: forgets all.</li>
 * <li>POST /amp-openapi-service/rest?method=pos.syjmain.initializationAndroid... (the Initialize server's licence
 *     check, command_id INITCERTIFY): always refused, {"returncode":1,"data":"licence refused"}; the body is kept
 *     under its command_id like the others;</li>
 * </ul>
 * Run: {@code java stubs/cloud/CloudStub.java [port]} (default 18080).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudStub {

    private static final Pattern COMMAND = Pattern.compile("\"command_id\"\\s*:\\s*\"([^\"]*)\"");
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        new CloudStub().start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cloud", this::cloud);
        server.createContext("/admin", this::admin);
        server.createContext("/amp-openapi-service/rest", this::licence);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void cloud(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = COMMAND.matcher(body);
        String command = m.find() ? m.group(1) : "";
        received.computeIfAbsent(command, k -> new ArrayList<>()).add(body);
        String reply = replies.get(command);
        send(ex, reply != null ? reply : "{\"returncode\":\"50000\",\"data\":\"no reply set for " + command + "\"}");
    }

    private void licence(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = COMMAND.matcher(body);
        received.computeIfAbsent(m.find() ? m.group(1) : "", k -> new ArrayList<>()).add(body);
        send(ex, "{\"returncode\":1,\"data\":\"licence refused\"}");
    }

    private void admin(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String command = query != null && query.startsWith("command_id=") ? query.substring(11) : "";
        switch (ex.getRequestMethod()) {
            case "POST":
                replies.put(command, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                send(ex, "{}");
                break;
            case "DELETE":
                replies.clear();
                received.clear();
                send(ex, "{}");
                break;
            default:
                send(ex, "[" + String.join(",", received.getOrDefault(command, new ArrayList<>())) + "]");
        }
    }

    private static void send(HttpExchange ex, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
