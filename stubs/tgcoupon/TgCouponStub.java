/**
 * Stand-in for the group-buy coupon platform (团购券) named by the terminal's system parameter TGQPZ =
 * "http://127.0.0.1:PORT,ApiKey,SignStr" (Pay server TgCouponSaleServiceIml, /apiTgCouponRemoteService.do).
 * Every call must carry the headers X-Api-Key = ApiKey, timestamp, sign = MD5(SignStr + timestamp + ApiKey) (hex, any
 * case); otherwise {"status":false,"code":"401","msg":"bad sign"}.
 * <ul>
 * <li>POST /api/Tgitem/GetTGDH {"TGDH","CHECKNO",..}: {"status":true,"code":"0","data":{"TGDH","QMZ","SALEBZ","COMPANY"}}
 *     for a coupon with that number and check code, else {"status":true,"code":"1","msg":"coupon not found"};</li>
 * <li>any other path: {"status":false,"code":"404","msg":"not served by the stand-in"};</li>
 * <li>POST /admin/data, one record per line: {@code key,ApiKey,SignStr} / {@code coupon,TGDH,CHECKNO,QMZ,SALEBZ,COMPANY}
 *     (SALEBZ 1 = usable): replaces the data (the test's).</li>
 * </ul>
 * Run: {@code java stubs/tgcoupon/TgCouponStub.java [port]} (default 18102).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TgCouponStub {

    private volatile String apiKey = "";
    private volatile String signStr = "";
    private final Map<String, String[]> coupons = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18102;
        TgCouponStub stub = new TgCouponStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/admin/data", ex -> {
            stub.coupons.clear();
            for (String line : read(ex).split("\n")) {
                String[] r = line.trim().split(",", -1);
                if (r.length >= 3 && "key".equals(r[0])) {
                    stub.apiKey = r[1];
                    stub.signStr = r[2];
                } else if (r.length >= 6 && "coupon".equals(r[0])) {
                    stub.coupons.put(r[1], new String[] { r[2], r[3], r[4], r[5] });
                }
            }
            send(ex, "{}");
        });
        server.createContext("/", ex -> {
            String body = read(ex);
            if (!stub.signed(ex)) {
                send(ex, "{\"status\":false,\"code\":\"401\",\"msg\":\"bad sign\"}");
            } else if ("/api/Tgitem/GetTGDH".equals(ex.getRequestURI().getPath())) {
                send(ex, stub.coupon(body));
            } else {
                send(ex, "{\"status\":false,\"code\":\"404\",\"msg\":\"not served by the stand-in\"}");
            }
        });
        server.start();
    }

    private boolean signed(HttpExchange ex) {
        String key = ex.getRequestHeaders().getFirst("X-Api-Key");
        String timestamp = ex.getRequestHeaders().getFirst("timestamp");
        String sign = ex.getRequestHeaders().getFirst("sign");
        if (key == null || timestamp == null || sign == null || !apiKey.equals(key)) {
            return false;
        }
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((signStr + timestamp + apiKey).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d)).equalsIgnoreCase(sign);
        } catch (Exception e) {
            return false;
        }
    }

    private String coupon(String body) {
        String no = field(body, "TGDH");
        String[] c = coupons.get(no);
        if (c == null || !c[0].equals(field(body, "CHECKNO"))) {
            return "{\"status\":true,\"code\":\"1\",\"msg\":\"coupon not found\"}";
        }
        return "{\"status\":true,\"code\":\"0\",\"msg\":\"ok\",\"data\":{\"TGDH\":\"" + no + "\",\"QMZ\":" + c[1] + ",\"SALEBZ\":" + c[2]
                + ",\"COMPANY\":\"" + c[3] + "\"}}";
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"([^\"]*)\"|(-?[\\d.]+))").matcher(json);
        return !m.find() ? "" : m.group(2) != null ? m.group(2) : m.group(3);
    }

    private static String read(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
