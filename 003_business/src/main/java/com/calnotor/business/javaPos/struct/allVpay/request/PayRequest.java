/*
 * Builds the gateway sale request. The outer BaseRequest receives version "1.0", the merchant id
 * from the RSA config, an empty string and the sale service code. The nested PayRequestData
 * carries the business fields taken from the cached order, the current time, the amount and a
 * bill. All of these values are read once in the constructor, so the request reflects the moment
 * it was built.
 */
package com.calnotor.business.javaPos.struct.allVpay.request;

import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.allVpay.BaseRequest;
import com.calnotor.business.util.RSAConfig;
import lombok.Getter;
import lombok.Setter;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**支付交易请求
 * @ClassName : PayRequest
 */
public class PayRequest extends BaseRequest {

    private static final long serialVersionUID = 1L;

    public PayRequest(String orderNo, String payNo, double money, String payMode, CacheModel cacheModel, RSAConfig rsaConfig) {
        super("1.0", rsaConfig.getMcId(), "", ZBServiceType.sale.code());

        PayRequestData data = new PayRequestData(orderNo, payNo, money, payMode, cacheModel);
        this.setData(data);
    }

    /**请求参数--业务参数
     */
    @Getter
    @Setter
    public static class PayRequestData extends RequestData {

        private static final long serialVersionUID = 1L;

        private String listNo;
        private String cashier;
        private String orderNo;
        private String payCode;
        private String payMode;
        private long transAmt;
        private int repeat;

        private ZhongbaiBill bill;

        /**
         * cacheModel must hold an order, because every store, terminal and cashier field is read
         * from it.
         */
        public PayRequestData(String orderNo, String payNo, double money, String payMode, CacheModel cacheModel) {

            Order order = cacheModel.getOrder();

            //交易时间
            LocalDateTime dateTime = LocalDateTime.now();
            // The transaction time is 14 digits, running from the year down to the second.
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");// 设置日期格式
            String nowDateTime = dateTime.format(df).toString();// 新日期
            this.setTransDate(nowDateTime);

            // For ERP code "002" only the first four characters of the shop code are sent, e.g.
            // "123456" becomes "1234". A shop code shorter than four characters would make
            // substring throw.
            if ("002".equals(order.getErpCode())) {
                this.setStoreCode(order.getShopCode().substring(0, 4));
            } else {
                this.setStoreCode(order.getShopCode());
            }
            this.setPosId(order.getTerminalNo());
            this.setListNo(order.getTerminalSno());
            this.setCashier(order.getTerminalOperator());
            this.setOrderNo(orderNo);
            // The payNo argument travels in the payCode field.
            this.setPayCode(payNo);
            this.setPayMode(payMode);

            // The factor 100.0 mirrors the division by 100 that BaseResponse.creatPayment applies
            // to returned fund amounts.
            this.setTransAmt(ManipulatePrecision.doubleToInt(money  ,100.0));
            this.setRepeat(0);

            // The bill is built from the same cached model as the other fields.
            ZhongbaiBill bill = new ZhongbaiBill(cacheModel);
            this.setBill(bill);
        }
    }
}
