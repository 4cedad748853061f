/**
 * Stand-in for the R10 (myShop) gateway of the Pay server's /apiR10PayRemoteService.do: the token service at
 * {@code globalinfo.myShopGroupUrl} (R10GetToken) and the member-points service at
 * {@code globalinfo.myShopBackRebateUrl} (HttpUtils.doMyshopPost, R10PointSaleBSImpl), both http://127.0.0.1:PORT/rest.
 * Requests are POST /rest?method=NAME&amp;ent_id=..[&amp;token=..] with a JSON body; answers are
 * {"returncode":"0","data":..} or {"returncode":CODE,"data":why}:
 * <ul>
 * <li>auth.token.create {"usercode","password"}: {"access_token":..} for a known user;</li>
 * <li>sale.pointgain.get {"cardno",..} with a token it issued: {"cardno","totalpoint","gainvalue","gainaccuvalue"}
 *     of that member, an unknown card answers 60001, a missing/unknown token 50123;</li>
 * <li>sale.point.acc {"vtype","vseqno","cardno","point",..} with a token: vtype 01 takes point from the member's
 *     totalpoint (refused with 60002 when too few), 02 gives back what the 01 of that vseqno took (60003 if none);
 *     data {"cardno","totalpoint"};</li>
 * <li>POST /admin/data, one record per line, {@code user,usercode,password} / {@code member,cardno,totalpoint,gainvalue,gainaccuvalue}:
 *     replaces the data (the test's).</li>
 * </ul>
 * Run: {@code java stubs/myshop/MyShopStub.java [port]} (default 18094).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyShopStub {

    private final Map<String, String> users = new ConcurrentHashMap<>();
    private final Map<String, String[]> members = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, BigDecimal> trades = new ConcurrentHashMap<>(); // vseqno -> points taken

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18094;
        MyShopStub stub = new MyShopStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::handle);
        server.start();
        System.out.println("MyShopStub on http://127.0.0.1:" + port + "/rest");
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        String answer;
        if (path.equals("/admin/data")) {
            load(body);
            answer = "ok";
        } else {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            answer = answer(q.getOrDefault("method", ""), q.get("token"), body);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized void load(String data) {
        users.clear();
        members.clear();
        trades.clear();
        for (String line : data.split("\n")) {
            String[] f = line.trim().split(",");
            if (f[0].equals("user")) {
                users.put(f[1], f[2]);
            } else if (f[0].equals("member")) {
                members.put(f[1], f);
            }
        }
    }

    private synchronized String answer(String method, String token, String body) {
        switch (method) {
            case "auth.token.create": {
                String user = field(body, "usercode");
                String password = users.get(user);
                if (password == null || !password.equals(field(body, "password"))) {
                    return fail("50123", "unknown user or wrong password");
                }
                String t = UUID.randomUUID().toString();
                tokens.put(t, user);
                return "{\"returncode\":\"0\",\"data\":{\"access_token\":\"" + t + "\"}}";
            }
            case "sale.pointgain.get": {
                if (token == null || !tokens.containsKey(token)) {
                    return fail("50123", "invalid token");
                }
                String[] m = members.get(String.valueOf(field(body, "cardno")));
                if (m == null) {
                    return fail("60001", "member not found");
                }
                return "{\"returncode\":\"0\",\"data\":{\"cardno\":\"" + m[1] + "\",\"totalpoint\":" + m[2]
                        + ",\"gainvalue\":" + m[3] + ",\"gainaccuvalue\":" + m[4] + "}}";
            }
            case "sale.point.acc": {
                if (token == null || !tokens.containsKey(token)) {
                    return fail("50123", "invalid token");
                }
                String[] m = members.get(String.valueOf(field(body, "cardno")));
                String seqno = String.valueOf(field(body, "vseqno"));
                String pointText = field(body, "point");
                BigDecimal point = pointText == null ? BigDecimal.ZERO : new BigDecimal(pointText);
                BigDecimal total = m == null ? null : new BigDecimal(m[2]);
                if (m == null) {
                    return fail("60001", "member not found");
                }
                if ("01".equals(field(body, "vtype"))) {
                    if (point.signum() <= 0 || point.compareTo(total) > 0) {
                        return fail("60002", "not enough points: " + total.toPlainString());
                    }
                    trades.put(seqno, point);
                    m[2] = total.subtract(point).toPlainString();
                } else if ("02".equals(field(body, "vtype"))) {
                    BigDecimal taken = trades.remove(seqno);
                    if (taken == null) {
                        return fail("60003", "trade not found: " + seqno);
                    }
                    m[2] = total.add(taken).toPlainString();
                } else {
                    return fail("50000", "unknown vtype " + field(body, "vtype"));
                }
                return "{\"returncode\":\"0\",\"data\":{\"cardno\":\"" + m[1] + "\",\"totalpoint\":" + m[2] + "}}";
            }
            default:
                return fail("50000", "unknown method " + method);
        }
    }

    private static String fail(String code, String why) {
        return "{\"returncode\":\"" + code + "\",\"data\":\"" + why + "\"}";
    }

    /** a top-level string or number value of the JSON body */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"([^\"]*)\"|[-0-9.]+)").matcher(json);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String p : raw.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) {
                    q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }
}
