/**
 * Stand-in for the stock centre (库存中心) the Goods server (005_business) calls through the ocp gateway at
 * {@code globalinfo.ourl} = http://127.0.0.1:PORT/ocp (GoodsSaleBSImpl.searchShopStock):
 * <ul>
 * <li>POST /ocp?method=stock.oms.shopStock.searchShopStockInfo&amp;ent_id=.. with body SearchShopStockIn JSON
 *     ({"erpCode","shopCode","goodsCodes":[..]}): answers {"returncode":"0","data":{"shopStock":[rows]}} with the stock rows
 *     of that erpCode and shopCode whose goodsCode is asked for (an empty list when none);</li>
 * <li>POST /ocp?method=stock.oms.shopStock.searchShopOrgStockByCode with body SearchShopOrgStockIn JSON
 *     ({"erpCode","shopCode","barNo",..}; GoodsSaleBSImpl.getGoodWareHouse): answers
 *     {"returncode":"0","data":{"shopStock":{"erpCode","shopCode","barNo","goodsStocks":[rows]}}} with the stock rows
 *     (one per counter, orgCode) of that erpCode and shopCode whose barNo or goodsCode is the asked code;</li>
 * <li>any other method: {"returncode":"50000","data":"unknown method ..."};</li>
 * <li>POST /admin/stock with one stock row per line, {@code erpCode,shopCode,goodsCode,orgCode,saleStock[,barNo]}: replaces the
 *     stock rows (the test's data); DELETE /admin/stock clears them.</li>
 * </ul>
 * Run: {@code java stubs/stockcentre/StockCentreStub.java [port]} (default 18090).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StockCentreStub {

    private static final Map<String, String[]> ROWS = new ConcurrentHashMap<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ocp", StockCentreStub::gateway);
        server.createContext("/admin/stock", StockCentreStub::admin);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
        System.out.println("stock centre stand-in on port " + server.getAddress().getPort());
    }

    private static void admin(HttpExchange ex) throws IOException {
        if ("DELETE".equals(ex.getRequestMethod())) {
            ROWS.clear();
        } else {
            ROWS.clear();
            for (String line : body(ex).split("\n")) {
                String[] f = line.trim().split(",");
                if (f.length == 5 || f.length == 6) {
                    ROWS.put(f[0] + "|" + f[1] + "|" + f[2] + "|" + f[3], f);
                }
            }
        }
        answer(ex, "{\"rows\":" + ROWS.size() + "}");
    }

    private static void gateway(HttpExchange ex) throws IOException {
        String method = param(ex.getRequestURI().getRawQuery(), "method");
        String in = body(ex);
        if ("stock.oms.shopStock.searchShopOrgStockByCode".equals(method)) {
            orgStock(ex, in);
            return;
        }
        if (!"stock.oms.shopStock.searchShopStockInfo".equals(method)) {
            answer(ex, "{\"returncode\":\"50000\",\"data\":\"unknown method " + method + "\"}");
            return;
        }
        String erpCode = field(in, "erpCode"), shopCode = field(in, "shopCode");
        List<String> codes = new ArrayList<>();
        Matcher m = Pattern.compile("\"goodsCodes\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(in);
        if (m.find()) {
            for (String c : m.group(1).split(",")) {
                codes.add(c.trim().replace("\"", ""));
            }
        }
        StringBuilder out = new StringBuilder();
        for (String[] r : ROWS.values()) {
            if (r[0].equals(erpCode) && r[1].equals(shopCode) && codes.contains(r[2])) {
                out.append(out.length() == 0 ? "" : ",").append(String.format(
                        "{\"erpCode\":\"%s\",\"shopCode\":\"%s\",\"goodsCode\":\"%s\",\"orgCode\":\"%s\",\"saleStock\":%s}",
                        r[0], r[1], r[2], r[3], r[4]));
            }
        }
        answer(ex, "{\"returncode\":\"0\",\"data\":{\"shopStock\":[" + out + "]}}");
    }

    private static void orgStock(HttpExchange ex, String in) throws IOException {
        String erpCode = field(in, "erpCode"), shopCode = field(in, "shopCode"), barNo = field(in, "barNo");
        StringBuilder out = new StringBuilder();
        for (String[] r : ROWS.values()) {
            if (r[0].equals(erpCode) && r[1].equals(shopCode) && (r[2].equals(barNo) || r.length == 6 && r[5].equals(barNo))) {
                out.append(out.length() == 0 ? "" : ",").append(String.format(
                        "{\"goodsCode\":\"%s\",\"barNo\":\"%s\",\"orgCode\":\"%s\",\"saleStock\":%s}",
                        r[2], barNo, r[3], r[4]));
            }
        }
        answer(ex, String.format("{\"returncode\":\"0\",\"data\":{\"shopStock\":{\"erpCode\":\"%s\",\"shopCode\":\"%s\","
                + "\"barNo\":\"%s\",\"goodsStocks\":[%s]}}}", erpCode, shopCode, barNo, out));
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String p : query.split("&")) {
                int i = p.indexOf('=');
                if (i > 0 && p.substring(0, i).equals(name)) {
                    return URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange ex, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
