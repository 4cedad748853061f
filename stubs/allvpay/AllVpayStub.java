/**
 * Stand-in for the all-in-one pay front end (微支付前置) at the Pay server's {@code globalinfo.allvpayIp}:{@code allvpayPort}
 * (AllVPayTools, AllVpaySaleBSImpl, /allVpayServer.do). One GBK fixed-width request per connection (6-digit length,
 * then the exchange code, read until the client closes its output); the answer is fixed-width too and the connection
 * is closed. Every answer starts with length(6) returnCode(16) businessResult(16) returnResult(300).
 * <ul>
 * <li>01 pay (PayRequest2): paid only when the test has named its pay code (paid line); then the sheet is recorded and
 *     the answer is SUCCESS/SUCCESS + createTime(14) idSheetNo(64) payOrderId(64) actualCharge(12) discounts(12)
 *     otherDiscounts(12) payShopName(32) payShopCode(40) qrcodeUrl(64); else SUCCESS/USERPAYING (unpaid);</li>
 * <li>09 pay query (PayQueryRequest): the sheet's state, paid when its code has been named paid since;</li>
 * <li>05 repeal (RepealPayRequest): a paid sheet of that money is repealed, + memo(64);</li>
 * <li>03 refund (RefundPayRequest): refunds at most what is left of a paid sheet, + idSheetNo(64)
 *     originalIdSheetNo(64) refundMoney(12) payShopName(32) payShopCode(40) memo(64);</li>
 * <li>04 refund query (RefundPayQueryRequest): what was refunded on the original sheet, in the same layout;</li>
 * <li>08 activation (ActviateRequest): SUCCESS with the result the test gave for shop+terminal+activation code;</li>
 * <li>12/07 face scan (FaceScanningRequest): SUCCESS with the user the test gave for merchant+terminal.</li>
 * </ul>
 * The test's data: a message "AD|line|line..." on the same port adds lines
 * {@code paid,PAYCODE,DISCOUNTS,OTHERDISCOUNTS}, {@code act,SHOP,TERMINAL,ACTCODE,RESULT} or
 * {@code face,MERCHANT,TERMINAL,USER}; answer "AD|ok".
 * Run: {@code java stubs/allvpay/AllVpayStub.java [port]} (default 18095).
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AllVpayStub {

    private static final Charset GBK = Charset.forName("GBK");
    private final Map<String, String[]> paidCodes = new ConcurrentHashMap<>();
    private final Map<String, String> activations = new ConcurrentHashMap<>();
    private final Map<String, String> faces = new ConcurrentHashMap<>();
    /** idSheetNo -> {payCode, money, state PAID/REVOKED, refunded, payShopCode} */
    private final Map<String, String[]> sheets = new ConcurrentHashMap<>();
    private final AtomicLong orderIds = new AtomicLong(770000);

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18095;
        AllVpayStub stub = new AllVpayStub();
        try (ServerSocket server = new ServerSocket(port)) {
            while (true) {
                Socket s = server.accept();
                new Thread(() -> stub.serve(s)).start();
            }
        }
    }

    private void serve(Socket s) {
        try (s; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            out.write(answer(in.readAllBytes()).getBytes(GBK));
            out.flush();
        } catch (Exception e) {
            System.err.println("AllVpayStub: " + e);
        }
    }

    /** bytes [from, to) of the request, trimmed */
    private static String field(byte[] m, int from, int to) {
        return from >= m.length ? "" : new String(Arrays.copyOfRange(m, from, Math.min(to, m.length)), GBK).trim();
    }

    /** left-aligned, space-padded to width GBK bytes */
    private static String pad(String v, int width) {
        StringBuilder sb = new StringBuilder(v == null ? "" : v);
        while (sb.toString().getBytes(GBK).length < width) {
            sb.append(' ');
        }
        return sb.toString();
    }

    private static String reply(String returnCode, String businessResult, String result, String... rest) {
        StringBuilder body = new StringBuilder(pad(returnCode, 16) + pad(businessResult, 16) + pad(result, 300));
        for (String r : rest) {
            body.append(r);
        }
        return String.format("%06d", body.toString().getBytes(GBK).length) + body;
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    private synchronized String answer(byte[] m) {
        String text = new String(m, GBK);
        if (text.startsWith("AD|")) {
            for (String line : text.substring(3).split("\\|")) {
                String[] a = line.split(",", -1);
                if ("paid".equals(a[0]) && a.length == 4) {
                    paidCodes.put(a[1], new String[] { a[2], a[3] });
                } else if ("act".equals(a[0]) && a.length == 5) {
                    activations.put(a[1] + "|" + a[2] + "|" + a[3], a[4]);
                } else if ("face".equals(a[0]) && a.length == 4) {
                    faces.put(a[1] + "|" + a[2], a[3]);
                }
            }
            return "AD|ok";
        }
        String code = field(m, 6, 8);
        switch (code) {
            case "01": {
                String sheet = field(m, 70, 134), payCode = field(m, 134, 164), money = field(m, 164, 176);
                if (sheets.containsKey(sheet)) {
                    return reply("SUCCESS", "FAIL", "商户订单号重复");
                }
                sheets.put(sheet, new String[] { payCode, money, "UNPAID", "0", field(m, 10, 25) });
                return paid(sheet);
            }
            case "09":
                return sheets.containsKey(field(m, 70, 134)) ? paid(field(m, 70, 134)) : reply("SUCCESS", "FAIL", "订单不存在");
            case "05": {
                String[] s = sheets.get(field(m, 70, 134));
                if (s == null || !"PAID".equals(s[2]) || !s[1].equals(field(m, 148, 160))) {
                    return reply("SUCCESS", "FAIL", s == null ? "原订单不存在" : "原订单未支付或金额不符");
                }
                s[2] = "REVOKED";
                return reply("SUCCESS", "SUCCESS", "撤销成功", pad("", 64));
            }
            case "03": {
                String sheet = field(m, 70, 134), original = field(m, 134, 198);
                String[] s = sheets.get(original);
                long refund = Long.parseLong(field(m, 224, 236));
                if (s == null || !"PAID".equals(s[2]) || Long.parseLong(s[3]) + refund > Long.parseLong(s[1])) {
                    return reply("SUCCESS", "FAIL", s == null ? "原订单不存在" : "可退金额不足");
                }
                s[3] = String.valueOf(Long.parseLong(s[3]) + refund);
                return reply("SUCCESS", "SUCCESS", "退款成功", pad(sheet, 64), pad(original, 64), pad(String.valueOf(refund), 12),
                        pad("STUB", 32), pad(s[4], 40), pad("", 64));
            }
            case "04": {
                String sheet = field(m, 70, 134), original = field(m, 134, 198);
                String[] s = sheets.get(original);
                if (s == null || "0".equals(s[3])) {
                    return reply("SUCCESS", "FAIL", "无退款记录");
                }
                return reply("SUCCESS", "SUCCESS", "已退款", pad(sheet, 64), pad(original, 64), pad(s[3], 12), pad("STUB", 32),
                        pad(s[4], 40), pad("", 64));
            }
            case "08": {
                String result = activations.get(field(m, 10, 25) + "|" + field(m, 40, 55) + "|" + field(m, 69, 101));
                return result == null ? reply("SUCCESS", "FAIL", "激活码无效") : reply("SUCCESS", "SUCCESS", result);
            }
            case "12": {
                String user = faces.get(field(m, 10, 25) + "|" + field(m, 25, 40));
                return user == null ? reply("SUCCESS", "FAIL", "未识别到用户") : reply("SUCCESS", "SUCCESS", user);
            }
            default:
                return reply("FAIL", "FAIL", "unknown exchange code " + code);
        }
    }

    /** the pay / query answer of a sheet: paid when its pay code is named paid */
    private String paid(String sheet) {
        String[] s = sheets.get(sheet);
        String[] discounts = paidCodes.get(s[0]);
        if ("UNPAID".equals(s[2]) && discounts != null) {
            s[2] = "PAID";
        }
        if ("REVOKED".equals(s[2])) {
            return reply("SUCCESS", "REVOKED", "订单已撤销");
        }
        if (!"PAID".equals(s[2])) {
            return reply("SUCCESS", "USERPAYING", "等待用户付款");
        }
        return reply("SUCCESS", "SUCCESS", "支付成功", pad(now(), 14), pad(sheet, 64), pad(String.valueOf(orderIds.incrementAndGet()), 64),
                pad(s[1], 12), pad(discounts[0], 12), pad(discounts[1], 12), pad("STUB", 32), pad(s[4], 40), pad("", 64));
    }
}
