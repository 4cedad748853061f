/**
 * Stand-in for the stored-value card gateway ("示例CRM") of the Pay server's /apiSjMzkRemoteService.do
 * (SjMzkSaleBSImpl via HttpUtils.doSjgw), reached at the till's system parameter SJPAYURL = http://127.0.0.1:PORT and
 * signed with SJKEY: every request carries the headers timestamp and sign = MD5(body + timestamp + key).
 * Amounts are in cents. Answers {"success":bool,"errorCode":"0"|why-code,"errorMessage":..,"xxxResultDO":{..}}:
 * <ul>
 * <li>POST /payment/ack {"ackParamDO":{"accountType","accountId",..}}: ackResultDO {"accountId","balance"};</li>
 * <li>POST /payment/pay {"payParamDO":{"accountType","deductAccount","amount","outTradeNo",..}}: takes amount from
 *     the account, payResultDO {"outTradeNo","balance"}; an unknown account or too small a balance is refused;</li>
 * <li>a bad signature answers errorCode "SIGN";</li>
 * <li>POST /admin/data, one record per line, {@code key,KEY} / {@code account,id,balanceInCents}: replaces the data.</li>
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
        for (String line : data.split("\n")) {
            String[] f = line.trim().split(",");
            if (f[0].equals("key")) {
                key = f[1];
            } else if (f[0].equals("account")) {
                balances.put(f[1], Long.parseLong(f[2]));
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
                return ok("ackResultDO", "{\"accountId\":\"" + account + "\",\"balance\":" + balance + "}");
            }
            case "/payment/pay": {
                String account = field(body, "deductAccount");
                String amountText = field(body, "amount");
                Long balance = account == null ? null : balances.get(account);
                if (balance == null) {
                    return fail("100404", "account not found");
                }
                long amount = amountText == null ? -1 : Long.parseLong(amountText);
                if (amount <= 0 || amount > balance) {
                    return fail("100402", "insufficient balance");
                }
                balances.put(account, balance - amount);
                return ok("payResultDO", "{\"outTradeNo\":\"" + field(body, "outTradeNo") + "\",\"balance\":" + (balance - amount) + "}");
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
