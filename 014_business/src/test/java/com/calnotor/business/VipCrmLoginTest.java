/*
 * Integration tests for several member logins answered by one CRM stub process. The stub starts
 * once, before the Spring context is built, and prints its two ports. The dynamic properties point
 * the member-centre, OCM, MOHO and HD URLs at the first port, and the second port becomes the
 * group-member address set per terminal. Each test loads data into the stub through its admin
 * endpoint, sets terminal parameters, and calls an endpoint through a proxy. It then checks the
 * member placed on the result or the error code. The stub is destroyed after all tests.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.SysParaInfo;
import com.calnotor.business.model.request.HdCoupon;
import com.calnotor.business.service.R10VipRemoteService;
import com.calnotor.business.service.VipRemoteService;
import com.calnotor.business.service.ZBVipRemoteService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Member logins answered by the CRM stand-in (stubs/vipcrm): member centre, R10 OCM, Zhongbai data centre */
class VipCrmLoginTest extends VipServerTestBase {

    /**
     * Shared by every test: the stub process, its HTTP base URL, and the host and port of its
     * second listener.
     */
    static Process crm;
    static String crmUrl;
    static String groupMember;

    @DynamicPropertySource
    static void crm(DynamicPropertyRegistry registry) throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // Port argument 0 lets the stub choose its ports. stderr is merged into stdout, so the
        // line read next is the first output of either stream.
        crm = new ProcessBuilder(java, "../stubs/vipcrm/VipCrmStub.java", "0").redirectErrorStream(true).start();
        // That first line must hold the ports. Each run of non-digits becomes a space and the
        // digit groups are split, so a line such as "http 40123 group 40124" gives ports 40123 and
        // 40124.
        String[] ports = new BufferedReader(new InputStreamReader(crm.getInputStream())).readLine().replaceAll("[^0-9]+", " ").trim().split(" ");
        crmUrl = "http://127.0.0.1:" + ports[0];
        groupMember = "127.0.0.1:" + ports[1];
        // vipurl gets the full auth method URL, while ocmurl, moho.url and hd.url take only the
        // base URL.
        registry.add("globalinfo.vipurl", () -> crmUrl + "/ocm-member-webin/rest?method=calnotor.ocm.info.main.auth");
        registry.add("globalinfo.ocmurl", () -> crmUrl);
        registry.add("moho.url", () -> crmUrl);
        registry.add("hd.url", () -> crmUrl);
    }

    @AfterAll
    static void stop() {
        crm.destroy();
    }

    /**
     * Posts JSON to /admin/{store}?key=…, which stores it in the stub under that store (member or
     * coupons) and that key. The reply is ignored, so a failed load shows up only in later
     * assertions.
     */
    static void crmData(String store, String key, String json) throws Exception {
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(crmUrl + "/admin/" + store + "?key=" + key))
                .POST(HttpRequest.BodyPublishers.ofString(json)).build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Calls promotionVipLogin with channel POS and company 002. testType 2 sends custNo as the
     * search value, and a null flowNo makes the call outside an order.
     */
    RespBase promotionLogin(String terminal, String custNo, String flowNo) throws Exception {
        JSONObject params = new JSONObject().fluentPut("channel", "POS").fluentPut("erpCode", "002")
                .fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal).fluentPut("testType", "2")
                .fluentPut("custNo", custNo).fluentPut("flowNo", flowNo);
        return proxy(VipRemoteService.class, "/apiVipRemoteService.do").promotionVipLogin(session, order(terminal), params);
    }

    @Test
    void memberCentreLoginComputesPointMoney() throws Exception {
        // Member keyed by mobile number, with 250 points in its account.
        crmData("member", "13800000014", "{\"cid\":\"C014\",\"custid\":\"V014\",\"name\":\"张三\",\"mobile\":\"13800000014\","
                + "\"cust_type\":\"01\",\"accnt\":{\"jf\":250},\"consumers_data\":{\"consumers_type\":\"01\"},\"custmember\":{}}");
        // JFXF 1/100 is the terminal's point-to-money setting. The expectation below is 2.0, not
        // 2.5, so any change to how that rate is applied shows up here.
        terminalSettings("C001", "JFXF", "1/100");
        RespBase resp = promotionLogin("C001", "13800000014", null);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        JSONObject m = member(resp);
        assertEquals("C014", m.getString("consumersId"));
        assertEquals("1", m.getString("loginType")); // logged in by mobile number
        assertEquals(2.0, m.getDoubleValue("pointMoney")); // 250 points at 1/100
    }

    @Test
    void unknownMemberFollowsMemberCheckSetting() throws Exception {
        // No setting pairs are passed, so HYJY keeps its default, under which an unknown member is
        // refused inside an order.
        terminalSettings("C002");
        // Without a flow number, an unknown member yields the not-found message and not an order.
        assertEquals("会员不存在", promotionLogin("C002", "NOSUCH014", null).getRetmsg());
        // in an order: refused while HYJY is on, recorded by its card number when off
        assertEquals(40018, promotionLogin("C002", "NOSUCH014", "F014").getRetflag());
        terminalSettings("C003", "HYJY", "N");
        RespBase kept = promotionLogin("C003", "NOSUCH014", "F014");
        assertEquals(0, kept.getRetflag(), kept.getRetmsg());
        assertEquals("NOSUCH014", ((CacheModel) kept.getData()).getOrder().getConsumersData().getConsumersCard());
    }

    @Test
    void emptyCardNumberIsRefused() throws Exception {
        terminalSettings("C004");
        RespBase resp = promotionLogin("C004", "", null);
        assertEquals(40005, resp.getRetflag());
        assertEquals("custNo", resp.getRetmsg());
    }

    @Test
    void r10LoginTakesFirstCard() throws Exception {
        // R10 member with two cards and no mobile key. The login must take the first card's number
        // and points.
        crmData("member", "R10014", "{\"cid\":\"R014\",\"cust_type\":\"P\",\"custmember\":{\"cmnickname\":\"李四\",\"cmtel\":\"02700014\","
                + "\"cardlist\":[{\"card_no\":\"R10CARD14\",\"point\":88.5},{\"card_no\":\"R10CARD15\",\"point\":1}]}}");
        R10VipRemoteService r10 = proxy(R10VipRemoteService.class, "/apiR10VipRemoteService.do");
        // R10 uses testType 1 and a fresh ResqVo with no order, unlike the member-centre calls.
        JSONObject params = new JSONObject().fluentPut("channel", "POS").fluentPut("erpCode", "002")
                .fluentPut("shopCode", SHOP).fluentPut("testType", "1").fluentPut("custNo", "R10014");
        JSONObject m = member(r10.login(session, new ResqVo(), params));
        assertEquals("R10CARD14", m.getString("consumersCard"));
        assertEquals(88.5, m.getDoubleValue("point"));
        assertEquals("02700014", m.getString("mobile")); // no mobile: telephone
        // An unknown member gives 20000 and an empty custNo gives 100001, codes that differ from
        // the member-centre login. fluentPut changes params in place, so each later call carries
        // the latest custNo.
        assertEquals(20000, r10.login(session, new ResqVo(), params.fluentPut("custNo", "NOSUCH014")).getRetflag());
        assertEquals(100001, r10.login(session, new ResqVo(), params.fluentPut("custNo", "")).getRetflag());
    }

    @Test
    void zhongbaiLoginAsksDataCentreOfTheOrder() throws Exception {
        // Zhongbai member keyed by card ZB014, with grade VIP and 300 points.
        crmData("member", "ZB014", "{\"codeType\":\"CARD\",\"usr\":{\"userCode\":\"ZB014\",\"userId\":\"13700000014\","
                + "\"userName\":\"王五\",\"grade\":\"VIP\",\"point\":300,\"bcjf\":5}}");
        ZBVipRemoteService zb = proxy(ZBVipRemoteService.class, "/apiZBVipRemoteService.do");
        ResqVo vo = order("Z001");
        // The data-centre URL is read from the order's system parameters, so a SysParaInfo is
        // attached with payUrl at the stub's /datacenter path.
        vo.getCacheModel().getOrder().setSysPara(new SysParaInfo());
        vo.getCacheModel().getOrder().getSysPara().setPayUrl(crmUrl + "/datacenter");
        JSONObject params = new JSONObject().fluentPut("consumersCard", "ZB014").fluentPut("shopCode", SHOP)
                .fluentPut("erpCode", "001").fluentPut("terminalNo", "Z001");
        assertEquals(40000, zb.memberLogin(session, vo, params).getRetflag()); // no merchant (outErpCode)
        // outErpCode supplies the merchant. The same vo is reused, so the second call sees it.
        vo.getCacheModel().getOrder().getSysPara().setOutErpCode("MC014");
        JSONObject m = member(zb.memberLogin(session, vo, params));
        assertEquals("王五", m.getString("consumersCName"));
        assertEquals("VIP", m.getString("consumersLevel"));
        // The unknown card NOSUCH is refused with 40000 even with the merchant set.
        assertEquals(40000, zb.memberLogin(session, vo, params.fluentPut("consumersCard", "NOSUCH")).getRetflag());
    }

    @Test
    void registrationRefusesKnownMobile() throws Exception {
        VipRemoteService vip = proxy(VipRemoteService.class, "/apiVipRemoteService.do");
        // The stub keeps this registration for the rest of the class, so no other test may
        // register mobile 13600000014.
        JSONObject params = new JSONObject().fluentPut("channelId", "POS").fluentPut("mobile", "13600000014").fluentPut("name", "新会员");
        // The first registration succeeds and echoes the mobile. A second one with the same mobile
        // gives 40030, and memberRegister with it gives 40031.
        RespBase first = vip.registerVip(session, params);
        assertEquals(0, first.getRetflag(), first.getRetmsg());
        assertEquals("13600000014", ((JSONObject) first.getData()).getString("mobile"));
        assertEquals(40030, vip.registerVip(session, params).getRetflag());
        assertEquals(40031, vip.memberRegister(session, params).getRetflag()); // 20099: already a member
    }

    @Test
    void mohoLoginPutsMemberOnOrder() throws Exception {
        // M014 is normal and carries a mobile number; M015 is frozen. Here the stub's key is the
        // memberId.
        crmData("member", "M014", "{\"memberId\":\"M014\",\"memberStatus\":\"NORMAL\",\"mobileNo\":\"13500000014\",\"points\":12}");
        crmData("member", "M015", "{\"memberId\":\"M015\",\"memberStatus\":\"FROZEN\"}");
        VipRemoteService vip = proxy(VipRemoteService.class, "/apiVipRemoteService.do");
        // A successful MOHO login puts the member's mobile number on the order as the consumer
        // card.
        RespBase resp = vip.mohoLogin(session, order("M001"), new JSONObject().fluentPut("memberId", "M014"));
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        assertEquals("13500000014", ((CacheModel) resp.getData()).getOrder().getConsumersData().getConsumersCard());
        // Each call builds a fresh order. A frozen member and an unknown member each yield their
        // own message, not a code check.
        assertEquals("MOHO会员已冻结", vip.mohoLogin(session, order("M001"), new JSONObject().fluentPut("memberId", "M015")).getRetmsg());
        assertEquals("MOHO会员不存在", vip.mohoLogin(session, order("M001"), new JSONObject().fluentPut("memberId", "NOSUCH")).getRetmsg());
    }

    @Test
    void groupMemberLoginAndTransactionId() throws Exception {
        // Group member keyed by the raw track GTRACK14, with 150 company points as a string.
        crmData("member", "GTRACK14", "{\"cardNo\":\"G014\",\"memberName\":\"孙七\",\"companyPoint\":\"150\",\"saleBaseAmt\":\"1.5\"}");
        // JTHY points the terminal at the stub's second port, and JGDM sets the organisation code
        // ORG14.
        terminalSettings("G001", "JTHY", groupMember, "JGDM", "ORG14");
        VipRemoteService vip = proxy(VipRemoteService.class, "/apiVipRemoteService.do");
        JSONObject params = new JSONObject().fluentPut("shopCode", SHOP).fluentPut("terminalNo", "G001").fluentPut("consumersCard", "GTRACK14");
        RespBase resp = vip.loginWslfVipForRefund(session, order("G001"), params);
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        Order o = ((CacheModel) resp.getData()).getOrder();
        assertEquals("G014", o.getConsumersData().getConsumersCard());
        // The string companyPoint 150 becomes the order's total points, 150.0.
        assertEquals(150.0, o.getTotalPoint());
        // params is changed in place, so the unknown track NOSUCH is sent and refused with 40000.
        assertEquals(40000, vip.loginWslfVipForRefund(session, order("G001"), params.fluentPut("consumersCard", "NOSUCH")).getRetflag());
        // The transaction ID comes back as a String in data and must start with the JGDM code
        // followed by a dash.
        String tranId = (String) vip.getUniqueID(session, order("G001"), new JSONObject()).getData();
        assertTrue(tranId.startsWith("ORG14-"), tranId);
    }

    @Test
    void hdCouponAmountsInFenBecomeYuan() throws Exception {
        // Coupons are stored under the consumer ID H014, with amounts 500 and 1.
        crmData("coupons", "H014", "[{\"couponCode\":\"A\",\"amount\":\"500\"},{\"couponCode\":\"B\",\"amount\":\"1\"}]");
        ResqVo vo = order("H001");
        // The coupon list is found by the consumersId on the order, not by a request parameter.
        vo.getCacheModel().getOrder().getConsumersData().setConsumersId("H014");
        List<?> coupons = (List<?>) proxy(VipRemoteService.class, "/apiVipRemoteService.do").hdCouponList(session, vo, new JSONObject()).getData();
        // Both values are pinned: 500 reads back as 5.00 and 1 as 1, so any change to amount
        // handling must keep both.
        assertEquals("5.00", ((HdCoupon) coupons.get(0)).getAmount());
        assertEquals("1", ((HdCoupon) coupons.get(1)).getAmount());
    }
}
