/**
 * Stand-in for the utility-bill (电费代缴) platform that the Pay server's DfPayUtil calls at
 * https://globalinfo.dfIp:globalinfo.dfPort (DFSaleBSImpl, /apiDFRemoteService.do). Every request body is
 * SHA1(json + signKey) in upper-case hex (40 characters) directly followed by the JSON; a wrong signature is
 * answered with HTTP 403, an unknown bill or payment with HTTP 404, a refused payment with 400/409.
 * <ul>
 * <li>POST /IPPService/nonBank/arrearsQuery {CONS_NO,..}: {"CONS_NO","OWE_AMT"} (what is still owed);</li>
 * <li>POST /IPPService/nonBank/dsPayFee {CONS_NO,RCV_AMT,BANK_SERIAL,..}: pays at most what is owed, once per
 *     BANK_SERIAL, answers {"RCVBL_AMT_ID","PRINT_ROW","PRINT_CONTENT"} (the fields of DfPayRes);</li>
 * <li>POST /IPPService/nonBank/repealPayCost {FLOW_NO,CANCEL_FLOW_NO,..}: undoes the payment BANK_SERIAL = FLOW_NO.</li>
 * </ul>
 * The bills are the test's data: a file with one bill a line, {@code consNo,amount}; nothing is paid at start.
 * HTTPS only (as DfPayUtil builds the address), with the key pair of the standard JSSE key store properties:
 * {@code java -Djavax.net.ssl.keyStore=KS.p12 -Djavax.net.ssl.keyStorePassword=PW stubs/df/DfStub.java [port] [bills file] [signKey]}
 * (defaults 18098, bills.csv, 000).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DfStub {

    private final Map<String, BigDecimal> owed = new ConcurrentHashMap<>();
    /** BANK_SERIAL of each payment -> consNo,amount */
    private final Map<String, String[]> paid = new ConcurrentHashMap<>();
    private final String signKey;

    DfStub(String signKey) {
        this.signKey = signKey;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18098;
        DfStub stub = new DfStub(args.length > 2 ? args[2] : "000");
        for (String line : Files.readAllLines(Path.of(args.length > 1 ? args[1] : "bills.csv"))) {
            String[] c = line.trim().split(",");
            if (c.length == 2) {
                stub.owed.put(c[0], new BigDecimal(c[1]));
            }
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/IPPService/nonBank/arrearsQuery", ex -> stub.handle(ex, stub::query));
        server.createContext("/IPPService/nonBank/dsPayFee", ex -> stub.handle(ex, stub::pay));
        server.createContext("/IPPService/nonBank/repealPayCost", ex -> stub.handle(ex, stub::repeal));
        server.start();
    }

    interface Op {
        Object[] run(String json);
    }

    private void handle(HttpExchange ex, Op op) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object[] answer;
        if (body.length() < 40 || !body.substring(0, 40).equals(sha1(body.substring(40) + signKey))) {
            answer = new Object[] {403, "bad sign"};
        } else {
            synchronized (this) {
                answer = op.run(body.substring(40));
            }
        }
        byte[] out = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders((Integer) answer[0], out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object[] query(String json) {
        String consNo = field(json, "CONS_NO");
        BigDecimal amount = owed.get(consNo);
        if (amount == null) {
            return new Object[] {404, "no bill for CONS_NO " + consNo};
        }
        return new Object[] {200, "{\"CONS_NO\":\"" + consNo + "\",\"OWE_AMT\":\"" + amount.toPlainString() + "\"}"};
    }

    private Object[] pay(String json) {
        String consNo = field(json, "CONS_NO");
        String serial = field(json, "BANK_SERIAL");
        BigDecimal amount = owed.get(consNo);
        if (amount == null) {
            return new Object[] {404, "no bill for CONS_NO " + consNo};
        }
        if (paid.containsKey(serial)) {
            return new Object[] {409, "BANK_SERIAL " + serial + " already paid"};
        }
        BigDecimal rcv = field(json, "RCV_AMT").matches("\\d+(\\.\\d+)?") ? new BigDecimal(field(json, "RCV_AMT")) : BigDecimal.ZERO;
        if (rcv.signum() <= 0 || rcv.compareTo(amount) > 0) {
            return new Object[] {400, "RCV_AMT " + rcv + " not within arrears " + amount};
        }
        owed.put(consNo, amount.subtract(rcv));
        paid.put(serial, new String[] {consNo, rcv.toPlainString()});
        return new Object[] {200, "{\"RCVBL_AMT_ID\":\"" + serial + "\",\"PRINT_ROW\":\"1\",\"PRINT_CONTENT\":\"CONS_NO "
                + consNo + " RCV_AMT " + rcv.toPlainString() + "\"}"};
    }

    private Object[] repeal(String json) {
        String flowNo = field(json, "FLOW_NO");
        String[] payment = paid.remove(flowNo);
        if (payment == null) {
            return new Object[] {404, "no payment FLOW_NO " + flowNo};
        }
        owed.merge(payment[0], new BigDecimal(payment[1]), BigDecimal::add);
        return new Object[] {200, "{\"FLOW_NO\":\"" + flowNo + "\",\"CANCEL_FLOW_NO\":\"" + field(json, "CANCEL_FLOW_NO") + "\"}"};
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    private static String sha1(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
