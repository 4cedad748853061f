package com.calnotor.business;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.service.SkpCouponRemoteService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /apiSkpCouponRemoteService.do: the member's payable coupons from the SKP CRM stand-in (stubs/skpcrm) at syjmain.hydz */
class SkpCouponJobTest extends PayServerTestBase {

    static final int STUB = freePort();
    static Process stub;

    @BeforeAll
    static void start() throws Exception {
        stub = startStub("skpcrm/SkpCrmStub.java", STUB, "http://127.0.0.1:" + STUB + "/admin/data",
                "key,KEY012\nmember,VC012,1201,Mia\nmember,VC013,1301,Leo\ncoupon,1201,3,Cash,20,100");
    }

    @AfterAll
    static void stop() {
        stub.destroy();
    }

    RespBase query(String terminal, String card, String memberCard) throws Exception {
        terminalSettings(terminal, new JSONObject()
                .fluentPut("syjmain", new JSONObject().fluentPut("hydz", "http://127.0.0.1:" + STUB + "/crm"))
                .fluentPut("syspara", new JSONArray().fluentAdd(new JSONObject().fluentPut("code", "CYKEY").fluentPut("paravalue", "KEY012"))
                        .fluentAdd(new JSONObject().fluentPut("code", "MDDM").fluentPut("paravalue", "S012"))));
        CacheModel order = order(terminal, "81");
        ConsumersData member = new ConsumersData();
        member.setConsumersId(card.equals("VC012") ? "1201" : "1301");
        member.setConsumersCard(memberCard);
        order.getOrder().setConsumersData(member);
        JSONObject body = new JSONObject().fluentPut("condType", 1).fluentPut("condValue", card)
                .fluentPut("shopCode", SHOP).fluentPut("terminalNo", terminal);
        return proxy(SkpCouponRemoteService.class, "/apiSkpCouponRemoteService.do").saleQuery(session, vo(order, body), body);
    }

    @Test
    void saleQueryListsTheMembersPayableCoupons() throws Exception {
        RespBase resp = query("S01", "VC012", "VC012");
        assertEquals(0, resp.getRetflag(), resp.getRetmsg());
        JSONObject coupon = (JSONObject) com.alibaba.fastjson.JSON.toJSON(((List<?>) resp.getData()).get(0));
        assertEquals(20.0, coupon.getDoubleValue("balance"));
    }

    @Test
    void otherMemberOrNoCouponsIsRefused() throws Exception {
        assertEquals(50025, query("S02", "VC012", "VC999").getRetflag());
        assertEquals(55568, query("S03", "VC013", "VC013").getRetflag());
        assertEquals(40000, query("S04", "NOSUCH", "NOSUCH").getRetflag());
    }
}
