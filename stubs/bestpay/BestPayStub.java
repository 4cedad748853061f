/**
 * Stand-in for the BestPay (翼支付) merchant API that the Pay server's BestPaySaleBSImpl calls at the terminal's
 * system parameter YZFpayUrl = http://127.0.0.1:PORT (/apiBestPayRemoteService.do). Amounts are in fen, as the
 * server sends them; every answer is {"success":true,"result":{..BestPayResult fields..}} or
 * {"success":false,"errorCode","errorMsg"}.
 * <ul>
 * <li>POST /mapi/uniformReceipt/barCodePay {merchantNo,outTradeNo,tradeAmt,authCode,..,sign}: takes tradeAmt from the
 *     wallet behind authCode; refused for an unknown code, a short balance, a repeated outTradeNo or a bad sign;</li>
 * <li>POST /mapi/uniformReceipt/tradeQuery {outTradeNo,..}: the trade's state (only trades paid here exist);</li>
 * <li>POST /mapi/uniformReceipt/tradeRefund {outTradeNo,refundAmt,outRequestNo,..}: gives back at most what is left
 *     of the trade;</li>
 * <li>POST /admin/codes with one payment code a line, {@code authCode,balanceInFen}: replaces the wallets and
 *     forgets all trades (the test's data).</li>
 * </ul>
 * sign: Base64 SHA256withRSA over the other fields as key=value joined by '&' in key order; with a merchant
 * certificate (X.509 file, the public half of the shop's .P12) every request's sign is checked against it, without
 * one only its presence.
 * Run: {@code java stubs/bestpay/BestPayStub.java [port] [merchant certificate]} (default 18120).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.TreeMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BestPayStub {

    private final Map<String, Long> balances = new ConcurrentHashMap<>();
    /** outTradeNo -> {authCode, amount, refunded, tradeNo} */
    private final Map<String, String[]> trades = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong();
    private PublicKey merchant;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18120;
        BestPayStub stub = new BestPayStub();
        if (args.length > 1) {
            try (var in = Files.newInputStream(Path.of(args[1]))) {
                stub.merchant = CertificateFactory.getInstance("X.509").generateCertificate(in).getPublicKey();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mapi/uniformReceipt/barCodePay", ex -> send(ex, stub.signed(read(ex), stub::pay)));
        server.createContext("/mapi/uniformReceipt/tradeQuery", ex -> send(ex, stub.signed(read(ex), stub::query)));
        server.createContext("/mapi/uniformReceipt/tradeRefund", ex -> send(ex, stub.signed(read(ex), stub::refund)));
        server.createContext("/admin/codes", ex -> {
            synchronized (stub) {
                stub.balances.clear();
                stub.trades.clear();
                for (String line : read(ex).split("\n")) {
                    String[] c = line.trim().split(",");
                    if (c.length == 2) {
                        stub.balances.put(c[0], Long.parseLong(c[1]));
                    }
                }
            }
            send(ex, "{}");
        });
        server.start();
    }

    private String signed(String body, java.util.function.Function<String, String> op) {
        TreeMap<String, String> fields = new TreeMap<>();
        Matcher m = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        while (m.find()) {
            fields.put(m.group(1), m.group(2));
        }
        String sign = fields.remove("sign");
        if (sign == null || sign.isEmpty()) {
            return fail("SIGN_ERROR", "missing sign");
        }
        if (merchant != null) {
            StringBuilder text = new StringBuilder();
            fields.forEach((k, v) -> text.append(text.length() == 0 ? "" : "&").append(k).append('=').append(v));
            try {
                Signature verify = Signature.getInstance("SHA256withRSA");
                verify.initVerify(merchant);
                verify.update(text.toString().getBytes(StandardCharsets.UTF_8));
                if (!verify.verify(Base64.getMimeDecoder().decode(sign))) {
                    return fail("SIGN_ERROR", "sign does not match " + text);
                }
            } catch (Exception e) {
                return fail("SIGN_ERROR", e.toString());
            }
        }
        return op.apply(body);
    }

    private synchronized String pay(String body) {
        String code = field(body, "authCode");
        String outTradeNo = field(body, "outTradeNo");
        long amount = amount(body, "tradeAmt");
        if (!balances.containsKey(code)) {
            return fail("AUTH_CODE_INVALID", "unknown payment code " + code);
        }
        if (trades.containsKey(outTradeNo)) {
            return fail("OUT_TRADE_NO_REPEAT", "outTradeNo " + outTradeNo + " already used");
        }
        if (amount <= 0 || balances.get(code) < amount) {
            return fail("BALANCE_NOT_ENOUGH", "balance " + balances.get(code) + " < " + amount);
        }
        balances.merge(code, -amount, Long::sum);
        String tradeNo = "BP" + seq.incrementAndGet();
        trades.put(outTradeNo, new String[] {code, String.valueOf(amount), "0", tradeNo});
        return result(field(body, "merchantNo"), outTradeNo, tradeNo, amount, "\"payAmt\":" + amount);
    }

    private synchronized String query(String body) {
        String outTradeNo = field(body, "outTradeNo");
        String[] t = trades.get(outTradeNo);
        if (t == null) {
            return fail("TRADE_NOT_EXIST", "no trade " + outTradeNo);
        }
        return result(field(body, "merchantNo"), outTradeNo, t[3], Long.parseLong(t[1]), "\"payAmt\":" + t[1]);
    }

    private synchronized String refund(String body) {
        String outTradeNo = field(body, "outTradeNo");
        String[] t = trades.get(outTradeNo);
        long amount = amount(body, "refundAmt");
        if (t == null) {
            return fail("TRADE_NOT_EXIST", "no trade " + outTradeNo);
        }
        long left = Long.parseLong(t[1]) - Long.parseLong(t[2]);
        if (amount <= 0 || amount > left) {
            return fail("REFUND_AMT_ERROR", "refund " + amount + " > left " + left);
        }
        t[2] = String.valueOf(Long.parseLong(t[2]) + amount);
        balances.merge(t[0], amount, Long::sum);
        return result(field(body, "merchantNo"), field(body, "outRequestNo"), "BR" + seq.incrementAndGet(),
                Long.parseLong(t[1]), "\"refundAmt\":" + amount);
    }

    private static String result(String merchantNo, String outTradeNo, String tradeNo, long tradeAmt, String extra) {
        return "{\"success\":true,\"result\":{\"merchantNo\":\"" + merchantNo + "\",\"outTradeNo\":\"" + outTradeNo
                + "\",\"tradeNo\":\"" + tradeNo + "\",\"tradeAmt\":" + tradeAmt + "," + extra
                + ",\"tradeStatus\":\"SUCCESS\"}}";
    }

    private static String fail(String code, String msg) {
        return "{\"success\":false,\"errorCode\":\"" + code + "\",\"errorMsg\":\"" + msg + "\"}";
    }

    private static long amount(String body, String name) {
        String v = field(body, name);
        return v.matches("\\d{1,15}") ? Long.parseLong(v) : 0;
    }

    private static String field(String body, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        return m.find() ? m.group(1) : "";
    }

    private static String read(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
