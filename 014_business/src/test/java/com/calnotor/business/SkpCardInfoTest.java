/*
 * Integration test for the SKP card-info endpoint. It starts the SKP CRM stub as a separate Java
 * process on a free port and loads one key and one member through the stub's admin endpoint. It
 * then writes terminal settings into Redis whose hydz points at the stub. getCardinfo is called
 * three ways: without an order, with an order, and with an unknown card.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.service.SkpVipRemoteService;
import org.junit.jupiter.api.Test;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiSkpVipRemoteService.do getCardinfo: the member card of the SKP CRM stand-in (stubs/skpcrm) at the terminal's hydz */
class SkpCardInfoTest extends VipServerTestBase {

    @Test
    void cardInfoAnswersTheMemberAndPutsItOnTheOrder() throws Exception {
        // Binding port 0 lets the system choose a free port. The socket is closed again before the
        // stub starts so that the stub can bind that number.
        int crm;
        try (ServerSocket s = new ServerSocket(0)) {
            crm = s.getLocalPort();
        }
        Process stub = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "../stubs/skpcrm/SkpCrmStub.java", String.valueOf(crm)).inheritIO().start();
        try {
            // Polls at most 100 times, 200 ms apart, which is about 20 seconds, until a TCP
            // connect succeeds. If it never does, the loop just ends and the calls below fail.
            for (int i = 0; i < 100 && !answers(crm); i++) {
                Thread.sleep(200);
            }
            // Loads key K014 and member card VC014 with ID 1401 and 88 points; the assertions
            // below expect exactly these values.
            HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + crm + "/admin/data"))
                    .POST(HttpRequest.BodyPublishers.ofString("key,K014\nmember,VC014,1401,Mia,88")).build(), HttpResponse.BodyHandlers.ofString());
            // Terminal S001's cached settings: CYKEY must equal the key loaded into the stub, and
            // hydz is the stub's base URL; the entry is set with a timeout of 120.
            redisUtil.set(RedisKey.CACHEID + SHOP + "S001", "{\"syspara\":[{\"code\":\"CYKEY\",\"paravalue\":\"K014\"},"
                    + "{\"code\":\"MDDM\",\"paravalue\":\"M014\"}],\"syjmain\":{\"hydz\":\"http://127.0.0.1:" + crm + "\"}}", 120);
            SkpVipRemoteService skp = proxy(SkpVipRemoteService.class, "/apiSkpVipRemoteService.do");
            JSONObject params = new JSONObject().fluentPut("shopCode", SHOP).fluentPut("terminalNo", "S001")
                    .fluentPut("condType", 2).fluentPut("condValue", "VC014");

            RespBase lookup = skp.getCardinfo(session, null, params); // no order: the member only
            assertEquals(0, lookup.getRetflag(), lookup.getRetmsg());
            assertEquals("1401", member(lookup).getString("consumersId"));
            assertEquals(88.0, member(lookup).getDoubleValue("point"));

            // With an order, the member is copied onto it: card VC014 and total points 88.
            Order order = ((ResqVo) skp.getCardinfo(session, order("S001"), params).getData()).getCacheModel().getOrder();
            assertEquals("VC014", order.getConsumersData().getConsumersCard());
            assertEquals(88.0, order.getTotalPoint());

            // fluentPut changes params in place, so the unknown card NOSUCH is sent and gets
            // retflag 40000.
            assertEquals(40000, skp.getCardinfo(session, null, params.fluentPut("condValue", "NOSUCH")).getRetflag());
        } finally {
            // Destroying the stub in finally stops it even when an assertion fails.
            stub.destroy();
        }
    }

    /**
     * Returns true once a TCP connection opens, meaning the stub is listening; any exception
     * counts as not ready.
     */
    static boolean answers(int port) {
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
