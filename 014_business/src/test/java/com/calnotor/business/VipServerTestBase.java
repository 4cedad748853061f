/*
 * Base class for the VIP tests. It starts the whole application on a random port and lets
 * subclasses call it through Hessian proxies, as a till would. Settings are written straight into
 * Redis under the same key the server reads, and order builds the minimal cached order the jobs
 * accept. The shop code is shared by both, so seeded settings and built orders meet under one key
 * prefix.
 */
package com.calnotor.business;

import com.alibaba.fastjson.JSONObject;
import com.calnotor.business.bean.RespBase;
import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.constant.RedisKey;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.ConsumersData;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.util.RedisUtil;
import com.caucho.hessian.client.HessianProxyFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;

import java.util.ArrayList;

/** Vip server started on a random port; jobs are called over Hessian as a till would. */
@SpringBootTest(classes = PosVipApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class VipServerTestBase {

    /**
     * Used both in the Redis key of terminalSettings and as the shopCode of every order built
     * here; the two must match or the server finds no settings.
     */
    static final String SHOP = "T014";

    @LocalServerPort
    int port;

    @Autowired
    RedisUtil redisUtil;

    /**
     * One default session per test instance, passed unchanged to every job.
     */
    final ServiceSession session = new ServiceSession();

    <T> T proxy(Class<T> type, String path) throws Exception {
        HessianProxyFactory factory = new HessianProxyFactory();
        // Lets the proxy send overloaded interface methods so the server can tell them apart by
        // their argument types.
        factory.setOverloadEnabled(true);
        return type.cast(factory.create(type, "http://127.0.0.1:" + port + path));
    }

    /** the terminal's cached settings (as initialization leaves them in Redis), syspara given as code, value, ... */
    void terminalSettings(String terminal, String... syspara) {
        JSONObject mode = new JSONObject();
        java.util.List<JSONObject> paras = new ArrayList<>();
        // Arguments are read in code and value pairs. For example ("JGDM", "0101") gives one entry
        // {code: JGDM, paravalue: 0101}. An odd count fails on syspara[i + 1].
        for (int i = 0; i < syspara.length; i += 2) {
            paras.add(new JSONObject().fluentPut("code", syspara[i]).fluentPut("paravalue", syspara[i + 1]));
        }
        mode.put("syspara", paras);
        // The key is RedisKey.CACHEID followed by T014 and the terminal, so entries for different
        // terminals do not overwrite each other.
        redisUtil.set(RedisKey.CACHEID + SHOP + terminal, mode.toJSONString(), 120);
    }

    static ResqVo order(String terminal) {
        Order order = new Order();
        order.setShopCode(SHOP);
        order.setTerminalNo(terminal);
        // Member data and the goods list are set to empty objects rather than left null.
        order.setConsumersData(new ConsumersData());
        CacheModel cacheModel = new CacheModel();
        cacheModel.setOrder(order);
        cacheModel.setGoodsList(new ArrayList<>());
        return ResqVo.buildReqVo(cacheModel);
    }

    /** member data of a lookup answered without a flow number */
    static JSONObject member(RespBase<?> resp) {
        // Follows data → jsonObject → order → consumersData. A response whose data is not a ResqVo
        // fails on the cast.
        return ((ResqVo) resp.getData()).getJsonObject().getJSONObject("order").getJSONObject("consumersData");
    }
}
