/*
 * Builds the submit message that sends the cached order to the payment service, tagging it with
 * the submit service code and a SubmitRequestData built from the CacheModel's order. The data
 * stamps the current time and derives the store code. It takes the terminal, serial number and
 * operator from the order and attaches a ZhongbaiBill built from the same cache.
 */
package com.calnotor.business.model.allVpay.request;

import com.calnotor.business.javaPos.struct.allVpay.request.RequestData;
import com.calnotor.business.javaPos.struct.allVpay.request.ZhongbaiBill;
import com.calnotor.business.javaPos.struct.CacheModel;
import com.calnotor.business.javaPos.struct.Order;
import com.calnotor.business.javaPos.struct.allVpay.BaseRequest;
import com.calnotor.business.util.RSAConfig;

import java.io.UnsupportedEncodingException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class SubmitRequest extends BaseRequest {

    private static final long serialVersionUID = 1L;

    /**
     * Leaves the header to BaseRequest's no-argument constructor; the second form fills the
     * version, merchant id and third header value from rsaConfig.
     */
    public SubmitRequest(CacheModel cacheModel) {
        SubmitRequestData data=new SubmitRequestData(cacheModel);
        setService(ZBServiceType.submit.code());
        setData(data);
    }

    public SubmitRequest(CacheModel cacheModel, RSAConfig rsaConfig) {
        super(rsaConfig.getVersion(), rsaConfig.getMcId(), rsaConfig.getPactId(), ZBServiceType.submit.code());
        SubmitRequestData data=new SubmitRequestData(cacheModel);
        setData(data);
    }

    public static class SubmitRequestData extends RequestData {
        private static final long serialVersionUID = 1L;
        private String listNo;
        private String cashier;
        private ZhongbaiBill bill;

        public ZhongbaiBill getBill() {
            return bill;
        }

        public void setBill(ZhongbaiBill bill) {
            this.bill = bill;
        }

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

        public SubmitRequestData(CacheModel cacheModel) {
        	Order order = cacheModel.getOrder();
        	
            LocalDateTime dateTime = LocalDateTime.now();
            DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
            String nowDateTime = dateTime.format(df).toString();
            setTransDate(nowDateTime);
            // Same ERP "002" rule as the query and void paths: only the first four characters of
            // the shop code are sent, and a shorter code makes substring throw.
            if ("002".equals(order.getErpCode())){
                setStoreCode(order.getShopCode().substring(0,4));
            }else {
                setStoreCode(order.getShopCode());
            }
            setPosId(order.getTerminalNo());
            // The terminal serial number becomes listNo, which a SaleQueryRequest built from this
            // submit reuses as its only document key.
            setListNo(order.getTerminalSno());
            setCashier(order.getTerminalOperator());
            ZhongbaiBill bill = new ZhongbaiBill(cacheModel);
            // Set after construction, so the order type is the bill type sent with this request.
            bill.setType(order.getOrderType());
            setBill(bill);
        }
    }
    
    /**
     * Prints a sample string's character count and its GB2312 byte count; multi-byte characters
     * make the byte count larger than the character count.
     */
    public static void main(String[] args) throws UnsupportedEncodingException {
		String str = "MQ|000011|01|集团卡";
		System.out.println(str.length());
		System.out.println(str.getBytes("GB2312").length);
	}
}
