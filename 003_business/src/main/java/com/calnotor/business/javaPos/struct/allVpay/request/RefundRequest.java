/*
 * Builds refund requests from cached order data by wrapping a RefundRequestData in a BaseRequest,
 * using RSAConfig's version, mcId and pactId and the ZBServiceType.refund code. The data object
 * takes store, terminal, ticket and cashier values from the cached Order, stamps the current time
 * and attaches a ZhongbaiBill of type "4". It then scans the cached return payments for those
 * whose batchNo equals the order number, taking their refCode as payCode. Depending on the
 * constructor, their summed amounts become transAmt after ManipulatePrecision.doubleToInt with a
 * factor of 100.0.
 */
package com.calnotor.business.javaPos.struct.allVpay.request;

import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.Payment;
import com.calnotor.business.javaPos.struct.allVpay.BaseRequest;
import com.calnotor.business.util.RSAConfig;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang.StringUtils;

public class RefundRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;
    /**
     * Refunds the sum of the matching return payments: it passes 0.00 with refundType "0", so the
     * data constructor ignores that amount.
     */
    public RefundRequest(String refundNo, String orderNo, CacheModel cacheModel, RSAConfig rsa) {
        super(rsa.getVersion(),rsa.getMcId(),rsa.getPactId(), ZBServiceType.refund.code());

        RefundRequestData data = new RefundRequestData(refundNo,orderNo,0.00,"0",cacheModel);
        setData(data);
    }

    /**
     * Refund for a given amount. It passes reqIn.getRefundMoney() with refundType "1", so that amount is
     * used instead of the summed payments.
     */
    public RefundRequest(ZhongbaiPayRefundIn reqIn, CacheModel cacheModel, RSAConfig rsa){
        super(rsa.getVersion(),rsa.getMcId(),rsa.getPactId(), ZBServiceType.refund.code());
        RefundRequestData data=new RefundRequestData(reqIn.getRefundNo(),reqIn.getOrderNo(),reqIn.getRefundMoney(),"1",cacheModel);
        setData(data);
    }
    @Getter
    @Setter
    public static class RefundRequestData extends RequestData {
        private static final long serialVersionUID = 1L;
        private String listNo; //小票号
        private String cashier; //收银员号
        private String orderNo;//订单号
        private String refundNo;//退单号
        /**
         * Holds the amount after scaling by 100.0; it stays 0 when a constructor never sets it.
         */
        private long transAmt;//金额
        private int repeat; //重复请求标志0默认1是
        private ZhongbaiBill bill; //小票信息
        /**
         * If several return payments match the order number, the last one in list order supplies
         * this value.
         */
        private String payCode; //原付款码
        /**
         * Takes terminal, cashier, refund and order numbers and the amount from reqIn; only the
         * ticket number comes from the cached Order.
         */
        public RefundRequestData(ZhongbaiPayRefundIn reqIn,CacheModel cacheModel){
            Order order = cacheModel.getOrder();
            LocalDateTime dateTime = LocalDateTime.now();
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
            String nowDateTime = dateTime.format(df).toString();

            setTransDate(nowDateTime); //交易时间
            // For ERP code "002" the store code is cut to its first four characters, e.g.
            // "12345678" becomes "1234". A shop code shorter than four characters makes substring
            // throw StringIndexOutOfBoundsException.
            if("002".equals(order.getErpCode())){
                setStoreCode(reqIn.getShopCode().substring(0,4)); //门店号
            }else{
                setStoreCode(reqIn.getShopCode()); //门店号
            }
            setPosId(reqIn.getTerminalNo()); //pos号
            setListNo(order.getTerminalSno()); //小票号
            setCashier(reqIn.getTerminalOperator()); //收银员号
            setRefundNo(reqIn.getRefundNo());  //退单号
            setOrderNo(reqIn.getOrderNo());//订单号
            // The refund amount is reqIn's own figure, not a sum of the cached payments.
            setTransAmt(ManipulatePrecision.doubleToInt((reqIn.getRefundMoney()), 100.0));
            setRepeat(0);
            //小票信息
            ZhongbaiBill bill = new ZhongbaiBill(cacheModel);
            bill.setType("4");
            setBill(bill);

            // Here the matching payments only choose payCode; a null list leaves payCode unset.
            List<Payment> payment = cacheModel.getReturnPayments();
            if(null!=payment){
                for(Payment retPay : payment){
                    if(StringUtils.isNotEmpty(retPay.getBatchNo()) && retPay.getBatchNo().equals(reqIn.getOrderNo())){
                        setPayCode(retPay.getRefCode());
                    }
                }
            }
        }
        /**
         * Takes the same fields from the cached Order, but the amount is the sum of the return
         * payments whose batchNo equals orderNo.
         */
        public RefundRequestData(String refundNo, String orderNo, CacheModel cacheModel) {
            Order order = cacheModel.getOrder();
            LocalDateTime dateTime = LocalDateTime.now();
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
            String nowDateTime = dateTime.format(df).toString();

            setTransDate(nowDateTime); //交易时间
            if("002".equals(order.getErpCode())){
                setStoreCode(order.getShopCode().substring(0,4)); //门店号
            }else{
                setStoreCode(order.getShopCode()); //门店号
            }
            setPosId(order.getTerminalNo()); //pos号
            setListNo(order.getTerminalSno()); //小票号
            setCashier(order.getTerminalOperator()); //收银员号
            setRefundNo(refundNo);  //退单号
            setOrderNo(orderNo);//订单号
            setRepeat(0);
            //小票信息
            ZhongbaiBill bill = new ZhongbaiBill(cacheModel);
            bill.setType("4");
            setBill(bill);

            List<Payment> payment = cacheModel.getReturnPayments();
            double refundAmt = 0;
            // When the payment list is null, the setTransAmt call inside this block is skipped and
            // transAmt stays 0. Example: matching amounts 30.00 and 20.00 are added through
            // ManipulatePrecision.add to 50.0 before being scaled by 100.0.
            if(null!=payment){
                for(Payment retPay : payment){
                    if(StringUtils.isNotEmpty(retPay.getBatchNo()) && retPay.getBatchNo().equals(orderNo)){
                        refundAmt = ManipulatePrecision.add(refundAmt, retPay.getAmount());
                        setPayCode(retPay.getRefCode());
                    }
                }
                //退款金额
                setTransAmt(ManipulatePrecision.doubleToInt(refundAmt, 100.0));
            }
        }

        /**
         * refundType "0" sends the summed return payments; any other value sends amount instead.
         * The payment scan runs either way, so payCode is chosen the same in both cases. A null
         * refundType throws at the equals call.
         */
        public RefundRequestData(String refundNo, String orderNo, double amount, String refundType, CacheModel cacheModel) {
            Order order = cacheModel.getOrder();
            LocalDateTime dateTime = LocalDateTime.now();
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
            String nowDateTime = dateTime.format(df);

            setTransDate(nowDateTime); //交易时间
            if("002".equals(order.getErpCode())){
                setStoreCode(order.getShopCode().substring(0,4)); //门店号
            }else{
                setStoreCode(order.getShopCode()); //门店号
            }
            setPosId(order.getTerminalNo()); //pos号
            setListNo(order.getTerminalSno()); //小票号
            setCashier(order.getTerminalOperator()); //收银员号
            setRefundNo(refundNo);  //退单号
            setOrderNo(orderNo);//订单号
            setRepeat(0);
            //小票信息
            ZhongbaiBill bill = new ZhongbaiBill(cacheModel);
            bill.setType("4");
            setBill(bill);

            List<Payment> payment = cacheModel.getReturnPayments();
            double refundAmt = 0;
            if(null!=payment){
                for(Payment retPay : payment){
                    if(StringUtils.isNotEmpty(retPay.getBatchNo()) && retPay.getBatchNo().equals(orderNo)){
                        refundAmt = ManipulatePrecision.add(refundAmt, retPay.getAmount());
                        setPayCode(retPay.getRefCode());
                    }
                }
            }
            // Example: matching payments of 30.00 and 20.00 with refundType "0" give refundAmt
            // 50.0. With "1" and an amount of 12.5, the payments still set payCode, but 12.5 is
            // the value scaled.
            if(refundType.equals("0")){
                //退款金额
                setTransAmt(ManipulatePrecision.doubleToInt(refundAmt, 100.0));
            }else{
                //退款金额
                setTransAmt(ManipulatePrecision.doubleToInt(amount, 100.0));
            }
        }
    }

    /**
     * Calls super() and sets no data, unlike the other constructors.
     */
    public RefundRequest() {
        super();
    }
}
