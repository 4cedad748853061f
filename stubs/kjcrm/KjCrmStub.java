/**
 * Stand-in for the KJ CRM (凯捷CRM) at {@code globalinfo.kjurl} = http://127.0.0.1:PORT, whose point-offset reports the
 * Function server's /apiThirdReportRemoteService.do (WFJ) reads:
 * <ul>
 * <li>POST /statistics/point-offset-total {"SearchDate","RedeemType"}: {"StatusCode":"200","Data":{"SearchDate",
 *     "RedeemType","TotalCount","TotalPoints","TotalAmount"}} summed over the redemptions of that date
 *     (RedeemType 0 = every type);</li>
 * <li>POST /statistics/point-offset-detail {"StoreCode","PosCode","CashierCode","SearchDate","RedeemType","PageSize",
 *     "PageIndex","Sort"}: {"StatusCode":"200","Data":{"Total":n,"Rows":[page]}}; blank filters match all, PageIndex
 *     starts at 1, Sort 1 = oldest first, otherwise newest first;</li>
 * <li>POST /admin/points with one redemption per line, {@code date,redeemType,store,pos,cashier,points,amount,time}:
 *     replaces the redemptions (the test's data).</li>
 * </ul>
 * Run: {@code java stubs/kjcrm/KjCrmStub.java [port]} (default 18095).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KjCrmStub {

    private volatile List<String[]> rows = new ArrayList<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        new KjCrmStub().start(args.length > 0 ? Integer.parseInt(args[0]) : 18095);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/statistics/point-offset-total", ex -> total(ex, read(ex)));
        server.createContext("/statistics/point-offset-detail", ex -> detail(ex, read(ex)));
        server.createContext("/admin/points", ex -> {
            List<String[]> list = new ArrayList<>();
            for (String line : read(ex).split("\n")) {
                if (!line.isBlank()) {
                    list.add(line.trim().split(",", -1));
                }
            }
            rows = list;
            send(ex, "{}");
        });
        server.start();
        return server.getAddress().getPort();
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"([^\"]*)\"|(-?\\d+))").matcher(json);
        return !m.find() ? "" : m.group(2) != null ? m.group(2) : m.group(3);
    }

    private static boolean match(String want, String value) {
        return want.isEmpty() || "0".equals(want) && value.matches("\\d+") || want.equals(value);
    }

    private List<String[]> select(String body, boolean terminal) {
        List<String[]> out = new ArrayList<>();
        for (String[] r : rows) {
            if (r[0].equals(field(body, "SearchDate")) && match(field(body, "RedeemType"), r[1])
                    && (!terminal || match(field(body, "StoreCode"), r[2]) && match(field(body, "PosCode"), r[3])
                    && match(field(body, "CashierCode"), r[4]))) {
                out.add(r);
            }
        }
        return out;
    }

    private void total(HttpExchange ex, String body) throws IOException {
        BigDecimal points = BigDecimal.ZERO;
        BigDecimal amount = BigDecimal.ZERO;
        List<String[]> list = select(body, false);
        for (String[] r : list) {
            points = points.add(new BigDecimal(r[5]));
            amount = amount.add(new BigDecimal(r[6]));
        }
        send(ex, "{\"StatusCode\":\"200\",\"Data\":{\"SearchDate\":\"" + field(body, "SearchDate") + "\",\"RedeemType\":"
                + field(body, "RedeemType") + ",\"TotalCount\":" + list.size() + ",\"TotalPoints\":" + points
                + ",\"TotalAmount\":" + amount + "}}");
    }

    private void detail(HttpExchange ex, String body) throws IOException {
        List<String[]> list = select(body, true);
        Comparator<String[]> byTime = Comparator.comparing(r -> r[7]);
        list.sort("1".equals(field(body, "Sort")) ? byTime : byTime.reversed());
        int size = Integer.parseInt(field(body, "PageSize"));
        int index = Math.max(1, Integer.parseInt(field(body, "PageIndex")));
        List<String> page = new ArrayList<>();
        for (int i = (index - 1) * size; i < Math.min(list.size(), index * size); i++) {
            String[] r = list.get(i);
            page.add("{\"StoreCode\":\"" + r[2] + "\",\"PosCode\":\"" + r[3] + "\",\"CashierCode\":\"" + r[4]
                    + "\",\"RedeemType\":" + r[1] + ",\"Points\":" + r[5] + ",\"Amount\":" + r[6] + ",\"Time\":\"" + r[7] + "\"}");
        }
        send(ex, "{\"StatusCode\":\"200\",\"Data\":{\"Total\":" + list.size() + ",\"Rows\":[" + String.join(",", page) + "]}}");
    }

    private static String read(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
