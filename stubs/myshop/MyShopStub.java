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
 * <li>sale.coupon.check {"data":[{"couponno",..}]} (R10CouponSaleBSImpl) with a token: data {"retcode":0,"couponflag",
 *     "value","oldvalue","paytype"} of that coupon, {"retcode":60004,"retmsg"} for an unknown or used one;</li>
 * <li>sale.coupon.use {"data":[{"type","couponno","couponvalue","transno",..}]} with a token: type 01 uses the coupon
 *     (refused when unknown, used, or couponvalue is more than its value), 02 frees the use of that transno again;
 *     data [{"retcode":0|60004,"retmsg","couponflag","couponvalue"}];</li>
 * <li>sale.memberintswap.get {"goodsid",..} (R10PointSaleBSImpl.pointsExchange) with a token: data {"goodsid","point",
 *     "cash","price"}, the points-and-cash swap of that goods, 60005 when it has none;</li>
 * <li>POST /admin/data, one record per line, {@code user,usercode,password} / {@code member,cardno,totalpoint,gainvalue,gainaccuvalue}
 *     / {@code coupon,couponno,value,oldvalue,couponflag,paytype} (paytype the rest of the line, commas allowed) /
 *     {@code swap,goodsid,point,cash,price}: replaces the data (the test's).</li>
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
    /** couponno -> {couponno, value, oldvalue, couponflag, paytype, the transno using it} */
    private final Map<String, String[]> coupons = new ConcurrentHashMap<>();
    private final Map<String, String[]> swaps = new ConcurrentHashMap<>();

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
        coupons.clear();
        swaps.clear();
        for (String line : data.split("\n")) {
            String[] f = line.trim().split(",");
            if (f[0].equals("user")) {
                users.put(f[1], f[2]);
            } else if (f[0].equals("member")) {
                members.put(f[1], f);
            } else if (f[0].equals("coupon")) {
                coupons.put(f[1], new String[] { f[1], f[2], f[3], f[4], String.join(",", java.util.Arrays.copyOfRange(f, 5, f.length)), "" });
            } else if (f[0].equals("swap")) {
                swaps.put(f[1], f);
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
            case "sale.coupon.check": {
                if (token == null || !tokens.containsKey(token)) {
                    return fail("50123", "invalid token");
                }
                String[] c = coupons.get(String.valueOf(field(body, "couponno")));
                if (c == null || !c[5].isEmpty()) {
                    return "{\"returncode\":\"0\",\"data\":{\"retcode\":60004,\"retmsg\":\"coupon not usable\"}}";
                }
                return "{\"returncode\":\"0\",\"data\":{\"retcode\":0,\"couponflag\":" + c[3] + ",\"value\":" + c[1]
                        + ",\"oldvalue\":" + c[2] + ",\"paytype\":\"" + c[4] + "\"}}";
            }
            case "sale.coupon.use": {
                if (token == null || !tokens.containsKey(token)) {
                    return fail("50123", "invalid token");
                }
                String[] c = coupons.get(String.valueOf(field(body, "couponno")));
                String transno = String.valueOf(field(body, "transno"));
                String why = null;
                if (c == null) {
                    why = "coupon not found";
                } else if ("01".equals(field(body, "type"))) {
                    String value = field(body, "couponvalue");
                    if (!c[5].isEmpty() || value == null || new BigDecimal(value).compareTo(new BigDecimal(c[1])) > 0) {
                        why = "coupon not usable";
                    } else {
                        c[5] = transno;
                    }
                } else if ("02".equals(field(body, "type")) && transno.equals(c[5])) {
                    c[5] = "";
                } else {
                    why = "no use of this coupon to reverse: " + transno;
                }
                return "{\"returncode\":\"0\",\"data\":[{\"retcode\":" + (why == null ? "0" : "60004") + ",\"retmsg\":\""
                        + (why == null ? "ok" : why) + "\",\"couponflag\":" + (c == null ? "0" : c[3]) + ",\"couponvalue\":"
                        + (c == null ? "0" : c[1]) + "}]}";
            }
            case "sale.memberintswap.get": {
                if (token == null || !tokens.containsKey(token)) {
                    return fail("50123", "invalid token");
                }
                String[] w = swaps.get(String.valueOf(field(body, "goodsid")));
                if (w == null) {
                    return fail("60005", "no swap for goods " + field(body, "goodsid"));
                }
                return "{\"returncode\":\"0\",\"data\":{\"goodsid\":\"" + w[1] + "\",\"point\":" + w[2] + ",\"cash\":" + w[3]
                        + ",\"price\":" + w[4] + "}}";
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
