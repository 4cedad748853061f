/**
 * Stand-in for the Zhongbai data centre (鑫源中台) at the Pay server's {@code zhongbai.datacenterUrl} = http://127.0.0.1:PORT,
 * whose key-account (大客户) accounts /apiZbGroupurchaseService.do pays from. POST ?method=..&ent_id=.. with
 * {"customerid","balance","credit","listno",..}; answers {"returncode":"0","data":{"accdata":{"customerid","leftbalance",
 * "leftcredit"}}} or {"returncode":"1","data":why}:
 * <ul>
 * <li>kam.apiservice.cutAccountBalance: takes balance from the account's balance and credit from its credit (refused
 *     when either is too low or the customer is unknown); the cut is kept under its listno;</li>
 * <li>kam.apiservice.addAccountBalance: puts balance / credit back (a refund);</li>
 * <li>kam.apiservice.reverseCutAccountBalance: undoes the cut of that listno;</li>
 * <li>POST /admin/accounts with one account per line, {@code customerid,balance,credit}: replaces the accounts.</li>
 * </ul>
 * Run: {@code java stubs/zhongbai-datacenter/ZhongbaiDataCenterStub.java [port]} (default 18101).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZhongbaiDataCenterStub {

    private final Map<String, BigDecimal[]> accounts = new ConcurrentHashMap<>();
    private final Map<String, Object[]> cuts = new ConcurrentHashMap<>(); // listno -> {customerid, balance, credit}

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18101;
        ZhongbaiDataCenterStub stub = new ZhongbaiDataCenterStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/admin/accounts", ex -> {
            stub.accounts.clear();
            stub.cuts.clear();
            for (String line : read(ex).split("\n")) {
                String[] a = line.trim().split(",", -1);
                if (a.length == 3) {
                    stub.accounts.put(a[0], new BigDecimal[] { new BigDecimal(a[1]), new BigDecimal(a[2]) });
                }
            }
            send(ex, "{}");
        });
        server.createContext("/", ex -> {
            String query = ex.getRequestURI().getQuery() == null ? "" : ex.getRequestURI().getQuery();
            Matcher m = Pattern.compile("method=([^&]*)").matcher(query);
            send(ex, stub.call(m.find() ? m.group(1) : "", read(ex)));
        });
        server.start();
    }

    private synchronized String call(String method, String body) {
        String customer = field(body, "customerid");
        BigDecimal balance = number(field(body, "balance"));
        BigDecimal credit = number(field(body, "credit"));
        BigDecimal[] acc = accounts.get(customer);
        if (acc == null) {
            return "{\"returncode\":\"1\",\"data\":\"unknown customer " + customer + "\"}";
        }
        switch (method) {
            case "kam.apiservice.cutAccountBalance":
                if (acc[0].compareTo(balance) < 0 || acc[1].compareTo(credit) < 0) {
                    return "{\"returncode\":\"1\",\"data\":\"not enough on account " + customer + "\"}";
                }
                acc[0] = acc[0].subtract(balance);
                acc[1] = acc[1].subtract(credit);
                cuts.put(field(body, "listno"), new Object[] { customer, balance, credit });
                break;
            case "kam.apiservice.addAccountBalance":
                acc[0] = acc[0].add(balance);
                acc[1] = acc[1].add(credit);
                break;
            case "kam.apiservice.reverseCutAccountBalance":
                Object[] cut = cuts.remove(field(body, "listno"));
                if (cut == null) {
                    return "{\"returncode\":\"1\",\"data\":\"no cut " + field(body, "listno") + "\"}";
                }
                acc[0] = acc[0].add((BigDecimal) cut[1]);
                acc[1] = acc[1].add((BigDecimal) cut[2]);
                break;
            default:
                return "{\"returncode\":\"1\",\"data\":\"method not served by the stand-in: " + method + "\"}";
        }
        return "{\"returncode\":\"0\",\"data\":{\"accdata\":{\"customerid\":\"" + customer + "\",\"leftbalance\":"
                + acc[0].toPlainString() + ",\"leftcredit\":" + acc[1].toPlainString() + "}}}";
    }

    private static BigDecimal number(String s) {
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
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
