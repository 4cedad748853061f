/**
 * Stand-in for the WSLF digital one-card host (数字一卡通) at the Pay server's {@code wslfip}:{@code wslfport}
 * (SzyktSaleBSImpl, /apiSzyktRemoteService.do). One request per connection: a 6-digit GBK byte length, then
 * "TYPE|field|..."; the answer is "TYPE|code|message|..." and the connection is closed.
 * <ul>
 * <li>MP|codeType|codeValue|password|flowNo|amount|shopCode|erpCode||terminalNo|||operator|: pays from the account
 *     codeValue; answer MP|4000|ok|flowNo|shopCode|erpCode|yyyyMMddHHmmss|account|amount|balance|tranNo|amount;account,
 *     or MP|4001|why| (unknown account, wrong password, balance too low);</li>
 * <li>MR|yyMMdd..||amount||||||||tranNo: refunds that payment (MR|4000|..., balance restored) or MR|4001|why|;</li>
 * <li>MS|codeValue|shopCode|: MS|4000|balance;</li>
 * <li>AD|account,password,balance|...: replaces the accounts (the test's data), answer AD|4000|ok.</li>
 * </ul>
 * Run: {@code java stubs/szykt/SzyktStub.java [port]} (default 18091).
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SzyktStub {

    private static final Charset GBK = Charset.forName("GBK");
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, BigDecimal> balances = new ConcurrentHashMap<>();
    private final Map<String, Object[]> trades = new ConcurrentHashMap<>(); // tranNo -> {account, amount}
    private final AtomicLong tranNos = new AtomicLong(880000);

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18091;
        SzyktStub stub = new SzyktStub();
        try (ServerSocket server = new ServerSocket(port)) {
            while (true) {
                Socket s = server.accept();
                new Thread(() -> stub.serve(s)).start();
            }
        }
    }

    private void serve(Socket s) {
        try (s; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            int len = Integer.parseInt(new String(in.readNBytes(6), GBK).trim());
            String msg = new String(in.readNBytes(len), GBK);
            out.write(answer(msg).getBytes(GBK));
            out.flush();
        } catch (Exception e) {
            System.err.println("SzyktStub: " + e);
        }
    }

    private synchronized String answer(String msg) {
        String[] f = msg.split("\\|", -1);
        switch (f[0]) {
            case "AD":
                passwords.clear();
                balances.clear();
                for (int i = 1; i < f.length; i++) {
                    String[] a = f[i].split(",", -1);
                    if (a.length == 3) {
                        passwords.put(a[0], a[1]);
                        balances.put(a[0], new BigDecimal(a[2]));
                    }
                }
                return "AD|4000|ok";
            case "MP": {
                String account = f[2];
                BigDecimal amount = new BigDecimal(f[5]);
                if (!balances.containsKey(account)) {
                    return "MP|4001|unknown account " + account;
                }
                if (!passwords.get(account).isEmpty() && !passwords.get(account).equals(f[3])) {
                    return "MP|4001|wrong password";
                }
                if (balances.get(account).compareTo(amount) < 0) {
                    return "MP|4001|balance too low " + balances.get(account).toPlainString();
                }
                balances.put(account, balances.get(account).subtract(amount));
                String tranNo = String.valueOf(tranNos.incrementAndGet());
                trades.put(tranNo, new Object[] { account, amount });
                return "MP|4000|ok|" + f[4] + "|" + f[6] + "|" + f[7] + "|" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                        + "|" + account + "|" + amount.toPlainString() + "|" + balances.get(account).toPlainString() + "|" + tranNo
                        + "|" + amount.toPlainString() + ";" + account;
            }
            case "MR": {
                String tranNo = f[f.length - 1];
                Object[] t = trades.remove(tranNo);
                if (t == null) {
                    return "MR|4001|unknown payment " + tranNo;
                }
                String account = (String) t[0];
                balances.put(account, balances.get(account).add((BigDecimal) t[1]));
                return "MR|4000|ok||||" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "|" + account + "|"
                        + ((BigDecimal) t[1]).toPlainString() + "|" + balances.get(account).toPlainString() + "|" + tranNo;
            }
            case "MS":
                return balances.containsKey(f[1]) ? "MS|4000|" + balances.get(f[1]).toPlainString() : "MS|4001|unknown account " + f[1];
            default:
                return f[0] + "|4001|unknown request";
        }
    }
}
