package com.calnotor.business;

import com.calnotor.business.bean.ResqVo;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.microBase.ServiceSession;
import com.calnotor.business.model.Syjmain;
import com.caucho.hessian.client.HessianProxyFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.ArrayList;

/** Pay server started on a random port; jobs are called over Hessian as a till would. */
@SpringBootTest(classes = PosPayApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class PayServerTestBase {

    static final String SHOP = "T012";

    @LocalServerPort
    int port;

    @Autowired
    JdbcTemplate jdbcTemplate;

    final ServiceSession session = new ServiceSession();

    <T> T proxy(Class<T> type, String path) throws Exception {
        HessianProxyFactory factory = new HessianProxyFactory();
        factory.setOverloadEnabled(true);
        return type.cast(factory.create(type, "http://127.0.0.1:" + port + path));
    }

    /** an order on the till's cache: shop SHOP, the given terminal, a sale ticket */
    static CacheModel order(String terminal, String ticket) {
        Order order = new Order();
        order.setShopCode(SHOP);
        order.setTerminalNo(terminal);
        order.setTerminalSno(ticket);
        order.setOrderType("1");
        order.setFlowNo("F" + terminal + ticket);
        Syjmain syjmain = new Syjmain();
        syjmain.setMkt(SHOP);
        syjmain.setSyjh(terminal);
        CacheModel cacheModel = new CacheModel();
        cacheModel.setFlowNo(order.getFlowNo());
        cacheModel.setOrder(order);
        cacheModel.setSyjmain(syjmain);
        cacheModel.setGoodsList(new ArrayList<>());
        cacheModel.setPayments(new ArrayList<>());
        return cacheModel;
    }

    static ResqVo vo(CacheModel cacheModel, com.alibaba.fastjson.JSONObject body) {
        return ResqVo.buildReqVo(cacheModel, body);
    }
}
