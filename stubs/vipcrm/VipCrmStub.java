/**
 * Stand-in for the member (CRM) systems the Vip server (014_business) calls over HTTP and a socket:
 * <ul>
 * <li>member centre, {@code globalinfo.vipurl} = http://127.0.0.1:PORT/ocm-member-webin/rest?method=calnotor.ocm.info.main.auth:
 *     auth (VipSaleBSImpl.crminfoAuth) and the R10 OCM auth ({@code globalinfo.ocmurl} = http://127.0.0.1:PORT, path
 *     /ocm-valuecard-webin/rest?method=calnotor.ocm.info.main.auth, R10VipService): body CrminfoAuthIn JSON, member looked up
 *     by idKeyword; answer {"returncode":"0","data":member} or {"returncode":"20000","data":"会员不存在"};
 *     method=...fastregister / ...authregister (registerVip, memberRegister): a known mobile is refused with 20099,
 *     otherwise a member is created under the mobile and answered;</li>
 * <li>OCM value card (Pay server MlMzkService, {@code globalinfo.ocmurl} = http://127.0.0.1:PORT, path
 *     /ocm-valuecard-webin/rest?method=..; answers {"returncode":"0","data":{"cardno","balance","mobile"}} or
 *     {"returncode":"21001".."21009","data":why}): calnotor.myshop.valuecard.verifycard {cardno, secrety} answers the card
 *     when secrety is its password (21002 otherwise); calnotor.myshop.valuecard.getbyrcode {rcode} or {mobile} answers the
 *     card of that pay code (its "rcode", or its number) or mobile; calnotor.ocm.wallet.transaction.sell {trans_type, rcode,
 *     cardno, saleje, term_invoiceno}: 01 takes saleje from the card (cardno, else that of rcode; 21003 when more than its
 *     balance), 03 puts saleje on it, each kept under term_invoiceno (21005 when already used); 02 or 05 gives back what
 *     the 01 of that term_invoiceno took, 04 or 06 takes back what the 03 gave (21004 when there is none, it is undone or
 *     of another card);</li>
 * <li>MOHO / HD member platform ({@code moho.url}, {@code hd.url} = http://127.0.0.1:PORT): /member/getMemberSimpleInfo
 *     looks the member up by memberId ({"status":"0000","data":member} or status 1001); /coupon/... answers the coupons
 *     given for body.memberId ([] when none); /trade/saveTrade (海鼎订单上送, PromotionOfHDServiceImpl.saveTrade) records the
 *     trade under body.transactionNo for a known memberId when its payments add up to its amount (fen) and answers
 *     {"status":"0000","data":{"transactionNo":..,"memberId":..,"amount":..}}; an unknown member is refused with 1001,
 *     payments that differ from the amount with 1003, a transactionNo already recorded with 1002;</li>
 * <li>Zhongbai data centre member query (ZBVipSaleBSImpl, address = the order's sysPara.payUrl, any other path):
 *     body {"service":..,"data":"&lt;json text&gt;"}, member looked up by data.payCode; answer
 *     {"retCode":"0","resultCode":"SUCCESS","data":member} or {"retCode":"0","resultCode":"FAIL","errMsg":"会员不存在"}.</li>
 * <li>group member system (WslfVipTools, socket at the terminal's JTHY parameter / globalinfo.wslfvipIp:wslfvipPort, here
 *     the HTTP port + 1): line {"service":"queryAll","data":{..}} looks the member up by data.cardNOECP and answers
 *     {"result":"0", ...member} or {"result":"1","point":"会员不存在"}; "querySaleSeqno" answers a new transaction id
 *     {"result":"0","tranID":"SHOP-n"}; the Pay server's points pay (PayTools): "customerPay" {data.cardNOECP, tranID,
 *     money, exchangeRate} takes money x exchangeRate from the member's "point", {"result":"0","tranID"} (refused:
 *     {"result":"1","tranID":why}, unknown member or too few points), "saleCorrect" {data.cardNOECP, tranID} gives back
 *     what that tranID took.</li>
 * </ul>
 * Data the test gives: POST /admin/member?key=KEY with the member JSON as body (the "data" object the system answers
 * with), POST /admin/coupons?key=MEMBERID with a JSON array, POST /admin/valuecard?key=CARDNO with
 * {"balance","secrety","mobile","rcode"} (any may be left out); DELETE on the same removes it; or a JSON file
 * {"KEY": {...}, ...} of members named as the second argument. Prints "VipCrmStub listening on PORT" when ready.
 * Run: java stubs/vipcrm/VipCrmStub.java [port, default 18086, 0 = any free port] [members.json]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VipCrmStub {

    private final Map<String, String> members = new ConcurrentHashMap<>();
    /** member id -> JSON array of that member's coupons */
    private final Map<String, String> coupons = new ConcurrentHashMap<>();
    /** transactionNo -> the trade uploaded under it */
    private final Map<String, String> trades = new ConcurrentHashMap<>();
    private final AtomicInteger nextCid = new AtomicInteger(1);
    private final AtomicInteger nextTran = new AtomicInteger(1);
    /** OCM value cards: card number -> the JSON given, and its balance */
    private final Map<String, String> valueCards = new ConcurrentHashMap<>();
    private final Map<String, BigDecimal> valueBalances = new ConcurrentHashMap<>();
    /** value-card trades by term_invoiceno: {card number, amount, trans_type, "1" once undone} */
    private final Map<String, String[]> valueTrades = new ConcurrentHashMap<>();
    /** group points pays by tranID: {member key, points taken} */
    private final Map<String, String[]> groupPays = new ConcurrentHashMap<>();
    private HttpServer server;
    private ServerSocket groupSocket;

    public static void main(String[] args) throws IOException {
        VipCrmStub stub = new VipCrmStub();
        if (args.length > 1) {
            stub.load(Files.readString(Path.of(args[1])));
        }
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 18086);
        System.out.println("VipCrmStub listening on " + stub.port() + ", group member socket " + stub.groupPort());
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        groupSocket = new ServerSocket(port == 0 ? 0 : port + 1, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptGroup, "group-member");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public int groupPort() {
        return groupSocket.getLocalPort();
    }

    public void stop() throws IOException {
        server.stop(0);
        groupSocket.close();
    }

    /** group member socket (WslfVipTools): one JSON line {"service":..,"data":{..}} in, one JSON line out */
    private void acceptGroup() {
        while (!groupSocket.isClosed()) {
            try (Socket s = groupSocket.accept()) {
                String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                String answer;
                if (line != null && "querySaleSeqno".equals(field(line, "service"))) {
                    answer = "{\"result\":\"0\",\"tranID\":\"" + field(line, "shopCode") + "-" + nextTran.getAndIncrement() + "\"}";
                } else if (line != null && ("customerPay".equals(field(line, "service")) || "saleCorrect".equals(field(line, "service")))) {
                    answer = groupPay(line);
                } else {
                    String member = line == null ? null : members.get(field(line, "cardNOECP"));
                    answer = member == null ? "{\"result\":\"1\",\"point\":\"会员不存在\"}"
                            : "{\"result\":\"0\"" + (member.trim().equals("{}") ? "}" : "," + member.trim().substring(1));
                }
                OutputStream os = s.getOutputStream();
                os.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
                os.flush();
            } catch (IOException e) {
                if (!groupSocket.isClosed()) {
                    System.err.println("group member socket: " + e);
                }
            }
        }
    }

    /** customerPay / saleCorrect on the member's "point" */
    private synchronized String groupPay(String line) {
        String key = field(line, "cardNOECP");
        String tranID = field(line, "tranID");
        String member = key == null ? null : members.get(key);
        String[] paid = "saleCorrect".equals(field(line, "service")) ? groupPays.remove(String.valueOf(tranID)) : null;
        if (member == null || ("saleCorrect".equals(field(line, "service")) && (paid == null || !paid[0].equals(key)))) {
            return "{\"result\":\"1\",\"tranID\":\"" + (member == null ? "会员不存在" : "no points pay " + tranID) + "\"}";
        }
        BigDecimal point = new BigDecimal(field(member, "point") == null ? "0" : field(member, "point"));
        BigDecimal taken = paid != null ? new BigDecimal(paid[1]).negate() : number(line, "money").multiply(number(line, "exchangeRate"));
        if (taken.compareTo(point) > 0) {
            return "{\"result\":\"1\",\"tranID\":\"not enough points: " + point.toPlainString() + "\"}";
        }
        String left = point.subtract(taken).stripTrailingZeros().toPlainString();
        members.put(key, member.contains("\"point\"") ? member.replaceFirst("\"point\"\\s*:\\s*\"[^\"]*\"", "\"point\":\"" + left + "\"")
                : "{\"point\":\"" + left + "\"" + (member.trim().equals("{}") ? "}" : "," + member.trim().substring(1)));
        if (paid == null) {
            groupPays.put(String.valueOf(tranID), new String[] { key, taken.toPlainString() });
        }
        return "{\"result\":\"0\",\"tranID\":\"" + tranID + "\"}";
    }

    private static BigDecimal number(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"?(-?[0-9.]+)").matcher(json);
        return m.find() ? new BigDecimal(m.group(1)) : BigDecimal.ZERO;
    }

    public void put(String key, String memberJson) {
        members.put(key, memberJson);
    }

    /** {"KEY": {...}, ...}: top-level keys and their object values */
    void load(String json) {
        int i = json.indexOf('{') + 1;
        while (true) {
            int q = json.indexOf('"', i);
            if (q < 0) {
                return;
            }
            String key = readString(json, q);
            int start = json.indexOf('{', q + key.length() + 2);
            int depth = 0, end = start;
            boolean inStr = false;
            for (; end < json.length(); end++) {
                char c = json.charAt(end);
                if (inStr) {
                    if (c == '\\') end++;
                    else if (c == '"') inStr = false;
                } else if (c == '"') inStr = true;
                else if (c == '{') depth++;
                else if (c == '}' && --depth == 0) break;
            }
            members.put(key, json.substring(start, end + 1));
            i = end + 1;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        String answer;
        if (path.startsWith("/admin/valuecard")) {
            String key = param(query, "key");
            if ("DELETE".equals(ex.getRequestMethod())) {
                valueCards.remove(key);
                valueBalances.remove(key);
            } else {
                valueCards.put(key, body);
                valueBalances.put(key, number(body, "balance"));
            }
            answer = "{\"ok\":true}";
        } else if (path.startsWith("/admin/")) {
            String key = param(query, "key");
            Map<String, String> store = path.startsWith("/admin/coupons") ? coupons : members;
            if ("DELETE".equals(ex.getRequestMethod())) {
                store.remove(key);
            } else {
                store.put(key, body);
            }
            answer = "{\"ok\":true}";
        } else if ("calnotor.ocm.info.main.auth".equals(param(query, "method"))) {
            String member = members.get(field(body, "idKeyword"));
            answer = member == null ? "{\"returncode\":\"20000\",\"data\":\"会员不存在\"}"
                    : "{\"returncode\":\"0\",\"data\":" + member + "}";
        } else if (String.valueOf(param(query, "method")).contains(".valuecard.") || "calnotor.ocm.wallet.transaction.sell".equals(param(query, "method"))) {
            answer = valueCard(param(query, "method"), body);
        } else if (String.valueOf(param(query, "method")).endsWith("register")) {
            answer = register(field(body, "mobile"), field(body, "name"));
        } else if (path.endsWith("/member/getMemberSimpleInfo")) {
            String member = members.get(field(body, "memberId"));
            answer = member == null ? "{\"status\":\"1001\",\"message\":\"会员不存在\"}"
                    : "{\"status\":\"0000\",\"data\":" + member + "}";
        } else if (path.endsWith("/trade/saveTrade")) {
            answer = saveTrade(body);
        } else if (path.contains("/coupon/")) {
            answer = "{\"status\":\"0000\",\"data\":" + coupons.getOrDefault(field(body, "memberId"), "[]") + "}";
        } else {
            String data = field(body, "data");
            String member = data == null ? null : members.get(field(data, "payCode"));
            answer = member == null ? "{\"retCode\":\"0\",\"resultCode\":\"FAIL\",\"errMsg\":\"会员不存在\"}"
                    : "{\"retCode\":\"0\",\"resultCode\":\"SUCCESS\",\"data\":" + member + "}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** OCM value card: verifycard, getbyrcode, transaction.sell */
    private synchronized String valueCard(String method, String body) {
        String cardno = field(body, "cardno");
        if (cardno == null && field(body, "rcode") != null) {
            cardno = valueCards.containsKey(field(body, "rcode")) ? field(body, "rcode") : null;
            for (Map.Entry<String, String> e : valueCards.entrySet()) {
                if (field(body, "rcode").equals(field(e.getValue(), "rcode"))) {
                    cardno = e.getKey();
                }
            }
        } else if (cardno == null && field(body, "mobile") != null) {
            for (Map.Entry<String, String> e : valueCards.entrySet()) {
                if (field(body, "mobile").equals(field(e.getValue(), "mobile"))) {
                    cardno = e.getKey();
                }
            }
        }
        String card = cardno == null ? null : valueCards.get(cardno);
        if (method.endsWith(".verifycard") && card != null && field(card, "secrety") != null
                && !field(card, "secrety").equals(field(body, "secrety"))) {
            return "{\"returncode\":\"21002\",\"data\":\"密码错误\"}";
        }
        if (!method.endsWith(".transaction.sell")) {
            return card == null ? "{\"returncode\":\"21001\",\"data\":\"储值卡不存在\"}" : valueCardAnswer(cardno);
        }
        String type = String.valueOf(field(body, "trans_type"));
        String tradeNo = String.valueOf(field(body, "term_invoiceno"));
        if (type.equals("01") || type.equals("03")) {
            BigDecimal amount = number(body, "saleje");
            if (card == null) {
                return "{\"returncode\":\"21001\",\"data\":\"储值卡不存在\"}";
            }
            if (valueTrades.containsKey(tradeNo)) {
                return "{\"returncode\":\"21005\",\"data\":\"交易凭证号已使用: " + tradeNo + "\"}";
            }
            if (amount.signum() <= 0 || (type.equals("01") && amount.compareTo(valueBalances.get(cardno)) > 0)) {
                return "{\"returncode\":\"21003\",\"data\":\"余额不足: " + valueBalances.get(cardno).toPlainString() + "\"}";
            }
            valueBalances.put(cardno, valueBalances.get(cardno).add(type.equals("01") ? amount.negate() : amount));
            valueTrades.put(tradeNo, new String[] { cardno, amount.toPlainString(), type, "" });
            return valueCardAnswer(cardno);
        }
        if (!type.matches("0[2456]")) {
            return "{\"returncode\":\"21009\",\"data\":\"交易类型错误: " + type + "\"}";
        }
        String[] trade = valueTrades.get(tradeNo);
        String of = type.equals("02") || type.equals("05") ? "01" : "03";
        if (trade == null || !trade[2].equals(of) || !trade[3].isEmpty() || (field(body, "cardno") != null && !trade[0].equals(field(body, "cardno")))) {
            return "{\"returncode\":\"21004\",\"data\":\"无可撤销交易: " + tradeNo + "\"}";
        }
        BigDecimal amount = new BigDecimal(trade[1]);
        if (of.equals("03") && amount.compareTo(valueBalances.get(trade[0])) > 0) {
            return "{\"returncode\":\"21003\",\"data\":\"余额不足: " + valueBalances.get(trade[0]).toPlainString() + "\"}";
        }
        valueBalances.put(trade[0], valueBalances.get(trade[0]).add(of.equals("01") ? amount : amount.negate()));
        trade[3] = "1";
        return valueCardAnswer(trade[0]);
    }

    private String valueCardAnswer(String cardno) {
        String mobile = field(valueCards.get(cardno), "mobile");
        return "{\"returncode\":\"0\",\"data\":{\"cardno\":\"" + cardno + "\",\"balance\":\"" + valueBalances.get(cardno).toPlainString()
                + "\"" + (mobile == null ? "" : ",\"mobile\":\"" + mobile + "\"") + "}}";
    }

    /** fast / authorised registration: a known mobile is refused (20099), else the member is created under it */
    private synchronized String register(String mobile, String name) {
        if (mobile == null || mobile.isEmpty()) {
            return "{\"returncode\":\"20001\",\"data\":\"手机号不能为空\"}";
        }
        if (members.containsKey(mobile)) {
            return "{\"returncode\":\"20099\",\"data\":\"会员已存在\"}";
        }
        String member = "{\"cid\":\"REG" + nextCid.getAndIncrement() + "\",\"custid\":\"" + mobile + "\",\"mobile\":\""
                + mobile + "\",\"name\":\"" + (name == null ? "" : name.replace("\"", "")) + "\",\"consumers_data\":{},\"custmember\":{}}";
        members.put(mobile, member);
        return "{\"returncode\":\"0\",\"data\":" + member + "}";
    }

    /** 订单上送: the trade of a known member, paid in full, is recorded once under its transactionNo */
    private synchronized String saveTrade(String body) {
        String memberId = field(body, "memberId");
        String transactionNo = field(body, "transactionNo");
        if (memberId == null || !members.containsKey(memberId)) {
            return "{\"status\":\"1001\",\"message\":\"会员不存在\"}";
        }
        long amount = topLevelNumber(body, "amount");
        long paid = 0;
        int start = body.indexOf("\"payments\"");
        if (start >= 0) {
            Matcher m = Pattern.compile("\"amount\"\\s*:\\s*(-?\\d+)").matcher(body.substring(start, body.indexOf(']', start)));
            while (m.find()) {
                paid += Long.parseLong(m.group(1));
            }
        }
        if (paid != amount) {
            return "{\"status\":\"1003\",\"message\":\"付款金额" + paid + "与交易金额" + amount + "不符\"}";
        }
        if (transactionNo == null || trades.putIfAbsent(transactionNo, body) != null) {
            return "{\"status\":\"1002\",\"message\":\"交易已上送: " + transactionNo + "\"}";
        }
        return "{\"status\":\"0000\",\"message\":\"成功\",\"data\":{\"transactionNo\":\"" + transactionNo + "\",\"memberId\":\""
                + memberId + "\",\"amount\":" + amount + "}}";
    }

    /** value of a number field of the outermost object (depth 1); 0 when absent */
    static long topLevelNumber(String json, String name) {
        int depth = 0;
        boolean inStr = false;
        String key = "\"" + name + "\"";
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inStr) {
                if (c == '\\') i++;
                else if (c == '"') inStr = false;
            } else if (c == '"') {
                if (depth == 1 && json.startsWith(key, i)) {
                    Matcher m = Pattern.compile("\\s*:\\s*(-?\\d+)").matcher(json).region(i + key.length(), json.length());
                    if (m.lookingAt()) {
                        return Long.parseLong(m.group(1));
                    }
                }
                inStr = true;
            } else if (c == '{' || c == '[') depth++;
            else if (c == '}' || c == ']') depth--;
        }
        return 0;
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

    /** value of a top-level string field, unescaped; null when absent */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"").matcher(json);
        return m.find() ? readString(json, m.end() - 1) : null;
    }

    /** JSON string starting at the quote at index q */
    private static String readString(String s, int q) {
        StringBuilder sb = new StringBuilder();
        for (int i = q + 1; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') {
                break;
            }
            if (c == '\\') {
                char n = s.charAt(++i);
                switch (n) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                    default: sb.append(n);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
