/*
 * Builds a submit-service request from a cached order. The data carries the current time as
 * yyyyMMddHHmmss, a store code, the terminal id and serial, the cashier, and a bill built from the
 * whole cache model. Of the two constructors, only one fills version, mcId and pactId from an
 * RSAConfig.
 */
package com.calnotor.business.javaPos.struct.allVpay.request;

import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.allVpay.BaseRequest;
import com.calnotor.business.util.RSAConfig;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import lombok.Getter;
import lombok.Setter;

public class SubmitRequest extends BaseRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Uses the no-argument BaseRequest constructor, so version, mcId and pactId are left as that
     * constructor sets them; only the service code is set, through setService.
     */
    public SubmitRequest(CacheModel order) {
        SubmitRequestData requestData = new SubmitRequestData(order);
        setService(BaseRequest.ZBServiceType.submit.code());
        setData(requestData);
    }

    public SubmitRequest(CacheModel order, RSAConfig rsaConfig) {
        super(rsaConfig.getVersion(), rsaConfig.getMcId(), rsaConfig.getPactId(), BaseRequest.ZBServiceType.submit
            .code());
        SubmitRequestData requestData = new SubmitRequestData(order);
        setData(requestData);
    }

    @Getter
    @Setter
    public static class SubmitRequestData extends RequestData {
        private static final long serialVersionUID = 1L;

        private String listNo;// "listNo": "G000000109",
        private String cashier;// "cashier": "D000000001",
        private ZhongbaiBill bill;

        public SubmitRequestData(CacheModel cm) {
            Order order = cm.getOrder();
            LocalDateTime dateTime1 = LocalDateTime.now();//新建一个时间  
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
            String nowDateTime = df.format(dateTime1).toString(); //得到字符串类型的时间  

            this.setTransDate(nowDateTime);
         
            // Same store-code rule as the other requests: ERP code "002" keeps the first four
            // characters of the shop code, and a shorter code throws.
            if ("002".equals(order.getErpCode())) {
                this.setStoreCode(order.getShopCode().substring(0, 4));
            } else {
                this.setStoreCode(order.getShopCode());
            }
            this.setPosId(order.getTerminalNo());
            this.setListNo(order.getTerminalSno());
            this.setCashier(order.getTerminalOperator());

            // Whatever type ZhongbaiBill derives from the cache model is replaced with the order's
            // own order type.
            ZhongbaiBill bbill = new ZhongbaiBill(cm);
            bbill.setType(order.getOrderType());
            setBill(bbill);
        }

    }

}
