/**
 * Stand-in for the group-buy coupon platform (团购券) named by the terminal's system parameter TGQPZ =
 * "http://127.0.0.1:PORT,ApiKey,SignStr" (Pay server TgCouponSaleServiceIml, /apiTgCouponRemoteService.do).
 * Every call must carry the headers X-Api-Key = ApiKey, timestamp, sign = MD5(SignStr + timestamp + ApiKey) (hex, any
 * case); otherwise {"status":false,"code":"401","msg":"bad sign"}.
 * <ul>
 * <li>POST /api/Tgitem/GetTGDH {"TGDH","CHECKNO",..}: {"status":true,"code":"0","data":{"TGDH","QMZ","SALEBZ","COMPANY",
 *     "SNBILLNO"}} for a coupon with that number and check code, else {"status":true,"code":"1","msg":"coupon not found"};</li>
 * <li>POST /api/Tgitem/CHECKTGDH {"TGDH","CHECKNO","SNBILLNO",..}: writes the usable coupon off (SALEBZ 1 becomes 2) for
 *     that bill and answers its data as above (code "1" when not found or not usable);
 *     /api/Tgitem/RECALLTGDH {"TGDH","SNBILLNO",..}: undoes the write-off of that bill (SALEBZ back to 1);
 *     /api/Tgitem/GetSnBillnoToTGDH {"TGDH","CHECKNO","SNBILLNO",..}: the coupon's data when it was written off for that
 *     bill, else code "1";</li>
 * <li>POST /api/CardItem/GetCardDH {"phone","CardNo",..} (CardNo: the ID-card tail): data {"PHONE","JE"} (its balance);
 *     /api/CardItem/CheckCardDH {"phone","CardNo","SALEJE",..}: takes SALEJE from the card (refused when more than the
 *     balance), data {"PHONE","SALEJE","CSYJE" (balance left),"SALEBILLNO" (the write-off number)};
 *     /api/CardItem/RECALLCardDH {"phone","SALEJE" (negative),"CBILLNO",..}: gives back what write-off CBILLNO of that
 *     card took, data {"PHONE","SALEJE","CSYJE"}; an unknown card or write-off answers code "1";</li>
 * <li>any other path: {"status":false,"code":"404","msg":"not served by the stand-in"};</li>
 * <li>POST /admin/data, one record per line: {@code key,ApiKey,SignStr} / {@code coupon,TGDH,CHECKNO,QMZ,SALEBZ,COMPANY}
 *     (SALEBZ 1 = usable) / {@code card,phone,idTail,balance}: replaces the data (the test's).</li>
 * </ul>
 * Run: {@code java stubs/tgcoupon/TgCouponStub.java [port]} (default 18102).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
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
    private final Map<String, String[]> coupons = new ConcurrentHashMap<>(); // TGDH -> {CHECKNO, QMZ, SALEBZ, COMPANY, SNBILLNO}
    private final Map<String, String[]> cards = new ConcurrentHashMap<>();   // phone -> {idTail, balance}
    private final Map<String, String[]> writeOffs = new ConcurrentHashMap<>(); // SALEBILLNO -> {phone, SALEJE}

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18102;
        TgCouponStub stub = new TgCouponStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/admin/data", ex -> {
            stub.coupons.clear();
            stub.cards.clear();
            stub.writeOffs.clear();
            for (String line : read(ex).split("\n")) {
                String[] r = line.trim().split(",", -1);
                if (r.length >= 3 && "key".equals(r[0])) {
                    stub.apiKey = r[1];
                    stub.signStr = r[2];
                } else if (r.length >= 6 && "coupon".equals(r[0])) {
                    stub.coupons.put(r[1], new String[] { r[2], r[3], r[4], r[5], "" });
                } else if (r.length >= 4 && "card".equals(r[0])) {
                    stub.cards.put(r[1], new String[] { r[2], r[3] });
                }
            }
            send(ex, "{}");
        });
        server.createContext("/", ex -> {
            String body = read(ex);
            if (!stub.signed(ex)) {
                send(ex, "{\"status\":false,\"code\":\"401\",\"msg\":\"bad sign\"}");
            } else if (stub.serves(ex.getRequestURI().getPath())) {
                send(ex, stub.answer(ex.getRequestURI().getPath(), body));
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

    private boolean serves(String path) {
        return path.startsWith("/api/Tgitem/") || path.startsWith("/api/CardItem/");
    }

    private synchronized String answer(String path, String body) {
        String no = field(body, "TGDH");
        String[] c = coupons.get(no);
        String bill = field(body, "SNBILLNO");
        switch (path) {
            case "/api/Tgitem/GetTGDH":
                return c == null || !c[0].equals(field(body, "CHECKNO")) ? refused("coupon not found") : coupon(no, c);
            case "/api/Tgitem/CHECKTGDH":
                if (c == null || !c[0].equals(field(body, "CHECKNO"))) {
                    return refused("coupon not found");
                }
                if (!"1".equals(c[2])) {
                    return refused("coupon not usable: SALEBZ " + c[2]);
                }
                c[2] = "2";
                c[4] = bill;
                return coupon(no, c);
            case "/api/Tgitem/RECALLTGDH":
                if (c == null || !"2".equals(c[2]) || !c[4].equals(bill)) {
                    return refused("no write-off of this coupon for bill " + bill);
                }
                c[2] = "1";
                c[4] = "";
                return coupon(no, c);
            case "/api/Tgitem/GetSnBillnoToTGDH":
                return c == null || !c[0].equals(field(body, "CHECKNO")) || !"2".equals(c[2]) || !c[4].equals(bill)
                        ? refused("no write-off of this coupon for bill " + bill) : coupon(no, c);
            default:
                return card(path, body);
        }
    }

    private String card(String path, String body) {
        String phone = field(body, "phone");
        String[] card = cards.get(phone);
        if (card == null || (!path.endsWith("RECALLCardDH") && !card[0].equals(field(body, "CardNo")))) {
            return refused("card not found");
        }
        BigDecimal balance = new BigDecimal(card[1]);
        switch (path) {
            case "/api/CardItem/GetCardDH":
                return ok("\"PHONE\":\"" + phone + "\",\"JE\":\"" + card[1] + "\"");
            case "/api/CardItem/CheckCardDH": {
                BigDecimal je = new BigDecimal(field(body, "SALEJE").isEmpty() ? "0" : field(body, "SALEJE"));
                if (je.signum() <= 0 || je.compareTo(balance) > 0) {
                    return refused("balance not enough: " + card[1]);
                }
                card[1] = balance.subtract(je).toPlainString();
                String saleBillNo = "W" + (writeOffs.size() + 1);
                writeOffs.put(saleBillNo, new String[] { phone, je.toPlainString() });
                return ok("\"PHONE\":\"" + phone + "\",\"SALEJE\":" + je.toPlainString() + ",\"CSYJE\":" + card[1]
                        + ",\"SALEBILLNO\":\"" + saleBillNo + "\"");
            }
            case "/api/CardItem/RECALLCardDH": {
                String[] w = writeOffs.get(field(body, "CBILLNO"));
                if (w == null || !w[0].equals(phone) || w[1].isEmpty()) {
                    return refused("write-off not found: " + field(body, "CBILLNO"));
                }
                card[1] = balance.add(new BigDecimal(w[1])).toPlainString();
                String je = w[1];
                w[1] = "";
                return ok("\"PHONE\":\"" + phone + "\",\"SALEJE\":-" + je + ",\"CSYJE\":" + card[1]);
            }
            default:
                return "{\"status\":false,\"code\":\"404\",\"msg\":\"not served by the stand-in\"}";
        }
    }

    private static String coupon(String no, String[] c) {
        return ok("\"TGDH\":\"" + no + "\",\"QMZ\":" + c[1] + ",\"SALEBZ\":" + c[2] + ",\"COMPANY\":\"" + c[3]
                + "\",\"SNBILLNO\":\"" + c[4] + "\"");
    }

    private static String ok(String data) {
        return "{\"status\":true,\"code\":\"0\",\"msg\":\"ok\",\"data\":{" + data + "}}";
    }

    private static String refused(String why) {
        return "{\"status\":true,\"code\":\"1\",\"msg\":\"" + why + "\"}";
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
