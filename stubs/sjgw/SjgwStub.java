/**
 * Stand-in for the stored-value card gateway ("示例CRM") of the Pay server's /apiSjMzkRemoteService.do
 * (SjMzkSaleBSImpl via HttpUtils.doSjgw), reached at the till's system parameter SJPAYURL = http://127.0.0.1:PORT and
 * signed with SJKEY: every request carries the headers timestamp and sign = MD5(body + timestamp + key).
 * Amounts are in cents. Answers {"success":bool,"errorCode":"0"|why-code,"errorMessage":..,"xxxResultDO":{..}}:
 * <ul>
 * <li>POST /payment/ack {"ackParamDO":{"accountType","accountId",..}}: ackResultDO {"accountId","balance","cardStatus"};</li>
 * <li>POST /payment/pay {"payParamDO":{"accountType","deductAccount","amount","outTradeNo",..}}: takes amount from
 *     the account, payResultDO {"outTradeNo","balance"}; an unknown account or too small a balance is refused;
 *     accountType recovery_card takes nothing but recovers a card of balance 0 (its cardStatus becomes 已回收);</li>
 * <li>POST /payment/cancel {"payCancelParamDO":{"accountType","deductAccount","outTradeNo","requestId",..}}: gives back
 *     what the pay of that outTradeNo took from that account, payCancelResultDO {"outTradeNo","balance"}; an unknown
 *     trade is refused (100404), one already cancelled answers 990004;</li>
 * <li>a bad signature answers errorCode "SIGN";</li>
 * <li>POST /admin/data, one record per line, {@code key,KEY} / {@code account,id,balanceInCents[,cardStatus]}
 *     (cardStatus 正常 when not given): replaces the data.</li>
 * </ul>
 * Run: {@code java stubs/sjgw/SjgwStub.java [port]} (default 18102).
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

public class SjgwStub {

    private volatile String key = "";
    private final Map<String, Long> balances = new ConcurrentHashMap<>();
    private final Map<String, String> statuses = new ConcurrentHashMap<>();
    private final Map<String, String[]> trades = new ConcurrentHashMap<>(); // outTradeNo -> {account, amount}; amount "" once cancelled

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18102;
        SjgwStub stub = new SjgwStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::handle);
        server.start();
        System.out.println("SjgwStub on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        String answer;
        if (path.equals("/admin/data")) {
            load(body);
            answer = "ok";
        } else {
            String timestamp = ex.getRequestHeaders().getFirst("timestamp");
            String sign = ex.getRequestHeaders().getFirst("sign");
            if (timestamp == null || sign == null || !sign.equalsIgnoreCase(md5(body + timestamp + key))) {
                answer = fail("SIGN", "bad signature");
            } else {
                answer = answer(path, body);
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
        balances.clear();
        statuses.clear();
        trades.clear();
        for (String line : data.split("\n")) {
            String[] f = line.trim().split(",");
            if (f[0].equals("key")) {
                key = f[1];
            } else if (f[0].equals("account")) {
                balances.put(f[1], Long.parseLong(f[2]));
                statuses.put(f[1], f.length > 3 ? f[3] : "\u6b63\u5e38");
            }
        }
    }

    private synchronized String answer(String path, String body) {
        switch (path) {
            case "/payment/ack": {
                String account = field(body, "accountId");
                Long balance = account == null ? null : balances.get(account);
                if (balance == null) {
                    return fail("100404", "account not found");
                }
                return ok("ackResultDO", "{\"accountId\":\"" + account + "\",\"balance\":" + balance + ",\"cardStatus\":\""
                        + statuses.get(account) + "\"}");
            }
            case "/payment/pay": {
                String account = field(body, "deductAccount");
                String amountText = field(body, "amount");
                Long balance = account == null ? null : balances.get(account);
                if (balance == null) {
                    return fail("100404", "account not found");
                }
                if ("recovery_card".equals(field(body, "accountType"))) {
                    if (balance != 0 || !"\u6b63\u5e38".equals(statuses.get(account))) {
                        return fail("100403", "card not recoverable");
                    }
                    statuses.put(account, "\u5df2\u56de\u6536");
                    return ok("payResultDO", "{\"outTradeNo\":\"" + field(body, "outTradeNo") + "\",\"balance\":0}");
                }
                long amount = amountText == null ? -1 : Long.parseLong(amountText);
                if (amount <= 0 || amount > balance) {
                    return fail("100402", "insufficient balance");
                }
                balances.put(account, balance - amount);
                trades.put(field(body, "outTradeNo"), new String[] { account, String.valueOf(amount) });
                return ok("payResultDO", "{\"outTradeNo\":\"" + field(body, "outTradeNo") + "\",\"balance\":" + (balance - amount) + "}");
            }
            case "/payment/cancel": {
                String[] trade = trades.get(String.valueOf(field(body, "outTradeNo")));
                if (trade == null || !trade[0].equals(field(body, "deductAccount"))) {
                    return fail("100404", "trade not found");
                }
                if (trade[1].isEmpty()) {
                    return fail("990004", "trade already cancelled");
                }
                long balance = balances.get(trade[0]) + Long.parseLong(trade[1]);
                balances.put(trade[0], balance);
                trade[1] = "";
                return ok("payCancelResultDO", "{\"outTradeNo\":\"" + field(body, "outTradeNo") + "\",\"balance\":" + balance + "}");
            }
            default:
                return fail("100400", "unknown path " + path);
        }
    }

    private static String ok(String name, String result) {
        return "{\"success\":true,\"errorCode\":\"0\",\"errorMessage\":\"\",\"" + name + "\":" + result + "}";
    }

    private static String fail(String code, String why) {
        return "{\"success\":false,\"errorCode\":\"" + code + "\",\"errorMessage\":\"" + why + "\"}";
    }

    /** a string or number value of the JSON body (first occurrence) */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"([^\"]*)\"|[-0-9.]+)").matcher(json);
        return m.find() ? (m.group(2) != null ? m.group(2) : m.group(1)) : null;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
