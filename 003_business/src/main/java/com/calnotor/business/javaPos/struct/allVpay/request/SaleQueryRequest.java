/*
 * Builds a request for the query service. Its data names a past transaction by store code,
 * terminal id, listNo and orderNo. One constructor takes these from a cached order plus the order
 * and refund numbers passed in. The other reuses the data of an earlier PayRequest. Both read
 * version, mcId and pactId from the RSAConfig and stamp transDate with the current local time as
 * yyyyMMddHHmmss.
 */
package com.calnotor.business.javaPos.struct.allVpay.request;

import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.allVpay.BaseRequest;
import com.calnotor.business.util.RSAConfig;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.httpclient.util.DateUtil;

public class SaleQueryRequest extends BaseRequest {

    private static final long serialVersionUID = 1L;

    /**
     * The query service code is passed to super and then set again through setService; the second
     * call repeats the same value.
     */
    public SaleQueryRequest(String orderNo, String refundNo, RSAConfig rsaConfig, CacheModel order) {
        super(rsaConfig.getVersion(), rsaConfig.getMcId(), rsaConfig.getPactId(), BaseRequest.ZBServiceType.query
            .code());
        QueryRequestData queryData = new QueryRequestData(order.getOrder(), refundNo, orderNo);
        setService(ZBServiceType.query.code());
        setData(queryData);
    }

    public SaleQueryRequest(PayRequest payData, RSAConfig rsaConfig) {
        super(rsaConfig.getVersion(), rsaConfig.getMcId(), rsaConfig.getPactId(), ZBServiceType.query.code());
        QueryRequestData queryData = new QueryRequestData(payData);
        setData(queryData);
    }

    @Getter
    @Setter
    public static class QueryRequestData extends RequestData {

        private static final long serialVersionUID = 1L;

        private String listNo;
        private String orderNo;
        private String refundNo;

        /**
         * Casts the pay request's data to PayRequestData, so any other data type throws
         * ClassCastException; refundNo is never set on this path.
         */
        public QueryRequestData(PayRequest payReq) {
            PayRequest.PayRequestData payData = (PayRequest.PayRequestData)payReq.getData();
            this.setTransDate(DateUtil.formatDate(new Date(), "yyyyMMddHHmmss"));
            this.setStoreCode(payData.getStoreCode());
            this.setPosId(payData.getPosId());
            this.setListNo(payData.getListNo());
            this.setOrderNo(payData.getOrderNo());
        }

        public QueryRequestData(Order order, String refundNo, String orderNo) {
            this.setTransDate(DateUtil.formatDate(new Date(), "yyyyMMddHHmmss"));
            // For ERP code "002" only the first four characters of the shop code are kept, for
            // example "12345678" becomes "1234"; a shop code shorter than four characters throws
            // StringIndexOutOfBoundsException.
            if ("002".equals(order.getErpCode())) {
                this.setStoreCode(order.getShopCode().substring(0, 4));
            } else {
                this.setStoreCode(order.getShopCode());
            }
            this.setPosId(order.getTerminalNo());
            this.setListNo(order.getTerminalSno());
            this.setOrderNo(orderNo);
            // refundNo is set only for orders that SellType.ISBACK accepts, so for other orders it
            // stays null.
            if (SellType.ISBACK(order.getOrderType())) {
                this.setRefundNo(refundNo);
            }
        }
    }

}
