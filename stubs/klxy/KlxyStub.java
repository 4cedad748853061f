/**
 * Stand-in for the 墨博云舟 (KLXY) stored-value card, coupon and points platform at {@code globalinfo.mburl} =
 * http://127.0.0.1:PORT, used by the Pay server's /apiMbMzkRemoteService.do (MbMzkSaleBSImpl, MbCouponSaleBSImpl via
 * HttpUtils.doKlxyGetById / doKlxyPost) and the KLXY points pay (PointSaleBSImpl_KLXY) with the token the Initialize
 * server gets from it (InitializationSaleBSImpl.getToken). The sign key is the till's system
 * parameter MBKEY; its first comma-separated part is the appKey. Answers {"errorCode":"PUB-00000"|code,
 * "errorMessage":..,"body":{..}}:
 * <ul>
 * <li>POST /api/v3/securities/devices/register?deviceId=..&amp;appKey=..&amp;rnd=..: body {"accessToken"} for the known appKey;</li>
 * <li>card calls need the headers token (one it issued), rnd and sign = MD5(body + rnd + key), body "" for a GET:
 *     GET /api/v3/external/credit/card/{cardNo}/info: body {"cardNo","balance"};
 *     POST /api/v3/external/credit/card/pos/scan {"cardNo","tradeAmount","outTradeNo",..}: takes tradeAmount from
 *     the card (refused when the balance is too small: CARD-40001), recorded under outTradeNo;
 *     POST /api/v3/external/credit/card/refund {"cardNo","tradeAmount","outTradeNo","outTradeNoOrigin",..}: gives
 *     tradeAmount of the trade recorded under outTradeNoOrigin back to its card (unknown trade: PUB-40004; more than
 *     is left of it: CARD-40002), body {"cardNo","tradeNo","balance","refundAmount"};
 *     GET /api/v3/external/credit/card/{outTradeNo}/pay/status: body {"payStatus":1,"tradeAmount","creditCardNo",
 *     "tradeNo","outTradeNo"} of that trade (unknown: PUB-40004);</li>
 * <li>coupon calls, signed the same way: GET /api/v3/coupon/sn/{couponSn}: body {"couponSn","value","usableMoney","yeq":false,
 *     "couponType":{"name","discountWay":{"type","discountWayContent":{"plusValue","minusValue"}}}} of an unused coupon
 *     (unknown or used: COUPON-40004); GET /api/v3/external/coupon/{memberId}/coupons: body [the member's unused
 *     coupons]; POST /api/v3/coupon/writeBack {"type":"1","couponSn","amount","verifyAmount","flowNo",..}: writes the
 *     unused coupon off for amount (at most its value) under flowNo, body {"amount","verifyAmount","couponList":[{"couponSn",
 *     "amount","couponTypeName"}]}; {"type":"2","couponSn","oriFlowNo",..} frees it again (unknown write-off:
 *     PUB-40004); POST /api/v3/coupon/batchWriteBack the same for every {"couponSn"[,"amount"]} of its couponList (type 2:
 *     every coupon written off under oriFlowNo), body {"amount" (their sum),"verifyAmount","couponList":[..]};</li>
 * <li>points calls, signed the same way: POST /api/v3/card/credit/trade {"cardNo","tradeType","tradeAmount",
 *     "clientTradeSn","originClientTradeSn",..}: consume adds the (negative) tradeAmount to the member's points
 *     (refused when too few: CARD-40001), recharge adds it, revoke undoes the trade of originClientTradeSn (unknown:
 *     PUB-40004); body {"cardNo","balance","accountValue"} (the points after); GET
 *     /api/v3/card/accountBalance/query/{memberId}: body {"pointString"} (the member's points);</li>
 * <li>POST /admin/data, one record per line, {@code key,MBKEY} (commas inside MBKEY written as ';') /
 *     {@code card,cardNo,balance} / {@code coupon,couponSn,memberId,name,value,discountType,plusValue,minusValue} /
 *     {@code member,memberId,cardNo,points}: replaces the data (the test's).</li>
 * </ul>
 * Run: {@code java stubs/klxy/KlxyStub.java [port]} (default 18092).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KlxyStub {

    private static final String CARD = "/api/v3/external/credit/card/";
    private volatile String key = "";
    private final Map<String, BigDecimal> cards = new ConcurrentHashMap<>();
    private final Map<String, String[]> trades = new ConcurrentHashMap<>(); // outTradeNo -> {cardNo, amount, tradeNo, refunded}
    private final Map<String, Boolean> tokens = new ConcurrentHashMap<>();
    private final Map<String, String[]> coupons = new ConcurrentHashMap<>(); // couponSn -> line; [8] the flowNo it was written off under
    private final Map<String, String[]> members = new ConcurrentHashMap<>(); // cardNo -> {memberId, points}
    private final Map<String, String[]> pointTrades = new ConcurrentHashMap<>(); // clientTradeSn -> {cardNo, tradeAmount}
    private final AtomicLong tradeNos = new AtomicLong(900000);

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18092;
        KlxyStub stub = new KlxyStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::handle);
        server.start();
        System.out.println("KlxyStub on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        String answer;
        if (path.equals("/admin/data")) {
            load(body);
            answer = "ok";
        } else if (path.equals("/api/v3/securities/devices/register")) {
            String appKey = query(ex.getRequestURI().getRawQuery()).get("appKey");
            if (appKey == null || !appKey.equals(key.split(",")[0])) {
                answer = fail("PUB-40001", "unknown appKey");
            } else {
                String token = UUID.randomUUID().toString();
                tokens.put(token, true);
                answer = ok("{\"accessToken\":\"" + token + "\"}");
            }
        } else {
            String token = ex.getRequestHeaders().getFirst("token");
            String rnd = ex.getRequestHeaders().getFirst("rnd");
            String sign = ex.getRequestHeaders().getFirst("sign");
            if (token == null || !tokens.containsKey(token)) {
                answer = fail("PUB-40101", "invalid token");
            } else if (rnd == null || sign == null || !sign.equalsIgnoreCase(md5(body + rnd + key))) {
                answer = fail("PUB-40102", "bad signature");
            } else {
                answer = card(path, body);
            }
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized void load(String data) {
        cards.clear();
        trades.clear();
        coupons.clear();
        members.clear();
        pointTrades.clear();
        for (String line : data.split("\n")) {
            String[] f = line.trim().split(",");
            if (f[0].equals("key")) {
                key = f[1].replace(';', ',');
            } else if (f[0].equals("card")) {
                cards.put(f[1], new BigDecimal(f[2]));
            } else if (f[0].equals("coupon") && f.length >= 8) {
                coupons.put(f[1], new String[] { f[1], f[2], f[3], f[4], f[5], f[6], f[7], "", "" });
            } else if (f[0].equals("member") && f.length >= 4) {
                members.put(f[2], new String[] { f[1], f[3] });
            }
        }
    }

    private synchronized String card(String path, String body) {
        if (path.equals(CARD + "pos/scan")) {
            String cardNo = field(body, "cardNo");
            BigDecimal balance = cardNo == null ? null : cards.get(cardNo);
            if (balance == null) {
                return fail("CARD-40004", "card not found");
            }
            String amountText = field(body, "tradeAmount");
            BigDecimal amount = amountText == null ? BigDecimal.ZERO : new BigDecimal(amountText);
            if (amount.signum() <= 0 || amount.compareTo(balance) > 0) {
                return fail("CARD-40001", "insufficient balance");
            }
            cards.put(cardNo, balance.subtract(amount));
            String tradeNo = "MB" + tradeNos.incrementAndGet();
            trades.put(String.valueOf(field(body, "outTradeNo")), new String[] { cardNo, amount.toPlainString(), tradeNo, "0" });
            return ok("{\"tradeNo\":\"" + tradeNo + "\"}");
        }
        if (path.equals(CARD + "refund")) {
            String[] t = trades.get(String.valueOf(field(body, "outTradeNoOrigin")));
            if (t == null) {
                return fail("PUB-40004", "trade not found");
            }
            String amountText = field(body, "tradeAmount");
            BigDecimal amount = amountText == null ? BigDecimal.ZERO : new BigDecimal(amountText);
            BigDecimal refunded = new BigDecimal(t[3]);
            if (amount.signum() <= 0 || refunded.add(amount).compareTo(new BigDecimal(t[1])) > 0) {
                return fail("CARD-40002", "refund exceeds the trade");
            }
            t[3] = refunded.add(amount).toPlainString();
            BigDecimal balance = cards.merge(t[0], amount, BigDecimal::add);
            return ok("{\"cardNo\":\"" + t[0] + "\",\"tradeNo\":\"MB" + tradeNos.incrementAndGet() + "\",\"balance\":\""
                    + balance.toPlainString() + "\",\"refundAmount\":\"" + amount.toPlainString() + "\"}");
        }
        if (path.startsWith(CARD) && path.endsWith("/info")) {
            String cardNo = path.substring(CARD.length(), path.length() - "/info".length());
            BigDecimal balance = cards.get(cardNo);
            return balance == null ? fail("CARD-40004", "card not found")
                    : ok("{\"cardNo\":\"" + cardNo + "\",\"balance\":\"" + balance.toPlainString() + "\"}");
        }
        if (path.startsWith(CARD) && path.endsWith("/pay/status")) {
            String outTradeNo = path.substring(CARD.length(), path.length() - "/pay/status".length());
            String[] t = trades.get(outTradeNo);
            return t == null ? fail("PUB-40004", "trade not found")
                    : ok("{\"payStatus\":1,\"tradeAmount\":\"" + t[1] + "\",\"creditCardNo\":\"" + t[0] + "\",\"tradeNo\":\""
                            + t[2] + "\",\"outTradeNo\":\"" + outTradeNo + "\"}");
        }
        if (path.startsWith("/api/v3/coupon/") || path.startsWith("/api/v3/external/coupon/")) {
            return coupon(path, body);
        }
        if (path.equals("/api/v3/card/credit/trade")) {
            String[] t = "revoke".equals(field(body, "tradeType")) ? pointTrades.remove(String.valueOf(field(body, "originClientTradeSn"))) : null;
            String cardNo = t != null ? t[0] : field(body, "cardNo");
            String[] m = cardNo == null ? null : members.get(cardNo);
            if (m == null || ("revoke".equals(field(body, "tradeType")) && t == null)) {
                return fail(m == null ? "CARD-40004" : "PUB-40004", m == null ? "member not found" : "trade not found");
            }
            BigDecimal amount = t != null ? new BigDecimal(t[1]).negate() : new BigDecimal(String.valueOf(field(body, "tradeAmount")));
            BigDecimal points = new BigDecimal(m[1]).add(amount);
            if (points.signum() < 0) {
                return fail("CARD-40001", "not enough points: " + m[1]);
            }
            m[1] = points.toPlainString();
            if (t == null) {
                pointTrades.put(String.valueOf(field(body, "clientTradeSn")), new String[] { cardNo, amount.toPlainString() });
            }
            return ok("{\"cardNo\":\"" + cardNo + "\",\"balance\":\"" + m[1] + "\",\"accountValue\":\"" + m[1] + "\"}");
        }
        if (path.startsWith("/api/v3/card/accountBalance/query/")) {
            String memberId = path.substring("/api/v3/card/accountBalance/query/".length());
            for (String[] m : members.values()) {
                if (m[0].equals(memberId)) {
                    return ok("{\"pointString\":" + m[1] + "}");
                }
            }
            return fail("CARD-40004", "member not found");
        }
        return fail("PUB-40400", "unknown path " + path);
    }

    private String coupon(String path, String body) {
        if (path.startsWith("/api/v3/coupon/sn/")) {
            String[] c = coupons.get(path.substring("/api/v3/coupon/sn/".length()));
            return c == null || !c[7].isEmpty() ? fail("COUPON-40004", "coupon not found or used") : ok(couponJson(c));
        }
        if (path.startsWith("/api/v3/external/coupon/") && path.endsWith("/coupons")) {
            String memberId = path.substring("/api/v3/external/coupon/".length(), path.length() - "/coupons".length());
            StringBuilder list = new StringBuilder();
            for (String[] c : coupons.values()) {
                if (c[1].equals(memberId) && c[7].isEmpty()) {
                    list.append(list.length() == 0 ? "" : ",").append(couponJson(c));
                }
            }
            return ok("[" + list + "]");
        }
        boolean batch = path.equals("/api/v3/coupon/batchWriteBack");
        if (!batch && !path.equals("/api/v3/coupon/writeBack")) {
            return fail("PUB-40400", "unknown path " + path);
        }
        boolean back = "2".equals(field(body, "type"));
        List<String[]> lines = new ArrayList<>(); // {coupon line, amount}
        if (back) {
            String flowNo = String.valueOf(field(body, "oriFlowNo"));
            for (String[] c : coupons.values()) {
                if (c[7].equals(flowNo) && (batch || c[0].equals(field(body, "couponSn")))) {
                    lines.add(new String[] { c[0], c[8] });
                }
            }
            if (lines.isEmpty()) {
                return fail("PUB-40004", "no write-off under " + flowNo);
            }
        } else {
            List<String> items = new ArrayList<>();
            Matcher list = Pattern.compile("\"couponList\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(body);
            if (batch && list.find()) {
                Matcher o = Pattern.compile("\\{[^{}]*\\}").matcher(list.group(1));
                while (o.find()) {
                    items.add(o.group());
                }
            } else if (!batch) {
                items.add(body);
            }
            for (String item : items) {
                String[] c = coupons.get(String.valueOf(field(item, "couponSn")));
                String amount = field(item, "amount") == null ? (c == null ? "0" : c[3]) : field(item, "amount");
                if (c == null || !c[7].isEmpty()) {
                    return fail("COUPON-40004", "coupon not found or used: " + field(item, "couponSn"));
                }
                if (new BigDecimal(amount).compareTo(new BigDecimal(c[3])) > 0) {
                    return fail("COUPON-40005", "amount above the coupon's value: " + c[3]);
                }
                lines.add(new String[] { c[0], amount });
            }
        }
        BigDecimal total = BigDecimal.ZERO;
        StringBuilder out = new StringBuilder();
        for (String[] l : lines) {
            String[] c = coupons.get(l[0]);
            c[7] = back ? "" : String.valueOf(field(body, "flowNo"));
            c[8] = back ? "" : l[1];
            total = total.add(new BigDecimal(l[1]));
            out.append(out.length() == 0 ? "" : ",").append("{\"couponSn\":\"").append(c[0]).append("\",\"amount\":\"").append(l[1])
                    .append("\",\"couponTypeName\":\"").append(c[2]).append("\"}");
        }
        String verify = field(body, "verifyAmount");
        return ok("{\"amount\":\"" + total.toPlainString() + "\"" + (verify == null ? "" : ",\"verifyAmount\":\"" + verify + "\"")
                + ",\"couponList\":[" + out + "]}");
    }

    private static String couponJson(String[] c) {
        return "{\"couponSn\":\"" + c[0] + "\",\"value\":\"" + c[3] + "\",\"usableMoney\":\"" + c[3] + "\",\"yeq\":false,"
                + "\"couponType\":{\"name\":\"" + c[2] + "\",\"discountWay\":{\"type\":\"" + c[4] + "\",\"discountWayContent\":"
                + "{\"plusValue\":\"" + c[5] + "\",\"minusValue\":\"" + c[6] + "\"}}}}";
    }

    private static String ok(String body) {
        return "{\"errorCode\":\"PUB-00000\",\"errorMessage\":\"\",\"body\":" + body + "}";
    }

    private static String fail(String code, String why) {
        return "{\"errorCode\":\"" + code + "\",\"errorMessage\":\"" + why + "\"}";
    }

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

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
