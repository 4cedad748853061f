/**
 * Stand-in for the ZEX (知而行) coupon platform at the terminal's system parameter ZEXIP = http://127.0.0.1:PORT
 * (Pay server ZexSaleBSImpl, /apiZexRemoteService.do):
 * <ul>
 * <li>POST /zex/ws/useCoupons {..,"couponList":[{"sortId","couponNo"}],"sign"}: uses the coupon, answers
 *     {"code":"SUCCESS","couponList":[{"couponNo","resultCode":"SUCCESS","couponAmount"}]}, or "FAIL" with a
 *     resultMessage when the coupon is unknown or already used;</li>
 * <li>POST /zex/ws/cancelCoupons and /zex/ws/salesReturn (same list): frees the coupon again;</li>
 * <li>POST /admin/coupons with one coupon per line, {@code couponNo,amount}: replaces the coupons (the test's data).</li>
 * </ul>
 * Run: {@code java stubs/zex/ZexStub.java [port]} (default 18100).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZexStub {

    private final Map<String, String> amounts = new ConcurrentHashMap<>();
    private final Map<String, Boolean> used = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18100;
        ZexStub stub = new ZexStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/zex/ws/useCoupons", ex -> send(ex, stub.use(read(ex))));
        server.createContext("/zex/ws/cancelCoupons", ex -> send(ex, stub.free(read(ex))));
        server.createContext("/zex/ws/salesReturn", ex -> send(ex, stub.free(read(ex))));
        server.createContext("/admin/coupons", ex -> {
            stub.amounts.clear();
            stub.used.clear();
            for (String line : read(ex).split("\n")) {
                String[] c = line.trim().split(",", -1);
                if (c.length == 2) {
                    stub.amounts.put(c[0], c[1]);
                }
            }
            send(ex, "{}");
        });
        server.start();
    }

    private static String couponNo(String body) {
        Matcher m = Pattern.compile("\"couponNo\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        return m.find() ? m.group(1) : "";
    }

    private synchronized String use(String body) {
        String no = couponNo(body);
        if (!amounts.containsKey(no)) {
            return fail(no, "unknown coupon " + no);
        }
        if (Boolean.TRUE.equals(used.get(no))) {
            return fail(no, "coupon already used " + no);
        }
        used.put(no, true);
        return "{\"code\":\"SUCCESS\",\"message\":\"ok\",\"couponList\":[{\"couponNo\":\"" + no
                + "\",\"resultCode\":\"SUCCESS\",\"resultMessage\":\"ok\",\"couponAmount\":" + amounts.get(no) + "}]}";
    }

    private synchronized String free(String body) {
        String no = couponNo(body);
        if (!Boolean.TRUE.equals(used.get(no))) {
            return fail(no, "coupon not used " + no);
        }
        used.put(no, false);
        return "{\"code\":\"SUCCESS\",\"message\":\"ok\",\"couponList\":[{\"couponNo\":\"" + no
                + "\",\"resultCode\":\"SUCCESS\",\"resultMessage\":\"ok\",\"couponAmount\":" + amounts.get(no) + "}]}";
    }

    private static String fail(String no, String why) {
        return "{\"code\":\"FAIL\",\"message\":\"" + why + "\",\"couponList\":[{\"couponNo\":\"" + no
                + "\",\"resultCode\":\"FAIL\",\"resultMessage\":\"" + why + "\"}]}";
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
