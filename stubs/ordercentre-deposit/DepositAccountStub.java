/**
 * Stand-in for the deposit (定金) accounts of the order centre that the Pay server's /apiKdRemoteService.do reaches
 * through the ocp gateway (SkpKdSaleBSImpl, HttpUtils.RemoteService.ORDER, {@code globalinfo.ourl} =
 * http://127.0.0.1:PORT/ocp). POST /ocp?method=NAME&amp;ent_id=.. with a JSON body; answers
 * {"returncode":"0","data":..} or {"returncode":"50000","data":why}:
 * <ul>
 * <li>order.online.account.getBalanceMoney {"mkt","voucherNo"}: the account's free balance (balance less locked);</li>
 * <li>order.online.account.lockAccountMoney {"mkt","money","voucherNo"}: locks money when the free balance covers it,
 *     data {"accountNo","tempVoucherNo","payList","order"}; an unknown voucher or too small a balance is refused;</li>
 * <li>POST /admin/data, one record per line, {@code account,mkt,voucherNo,accountNo,balance}: replaces the accounts.</li>
 * </ul>
 * Run: {@code java stubs/ordercentre-deposit/DepositAccountStub.java [port]} (default 18103).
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DepositAccountStub {

    /** mkt/voucherNo -> {accountNo, balance, locked} */
    private final Map<String, Object[]> accounts = new ConcurrentHashMap<>();
    private final AtomicLong tempNos = new AtomicLong(700000);

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18103;
        DepositAccountStub stub = new DepositAccountStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::handle);
        server.start();
        System.out.println("DepositAccountStub on http://127.0.0.1:" + port + "/ocp");
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        if (ex.getRequestURI().getPath().equals("/admin/data")) {
            load(body);
            answer = "ok";
        } else {
            answer = answer(query(ex.getRequestURI().getRawQuery()).getOrDefault("method", ""), body);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized void load(String data) {
        accounts.clear();
        for (String line : data.split("\n")) {
            String[] f = line.trim().split(",");
            if (f[0].equals("account")) {
                accounts.put(f[1] + "/" + f[2], new Object[] { f[3], new BigDecimal(f[4]), BigDecimal.ZERO });
            }
        }
    }

    private synchronized String answer(String method, String body) {
        Object[] account = accounts.get(field(body, "mkt") + "/" + field(body, "voucherNo"));
        switch (method) {
            case "order.online.account.getBalanceMoney":
                if (account == null) {
                    return fail("account not found");
                }
                return "{\"returncode\":\"0\",\"data\":" + free(account).toPlainString() + "}";
            case "order.online.account.lockAccountMoney": {
                if (account == null) {
                    return fail("account not found");
                }
                String moneyText = field(body, "money");
                BigDecimal money = moneyText == null ? BigDecimal.ZERO : new BigDecimal(moneyText);
                if (money.signum() <= 0 || money.compareTo(free(account)) > 0) {
                    return fail("insufficient balance: " + free(account).toPlainString());
                }
                account[2] = ((BigDecimal) account[2]).add(money);
                String temp = "TV" + tempNos.incrementAndGet();
                return "{\"returncode\":\"0\",\"data\":{\"accountNo\":\"" + account[0] + "\",\"tempVoucherNo\":\"" + temp
                        + "\",\"payList\":\"[{\\\"voucherNo\\\":\\\"" + field(body, "voucherNo") + "\\\",\\\"money\\\":"
                        + money.toPlainString() + "}]\",\"order\":\"\"}}";
            }
            default:
                return fail("unknown method " + method);
        }
    }

    private static BigDecimal free(Object[] account) {
        return ((BigDecimal) account[1]).subtract((BigDecimal) account[2]);
    }

    private static String fail(String why) {
        return "{\"returncode\":\"50000\",\"data\":\"" + why + "\"}";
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
}
