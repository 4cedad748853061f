/**
 * Stand-in for the SKP CRM (BFPLAT) at the terminal's syjmain.hydz = http://127.0.0.1:PORT (Pay server SkpMzkService, Order
 * server SkpHdSaleBSImpl and OrderSaleBSImpl_SKP, via HttpUtils.doSkpPost: POST url?method=M&timestamp=T&sign=MD5(body+T+CYKEY),
 * body {"data":{..},"token"}); a bad sign is answered {"retCode":"-1","retMsg":"bad sign"}. Answers
 * {"retCode":"0","retMsg":"ok","data":{..}} or a non-zero retCode:
 * <ul>
 * <li>BFPLAT.CRM.VIP.CARDINFO2 {"data":{"condValue":card,..}}: {"vipCardInfos":[{"vipId","vipCode","vipName","status",
 *     "validPoint"}]} for a known member card, else retCode 1 "member not found";</li>
 * <li>BFPLAT.CRM.VIP.GETCOUPONTOPAY {"data":{"vipId",..}}: {"vipId","couponList":[{"CouponType","CouponTypeName","Balance",
 *     "LimitMoney"}],"payableList":[..]} (the member's coupons, possibly none; payableList those with a balance left);</li>
 * <li>BFPLAT.CRM.VIP.GETVOUCHERACCOUNT {"data":{"vipId",..}} (or, without vipId, {"condValue":card}): {"vipId","coupons":
 *     [{"vipId","couponType","couponTypeName","balance"}]} (the member's coupons);</li>
 * <li>BFPLAT.CRM.VIP.PRETRANSCOUPONPAYMENT {"data":{"cashCardPayments":[{"vipId","payMoney","couponType"}],..}}: prepares
 *     taking each payMoney from that member's coupon of that type, {"transId"}; refused (retCode 1) when a coupon is
 *     unknown or its balance too small; CONTRANSCOUPONPAYMENT {"data":{"transId",..}} takes them;
 *     CANTRANSCOUPONPAYMENT {"data":{"transId",..}} drops a prepared one or gives a taken one back (retCode 1 when
 *     unknown);</li>
 * <li>BFPLAT.CRM.VIP.GETLEFTSALEMONEYLIST {"data":{"condValue":vipId,..}}: {"vipId","leftSaleMoneyList":[{"couponTypeName",
 *     "ruleName","saleMoney"}]} (the member's sales still to earn coupons);</li>
 * <li>BFPLAT.CRM.VIP.GETYHQDM {"data":{"code":couponCode,..}}: the code coupon {"vipId","couponCode","codeCouponTypeID",
 *     "couponType","couponTypeName","amount","payable","limitNumber"}, else retCode 1 "coupon code not found" (also once
 *     used);</li>
 * <li>BFPLAT.CRM.VIP.GETCODECOUPONBYVIPCARD {"data":{"vipId",..}}: {"codeCouponList":[..]} (the member's unused code
 *     coupons, fields as above); GETCOUPONCODE {"data":{"vipId",..}} (or the card, as GETVOUCHERACCOUNT): {"vipId","vipCouponCodes":[{"couponCode",
 *     "codeCouponTypeID","couponType","couponTypeName","amount","status"}]} (status 1 unused, 2 used);</li>
 * <li>BFPLAT.CRM.VIP.PRETRANSYHQDM {"data":{"cashCardPayments":[{"code","amount"}],..}}: prepares using those unused code
 *     coupons (amount at most their payable), {"transId"}; PROCTRANS {"data":{"transId","step":"confirm"|"cancel"}}
 *     marks them used, or drops the prepared / frees the used ones (retCode 1 when unknown);</li>
 * <li>BFPLAT.CRM.VIP.GETCOUPONSHARE {"data":{"serverBillId","paymentList":[{"PayTypeCode","PayMoney",..}]}}:
 *     {"couponArticleShareLis":[{"ArticleInx","ShareMoney","CouponType"}]}: each PayMoney shared over the bill's articles
 *     in proportion to their amounts (the last takes what rounding leaves), CouponType the coupon type of that pay type;</li>
 * <li>BFPLAT.CRM.VIP.SAVERSALEBILLARTICLES {"data":{"articleList":[{"inx","amount",..}],..}} (Order, HD order to sale): opens a
 *     bill of those articles (they become its article lines above), {"serverBillid"}; PRECHECKOUTBILL {"data":{"serverBillId",
 *     "paymentList":[{"PayTypeCode","PayMoney",..}],..}} (Order SKP line's checkout): {"couponArticleShareList":[..]}, the
 *     shares as GETCOUPONSHARE gives them of the payments of a coupon pay type (no points: none are given to the stand-in);
 *     CONFIRMCHECKOUTBILL / CANCELCHECKOUTBILL {"data":{"serverBillId"}} confirm / drop an open bill (all three: retCode 1
 *     when the bill is unknown or already closed);</li>
 * <li>any other method: retCode 1 "method not served by the stand-in";</li>
 * <li>POST /admin/data, one record per line: {@code key,CYKEY} / {@code member,card,vipId,name[,validPoint]} /
 *     {@code coupon,vipId,type,typeName,balance,limitMoney} /
 *     {@code codecoupon,code,vipId,codeCouponTypeID,couponType,typeName,amount,payable,limitNumber} /
 *     {@code leftsale,vipId,couponTypeName,ruleName,saleMoney} / {@code article,serverBillId,articleInx,amount} /
 *     {@code paytype,payTypeCode,couponType}: replaces the data (the test's).</li>
 * </ul>
 * Run: {@code java stubs/skpcrm/SkpCrmStub.java [port]} (default 18103).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SkpCrmStub {

    private volatile String key = "";
    private final Map<String, String[]> members = new ConcurrentHashMap<>(); // card -> {vipId, name, validPoint}
    private final List<String[]> coupons = new CopyOnWriteArrayList<>();     // {vipId, type, typeName, balance, limit}
    private final Map<String, String[]> codeCoupons = new ConcurrentHashMap<>(); // code -> the codecoupon line
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    private final List<String[]> leftSales = new CopyOnWriteArrayList<>();   // {vipId, couponTypeName, ruleName, saleMoney}
    private final List<String[]> articles = new CopyOnWriteArrayList<>();    // {serverBillId, articleInx, amount}
    private final Map<String, String> payTypes = new ConcurrentHashMap<>();  // payTypeCode -> couponType
    private final Map<Integer, List<String[]>> trans = new ConcurrentHashMap<>(); // transId -> {state, key, money} lines
    private final Map<Integer, String> bills = new ConcurrentHashMap<>();   // serverBillId -> open / confirmed / cancelled

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18103;
        SkpCrmStub stub = new SkpCrmStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/admin/data", ex -> {
            stub.members.clear();
            stub.coupons.clear();
            stub.codeCoupons.clear();
            stub.usedCodes.clear();
            stub.leftSales.clear();
            stub.articles.clear();
            stub.payTypes.clear();
            stub.trans.clear();
            stub.bills.clear();
            for (String line : read(ex).split("\n")) {
                String[] r = line.trim().split(",", -1);
                if (r.length >= 2 && "key".equals(r[0])) {
                    stub.key = r[1];
                } else if (r.length >= 4 && "member".equals(r[0])) {
                    stub.members.put(r[1], new String[] { r[2], r[3], r.length > 4 ? r[4] : "0" });
                } else if (r.length >= 6 && "coupon".equals(r[0])) {
                    stub.coupons.add(new String[] { r[1], r[2], r[3], r[4], r[5] });
                } else if (r.length >= 9 && "codecoupon".equals(r[0])) {
                    stub.codeCoupons.put(r[1], r);
                } else if (r.length >= 5 && "leftsale".equals(r[0])) {
                    stub.leftSales.add(new String[] { r[1], r[2], r[3], r[4] });
                } else if (r.length >= 4 && "article".equals(r[0])) {
                    stub.articles.add(new String[] { r[1], r[2], r[3] });
                } else if (r.length >= 3 && "paytype".equals(r[0])) {
                    stub.payTypes.put(r[1], r[2]);
                }
            }
            send(ex, "{}");
        });
        server.createContext("/", ex -> send(ex, stub.call(ex.getRequestURI().getRawQuery(), read(ex))));
        server.start();
    }

    private synchronized String call(String query, String body) {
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
                    + "\",\"vipName\":\"" + m[1] + "\",\"status\":\"1\",\"validPoint\":" + m[2] + "}]}}";
        }
        if ("BFPLAT.CRM.VIP.GETCOUPONTOPAY".equals(method)) {
            String vipId = field(body, "vipId");
            StringBuilder list = new StringBuilder();
            StringBuilder payable = new StringBuilder();
            for (String[] c : coupons) {
                if (c[0].equals(vipId)) {
                    String coupon = "{\"CouponType\":" + c[1] + ",\"CouponTypeName\":\"" + c[2] + "\",\"Balance\":" + c[3]
                            + ",\"LimitMoney\":" + c[4] + "}";
                    list.append(list.length() == 0 ? "" : ",").append(coupon);
                    if (new BigDecimal(c[3]).signum() > 0) {
                        payable.append(payable.length() == 0 ? "" : ",").append(coupon);
                    }
                }
            }
            return ok("{\"vipId\":" + vipId + ",\"couponList\":[" + list + "],\"payableList\":[" + payable + "]}");
        }
        if ("BFPLAT.CRM.VIP.GETVOUCHERACCOUNT".equals(method)) {
            String vipId = vipId(body);
            StringBuilder list = new StringBuilder();
            for (String[] c : coupons) {
                if (c[0].equals(vipId)) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"vipId\":").append(vipId).append(",\"couponType\":\"").append(c[1])
                            .append("\",\"couponTypeName\":\"").append(c[2]).append("\",\"balance\":").append(c[3]).append("}");
                }
            }
            return ok("{\"vipId\":" + vipId + ",\"coupons\":[" + list + "]}");
        }
        if ("BFPLAT.CRM.VIP.PRETRANSCOUPONPAYMENT".equals(method) || "BFPLAT.CRM.VIP.PRETRANSYHQDM".equals(method)) {
            boolean code = method.endsWith("YHQDM");
            List<String[]> lines = new ArrayList<>();
            for (String p : objects(body, "cashCardPayments")) {
                String[] c = code ? codeCoupons.get(field(p, "code")) : coupon(field(p, "vipId"), field(p, "couponType"));
                BigDecimal money = num(field(p, code ? "amount" : "payMoney"));
                if (c == null || (code && usedCodes.contains(c[1]))) {
                    return refused("coupon not found: " + (code ? field(p, "code") : field(p, "couponType")));
                }
                if (money.compareTo(new BigDecimal(code ? c[7] : c[3])) > 0) {
                    return refused("coupon balance not enough: " + (code ? c[7] : c[3]));
                }
                lines.add(new String[] { "pre", code ? c[1] : c[0] + "," + c[1], money.toPlainString() });
            }
            int transId = trans.size() + 1;
            trans.put(transId, lines);
            return ok("{\"transId\":" + transId + "}");
        }
        if ("BFPLAT.CRM.VIP.CONTRANSCOUPONPAYMENT".equals(method) || "BFPLAT.CRM.VIP.CANTRANSCOUPONPAYMENT".equals(method)
                || "BFPLAT.CRM.VIP.PROCTRANS".equals(method)) {
            List<String[]> lines = trans.get(Integer.valueOf(field(body, "transId").isEmpty() ? "0" : field(body, "transId")));
            boolean confirm = method.startsWith("BFPLAT.CRM.VIP.CON") || "confirm".equals(field(body, "step"));
            if (lines == null || lines.isEmpty() || (confirm && !"pre".equals(lines.get(0)[0]))) {
                return refused("transaction not found: " + field(body, "transId"));
            }
            for (String[] l : lines) {
                if (l[1].contains(",")) { // a coupon's balance: vipId,type
                    String[] c = coupon(l[1].split(",")[0], l[1].split(",")[1]);
                    if (confirm || "done".equals(l[0])) {
                        c[3] = new BigDecimal(c[3]).add(confirm ? new BigDecimal(l[2]).negate() : new BigDecimal(l[2])).toPlainString();
                    }
                } else if (confirm) {
                    usedCodes.add(l[1]);
                } else {
                    usedCodes.remove(l[1]);
                }
                l[0] = "done";
            }
            if (!confirm) {
                lines.clear();
            }
            return ok("{}");
        }
        if ("BFPLAT.CRM.VIP.GETLEFTSALEMONEYLIST".equals(method)) {
            String vipId = field(body, "condValue");
            StringBuilder list = new StringBuilder();
            for (String[] l : leftSales) {
                if (l[0].equals(vipId)) {
                    list.append(list.length() == 0 ? "" : ",").append("{\"couponTypeName\":\"").append(l[1]).append("\",\"ruleName\":\"")
                            .append(l[2]).append("\",\"saleMoney\":").append(l[3]).append("}");
                }
            }
            return ok("{\"vipId\":" + vipId + ",\"leftSaleMoneyList\":[" + list + "]}");
        }
        if ("BFPLAT.CRM.VIP.GETYHQDM".equals(method)) {
            String[] c = codeCoupons.get(field(body, "code"));
            if (c == null || usedCodes.contains(c[1])) {
                return refused("coupon code not found");
            }
            return ok(codeCoupon(c));
        }
        if ("BFPLAT.CRM.VIP.GETCODECOUPONBYVIPCARD".equals(method) || "BFPLAT.CRM.VIP.GETCOUPONCODE".equals(method)) {
            boolean all = method.endsWith("GETCOUPONCODE");
            String vipId = vipId(body);
            StringBuilder list = new StringBuilder();
            for (String[] c : codeCoupons.values()) {
                if (c[2].equals(vipId) && (all || !usedCodes.contains(c[1]))) {
                    String item = codeCoupon(c);
                    if (all) {
                        item = item.substring(0, item.length() - 1) + ",\"status\":" + (usedCodes.contains(c[1]) ? 2 : 1) + "}";
                    }
                    list.append(list.length() == 0 ? "" : ",").append(item);
                }
            }
            return ok(all ? "{\"vipId\":" + vipId + ",\"vipCouponCodes\":[" + list + "]}" : "{\"codeCouponList\":[" + list + "]}");
        }
        if ("BFPLAT.CRM.VIP.GETCOUPONSHARE".equals(method)) {
            return ok("{\"couponArticleShareLis\":[" + shares(body, false) + "]}");
        }
        if ("BFPLAT.CRM.VIP.SAVERSALEBILLARTICLES".equals(method)) {
            int bill = bills.size() + 1;
            bills.put(bill, "open");
            for (String a : objects(body, "articleList")) {
                articles.add(new String[] { String.valueOf(bill), field(a, "inx"), num(field(a, "amount")).toPlainString() });
            }
            return ok("{\"serverBillid\":" + bill + "}");
        }
        if (method.endsWith("CHECKOUTBILL")) { // PRECHECKOUTBILL, CONFIRMCHECKOUTBILL, CANCELCHECKOUTBILL
            String id = field(body, "serverBillId");
            Integer bill = id.matches("\\d+") ? Integer.valueOf(id) : null;
            if (bill == null || !"open".equals(bills.get(bill))) {
                return refused("bill not found or already closed: " + id);
            }
            if (method.contains("PRE")) {
                return ok("{\"couponArticleShareList\":[" + shares(body, true) + "]}");
            }
            bills.put(bill, method.contains("CONFIRM") ? "confirmed" : "cancelled");
            if (method.contains("CANCEL")) {
                articles.removeIf(a -> a[0].equals(id));
            }
            return ok("{}");
        }
        return refused("method not served by the stand-in");
    }

    /** each PayMoney of the body's paymentList (only those of a coupon pay type, when couponsOnly) shared over its bill's articles */
    private String shares(String body, boolean couponsOnly) {
        String bill = field(body, "serverBillId");
        List<String[]> billArticles = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (String[] a : articles) {
            if (a[0].equals(bill)) {
                billArticles.add(a);
                total = total.add(new BigDecimal(a[2]));
            }
        }
        StringBuilder list = new StringBuilder();
        for (String p : objects(body, "paymentList")) {
            if (couponsOnly && !payTypes.containsKey(field(p, "PayTypeCode"))) {
                continue;
            }
            BigDecimal money = num(field(p, "PayMoney"));
            BigDecimal left = money;
            for (int i = 0; i < billArticles.size() && total.signum() > 0; i++) {
                String[] a = billArticles.get(i);
                BigDecimal share = i == billArticles.size() - 1 ? left
                        : money.multiply(new BigDecimal(a[2])).divide(total, 2, RoundingMode.HALF_UP);
                left = left.subtract(share);
                list.append(list.length() == 0 ? "" : ",").append("{\"ArticleInx\":").append(a[1]).append(",\"ShareMoney\":")
                        .append(share.toPlainString()).append(",\"CouponType\":\"").append(payTypes.getOrDefault(field(p, "PayTypeCode"), ""))
                        .append("\"}");
            }
        }
        return list.toString();
    }

    /** the member's coupon of that type (its line, whose balance [3] trades change) */
    private String[] coupon(String vipId, String type) {
        for (String[] c : coupons) {
            if (c[0].equals(vipId) && c[1].equals(type)) {
                return c;
            }
        }
        return null;
    }

    /** the request's vipId, or that of the member whose card is its condValue ("" when neither) */
    private String vipId(String body) {
        String[] m = members.get(field(body, "condValue"));
        return !field(body, "vipId").isEmpty() ? field(body, "vipId") : m == null ? "" : m[0];
    }

    private static BigDecimal num(String text) {
        return text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text);
    }

    private static String codeCoupon(String[] c) {
        return "{\"vipId\":" + c[2] + ",\"couponCode\":\"" + c[1] + "\",\"codeCouponTypeID\":" + c[3] + ",\"couponType\":" + c[4]
                + ",\"couponTypeName\":\"" + c[5] + "\",\"amount\":" + c[6] + ",\"payable\":" + c[7] + ",\"limitNumber\":" + c[8] + "}";
    }

    private static String ok(String data) {
        return "{\"retCode\":\"0\",\"retMsg\":\"ok\",\"data\":" + data + "}";
    }

    private static String refused(String why) {
        return "{\"retCode\":\"1\",\"retMsg\":\"" + why + "\"}";
    }

    /** the objects of the array NAME in the JSON text (each with what it nests) */
    private static List<String> objects(String json, String name) {
        List<String> list = new ArrayList<>();
        Matcher a = Pattern.compile("\"" + name + "\"\\s*:\\s*\\[").matcher(json);
        if (a.find()) {
            int depth = 0;
            int start = -1;
            boolean quoted = false;
            for (int i = a.end(); i < json.length() && depth >= 0; i++) {
                char c = json.charAt(i);
                if (quoted) {
                    quoted = c != '"' || json.charAt(i - 1) == '\\';
                } else if (c == '"') {
                    quoted = true;
                } else if (c == '{' || c == '[') {
                    start = depth++ == 0 && c == '{' ? i : start;
                } else if (c == '}' || c == ']') {
                    if (--depth == 0 && c == '}') {
                        list.add(json.substring(start, i + 1));
                    }
                }
            }
        }
        return list;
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
