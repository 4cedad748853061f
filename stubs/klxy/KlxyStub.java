/**
 * Stand-in for the 墨博云舟 (KLXY) stored-value card platform at {@code globalinfo.mburl} = http://127.0.0.1:PORT, used by
 * the Pay server's /apiMbMzkRemoteService.do (MbMzkSaleBSImpl via HttpUtils.doKlxyGetById / doKlxyPost) with the
 * token the Initialize server gets from it (InitializationSaleBSImpl.getToken). The sign key is the till's system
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
 * <li>POST /admin/data, one record per line, {@code key,MBKEY} (commas inside MBKEY written as ';') /
 *     {@code card,cardNo,balance}: replaces the data (the test's).</li>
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
import java.util.HashMap;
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
        for (String line : data.split("\n")) {
            String[] f = line.trim().split(",");
            if (f[0].equals("key")) {
                key = f[1].replace(';', ',');
            } else if (f[0].equals("card")) {
                cards.put(f[1], new BigDecimal(f[2]));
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
        return fail("PUB-40400", "unknown path " + path);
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
