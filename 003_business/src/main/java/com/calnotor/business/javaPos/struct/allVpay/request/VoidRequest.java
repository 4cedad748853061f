/*
 * Builds a void-sale request that cancels an earlier payment. The data carries the store code,
 * terminal id and serial, and cashier, plus payMode "BARCODE", repeat 0, an amount scaled by 100
 * into a long, and a bill built from the cache model. With voidType 0, the original pay code,
 * order number and amount are found in the cached payments through the given puid. With any other
 * voidType, the orderNo, payNo and money arguments are used directly.
 */
package com.calnotor.business.javaPos.struct.allVpay.request;

import com.calnotor.business.bean.SellType;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.allVpay.BaseRequest;
import com.calnotor.business.util.RSAConfig;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Data
public class VoidRequest extends BaseRequest {

    private static final long serialVersionUID = 1L;

    /**
     * orderNo, payNo and money are read only when voidType is not 0; puid is read only when
     * voidType is 0.
     */
    public VoidRequest(String orderNo, String refundNo, String puid, String payNo, double money, RSAConfig rsaConfig,
        CacheModel cacheModel, int voidType) {
        super(rsaConfig.getVersion(), rsaConfig.getMcId(), rsaConfig.getPactId(), BaseRequest.ZBServiceType.voidsale
            .code());
        VoidRequestData data = new VoidRequestData(orderNo, refundNo, puid, payNo, money, cacheModel, voidType);
        setData(data);
    }
    
    /**
     * Sets only the header, so the data stays unset until setData is called.
     */
    public VoidRequest(RSAConfig rsaConfig) {
        super(rsaConfig.getVersion(), rsaConfig.getMcId(), rsaConfig.getPactId(), BaseRequest.ZBServiceType.voidsale
            .code());
    }

    @Getter
    @Setter
    @EqualsAndHashCode
    @ToString
    public static class VoidRequestData extends RequestData {
        private static final long serialVersionUID = 1L;

        private String listNo;
        private String cashier;
        private String orderNo; //总部支付单号,撤销的支付单号
        private String refundNo; //退货号
        private String payCode; //原支付码
        private String payMode;
        /**
         * Filled from a double scaled by 100.0 through ManipulatePrecision.doubleToInt.
         */
        private long transAmt;
        private int repeat;
        private ZhongbaiBill bill;

        public VoidRequestData(String orderNo, String refundNo, String puid, String payNo, double money,
            CacheModel cacheModel, int voidType) {
            LocalDateTime dateTime1 = LocalDateTime.now();//新建一个时间  
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
            String nowDateTime = df.format(dateTime1).toString(); //得到字符串类型的时间  

            this.setTransDate(nowDateTime);
            Order order = cacheModel.getOrder();
            if ("002".equals(cacheModel.getOrder().getErpCode())) {
                this.setStoreCode(order.getShopCode().substring(0, 4));
            } else {
                this.setStoreCode(order.getShopCode());
            }

            this.setPosId(order.getTerminalNo());
            this.setListNo(order.getTerminalSno());
            this.setCashier(cacheModel.getOrder().getTerminalOperator());
            if(SellType.ISBACK(cacheModel.getOrder().getOrderType())) {
                this.setRefundNo(refundNo);
            }
            this.setPayMode("BARCODE");
            this.setRepeat(0);
            
            // puid.equals is called on each payment, so a null puid throws NullPointerException
            // when any payments exist.
            if(voidType == 0) {       //按支付行puid找到原支付单并汇总其金额
                List<Payment> pays =  cacheModel.getPayments();
                String OrgorderNo = ""; 
                // With an empty payment list, orderNo, payCode and transAmt keep their defaults
                // (null, null, 0).
                if(pays.size()>0) {
                    // Takes the first payment whose puid matches. If none matches, OrgorderNo
                    // stays "" and the next loop sums only payments whose batchNo equals "".
                    for(Payment pay : pays) {
                        if(puid.equals(pay.getPuid())) {
                            this.setPayCode(pay.getRefCode());
                            this.setOrderNo(pay.getBatchNo());
                            OrgorderNo = pay.getBatchNo();
                            break;
                        }
                    }
                    double amt = 0.00d;
                    // Sums every payment that shares the found batch number. For example, A(batch
                    // B1, 5.00), B(B1, 3.50) and C(B2, 2.00) with A's puid give 8.50, and payCode
                    // ends as the refCode of the last B1 payment.
                    for(Payment pay : pays) {
                        if(OrgorderNo.equals(pay.getBatchNo())) {
                            this.setPayCode(pay.getRefCode());
                            amt = ManipulatePrecision.add(amt, pay.getAmount());
                        }
                    }
                    this.setTransAmt(ManipulatePrecision.doubleToInt(amt, 100.0));
                }
            }else {
                this.setOrderNo(orderNo);
                this.setPayCode(payNo);
                this.setTransAmt(ManipulatePrecision.doubleToInt(money, 100.0));
            }
            
            ZhongbaiBill bbill = new ZhongbaiBill(cacheModel);
            setBill(bbill);
        }

        /**
         * Leaves every field at its Java default.
         */
        public VoidRequestData() {}

    }
}
