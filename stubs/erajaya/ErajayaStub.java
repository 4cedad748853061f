/**
 * Stand-in for the ERAJAYA member platform at {@code globalinfo.mburl} = http://127.0.0.1:PORT (Pay server:
 * ErajayaSaleBSImpl, EraJayaCouponSaleBSImpl, EraJayaPointSaleBsImpl). Answers {"data":{...}} or
 * {"error_code":code,"message":why}; all paths under /e-memberpoints-stg/v1:
 * <ul>
 * <li>POST /auth/oauth/access-token {"client_id","client_secret"}: {"access_token"} for a known client;</li>
 * <li>POST /otp/send {"mobile"}: {"mobile","sent":true} for a known member;</li>
 * <li>POST /coupon/is-redeemable {"code","mobile"}: {"code","mobile","is_redeemable","coupon_value"} (false once
 *     redeemed); /coupon/redeem {"code","mobile","bill_number"}: redeems it;</li>
 * <li>POST /points/redeem {"mobile","points","amount","transaction_id"}: takes the points (refused when too few);
 *     /points/reverse {"mobile","transaction_id"}: gives them back; /points/consume {"transaction_id"}: confirms;</li>
 * <li>POST /admin/data, one record per line: {@code client,id,secret} / {@code member,mobile,points} /
 *     {@code coupon,code,mobile,value}: replaces the data (the test's).</li>
 * </ul>
 * Run: {@code java stubs/erajaya/ErajayaStub.java [port]} (default 18092).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ErajayaStub {

    private static final String BASE = "/e-memberpoints-stg/v1";
    private final Map<String, String> clients = new ConcurrentHashMap<>();
    private final Map<String, BigDecimal> points = new ConcurrentHashMap<>();
    private final Map<String, String[]> coupons = new ConcurrentHashMap<>(); // code -> {mobile, value, redeemed}
    private final Map<String, String[]> redemptions = new ConcurrentHashMap<>(); // transaction -> {mobile, points, state}

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18092;
        ErajayaStub stub = new ErajayaStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE + "/auth/oauth/access-token", ex -> send(ex, stub.token(read(ex))));
        server.createContext(BASE + "/otp/send", ex -> send(ex, stub.otp(read(ex))));
        server.createContext(BASE + "/coupon/is-redeemable", ex -> send(ex, stub.check(read(ex))));
        server.createContext(BASE + "/coupon/redeem", ex -> send(ex, stub.redeemCoupon(read(ex))));
        server.createContext(BASE + "/points/redeem", ex -> send(ex, stub.redeemPoints(read(ex))));
        server.createContext(BASE + "/points/reverse", ex -> send(ex, stub.reversePoints(read(ex))));
        server.createContext(BASE + "/points/consume", ex -> send(ex, stub.consumePoints(read(ex))));
        server.createContext("/admin/data", ex -> {
            stub.load(read(ex));
            send(ex, "{}");
        });
        server.start();
    }

    private void load(String body) {
        clients.clear();
        points.clear();
        coupons.clear();
        redemptions.clear();
        for (String line : body.split("\n")) {
            String[] r = line.trim().split(",", -1);
            if (r.length >= 3 && "client".equals(r[0])) {
                clients.put(r[1], r[2]);
            } else if (r.length >= 3 && "member".equals(r[0])) {
                points.put(r[1], new BigDecimal(r[2]));
            } else if (r.length >= 4 && "coupon".equals(r[0])) {
                coupons.put(r[1], new String[] { r[2], r[3], "N" });
            }
        }
    }

    private String token(String body) {
        String id = field(body, "client_id");
        if (!field(body, "client_secret").equals(clients.get(id))) {
            return error("401", "invalid client");
        }
        return data("{\"access_token\":\"tok-" + id + "\",\"token_type\":\"bearer\"}");
    }

    private String otp(String body) {
        String mobile = field(body, "mobile");
        return points.containsKey(mobile) ? data("{\"mobile\":\"" + mobile + "\",\"sent\":true}") : error("404", "unknown member " + mobile);
    }

    private String check(String body) {
        String code = field(body, "code");
        String[] c = coupons.get(code);
        if (c == null || !c[0].equals(field(body, "mobile"))) {
            return error("404", "unknown coupon " + code);
        }
        return data("{\"code\":\"" + code + "\",\"mobile\":\"" + c[0] + "\",\"is_redeemable\":\"" + ("N".equals(c[2]))
                + "\",\"coupon_value\":\"" + c[1] + "\"}");
    }

    private synchronized String redeemCoupon(String body) {
        String code = field(body, "code");
        String[] c = coupons.get(code);
        if (c == null || !c[0].equals(field(body, "mobile")) || !"N".equals(c[2])) {
            return error("409", "coupon not redeemable " + code);
        }
        c[2] = "Y";
        return data("{\"redemption_id\":\"R-" + code + "\",\"bill_number\":\"" + field(body, "bill_number") + "\"}");
    }

    private synchronized String redeemPoints(String body) {
        String mobile = field(body, "mobile");
        BigDecimal want = new BigDecimal(field(body, "points").isEmpty() ? "0" : field(body, "points"));
        BigDecimal have = points.get(mobile);
        if (have == null) {
            return error("404", "unknown member " + mobile);
        }
        if (have.compareTo(want) < 0) {
            return error("422", "not enough points " + have.toPlainString());
        }
        points.put(mobile, have.subtract(want));
        redemptions.put(field(body, "transaction_id"), new String[] { mobile, want.toPlainString(), "held" });
        return data("{\"transaction_id\":\"" + field(body, "transaction_id") + "\",\"balance\":" + points.get(mobile).toPlainString() + "}");
    }

    private synchronized String reversePoints(String body) {
        String[] r = redemptions.remove(field(body, "transaction_id"));
        if (r == null) {
            return error("404", "unknown transaction " + field(body, "transaction_id"));
        }
        points.merge(r[0], new BigDecimal(r[1]), BigDecimal::add);
        return data("{\"transaction_id\":\"" + field(body, "transaction_id") + "\",\"balance\":" + points.get(r[0]).toPlainString() + "}");
    }

    private synchronized String consumePoints(String body) {
        String[] r = redemptions.get(field(body, "transaction_id"));
        if (r == null) {
            return error("404", "unknown transaction " + field(body, "transaction_id"));
        }
        r[2] = "consumed";
        return data("{\"transaction_id\":\"" + field(body, "transaction_id") + "\",\"status\":\"consumed\"}");
    }

    private static String data(String json) {
        return "{\"data\":" + json + "}";
    }

    private static String error(String code, String message) {
        return "{\"error_code\":\"" + code + "\",\"message\":\"" + message + "\"}";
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
