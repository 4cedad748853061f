/**
 * Stand-in for the ALi stored-value card platform (阿里储值卡) of the Pay server: ALiMzkService via HttpUtils.aliPost,
 * used by ALiMzkSaleBSImpl (/apiMzkRemoteService.do) and, on the ZSCS line, PaySaleBSImpl_ZSCS (the order cancel of
 * /apiPayService.do). It is reached at {@code globalinfo.aliurl} = http://127.0.0.1:PORT/api as
 * POST ?method=NAME&amp;app_key=KEY&amp;sign=MD5(body + KEY) (hex, any case) with a JSON body; another app_key or sign
 * answers {"success":false,"message":"bad sign"}. Amounts are yuan. Answers {"success":true,"message":"","data":..}
 * or {"success":false,"message":why}; a card is {"cardNumber","balance","cardValue","state" (1 active, 0 unsold),
 * "stateName","memberName","itemCode","itemName","cardKindId","cardKindName","cardTypeId","cardTypeName"}:
 * <ul>
 * <li>getCardInfoByMagTrack / getConsumeCardByMagTrack {"cardNumber","password",..}: the active card (its password
 *     when it has one); getRetreatCardByMagTrack {"cardNumber"}: the active card; getSellCardByMagTrack {"cardNumber"}:
 *     the unsold card;</li>
 * <li>cardConsume {"cardNumber","password","consumeAmount","payUserSerial",..}: takes consumeAmount from the active card
 *     (refused when more than its balance or a wrong password), data the card; cardConsumeReversal {"payUserSerial"}
 *     gives back what the consume of that serial took; cardConsumeCancel {"cardNumber","relatedPayUserSerial",..}
 *     gives back what the consume of relatedPayUserSerial took from that card;</li>
 * <li>batchCardConsumeCancel {"payUserSerial","transactionList":[{"cardNumber","relatedPayUserSerial",..}]}: gives back
 *     each consume named (all or none), data [card, ..]; cardConsumeCancelsReversal {"payUserSerial"} takes again what
 *     the batch cancel of that serial gave back, data [card, ..];</li>
 * <li>cardRetreat {"cardNumber","consumeAmount","payUserSerial"}: puts the refund on the active card, data the card;
 *     cardRetreatRepeal {"payUserSerial"} takes that refund back;</li>
 * <li>cardSell {"orderNo","sellCardList":[{"cardNumber","cardValue",..}]}: activates each unsold card (all or none)
 *     with balance cardValue, data true; cardSellCancel {"orderNo","sellCardList"} puts the cards that order activated
 *     back unsold, data true (refused: data false);</li>
 * <li>calculateRebateAmount {"cardNumberList":[..]}: data the sum of the rebates of the cards listed;</li>
 * <li>any other method: {"success":false,"message":"unknown method NAME"};</li>
 * <li>POST /admin/data, one record per line, {@code appkey,KEY} (default empty) /
 *     {@code card,cardNumber,balance[,password[,memberName]]} (an active card) /
 *     {@code unsold,cardNumber,itemCode,itemName,cardValue,kindId,kindName,typeId,typeName[,rebate]}: replaces the data.</li>
 * </ul>
 * Run: {@code java stubs/alicard/AliCardStub.java [port]} (default 18104).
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AliCardStub {

    /** {balance, password, memberName, state, itemCode, itemName, cardValue, kindId, kindName, typeId, typeName, rebate, soldOrder} */
    private final Map<String, String[]> cards = new HashMap<>();
    /** payUserSerial -> {kind (consume / retreat), cardNumber, amount, "1" once undone} */
    private final Map<String, String[]> trades = new HashMap<>();
    /** batch cancel payUserSerial -> the consume serials it gave back */
    private final Map<String, List<String>> batches = new HashMap<>();
    private String appKey = "";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18104;
        AliCardStub stub = new AliCardStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::handle);
        server.start();
        System.out.println("AliCardStub on http://127.0.0.1:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        if (ex.getRequestURI().getPath().equals("/admin/data")) {
            load(body);
            answer = "ok";
        } else {
            String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            String sign = param(query, "sign");
            if (!appKey.equals(param(query, "app_key")) || sign == null || !sign.equalsIgnoreCase(md5(body + appKey))) {
                answer = fail("bad sign");
            } else {
                answer = answer(String.valueOf(param(query, "method")), (Map<?, ?>) new Json(body).value());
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
        batches.clear();
        appKey = "";
        for (String line : data.split("\n")) {
            String[] f = line.trim().split(",", -1);
            if (f[0].equals("appkey")) {
                appKey = f[1];
            } else if (f[0].equals("card")) {
                cards.put(f[1], new String[] { f[2], at(f, 3), at(f, 4), "1", "", "", f[2], "", "", "", "", "0", "" });
            } else if (f[0].equals("unsold")) {
                cards.put(f[1], new String[] { "0", "", "", "0", f[2], f[3], f[4], f[5], f[6], f[7], f[8],
                        at(f, 9).isEmpty() ? "0" : f[9], "" });
            }
        }
    }

    private synchronized String answer(String method, Map<?, ?> in) {
        String number = str(in.get("cardNumber"));
        String[] card = number == null ? null : cards.get(number);
        switch (method) {
            case "getCardInfoByMagTrack":
            case "getConsumeCardByMagTrack":
            case "cardConsume": {
                String why = card == null ? "卡不存在" : !"1".equals(card[3]) ? "卡未激活"
                        : !card[1].isEmpty() && !card[1].equals(str(in.get("password"))) ? "密码错误" : null;
                if (why != null) {
                    return fail(why);
                }
                if (method.equals("cardConsume")) {
                    BigDecimal amount = num(in.get("consumeAmount"));
                    String serial = str(in.get("payUserSerial"));
                    if (amount.signum() <= 0 || amount.compareTo(new BigDecimal(card[0])) > 0) {
                        return fail("余额不足: " + card[0]);
                    }
                    if (serial == null || trades.containsKey(serial)) {
                        return fail("交易流水重复: " + serial);
                    }
                    add(card, amount.negate());
                    trades.put(serial, new String[] { "consume", number, amount.toPlainString(), "" });
                }
                return ok(cardJson(number));
            }
            case "getRetreatCardByMagTrack":
                return card == null || !"1".equals(card[3]) ? fail(card == null ? "卡不存在" : "卡未激活") : ok(cardJson(number));
            case "getSellCardByMagTrack":
                return card == null || !"0".equals(card[3]) ? fail(card == null ? "卡不存在" : "卡已售出") : ok(cardJson(number));
            case "cardConsumeReversal":
            case "cardConsumeCancel":
            case "cardRetreatRepeal": {
                String serial = str(in.get(method.equals("cardConsumeCancel") ? "relatedPayUserSerial" : "payUserSerial"));
                String[] trade = serial == null ? null : trades.get(serial);
                if (trade == null || !trade[0].equals(method.equals("cardRetreatRepeal") ? "retreat" : "consume")
                        || (method.equals("cardConsumeCancel") && number != null && !number.equals(trade[1]))) {
                    return fail("交易不存在: " + serial);
                }
                if (!trade[3].isEmpty()) {
                    return fail("交易已撤销: " + serial);
                }
                BigDecimal amount = new BigDecimal(trade[2]);
                if (trade[0].equals("retreat") && amount.compareTo(new BigDecimal(cards.get(trade[1])[0])) > 0) {
                    return fail("余额不足: " + cards.get(trade[1])[0]);
                }
                add(cards.get(trade[1]), trade[0].equals("consume") ? amount : amount.negate());
                trade[3] = "1";
                return ok(cardJson(trade[1]));
            }
            case "batchCardConsumeCancel": {
                List<String> serials = new ArrayList<>();
                for (Object o : list(in.get("transactionList"))) {
                    Map<?, ?> t = (Map<?, ?>) o;
                    String serial = str(t.get("relatedPayUserSerial"));
                    String[] trade = serial == null ? null : trades.get(serial);
                    if (trade == null || !trade[0].equals("consume") || !trade[3].isEmpty()
                            || (t.get("cardNumber") != null && !trade[1].equals(str(t.get("cardNumber"))))) {
                        return fail("交易不存在或已撤销: " + serial);
                    }
                    serials.add(serial);
                }
                String batch = str(in.get("payUserSerial"));
                if (serials.isEmpty() || batch == null || batches.containsKey(batch)) {
                    return fail(serials.isEmpty() ? "无撤销交易" : "交易流水重复: " + batch);
                }
                StringBuilder out = new StringBuilder("[");
                for (String serial : serials) {
                    String[] trade = trades.get(serial);
                    add(cards.get(trade[1]), new BigDecimal(trade[2]));
                    trade[3] = "1";
                    out.append(out.length() > 1 ? "," : "").append(cardJson(trade[1]));
                }
                batches.put(batch, serials);
                return ok(out.append("]").toString());
            }
            case "cardConsumeCancelsReversal": {
                List<String> serials = batches.remove(String.valueOf(str(in.get("payUserSerial"))));
                if (serials == null) {
                    return fail("交易不存在: " + str(in.get("payUserSerial")));
                }
                StringBuilder out = new StringBuilder("[");
                for (String serial : serials) {
                    String[] trade = trades.get(serial);
                    add(cards.get(trade[1]), new BigDecimal(trade[2]).negate());
                    trade[3] = "";
                    out.append(out.length() > 1 ? "," : "").append(cardJson(trade[1]));
                }
                return ok(out.append("]").toString());
            }
            case "cardRetreat": {
                BigDecimal amount = num(in.get("consumeAmount"));
                String serial = str(in.get("payUserSerial"));
                if (card == null || !"1".equals(card[3])) {
                    return fail(card == null ? "卡不存在" : "卡未激活");
                }
                if (amount.signum() <= 0 || serial == null || trades.containsKey(serial)) {
                    return fail(amount.signum() <= 0 ? "金额错误" : "交易流水重复: " + serial);
                }
                add(card, amount);
                trades.put(serial, new String[] { "retreat", number, amount.toPlainString(), "" });
                return ok(cardJson(number));
            }
            case "cardSell":
            case "cardSellCancel": {
                boolean sell = method.equals("cardSell");
                String order = str(in.get("orderNo"));
                List<?> list = list(in.get("sellCardList"));
                for (Object o : list) {
                    String[] c = cards.get(str(((Map<?, ?>) o).get("cardNumber")));
                    if (c == null || (sell ? !"0".equals(c[3]) : !"1".equals(c[3]) || !c[12].equals(order))) {
                        return "{\"success\":false,\"message\":\"" + (sell ? "卡不可售: " : "非本单售出: ")
                                + str(((Map<?, ?>) o).get("cardNumber")) + "\",\"data\":false}";
                    }
                }
                if (list.isEmpty() || order == null) {
                    return "{\"success\":false,\"message\":\"无售卡\",\"data\":false}";
                }
                for (Object o : list) {
                    String[] c = cards.get(str(((Map<?, ?>) o).get("cardNumber")));
                    c[0] = sell ? num(((Map<?, ?>) o).get("cardValue")).toPlainString() : "0";
                    c[3] = sell ? "1" : "0";
                    c[12] = sell ? order : "";
                }
                return ok("true");
            }
            case "calculateRebateAmount": {
                BigDecimal sum = BigDecimal.ZERO;
                for (Object o : list(in.get("cardNumberList"))) {
                    String[] c = cards.get(str(o));
                    sum = c == null ? sum : sum.add(new BigDecimal(c[11]));
                }
                return ok(sum.toPlainString());
            }
            default:
                return fail("unknown method " + method);
        }
    }

    private static void add(String[] card, BigDecimal amount) {
        card[0] = new BigDecimal(card[0]).add(amount).toPlainString();
    }

    private String cardJson(String number) {
        String[] c = cards.get(number);
        StringBuilder sb = new StringBuilder("{\"cardNumber\":\"" + number + "\",\"balance\":" + c[0] + ",\"cardValue\":" + c[6]
                + ",\"state\":\"" + c[3] + "\",\"stateName\":\"" + ("1".equals(c[3]) ? "已激活" : "未售") + "\",\"memberName\":\""
                + c[2] + "\",\"itemCode\":\"" + c[4] + "\",\"itemName\":\"" + c[5] + "\",\"cardKindName\":\"" + c[8]
                + "\",\"cardTypeName\":\"" + c[10] + "\"");
        if (!c[7].isEmpty()) {
            sb.append(",\"cardKindId\":").append(c[7]);
        }
        if (!c[9].isEmpty()) {
            sb.append(",\"cardTypeId\":").append(c[9]);
        }
        return sb.append("}").toString();
    }

    private static String ok(String data) {
        return "{\"success\":true,\"message\":\"\",\"data\":" + data + "}";
    }

    private static String fail(String why) {
        return "{\"success\":false,\"message\":\"" + why.replace("\"", "'") + "\"}";
    }

    private static String at(String[] f, int i) {
        return i < f.length ? f[i] : "";
    }

    private static String str(Object o) {
        return o == null ? null : o instanceof BigDecimal ? ((BigDecimal) o).toPlainString() : o.toString();
    }

    private static BigDecimal num(Object o) {
        return o == null ? BigDecimal.ZERO : new BigDecimal(str(o));
    }

    private static List<?> list(Object o) {
        return o instanceof List ? (List<?>) o : List.of();
    }

    private static String param(String query, String name) {
        for (String p : query.split("&")) {
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).equals(name)) {
                return URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** a JSON reader: objects as maps, arrays as lists, numbers as BigDecimal */
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                for (skip(); s.charAt(i) != '}'; skip()) {
                    String key = (String) value();
                    skip();
                    i++; // ':'
                    m.put(key, value());
                    skip();
                    if (s.charAt(i) == ',') i++;
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                for (skip(); s.charAt(i) != ']'; skip()) {
                    l.add(value());
                    skip();
                    if (s.charAt(i) == ',') i++;
                }
                i++;
                return l;
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        char n = s.charAt(++i);
                        if (n == 'u') {
                            sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                            i += 4;
                        } else {
                            sb.append(n == 'n' ? '\n' : n == 't' ? '\t' : n == 'r' ? '\r' : n == 'b' ? '\b' : n == 'f' ? '\f' : n);
                        }
                    } else {
                        sb.append(ch);
                    }
                }
                i++;
                return sb.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : new BigDecimal(word);
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
