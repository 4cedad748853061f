/**
 * Stand-in for the gift-card platform at the Pay server's {@code giftcard.url} = http://127.0.0.1:PORT
 * (GiftCardSaleBSImpl, /apiGiftCardRemoteService.do). Amounts are in cents.
 * <ul>
 * <li>POST /redeem {"barcode","invoice_number","grand_total","pin","card_number"}: takes grand_total from the card;</li>
 * <li>POST /refund (same body): puts grand_total back on the card;</li>
 * <li>POST /void {"CardNumber","OriginalTransactionId",...}: undoes that earlier transaction of the card;</li>
 * <li>answer {"ResponseCode":0,"TransactionId","TransactionTypeId","TotalAmount","ApprovalCode","CurrentBatchNumber",
 *     "BusinessReferenceNumber","Balance"} or {"ResponseCode":1,"ResponseMessage":why} (unknown card, wrong pin,
 *     balance too low, unknown transaction);</li>
 * <li>POST /admin/cards with one card per line, {@code barcode,pin,balance}: replaces the cards (the test's data).</li>
 * </ul>
 * Run: {@code java stubs/giftcard/GiftCardStub.java [port]} (default 18099).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GiftCardStub {

    private final Map<String, String> pins = new ConcurrentHashMap<>();
    private final Map<String, Long> balances = new ConcurrentHashMap<>();
    private final Map<Integer, long[]> trades = new ConcurrentHashMap<>(); // id -> {signed amount}
    private final Map<Integer, String> tradeCards = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18099;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        GiftCardStub stub = new GiftCardStub();
        server.createContext("/redeem", ex -> stub.trade(ex, read(ex), -1));
        server.createContext("/refund", ex -> stub.trade(ex, read(ex), 1));
        server.createContext("/void", ex -> stub.cancel(ex, read(ex)));
        server.createContext("/admin/cards", ex -> {
            stub.pins.clear();
            stub.balances.clear();
            for (String line : read(ex).split("\n")) {
                String[] c = line.trim().split(",", -1);
                if (c.length == 3) {
                    stub.pins.put(c[0], c[1]);
                    stub.balances.put(c[0], Long.parseLong(c[2]));
                }
            }
            send(ex, "{}");
        });
        server.start();
    }

    /** field names are matched ignoring case (CardNumber / cardNumber) */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"([^\"]*)\"|(-?\\d+))", Pattern.CASE_INSENSITIVE).matcher(json);
        return !m.find() ? "" : m.group(2) != null ? m.group(2) : m.group(3);
    }

    private synchronized void trade(HttpExchange ex, String body, int sign) throws IOException {
        String card = field(body, "barcode");
        long amount = Long.parseLong(field(body, "grand_total").isEmpty() ? "0" : field(body, "grand_total"));
        if (!balances.containsKey(card)) {
            send(ex, refuse("unknown card " + card));
        } else if (!pins.get(card).isEmpty() && !pins.get(card).equals(field(body, "pin"))) {
            send(ex, refuse("wrong pin"));
        } else if (sign < 0 && balances.get(card) < amount) {
            send(ex, refuse("balance too low " + balances.get(card)));
        } else {
            balances.put(card, balances.get(card) + sign * amount);
            int id = ids.incrementAndGet();
            trades.put(id, new long[] { sign * amount });
            tradeCards.put(id, card);
            send(ex, answer(id, sign < 0 ? 1 : 2, amount, card));
        }
    }

    private synchronized void cancel(HttpExchange ex, String body) throws IOException {
        int original = Integer.parseInt(field(body, "OriginalTransactionId").isEmpty() ? "0" : field(body, "OriginalTransactionId"));
        String card = field(body, "CardNumber");
        if (!card.equals(tradeCards.get(original))) {
            send(ex, refuse("unknown transaction " + original));
            return;
        }
        long amount = trades.remove(original)[0];
        tradeCards.remove(original);
        balances.put(card, balances.get(card) - amount);
        send(ex, answer(ids.incrementAndGet(), 3, Math.abs(amount), card));
    }

    private String answer(int id, int type, long amount, String card) {
        return "{\"ResponseCode\":0,\"TransactionId\":" + id + ",\"TransactionTypeId\":" + type + ",\"TotalAmount\":"
                + (amount / 100.0) + ",\"ApprovalCode\":\"" + (100000 + id) + "\",\"CurrentBatchNumber\":1,"
                + "\"BusinessReferenceNumber\":" + id + ",\"Balance\":" + (balances.get(card) / 100.0) + "}";
    }

    private static String refuse(String why) {
        return "{\"ResponseCode\":1,\"ResponseMessage\":\"" + why + "\"}";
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
