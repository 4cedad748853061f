import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the member (CRM) systems the Vip server (014_business) calls over HTTP:
 * <ul>
 * <li>member centre auth, {@code globalinfo.vipurl} = http://127.0.0.1:PORT/ocm-member-webin/rest?method=calnotor.ocm.info.main.auth
 *     (VipSaleBSImpl.crminfoAuth) and the R10 OCM auth, {@code globalinfo.ocmurl} = http://127.0.0.1:PORT, path
 *     /ocm-valuecard-webin/rest?method=calnotor.ocm.info.main.auth (R10VipService): body is CrminfoAuthIn JSON, the member
 *     is looked up by idKeyword; answer {"returncode":"0","data":member} or {"returncode":"20000","data":"会员不存在"};</li>
 * <li>Zhongbai data centre member query (ZBVipSaleBSImpl, address = the order's sysPara.payUrl, any other path):
 *     body {"service":..,"data":"&lt;json text&gt;"}, member looked up by data.payCode; answer
 *     {"retCode":"0","resultCode":"SUCCESS","data":member} or {"retCode":"0","resultCode":"FAIL","errMsg":"会员不存在"}.</li>
 * </ul>
 * Members are the data the test gives: POST /admin/member?key=KEYWORD with the member JSON as body (the "data" object the
 * system answers with), DELETE /admin/member?key=KEYWORD removes it; or a JSON file {"KEYWORD": {...}, ...} named as the
 * second argument. Run: java stubs/vipcrm/VipCrmStub.java [port, default 18086] [members.json]
 */
public class VipCrmStub {

    private final Map<String, String> members = new ConcurrentHashMap<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        VipCrmStub stub = new VipCrmStub();
        if (args.length > 1) {
            stub.load(Files.readString(Path.of(args[1])));
        }
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 18086);
        System.out.println("VipCrmStub listening on " + stub.port());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void put(String key, String memberJson) {
        members.put(key, memberJson);
    }

    /** {"KEY": {...}, ...}: top-level keys and their object values */
    void load(String json) {
        int i = json.indexOf('{') + 1;
        while (true) {
            int q = json.indexOf('"', i);
            if (q < 0) {
                return;
            }
            String key = readString(json, q);
            int start = json.indexOf('{', q + key.length() + 2);
            int depth = 0, end = start;
            boolean inStr = false;
            for (; end < json.length(); end++) {
                char c = json.charAt(end);
                if (inStr) {
                    if (c == '\\') end++;
                    else if (c == '"') inStr = false;
                } else if (c == '"') inStr = true;
                else if (c == '{') depth++;
                else if (c == '}' && --depth == 0) break;
            }
            members.put(key, json.substring(start, end + 1));
            i = end + 1;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        String answer;
        if (path.startsWith("/admin/member")) {
            String key = param(query, "key");
            if ("DELETE".equals(ex.getRequestMethod())) {
                members.remove(key);
            } else {
                members.put(key, body);
            }
            answer = "{\"ok\":true}";
        } else if ("calnotor.ocm.info.main.auth".equals(param(query, "method"))) {
            String member = members.get(field(body, "idKeyword"));
            answer = member == null ? "{\"returncode\":\"20000\",\"data\":\"会员不存在\"}"
                    : "{\"returncode\":\"0\",\"data\":" + member + "}";
        } else {
            String data = field(body, "data");
            String member = data == null ? null : members.get(field(data, "payCode"));
            answer = member == null ? "{\"retCode\":\"0\",\"resultCode\":\"FAIL\",\"errMsg\":\"会员不存在\"}"
                    : "{\"retCode\":\"0\",\"resultCode\":\"SUCCESS\",\"data\":" + member + "}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String param(String query, String name) {
        for (String p : query.split("&")) {
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).equals(name)) {
                return URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** value of a top-level string field, unescaped; null when absent */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"").matcher(json);
        return m.find() ? readString(json, m.end() - 1) : null;
    }

    /** JSON string starting at the quote at index q */
    private static String readString(String s, int q) {
        StringBuilder sb = new StringBuilder();
        for (int i = q + 1; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') {
                break;
            }
            if (c == '\\') {
                char n = s.charAt(++i);
                switch (n) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                    default: sb.append(n);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
