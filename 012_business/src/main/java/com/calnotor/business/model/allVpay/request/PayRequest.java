/*
 * Assembles a barcode sale request. PayRequest passes version "1.0", the merchant id from
 * RSAConfig, an empty third argument and the sale service code to BaseRequest, then attaches a
 * PayRequestData built from the payment input and the cached order. PayRequestData takes the
 * store, terminal, cashier, order number, pay code and amount from ZhongbaiPaymentIn, takes the
 * list number from the cached Order, and builds a ZhongbaiBill from the same CacheModel. Both
 * classes override toString to list their fields as text.
 */
package com.calnotor.business.model.allVpay.request;

import com.calnotor.business.javaPos.struct.allVpay.request.RequestData;
import com.calnotor.business.javaPos.struct.allVpay.request.ZhongbaiBill;
import com.calnotor.business.javaPos.commonkit.ManipulatePrecision;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.allVpay.BaseRequest;
import com.calnotor.business.vo.ZhongbaiPaymentIn;
import com.calnotor.business.util.RSAConfig;

public class PayRequest extends BaseRequest{
	
     private static final long serialVersionUID = 1L;
     
     
     /**
      * Holds the payload fields for the sale; setTransDate, setStoreCode and setPosId, used by the
      * constructor below, are inherited from RequestData.
      */
     public static class PayRequestData extends RequestData {
          private static final long serialVersionUID = 1L;
          private String listNo; // 收银单号
          private String cashier; // 收银员
          private String orderNo; // 平台订单号
          private String payCode; // 付款码
          private String payMode; // BARCODE:扫码付
          private long transAmt; // 交易金额 单位 分
          /**
           * The filling constructor always sets this to 0.
           */
          private int repeat; // 是否重复支付
          private ZhongbaiBill bill; // 订单信息
          
          
          public String getListNo() {
               return listNo;
          }
          public void setListNo(String listNo) {
               this.listNo = listNo;
          }
          public String getCashier() {
               return cashier;
          }
          public void setCashier(String cashier) {
               this.cashier = cashier;
          }
          public String getOrderNo() {
               return orderNo;
          }
          public void setOrderNo(String orderNo) {
               this.orderNo = orderNo;
          }
          public String getPayCode() {
               return payCode;
          }
          public void setPayCode(String payCode) {
               this.payCode = payCode;
          }
          public String getPayMode() {
               return payMode;
          }
          public void setPayMode(String payMode) {
               this.payMode = payMode;
          }
          public long getTransAmt() {
               return transAmt;
          }
          public void setTransAmt(long transAmt) {
               this.transAmt = transAmt;
          }
          public int getRepeat() {
               return repeat;
          }
          public void setRepeat(int repeat) {
               this.repeat = repeat;
          }
          public ZhongbaiBill getBill() {
               return bill;
          }
          public void setBill(ZhongbaiBill bill) {
               this.bill = bill;
          }
          
          
          @Override
          public String toString() {
               return "PayRequestData [listNo=" + listNo + ", cashier=" + cashier + ", orderNo=" + orderNo + ", payCode="
                         + payCode + ", payMode=" + payMode + ", transAmt=" + transAmt + ", repeat=" + repeat + ", bill="
                         + bill + "]";
          }
          
          
          /**
           * The cacheModel must hold an Order, because its ERP code and terminal serial number are
           * read unconditionally.
           */
          public PayRequestData (ZhongbaiPaymentIn reqIn, CacheModel cacheModel) {
               Order order = cacheModel.getOrder();
               // transDate is the local clock time at construction, written as 14 digits from the
               // year down to the second.
               java.time.LocalDateTime dateTime = java.time.LocalDateTime.now();
               java.time.format.DateTimeFormatter df = java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
               String nowDateTime = dateTime.format(df) .toString();

               setTransDate(nowDateTime);
               // With ERP code "002" a shop code of "1234567" is sent as "1234"; any other ERP
               // code sends the shop code unchanged.
               if("002".equals(order.getErpCode())) {
            	   // 取门店编号前4位作为分公司门店编号
            	   setStoreCode(reqIn.getShopCode().substring(0,4));
               }else {
            	   setStoreCode(reqIn.getShopCode());
               }
               setPosId(reqIn.getTerminalNo());
               // listNo comes from the cached order's terminal serial number, not from reqIn.
               setListNo(order.getTerminalSno());
               setCashier(reqIn.getTerminalOperator());
               setOrderNo(reqIn.getOrderNo());
               setPayCode(reqIn.getPayNo());
               setPayMode("BARCODE");
               // 单位： 分
               setTransAmt(ManipulatePrecision.doubleToInt(reqIn.getMoney(), 100.0));
               setRepeat(0);
               // The bill is derived from the same CacheModel rather than from reqIn.
               ZhongbaiBill bill = new ZhongbaiBill(cacheModel);
               setBill(bill);
          }

          /**
           * Leaves every field at its default, with no transDate, store code or bill set.
           */
          public PayRequestData() {
          }
     }
     
     
     /**
      * The fourth super argument selects the sale service through
      * BaseRequest.ZBServiceType.sale.code(). The payload is built and attached only after the
      * base fields are set.
      */
     public PayRequest(ZhongbaiPaymentIn reqIn, CacheModel cacheModel, RSAConfig rsaConfig) {
          super("1.0", rsaConfig.getMcId(), "", BaseRequest.ZBServiceType.sale.code());
          PayRequestData data = new PayRequestData(reqIn, cacheModel);
          setData(data);
     }

     /**
      * Lists every base getter plus the payload, the class, the hash code and the superclass
      * toString, so the payload's own toString appears nested inside this output.
      */
     @Override
    public String toString() {
         return "PayRequest [getTraceId()=" + getTraceId() + ", getVersion()=" + getVersion() + ", getInCharSet()="
                   + getInCharSet() + ", getOutCharSet()=" + getOutCharSet() + ", getMcId()=" + getMcId()
                   + ", getPactId()=" + getPactId() + ", getService()=" + getService() + ", getData()=" + getData()
                   + ", getClass()=" + getClass() + ", hashCode()=" + hashCode() + ", toString()=" + super.toString()
                   + "]";
    }
    
    
}
