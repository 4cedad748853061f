/**
 * Stand-in for the SKP CRM (BFPLAT) at the terminal's syjmain.hydz = http://127.0.0.1:PORT (Pay server SkpMzkService via
 * HttpUtils.doSkpPost: POST url?method=M&timestamp=T&sign=MD5(body+T+CYKEY), body {"data":{..},"token"}); a bad sign is
 * answered {"retCode":"-1","retMsg":"bad sign"}. Answers {"retCode":"0","retMsg":"ok","data":{..}} or a non-zero retCode:
 * <ul>
 * <li>BFPLAT.CRM.VIP.CARDINFO2 {"data":{"condValue":card,..}}: {"vipCardInfos":[{"vipId","vipCode","vipName","status"}]}
 *     for a known member card, else retCode 1 "member not found";</li>
 * <li>BFPLAT.CRM.VIP.GETCOUPONTOPAY {"data":{"vipId",..}}: {"vipId","couponList":[{"CouponType","CouponTypeName","Balance",
 *     "LimitMoney"}]} (the member's coupons, possibly none);</li>
 * <li>BFPLAT.CRM.VIP.GETYHQDM {"data":{"code":couponCode,..}}: the code coupon {"vipId","couponCode","codeCouponTypeID",
 *     "couponType","couponTypeName","amount","payable","limitNumber"}, else retCode 1 "coupon code not found";</li>
 * <li>any other method: retCode 1 "method not served by the stand-in";</li>
 * <li>POST /admin/data, one record per line: {@code key,CYKEY} / {@code member,card,vipId,name} /
 *     {@code coupon,vipId,type,typeName,balance,limitMoney} /
 *     {@code codecoupon,code,vipId,codeCouponTypeID,couponType,typeName,amount,payable,limitNumber}: replaces the data (the test's).</li>
 * </ul>
 * Run: {@code java stubs/skpcrm/SkpCrmStub.java [port]} (default 18103).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SkpCrmStub {

    private volatile String key = "";
    private final Map<String, String[]> members = new ConcurrentHashMap<>(); // card -> {vipId, name}
    private final List<String[]> coupons = new CopyOnWriteArrayList<>();     // {vipId, type, typeName, balance, limit}
    private final Map<String, String[]> codeCoupons = new ConcurrentHashMap<>(); // code -> the codecoupon line

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18103;
        SkpCrmStub stub = new SkpCrmStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/admin/data", ex -> {
            stub.members.clear();
            stub.coupons.clear();
            stub.codeCoupons.clear();
            for (String line : read(ex).split("\n")) {
                String[] r = line.trim().split(",", -1);
                if (r.length >= 2 && "key".equals(r[0])) {
                    stub.key = r[1];
                } else if (r.length >= 4 && "member".equals(r[0])) {
                    stub.members.put(r[1], new String[] { r[2], r[3] });
                } else if (r.length >= 6 && "coupon".equals(r[0])) {
                    stub.coupons.add(new String[] { r[1], r[2], r[3], r[4], r[5] });
                } else if (r.length >= 9 && "codecoupon".equals(r[0])) {
                    stub.codeCoupons.put(r[1], r);
                }
            }
            send(ex, "{}");
        });
        server.createContext("/", ex -> send(ex, stub.call(ex.getRequestURI().getRawQuery(), read(ex))));
        server.start();
    }

    private String call(String query, String body) {
        String method = param(query, "method");
        String timestamp = param(query, "timestamp");
        if (!md5(body + timestamp + key).equalsIgnoreCase(param(query, "sign"))) {
            return "{\"retCode\":\"-1\",\"retMsg\":\"bad sign\"}";
        }
        if ("BFPLAT.CRM.VIP.CARDINFO2".equals(method)) {
            String card = field(body, "condValue");
            String[] m = members.get(card);
            if (m == null) {
                return "{\"retCode\":\"1\",\"retMsg\":\"member not found\"}";
            }
            return "{\"retCode\":\"0\",\"retMsg\":\"ok\",\"data\":{\"vipCardInfos\":[{\"vipId\":" + m[0] + ",\"vipCode\":\"" + card
                    + "\",\"vipName\":\"" + m[1] + "\",\"status\":\"1\"}]}}";
        }
        if ("BFPLAT.CRM.VIP.GETCOUPONTOPAY".equals(method)) {
            String vipId = field(body, "vipId");
            StringBuilder list = new StringBuilder();
            for (String[] c : coupons) {
                if (c[0].equals(vipId)) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"CouponType\":").append(c[1]).append(",\"CouponTypeName\":\"")
                            .append(c[2]).append("\",\"Balance\":").append(c[3]).append(",\"LimitMoney\":").append(c[4]).append("}");
                }
            }
            return "{\"retCode\":\"0\",\"retMsg\":\"ok\",\"data\":{\"vipId\":" + vipId + ",\"couponList\":[" + list + "]}}";
        }
        if ("BFPLAT.CRM.VIP.GETYHQDM".equals(method)) {
            String[] c = codeCoupons.get(field(body, "code"));
            if (c == null) {
                return "{\"retCode\":\"1\",\"retMsg\":\"coupon code not found\"}";
            }
            return "{\"retCode\":\"0\",\"retMsg\":\"ok\",\"data\":{\"vipId\":" + c[2] + ",\"couponCode\":\"" + c[1] + "\",\"codeCouponTypeID\":"
                    + c[3] + ",\"couponType\":" + c[4] + ",\"couponTypeName\":\"" + c[5] + "\",\"amount\":" + c[6] + ",\"payable\":" + c[7]
                    + ",\"limitNumber\":" + c[8] + "}}";
        }
        return "{\"retCode\":\"1\",\"retMsg\":\"method not served by the stand-in\"}";
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            return "";
        }
    }

    private static String param(String query, String name) {
        for (String p : (query == null ? "" : query).split("&")) {
            int i = p.indexOf('=');
            if (i > 0 && p.substring(0, i).equals(name)) {
                return URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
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
