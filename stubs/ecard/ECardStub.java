/**
 * Stand-in for the group one-card host (集团一卡通) of the Pay server's /apiYktRemoteService.do (YktSaleBSImpl via
 * ECardClient), reached at the till's system parameter JTCZ = 127.0.0.1:PORT, and for its gift-card (VIC) host that
 * TVicClient reaches at {@code globalinfo.vicIp}:{@code vicPort} (same protocol; run a second copy there, or point vicPort
 * at this one). One exchange per connection, integers
 * 4-byte little-endian, strings a 4-byte byte count then GB2312 bytes, packets fixed-width GB2312 fields padded with
 * spaces (the layouts of EcardPacket). Every request starts with int version, string storeCode, int command:
 * <ul>
 * <li>8 (VIC_QUERY) + card-id packet [CardNo 20, CardReadNo 40]: int 1, int 94, vic packet [CardType 2, CardNo 20,
 *     CardReadNo 40, RemainAmount 12, KeepAmount 12, ExpireDate 8] of the card with that CardReadNo;
 *     an unknown card answers int -1 and a string;</li>
 * <li>2 (CARD_WITHDRAW) + int count + count withdraw packets [CardType 2, CardNo 20, CardReadNo 40, WithdrawType 2,
 *     StoreCode 10, PosNo 10, GatherNo 20, Operator 10, Date 10, Time 8, WritePassword 20, WithdrawAmount 12,
 *     ChargeId 30, RemainAmount 12]: string tranId, reads the client's int, then int 1, int byte count and the packets
 *     with CardNo, ChargeId and RemainAmount filled; WithdrawType 0 takes the amount, 3 gives it back. An unknown card,
 *     a wrong WritePassword or too small a balance answers int -1 and a string, and nothing is taken;</li>
 * <li>0 (CARD_CANCEL) + string tranId: gives back what that withdraw took; int 1 and "ok" (int -1 and why if unknown);</li>
 * <li>21 (TVIC_QUERY) + tran-id packet [StoreCode 10, PosNo 10, GatherNo 20, Operator 10, tranid 30]: int 1 and a new
 *     18-byte transaction id;</li>
 * <li>22 (TVIC_CHECK) + validation packet [CardNo 20, ReChargeAmount 12, StoreCode 10, PosNo 10, GatherNo 20, Operator 10,
 *     Date 10, Time 8, ReChargeType 2, tranid 30]: int 1 when the gift card exists and is not charged yet;</li>
 * <li>23 (TVIC_SALE) + int count + count recharge packets [StoreCode 10, PosNo 10, GatherNo 20, Operator 10, VicType 2,
 *     CardNo 20, Date 10, Time 8, ReChargeAmount 12, ChargeId 30] + the client's int: charges each card with
 *     ReChargeAmount under ChargeId, answers a 40-byte message and int 1 (refused: message, int -1, 40-byte reason);</li>
 * <li>24 (TVIC_CANCEL) + validation packet with CardNo and tranid: undoes the charge of that ChargeId, int 1, int 132 and
 *     the packet back;</li>
 * <li>otherwise, and for an unknown or already charged card: int -1 and a string.</li>
 * </ul>
 * Test data: a connection whose first 4 bytes are "DATA" loads lines {@code card,cardReadNo,cardNo,password,balance} /
 * {@code vic,cardNo,balance} (a gift card not charged yet) (the rest of the stream, UTF-8), replacing the cards, and
 * answers "OK".
 * Run: {@code java stubs/ecard/ECardStub.java [port]} (default 18096).
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ECardStub {

    private static final Charset GB = Charset.forName("GB2312");
    private static final Object[] CARD_ID = { "CardNo", 20, "CardReadNo", 40 };
    private static final Object[] VIC = { "CardType", 2, "CardNo", 20, "CardReadNo", 40, "RemainAmount", 12, "KeepAmount", 12,
            "ExpireDate", 8 };
    private static final Object[] TRAN_ID = { "StoreCode", 10, "PosNo", 10, "GatherNo", 20, "Operator", 10, "tranid", 30 };
    private static final Object[] VALIDATION = { "CardNo", 20, "ReChargeAmount", 12, "StoreCode", 10, "PosNo", 10, "GatherNo", 20,
            "Operator", 10, "Date", 10, "Time", 8, "ReChargeType", 2, "tranid", 30 };
    private static final Object[] RECHARGE = { "StoreCode", 10, "PosNo", 10, "GatherNo", 20, "Operator", 10, "VicType", 2,
            "CardNo", 20, "Date", 10, "Time", 8, "ReChargeAmount", 12, "ChargeId", 30 };
    private static final Object[] WITHDRAW = { "CardType", 2, "CardNo", 20, "CardReadNo", 40, "WithdrawType", 2, "StoreCode", 10,
            "PosNo", 10, "GatherNo", 20, "Operator", 10, "Date", 10, "Time", 8, "WritePassword", 20, "WithdrawAmount", 12,
            "ChargeId", 30, "RemainAmount", 12 };

    /** cardReadNo -> {cardNo, password, balance} */
    private final Map<String, Object[]> cards = new ConcurrentHashMap<>();
    /** tranId -> {cardReadNo -> amount taken} */
    private final Map<String, Map<String, BigDecimal>> trades = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(500000);
    /** gift cardNo -> {balance, ChargeId of its charge ("" when not charged), amount charged} */
    private final Map<String, String[]> vics = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18096;
        ECardStub stub = new ECardStub();
        try (ServerSocket server = new ServerSocket(port)) {
            while (true) {
                Socket s = server.accept();
                new Thread(() -> stub.serve(s)).start();
            }
        }
    }

    private void serve(Socket s) {
        try (s; InputStream raw = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            DataInputStream in = new DataInputStream(raw);
            byte[] head = in.readNBytes(4);
            if (new String(head, GB).equals("DATA")) {
                load(new String(in.readAllBytes(), "UTF-8"));
                out.write("OK".getBytes(GB));
                return;
            }
            readInt(head); // version
            readString(in); // storeCode
            int command = readInt(in.readNBytes(4));
            switch (command) {
                case 8 -> query(in, out);
                case 2 -> withdraw(in, out);
                case 0 -> cancel(readString(in), out);
                case 21 -> {
                    in.readNBytes(size(TRAN_ID));
                    writeInt(out, 1);
                    out.write(String.format("%-18s", "TV" + ids.incrementAndGet()).getBytes(GB));
                }
                case 22 -> vicCheck(parse(VALIDATION, in.readNBytes(size(VALIDATION))), out);
                case 23 -> vicCharge(in, out);
                case 24 -> vicCancel(parse(VALIDATION, in.readNBytes(size(VALIDATION))), out);
                default -> error(out, "unknown command " + command);
            }
            out.flush();
        } catch (Exception e) {
            System.err.println("ECardStub: " + e);
        }
    }

    private synchronized void load(String data) {
        cards.clear();
        trades.clear();
        vics.clear();
        for (String line : data.split("\n")) {
            String[] f = line.trim().split(",");
            if (f[0].equals("card")) {
                cards.put(f[1], new Object[] { f[2], f[3], new BigDecimal(f[4]) });
            } else if (f[0].equals("vic")) {
                vics.put(f[1], new String[] { f[2], "", "0" });
            }
        }
    }

    private synchronized void vicCheck(Map<String, String> req, OutputStream out) throws IOException {
        String[] vic = vics.get(req.get("CardNo"));
        if (vic == null || !vic[1].isEmpty()) {
            error(out, vic == null ? "gift card not found" : "gift card already charged");
            return;
        }
        writeInt(out, 1);
    }

    private void vicCharge(DataInputStream in, OutputStream out) throws IOException {
        int count = readInt(in.readNBytes(4));
        byte[] data = in.readNBytes(count * size(RECHARGE));
        readInt(in.readNBytes(4)); // the client's go-ahead
        String why = null;
        synchronized (this) {
            for (int i = 0; i < count && why == null; i++) {
                Map<String, String> p = parse(RECHARGE, Arrays.copyOfRange(data, i * size(RECHARGE), (i + 1) * size(RECHARGE)));
                String[] vic = vics.get(p.get("CardNo"));
                why = vic == null ? "gift card not found" : !vic[1].isEmpty() ? "gift card already charged" : null;
            }
            for (int i = 0; i < count && why == null; i++) { // all or nothing: charged only when every card may be
                Map<String, String> p = parse(RECHARGE, Arrays.copyOfRange(data, i * size(RECHARGE), (i + 1) * size(RECHARGE)));
                String[] vic = vics.get(p.get("CardNo"));
                BigDecimal amount = new BigDecimal(p.get("ReChargeAmount"));
                vic[0] = new BigDecimal(vic[0]).add(amount).toPlainString();
                vic[1] = p.get("ChargeId");
                vic[2] = amount.toPlainString();
            }
        }
        out.write(message(why == null ? "ok" : "refused"));
        if (why != null) {
            writeInt(out, -1);
            out.write(message(why));
            return;
        }
        writeInt(out, 1);
    }

    private synchronized void vicCancel(Map<String, String> req, OutputStream out) throws IOException {
        String[] vic = vics.get(req.get("CardNo"));
        if (vic == null || vic[1].isEmpty() || !vic[1].equals(req.get("tranid"))) {
            error(out, "no charge of this gift card under " + req.get("tranid"));
            return;
        }
        vic[0] = new BigDecimal(vic[0]).subtract(new BigDecimal(vic[2])).toPlainString();
        vic[1] = "";
        vic[2] = "0";
        byte[] answer = packet(VALIDATION, req);
        writeInt(out, 1);
        writeInt(out, answer.length);
        out.write(answer);
    }

    private static byte[] message(String text) {
        byte[] m = new byte[40];
        Arrays.fill(m, (byte) ' ');
        byte[] t = text.getBytes(GB);
        System.arraycopy(t, 0, m, 0, Math.min(40, t.length));
        return m;
    }

    private void query(DataInputStream in, OutputStream out) throws IOException {
        Map<String, String> req = parse(CARD_ID, in.readNBytes(size(CARD_ID)));
        Object[] card = cards.get(req.get("CardReadNo"));
        if (card == null) {
            error(out, "card not found");
            return;
        }
        byte[] vic = packet(VIC, "CardType", "0", "CardNo", card[0], "CardReadNo", req.get("CardReadNo"),
                "RemainAmount", ((BigDecimal) card[2]).toPlainString(), "KeepAmount", "0", "ExpireDate", "20991231");
        writeInt(out, 1);
        writeInt(out, vic.length);
        out.write(vic);
    }

    private void withdraw(DataInputStream in, OutputStream out) throws IOException {
        int count = readInt(in.readNBytes(4));
        byte[] data = in.readNBytes(count * size(WITHDRAW));
        String tranId = "TR" + ids.incrementAndGet();
        writeString(out, tranId);
        out.flush();
        readInt(in.readNBytes(4)); // the client's go-ahead
        String why = null;
        byte[] answer = new byte[data.length];
        Map<String, BigDecimal> taken = new LinkedHashMap<>();
        synchronized (this) {
            for (int i = 0; i < count && why == null; i++) {
                Map<String, String> p = parse(WITHDRAW, Arrays.copyOfRange(data, i * size(WITHDRAW), (i + 1) * size(WITHDRAW)));
                Object[] card = cards.get(p.get("CardReadNo"));
                BigDecimal amount = new BigDecimal(p.get("WithdrawAmount")).abs();
                if (card == null) {
                    why = "card not found";
                } else if (!card[1].equals(p.get("WritePassword"))) {
                    why = "wrong password";
                } else if ("0".equals(p.get("WithdrawType")) && amount.compareTo((BigDecimal) card[2]) > 0) {
                    why = "insufficient balance";
                } else {
                    BigDecimal delta = "3".equals(p.get("WithdrawType")) ? amount.negate() : amount;
                    taken.merge(p.get("CardReadNo"), delta, BigDecimal::add);
                    card[2] = ((BigDecimal) card[2]).subtract(delta);
                    p.put("CardNo", (String) card[0]);
                    p.put("ChargeId", tranId + "-" + (i + 1));
                    p.put("RemainAmount", ((BigDecimal) card[2]).toPlainString());
                    System.arraycopy(packet(WITHDRAW, p), 0, answer, i * size(WITHDRAW), size(WITHDRAW));
                }
            }
            if (why != null) { // all or nothing
                taken.forEach((readNo, delta) -> cards.get(readNo)[2] = ((BigDecimal) cards.get(readNo)[2]).add(delta));
            } else {
                trades.put(tranId, taken);
            }
        }
        if (why != null) {
            error(out, why);
            return;
        }
        writeInt(out, 1);
        writeInt(out, answer.length);
        out.write(answer);
    }

    private synchronized void cancel(String tranId, OutputStream out) throws IOException {
        Map<String, BigDecimal> taken = trades.remove(tranId);
        if (taken == null) {
            error(out, "trade not found");
            return;
        }
        taken.forEach((readNo, delta) -> cards.get(readNo)[2] = ((BigDecimal) cards.get(readNo)[2]).add(delta));
        writeInt(out, 1);
        writeString(out, "ok");
    }

    private static void error(OutputStream out, String why) throws IOException {
        writeInt(out, -1);
        writeString(out, why);
    }

    private static int size(Object[] layout) {
        int n = 0;
        for (int i = 1; i < layout.length; i += 2) {
            n += (Integer) layout[i];
        }
        return n;
    }

    private static Map<String, String> parse(Object[] layout, byte[] data) {
        Map<String, String> m = new LinkedHashMap<>();
        int off = 0;
        for (int i = 0; i < layout.length; i += 2) {
            int len = (Integer) layout[i + 1];
            m.put((String) layout[i], new String(data, off, len, GB).trim());
            off += len;
        }
        return m;
    }

    private static byte[] packet(Object[] layout, Object... nameValues) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            m.put((String) nameValues[i], String.valueOf(nameValues[i + 1]));
        }
        return packet(layout, m);
    }

    private static byte[] packet(Object[] layout, Map<String, String> values) {
        byte[] data = new byte[size(layout)];
        Arrays.fill(data, (byte) ' ');
        int off = 0;
        for (int i = 0; i < layout.length; i += 2) {
            int len = (Integer) layout[i + 1];
            byte[] v = values.getOrDefault(layout[i], "").getBytes(GB);
            System.arraycopy(v, 0, data, off, Math.min(len, v.length));
            off += len;
        }
        return data;
    }

    private static int readInt(byte[] b) throws IOException {
        if (b.length < 4) {
            throw new IOException("connection closed");
        }
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }

    private static String readString(DataInputStream in) throws IOException {
        int len = readInt(in.readNBytes(4));
        return new String(in.readNBytes(len), GB);
    }

    private static void writeInt(OutputStream out, int v) throws IOException {
        out.write(new byte[] { (byte) v, (byte) (v >>> 8), (byte) (v >>> 16), (byte) (v >>> 24) });
    }

    private static void writeString(OutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(GB);
        writeInt(out, b.length);
        out.write(b);
    }
}
